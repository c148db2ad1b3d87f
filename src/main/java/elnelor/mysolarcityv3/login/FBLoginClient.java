package elnelor.mysolarcityv3.login;

import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

/**
 * Facebook login for LoginActivity: an opened session's access token is posted to the login service.
 */
public class FBLoginClient {
    private final LoginActivity activity;
    public UiLifecycleHelper uiHelper;

    private final Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state.isOpened()) {
                activity.postAccessToken(LoginActivity.FACEBOOK_LOGIN, session.getAccessToken());
            }
        }
    };

    public FBLoginClient(LoginActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        uiHelper = new UiLifecycleHelper(activity, callback);
        uiHelper.onCreate(savedInstanceState);
    }

    public void fbSignOnClick() {
        Session.openActiveSession(activity, true, callback);
    }
}

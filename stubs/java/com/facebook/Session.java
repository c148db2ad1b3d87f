/*
 * Stand-in for the Facebook SDK's Session (a sign-in service that can't be had here);
 * see the README's list of stand-ins. Opening a session asks for the Facebook login screen
 * with startActivityForResult; its result, handed on by UiLifecycleHelper.onActivityResult,
 * opens the session when it is RESULT_OK with an access token.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static Session activeSession;

    private final StatusCallback callback;
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private Session(StatusCallback callback) {
        this.callback = callback;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        activeSession = new Session(callback);
        if (allowLoginUI) {
            activeSession.state = SessionState.OPENING;
            activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
        }
        return activeSession;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || state != SessionState.OPENING) {
            return false;
        }
        accessToken = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        state = resultCode == Activity.RESULT_OK && accessToken != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
        if (callback != null) {
            callback.call(this, state, null);
        }
        return true;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

package elnelor.mysolarcityv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elnelor.mysolarcityv3.login.LoginActivity;
import elnelor.mysolarcityv3.login.LoginClient;

@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.useLoginServer();
        context = RuntimeEnvironment.getApplication();
    }

    /** Starts the app as Android does: the launcher activity of the manifest. */
    private MainWebActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainWebActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainWebActivity.class, launcher).setup().get();
    }

    @Test
    public void withoutStoredLoginOpensLoginScreen() {
        MainWebActivity main = launch();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(((WebView) main.findViewById(R.id.web_view)).getUrl());
    }

    @Test
    public void withStoredLoginShowsWebApp() throws Exception {
        context.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean(LoginActivity.USER_LOGIN_STATUS_KEY, true).commit();

        MainWebActivity main = launch();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(LoginClient.getBaseUrl(), ((WebView) main.findViewById(R.id.web_view)).getUrl());
    }
}

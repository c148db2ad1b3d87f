package elnelor.mysolarcityv3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.UUID;
import java.util.concurrent.Callable;

import elnelor.mysolarcityv3.login.LoginActivity;
import loginserver.LoginServer;

/**
 * What the tests share: the login server replacement and waiting for the app's background work.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Points the app's server settings at the login server replacement, starting it unless the run gave them. */
    public static void useLoginServer() throws Exception {
        if (System.getProperty("elnelor.loginServer") == null) {
            String baseUrl = LoginServer.start(0).getBaseUrl();
            System.setProperty("elnelor.identityServer", baseUrl);
            System.setProperty("elnelor.loginServer", baseUrl);
        }
    }

    /** Starts the app with no login stored and opens the login screen it asks for. */
    public static LoginActivity openLoginScreen() {
        MainWebActivity main = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        Intent login = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    public static String newEmail() {
        return "user-" + UUID.randomUUID() + "@example.com";
    }

    /** HTTP callbacks and AsyncTask results reach the main looper from other threads: run it until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

package elnelor.mysolarcityv3.login;

import static elnelor.mysolarcityv3.TestSupport.idleUntil;
import static elnelor.mysolarcityv3.TestSupport.newEmail;
import static elnelor.mysolarcityv3.TestSupport.openLoginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import elnelor.mysolarcityv3.MainWebActivity;
import elnelor.mysolarcityv3.R;
import elnelor.mysolarcityv3.TestSupport;
import elnelor.mysolarcityv3.apiclients.NewAccountClient;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    private static final String GOOGLE_SCOPE = "oauth2:" + LoginActivity.GOOGLE_EMAIL_SCOPE
            + " https://www.googleapis.com/auth/plus.login";

    private Context context;
    private SharedPreferences prefs;
    private String email;

    @Before
    public void setUp() throws Exception {
        TestSupport.useLoginServer();
        // A Google login that another test left waiting would otherwise start on the next connection
        LoginActivity.submitToken = false;
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        email = newEmail();
        new NewAccountClient().CreateBasicAccount(email, "secret1");
    }

    /** Logs in with Facebook on a new login screen; the login screen answers with the token given. */
    private LoginActivity facebookLogin(String token, int resultCode) {
        LoginActivity login = openLoginScreen();
        login.findViewById(R.id.fbAuthButton).performClick();
        ShadowActivity.IntentForResult facebookScreen = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Session.LOGIN_ACTION, facebookScreen.intent.getAction());
        assertEquals(facebookScreen.intent, shadowOf(login).getNextStartedActivity());
        shadowOf(login).receiveResult(facebookScreen.intent, resultCode, new Intent().putExtra(Session.EXTRA_ACCESS_TOKEN, token));
        return login;
    }

    /** Waits for the login screen to open account linking, and checks that it was given a linking key. */
    private Intent accountLinking(LoginActivity login) throws Exception {
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent linking = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountLinkActivity.class.getName(), linking.getComponent().getClassName());
        assertNotNull(linking.getStringExtra("AccountLinkingKey"));
        return linking;
    }

    /** Goes from the account linking screen to its login screen, and logs in there. */
    private AccountLinkLoginActivity linkLogin(Intent linking, String password) {
        AccountLinkActivity link = Robolectric.buildActivity(AccountLinkActivity.class, linking).setup().get();
        link.findViewById(R.id.haveAccount).performClick();
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(AccountLinkLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(linking.getStringExtra("AccountLinkingKey"), next.getStringExtra("AccountLinkingKey"));

        AccountLinkLoginActivity linkLogin = Robolectric.buildActivity(AccountLinkLoginActivity.class, next).setup().get();
        ((EditText) linkLogin.findViewById(R.id.alinkEmailAddressEditText)).setText(email);
        ((EditText) linkLogin.findViewById(R.id.alinkPasswordEditText)).setText(password);
        linkLogin.findViewById(R.id.aLinkLoginButton).performClick();
        return linkLogin;
    }

    /** Links the social login that opened account linking, then checks that it logs in directly with that provider. */
    private void linkAndLogInAgain(Intent linking, Callable<LoginActivity> socialLogin, int provider) throws Exception {
        AccountLinkLoginActivity linkLogin = linkLogin(linking, "secret1");
        idleUntil(() -> shadowOf(linkLogin).peekNextStartedActivity() != null);
        assertEquals(MainWebActivity.class.getName(), shadowOf(linkLogin).getNextStartedActivity().getComponent().getClassName());
        assertEquals(email, prefs.getString(LoginActivity.USER_NAME_KEY, null));
        assertFalse(prefs.contains(LoginActivity.USER_PASS_KEY));
        assertTrue(prefs.getBoolean(LoginActivity.USER_LOGIN_STATUS_KEY, false));

        prefs.edit().clear().commit();
        LoginActivity login = socialLogin.call();
        idleUntil(login::isFinishing);
        assertTrue(prefs.getBoolean(LoginActivity.USER_LOGIN_STATUS_KEY, false));
        assertEquals(provider, prefs.getInt(LoginActivity.USER_LOGIN_PROVIDER, 0));
    }

    @Test
    public void facebookLoginLinksAccountThenLogsIn() throws Exception {
        String token = "fb-" + email;
        Intent linking = accountLinking(facebookLogin(token, Activity.RESULT_OK));
        linkAndLogInAgain(linking, () -> facebookLogin(token, Activity.RESULT_OK), LoginActivity.FACEBOOK_LOGIN);
    }

    @Test
    public void googleLoginLinksAccountThenLogsIn() throws Exception {
        Account account = new Account(email, "com.google");
        AccountManager accounts = AccountManager.get(context);
        accounts.addAccountExplicitly(account, null, null);
        accounts.setAuthToken(account, GOOGLE_SCOPE, "google-" + email);
        Callable<LoginActivity> googleLogin = () -> {
            LoginActivity login = openLoginScreen();
            login.findViewById(R.id.googleAuthButton).performClick();
            return login;
        };

        Intent linking = accountLinking(googleLogin.call());
        linkAndLogInAgain(linking, googleLogin, LoginActivity.GOOGLE_LOGIN);
    }

    @Test
    public void googleLoginAsksConsentAndReportsServerFailure() throws Exception {
        Account account = new Account(email, "com.google");
        AccountManager accounts = AccountManager.get(context);
        accounts.addAccountExplicitly(account, null, null);
        LoginActivity login = openLoginScreen();
        login.findViewById(R.id.googleAuthButton).performClick();

        // Without a token the user is asked to allow it, and nothing is posted until then
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent consent = shadowOf(login).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.CONSENT", consent.getAction());
        accounts.setAuthToken(account, GOOGLE_SCOPE, "google-" + email);
        shadowOf(login).receiveResult(consent, Activity.RESULT_OK, new Intent());
        accountLinking(login);

        // A failure other than an unlinked account closes the spinner and tells the user
        String server = System.getProperty("elnelor.loginServer");
        System.setProperty("elnelor.loginServer", server + "missing/");
        try {
            LoginActivity again = openLoginScreen();
            again.findViewById(R.id.googleAuthButton).performClick();
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertFalse(spinner.isShowing());
            assertEquals(context.getString(R.string.NoConnection), ShadowToast.getTextOfLatestToast());
            assertFalse(again.isFinishing());
        } finally {
            System.setProperty("elnelor.loginServer", server);
        }
    }

    @Test
    public void accountLinkRefusesWrongPassword() throws Exception {
        AccountLinkLoginActivity linkLogin = linkLogin(accountLinking(facebookLogin("fb-" + email, Activity.RESULT_OK)), "secret2");
        EditText password = (EditText) linkLogin.findViewById(R.id.alinkPasswordEditText);
        Button button = (Button) linkLogin.findViewById(R.id.aLinkLoginButton);
        assertEquals(context.getString(R.string.loading), button.getText().toString());

        idleUntil(() -> password.getError() != null);
        assertEquals(context.getString(R.string.errorIncorrectPassword), password.getError().toString());
        assertTrue(button.isEnabled());
        assertNull(shadowOf(linkLogin).getNextStartedActivity());
        assertFalse(prefs.contains(LoginActivity.USER_LOGIN_STATUS_KEY));
    }

    @Test
    public void cancelledFacebookLoginPostsNothing() throws Exception {
        LoginActivity login = facebookLogin("fb-" + email, Activity.RESULT_CANCELED);
        Thread.sleep(500);
        shadowOf(login.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}

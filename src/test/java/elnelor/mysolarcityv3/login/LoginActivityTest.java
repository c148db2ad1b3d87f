package elnelor.mysolarcityv3.login;

import static elnelor.mysolarcityv3.TestSupport.idleUntil;
import static elnelor.mysolarcityv3.TestSupport.newEmail;
import static elnelor.mysolarcityv3.TestSupport.openLoginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import elnelor.mysolarcityv3.R;
import elnelor.mysolarcityv3.TestSupport;
import elnelor.mysolarcityv3.activities.SignUpActivity;
import elnelor.mysolarcityv3.apiclients.NewAccountClient;
import elnelor.mysolarcityv3.enums.NewAccountResponse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Context context;
    private SharedPreferences prefs;
    private LoginActivity login;
    private EditText email;
    private EditText password;
    private Button loginButton;

    @Before
    public void setUp() throws Exception {
        TestSupport.useLoginServer();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        login = openLoginScreen();
        email = (EditText) login.findViewById(R.id.emailAddressEditText);
        password = (EditText) login.findViewById(R.id.passwordEditText);
        loginButton = (Button) login.findViewById(R.id.loginButton);
    }

    private String newAccount(String pword) {
        String address = newEmail();
        assertEquals(NewAccountResponse.SUCCESS, new NewAccountClient().CreateBasicAccount(address, pword));
        return address;
    }

    @Test
    public void emailLoginStoresLoginAndFinishes() throws Exception {
        String address = newAccount("secret1");
        email.setText(address);
        password.setText("secret1");

        loginButton.performClick();
        assertEquals(context.getString(R.string.loginButtonCancel), loginButton.getText().toString());
        idleUntil(login::isFinishing);

        assertEquals(address, prefs.getString(LoginActivity.USER_NAME_KEY, null));
        assertFalse(prefs.contains(LoginActivity.USER_PASS_KEY));
        assertTrue(prefs.getBoolean(LoginActivity.USER_LOGIN_STATUS_KEY, false));
    }

    @Test
    public void wrongPasswordSetsError() throws Exception {
        email.setText(newAccount("secret1"));
        password.setText("secret2");

        loginButton.performClick();
        idleUntil(() -> password.getError() != null);

        assertEquals(context.getString(R.string.errorIncorrectPassword), password.getError().toString());
        assertEquals(context.getString(R.string.loginButtonNormal), loginButton.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(prefs.contains(LoginActivity.USER_LOGIN_STATUS_KEY));
    }

    @Test
    public void invalidFormSendsNothing() throws Exception {
        String address = newAccount("secret1");

        loginButton.performClick();
        assertEquals(context.getString(R.string.errorFieldRequired), email.getError().toString());
        assertEquals(context.getString(R.string.errorFieldRequired), password.getError().toString());

        email.setText(address.replace("@", ""));
        password.setText("secret1");
        loginButton.performClick();
        assertEquals(context.getString(R.string.errorInvalidEmail), email.getError().toString());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        email.setText(address);
        loginButton.performClick();
        assertEquals(context.getString(R.string.NoConnectionShort), email.getError().toString());
        assertEquals(context.getString(R.string.loginButtonNormal), loginButton.getText().toString());

        // A login sent with these valid credentials would have finished the screen by now
        Thread.sleep(500);
        shadowOf(login.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertFalse(prefs.contains(LoginActivity.USER_LOGIN_STATUS_KEY));
    }

    @Test
    public void signUpReturnsAndLogsIn() throws Exception {
        login.findViewById(R.id.signupButton).performClick();
        ShadowActivity.IntentForResult forSignUp = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SignUpActivity.class.getName(), forSignUp.intent.getComponent().getClassName());
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, forSignUp.intent).setup().get();

        String address = newEmail();
        ((EditText) signUp.findViewById(R.id.createAccountEmailAddressEditText)).setText(address);
        ((EditText) signUp.findViewById(R.id.createAccountPasswordEditText)).setText("secret1");
        signUp.findViewById(R.id.createAccountButton).performClick();
        idleUntil(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        shadowOf(login).receiveResult(forSignUp.intent, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
        idleUntil(login::isFinishing);
        assertEquals(address, prefs.getString(LoginActivity.USER_NAME_KEY, null));
        assertTrue(prefs.getBoolean(LoginActivity.USER_LOGIN_STATUS_KEY, false));
    }

    @Test
    public void signUpShowsTakenAndInvalidAccounts() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText signUpEmail = (EditText) signUp.findViewById(R.id.createAccountEmailAddressEditText);
        TextView failed = (TextView) signUp.findViewById(R.id.failedAccountCreationSummaryView);
        ((EditText) signUp.findViewById(R.id.createAccountPasswordEditText)).setText("secret1");

        signUpEmail.setText(newAccount("secret2"));
        signUp.findViewById(R.id.createAccountButton).performClick();
        idleUntil(() -> failed.getText().length() > 0);
        assertEquals(context.getString(R.string.createAccountFailedSummaryView), failed.getText().toString());

        signUpEmail.setText("no-at-sign");
        signUp.findViewById(R.id.createAccountButton).performClick();
        idleUntil(() -> !failed.getText().toString().equals(context.getString(R.string.createAccountFailedSummaryView)));
        assertEquals(context.getString(R.string.createAccountFailedSummaryErrorView), failed.getText().toString());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void passwordRecoveryOpensBrowser() {
        login.findViewById(R.id.forgotPasswordButton).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://login.example/account/password/recovery", browser.getDataString());

        Intent linking = new Intent(context, AccountLinkLoginActivity.class).putExtra("Email", "someone@example.com");
        AccountLinkLoginActivity linkLogin = Robolectric.buildActivity(AccountLinkLoginActivity.class, linking).setup().get();
        // The account linking screen fills in the email address that it was given
        assertEquals("someone@example.com",
                ((EditText) linkLogin.findViewById(R.id.alinkEmailAddressEditText)).getText().toString());
        linkLogin.findViewById(R.id.emailMeLinkBtn).performClick();
        browser = shadowOf(linkLogin).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://identity.example/account/password/recovery", browser.getDataString());
        assertNull(shadowOf(linkLogin).getNextStartedActivity());
    }
}

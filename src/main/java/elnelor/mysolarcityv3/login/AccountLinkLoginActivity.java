/*
 * Login screen for linking an account. It takes a linking key and an email from the starting
 * intent and posts them, with the typed password, through LoginClient. On success it records the
 * login in shared preferences and opens MainWebActivity. The login button is disabled and greyed
 * while a request is pending, and only a failure restores it. A second button opens the
 * password-recovery page in a browser.
 */
package elnelor.mysolarcityv3.login;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import elnelor.mysolarcityv3.MainWebActivity;
import elnelor.mysolarcityv3.R;

public class AccountLinkLoginActivity extends FragmentActivity {
    private String accountLinkKey;
    private final String TAG = "ActLnk-Lgn";
    private Button loginButton;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private EditText passwordInput;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The editor is created once here and reused by the success callback below.
        settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        editor = settings.edit();

        //get Account Linking Token from the previous intent
        final Intent intent = getIntent();

        // Read once per creation and sent with every login attempt.
        accountLinkKey= intent.getStringExtra("AccountLinkingKey");
        setContentView(R.layout.link_account_login);



        EditText usernameField = (EditText)findViewById(R.id.alinkEmailAddressEditText);
        // Prefills the email from the intent. The user can still edit it, and the edited text is
        // what gets sent.
        usernameField.setText(intent.getStringExtra("Email"));
        loginButton = (Button)findViewById(R.id.aLinkLoginButton);
        passwordInput = (EditText)findViewById(R.id.alinkPasswordEditText);

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String email = usernameField.getText().toString();
                final String password = passwordInput.getText().toString();

                // Disabling the button first stops repeat taps from sending overlapping login
                // requests while one is pending.
                loginButton.setEnabled(false);
                loginButton.setText(getString(R.string.loading));
                loginButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                LoginClient.postAccountLinkLogin(accountLinkKey,email, password, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i(TAG, "Login success");
                        // Stores the email, drops any saved password and marks the user as logged
                        // in. apply writes the change asynchronously.
                        editor.putString("userName", email);
                        editor.remove("userPass");
                        editor.putBoolean("loginStatus", true);
                        editor.apply();

                        // Custom slide animations for the transition into the main screen.
                        Bundle animationBundle =
                                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right,R.anim.right_to_left).toBundle();
                        startActivity(new Intent(getApplicationContext(), MainWebActivity.class),animationBundle);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Every failure, whatever its status code, is shown as an incorrect
                        // password. The button returns to its normal label, colour and enabled
                        // state.
                        loginButton.setText(getString(R.string.loginButtonNormal));
                        passwordInput.setError(getString(R.string.errorIncorrectPassword));
                        loginButton.getBackground().setColorFilter(null);
                        loginButton.setEnabled(true);
                        error.printStackTrace(System.out);
                    }
                });
            }
        });

        View emailPasswordButton = findViewById(R.id.emailMeLinkBtn);

        emailPasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the recovery page in an external browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://identity.example/account/password/recovery"));
                startActivity(browserIntent);
            }
        });
    }
}

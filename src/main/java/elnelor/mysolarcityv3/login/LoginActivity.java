package elnelor.mysolarcityv3.login;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.Header;

import elnelor.mysolarcityv3.R;
import elnelor.mysolarcityv3.activities.SignUpActivity;
import elnelor.mysolarcityv3.listeners.ConnectionListener;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {
    public static final int ELNELOR_LOGIN = 10;
    public static final int FACEBOOK_LOGIN = 20;
    public static final int GOOGLE_LOGIN = 30;
    public static final int SIGNUP_LOGIN = 40;
    public static final String USER_NAME_KEY = "userName";
    public static final String USER_PASS_KEY = "userPass";
    public static final String USER_LOGIN_STATUS_KEY = "loginStatus";
    public static final String USER_LOGIN_PROVIDER = "loginProvider";
    // Email Address
    public static final String GOOGLE_EMAIL_SCOPE = "https://www.googleapis.com/auth/userinfo.email";
    private static final String TAG = "Login Activity";
    public static boolean submitToken = false;
    // The request code must be 0 or greater.
    private static final int RC_SIGN_IN = 0;
    private static final int RC_GOOGLE_CONSENT = 1;
    // Activity's Dialog ID
    private static final int DIALOG_PLAY_SERVICES_ERROR = 0;
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_SIGN_IN = 1;
    private static final int STATE_IN_PROGRESS = 2;
    private ConnectionListener connectionListener = new ConnectionListener();
    // Cancel the imminent login if the user has pressed cancel
    private boolean shouldCancelLogin;
    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    private Button mLoginButton;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private FBLoginClient fbLoginClient;
    /**
     * Field variables.
     */
    private String mEmail;
    private String mPassword;
    /* Client used to interact with Google APIs. */
    private GoogleApiClient mGoogleApiClient;
    /* The current sign-in state; STATE_IN_PROGRESS prevents
	 * us from starting further intents.
	 */
    private int mSignInProgress;
    /* Store the connection result from onConnectionFailed callbacks so that we can
         * resolve them when the user clicks sign-in.
    	 */
    private PendingIntent mSignInIntent;
    private ProgressDialog progressDialog;
    private String authToken;

	/* Build a GoogleApiClient with the Google Plus API and default OAuth 2.0
 	 * configuration. When a user clicks the sign-in button, we start the
	 * authorization process to connect their account.
	 */
    private GoogleApiClient buildGoogleApiClient() {
        return new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(new Scope(GOOGLE_EMAIL_SCOPE))
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "onConnected");
        if (submitToken) {
            showLoadingIndicator();
            getGoogleAuthToken();
        }
        mSignInProgress = STATE_DEFAULT;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());

        if (result.getErrorCode() != ConnectionResult.API_UNAVAILABLE && mSignInProgress != STATE_IN_PROGRESS) {
            // We do not have an intent in progress so we should store the latest
            // error resolution intent for use when the sign in button is clicked.
            mSignInIntent = result.getResolution();

            if (mSignInProgress == STATE_SIGN_IN) {
                // STATE_SIGN_IN indicates the user already clicked the sign in button
                // so we should continue processing errors until the user is signed in
                // or they click cancel.
                resolveSignInError();
            }
        }
    }

    /* A helper method to resolve the current ConnectionResult error. */
    protected void resolveSignInError() {
        if (mSignInIntent != null) {
            try {
                mSignInProgress = STATE_IN_PROGRESS;
                startIntentSenderForResult(mSignInIntent.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);

            } catch (IntentSender.SendIntentException e) {
                Log.i(TAG, "Sign in intent could not be sent: "
                        + e.getLocalizedMessage());
                // The intent was canceled before it was sent.  Attempt to connect to
                // get an updated ConnectionResult.
                mSignInProgress = STATE_SIGN_IN;
                mGoogleApiClient.connect();
            }
        } else {
            // You have an error, and you don't know how to fix it, so just show the
            // dialog rather than crashing.
            showDialog(DIALOG_PLAY_SERVICES_ERROR);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

        mGoogleApiClient.connect(); // Attempt to reconnect
    }

    private void getGoogleAuthToken() {
        final Context context = getApplicationContext();
        AsyncTask<Object, Void, String> task = new AsyncTask<Object, Void, String>() {
            private Intent consentIntent;

            @Override
            protected String doInBackground(Object... params) {
                String accessToken = "";
                String scope = "oauth2:"
                        + GOOGLE_EMAIL_SCOPE
                        + " https://www.googleapis.com/auth/plus.login";
                try {
                    accessToken = GoogleAuthUtil.getToken(
                            context,
                            Plus.AccountApi.getAccountName(mGoogleApiClient),
                            scope);
                    Log.d("Google Auth", "Token received");
                } catch (UserRecoverableAuthException userAuthEx) {
                    // The user has to allow the token first
                    consentIntent = userAuthEx.getIntent();
                } catch (IOException transientEx) {
                    // Network or server error, try later
                    transientEx.printStackTrace();
                } catch (GoogleAuthException authEx) {
                    // Failure. The call is not expected to ever succeed so
                    // it should not be
                    // retried.
                    authEx.printStackTrace();
                }
                return accessToken;
            }

            @Override
            protected void onPostExecute(String authTokenResponse) {
                authToken = authTokenResponse;
                if (consentIntent != null) {
                    startActivityForResult(consentIntent, RC_GOOGLE_CONSENT);
                } else if (authToken.isEmpty()) {
                    closeLoadingIndicator();
                    Toast.makeText(context, R.string.common_google_play_services_sign_in_failed_text, Toast.LENGTH_LONG).show();
                } else {
                    postAccessToken(GOOGLE_LOGIN, authToken);
                }
                submitToken = false;

            }
        };
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        this.editor = settings.edit();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getApplicationContext());
        LoginClient.client.setCookieStore(myCookieStore);
        this.shouldCancelLogin = false;

        setContentView(R.layout.activity_login);
        mEmailView = (EditText) findViewById(R.id.emailAddressEditText);
        mLoginButton = (Button) findViewById(R.id.loginButton);
        mPasswordView = (EditText) findViewById(R.id.passwordEditText);

        //Checks if the keyboard 'enter key' is detected, if it is then the form will be submitted
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.loginButton || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        // Toggles between starting a login and cancelling the pending one
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLoginButton.getText().toString().equals(getApplicationContext().getResources().getString(R.string.loginButtonNormal))) {
                    mLoginButton.setText(getApplicationContext().getResources().getString(R.string.loginButtonCancel));
                    attemptLogin();
                } else {
                    mLoginButton.setText(getApplicationContext().getResources().getString(R.string.loginButtonNormal));
                    shouldCancelLogin = true;
                    LoginClient.client.cancelAllRequests(true);
                }
            }
        });

        findViewById(R.id.signupButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent createAccountIntent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivityForResult(createAccountIntent, SIGNUP_LOGIN);

            }
        });

        findViewById(R.id.forgotPasswordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://login.example/account/password/recovery"));
                startActivity(browserIntent);
            }
        });

        fbLoginClient = new FBLoginClient(this, savedInstanceState);

        findViewById(R.id.fbAuthButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLoginClient.fbSignOnClick();
            }
        });

        Button mGoogleSignInButton = (Button) findViewById(R.id.googleAuthButton);
        mGoogleApiClient = buildGoogleApiClient();
        mGoogleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signin button clicked
                submitToken = true;
                if (mGoogleApiClient.isConnected()) {
                    // connect() does nothing on a connected client
                    onConnected(null);
                } else {
                    mGoogleApiClient.connect();
                    resolveSignInError();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fbLoginClient.uiHelper.onResume();

        // Ensure that our client is connected
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }

        // Ensure that our cookies are clear
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fbLoginClient.uiHelper.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_SIGN_IN:
                if (resultCode == RESULT_OK) {
                    // If the error resolution was successful, we should continue
                    // processing errors.
                    mSignInProgress = STATE_SIGN_IN;
                } else {
                    // If the error resolution was not successful or the user canceled,
                    // we should stop processing errors.
                    mSignInProgress = STATE_DEFAULT;
                }

                if (!mGoogleApiClient.isConnecting()) {
                    // If Google Play services resolved the issue with a dialog then
                    // onStart is not called so we need to re-attempt connection here.
                    mGoogleApiClient.connect();
                }
                break;
            case RC_GOOGLE_CONSENT:
                if (resultCode == RESULT_OK) {
                    showLoadingIndicator();
                    getGoogleAuthToken();
                }
                break;
            case SIGNUP_LOGIN:
                if (resultCode == RESULT_OK) {
                    mEmailView.setText(data.getStringExtra("email"));
                    mPasswordView.setText(data.getStringExtra("pword"));
                    attemptLogin();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fbLoginClient.uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fbLoginClient.uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fbLoginClient.uiHelper.onSaveInstanceState(outState);
    }

    /**
     * Attempts to sign in or register the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {
        this.shouldCancelLogin = false;

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        mEmail = mEmailView.getText().toString();
        mPassword = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(mPassword)) {
            mPasswordView.setError(getString(R.string.errorFieldRequired));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(mEmail)) {
            mEmailView.setError(getString(R.string.errorFieldRequired));
            focusView = mEmailView;
            cancel = true;
        } else if (!mEmail.contains("@")) {
            mEmailView.setError(getString(R.string.errorInvalidEmail));
            focusView = mEmailView;
            cancel = true;
        } else if (!connectionListener.isConnected(this)) {
            mEmailView.setError(getString(R.string.NoConnectionShort));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            mLoginButton.setText(getApplicationContext().getResources().getString(R.string.loginButtonNormal));
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Kick off the login request.
            postLoginCredentials();
        }
    }

    /**
     * Create and post the credentials to the login web service
     */
    private void postLoginCredentials() {
        final RequestParams params = new RequestParams();

        params.put("Username", mEmail);
        params.put("Password", mPassword);

        LoginClient.post(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                Log.i("Login Activity",
                        "Login success");
                if (!shouldCancelLogin) {
                    // Stores the login for later use; the password is not kept
                    editor.putString(USER_NAME_KEY, mEmail);
                    editor.remove(USER_PASS_KEY);
                    editor.putBoolean(USER_LOGIN_STATUS_KEY, true);
                    editor.apply();

                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                mLoginButton.setText(getApplicationContext().getResources().getString(R.string.loginButtonNormal));
                mPasswordView
                        .setError(getString(R.string.errorIncorrectPassword));
                mPasswordView.requestFocus();
                error.printStackTrace(System.out);
            }
        });
    }

    /**
     * Post a social provider access token to the login web service
     */
    protected void postAccessToken(final int authProvider, String accessToken) {
        RequestParams requestParams = new RequestParams();
        String authProviderString = "";
        if (authProvider == FACEBOOK_LOGIN) {
            authProviderString = "Facebook";
        } else if (authProvider == GOOGLE_LOGIN) {
            authProviderString = "Google";
        }
        requestParams.put("IdentityProvider", authProviderString);
        requestParams.put("AccessToken", accessToken);
        requestParams.put("Persistent", 1);

        LoginClient.postAccessToken(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                editor.putBoolean(USER_LOGIN_STATUS_KEY, true);
                editor.putInt(USER_LOGIN_PROVIDER, authProvider);
                editor.apply();

                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                if (statusCode == 401) {
                    // The social account is not linked yet; start account linking
                    Log.d("Response", "401");
                    Gson gson = new Gson();
                    SocialLoginResponse userJson = gson.fromJson(new String(responseBody), SocialLoginResponse.class);
                    Intent intent = new Intent(LoginActivity.this, AccountLinkActivity.class);
                    intent.putExtra("Email", userJson.Email);
                    intent.putExtra("AccountLinkingKey", userJson.AccountLinkingKey);
                    Bundle animationBundle =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.left_to_right, R.anim.right_to_left).toBundle();
                    startActivity(intent, animationBundle);
                } else {
                    Log.d("Soc. Login", "Server Response " + statusCode);
                    closeLoadingIndicator();
                    Toast.makeText(getApplicationContext(), R.string.NoConnection, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeLoadingIndicator();
    }

    private void googleSignOut() {
        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }


    @Override
    public void onResult(People.LoadPeopleResult peopleData) {
    }

    protected void showLoadingIndicator() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setTitle("Loading");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.show();
        }
    }

    protected void closeLoadingIndicator() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

}

package elnelor.mysolarcityv3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import elnelor.mysolarcityv3.login.LoginActivity;
import elnelor.mysolarcityv3.login.LoginClient;
import elnelor.mysolarcityv3.tasks.ContactsJsonTask;

/**
 * The main screen: shows the web app once a login is stored, and hands it the phone's contacts.
 */
public class MainWebActivity extends FragmentActivity implements ContactResponse {
    // The columns ContactsJsonTask reads
    private static final String[] CONTACT_COLUMNS = {ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1, ContactsContract.Data.DATA15};
    private SharedPreferences settings;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_web);
        CookieSyncManager.createInstance(this);
        settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Cursor contacts = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        CONTACT_COLUMNS, null, null, null);
                new ContactsJsonTask(MainWebActivity.this).execute(contacts);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!settings.getBoolean(LoginActivity.USER_LOGIN_STATUS_KEY, false)) {
            // LoginActivity finishes back to this screen once a login is stored
            startActivity(new Intent(this, LoginActivity.class));
        } else if (webView.getUrl() == null) {
            webView.loadUrl(LoginClient.getBaseUrl());
        }
    }

    @Override
    public void addContactsToWebview(String contactsScript) {
        webView.loadUrl(contactsScript);
    }
}

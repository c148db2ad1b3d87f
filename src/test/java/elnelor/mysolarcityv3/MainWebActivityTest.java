package elnelor.mysolarcityv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
        context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putBoolean(LoginActivity.USER_LOGIN_STATUS_KEY, true).commit();

        MainWebActivity main = launch();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(LoginClient.getBaseUrl(), ((WebView) main.findViewById(R.id.web_view)).getUrl());
    }

    /** The phone's contacts: Bob has two numbers and an email, Alice a photo, and Carl is in no group. */
    public static class ContactsProvider extends ContentProvider {
        private static final String PHONE = "vnd.android.cursor.item/phone_v2";
        private static final String GROUP = "vnd.android.cursor.item/group_membership";
        private static final List<String> COLUMNS = Arrays.asList("raw_contact_id", "display_name", "mimetype", "data1", "data15");

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
            Object[][] rows = {
                    {"1", "Bob", PHONE, "555-0101", null},
                    {"1", "Bob", "vnd.android.cursor.item/email_v2", "bob@example.com", null},
                    {"1", "Bob", PHONE, "555-0102", null},
                    {"1", "Bob", GROUP, "6", null},
                    {"2", "Alice", "vnd.android.cursor.item/photo", null, photo.toByteArray()},
                    {"2", "Alice", GROUP, "6", null},
                    {"3", "Carl", PHONE, "555-0301", null}};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(row[COLUMNS.indexOf(column)]);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void loadedPageGetsContactsInGroups() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putBoolean(LoginActivity.USER_LOGIN_STATUS_KEY, true).commit();
        WebView webView = (WebView) launch().findViewById(R.id.web_view);

        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        String prefix = "javascript:window.nativeApp.addContacts(";
        TestSupport.idleUntil(() -> webView.getUrl().startsWith(prefix));

        String json = webView.getUrl().substring(prefix.length(), webView.getUrl().length() - 1);
        List<Map<String, Object>> contacts = new Gson().fromJson(json, List.class);
        assertEquals(2, contacts.size());
        assertEquals("Alice", contacts.get(0).get("firstName"));
        assertTrue(((String) contacts.get(0).get("image")).startsWith("data:image/png;base64,"));
        assertEquals("Bob", contacts.get(1).get("firstName"));
        assertEquals("[{number=555-0101}, {number=555-0102}]", contacts.get(1).get("phones").toString());
        assertEquals("[{id=bob@example.com}]", contacts.get(1).get("emails").toString());
        assertFalse(json.contains("Carl"));
    }
}

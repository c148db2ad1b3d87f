/*
 * Static helpers that send login requests through one shared AsyncHttpClient to the login service,
 * using an address resolved on each call. LoginActivity installs a persistent cookie store on this
 * client and cancels its pending requests through the same field, so all calls here share that
 * cookie and cancel state.
 */
package elnelor.mysolarcityv3.login;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginClient {
    public static final String BASE_LOGIN_URL = "https://login.example/";
    public static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The login service's address: the system property elnelor.loginServer, else BASE_LOGIN_URL
     */
    public static String getBaseUrl() {
        return System.getProperty("elnelor.loginServer", BASE_LOGIN_URL);
    }

    /**
     * Login and connect the session to the login service
     *
     * @param params          The request parameters (credentials): Username and Password
     * @param responseHandler The handler
     */
    public static void post(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Params are sent form-encoded, not as JSON.
        client.post(getBaseUrl() + "api/login", params, responseHandler);
    }

    public static void postAccessToken(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getBaseUrl() + "api/external-login", params, responseHandler);
    }

    /**
     * Sends a JSON body with UserName, Password and EnableSSO set to 1 to the connect path
     * followed by linkKey; the null first argument is the Context.
     */
    public static void postAccountLinkLogin(String linkKey, String email, String password, AsyncHttpResponseHandler responseHandler) {
        JSONObject request = new JSONObject();
        StringEntity se = null;
        try {
            request.put("UserName", email);
            request.put("Password", password);
            request.put("EnableSSO", 1);

            se = new StringEntity(request.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (UnsupportedEncodingException | JSONException e) {
        }
        client.post(null, getBaseUrl() + "api/external-accounts/connect/" + linkKey, se, "application/json", responseHandler);
    }

    public static void postAccountLinkEmailRequest(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Posts to the base address itself, with no path appended.
        client.post(getBaseUrl(), params, responseHandler);
    }

}

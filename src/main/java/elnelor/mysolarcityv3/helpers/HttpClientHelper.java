/*
 * Sends GET requests and JSON POST requests through one static synchronous HTTP client, resolving
 * each relative path against a base URL. Because the client is synchronous, the response handler
 * runs before get or post returns, and callers such as NewAccountClient depend on that.
 */
package elnelor.mysolarcityv3.helpers;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class HttpClientHelper {
    private static final String BASE_IDENTITYSERVER_URL = "https://identity.example/";

    /**
     * Shared by every request in the process.
     */
    private static SyncHttpClient client = new SyncHttpClient();

    private HttpClientHelper sInstance = null;

    public HttpClientHelper getHttpClientHelperInstance(){
        if(sInstance == null){
            sInstance = new HttpClientHelper();
        }
        return sInstance;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, JSONObject params, AsyncHttpResponseHandler responseHandler) {
        client.post(null, getAbsoluteUrl(url), buildEntity(params), "application/json", responseHandler);
    }

    private static String getAbsoluteUrl(String url) {
        // The elnelor.identityServer system property overrides the default base. The two parts are
        // joined by plain concatenation, so the base needs a trailing slash before paths like
        // api/signup.
        return System.getProperty("elnelor.identityServer", BASE_IDENTITYSERVER_URL) + url;
    }

    /**
     * Serializes the JSON with toString and tags the entity as application/json.
     */
    private static StringEntity buildEntity(JSONObject parameters){
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(parameters.toString());
            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {}
        return stringEntity;
    }
}

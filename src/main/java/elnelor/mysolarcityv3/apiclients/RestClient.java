/*
 * Wraps HttpClientHelper calls in a process-wide singleton that adapts the library's response
 * handlers to ResultsListener callbacks. getItems decodes the body to a String and postItems hands
 * back raw bytes. On failure, both pass the throwable and status code through unchanged.
 */
package elnelor.mysolarcityv3.apiclients;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import elnelor.mysolarcityv3.helpers.HttpClientHelper;
import elnelor.mysolarcityv3.interfaces.ResultsListener;

public class RestClient {
    private static RestClient sInstance = null;

    /**
     * Creates the single instance lazily on the first call, and later calls return the same
     * object.
     */
    public static RestClient getRestClientInstance(){
        if(sInstance == null){
            sInstance = new RestClient();
        }
        return sInstance;
    }

    public void getItems(final ResultsListener<String> aListener, String aResource){

        HttpClientHelper.get(aResource, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decodes the bytes with the platform default charset.
                aListener.onSuccess(new String(response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable throwable) {
                aListener.onFailure(throwable, statusCode);
            }
        });
    }

    /**
     * The JSON object becomes the request body, and the listener gets the response bytes as
     * received.
     */
    public void postItems(final ResultsListener<byte[]> aListener, String resource, JSONObject postObject) {

        HttpClientHelper.post(resource, postObject, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                aListener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable throwable) {
                aListener.onFailure(throwable, statusCode);
            }
        });
    }
}

/*
 * Signs up a new account by posting an email, password and persistent flag as JSON to the signup
 * resource through the shared RestClient, then turns the callback outcome into a
 * NewAccountResponse. The callbacks write the responseCode field, so the value returned is
 * whatever a callback stored during the post call.
 */
package elnelor.mysolarcityv3.apiclients;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import elnelor.mysolarcityv3.constants.MyElneLorApi;
import elnelor.mysolarcityv3.enums.NewAccountResponse;
import elnelor.mysolarcityv3.interfaces.ResultsListener;

public class NewAccountClient {
    public static final String TAG = "NewAccountClient";

    /**
     * Written by the listener callbacks and read once postItems returns. It keeps its value
     * between calls on the same instance.
     */
    private NewAccountResponse responseCode;

    public NewAccountResponse CreateBasicAccount(final String email, final String pword) {
        JSONObject params = new JSONObject();
        try{
            params.put("email", email);
            params.put("password", pword);
            params.put("persistent", 1);
        }catch (JSONException ex){
            // A JSON failure here returns without sending any request.
            return NewAccountResponse.INVALID_ACCOUNT;
        }


        // The underlying HTTP client is synchronous, so responseCode is set before returning
        RestClient.getRestClientInstance().postItems(new ResultsListener<byte[]>(){

            @Override
            public void onSuccess(byte[] results) {

                Log.i(TAG, "new account created successfully");
                responseCode = NewAccountResponse.SUCCESS;
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode) {
                String error = throwable.getMessage();
                // Maps the HTTP status to a known outcome. For example, 409 gives ACCOUNT_EXISTS
                // and 500 gives UNKNOWN_ERROR.
                responseCode = NewAccountResponse.getById(statusCode);

                Log.e(TAG, error);
            }
        }, MyElneLorApi.ACCOUNT, params);

        return responseCode;
    }

}

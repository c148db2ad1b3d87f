/*
 * Creates a basic account off the UI thread by passing the email and password to a new account
 * client, then hands its response to onPostExecute.
 */
package elnelor.mysolarcityv3.tasks;

import android.os.AsyncTask;

import elnelor.mysolarcityv3.apiclients.NewAccountClient;
import elnelor.mysolarcityv3.enums.NewAccountResponse;

public class SignUpTask extends AsyncTask<String, Void, NewAccountResponse> {

	private String mEmail;
	private String mPassword;
	
	@Override
	protected NewAccountResponse doInBackground(String... params) {
		
		NewAccountClient nac = new NewAccountClient();
		
		// Execute must get at least two strings, email then password, or indexing throws.
		mEmail = params[0];
		mPassword = params[1];
		
		return nac.CreateBasicAccount(mEmail, mPassword);
	}

	@Override
    protected void onPostExecute(NewAccountResponse result) {
        // SignUpActivity overrides this to show the response.
        super.onPostExecute(result);
    }
	
	
}

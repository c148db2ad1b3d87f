package elnelor.mysolarcityv3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import elnelor.mysolarcityv3.R;
import elnelor.mysolarcityv3.enums.NewAccountResponse;
import elnelor.mysolarcityv3.tasks.SignUpTask;

/**
 * Creates an account; on success LoginActivity logs in with it.
 */
public class SignUpActivity extends FragmentActivity {
    private EditText mEmailView;
    private EditText mPasswordView;
    private TextView mFailedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mEmailView = (EditText) findViewById(R.id.createAccountEmailAddressEditText);
        mPasswordView = (EditText) findViewById(R.id.createAccountPasswordEditText);
        mFailedView = (TextView) findViewById(R.id.failedAccountCreationSummaryView);

        findViewById(R.id.createAccountButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email = mEmailView.getText().toString();
                final String pword = mPasswordView.getText().toString();
                new SignUpTask() {
                    @Override
                    protected void onPostExecute(NewAccountResponse result) {
                        showResponse(result, email, pword);
                    }
                }.execute(email, pword);
            }
        });
    }

    private void showResponse(NewAccountResponse response, String email, String pword) {
        switch (response) {
            case SUCCESS:
                Intent data = new Intent();
                data.putExtra("email", email);
                data.putExtra("pword", pword);
                setResult(RESULT_OK, data);
                finish();
                break;
            case ACCOUNT_EXISTS:
                mFailedView.setText(R.string.createAccountFailedSummaryView);
                break;
            case INVALID_ACCOUNT:
                mFailedView.setText(R.string.createAccountFailedSummaryErrorView);
                break;
            default:
                mFailedView.setText(R.string.createAccountFailedErrorView);
                break;
        }
    }
}

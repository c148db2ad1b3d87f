package elnelor.mysolarcityv3.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import elnelor.mysolarcityv3.R;

/**
 * Offers to link an unlinked social account to an existing account.
 */
public class AccountLinkActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_accounts);

        findViewById(R.id.haveAccount).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hands on the Email and AccountLinkingKey extras that LoginActivity gave
                startActivity(new Intent(AccountLinkActivity.this, AccountLinkLoginActivity.class).putExtras(getIntent()));
            }
        });
    }
}

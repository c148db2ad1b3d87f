/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here);
 * see the README's list of stand-ins.
 * The token is the one the device's AccountManager holds for the account and scope; without one
 * the user is asked to allow it on the screen of CONSENT_ACTION, which this stand-in names.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    static final String CONSENT_ACTION = "com.google.android.gms.auth.CONSENT";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no Google account");
        }
        String token = AccountManager.get(context).peekAuthToken(new Account(accountName, GOOGLE_ACCOUNT_TYPE), scope);
        if (token == null) {
            throw new UserRecoverableAuthException("no token for " + scope,
                    new Intent(CONSENT_ACTION));
        }
        return token;
    }
}

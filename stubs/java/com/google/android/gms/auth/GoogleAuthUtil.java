/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here);
 * see the README's list of stand-ins.
 * The token is the one the device's AccountManager holds for the account and scope.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no Google account");
        }
        String token = AccountManager.get(context).peekAuthToken(new Account(accountName, GOOGLE_ACCOUNT_TYPE), scope);
        if (token == null) {
            throw new UserRecoverableAuthException("no token for " + scope);
        }
        return token;
    }
}

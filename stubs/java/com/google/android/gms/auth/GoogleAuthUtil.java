// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.Arrays;

public final class GoogleAuthUtil {
	private static final String ACCOUNT_TYPE = "com.google";

	private GoogleAuthUtil() {
	}

	/** the device's token of the account for the scope; blocks, so never on the UI thread. */
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		// This stub has no main-thread check, unlike Play services, which throws
		// IllegalStateException there.
		AccountManager manager = AccountManager.get(context);
		Account account = new Account(accountName, ACCOUNT_TYPE);
		if (!Arrays.asList(manager.getAccountsByType(ACCOUNT_TYPE)).contains(account)) {
			throw new GoogleAuthException("Unknown account: " + accountName);
		}
		Bundle result;
		try {
			result = manager.getAuthToken(account, scope, null, false, null, null).getResult();
		} catch (AuthenticatorException | OperationCanceledException e) {
			throw new GoogleAuthException(e.getMessage());
		}
		String token = result.getString(AccountManager.KEY_AUTHTOKEN);
		if (token == null) {
			throw new UserRecoverableAuthException("The user has not consented to " + scope,
					result.getParcelable(AccountManager.KEY_INTENT, Intent.class));
		}
		return token;
	}
}

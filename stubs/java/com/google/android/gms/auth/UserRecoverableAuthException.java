// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.auth;

import android.content.Intent;

/** The user can still grant what was asked, for example by consenting to the scope. */
public class UserRecoverableAuthException extends GoogleAuthException {
	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	/** the activity that asks the user to grant it. */
	public Intent getIntent() {
		return intent;
	}
}

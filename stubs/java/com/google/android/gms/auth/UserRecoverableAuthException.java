// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.auth;

/** The user can still grant what was asked, for example by consenting to the scope. */
public class UserRecoverableAuthException extends GoogleAuthException {
	public UserRecoverableAuthException(String message) {
		super(message);
	}
}

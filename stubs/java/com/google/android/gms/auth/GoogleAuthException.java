// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
	public GoogleAuthException(String message) {
		super(message);
	}
}

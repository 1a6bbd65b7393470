// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/** How a connection attempt ended, with the way to resolve it where there is one. */
public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int RESOLUTION_REQUIRED = 6;
	public static final int NETWORK_ERROR = 7;
	public static final int INTERNAL_ERROR = 8;
	public static final int SERVICE_INVALID = 9;

	private final int statusCode;
	private final PendingIntent resolution;

	public ConnectionResult(int statusCode, PendingIntent resolution) {
		this.statusCode = statusCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return statusCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	/** starts the resolution; its result comes back to the activity under requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		// With no resolution this stub throws NullPointerException, while Play services does
		// nothing.
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}

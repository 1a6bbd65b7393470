// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.common;

import android.os.Bundle;

/** The callbacks of a client's connection. */
public interface GooglePlayServicesClient {
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}

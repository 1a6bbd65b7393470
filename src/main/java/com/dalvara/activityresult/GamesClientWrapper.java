package com.dalvara.activityresult;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;

/**
 * Owns the GamesClient and the sign-in flow, and tells its GameEventListener how sign-in ended.
 */
final class GamesClientWrapper implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {
	/** request code of the sign-in resolution. */
	static final int RC_RESOLVE=9001;

	private final GamesClient client;
	private Activity activity;
	private GameEventListener listener;
	private String logTag="GamesClientWrapper";
	/** the result of the last failed sign-in, null when there is none. */
	private ConnectionResult signInError;

	GamesClientWrapper(Activity act) {
		activity=act;
		client=new GamesClient.Builder(act, this, this).create();
	}

	/**
	 * The activity used to start the resolution and show the error dialog; replace it when the
	 * host activity changes.
	 */
	void setActivity(Activity act) { activity=act; }

	void setListener(GameEventListener listen) { listener=listen; }

	void setLogTag(String tag) { logTag=tag; }

	GamesClient getClient() { return client; }

	boolean isConnected() { return client.isConnected(); }

	void connect() {
		// Clears the last failure, so hasSignInError reports only on the attempt begun here.
		signInError=null;
		client.connect();
	}

	void disconnect() { client.disconnect(); }

	void onStop() { client.disconnect(); }

	boolean hasSignInError() { return signInError!=null; }

	ConnectionResult getSignInError() { return signInError; }

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(logTag, "Signed in.");
		// The listener must be set before connect, or this throws NullPointerException.
		listener.onSignInSucceeded();
	}

	@Override
	public void onDisconnected() { Log.d(logTag, "Disconnected."); }

	/** starts the resolution when there is one and waits for its result; else sign-in failed. */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if(result.hasResolution()) {
			try {
				// Returns without recording an error: the outcome arrives later through
				// onActivityResult under RC_RESOLVE.
				result.startResolutionForResult(activity, RC_RESOLVE);
				return;
			} catch (IntentSender.SendIntentException e) {
				Log.e(logTag, "Sign-in resolution could not start.", e);
			}
		}
		// Set before the listener runs, so the listener can read it; it is kept until the next
		// connect.
		signInError=result;
		// createErrorDialog may give null, so a dialog is shown only when there is one.
		Dialog dialog=GamesPlugin.createErrorDialog(result.getErrorCode(), activity);
		if(dialog!=null) dialog.show();
		listener.onAutoSignInFailed();
	}

	/** the resolution's result: RESULT_OK connects again, anything else means the user turned it down. */
	void onActivityResult(int requestCode, int resultCode) {
		// Results for other request codes belong to other flows and are ignored here.
		if(requestCode!=RC_RESOLVE) return;
		// The retry ends again in onConnected or onConnectionFailed.
		if(resultCode==Activity.RESULT_OK) client.connect();
		else listener.onAutoSignInFailed();
	}
}

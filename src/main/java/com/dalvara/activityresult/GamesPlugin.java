/*
 * Connects a game-services client to a plugin container. The constructor registers with the
 * container and builds a GamesClientWrapper, and the public methods forward calls through that
 * wrapper. Results come back as named events through sendEvent and sendError. Each asynchronous
 * call gives the client a new listener holding this plugin and the caller's requestId, and that
 * listener later posts a SUCCEEDED or FAILED event. Built-in views are started with fixed request
 * codes, which onActivityResult maps back to dismissal events, and ERROR_MESSAGES is the shared
 * table the listeners use to turn a failed status code into text.
 */
package com.dalvara.activityresult;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * main plugin class. We keep a ref to the GamesClientWrapper which handles the GamesClient interface.
 */
public final class GamesPlugin extends BasePlugin implements GameEventListener, ActivityResultListener {
	/**
	 * Tag used by every Log call in this class.
	 */
	private static final String LOG_TAG = "[MMGGGPlugin]";

	/**
	 * Every call in this class goes through whichever wrapper is current; reinitialize replaces it
	 * with a new one.
	 */
	protected GamesClientWrapper gamesClient;
	protected boolean connected;
	protected int connectAttempts=1;
	
	/**
	 * Maps a status code to readable text. Listeners look up a failed status here and fall back to
	 * "Unknown Error" when the code is absent. In this class it is filled once in the static block
	 * and only read afterwards.
	 */
	static final HashMap<Integer, String> ERROR_MESSAGES;

	static{
		/* error messages by status code */
		ERROR_MESSAGES =new HashMap<Integer,String>();
		ERROR_MESSAGES.put(3002, "Cannot increment non-incremental achievement.");
		ERROR_MESSAGES.put(3001, "Unknown achievement Id.");
		ERROR_MESSAGES.put(3003, "Indicates that the incremental achievement was also unlocked when the call was made to increment the achievement.");
		ERROR_MESSAGES.put(3000,"An incremental achievement cannot be unlocked directly, so the call to unlock achievement failed.");
		ERROR_MESSAGES.put(2, "The GamesClient is in an inconsistent state and must reconnect to the service to resolve the issue. Further calls to the service using the current connection are unlikely to succeed.");
		ERROR_MESSAGES.put(1, "An unspecified error occurred; no more specific information is available. The device logs may provide additional data.");
		ERROR_MESSAGES.put(7002, "Constant indicating that real-time room ID provided by the user is not a valid or it is not currently active real-time room.");
		ERROR_MESSAGES.put(7, "The game is not licensed to the user. Further calls will return the same code.");
		ERROR_MESSAGES.put(6000, "The user is not allowed to create a new multiplayer game at this time. This could occur if the user has too many outstanding invitations already.");
		ERROR_MESSAGES.put(6001, "The user attempted to invite another user who was not authorized to see the game. This can occur if a trusted tester invites a user who is not a trusted tester while the game is unpublished. In this case, the invitations will not be sent.");		
		ERROR_MESSAGES.put(4, "A network error occurred while attempting to retrieve fresh data, and no data was available locally.");
		ERROR_MESSAGES.put(5, "A network error occurred while attempting to modify data, but the data was successfully modified locally and will be updated on the network the next time the device is able to sync.");
		ERROR_MESSAGES.put(6, "A network error occurred while attempting to perform an operation that requires network access. The operation may be retried later.");
		ERROR_MESSAGES.put(3, "A network error occurred while attempting to retrieve fresh data, but some locally cached data was available. The data returned may be stale and/or incomplete.");
		ERROR_MESSAGES.put(0, "The operation was successful.");
		ERROR_MESSAGES.put(7003, "Constant indicating that the ID of the participant provided by the user is not currently connected to the client in the real-time room.");
		ERROR_MESSAGES.put(7000, "Failed to initialize the network connection for a real-time room.");
		ERROR_MESSAGES.put(7005, "The room is not currently active. This action cannot be performed on an inactive room.");
		ERROR_MESSAGES.put(-1, "Status code returned from sendUnreliableRealTimeMessage(byte[], String, String) and the sendReliableRealTimeMessage(RealTimeReliableMessageSentListener, byte[], String, String) APIs when the message send operation failed due to an immediate error.");
		ERROR_MESSAGES.put(7001, "Failed to send message to the peer participant for a real-time room.");
		ERROR_MESSAGES.put(7004, "Failed to send message to the peer participant for a real-time room, since the user has not joined the room.");
	}
	
	/**
	 * Registers with the container before creating the wrapper for the activity. The wrapper built
	 * here is given no listener or log tag; reinitialize is where this plugin is set as the
	 * wrapper's listener.
	 */
	public GamesPlugin(Activity act, PluginContainer ctr) {
		super(act, ctr);
		ctr.register(this);
		gamesClient = new GamesClientWrapper(act);
		connected=false;
	}
	


	@Override
	public final void onStarted() {
		Log.d(LOG_TAG, "Container.onStarted");
	}

	@Override
	public final void onRestarted() {
		Log.d(LOG_TAG, "Container.onRestarted");
		// After a restart, the wrapper is handed the plugin's activity again.
		gamesClient.setActivity(activity);
	}

	@Override
	public final void onResumed() { Log.d(LOG_TAG, "Container.onResumed"); }

	@Override
	public final void onPaused() { Log.d(LOG_TAG, "Container.onPaused"); }

	@Override
	public final void onStopped() { 
		Log.d(LOG_TAG, "Container.onStopped");
		// Passes the stop on to the wrapper.
		gamesClient.onStop();
	}

	@Override
	public final void onDestroyed() {
		Log.d(LOG_TAG, "Container.onDestroyed");	
	}

	/** sendsEvent SIGN_IN_SUCCEEDED if we just signed in successfully. */
	@Override
	public final void onSignInSucceeded() { sendEvent("SIGN_IN_SUCCEEDED",""); }

	/** Sends SIGN_IN_FAILED only when the client has a real sign-in error; otherwise just logs that automatic sign in did not complete. **/
	@Override
	public final void onAutoSignInFailed() {
		// hasSignInError is checked first so that getSignInError is read only when an error
		// exists. The error goes out both as text from GooglePlayServicesUtil.getErrorString and
		// as the numeric code.
		if(gamesClient.hasSignInError()) {
			ConnectionResult result = gamesClient.getSignInError();
			sendError("SIGN_IN_FAILED", GooglePlayServicesUtil.getErrorString(result.getErrorCode()),result.getErrorCode());	
		}
		else Log.d(LOG_TAG,"Automatic sign in did not complete.");
	}
	
	/** request codes: 145145234 achievements view, 145145235 leaderboard view, 145145236 all leaderboards view. */
	@Override
	public final void onActivityResult(int requestCode, int resultCode) {
		// The wrapper sees every result first, including codes this plugin does not handle. The
		// three view codes then send their dismissal event whatever resultCode is.
		gamesClient.onActivityResult(requestCode, resultCode);
		if(requestCode == 145145234){
			sendEvent("ACHIEVEMENTS_VIEW_DISMISSED","");
		} else if(requestCode == 145145235){
			sendEvent("LEADERBOARD_VIEW_DISMISSED","");
		}
		else if(requestCode == 145145236){
			sendEvent("ALL_LEADERBOARDS_VIEW_DISMISSED","");
		}
	}
	
	/** recreates the game client object and hands it the log tag, this listener and the activity. */
	public final void reinitialize(){
		// The new wrapper gets its tag, listener and activity straight after construction, so its
		// callbacks such as onSignInSucceeded arrive at this plugin.
		gamesClient = new GamesClientWrapper(activity);
		gamesClient.setLogTag("[HPTag]");
		gamesClient.setListener(this);
		gamesClient.setActivity(activity);
	}
	
	
	// --------
	// GAMEAPI
	// --------	
	/** connects to game services. 
	 * dispatches SIGN_IN_FAILED, SIGN_IN_SUCCEEDED when the attempt is finished. */
	public final void startClient() { 
		// Returns at once; the outcome arrives later through onSignInSucceeded or
		// onAutoSignInFailed.
		gamesClient.connect();		
	}
	
	/** disconnects from server.  */
	public final void stopClient() { 
		gamesClient.disconnect();
	}
	
	/** true if our client is connected. */
	public final boolean isSignedIn() {
		return gamesClient.isConnected();
	}

	public final String getCurrentPlayerId2() { 
		// Returns "" instead of reading the client when not connected; for example, before sign-in
		// completes, both this and getCurrentPlayerName yield "".
		return ((gamesClient.isConnected()) ? gamesClient.getClient().getCurrentPlayerId() : "");
	}
	
	public final String getCurrentPlayerName() { 
		return ((gamesClient.isConnected()) ? gamesClient.getClient().getCurrentPlayer().getDisplayName() : "");
	}	

	/**
	 * Scope passed to GoogleAuthUtil.getToken together with the current account name.
	 */
	private static final String SCOPE="oauth2: https://www.googleapis.com/auth/games";
	
	// OAuth 2.0 must be fetched on background threads, cannot be called on the main UI thread.
	public final void fetchAuthTokenAsync(){  	
		// The token is delivered only through the LOAD_AUTH_TOKEN events that loadAuthToken sends,
		// not returned to this caller.
		new SignInTokenTask(this).execute((Object) null);
	}
	
	public final String loadAuthToken()
    {
		// Stays null when not signed in and on each exception path, where a LOAD_AUTH_TOKEN_FAILED
		// event is sent instead.
		String token=null;
        if(!gamesClient.isConnected()){
			sendError("LOAD_AUTH_TOKEN_FAILED", "Not signed in", 404);
        } else{
        	token="";
        try {
        	Log.d(LOG_TAG,"try get token...oo");
            // Blocks until a token is returned or an exception is thrown. Each catch block below
            // sends its own error code and returns null, so the success event is reached only when
            // getToken returns normally.
            token = GoogleAuthUtil.getToken(
              activity,
              gamesClient.getClient().getCurrentAccountName(),
              SCOPE);
        } catch (UserRecoverableAuthException userAuthEx) {
        	// The user must consent first: prompt for it, and report this fetch as failed.
        	activity.startActivityForResult(userAuthEx.getIntent(), 9003);
        	sendError("LOAD_AUTH_TOKEN_FAILED", userAuthEx.getLocalizedMessage(), 2001);
        	userAuthEx.printStackTrace();
        	return null;
	            }
	            catch (IOException transientEx) {
	            	sendError("LOAD_AUTH_TOKEN_FAILED", "IO Error", 2000);
              	// network or server error
              	transientEx.printStackTrace();
              	return null;
            } catch (GoogleAuthException authEx) {
            	sendError("LOAD_AUTH_TOKEN_FAILED", authEx.getLocalizedMessage(), 2001);
              authEx.printStackTrace();
              return null;
        }
        Log.d(LOG_TAG,"Got token.");
        // On success, the token is sent wrapped as {"token": ...} and is also returned to the
        // caller.
        JSONObject json=new JSONObject();
        JsonUtil.putString(json, "token", token);
        sendEvent("LOAD_AUTH_TOKEN_SUCCEEDED", json);
        }
        return token;
    }
	
	// --------
	// GDK Services
	// --------
	
	public final void loadAchievements2(int requestId) {
		// Each service method here gives the client a new listener holding this plugin and the
		// requestId. The reply reaches the app only as an event from that listener, keyed by
		// requestId.
		gamesClient.getClient().loadAchievements(new AchievementsLoadedListener(this,requestId));
	}
	

	public final void unlockAchievement(String achId, int requestId) {
		gamesClient.getClient().unlockAchievementImmediate(new UnlockAchievementListener(this,requestId), achId);	

	}
	

	public final void revealAchievement(String achId, int requestId) {
		gamesClient.getClient().revealAchievementImmediate(new RevealAchievementListener(this,requestId), achId);
	}
	
	public final void incrementAchievement(String achId, int numSteps, int requestId) {
		// numSteps goes both to the client and into the listener, so the event reports how many
		// steps were requested.
		gamesClient.getClient().incrementAchievementImmediate(new IncrementAchievementListener(this,numSteps,requestId), achId, numSteps);
	}
	

	public final void submitScore(String leaderboardId, int score, int requestId) {
		// The listener keeps leaderboardId and score to echo them in the SUBMIT_SCORE event.
		gamesClient.getClient().submitScoreImmediate(new SubmitScoreListener(this,leaderboardId,score,requestId),leaderboardId, score);
	}
	
	public final void loadLeaderboard(String leaderboardId, int requestId){
		// Single-leaderboard metadata call; its listener adds leaderboardId to the payload, which
		// the all-leaderboards listener does not.
		gamesClient.getClient().loadLeaderboardMetadata(new LeaderboardMetadataListener(this,leaderboardId,requestId),leaderboardId);
	}
	

	public final void loadTopScores2(String leaderboardId, int time, int collection, int maxResults, boolean forceReload, int requestId){
		// time goes to the client but not into the listener, so the LOAD_SCORES event carries
		// collection, maxResults and forceReload but no time.
		gamesClient.getClient().loadTopScores(new TopScoresListener(this,leaderboardId, collection,maxResults,forceReload,requestId), leaderboardId, time, collection, maxResults, forceReload);
	}
	

	public final void loadPlayerCenteredScores2(String leaderboardId, int time, int collection, int maxResults, boolean forceReload, int requestId){
		// Takes the same parameters as loadTopScores2, and both send LOAD_SCORES events, so the
		// receiver tells them apart only by requestId.
		gamesClient.getClient().loadPlayerCenteredScores(new PlayerCenteredScoresListener(this,leaderboardId, collection,maxResults,forceReload,requestId),leaderboardId, time, collection, maxResults, forceReload);
	}
	

	public final void loadLeaderboardMetadata2(int requestId){
		// No id is given, so the client loads metadata for all leaderboards.
		gamesClient.getClient().loadLeaderboardMetadata(new AllLeaderboardsListener(this,requestId));
	}
	
	// --------
	// Built-in Views
	// --------
	
	public final void showAchievements() {
		Intent i = gamesClient.getClient().getAchievementsIntent();
	    // This request code comes back through onActivityResult as ACHIEVEMENTS_VIEW_DISMISSED.
	    activity.startActivityForResult(i,145145234);
	}
	

	public final void showLeaderboard(String id) {
		Intent i = gamesClient.getClient().getLeaderboardIntent(id);
	    // This request code comes back through onActivityResult as LEADERBOARD_VIEW_DISMISSED.
	    activity.startActivityForResult(i,145145235);
	}
	

	public final void showAllLeaderboards() {
		Intent i = gamesClient.getClient().getAllLeaderboardsIntent();
	    // This request code comes back through onActivityResult as
	    // ALL_LEADERBOARDS_VIEW_DISMISSED.
	    activity.startActivityForResult(i,145145236);
	}
	
	// --------
	// Utility 
	// --------
	/** creates error dialog from google lib, okay to call statically. */
	static Dialog createErrorDialog(int errval, Activity act) {
		// The button is set before the switch, so every dialog created below has one OK button. If
		// a pending intent exists, the button fires it through ErrorDialogClickListener; otherwise
		// it only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(act);		
		PendingIntent pintent = GooglePlayServicesUtil.getErrorPendingIntent(
				errval, act, 9002);
		Dialog res=null;
		if (pintent != null) {
			builder.setPositiveButton("OK", new ErrorDialogClickListener(pintent));
		} else {
			builder.setNeutralButton("OK", null);
		}
		// Only SERVICE_MISSING, SERVICE_DISABLED, SERVICE_VERSION_UPDATE_REQUIRED and
		// SERVICE_INVALID create a dialog. SUCCESS, the listed codes and any other value return
		// null, so callers must handle null.
		switch(errval){
		//nothing wrong
		case ConnectionResult.SUCCESS:
			res=null;
		break;
		case ConnectionResult.SERVICE_MISSING:
			builder.setMessage("This app won't run without Google Play services, which are missing from your device.");		
			builder.setTitle("Get Google Play services");
			res= builder.create();
		break;
		case ConnectionResult.SERVICE_DISABLED:
			builder.setMessage("This app won't work unless you enable Google Play services.");
			builder.setTitle("Enable Google Play services");
			res= builder.create();
		break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			builder.setMessage("This app won't run unless you update Google Play services.");
			builder.setTitle("Update Google Play services");
			res= builder.create();
		break;
		case ConnectionResult.SERVICE_INVALID:
			Log.e(LOG_TAG,"Google Play Services is invalid!");
			builder.setMessage("Google Play services, which some of your applications rely on, is not supported by your device. Please contact the manufacturer for assistance.");
			builder.setTitle("Update Google Play services");
			res= builder.create();		
		break;
		case ConnectionResult.NETWORK_ERROR:case ConnectionResult.RESOLUTION_REQUIRED:case ConnectionResult.SIGN_IN_REQUIRED:
		case ConnectionResult.INTERNAL_ERROR:default:
			res=null;		
		}	
		return res;
	}

}

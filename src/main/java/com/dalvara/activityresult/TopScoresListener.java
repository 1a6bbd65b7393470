/*
 * Reports a top-scores load. The payload starts with the leaderboardId, collection, maxResults,
 * forceReload and requestId the query was made with. On success, each score in the score buffer is
 * converted by JsonUtil.scoreToJson into a "scores" array and sent as LOAD_SCORES_SUCCEEDED. On
 * failure, the status code and its message from GamesPlugin.ERROR_MESSAGES are sent as
 * LOAD_SCORES_FAILED, the same event names the player-centered listener uses.
 */
package com.dalvara.activityresult;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** callback when we load scores from a server.*/
final class TopScoresListener implements OnLeaderboardScoresLoadedListener {
	@Override
	public final void onLeaderboardScoresLoaded(int statusCode,LeaderboardBuffer leaderboardBuffer, LeaderboardScoreBuffer scoreBuffer) {
		JSONObject jResult=new JSONObject();
		// The parameters are written before the status is checked, so failure events also show
		// which query failed.
		JsonUtil.putString(jResult,"leaderboardId", leaderboardId);
		JsonUtil.putObject(jResult,"collection", collection);
		JsonUtil.putObject(jResult,"maxResults", maxResults);
		JsonUtil.putObject(jResult,"forceReload", forceReload);
		JsonUtil.putObject(jResult,"requestId", requestId);
		if(statusCode==GamesClient.STATUS_OK){
			JSONArray scores=new JSONArray();
        	// Only the score buffer is read; leaderboardBuffer is just closed below.
        	for(LeaderboardScore myscore : scoreBuffer){
        		scores.put(JsonUtil.scoreToJson(myscore));
        	}
        	JsonUtil.putObject(jResult,"scores", scores);
			plugin.sendEvent("LOAD_SCORES_SUCCEEDED",jResult);
		} else{
			/* failed*/
	    	String message = GamesPlugin.ERROR_MESSAGES.get(statusCode);
	    	// Codes absent from the map get "Unknown Error".
	    	if(message==null) message="Unknown Error";
	    	
	    	// Kept only if adding errorId or message throws.
	    	String res="{'errorId':-1000,'message':'parse failed'}";
	    	try{
		    	jResult.put("errorId", statusCode);
		    	jResult.put("message", message);
		    	res=jResult.toString();
	    	}catch (JSONException e) {
	        	e.printStackTrace();
	    	}
	    	plugin.sendEvent("LOAD_SCORES_FAILED",res);
		}
		// Both buffers are closed after the event is sent, whatever the status.
		leaderboardBuffer.close();
		scoreBuffer.close();
	}
	
	private final String leaderboardId;
	private final int collection;
	private final int maxResults;
	private final boolean forceReload;
	private final int requestId;

	TopScoresListener(GamesPlugin plg, String pLeaderboardId, int pCollection,int pMaxResults,boolean pForceReload,int pRequestId){
		plugin=plg;
		leaderboardId = pLeaderboardId;
		collection=pCollection;
		maxResults=pMaxResults;
		forceReload=pForceReload;
		requestId=pRequestId;
	}

    final GamesPlugin plugin;

}

/*
 * Reports the result of loading metadata for all leaderboards. On success, each leaderboard in the
 * buffer is converted by JsonUtil.leaderboardToJson into a "leaderboards" array and sent as
 * LOAD_LEADERBOARD_METADATA_SUCCEEDED. On failure, the status code and its looked-up message go
 * out as LOAD_LEADERBOARD_METADATA_FAILED. Unlike the single-leaderboard listener, the payload has
 * no leaderboardId key, only the requestId.
 */
package com.dalvara.activityresult;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** callback when we load the metadata of all leaderboards.*/
final class AllLeaderboardsListener  implements OnLeaderboardMetadataLoadedListener {

	@Override
	public final void onLeaderboardMetadataLoaded(int statusCode, LeaderboardBuffer buffer) {
		JSONObject jResult=new JSONObject();
		// requestId is added before the status is checked, so it appears in both success and
		// failure events.
		JsonUtil.putObject(jResult,"requestId", requestId);
		if(statusCode==GamesClient.STATUS_OK){
			JSONArray leaderboards=new JSONArray();
        	for(Leaderboard board : buffer){
        		leaderboards.put(JsonUtil.leaderboardToJson(board));
        	}
        	JsonUtil.putObject(jResult,"leaderboards", leaderboards);
			plugin.sendEvent("LOAD_LEADERBOARD_METADATA_SUCCEEDED",jResult);
		} else{
			/* failed*/
	    	String message = GamesPlugin.ERROR_MESSAGES.get(statusCode);
	    	if(message==null) message="Unknown Error";
	    	
	    	// Sent unchanged only when putting errorId or message throws.
	    	String res="{'errorId':-1000,'message':'parse failed'}";
	    	try{
		    	jResult.put("errorId", statusCode);
		    	jResult.put("message", message);
		    	res=jResult.toString();
	    	}catch (JSONException e) {
	        	e.printStackTrace();
	    	}
	    	plugin.sendEvent("LOAD_LEADERBOARD_METADATA_FAILED",res);
		}
		// The buffer is closed whether or not the load succeeded.
		buffer.close();
	}
	
	private final int requestId;

	AllLeaderboardsListener(GamesPlugin plg, int pRequestId){
		plugin=plg;
		requestId=pRequestId;
	}

    final GamesPlugin plugin;
}

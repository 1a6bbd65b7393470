/*
 * Turns the reply to a score submission into SUBMIT_SCORE_SUCCEEDED or SUBMIT_SCORE_FAILED. Both
 * payloads echo the leaderboard id, submitted score and requestId stored at construction. A
 * failure also adds the status code and its message.
 */
package com.dalvara.activityresult;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import org.json.JSONException;
import org.json.JSONObject;

final class SubmitScoreListener implements OnScoreSubmittedListener{
	private final String leaderboardId;
	private final int score;
	private final int requestId;
	
	SubmitScoreListener(GamesPlugin plg, String pLeaderboardId,int pScore,int pRequestId){
		plugin=plg;
		leaderboardId=pLeaderboardId;
		score=pScore;
		requestId=pRequestId;
	}
	
	@Override
	public final void onScoreSubmitted(int statusCode, SubmitScoreResult result) {
		JSONObject jResult=new JSONObject();
		JsonUtil.putString(jResult,"leaderboardId", leaderboardId);
		JsonUtil.putObject(jResult,"score", score);
		JsonUtil.putObject(jResult,"requestId", requestId);
			if(statusCode==GamesClient.STATUS_OK){
				plugin.sendEvent("SUBMIT_SCORE_SUCCEEDED",jResult);
			} else{
				/* failed*/
		    	String message = GamesPlugin.ERROR_MESSAGES.get(statusCode);
		    	// Codes absent from the map still get a message.
		    	if(message==null) message="Unknown Error";
		    	
		    	// Sent unchanged only if putting errorId or message throws; otherwise replaced by
		    	// the built object's text.
		    	String res="{'errorId':-1000,'message':'parse failed'}";
		    	try{
			    	jResult.put("errorId", statusCode);
			    	jResult.put("message", message);
			    	res=jResult.toString();
		    	}catch (JSONException e) {
		        	e.printStackTrace();
		    	}
		    	plugin.sendEvent("SUBMIT_SCORE_FAILED",res);
			}
	}
	final GamesPlugin plugin;
}

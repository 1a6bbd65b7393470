/*
 * Turns the reply to an achievement reveal into REVEAL_ACHIEVEMENT_SUCCEEDED or
 * REVEAL_ACHIEVEMENT_FAILED, carrying requestId and the reported achievementId. A failure also
 * adds the status code and its message from GamesPlugin.ERROR_MESSAGES.
 */
package com.dalvara.activityresult;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

import org.json.JSONException;
import org.json.JSONObject;

final class RevealAchievementListener implements OnAchievementUpdatedListener {
	private final int requestId;

	RevealAchievementListener(GamesPlugin plg,int reqId){
		plugin=plg;
		requestId=reqId;
	}
	
	@Override
	public final void onAchievementUpdated(int statusCode, String achievementId) {
		JSONObject jResult=new JSONObject();
		JsonUtil.putObject(jResult,"requestId", requestId);
		// This is the id reported in the reply; a null id is written as "".
		JsonUtil.putString(jResult,"achievementId", achievementId);
		if(statusCode==GamesClient.STATUS_OK){
			plugin.sendEvent("REVEAL_ACHIEVEMENT_SUCCEEDED",jResult);
		} else{
			/* failed*/
	    	String message = GamesPlugin.ERROR_MESSAGES.get(statusCode);
	    	// Codes absent from the map get "Unknown Error".
	    	if(message==null) message="Unknown Error";
	    	
	    	// Kept only if adding the error fields throws.
	    	String res="{'errorId':-1000,'message':'parse failed'}";
	    	try{
		    	jResult.put("errorId", statusCode);
		    	jResult.put("message", message);
		    	res=jResult.toString();
	    	}catch (JSONException e) {
	        	e.printStackTrace();
	    	}
	    	plugin.sendEvent("REVEAL_ACHIEVEMENT_FAILED",res);
		}

	}

    final GamesPlugin plugin;
}

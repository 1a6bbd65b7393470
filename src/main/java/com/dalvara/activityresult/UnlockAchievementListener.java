/*
 * Turns the reply to an achievement unlock into UNLOCK_ACHIEVEMENT_SUCCEEDED or
 * UNLOCK_ACHIEVEMENT_FAILED, carrying the reported achievementId and the requestId. A failure also
 * adds the status code and its message.
 */
package com.dalvara.activityresult;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

import org.json.JSONException;
import org.json.JSONObject;

final class UnlockAchievementListener implements OnAchievementUpdatedListener {
	private final int requestId;

	UnlockAchievementListener(GamesPlugin plg,int reqId){
		plugin=plg;
		requestId=reqId;
	}
	
	@Override
	public final void onAchievementUpdated(int statusCode, String achievementId) {
		JSONObject jResult=new JSONObject();
		// This is the id reported in the reply; a null id becomes "".
		JsonUtil.putString(jResult,"achievementId", achievementId);
		JsonUtil.putObject(jResult,"requestId", requestId);
		if(statusCode==GamesClient.STATUS_OK){
			plugin.sendEvent("UNLOCK_ACHIEVEMENT_SUCCEEDED",jResult);
		} else{
			/* failed*/
	    	String message = GamesPlugin.ERROR_MESSAGES.get(statusCode);
	    	// Codes absent from the map still get a message.
	    	if(message==null) message="Unknown Error";
	    	
	    	// Sent unchanged only if putting errorId or message throws.
	    	String res="{'errorId':-1000,'message':'parse failed'}";
	    	try{
		    	jResult.put("errorId", statusCode);
		    	jResult.put("message", message);
		    	res=jResult.toString();
	    	}catch (JSONException e) {
	        	e.printStackTrace();
	    	}
	    	plugin.sendEvent("UNLOCK_ACHIEVEMENT_FAILED",res);
		}

	}

    final GamesPlugin plugin;
}

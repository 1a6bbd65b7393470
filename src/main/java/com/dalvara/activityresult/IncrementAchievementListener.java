/*
 * Turns the reply to an achievement increment into INCREMENT_ACHIEVEMENT_SUCCEEDED or
 * INCREMENT_ACHIEVEMENT_FAILED. Both payloads carry the achievement id, the requested numSteps and
 * the requestId. A failure also adds the status code and its message.
 */
package com.dalvara.activityresult;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

import org.json.JSONException;
import org.json.JSONObject;

final class IncrementAchievementListener implements OnAchievementUpdatedListener {
	private final int numSteps;
	private final int requestId;

	IncrementAchievementListener(GamesPlugin plg,int pNumSteps,int reqId){
		plugin=plg;
		numSteps=pNumSteps;
		requestId=reqId;
	}
	
	@Override
	public final void onAchievementUpdated(int statusCode, String achievementId) {
		JSONObject jResult=new JSONObject();
		JsonUtil.putString(jResult,"achievementId", achievementId);
		// This is the step count that was requested, not the achievement's new progress, which
		// this reply does not provide.
		JsonUtil.putObject(jResult,"numSteps", numSteps);
		JsonUtil.putObject(jResult,"requestId", requestId);
		if(statusCode==GamesClient.STATUS_OK){
			plugin.sendEvent("INCREMENT_ACHIEVEMENT_SUCCEEDED",jResult);
		} else{
			/* failed*/
	    	String message = GamesPlugin.ERROR_MESSAGES.get(statusCode);
	    	// Codes absent from the map still produce a message.
	    	if(message==null) message="Unknown Error";
	    	
	    	// Kept only if putting errorId or message throws; otherwise replaced by the built
	    	// object's text.
	    	String res="{'errorId':-1000,'message':'parse failed'}";
	    	try{
		    	jResult.put("errorId", statusCode);
		    	jResult.put("message", message);
		    	res=jResult.toString();
	    	}catch (JSONException e) {
	        	e.printStackTrace();
	    	}
	    	plugin.sendEvent("INCREMENT_ACHIEVEMENT_FAILED",res);
		}

	}

    final GamesPlugin plugin;
}

/*
 * Turns the reply to an achievements load into one event for the plugin. On success, each
 * achievement in the buffer becomes a JSON object in an "achievements" array, sent as
 * LOAD_ACHIEVEMENTS_SUCCEEDED. On any other status, the status code and its text from
 * GamesPlugin.ERROR_MESSAGES are sent as LOAD_ACHIEVEMENTS_FAILED. The requestId given at
 * construction goes into either payload, so the receiver can pair the reply with the call that
 * started it.
 */
package com.dalvara.activityresult;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AchievementsLoadedListener implements OnAchievementsLoadedListener{
	private final int requestId;

	AchievementsLoadedListener(GamesPlugin plg,int reqId){
		plugin=plg;
		requestId=reqId;
	}
	@Override
	public final void onAchievementsLoaded(int statusCode,
			AchievementBuffer buffer) {
		JSONObject jResult=new JSONObject();
			JsonUtil.putObject(jResult,"requestId", requestId);
			if(statusCode==GamesClient.STATUS_OK){
				JSONArray achievements=new JSONArray();
	        	for(Achievement ach : buffer){
	        		JSONObject jsonAch=new JSONObject();
	        		JsonUtil.putString(jsonAch,"achievementId",ach.getAchievementId());
	        		JsonUtil.putString(jsonAch,"description",ach.getDescription());
	        		JsonUtil.putString(jsonAch,"name",ach.getName());
	        		JsonUtil.putObject(jsonAch,"lastUpdated",ach.getLastUpdatedTimestamp());
	        		JsonUtil.putObject(jsonAch,"state",ach.getState());
	        		// Non-incremental achievements report 0 for both step counts, so every entry
	        		// has the same keys. For example, an incremental achievement at 3 of 10 steps
	        		// gives currentSteps 3 and totalSteps 10, while a standard one gives 0 and 0.
	        		int currentSteps=0;
	        		int totalSteps=0;
	        		int type=ach.getType();
	        		if(type==Achievement.TYPE_INCREMENTAL){
	        			totalSteps=ach.getTotalSteps();
	        			currentSteps=ach.getCurrentSteps();
	        		}
	        		JsonUtil.putObject(jsonAch,"currentSteps",currentSteps);
	        		JsonUtil.putObject(jsonAch,"totalSteps",totalSteps);
	        		JsonUtil.putObject(jsonAch,"type",type);
	        		
	        		achievements.put(jsonAch);
	        	}
	        	JsonUtil.putObject(jResult,"achievements", achievements);
				plugin.sendEvent("LOAD_ACHIEVEMENTS_SUCCEEDED",jResult);
			} else{
				/* failed*/
		    	String message = GamesPlugin.ERROR_MESSAGES.get(statusCode);
		    	// A status code that has no entry in the map still gets a message instead of null.
		    	if(message==null) message="Unknown Error";
		    	
		    	// This preset text is sent only if adding errorId or message throws; otherwise it
		    	// is replaced by the built object's text.
		    	String res="{'errorId':-1000,'message':'parse failed'}";
		    	try{
			    	jResult.put("errorId", statusCode);
			    	jResult.put("message", message);
			    	res=jResult.toString();
		    	}catch (JSONException e) {
		        	e.printStackTrace();
		    	}
		    	plugin.sendEvent("LOAD_ACHIEVEMENTS_FAILED",res);
			}
			// The buffer is closed on both branches, after its entries have been copied into JSON.
			buffer.close();
	}

    final GamesPlugin plugin;
}

/*
 * Helpers that put values into org.json objects without letting an exception escape, plus
 * converters that flatten a leaderboard or a leaderboard score into a JSON object through those
 * helpers. A failed put is logged with its key, and that key is left out.
 */
package com.dalvara.activityresult;

import android.util.Log;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
	private static final String LOG_TAG = "[MMGGGPlugin]";

	public static void putString(JSONObject jobj, String key, String val){
		try {
			// A null string is written as "", so the key is present even when the value is
			// missing; for example, a null display name yields "name": "".
			jobj.put(key, (val!=null ? val : ""));
		} catch (Exception e) {
			Log.e(LOG_TAG,"Parse error encoding data '"+key+"':");
			e.printStackTrace();
		}
	}
	
	public static void putObject(JSONObject jobj, String key, Object val){
		try {
			// putOpt skips a null value, so unlike putString the key is simply absent.
			jobj.putOpt(key, val);
		} catch (JSONException e) {
			Log.e(LOG_TAG,"Parse error encoding data '"+key+"':");
			e.printStackTrace();
		}
	}
	
	/** turns a leaderboard into a JSON object. Assuming that lead.isDataValid()*/
	public static JSONObject leaderboardToJson(Leaderboard lead){
		JSONObject ret=new JSONObject();
		putString(ret,"name",lead.getDisplayName());
		putString(ret,"leaderboardId",lead.getLeaderboardId());
		// scoreOrder is stored as the boxed number the library returns.
		putObject(ret,"scoreOrder",lead.getScoreOrder());
		return ret;
	}
	
	public static JSONObject scoreToJson(LeaderboardScore score){
		JSONObject ret=new JSONObject();
		putString(ret,"displayRank",score.getDisplayRank());
		putString(ret,"displayScore",score.getDisplayScore());
		// rank and score are the raw numbers; displayRank and displayScore above hold the
		// formatted text.
		putObject(ret,"rank",score.getRank());
		putObject(ret,"score",score.getRawScore());
		putString(ret,"playerName",score.getScoreHolderDisplayName());
		putString(ret,"playerId",score.getScoreHolder().getPlayerId());
		putObject(ret,"timestamp",score.getTimestampMillis());		
		return ret;
	}
}

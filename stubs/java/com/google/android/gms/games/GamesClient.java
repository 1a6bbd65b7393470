// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The games server's client. Its catalogue is catalogue.json beside this class; the player's
 * progress is put into the catalogue's entries in memory. Answers reach the listener before the
 * call returns.
 */
public final class GamesClient {
	private static final String ACCOUNT_TYPE = "com.google";
	private static final String GAMES = "com.google.android.gms.games.";
	public static final int STATUS_OK = 0;
	private static final int STATUS_INTERNAL_ERROR = 1;
	private static final int STATUS_ACHIEVEMENT_UNLOCK_FAILURE = 3000;
	private static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
	private static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;
	private static final int STATUS_ACHIEVEMENT_UNLOCKED = 3003;

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private final Map<String, JSONObject> achievements = new LinkedHashMap<>();
	private final Map<String, JSONObject> leaderboards = new LinkedHashMap<>();
	/** the signed-in account, null when not connected. */
	private Account account;

	private GamesClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
		try (InputStream in = GamesClient.class.getResourceAsStream("catalogue.json")) {
			JSONObject catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			index(catalogue.getJSONArray("achievements"), achievements);
			index(catalogue.getJSONArray("leaderboards"), leaderboards);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("The games catalogue cannot be read.", e);
		}
	}

	public static final class Builder {
		private final Context context;
		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public GamesClient create() {
			return new GamesClient(context, callbacks, failedListener);
		}
	}

	/** needs Play services on the device, then signs in as its first Google account. */
	public void connect() {
		try {
			// This checks only that the package exists, so SERVICE_VERSION_UPDATE_REQUIRED and
			// SERVICE_DISABLED are never reported here, unlike Play services, whose client also
			// fails for an outdated or disabled service.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
		} catch (PackageManager.NameNotFoundException e) {
			failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
			return;
		}
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0) {
			Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE},
					null, null, null, null);
			failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
					PendingIntent.getActivity(context, 0, chooser, PendingIntent.FLAG_IMMUTABLE)));
			return;
		}
		account = accounts[0];
		callbacks.onConnected(null);
	}

	public void disconnect() {
		account = null;
	}

	public boolean isConnected() {
		return account != null;
	}

	public String getCurrentAccountName() {
		return connectedAccount().name;
	}

	/** the account name is the player's id, its part before '@' the display name. */
	public Player getCurrentPlayer() {
		String name = connectedAccount().name;
		return new Player(name, name.split("@")[0]);
	}

	public String getCurrentPlayerId() {
		return getCurrentPlayer().getPlayerId();
	}

	public void loadAchievements(OnAchievementsLoadedListener listener) {
		connectedAccount();
		List<Achievement> list = new ArrayList<>();
		for (JSONObject entry : achievements.values()) {
			list.add(new Achievement(entry.optString("id"), entry.optString("name"), entry.optString("description"),
					entry.optInt("type"), entry.optInt("state"), entry.optInt("currentSteps"),
					entry.optInt("totalSteps"), entry.optLong("lastUpdated")));
		}
		listener.onAchievementsLoaded(STATUS_OK, new AchievementBuffer(list));
	}

	public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String id) {
		JSONObject entry = achievement(id);
		int status = STATUS_OK;
		if (entry == null) status = STATUS_ACHIEVEMENT_UNKNOWN;
		else if (entry.optInt("type") == Achievement.TYPE_INCREMENTAL) status = STATUS_ACHIEVEMENT_UNLOCK_FAILURE;
		else update(entry, "state", Achievement.STATE_UNLOCKED);
		listener.onAchievementUpdated(status, id);
	}

	public void revealAchievementImmediate(OnAchievementUpdatedListener listener, String id) {
		JSONObject entry = achievement(id);
		if (entry != null && entry.optInt("state") == Achievement.STATE_HIDDEN) {
			update(entry, "state", Achievement.STATE_REVEALED);
		}
		listener.onAchievementUpdated(entry == null ? STATUS_ACHIEVEMENT_UNKNOWN : STATUS_OK, id);
	}

	/** the steps grow up to the total, which unlocks the achievement. */
	public void incrementAchievementImmediate(OnAchievementUpdatedListener listener, String id, int numSteps) {
		JSONObject entry = achievement(id);
		int status = STATUS_OK;
		if (entry == null) status = STATUS_ACHIEVEMENT_UNKNOWN;
		else if (entry.optInt("type") != Achievement.TYPE_INCREMENTAL) status = STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
		else {
			int total = entry.optInt("totalSteps");
			int steps = Math.min(total, entry.optInt("currentSteps") + numSteps);
			update(entry, "currentSteps", steps);
			if (steps == total) {
				update(entry, "state", Achievement.STATE_UNLOCKED);
				status = STATUS_ACHIEVEMENT_UNLOCKED;
			}
		}
		listener.onAchievementUpdated(status, id);
	}

	/** the player keeps the better of the old and the new score. */
	public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId, long score) {
		JSONObject board = leaderboard(leaderboardId);
		int status = STATUS_INTERNAL_ERROR;
		if (board != null) {
			if (!board.has("playerScore") || compare(board, score, board.optLong("playerScore")) < 0) {
				update(board, "playerScore", score);
			}
			status = STATUS_OK;
		}
		listener.onScoreSubmitted(status, new SubmitScoreResult(status, leaderboardId, getCurrentPlayerId()));
	}

	public void loadLeaderboardMetadata(OnLeaderboardMetadataLoadedListener listener, String leaderboardId) {
		JSONObject board = leaderboard(leaderboardId);
		listener.onLeaderboardMetadataLoaded(board == null ? STATUS_INTERNAL_ERROR : STATUS_OK,
				toBuffer(board == null ? List.of() : List.of(board)));
	}

	public void loadLeaderboardMetadata(OnLeaderboardMetadataLoadedListener listener) {
		connectedAccount();
		listener.onLeaderboardMetadataLoaded(STATUS_OK, toBuffer(leaderboards.values()));
	}

	/** span and collection are taken as all-time and public. */
	public void loadTopScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span,
			int leaderboardCollection, int maxResults, boolean forceReload) {
		// forceReload is ignored here as well, unlike Play services, which uses it to skip its
		// cached scores.
		loadScores(listener, leaderboardId, maxResults, false);
	}

	public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span,
			int leaderboardCollection, int maxResults, boolean forceReload) {
		loadScores(listener, leaderboardId, maxResults, true);
	}

	public Intent getAchievementsIntent() {
		connectedAccount();
		return new Intent(GAMES + "VIEW_ACHIEVEMENTS");
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		connectedAccount();
		return new Intent(GAMES + "VIEW_LEADERBOARD_SCORES").putExtra(GAMES + "LEADERBOARD_ID", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent() {
		connectedAccount();
		return new Intent(GAMES + "VIEW_LEADERBOARDS");
	}

	/** every score ranked best first, then at most maxResults from the top or around the player's own. */
	private void loadScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int maxResults,
			boolean playerCentered) {
		JSONObject board = leaderboard(leaderboardId);
		if (board == null) {
			listener.onLeaderboardScoresLoaded(STATUS_INTERNAL_ERROR, toBuffer(List.of()),
					new LeaderboardScoreBuffer(List.of()));
			return;
		}
		List<LeaderboardScore> scores = new ArrayList<>();
		JSONArray others = board.optJSONArray("scores");
		for (int i = 0; i < others.length(); i++) {
			JSONObject other = others.optJSONObject(i);
			Player holder = new Player(other.optString("playerId"), other.optString("name"));
			scores.add(new LeaderboardScore(0, other.optLong("score"), holder, 0));
		}
		LeaderboardScore own = null;
		if (board.has("playerScore")) {
			own = new LeaderboardScore(0, board.optLong("playerScore"), getCurrentPlayer(), board.optLong("lastUpdated"));
			scores.add(own);
		}
		scores.sort((a, b) -> compare(board, a.getRawScore(), b.getRawScore()));
		int from = 0;
		if (playerCentered) {
			int ownIndex = scores.indexOf(own);
			from = ownIndex < 0 ? scores.size()
					: Math.max(0, Math.min(ownIndex - maxResults / 2, scores.size() - maxResults));
		}
		List<LeaderboardScore> page = new ArrayList<>();
		for (int i = from; i < Math.min(scores.size(), from + maxResults); i++) {
			LeaderboardScore score = scores.get(i);
			page.add(new LeaderboardScore(i + 1, score.getRawScore(), score.getScoreHolder(), score.getTimestampMillis()));
		}
		listener.onLeaderboardScoresLoaded(STATUS_OK, toBuffer(List.of(board)), new LeaderboardScoreBuffer(page));
	}

	private Account connectedAccount() {
		if (account == null) throw new IllegalStateException("GamesClient must be connected.");
		return account;
	}

	/** null when the catalogue has no such achievement. */
	private JSONObject achievement(String id) {
		connectedAccount();
		return achievements.get(id);
	}

	/** null when the catalogue has no such leaderboard. */
	private JSONObject leaderboard(String id) {
		connectedAccount();
		return leaderboards.get(id);
	}

	/** below 0 when score a ranks before score b under the board's order. */
	private static int compare(JSONObject board, long a, long b) {
		return board.optInt("scoreOrder") == Leaderboard.SCORE_ORDER_LARGER_IS_BETTER
				? Long.compare(b, a) : Long.compare(a, b);
	}

	/** sets the player's progress in a catalogue entry, time stamped. */
	private static void update(JSONObject entry, String key, long value) {
		try {
			entry.put(key, value);
			entry.put("lastUpdated", System.currentTimeMillis());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void index(JSONArray entries, Map<String, JSONObject> byId) throws JSONException {
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			byId.put(entry.getString("id"), entry);
		}
	}

	private static LeaderboardBuffer toBuffer(Collection<JSONObject> boards) {
		List<Leaderboard> list = new ArrayList<>();
		for (JSONObject board : boards) {
			list.add(new Leaderboard(board.optString("id"), board.optString("name"), board.optInt("scoreOrder")));
		}
		return new LeaderboardBuffer(list);
	}
}

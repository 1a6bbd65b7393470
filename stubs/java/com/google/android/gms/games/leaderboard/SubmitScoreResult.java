// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.games.leaderboard;

/** What a score submission did; the plugin does not read it. */
public final class SubmitScoreResult {
	private final int statusCode;
	private final String leaderboardId;
	private final String playerId;

	/**
	 * Unlike Play services, this stub has no getters.
	 */
	public SubmitScoreResult(int statusCode, String leaderboardId, String playerId) {
		this.statusCode = statusCode;
		this.leaderboardId = leaderboardId;
		this.playerId = playerId;
	}
}

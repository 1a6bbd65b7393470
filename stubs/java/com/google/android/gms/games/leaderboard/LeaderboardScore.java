// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

import java.text.NumberFormat;

/** One player's score on a leaderboard, at its rank. */
public final class LeaderboardScore {
	private final long rank;
	private final long rawScore;
	private final Player scoreHolder;
	private final long timestampMillis;

	public LeaderboardScore(long rank, long rawScore, Player scoreHolder, long timestampMillis) {
		this.rank = rank;
		this.rawScore = rawScore;
		this.scoreHolder = scoreHolder;
		this.timestampMillis = timestampMillis;
	}

	public long getRank() {
		return rank;
	}

	public String getDisplayRank() {
		return String.valueOf(rank);
	}

	public long getRawScore() {
		return rawScore;
	}

	/** the score with its digits grouped. */
	public String getDisplayScore() {
		// This only groups digits by locale, whereas Play services returns a score formatted by
		// the server.
		return NumberFormat.getIntegerInstance().format(rawScore);
	}

	public Player getScoreHolder() {
		return scoreHolder;
	}

	public String getScoreHolderDisplayName() {
		return scoreHolder.getDisplayName();
	}

	public long getTimestampMillis() {
		return timestampMillis;
	}
}

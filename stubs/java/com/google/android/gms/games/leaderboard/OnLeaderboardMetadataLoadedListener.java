// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardMetadataLoadedListener {
	void onLeaderboardMetadataLoaded(int statusCode, LeaderboardBuffer buffer);
}

// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener {
	void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}

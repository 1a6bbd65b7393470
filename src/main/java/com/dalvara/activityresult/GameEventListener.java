package com.dalvara.activityresult;

/**
 * Told by GamesClientWrapper how a sign-in attempt ended.
 */
interface GameEventListener {
	void onSignInSucceeded();

	/**
	 * Also sent when the user turns down the sign-in resolution.
	 */
	void onAutoSignInFailed();
}

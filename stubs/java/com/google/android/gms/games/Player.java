// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.games;

public final class Player {
	private final String playerId;
	private final String displayName;

	/**
	 * Player is an interface in Play services.
	 */
	public Player(String playerId, String displayName) {
		this.playerId = playerId;
		this.displayName = displayName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}
}

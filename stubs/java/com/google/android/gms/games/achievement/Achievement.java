// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.games.achievement;

/** One achievement with the player's progress in it. */
public final class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;

	private final String achievementId;
	private final String name;
	private final String description;
	private final int type;
	private final int state;
	private final int currentSteps;
	private final int totalSteps;
	private final long lastUpdatedTimestamp;

	public Achievement(String achievementId, String name, String description, int type, int state,
			int currentSteps, int totalSteps, long lastUpdatedTimestamp) {
		this.achievementId = achievementId;
		this.name = name;
		this.description = description;
		this.type = type;
		this.state = state;
		this.currentSteps = currentSteps;
		this.totalSteps = totalSteps;
		this.lastUpdatedTimestamp = lastUpdatedTimestamp;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	/**
	 * Returns the stored count for any type in this stub, whereas Play services throws
	 * IllegalStateException from this and getTotalSteps unless the type is TYPE_INCREMENTAL.
	 */
	public int getCurrentSteps() {
		return currentSteps;
	}

	public int getTotalSteps() {
		return totalSteps;
	}

	public long getLastUpdatedTimestamp() {
		return lastUpdatedTimestamp;
	}
}

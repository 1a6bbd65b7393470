/*
 * Drives GamesPlugin through a TestHost activity under Robolectric and checks each call by the
 * code and JSON data of the events the host records. Each test prepares the device itself (the
 * Play services package, a Google account and its token), because the client checks them when it
 * connects. signedIn() is the usual start. Activity results are injected with callOnActivityResult
 * and reach the plugin through the host's proxy callback. Most assertions read host.last right
 * after a call. The auth-token fetch is the exception: the test waits for it with awaitEvent.
 */
package com.dalvara.activityresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GamesPluginTest {
	/**
	 * setAuthToken stores the token under this exact string, so it has to match the scope used
	 * when the token is read; otherwise the first auth-token case finds no token.
	 */
	private static final String SCOPE="oauth2: https://www.googleapis.com/auth/games";
	/**
	 * GamesClient makes the account name the player id and the part before '@' the player name,
	 * which is why later assertions expect player.one.
	 */
	private static final Account ACCOUNT=new Account("player.one@example.org", "com.google");
	/**
	 * Catalogue ids. In the ranking assertions, high scores sort largest first and fastest-run
	 * times sort smallest first (scoreOrder 0).
	 */
	private static final String HIGH_SCORE="leaderboard_high_score";
	private static final String FASTEST_RUN="leaderboard_fastest_run";

	/**
	 * The application's AccountManager, which is where GamesClient.connect looks for accounts.
	 */
	private final AccountManager accounts=AccountManager.get(RuntimeEnvironment.getApplication());
	/**
	 * JUnit makes a new instance for each test, so every test gets its own unstarted activity.
	 */
	private final ActivityController<TestHost> controller=Robolectric.buildActivity(TestHost.class);

	/**
	 * connect only asks the package manager whether this package exists. Without it, sign-in fails
	 * with SERVICE_MISSING, as the first test shows.
	 */
	private static void installPlayServices() {
		PackageInfo info=new PackageInfo();
		info.packageName="com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * connect signs in as the first com.google account. The token set under SCOPE is what the
	 * auth-token calls read back.
	 */
	private void addAccount() {
		accounts.addAccountExplicitly(ACCOUNT, null, null);
		accounts.setAuthToken(ACCOUNT, SCOPE, "token-of-player-one");
	}

	/**
	 * The order matters. Services and account must exist before startClient, and setup() must run
	 * so that onCreate has built the Extension.
	 */
	private TestHost signedIn() {
		installPlayServices();
		addAccount();
		TestHost host=controller.setup().get();
		host.extension.games.startClient();
		return host;
	}

	/**
	 * One flow in three stages: no Play services, then services but no account, then an account.
	 */
	@Test
	public void signInAsksForPlayServicesThenForAnAccount() throws Exception {
		TestHost host=controller.setup().get();
		GamesPlugin games=host.extension.games;

		// Without the package, connect fails with SERVICE_MISSING (1). The plugin shows a dialog
		// and sends SIGN_IN_FAILED with the constant's name as its message.
		games.startClient();
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Get Google Play services", shadowOf(dialog).getTitle().toString());
		assertEquals(1, host.last("SIGN_IN_FAILED").getInt("errorId"));
		assertEquals("SERVICE_MISSING", host.last("SIGN_IN_FAILED").getString("message"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted on the main looper, so the market activity has been
		// started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent market=shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.google.android.gms", market.getDataString());

		installPlayServices();
		// Cleared so that the isEmpty check below sees only what the second attempt sends.
		host.clear();
		games.startClient();
		// With no account, connect's failure carries the account chooser as its resolution, and
		// the wrapper starts it under RC_RESOLVE, 9001.
		ShadowActivity.IntentSenderRequest chooser=shadowOf(host).getLastIntentSenderRequest();
		assertEquals(9001, chooser.requestCode);
		shadowOf(host).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
		// A declined resolution goes to onAutoSignInFailed, and the test expects that to send no
		// event at all.
		assertTrue(host.codes.isEmpty());
		assertFalse(games.isSignedIn());

		addAccount();
		// RESULT_OK under 9001 makes the wrapper connect again, and this time the account is
		// found.
		shadowOf(host).callOnActivityResult(9001, Activity.RESULT_OK, null);
		assertTrue(host.codes.contains("SIGN_IN_SUCCEEDED"));
		assertTrue(games.isSignedIn());
		assertEquals("player.one@example.org", games.getCurrentPlayerId2());
		assertEquals("player.one", games.getCurrentPlayerName());
	}

	/**
	 * After stopClient the player id reads as an empty string rather than throwing.
	 */
	@Test
	public void stopClientSignsOut() {
		GamesPlugin games=signedIn().extension.games;
		games.stopClient();
		assertFalse(games.isSignedIn());
		assertEquals("", games.getCurrentPlayerId2());
	}

	/**
	 * Four cases in a row: a token on the device, a token the user must still grant, no account,
	 * and a stopped client.
	 */
	@Test
	public void authTokenComesFromTheDeviceOrOneFailure() throws Exception {
		TestHost host=signedIn();
		GamesPlugin games=host.extension.games;
		games.fetchAuthTokenAsync();
		host.awaitEvent("LOAD_AUTH_TOKEN_SUCCEEDED");
		assertEquals("token-of-player-one", host.last("LOAD_AUTH_TOKEN_SUCCEEDED").getString("token"));

		host.clear();
		accounts.invalidateAuthToken("com.google", "token-of-player-one");
		// With an authenticator registered, the lookup returns a result without a token, so
		// getToken throws UserRecoverableAuthException instead of failing outright.
		shadowOf(accounts).addAuthenticator("com.google");
		assertNull(games.loadAuthToken());
		// On the recoverable failure the plugin starts the exception's intent under request code
		// 9003. loadAuthToken itself returns null.
		assertEquals(9003, shadowOf(host).getNextStartedActivityForResult().requestCode);
		assertEquals(2001, host.last("LOAD_AUTH_TOKEN_FAILED").getInt("errorId"));
		// Exactly one event, so the failure is reported once and not twice.
		assertEquals(1, host.codes.size());

		host.clear();
		// Without the account, getToken throws GoogleAuthException, which gives the same 2001.
		accounts.removeAccountExplicitly(ACCOUNT);
		assertNull(games.loadAuthToken());
		assertEquals(2001, host.last("LOAD_AUTH_TOKEN_FAILED").getInt("errorId"));
		assertEquals(1, host.codes.size());

		games.stopClient();
		// Once the client is stopped, the failure is 404.
		assertNull(games.loadAuthToken());
		assertEquals(404, host.last("LOAD_AUTH_TOKEN_FAILED").getInt("errorId"));
	}

	/**
	 * The catalogue order is first_level, collector, secret_room. The LinkedHashMap in GamesClient
	 * keeps that order, and the list indexes below rely on it.
	 */
	@Test
	public void achievementsUnlockRevealAndIncrement() throws Exception {
		TestHost host=signedIn();
		GamesPlugin games=host.extension.games;

		// collector is incremental with 10 total steps, so 0+3 gives 3 of 10. The event carries
		// the steps asked for.
		games.incrementAchievement("achievement_collector", 3, 1);
		assertEquals(3, host.last("INCREMENT_ACHIEVEMENT_SUCCEEDED").getInt("numSteps"));
		games.revealAchievement("achievement_secret_room", 2);
		assertEquals(2, host.last("REVEAL_ACHIEVEMENT_SUCCEEDED").getInt("requestId"));
		games.loadAchievements2(3);
		JSONObject loaded=host.last("LOAD_ACHIEVEMENTS_SUCCEEDED");
		assertEquals(3, loaded.getInt("requestId"));
		JSONArray list=loaded.getJSONArray("achievements");
		assertEquals(3, list.length());
		// first_level is not incremental, so its totalSteps reads 0.
		assertEquals(0, list.getJSONObject(0).getInt("totalSteps"));
		assertEquals(3, list.getJSONObject(1).getInt("currentSteps"));
		assertEquals(10, list.getJSONObject(1).getInt("totalSteps"));
		// After the reveal, secret_room's state is 1, the revealed state.
		assertEquals(1, list.getJSONObject(2).getInt("state"));

		games.unlockAchievement("achievement_first_level", 4);
		assertEquals("achievement_first_level", host.last("UNLOCK_ACHIEVEMENT_SUCCEEDED").getString("achievementId"));
		// An incremental achievement cannot be unlocked directly, giving status 3000. An unknown
		// id gives 3001.
		games.unlockAchievement("achievement_collector", 5);
		assertEquals(3000, host.last("UNLOCK_ACHIEVEMENT_FAILED").getInt("errorId"));
		games.unlockAchievement("no_such_achievement", 6);
		assertEquals(3001, host.last("UNLOCK_ACHIEVEMENT_FAILED").getInt("errorId"));
		assertEquals(6, host.last("UNLOCK_ACHIEVEMENT_FAILED").getInt("requestId"));

		// Incrementing a standard achievement gives 3002.
		games.incrementAchievement("achievement_first_level", 1, 7);
		assertEquals(3002, host.last("INCREMENT_ACHIEVEMENT_FAILED").getInt("errorId"));
		// min(10, 3+20) is 10, which reaches the total and unlocks collector. The status is 3003,
		// and the plugin reports it as a failure carrying its ERROR_MESSAGES text.
		games.incrementAchievement("achievement_collector", 20, 8);
		JSONObject reached=host.last("INCREMENT_ACHIEVEMENT_FAILED");
		assertEquals(3003, reached.getInt("errorId"));
		assertEquals(GamesPlugin.ERROR_MESSAGES.get(3003), reached.getString("message"));
		games.loadAchievements2(9);
		// collector now has state 0, the unlocked state.
		assertEquals(0, host.last("LOAD_ACHIEVEMENTS_SUCCEEDED").getJSONArray("achievements").getJSONObject(1).getInt("state"));
	}

	@Test
	public void leaderboardsRankScoresUnderTheirOrder() throws Exception {
		TestHost host=signedIn();
		GamesPlugin games=host.extension.games;

		// The first score on a board is always kept. Later ones replace it only if they rank
		// better.
		games.submitScore(HIGH_SCORE, 1000, 1);
		JSONObject submitted=host.last("SUBMIT_SCORE_SUCCEEDED");
		assertEquals(1000, submitted.getInt("score"));
		assertEquals(1, submitted.getInt("requestId"));
		games.submitScore(FASTEST_RUN, 50000, 2);

		games.loadLeaderboard(FASTEST_RUN, 3);
		JSONObject one=host.last("LOAD_LEADERBOARD_METADATA_SUCCEEDED");
		assertEquals(FASTEST_RUN, one.getString("leaderboardId"));
		assertEquals(0, one.getJSONArray("leaderboards").getJSONObject(0).getInt("scoreOrder"));
		// This call passes no id, so the event has no leaderboardId and lists both catalogue
		// boards.
		games.loadLeaderboardMetadata2(4);
		JSONObject all=host.last("LOAD_LEADERBOARD_METADATA_SUCCEEDED");
		assertFalse(all.has("leaderboardId"));
		assertEquals(4, all.getInt("requestId"));
		assertEquals(2, all.getJSONArray("leaderboards").length());

		// Top two of the high-score board: a 1500 from the catalogue ranks first and the player's
		// 1000 second, so any other catalogue score there is below 1000.
		games.loadTopScores2(HIGH_SCORE, 2, 0, 2, false, 5);
		JSONArray high=host.last("LOAD_SCORES_SUCCEEDED").getJSONArray("scores");
		assertEquals(2, high.length());
		assertEquals(1500, high.getJSONObject(0).getLong("score"));
		assertEquals("player.one", high.getJSONObject(1).getString("playerName"));
		assertEquals(2, high.getJSONObject(1).getInt("rank"));

		// Smaller is better here, so the player's 50000 sits between 45000 and 61000.
		games.loadTopScores2(FASTEST_RUN, 2, 0, 3, false, 6);
		JSONArray fastest=host.last("LOAD_SCORES_SUCCEEDED").getJSONArray("scores");
		assertEquals(45000, fastest.getJSONObject(0).getLong("score"));
		assertEquals("50,000", fastest.getJSONObject(1).getString("displayScore"));
		assertEquals(61000, fastest.getJSONObject(2).getLong("score"));

		// With maxResults 1 and the player's score at index 1, from = max(0, min(1-0, size-1)) =
		// 1. The page is therefore only the player's score, with rank 1+1 = 2.
		games.loadPlayerCenteredScores2(HIGH_SCORE, 2, 0, 1, false, 7);
		JSONObject centred=host.last("LOAD_SCORES_SUCCEEDED");
		assertEquals(7, centred.getInt("requestId"));
		assertEquals("player.one@example.org", centred.getJSONArray("scores").getJSONObject(0).getString("playerId"));
		assertEquals("2", centred.getJSONArray("scores").getJSONObject(0).getString("displayRank"));
	}

	/**
	 * Each view is started under its own request code, and only that code's result sends the
	 * dismissed event.
	 */
	@Test
	public void viewsSendDismissedForTheirOwnRequestCode() {
		TestHost host=signedIn();
		GamesPlugin games=host.extension.games;
		host.clear();

		games.showAchievements();
		assertDismissed(host, 145145234, "VIEW_ACHIEVEMENTS", "ACHIEVEMENTS_VIEW_DISMISSED");
		games.showLeaderboard(HIGH_SCORE);
		assertDismissed(host, 145145235, "VIEW_LEADERBOARD_SCORES", "LEADERBOARD_VIEW_DISMISSED");
		games.showAllLeaderboards();
		assertDismissed(host, 145145236, "VIEW_LEADERBOARDS", "ALL_LEADERBOARDS_VIEW_DISMISSED");
		// A request code the plugin did not use sends nothing, so the count stays at the three
		// dismissals.
		shadowOf(host).callOnActivityResult(1234, Activity.RESULT_OK, null);
		assertEquals(3, host.codes.size());
	}

	/** the view was started for its request code, and the host's result for that code sends code. */
	private static void assertDismissed(TestHost host, int requestCode, String view, String code) {
		ShadowActivity.IntentForResult started=shadowOf(host).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals("com.google.android.gms.games."+view, started.intent.getAction());
		// RESULT_CANCELED still counts as the view being closed.
		shadowOf(host).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(code, host.codes.get(host.codes.size()-1));
	}

	@Test
	public void stoppingTheHostDisconnects() {
		GamesPlugin games=signedIn().extension.games;
		// TestHost forwards only onStop to the container, and the test expects that alone to
		// disconnect the client.
		controller.pause().stop();
		assertFalse(games.isSignedIn());
	}

	@Test
	public void statusMissingFromErrorMessagesIsUnknownError() throws Exception {
		TestHost host=signedIn();
		// Builds the listener directly with status 9999, which ERROR_MESSAGES lacks. The null
		// result is passed because the failure path is what is tested.
		new SubmitScoreListener(host.extension.games, HIGH_SCORE, 10, 1).onScoreSubmitted(9999, null);
		assertEquals("Unknown Error", host.last("SUBMIT_SCORE_FAILED").getString("message"));
	}
}

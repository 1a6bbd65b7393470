/*
 * Walks a game's activity through one signed-in session on a Robolectric device and prints each
 * event the plugin sends. The device is prepared before the activity exists, because startClient
 * checks for Play services and an account the moment it is called. The session then calls each
 * plugin method once with its own request id. It waits on a latch for the auth-token event, which
 * arrives from another thread. It ends by closing the achievements view, signing out and running
 * the activity down to destroy.
 */
package com.dalvara.activityresult.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.dalvara.activityresult.Extension;
import com.dalvara.activityresult.GamesPlugin;
import com.dalvara.activityresult.PluginContainer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * An example host: a game's activity that loads the plugin and prints each event as "CODE data",
 * then one session through the plugin's calls. Run: mvn -q -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	/** the host's own callback type for activity results. */
	public interface ActivityResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Counted down once by the first auth-token event, success or failure. Static, since PRINTER
	 * reaches it.
	 */
	private static final CountDownLatch tokenEvent=new CountDownLatch(1);

	/**
	 * Static because Robolectric creates GameActivity from its class, so the activity cannot be
	 * handed a listener. onCreate picks this one up instead.
	 */
	private static final PluginContainer.EventListener PRINTER=new PluginContainer.EventListener() {
		@Override
		public void onEvent(String code, String data) {
			System.out.println(code+" "+data);
			// startsWith matches both LOAD_AUTH_TOKEN_SUCCEEDED and LOAD_AUTH_TOKEN_FAILED, so the
			// wait ends either way.
			if(code.startsWith("LOAD_AUTH_TOKEN")) tokenEvent.countDown();
		}
	};

	/** the game's activity: passes its lifecycle and activity results to the plugin. */
	public static class GameActivity extends Activity {
		Extension extension;
		private ActivityResultCallback callback;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			extension=new Extension(this, PRINTER);
			// The returned proxy implements the interface and passes requestCode and resultCode on
			// to the plugin.
			callback=(ActivityResultCallback) extension.createActivityResultCallback(ActivityResultCallback.class);
		}

		@Override
		protected void onStart() { super.onStart(); extension.container.onStarted(); }

		@Override
		protected void onRestart() { super.onRestart(); extension.container.onRestarted(); }

		@Override
		protected void onResume() { super.onResume(); extension.container.onResumed(); }

		@Override
		protected void onPause() { super.onPause(); extension.container.onPaused(); }

		@Override
		protected void onStop() { super.onStop(); extension.container.onStopped(); }

		@Override
		protected void onDestroy() { super.onDestroy(); extension.container.onDestroyed(); }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Every result goes to the plugin, which ignores request codes it did not start.
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Test
	public void session() throws InterruptedException {
		// the device: Play services, and one Google account with a token for the plugin's scope
		Context device=RuntimeEnvironment.getApplication();
		// connect only checks that this package is installed.
		PackageInfo playServices=new PackageInfo();
		playServices.packageName="com.google.android.gms";
		shadowOf(device.getPackageManager()).installPackage(playServices);
		Account account=new Account("player.one@example.org", "com.google");
		AccountManager accounts=AccountManager.get(device);
		accounts.addAccountExplicitly(account, null, null);
		// The token is stored under the scope the auth-token fetch reads, so the fetch succeeds.
		accounts.setAuthToken(account, "oauth2: https://www.googleapis.com/auth/games", "example-token");

		// setup() runs create, start and resume, so the Extension exists and the container has had
		// onStarted and onResumed.
		ActivityController<GameActivity> controller=Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game=controller.get();
		GamesPlugin games=game.extension.games;

		// Connects at once, since both Play services and the account already exist.
		games.startClient();
		System.out.println("player "+games.getCurrentPlayerId2()+" "+games.getCurrentPlayerName());
		games.loadAchievements2(1);
		games.unlockAchievement("achievement_first_level", 2);
		games.incrementAchievement("achievement_collector", 4, 3);
		games.revealAchievement("achievement_secret_room", 4);
		games.submitScore("leaderboard_high_score", 1000, 5);
		games.loadLeaderboard("leaderboard_high_score", 6);
		games.loadLeaderboardMetadata2(7);
		games.loadTopScores2("leaderboard_high_score", 2, 0, 10, false, 8);
		games.loadPlayerCenteredScores2("leaderboard_high_score", 2, 0, 3, false, 9);
		games.fetchAuthTokenAsync();
		// The return value is ignored, so after ten seconds the session goes on even if no token
		// event came.
		tokenEvent.await(10, TimeUnit.SECONDS);

		games.showAchievements();
		// the user closes the achievements view
		int requestCode=shadowOf(game).getNextStartedActivityForResult().requestCode;
		shadowOf(game).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
		games.stopClient();
		// Stopping reaches the container's onStopped, and destroy reaches its onDestroyed.
		controller.pause().stop().destroy();
	}
}

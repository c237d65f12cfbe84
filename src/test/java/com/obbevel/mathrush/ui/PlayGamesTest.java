/*
 * Tests Play games sign-in and what is sent to the service. Each sign-in opens a screen that
 * answerScreen completes with a result code and an Intent holding the account name. games() shows
 * what reached the service, and prefs() holds the app's own state. Scores and achievement progress
 * earned while signed out wait in prefs and are sent at the next sign-in; after that, the stored
 * record reads -1 and the waiting game count 0.
 */
package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.GameDataManager.MODE;
import com.obbevel.mathrush.managers.GooglePlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Play games sign-in, leaderboards, achievements and the queue of scores and achievements. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	/**
	 * Action of the intent that opens the sign-in screen; it is the first screen started on every
	 * path that must sign in.
	 */
	private static final String SIGN_IN = "com.google.android.gms.games.SIGN_IN";

	/** What the Play games stand-in was sent: score_<board>, unlocked_<id>, steps_<id>. */
	private static SharedPreferences games() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.games", Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Result data for the sign-in screen, carrying only the account name under
	 * AccountManager.KEY_ACCOUNT_NAME.
	 */
	private static Intent account(String pName) {
		return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, pName);
	}

	@Test
	public void signInTakesTheAccountNameOnlyTheFirstTimeAndIsRememberedAtTheNextLaunch() {
		prefs().edit().putInt("PLAYED_GAMES", 22).commit();
		GameDriver game = AccountTest.launchToAccount();
		game.tap("mGooglePlusButtonSprite");
		// A cancelled sign-in leaves the player signed out with the default name Player, and the
		// sign-in button stays visible.
		assertEquals(SIGN_IN, game.answerScreen(Activity.RESULT_CANCELED, null).intent.getAction());
		assertFalse(GooglePlayManager.getInstance().isLogedIn());
		assertTrue(AccountTest.screen(game).startsWith("Player|"));
		assertTrue(game.entity("mGooglePlusButtonSprite").isVisible());

		game.tap("mGooglePlusButtonSprite");
		// After a successful sign-in the account name replaces the player name, the sign-in button
		// hides, the leaderboard, achievement and share buttons show, and IS_LOGED_IN is saved.
		assertEquals(SIGN_IN, game.answerScreen(Activity.RESULT_OK, account("Jane")).intent.getAction());
		assertTrue(AccountTest.screen(game).startsWith("Jane|"));
		assertFalse(game.entity("mGooglePlusButtonSprite").isVisible());
		assertTrue(game.entity("mGooglePlusRecordSprite").isVisible());
		assertTrue(game.entity("mGooglePlusAchievementSprite").isVisible());
		assertTrue(game.entity("mShareButton").isVisible());
		assertTrue(prefs().getBoolean(GooglePlayManager.IS_LOGED_IN, false));

		// renamed by the player; the next launch signs in without the screen and keeps the name
		game.tap("mEditButtonSprite");
		EditText field = game.activity.findViewById(R.id.playerNameText);
		field.setText("Bob");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The saved flag lets the next launch sign in without opening the screen, and the name set
		// by the player is kept instead of the account's.
		game.controller.pause().stop().destroy();
		GameDriver later = GameDriver.launch();
		assertTrue(later.activity.isSignedIn());
		assertNull(shadowOf(later.activity).getNextStartedActivityForResult());
		assertEquals("Bob", GameDataManager.getInstance().getPlayerName());
	}

	@Test
	public void leaderboardsSignInFirstWhenSignedOutAndThenOpen() {
		// signed in before, but the Play games account is gone: the buttons show, the client is not connected
		prefs().edit().putBoolean(GooglePlayManager.IS_LOGED_IN, true).commit();
		GameDriver game = AccountTest.launchToAccount();
		game.tap("mGooglePlusRecordSprite");
		// While not connected, the leaderboard button opens sign-in first and then, once it
		// succeeds, opens the leaderboards with request code 5001; the second tap opens them
		// directly.
		assertEquals(SIGN_IN, game.answerScreen(Activity.RESULT_OK, account("Jane")).intent.getAction());
		IntentForResult leaderboards = game.answerScreen(Activity.RESULT_CANCELED, null);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", leaderboards.intent.getAction());
		assertEquals(5001, leaderboards.requestCode);

		game.tap("mGooglePlusRecordSprite");
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",
				game.answerScreen(Activity.RESULT_CANCELED, null).intent.getAction());
	}

	@Test
	public void achievementsOpenAtOnceWhenSignedIn() {
		// With an account already stored for the service the app starts signed in, so achievements
		// open with no sign-in screen.
		games().edit().putString("account", "Jane").commit();
		GameDriver game = AccountTest.launchToAccount();
		game.tap("mGooglePlusAchievementSprite");
		IntentForResult achievements = game.answerScreen(Activity.RESULT_CANCELED, null);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
		assertEquals(5001, achievements.requestCode);
	}

	@Test
	public void signedOutGamesWaitUntilSignInFromResultAndSignedInGamesAreSentAtGameOver() {
		// a TIME game at level 0: two right answers, then the mistake that ends it
		GameDriver game = GameDriver.launch();
		game.tap(300, 181);
		game.tap(300, 400);
		for (int i = 0; i < 2; i++) {
			game.answer(true);
			game.idle(0.3);
		}
		game.answer(false);
		game.idle(3);
		// While signed out, the high score waits as TIME_MODE_RECORD with one game counted in
		// GAMES_ACHIEVEMENT_AMOUNT, and nothing reaches the leaderboard.
		long score = GameDataManager.getInstance().getHighScore(MODE.TIME);
		assertEquals(score, prefs().getLong("TIME_MODE_RECORD", -2));
		assertEquals(1, prefs().getInt("GAMES_ACHIEVEMENT_AMOUNT", 0));
		assertFalse(games().contains("score_leaderboard_math_top_scores"));

		// Signing in from Result sends what waited: the score, the first-game unlock, two formula
		// steps for the two right answers and one game step; the stored record then reads -1.
		game.tap("mGooglePlusButton");
		game.answerScreen(Activity.RESULT_OK, account("Jane"));
		assertFalse(game.entity("mGooglePlusButton").isVisible());
		assertTrue(game.entity("mGooglePlusRecordButton").isVisible());
		assertEquals(score, games().getLong("score_leaderboard_math_top_scores", -2));
		assertTrue(games().getBoolean("unlocked_achievement_first_game", false));
		assertEquals(2, games().getInt("steps_achievement_100_formulas", 0));
		assertEquals(1, games().getInt("steps_achievement_100_games", 0));
		assertEquals(-1, prefs().getLong("TIME_MODE_RECORD", -2));

		// Result, EndGame, play again: signed in now, nothing waits
		game.tap("mDoneButton");
		game.tap("mPlayAgainButton");
		game.tap(300, 400);
		game.answer(false);
		game.idle(3);
		// The second game is sent directly at game over: the game steps reach 2, the leaderboard
		// gets this game's score of 0, and nothing waits in prefs.
		assertEquals(2, games().getInt("steps_achievement_100_games", 0));
		assertEquals(0, games().getLong("score_leaderboard_math_top_scores", -2));
		assertEquals(-1, prefs().getLong("TIME_MODE_RECORD", -2));
		assertEquals(0, prefs().getInt("GAMES_ACHIEVEMENT_AMOUNT", -1));
	}

	@Test
	public void theQueueKeepsTheBestScorePerBoardAndDropsAStoredScoreChangedByHand() {
		GameDriver game = GameDriver.launch();
		GooglePlayManager manager = GooglePlayManager.getInstance();
		// For each board the queue keeps the best score: the highest for TIME (50 over 40) and
		// UNLIM (7 over 3), and the lowest time for QUANT_10 (8000 over 9000 and 12000).
		manager.updateLeaderboardsScore(MODE.TIME, 50);
		manager.updateLeaderboardsScore(MODE.TIME, 40);
		manager.updateLeaderboardsScore(MODE.QUANT_10, 9000);
		manager.updateLeaderboardsScore(MODE.QUANT_10, 8000);
		manager.updateLeaderboardsScore(MODE.QUANT_10, 12000);
		manager.updateLeaderboardsScore(MODE.UNLIM, 7);
		manager.updateLeaderboardsScore(MODE.UNLIM, 3);
		manager.updateLeaderboardsScore(MODE.QUANT_50, 5000);
		// a game over ends with the achievements, which store the queue
		manager.updateAchievements(false, 0, 0, 0, 0, 0, 0);
		// The QUANT_50 record is changed after the queue was stored, so that entry is not sent.
		prefs().edit().putLong("QUANT_50_MODE_RECORD", 4000).commit();

		game.controller.pause().stop().destroy();
		game = GameDriver.launch();
		// One idle second lets the sign-in screen start before it is answered.
		manager.signIn(null);
		game.idle(1);
		game.answerScreen(Activity.RESULT_OK, account("Jane"));
		assertEquals(50, games().getLong("score_leaderboard_math_top_scores", -2));
		assertEquals(8000, games().getLong("score_leaderboard_quant_10_top_times", -2));
		assertEquals(7, games().getLong("score_leaderboard_no_limit_top_", -2));
		// No score was queued for QUANT_20, so nothing is sent for that board.
		assertFalse(games().contains("score_leaderboard_quant_20_top_times"));
		assertFalse(games().contains("score_leaderboard_quant_50_top_times"));
	}

	@Test
	public void achievementsUnlockAtTheirThresholdsAndStepsAddUp() {
		games().edit().putString("account", "Jane").commit();
		GameDriver.launch();
		// play times in ms: 5 minutes is 300000, an hour 3600000
		GooglePlayManager.getInstance().updateAchievements(true, 299999, 300000, 3600000, 7.9f, 2, 100);
		// The first call's 299999 ms is one short of 300000, so the five-minute achievement stays
		// locked.
		assertFalse(games().contains("unlocked_achievement_classic_5_mins_play"));
		// The second call adds 3600000, taking the classic time past both five minutes and an
		// hour. A run of 100 unlocks the 10 and 100 in-a-row achievements but not 500 or 1000, and
		// each call adds one step to the game and level achievements.
		GooglePlayManager.getInstance().updateAchievements(false, 3600000, 0, 0, 3, 0, 9);
		for (String unlocked : new String[] { "first_game", "classic_5_mins_play", "classic_1_hour_play",
				"quant_5_min_play", "unlim_5_min_play", "unlim_1_hour_play", "10_correct_formulas_in_a_row",
				"100_correct_formulas_in_a_row" }) {
			assertTrue(unlocked, games().getBoolean("unlocked_achievement_" + unlocked, false));
		}
		for (String locked : new String[] { "quant_1_hour_play", "500_correct_formulas_in_a_row",
				"1000_correct_formulas_in_a_row" }) {
			assertFalse(locked, games().contains("unlocked_achievement_" + locked));
		}
		for (String formulas : new String[] { "100", "1000", "10000" }) {
			assertEquals(10, games().getInt("steps_achievement_" + formulas + "_formulas", 0));
		}
		for (String games : new String[] { "100", "1000" }) {
			assertEquals(2, games().getInt("steps_achievement_" + games + "_games", 0));
		}
		for (String levels : new String[] { "5", "10", "15", "20" }) {
			assertEquals(2, games().getInt("steps_achievement_" + levels + "_level", 0));
		}
	}
}

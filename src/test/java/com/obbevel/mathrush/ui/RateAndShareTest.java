/*
 * Plays a lost TIME game after a preset PLAYED_GAMES count to see what game over opens. After 11
 * games, the 12th asks for a rating unless IS_GAME_RATED is set; after 21, the 22nd asks to share.
 * Yes on either dialog starts an outside activity and marks the game as rated. comeBack checks
 * that the loading overlay is visible on return and hidden two seconds later. The last test uses
 * the share and rate buttons on Start and Account instead.
 */
package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.managers.GameDataManager;

import java.util.List;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/** Rating and sharing, asked on the 12th and 22nd game and offered by buttons; the overlay on return. */
@RunWith(RobolectricTestRunner.class)
public class RateAndShareTest {

	/**
	 * Expected as the data of the rating intent and as the end of the shared text.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.obbevel.mathrush";

	private static GameDriver launchAfter(int pPlayedGames) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("PLAYED_GAMES", pPlayedGames).commit();
		return GameDriver.launch();
	}

	private static float yesNoY() {
		// Yes and No sit on this y in both ask dialogs, with x 180 for No and x 420 for Yes; with
		// a camera height of 800 it is 400 - 400 + 145 = 145.
		return 400 - MainActivity.sCameraHeight / 2 + 145;
	}

	/** The player leaves for the store or the chooser and comes back. */
	private static void comeBack(GameDriver pGame) {
		// Pause followed by resume is what the activity goes through when the player goes to
		// another app and comes back.
		pGame.controller.pause().resume();
		assertEquals(View.VISIBLE, pGame.activity.findViewById(R.id.loading_trans_layout).getVisibility());
		pGame.idle(2);
		assertEquals(View.INVISIBLE, pGame.activity.findViewById(R.id.loading_trans_layout).getVisibility());
	}

	@Test
	public void twelfthGameAsksForRatingAndYesOpensTheStoreThenResult() {
		GameDriver game = launchAfter(11);
		game.loseTimeGame();
		assertEquals("RateUsDialog", game.dialog().toString());
		game.tap(420, yesNoY());
		Intent store = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
		assertTrue(GameDataManager.getInstance().isGameRated(game.activity));
		comeBack(game);
		// After the store visit, game over goes on to Result.
		assertEquals("ResultDialog", game.dialog().toString());
	}

	@Test
	public void twelfthGameOfARatedGameGoesStraightToResult() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("IS_GAME_RATED", true).commit();
		GameDriver game = launchAfter(11);
		game.loseTimeGame();
		assertEquals("ResultDialog", game.dialog().toString());
	}

	@Test
	public void noToRatingShowsResultAndEndGameOffersRating() {
		GameDriver game = launchAfter(11);
		game.loseTimeGame();
		game.tap(180, yesNoY());
		assertEquals("ResultDialog", game.dialog().toString());
		game.back();
		assertEquals("EndGameDialog", game.dialog().toString());
		// On EndGame x 387 is the rate button, and x 437 on the same row is share.
		game.tap(387, game.aboveBanner(61.42f, 30));
		assertEquals(STORE, shadowOf(game.activity).getNextStartedActivity().getDataString());
		assertTrue(GameDataManager.getInstance().isGameRated(game.activity));
		comeBack(game);
		assertEquals("EndGameDialog", game.dialog().toString());
	}

	@Test
	public void twentySecondGameAsksToShareAndYesOpensTheChooserWithRankAndRecord() {
		GameDriver game = launchAfter(21);
		game.loseTimeGame();
		assertEquals("ShareDialog", game.dialog().toString());
		game.tap(420, yesNoY());
		Intent chooser = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The level 0 rank Beginner and a best Classic score of 0 come from a lost game with no
		// points.
		assertEquals("I am Beginner in Math Rush with a best Classic score of 0 points. Can you beat it? " + STORE,
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Try Math Rush!", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Accepting the share also marks the game as rated.
		assertTrue(GameDataManager.getInstance().isGameRated(game.activity));
		comeBack(game);
		assertEquals("ResultDialog", game.dialog().toString());
		game.back();
		game.tap(437, game.aboveBanner(61.42f, 30));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(game.activity).getNextStartedActivity().getAction());
		comeBack(game);
	}

	@Test
	public void afterTwentyTwoGamesStartAndAccountOfferSharingAndRating() {
		GameDriver game = launchAfter(22);
		float row = game.menuRowY();
		game.tap(300, row);
		game.tap(450, row);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(game.activity).getNextStartedActivity().getAction());
		// The share tap is also logged as a ui_action event labelled share for StartDialog.
		List<LogItem> hits = ShadowLog.getLogsForTag("EasyTracker");
		assertEquals("{&cd=StartDialog, &ea=button_press, &ec=ui_action, &el=share, &t=event}",
				hits.get(hits.size() - 1).msg);
		comeBack(game);

		game.tap(200, row);
		// The Account buttons are grouped as the dialog's first child; child x values are measured
		// from the group's left edge, so left plus a child's x gives the tap point for share
		// (child 3) and rate (child 4).
		Entity buttons = (Entity) game.dialog().getChildByIndex(0);
		float left = buttons.getX() - buttons.getWidth() / 2;
		game.tap(left + ((Entity) buttons.getChildByIndex(3)).getX(), buttons.getY());
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(game.activity).getNextStartedActivity().getAction());
		comeBack(game);
		game.tap(left + ((Entity) buttons.getChildByIndex(4)).getX(), buttons.getY());
		assertEquals(STORE, shadowOf(game.activity).getNextStartedActivity().getDataString());
		assertTrue(GameDataManager.getInstance().isGameRated(game.activity));
		comeBack(game);
	}
}

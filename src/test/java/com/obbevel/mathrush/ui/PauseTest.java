/*
 * Tests the Pause dialog of a TIME game. pausedGame launches, taps Play, starts the game, gives
 * one right answer, lets time pass and taps the top-left button. From Pause, each test follows one
 * path: the frozen clock with the sound slider and vibration toggle; restart and menu, each behind
 * a confirm dialog that can return to Pause; and Help with its tips. The dialog's stored settings
 * are read back from the default SharedPreferences.
 */
package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.managers.GameDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From Pause: pause and resume, its sound slider and vibration toggle, restart, menu, help. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {

	/**
	 * These are the default preferences where the dialog stores its settings, so VIBRO can be
	 * preset and SOUND_LEVEL read back.
	 */
	private final SharedPreferences mPrefs = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private GameDriver mGame;

	/** Taps the pause button, or on Pause and the dialogs over it the back button, at the same spot. */
	private void tapTopLeft() {
		// The y depends on sCameraHeight: with a camera height of 800 it is 400 + 400 - 62 = 738.
		mGame.tap(80, 400 + MainActivity.sCameraHeight / 2 - 62);
	}

	/** A TIME game with one right answer, then Pause. */
	private void pausedGame(double pSeconds) {
		mGame = GameDriver.launch();
		mGame.tap(300, 181);
		mGame.tap(300, 400);
		mGame.answer(true);
		mGame.idle(pSeconds);
		tapTopLeft();
	}

	@Test
	public void pauseStopsTheClockSetsSoundAndVibrationAndBackResumes() {
		mPrefs.edit().putBoolean("VIBRO", true).commit();
		// paused in the last five seconds: the pause click takes up the last-seconds sound
		pausedGame(24);
		assertEquals("PauseDialog", mGame.dialog().toString());
		// The score is 5 from the one right answer, and the same text after ten more idle seconds
		// shows that the clock stops while Pause is up.
		assertEquals("[Score: , 5, Time left: , 04.8]", mGame.texts().toString());
		assertTrue(mGame.dialog().getChildByIndex(12).isVisible()); // combo bar, in TIME only
		mGame.idle(10);
		assertEquals("[Score: , 5, Time left: , 04.8]", mGame.texts().toString());

		// 340 minus a quarter of 258 is 275.5, which stores SOUND_LEVEL 25.
		mGame.tap(340 - 258 / 4f, 495); // a quarter along the sound slider
		assertEquals(25, mPrefs.getInt("SOUND_LEVEL", 100));
		TiledSprite vibro = (TiledSprite) mGame.dialog().getChildByIndex(3);
		assertEquals(1, vibro.getCurrentTileIndex());
		// VIBRO was preset to true, so the toggle starts on tile 1; one tap sets tile 0 and writes
		// false.
		mGame.tap(238, 328);
		assertEquals(0, vibro.getCurrentTileIndex());
		assertFalse(mPrefs.getBoolean("VIBRO", true));

		// Here the same spot acts as back and resumes the game; with under five seconds left, five
		// idle seconds end it on Result.
		tapTopLeft();
		assertEquals("GameProcessDialog", mGame.dialog().toString());
		mGame.idle(5);
		assertEquals("ResultDialog", mGame.dialog().toString());
	}

	@Test
	public void restartAsksFirstThenStartsAFreshGameWaitingForATap() {
		pausedGame(1);
		// The Pause buttons share the row given by aboveBanner(61.42f, 28): x 210 restarts, x 301
		// goes to the menu and x 393 opens help.
		mGame.tap(210, mGame.aboveBanner(61.42f, 28));
		assertEquals("ConfirmResetDialog", mGame.dialog().toString());
		assertTrue(mGame.texts().contains(mGame.activity.getString(R.string.restart_description)));
		// In the confirm dialog x 180 returns to Pause and x 420 accepts.
		mGame.tap(180, mGame.aboveBanner(93.5f, 30));
		assertEquals("PauseDialog", mGame.dialog().toString());

		mGame.tap(210, mGame.aboveBanner(61.42f, 28));
		mGame.tap(420, mGame.aboveBanner(93.5f, 30));
		// The new game waits for its first tap, so after five idle seconds the score is still 0
		// and the clock still shows the full 30.0, each text twice.
		mGame.idle(5);
		assertEquals("GameProcessDialog", mGame.dialog().toString());
		assertEquals(Arrays.asList("Score:0", "Score:0", "Time:", "Time:", "30.0", "30.0"), mGame.texts().subList(0, 6));
		assertTrue(mGame.texts().contains(mGame.activity.getString(R.string.click_to_start)));
	}

	@Test
	public void menuAsksFirstThenReturnsToStartWithAnEmptyGame() {
		pausedGame(1);
		mGame.tap(301, mGame.aboveBanner(61.42f, 28));
		assertEquals("ConfirmMenuDialog", mGame.dialog().toString());
		assertTrue(mGame.texts().contains(mGame.activity.getString(R.string.main_confirm)));
		mGame.tap(180, mGame.aboveBanner(93.5f, 30));
		assertEquals("PauseDialog", mGame.dialog().toString());

		mGame.tap(301, mGame.aboveBanner(61.42f, 28));
		mGame.tap(420, mGame.aboveBanner(93.5f, 30));
		assertEquals("StartDialog", mGame.dialog().toString());
		// Going back to the menu also leaves the current score at zero.
		assertEquals(0, GameDataManager.getInstance().getCurrentScore());
	}

	@Test
	public void helpShowsTheFourTipsAndBackReturnsToPause() {
		pausedGame(1);
		mGame.tap(393, mGame.aboveBanner(61.42f, 28));
		assertEquals("HelpDialog", mGame.dialog().toString());
		List<String> tips = new ArrayList<String>();
		for (int tip : new int[] {R.string.help_tip1, R.string.help_tip2, R.string.help_tip3, R.string.help_tip4}) {
			tips.add(mGame.activity.getString(tip));
			tips.add(mGame.activity.getString(tip)); // and its shadow
		}
		assertEquals(tips, mGame.texts());
		tapTopLeft();
		assertEquals("PauseDialog", mGame.dialog().toString());
	}
}

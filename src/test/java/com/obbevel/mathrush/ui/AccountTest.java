/*
 * Drives the Account dialog through GameDriver. One test seeds the default preferences with a
 * returning player's statistics, then compares the whole screen text, the visible buttons and the
 * back key. The other edits the player name through the Android text field and soft keyboard. It
 * then follows the name through a lost TIME game to EndGame, and into the preferences once the
 * activity pauses.
 */
package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.managers.GameDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Account screen and editing the player name. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The texts of the dialog on screen, each once (the shadow copy left out), run together. */
	static String screen(GameDriver pGame) {
		// texts() lists each text twice in a row, so stepping by two keeps one of each pair; the
		// '|' after every text keeps neighbouring texts apart in the comparisons.
		StringBuilder screen = new StringBuilder();
		for (int i = 0; i < pGame.texts().size(); i += 2) {
			screen.append(pGame.texts().get(i)).append('|');
		}
		return screen.toString();
	}

	/**
	 * Account opens through Menu on Start, and each tap idles a second of looper time so the next
	 * dialog has slid in.
	 */
	static GameDriver launchToAccount() {
		GameDriver game = GameDriver.launch();
		game.tap("mMenuButton");
		game.tap("mAccountButton");
		return game;
	}

	@Test
	public void accountShowsTheRecordedStatisticsAndBackReturnsToStart() {
		// The seeded values trace into the expected string: 9 + 3 = 12 correct of 10 + 100 = 110
		// solved gives 10 % efficiency, 61000 + 4500 ms show as 00:01:05.5, and 9 of 010 in
		// Classic shows as 90 %.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("PLAYER_NAME", "Ann").putInt("TOTAL_SCORE", 300).putInt("PLAYED_GAMES", 12)
				.putInt("SOLVED_FORMULAS_TIME", 10).putInt("CORRECT_SOLVED_FORMULAS_TIME", 9)
				.putLong("TIME_SPENT_TIME", 61000).putInt("HIGH_SCORE_TIME", 45)
				.putInt("SOLVED_FORMULAS_QUANT_MIN", 100).putInt("CORRECT_SOLVED_FORMULAS_QUANT_MIN", 3)
				.putLong("TIME_SPENT_QUANT_MIN", 4500).putFloat("HIGH_SCORE_QUANT_MIN", 12.5f)
				.putInt("HIGH_SCORE_UNLIM", 1).commit();
		// The preferences are committed before launch, so the loaded game starts from them.
		GameDriver game = launchToAccount();
		assertEquals("AccountDialog", game.dialog().toString());
		assertEquals("Ann|Level: |Novice|.|Total stats|Correctly| solved  |12| formulas|out of |110|, efficiency |10%|."
				+ "|Time spent: |00:01:05.5|Classic: |Best: |Sprint 10: |Best: |Sprint 20: |Best: |Sprint 50: |Best: "
				+ "|No limit: |Best: |9|/|010| = |90%| - |00:01:01.0|45| points|3|/|100| = |03%| - |00:00:04.5"
				+ "|00:00:12.5|0|/|000| = |00%| - |00:00:00.0|00:00:00.0|0|/|000| = |00%| - |00:00:00.0|00:00:00.0"
				+ "|0|/|000| = |00%| - |00:00:00.0|1| formula|2|3|XP progress|", screen(game));
		// signed out, 12 games played: sign-in and rate
		assertTrue(game.entity("mGooglePlusButtonSprite").isVisible());
		assertFalse(game.entity("mGooglePlusRecordSprite").isVisible());
		assertFalse(game.entity("mGooglePlusAchievementSprite").isVisible());
		assertFalse(game.entity("mShareButton").isVisible());
		assertTrue(game.entity("mRateButton").isVisible());

		game.back();
		assertEquals("StartDialog", game.dialog().toString());
	}

	@Test
	public void editedNameIsTrimmedShownOnEndGameAndKeptAndAnEmptyOneBecomesPlayer() {
		GameDriver game = launchToAccount();
		// The name field is an Android view over the render surface, so the test sets its text
		// directly instead of tapping scene points.
		EditText field = game.activity.findViewById(R.id.playerNameText);
		InputMethodManager keyboard = (InputMethodManager) game.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		game.tap("mEditButtonSprite");
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals("Player", field.getText().toString());
		assertTrue(shadowOf(keyboard).isSoftInputVisible());

		// An emptied name confirmed with Done hides the field and the keyboard and falls back to
		// Player, the name the field showed at first.
		field.setText("");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		game.idle(1);
		assertEquals(View.INVISIBLE, field.getVisibility());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals("Player", GameDataManager.getInstance().getPlayerName());

		// each keystroke names the player; leaving the screen closes the field and keyboard too
		game.tap("mEditButtonSprite");
		// The spaces around Bob are trimmed, and the dialog shows the new name after one idle
		// second without Done being pressed.
		field.setText("  Bob ");
		game.idle(1);
		assertTrue(screen(game).startsWith("Bob|Level: |"));
		game.back();
		assertEquals(View.INVISIBLE, field.getVisibility());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		// a TIME game at level 0 ends at the first mistake; Result's Done leads to EndGame
		game.tap(300, 181);
		game.tap(300, 400);
		game.answer(false);
		game.idle(3);
		game.tap("mDoneButton");
		assertTrue(screen(game).startsWith("Hi, |Bob|!|"));
		// PLAYER_NAME is read only after the pause, so the name has to be stored by the time the
		// activity pauses.
		game.controller.pause();
		assertEquals("Bob", PreferenceManager.getDefaultSharedPreferences(game.activity).getString("PLAYER_NAME", null));
	}
}

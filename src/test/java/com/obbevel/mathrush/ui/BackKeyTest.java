package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The back key, from Start through a game, its pause and its end screens, back to Start. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

	@Test
	public void backIsIgnoredWhileAnimatingAndEachDialogDoesItsOwn() {
		// one right answer (5 points) takes 149 XP past the 150 of the next level
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("TOTAL_SCORE", 149).commit();
		GameDriver game = GameDriver.launch();
		game.touch(MotionEvent.ACTION_DOWN, 300, 181);
		game.touch(MotionEvent.ACTION_UP, 300, 181);
		game.idle(0.1);
		game.back(); // the game screen is still sliding in
		assertEquals("GameProcessDialog", game.dialog().toString());
		game.back();
		assertEquals("PauseDialog", game.dialog().toString());
		game.back();
		assertEquals("GameProcessDialog", game.dialog().toString());

		game.tap(300, 400);
		game.answer(true);
		game.answer(false); // a wrong answer ends a TIME game at the first level
		game.idle(1);
		assertEquals("ResultDialog", game.dialog().toString());
		game.back();
		assertEquals("LevelUpDialog", game.dialog().toString());
		game.back();
		assertEquals("EndGameDialog", game.dialog().toString());
		game.back();
		assertEquals("StartDialog", game.dialog().toString());
		assertFalse(game.activity.isFinishing());
		game.back();
		assertTrue(game.activity.isFinishing());
	}
}

/*
 * Sets the Settings values and a player name, plays one short TIME game, and destroys the
 * activity. It then checks both the stored preferences and what GameDataManager and SettingManager
 * hold after a new launch. The Settings taps match the values checked at the end: sound 25, music
 * 75, vibration on and 50 questions for QUANT.
 */
package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.GameDataManager.MODE;
import com.obbevel.mathrush.managers.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Progress and settings are kept when the activity is destroyed and launched again. */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

	@Test
	public void progressAndSettingsSurviveTheActivityBeingDestroyedAndLaunchedAgain() {
		GameDriver game = GameDriver.launch();
		float row = game.menuRowY();
		// These two taps on the menu row open Settings.
		game.tap(300, row);
		game.tap(283, row);
		// in Settings: sound 25, music 75, vibration on, 50 questions
		game.tap(275.5f, 620);
		game.tap(404.5f, 520);
		game.tap(238, 436);
		game.tap(369, 347);
		game.back();
		// typed in Account's name field
		((EditText) game.activity.findViewById(R.id.playerNameText)).setText("Jane ");
		game.tap(300, 181);
		game.tap(300, 400);
		game.answer(true);
		game.answer(false);
		game.idle(2);
		// The same singleton reference is read after the relaunch, so the later checks show what
		// the new launch loaded.
		GameDataManager data = GameDataManager.getInstance();
		int xp = data.getTotalScore();
		long timeSpent = data.getTimeSpent(MODE.TIME);
		assertTrue(xp > 0 && timeSpent > 0);
		game.controller.pause().stop().destroy();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game.activity);
		// The name was typed with a trailing space and is stored without it.
		assertEquals("Jane", prefs.getString("PLAYER_NAME", null));
		assertEquals(xp, prefs.getInt("TOTAL_SCORE", 0));
		// After a single game, the TIME high score equals all the XP gained.
		assertEquals(xp, prefs.getInt("HIGH_SCORE_TIME", 0));
		assertEquals(50, prefs.getInt("CHOOSED_FORMULAS_AMOUNT_QUANT", 0));

		game = GameDriver.launch();
		assertEquals("Jane", data.getPlayerName());
		assertEquals(xp, data.getTotalScore());
		assertEquals(xp, data.getHighScore(MODE.TIME));
		// One right and one wrong answer count as two solved and one correct.
		assertEquals(2, data.getSolvedFormulasAmount(MODE.TIME));
		assertEquals(1, data.getCorrectSolvedFormulasAmount(MODE.TIME));
		assertEquals(timeSpent, data.getTimeSpent(MODE.TIME));
		assertEquals(1, data.getPlayedGames(game.activity));
		assertEquals(25, SettingManager.getInstance().getSoundLevel(game.activity));
		assertEquals(75, SettingManager.getInstance().getMusicLevel(game.activity));
		assertTrue(SettingManager.getInstance().getVibro(game.activity));
		// The QUANT stop of the slider now shows the 50 questions chosen in Settings.
		game.tap(302, 293);
		assertTrue(game.texts().contains("Solve 50 formulas fast!"));
	}
}

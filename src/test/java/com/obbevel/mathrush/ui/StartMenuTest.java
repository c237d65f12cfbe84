package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.managers.SettingManager;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu row, Settings and Help: all from the Start dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

	@Test
	public void menuButtonOpensTheRowWhoseHelpShowsFourTipsAndClosesItAgain() {
		GameDriver game = GameDriver.launch();
		float row = game.menuRowY();
		game.tap(300, row);
		game.tap(367, row);
		assertEquals("HelpDialog", game.dialog().toString());
		for (int tip : new int[] { R.string.help_tip1, R.string.help_tip2, R.string.help_tip3, R.string.help_tip4 }) {
			assertTrue(game.texts().contains(game.activity.getString(tip)));
		}
		game.back();
		// the row stays open behind Help: Account is at hand
		game.tap(200, row);
		assertEquals("AccountDialog", game.dialog().toString());
		game.back();
		// Share waits for 22 played games
		game.tap(450, row);
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		game.tap(120, row);
		game.tap(283, row);
		assertEquals("StartDialog", game.dialog().toString());
	}

	@Test
	public void settingsKeepSoundMusicVibrationAndQuestionCountShownOnStart() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putInt("CHOOSED_FORMULAS_AMOUNT_QUANT", 20).commit();
		GameDriver game = GameDriver.launch();
		float row = game.menuRowY();
		game.tap(300, row);
		game.tap(283, row);
		assertEquals("SettingsDialog", game.dialog().toString());
		// sound at a quarter, music at three quarters, vibration on
		game.tap(275.5f, 620);
		game.tap(404.5f, 520);
		game.tap(238, 436);
		// the "10" end of the question-count slider, which stood at 20
		game.tap(213, 347);
		// its knob moves to the left end of the 156-wide bar, and 10 is chosen
		Entity knob = (Entity) ((Entity) game.dialog().getChildByIndex(3)).getChildByIndex(1);
		assertEquals(-78, knob.getX(), 0.01);
		assertEquals(25, SettingManager.getInstance().getSoundLevel(game.activity));
		assertEquals(75, SettingManager.getInstance().getMusicLevel(game.activity));
		assertTrue(SettingManager.getInstance().getVibro(game.activity));

		game.back();
		// the mode slider's middle stop: QUANT
		game.tap(302, 293);
		assertTrue(game.texts().toString(), game.texts().contains("Solve 10 formulas fast!"));
		game.controller.pause();
		assertEquals(10, prefs.getInt("CHOOSED_FORMULAS_AMOUNT_QUANT", 0));
	}
}

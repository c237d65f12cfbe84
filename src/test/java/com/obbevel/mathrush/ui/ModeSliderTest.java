package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.GameDataManager.MODE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mode slider's three stops choose TIME, QUANT (count from Settings) and UNLIM, with the text to match. */
@RunWith(RobolectricTestRunner.class)
public class ModeSliderTest {

	@Test
	public void theSliderStopsChooseTheModeAndItsText() {
		// level 2 gives 3 s of time bonus; 20 questions were chosen in Settings
		GameDriver.prefs().edit().putInt("TOTAL_SCORE", 200).putInt("CHOOSED_FORMULAS_AMOUNT_QUANT", 20).commit();
		GameDriver game = GameDriver.launch();
		assertTrue(game.texts().contains("Score all you can in 33 seconds"));

		game.tap(302, 293);
		assertEquals(MODE.QUANT_20, GameDataManager.getInstance().getCurrentGameMode());
		assertTrue(game.texts().contains("Solve 20 formulas fast!"));

		game.tap(394, 293);
		assertEquals(MODE.UNLIM, GameDataManager.getInstance().getCurrentGameMode());
		assertTrue(game.texts().contains("5 seconds for each answer"));

		game.tap(210, 293);
		assertEquals(MODE.TIME, GameDataManager.getInstance().getCurrentGameMode());
		assertEquals("[Score all you can in 33 seconds, Score all you can in 33 seconds, PLAY, PLAY]",
				game.texts().toString());
	}
}

package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.ads.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Done on the Result of every fifth game shows the interstitial, and the game goes on. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	@Test
	public void everyFifthGameShowsTheInterstitialOnDoneAndGoesOn() {
		GameDriver game = GameDriver.launch();
		game.tap(300, 181);
		for (int i = 1; i <= 5; i++) {
			// a first mistake ends the game at level 1
			game.tap(300, 400);
			game.answer(false);
			game.idle(2);
			game.tap("mDoneButton");
			game.idle(2);
			assertEquals("EndGameDialog", game.dialog().toString());
			if (i < 5) {
				assertNull(shadowOf(game.activity).getNextStartedActivity());
				game.tap("mPlayAgainButton");
			}
		}
		assertEquals(AdActivity.class.getName(),
				shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
	}
}

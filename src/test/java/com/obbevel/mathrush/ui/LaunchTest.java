/*
 * Follows MainActivity from creation to the first game. Right after setup only the splash scene
 * exists, and three seconds of looper time finish loading and slide in Start. By then the loading
 * overlay is hidden and the banner holds one view, and a tap on Play opens the game screen.
 */
package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.obbevel.mathrush.R;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game launches through its splash to the Start dialog, which takes a tap on Play. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchesThroughTheSplashToTheStartDialogWhosePlayButtonOpensTheGame() {
		GameDriver game = GameDriver.start();
		Scene splash = game.scene("mSplashScene");
		// The splash has three children, the third being the loading text, and the game scene
		// stays null until the deferred load runs.
		assertEquals(3, splash.getChildCount());
		assertEquals(game.activity.getString(R.string.splash_loading),
				((Text) splash.getChildByIndex(2)).getText().toString());
		assertNull(game.scene("mScene"));

		game.idle(3);
		assertEquals("StartDialog", game.dialog().toString());
		// Each text appears twice, once with its shadow copy, so the list holds pairs.
		assertEquals("[Score all you can in 30 seconds, Score all you can in 30 seconds, PLAY, PLAY]",
				game.texts().toString());
		assertEquals(View.INVISIBLE, game.activity.findViewById(R.id.loading_trans_layout).getVisibility());
		assertEquals(1, ((ViewGroup) game.activity.findViewById(R.id.adView)).getChildCount());

		game.tap(300, 181);
		assertEquals("GameProcessDialog", game.dialog().toString());
		assertTrue(game.texts().contains(game.activity.getString(R.string.click_to_start)));
	}
}

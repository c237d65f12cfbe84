/*
 * Runs the game on a 480x560 dp screen, whose shape is wider than the 600x800 design, and checks
 * what hosts the scene. One test reads the banner's loaded view and the analytics hits logged
 * under the EasyTracker tag while a TIME game is lost. The other checks that the camera widens but
 * stays centred on the design, and that both backgrounds fill it.
 */
package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevel.mathrush.R;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/** The banner, analytics and screen fit, on a screen wider than the 3:4 design. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h560dp")
public class HostTest {

	@Test
	public void bannerLoadsAndEveryScreenAndGameEventIsRecorded() {
		GameDriver game = GameDriver.launch();
		ViewGroup banner = game.activity.findViewById(R.id.adView);
		assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText());
		game.loseTimeGame();
		List<String> hits = new ArrayList<String>();
		for (LogItem hit : ShadowLog.getLogsForTag("EasyTracker")) {
			hits.add(hit.msg);
		}
		// Screen views and game events arrive in the order they happened, and each event carries
		// the dialog on screen and the TIME mode as its label.
		assertEquals("[{&cd=StartDialog, &t=appview}, "
				+ "{&cd=StartDialog, &ea=game_started, &ec=data_action, &el=TIME, &t=event}, "
				+ "{&cd=GameProcessDialog, &t=appview}, "
				+ "{&cd=GameProcessDialog, &ea=game_over, &ec=data_action, &el=TIME, &ev=1, &t=event}, "
				+ "{&cd=ResultDialog, &t=appview}]", hits.toString());
	}

	@Test
	public void designStaysCentredInAWiderCameraThatTheBackgroundsCover() {
		GameDriver game = GameDriver.start();
		// The height stays 800 and the width follows the screen's ratio: 480 / 560 × 800 ≈ 685.7,
		// wider than the design's 600.
		assertEquals(480f / 560 * 800, MainActivity.sCameraWidth, 0.01);
		assertEquals(800, MainActivity.sCameraHeight, 0);
		Camera camera = (Camera) GameDriver.field(game.activity, "mCamera");
		// The camera's centre stays at the design centre 300,400, so about 42.9 units of extra
		// width lie on each side.
		assertEquals(300, camera.getXMin() + camera.getWidth() / 2, 0.01);
		assertEquals(400, camera.getYMin() + camera.getHeight() / 2, 0.01);
		// the splash background sits in the scene, the game's in the camera's own space
		assertCovers(camera, (Entity) game.scene("mSplashScene").getChildByIndex(0), 300, 400);
		game.idle(3);
		assertCovers(camera, (Entity) GameDriver.field(GameDriver.field(game.scene("mScene"), "mBackground"), "mEntity"),
				camera.getWidth() / 2, camera.getHeight() / 2);
		// After the wider fit, the design point 300,181 still hits Play.
		game.tap(300, 181);
		assertEquals("GameProcessDialog", game.dialog().toString());
	}

	/**
	 * A background covers the camera when it sits at the given centre and its scaled size equals
	 * the camera's, each checked to within 0.01.
	 */
	private static void assertCovers(Camera pCamera, Entity pBackground, float pX, float pY) {
		assertEquals(pX, pBackground.getX(), 0.01);
		assertEquals(pY, pBackground.getY(), 0.01);
		assertEquals(pCamera.getWidth(), pBackground.getWidthScaled(), 0.01);
		assertEquals(pCamera.getHeight(), pBackground.getHeightScaled(), 0.01);
	}
}

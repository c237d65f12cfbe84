package com.obbevel.mathrush.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.ui.dialogs.Dialog;
import com.obbevel.mathrush.ui.widgets.GameWidget;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Plays the game as a user does: taps on the render view, the back key, and the looper's clock for
 * game time. Positions are in the 600x800 design space of the scene.
 */
public class GameDriver {

	public final ActivityController<MainActivity> controller;

	public final MainActivity activity;

	private GameDriver(ActivityController<MainActivity> pController) {
		controller = pController;
		activity = pController.get();
	}

	/** Creates and resumes MainActivity: its splash shows and the deferred load is pending. */
	public static GameDriver start() {
		return new GameDriver(Robolectric.buildActivity(MainActivity.class).setup());
	}

	/** Launches MainActivity and waits until the Start dialog has slid in. */
	public static GameDriver launch() {
		GameDriver driver = start();
		driver.idle(3);
		return driver;
	}

	public void idle(double pSeconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	/** A finger down and up at the view pixel that the camera shows scene point (x, y) at. */
	public void tap(float pX, float pY) {
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		touch(MotionEvent.ACTION_UP, pX, pY);
		idle(1);
	}

	/** Taps Yes or No on the game screen so that the answer to the current formula is right or wrong. */
	public void answer(boolean pRight) {
		Dialog dialog = dialog();
		for (int i = 0; i < dialog.getChildCount(); i++) {
			if (dialog.getChildByIndex(i) instanceof GameWidget) {
				boolean yes = ((GameWidget) dialog.getChildByIndex(i)).getCurrentFormula().isCorrect() == pRight;
				float y = aboveBanner(93.5f, 30);
				touch(MotionEvent.ACTION_DOWN, yes ? 420 : 180, y);
				touch(MotionEvent.ACTION_UP, yes ? 420 : 180, y);
				idle(0.2);
				return;
			}
		}
		throw new AssertionError("no game screen");
	}

	public void touch(int pAction, float pX, float pY) {
		View view = activity.findViewById(R.id.gameSurfaceView);
		float left = (MainActivity.DEFAULT_CAMERA_WIDTH - MainActivity.sCameraWidth) / 2;
		float bottom = (MainActivity.DEFAULT_CAMERA_HEIGHT - MainActivity.sCameraHeight) / 2;
		float x = (pX - left) / MainActivity.sCameraWidth * view.getWidth();
		float y = (1 - (pY - bottom) / MainActivity.sCameraHeight) * view.getHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, pAction, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(1);
	}

	/** The dialog on screen: the one visible dialog of the game's scene. */
	public Dialog dialog() {
		Dialog shown = null;
		Scene scene = scene("mScene");
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (scene.getChildByIndex(i) instanceof Dialog && scene.getChildByIndex(i).isVisible()) {
				if (shown != null) {
					throw new AssertionError("two dialogs shown: " + shown + ", " + scene.getChildByIndex(i));
				}
				shown = (Dialog) scene.getChildByIndex(i);
			}
		}
		return shown;
	}

	/** Every visible text of the dialog on screen, leaving out parts parked off screen. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		Dialog dialog = dialog();
		float margin = (MainActivity.sCameraWidth - MainActivity.DEFAULT_CAMERA_WIDTH) / 2;
		for (int i = 0; i < dialog.getChildCount(); i++) {
			Entity child = (Entity) dialog.getChildByIndex(i);
			if (child.getX() >= -margin && child.getX() <= MainActivity.DEFAULT_CAMERA_WIDTH + margin) {
				collectTexts(child, texts);
			}
		}
		return texts;
	}

	private static void collectTexts(Entity pEntity, List<String> pTexts) {
		if (!pEntity.isVisible()) {
			return;
		}
		if (pEntity instanceof Text) {
			pTexts.add(((Text) pEntity).getText().toString());
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			collectTexts((Entity) pEntity.getChildByIndex(i), pTexts);
		}
	}

	/** The value of the named field that the object's class declares, private or not. */
	public static Object field(Object pObject, String pName) {
		try {
			java.lang.reflect.Field field = pObject.getClass().getDeclaredField(pName);
			field.setAccessible(true);
			return field.get(pObject);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The game's scene, or with "mSplashScene" the splash. */
	public Scene scene(String pName) {
		return (Scene) field(activity, pName);
	}

	/** The entity (a button, a text) that the dialog on screen keeps in the named field. */
	public Entity entity(String pField) {
		return (Entity) field(dialog(), pField);
	}

	/** Taps the middle of the entity in that field, wherever its parents place and scale it. */
	public void tap(String pField) {
		Entity entity = entity(pField);
		float[] origin = entity.convertSceneCoordinatesToLocalCoordinates(0, 0);
		float[] unit = entity.convertSceneCoordinatesToLocalCoordinates(1, 1);
		tap((entity.getWidth() / 2 - origin[0]) / (unit[0] - origin[0]),
				(entity.getHeight() / 2 - origin[1]) / (unit[1] - origin[1]));
	}

	/**
	 * The player answers the screen that the game started for a result (Play games sign-in, leaderboards, ...),
	 * which pauses the game while shown. Returns that screen's request.
	 */
	public IntentForResult answerScreen(int pResultCode, Intent pData) {
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		controller.pause();
		shadowOf(activity).receiveResult(screen.intent, pResultCode, pData);
		controller.resume();
		idle(1);
		return screen;
	}

	/**
	 * Scene y of a bottom button of the given height, placed with the given border above the banner
	 * as the dialogs place them (the banner's pixels turned into camera units).
	 */
	public float aboveBanner(float pHeight, float pBorder) {
		return 400 - MainActivity.sCameraHeight / 2 + pHeight / 2 + pBorder
				+ activity.getResources().getDimension(R.dimen.banner_height)
				* MainActivity.sCameraHeight / MainActivity.sActualPixelsHeight;
	}

	/** The height of the Start menu button row. */
	public float menuRowY() {
		return aboveBanner(60, 24);
	}

	/** From Start, plays a TIME game at level 0, where the first wrong answer ends it, and waits for the next dialog. */
	public void loseTimeGame() {
		tap(300, 181);
		tap(300, 400);
		answer(false);
		idle(2);
	}

	/** The default preferences, where a returning user's progress and settings are kept. */
	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The first direct child of the given class. */
	public static <T> T find(Entity pParent, Class<T> pClass) {
		for (int i = 0; i < pParent.getChildCount(); i++) {
			if (pClass.isInstance(pParent.getChildByIndex(i))) {
				return pClass.cast(pParent.getChildByIndex(i));
			}
		}
		throw new AssertionError("no " + pClass.getSimpleName());
	}
}

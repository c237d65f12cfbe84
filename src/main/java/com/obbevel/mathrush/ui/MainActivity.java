/*
 * Hosts the AndEngine game inside a layout with a loading overlay and drives its startup. The
 * camera is sized to a 600 by 800 design area grown along one side to match the screen ratio, and
 * offset so that area stays centered; the sizes are published in static fields. Startup shows a
 * splash scene, then a one-shot update timer loads all resources and sounds, builds the main scene
 * with every dialog and switches to it. Lifecycle callbacks save and restore game data, pause and
 * resume background music, and show or hide the loading overlay.
 */
package com.obbevel.mathrush.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.DialogType;
import com.obbevel.mathrush.managers.AdManager;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.DialogManager;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.GooglePlayManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.managers.TypefaceManager;
import com.obbevel.mathrush.playservices.BasePlayGameActivity;
import com.obbevel.mathrush.util.ShadowText;

import org.andengine.engine.Engine;
import org.andengine.engine.FixedStepEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.EntityBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.controller.MultiTouch;
import org.andengine.input.touch.controller.MultiTouchController;
import org.andengine.ui.IGameInterface;

public class MainActivity extends BasePlayGameActivity {

	private static final String TAG = MainActivity.class.getSimpleName();

	public static final float DEFAULT_CAMERA_WIDTH = 600;

	public static final float DEFAULT_CAMERA_HEIGHT = 800;

	/**
	 * Camera size in scene units after fitting the screen ratio; one of the two always keeps its
	 * default.
	 */
	public static float sCameraWidth;

	public static float sCameraHeight;

	public static int sActualPixelsWidth;

	public static int sActualPixelsHeight;

	private static final float LOGO_X = 300;

	private static final float LOGO_Y = 631;

	private static final float LOGO_SCALE = 0.83f;

	private static final float LOADING_TEXT_X = 300;

	private static final float LOADING_TEXT_Y = 161;

	/**
	 * Camera origin relative to the design area; zero or negative, since the fitted camera is
	 * never smaller than 600 by 800.
	 */
	private float mShiftX;

	private float mShiftY;

	private Camera mCamera;

	private Scene mScene;

	private Scene mSplashScene;

	private Text mLoadingText;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// super.onCreate runs first so the layout is in place before findViewById looks up the
		// loading text.
		super.onCreate(pSavedInstanceState);
		GooglePlayManager.getInstance().init(this);
		AdManager.getInstance().loadInterstitialAd(this);
		AdManager.getInstance().loadAd(this);

		Typeface typeFace = TypefaceManager.getTypeface(getApplicationContext(),
				"font/defaultFont.otf");
		TextView loadingText = (TextView) this.findViewById(R.id.loading_text);
		loadingText.setTypeface(typeFace);

	}

	@Override
	public EngineOptions onCreateEngineOptions() {

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);

		sCameraHeight = DEFAULT_CAMERA_HEIGHT;
		sCameraWidth = DEFAULT_CAMERA_WIDTH;
		sActualPixelsHeight = metrics.heightPixels;
		sActualPixelsWidth = metrics.widthPixels;
		// The side that is relatively too long grows. A 1080 by 1920 screen has ratio 0.5625,
		// below 0.75, so height becomes 1920 * 600 / 1080 = 1066.67 and width stays 600; a 1080 by
		// 1200 screen (0.9) instead gets width 1080 * 800 / 1200 = 720.
		float defaultAspectRatio = DEFAULT_CAMERA_WIDTH / DEFAULT_CAMERA_HEIGHT;
		float currentAspectRatio = (float) metrics.widthPixels / metrics.heightPixels;
		if (defaultAspectRatio < currentAspectRatio) {
			sCameraWidth = metrics.widthPixels
					* (DEFAULT_CAMERA_HEIGHT / metrics.heightPixels);
			Log.i(TAG, "width1: " + sCameraWidth);
			Log.i(TAG, "height1: " + sCameraHeight);

		} else {
			sCameraHeight = metrics.heightPixels
					* (DEFAULT_CAMERA_WIDTH / metrics.widthPixels);
			Log.i(TAG, "width2: " + sCameraWidth);
			Log.i(TAG, "height2: " + sCameraHeight);
		}
		// Halving the surplus centers the design area: with height 1066.67, shiftY is (800 -
		// 1066.67) / 2 = -133.33, so the camera spans -133.33 to 933.33 around the 0 to 800 area.
		mShiftY = (DEFAULT_CAMERA_HEIGHT - sCameraHeight) * 0.5f;
		mShiftX = (DEFAULT_CAMERA_WIDTH - sCameraWidth) * 0.5f;
		mCamera = new Camera(mShiftX, mShiftY, sCameraWidth, sCameraHeight);

		// FillResolutionPolicy stretches the surface over the view; the camera already has the
		// screen's ratio, so nothing is distorted.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				mCamera);

		engineOptions.getRenderOptions().setDithering(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		// Without these the engine's sound and music managers are unavailable when loadSounds
		// runs.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);

		return engineOptions;
	}

	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		mEngine = new FixedStepEngine(pEngineOptions, 60);

		if (MultiTouch.isSupported(this)) {
			mEngine.setTouchController(new MultiTouchController());
		}

		return mEngine;
	}

	@Override
	public void onCreateResources(
			final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) {
		// Only splash assets load here so the first scene can appear quickly; the rest load from
		// onPopulateScene.
		ResourceManager.getInstance().loadSplashResources(this, mEngine);

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {

		initSplashScene();

		pOnCreateSceneCallback.onCreateSceneFinished(mSplashScene);
	}

	/**
	 * Data is restored before the flag is read, and the flag is cleared before showing so the
	 * result dialog appears once per request.
	 */
	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();
		GameDataManager.getInstance().restoreData(this);

		if (GameDataManager.getInstance().isShouldShowResultDialogFlag()) {
			GameDataManager.getInstance().setShouldShowResultDialogFlag(false);
			DialogManager.getInstance().showDialog(DialogType.Result, 1,
					AnimationManager.ANIMATION_TYPE.FromRight);
		}
	}

	@Override
	public void onReloadResources() {
		super.onReloadResources();
		// The timer fires once after 0.1 s on the update thread and relies on mScene already being
		// built; only if a dialog is visible at that moment does it hide the overlay, clear the
		// loading flag and unregister itself.
		mScene.registerUpdateHandler(new TimerHandler(0.1f,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (DialogManager.getInstance()
								.isCurrentDialogVisible()) {
							// View changes are posted to the UI thread because the timer runs on
							// the update thread.
							MainActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Log.v("GAME LIFE",
											"onReloadResourcesTotalllll()");
									if (MainActivity.this.findViewById(
											R.id.loading_trans_layout)
											.getVisibility() == View.VISIBLE) {
										MainActivity.this
												.findViewById(
														R.id.loading_trans_layout)
												.setVisibility(View.INVISIBLE);

										GameDataManager.getInstance()
												.setIsNeedToLoadingLayout(false);
									}
								}
							});
							mScene.unregisterUpdateHandler(pTimerHandler);
						}
					}
				}));
		Log.v("GAME LIFE", "onReloadResources()");
	}

	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		GameDataManager.getInstance().storeData(this);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) {

		// Heavy loading runs in a one-shot 0.01 s timer after the splash scene is set rather than
		// in this callback; the handler unregisters itself first so it cannot fire again.
		mEngine.registerUpdateHandler(new TimerHandler(0.01f,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {

						mEngine.unregisterUpdateHandler(pTimerHandler);
						// Resources must be loaded before onResourcesLoaded builds sprites and
						// dialogs from them.
						ResourceManager.getInstance().init(MainActivity.this,
								mEngine);
						ResourceManager.getInstance().load(MainActivity.this,
								mEngine);
						SoundAndMusicManager.getInstance(
								getApplicationContext()).loadSounds(mEngine,
								MainActivity.this);
						onResourcesLoaded();

						mSplashScene.detachSelf();
						mEngine.setScene(mScene);

					}
				}));
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Builds the main scene: a background sprite scaled to the camera size drawn over a solid RGB
	 * color, every dialog laid out against the fixed design area, then the Start dialog shown.
	 */
	private void onResourcesLoaded() {

		mScene = new Scene();

		// Lets a touch area keep receiving a gesture that started on it even if the finger moves
		// away.
		mScene.setTouchAreaBindingOnActionDownEnabled(true);
		Sprite background = new Sprite(mCamera.getWidth() * 0.5f,
				mCamera.getHeight() * 0.5f, ResourceManager
				.getInstance().getGameBackgroundRegion(),
				getVertexBufferObjectManager());
		background.setScale(sCameraWidth / background.getWidth(), sCameraHeight
				/ background.getHeight());
		EntityBackground back = new EntityBackground(0.925f,
				0.941f, 0.945f, background);
		mScene.setBackground(back);
		mScene.setBackgroundEnabled(true);

		GameDataManager.getInstance().populateLevels(this);
		AnimationManager.getInstance().setCameraSize(mCamera.getWidth(),
				mCamera.getHeight());
		// Dialogs use the design size centered at 300, 400 rather than the fitted camera size, so
		// their layout is the same on every screen.
		final float x = DEFAULT_CAMERA_WIDTH * 0.5f;
		final float y = DEFAULT_CAMERA_HEIGHT * 0.5f;
		final float cameraWidth = DEFAULT_CAMERA_WIDTH;
		final float cameraHeight = DEFAULT_CAMERA_HEIGHT;
		DialogManager.getInstance().reset();
		DialogManager.getInstance().buildGameDialog(x, y, cameraWidth,
				cameraHeight, mScene, this, mEngine);
		DialogManager.getInstance().buildStartDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);

		DialogManager.getInstance().buildAccountDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);
		DialogManager.getInstance().buildSettingsDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);
		DialogManager.getInstance().buildHelpDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);
		DialogManager.getInstance().buildPauseDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);
		DialogManager.getInstance().buildConfirmRestartDialog(x, y,
				cameraWidth, cameraHeight, mScene, this);
		DialogManager.getInstance().buildConfirmMenuDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);
		DialogManager.getInstance().buildRateUsDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);
		DialogManager.getInstance().buildShareDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);
		DialogManager.getInstance().buildEndGameDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);
		DialogManager.getInstance().buildResultDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);
		DialogManager.getInstance().buildLevelUpDialog(x, y, cameraWidth,
				cameraHeight, mScene, this);

		DialogManager.getInstance().showDialog(DialogType.Start, 0,
				AnimationManager.ANIMATION_TYPE.FromRight);

	}

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.gameSurfaceView;
	}

	/**
	 * Hides the loading overlay on the UI thread, since views may only change there. The
	 * background is stretched to the camera size; logo and text sit at design coordinates.
	 */
	private void initSplashScene() {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MainActivity.this.findViewById(R.id.loading_trans_layout)
						.setVisibility(View.INVISIBLE);
			}
		});

		mSplashScene = new Scene();
		Sprite splashBackground = new Sprite(DEFAULT_CAMERA_WIDTH * 0.5f,
				DEFAULT_CAMERA_HEIGHT * 0.5f, ResourceManager.getInstance()
						.getSplashBackgroundRegion(),
				mEngine.getVertexBufferObjectManager());
		splashBackground.setScale(sCameraWidth / splashBackground.getWidth(),
				sCameraHeight / splashBackground.getHeight());

		Sprite logoBackground = new Sprite(LOGO_X, LOGO_Y, ResourceManager
				.getInstance().getLogoBigRegion(),
				mEngine.getVertexBufferObjectManager());
		logoBackground.setScale(LOGO_SCALE);

		mLoadingText = new ShadowText(LOADING_TEXT_X, LOADING_TEXT_Y,
				ResourceManager.getInstance().getSplashLoadingFont(),
				ResourceManager.getInstance().getSplashLoadingShadowFont(),
				getString(R.string.splash_loading),
				getVertexBufferObjectManager());

		mSplashScene.attachChild(splashBackground);
		mSplashScene.attachChild(logoBackground);
		mSplashScene.attachChild(mLoadingText);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled: ignored during an animation, finishing the activity
		// when at most one dialog is open, otherwise passed to DialogManager. Other keys go to the
		// superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!AnimationManager.getInstance().isAnimationInProcess()) {

				if (DialogManager.getInstance().getDialogsCount() <= 1) {
					GameDataManager.getInstance().setIsNeedToLoadingLayout(
							false);
					this.finish();
				} else {
					DialogManager.getInstance().onBackKeyPressed();
				}
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public void onSignInFailed() {
		Log.v("GooglePlayManager", "onSignInFailed()");
	}

	@Override
	public void onSignInSucceeded() {
		Log.v("GooglePlayManager", "onSignInSucceeded()");
		GooglePlayManager.getInstance().onLogedIn();
	}

	@Override
	public void onPause() {
		// pauseBackMusic clears the flag, so it is set back to true here for onResume to restart
		// the music.
		if (SoundAndMusicManager.isBackMusicPlaying()) {
			SoundAndMusicManager.getInstance(this).pauseBackMusic();
			SoundAndMusicManager.setIsBackMusicPlaying(true);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The overlay shows only if loading was requested and it is hidden, and the request is
		// then cleared; in every other case it is hidden.
		if (GameDataManager.getInstance().isNeedToLoadingLayout()
				&& findViewById(R.id.loading_trans_layout).getVisibility() == View.INVISIBLE) {
			findViewById(R.id.loading_trans_layout).setVisibility(View.VISIBLE);
			GameDataManager.getInstance().setIsNeedToLoadingLayout(false);
		} else {
			findViewById(R.id.loading_trans_layout).setVisibility(View.INVISIBLE);
		}
		Log.v("GAME LIFE", "OnResume()");

		DialogManager.getInstance().onResume();

		if (SoundAndMusicManager.isBackMusicPlaying()) {
			SoundAndMusicManager.getInstance(this).playBackMusic();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

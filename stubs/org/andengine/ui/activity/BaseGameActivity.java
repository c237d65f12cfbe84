// Stands in for AndEngine GLES2-AnchorCenter's BaseGameActivity: the game lifecycle on an android.app.Activity; nothing is drawn.
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import org.andengine.audio.music.MusicManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

public abstract class BaseGameActivity extends Activity implements IGameInterface {

	protected Engine mEngine;

	protected RenderSurfaceView mRenderSurfaceView;

	private boolean mGameCreated;

	/** Runs once the render view is attached, where a GL surface would be created. */
	private final Runnable mOnSurfaceCreated = new Runnable() {
		@Override
		public void run() {
			if (mGameCreated) {
				onReloadResources();
				onResumeGame();
			} else {
				// These steps run on the UI thread when the posted runnable fires, whereas
				// AndEngine runs them from its renderer as the GL surface is created.
				onCreateResources(() -> onCreateScene(pScene -> {
					mEngine.setScene(pScene);
					onPopulateScene(pScene, () -> {
						mGameCreated = true;
						onResumeGame();
					});
				}));
			}
		}
	};

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		final EngineOptions engineOptions = onCreateEngineOptions();
		mEngine = onCreateEngine(engineOptions);
		if (engineOptions.isFullscreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (engineOptions.getWakeLockOptions() == WakeLockOptions.SCREEN_ON) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (engineOptions.getScreenOrientation() == ScreenOrientation.PORTRAIT_FIXED) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		onSetContentView();
	}

	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions);
	}

	/** Sets the content view and mRenderSurfaceView, handing it mEngine. */
	protected abstract void onSetContentView();

	@Override
	protected void onResume() {
		super.onResume();
		mRenderSurfaceView.post(mOnSurfaceCreated);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mRenderSurfaceView.removeCallbacks(mOnSurfaceCreated);
		if (mEngine.isRunning()) {
			onPauseGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// AndEngine calls onGameDestroyed and onDestroyResources before the engine goes, and this
		// stub calls neither.
		mEngine.onDestroy();
	}

	@Override
	public void onResumeGame() {
		mEngine.start();
	}

	@Override
	public void onPauseGame() {
		mEngine.stop();
	}

	@Override
	public void onReloadResources() {
		// Nothing to reload: no texture lives on a GPU here.
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

	public MusicManager getMusicManager() {
		return mEngine.getMusicManager();
	}
}

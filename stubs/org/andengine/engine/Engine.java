// Stands in for AndEngine GLES2-AnchorCenter's Engine: the update loop runs on the main looper and nothing is drawn.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.controller.ITouchController;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {

	/** Held by the update loop during every step and every touch. */
	public static class EngineLock extends ReentrantLock {
	}

	private static final long FRAME_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final EngineLock mEngineLock = new EngineLock();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private ITouchController mTouchController;
	private Scene mScene;
	private boolean mRunning;
	private long mLastTickMillis;

	/**
	 * Elapsed time comes from uptime in whole milliseconds, so every step is a multiple of 1 ms;
	 * AndEngine's Engine measures System.nanoTime on its own update thread.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mHandler.postDelayed(this, FRAME_MILLIS);
			final long now = SystemClock.uptimeMillis();
			onTickUpdate((now - mLastTickMillis) * 1000000L);
			mLastTickMillis = now;
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTickMillis = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, FRAME_MILLIS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void onDestroy() {
		stop();
		mSoundManager.releaseAll();
		mMusicManager.releaseAll();
	}

	/** Called once a frame with the time since the last frame. */
	protected void onTickUpdate(final long pNanosecondsElapsed) {
		onUpdate(pNanosecondsElapsed);
	}

	/** One update step: the queued runnables, the update handlers, then the scene. */
	protected void onUpdate(final long pNanosecondsElapsed) {
		final float secondsElapsed = pNanosecondsElapsed / 1000000000f;
		mEngineLock.lock();
		try {
			final Runnable[] runnables = mUpdateThreadRunnables.toArray(new Runnable[0]);
			mUpdateThreadRunnables.clear();
			for (final Runnable runnable : runnables) {
				runnable.run();
			}
			mUpdateHandlers.onUpdate(secondsElapsed);
			if (mScene != null) {
				mScene.onUpdate(secondsElapsed);
			}
		} finally {
			mEngineLock.unlock();
		}
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mUpdateThreadRunnables.add(pRunnable);
	}

	/** Turns the view's pointers into scene touches: the view spans the camera, whose y grows up. */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		if (!mRunning) {
			return false;
		}
		final int action;
		int first = 0;
		int end = pMotionEvent.getPointerCount();
		switch (pMotionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			action = TouchEvent.ACTION_DOWN;
			first = pMotionEvent.getActionIndex();
			end = first + 1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			action = TouchEvent.ACTION_UP;
			first = pMotionEvent.getActionIndex();
			end = first + 1;
			break;
		case MotionEvent.ACTION_MOVE:
			action = TouchEvent.ACTION_MOVE;
			break;
		case MotionEvent.ACTION_CANCEL:
			action = TouchEvent.ACTION_CANCEL;
			break;
		default:
			return true;
		}
		// The controller itself is never called. Any non-null one just lets every pointer through,
		// whereas AndEngine hands each motion event to the touch controller that was set.
		if (mTouchController == null) {
			// Single touch: only the first pointer is followed.
			end = Math.min(end, 1);
		}
		final Camera camera = mEngineOptions.getCamera();
		mEngineLock.lock();
		try {
			for (int i = first; i < end && mScene != null; i++) {
				final float x = camera.getXMin() + pMotionEvent.getX(i) / pView.getWidth() * camera.getWidth();
				final float y = camera.getYMin() + (1 - pMotionEvent.getY(i) / pView.getHeight()) * camera.getHeight();
				mScene.onSceneTouchEvent(new TouchEvent(x, y, action, pMotionEvent.getPointerId(i)));
			}
		} finally {
			mEngineLock.unlock();
		}
		return true;
	}

	public EngineLock getEngineLock() {
		return mEngineLock;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public void setTouchController(final ITouchController pTouchController) {
		mTouchController = pTouchController;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public SoundManager getSoundManager() {
		if (!mEngineOptions.getAudioOptions().needsSound()) {
			throw new IllegalStateException("Sound is off in the EngineOptions' AudioOptions");
		}
		return mSoundManager;
	}

	public MusicManager getMusicManager() {
		if (!mEngineOptions.getAudioOptions().needsMusic()) {
			throw new IllegalStateException("Music is off in the EngineOptions' AudioOptions");
		}
		return mMusicManager;
	}
}

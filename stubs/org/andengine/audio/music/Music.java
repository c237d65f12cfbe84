// Stands in for AndEngine GLES2-AnchorCenter's Music: nothing is heard; it keeps whether it plays, its volume and looping.
// play() and pause() log one line each under the tag "AndEngineAudio", e.g. "play sfx/x.ogg at 0.5 looping".
package org.andengine.audio.music;

import android.util.Log;

public class Music {

	private final String mAssetPath;
	private boolean mReleased;
	private boolean mPlaying;
	private boolean mLooping;
	private float mVolume = 1;

	Music(final String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	void release() {
		mPlaying = false;
		mReleased = true;
	}

	public boolean isReleased() {
		return mReleased;
	}

	private void assertNotReleased() {
		if (mReleased) {
			throw new IllegalStateException("Music already released");
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void play() {
		assertNotReleased();
		mPlaying = true;
		Log.i("AndEngineAudio", "play " + mAssetPath + " at " + mVolume + (mLooping ? " looping" : ""));
	}

	public void pause() {
		assertNotReleased();
		mPlaying = false;
		Log.i("AndEngineAudio", "pause " + mAssetPath);
	}

	public void seekTo(final int pMilliseconds) {
		assertNotReleased();
	}

	public void setLooping(final boolean pLooping) {
		assertNotReleased();
		mLooping = pLooping;
	}

	public void setVolume(final float pLeftVolume, final float pRightVolume) {
		assertNotReleased();
		mVolume = pLeftVolume;
	}
}

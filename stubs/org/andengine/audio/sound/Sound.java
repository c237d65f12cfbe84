// Stands in for AndEngine GLES2-AnchorCenter's Sound: nothing is heard; a released sound can no longer be used.
// play() logs one line under the tag "AndEngineAudio" naming the asset and the volume, e.g. "play sfx/x.ogg at 0.5".
package org.andengine.audio.sound;

import android.util.Log;

public class Sound {

	private final String mAssetPath;
	private boolean mReleased;
	private float mVolume = 1;

	Sound(final String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	void release() {
		mReleased = true;
	}

	public boolean isReleased() {
		return mReleased;
	}

	private void assertNotReleased() {
		if (mReleased) {
			throw new IllegalStateException("Sound already released");
		}
	}

	public void play() {
		assertNotReleased();
		Log.i("AndEngineAudio", "play " + mAssetPath + " at " + mVolume);
	}

	public void stop() {
		assertNotReleased();
	}

	public void pause() {
		assertNotReleased();
	}

	public void resume() {
		assertNotReleased();
	}

	public void setVolume(final float pLeftVolume, final float pRightVolume) {
		assertNotReleased();
		mVolume = pLeftVolume;
	}
}

// Stands in for AndEngine GLES2-AnchorCenter's Sound: nothing is heard; a released sound can no longer be used.
package org.andengine.audio.sound;

public class Sound {

	private boolean mReleased;

	Sound() {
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
	}
}

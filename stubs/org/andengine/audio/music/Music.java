// Stands in for AndEngine GLES2-AnchorCenter's Music: nothing is heard; it only keeps whether it plays.
package org.andengine.audio.music;

public class Music {

	private boolean mReleased;
	private boolean mPlaying;

	Music() {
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
	}

	public void pause() {
		assertNotReleased();
		mPlaying = false;
	}

	public void seekTo(final int pMilliseconds) {
		assertNotReleased();
	}

	public void setLooping(final boolean pLooping) {
		assertNotReleased();
	}

	public void setVolume(final float pLeftVolume, final float pRightVolume) {
		assertNotReleased();
	}
}

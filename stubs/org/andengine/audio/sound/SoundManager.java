// Stands in for AndEngine GLES2-AnchorCenter's SoundManager: keeps the sounds so they can be released together.
package org.andengine.audio.sound;

import java.util.ArrayList;

public class SoundManager {

	final ArrayList<Sound> mSounds = new ArrayList<Sound>();

	public void releaseAll() {
		for (final Sound sound : mSounds) {
			sound.release();
		}
		mSounds.clear();
	}
}

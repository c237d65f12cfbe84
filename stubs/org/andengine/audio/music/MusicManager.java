// Stands in for AndEngine GLES2-AnchorCenter's MusicManager: keeps the music so it can be released together.
package org.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {

	final ArrayList<Music> mMusics = new ArrayList<Music>();

	public void releaseAll() {
		for (final Music music : mMusics) {
			music.release();
		}
		mMusics.clear();
	}
}

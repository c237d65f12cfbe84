/*
 * Checks when the background music and the effect sounds play by reading what the audio layer logs
 * under the AndEngineAudio tag, one slice at a time through heard(). A sound level of 40 and a
 * music level of 60 show up as volumes 0.4 and 0.6. The game goes through Play, one answer, back
 * out to Pause, back in again, and a wrong answer that ends the game.
 */
package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbevel.mathrush.managers.SoundAndMusicManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The music plays with the game screen, pauses when it leaves and stops at game over; effects play at the sound level. */
@RunWith(RobolectricTestRunner.class)
public class MusicAndSoundTest {

	/**
	 * Number of log lines already returned, so that each heard() call gives only the lines logged
	 * after the previous call.
	 */
	private int mSeen;

	/** What the audio stand-in logged since the last call. */
	private List<String> heard() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndEngineAudio")) {
			lines.add(item.msg);
		}
		List<String> recent = new ArrayList<String>(lines.subList(mSeen, lines.size()));
		mSeen = lines.size();
		return recent;
	}

	@Test
	public void musicFollowsTheGameScreenAndEffectsPlayAtTheSoundLevel() {
		GameDriver.prefs().edit().putInt("SOUND_LEVEL", 40).putInt("MUSIC_LEVEL", 60).commit();
		GameDriver game = GameDriver.launch();
		// Drops the lines logged during launch so that the next check sees only what Play started.
		heard();
		game.tap(300, 181);
		assertEquals(List.of("play sfx/good_orchestra_xylophone.ogg at 0.4", "play sfx/music_russian_balalaika.ogg at 0.6 looping"),
				heard());
		game.tap(300, 400);
		game.answer(true);
		assertEquals(List.of("play sfx/good_orchestra_xylophone.ogg at 0.4"), heard());

		game.back();
		assertEquals(List.of("play sfx/good_orchestra_xylophone.ogg at 0.4", "pause sfx/music_russian_balalaika.ogg"), heard());
		// The second back returns to the game, which starts the music loop again.
		game.back();
		assertTrue(heard().contains("play sfx/music_russian_balalaika.ogg at 0.6 looping"));
		assertTrue(SoundAndMusicManager.isBackMusicPlaying());

		// With no XP preset this TIME game ends on its first mistake: after two idle seconds the
		// log shows the miss, the music paused and the game-over sound, and the music flag is off.
		game.answer(false);
		game.idle(2);
		assertEquals(List.of("play sfx/bad_orchestra_xylophone.ogg at 0.4", "pause sfx/music_russian_balalaika.ogg",
				"play sfx/gamover_orchestra_xylophone.ogg at 0.4"), heard());
		assertFalse(SoundAndMusicManager.isBackMusicPlaying());
	}
}

/*
 * Plays the game's sound effects and looping background music through AndEngine, as one lazily
 * created shared instance. loadSounds must run after the engine exists; until then the play, pause
 * and volume methods see null handles and do nothing. Each effect goes through playSound, which
 * tracks one current effect and stops it before starting the next, with a special resume path for
 * the last-seconds effect. Volumes are SettingManager levels divided by 100, and a static flag
 * records whether the music should be playing so the activity can pause and restart it.
 */
package com.obbevel.mathrush.managers;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.ui.activity.BaseGameActivity;

public class SoundAndMusicManager {
	private static final String TAG = SoundAndMusicManager.class.getName();

	/**
	 * Not synchronized; the context from the first call is kept and later arguments are ignored.
	 */
	public static SoundAndMusicManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SoundAndMusicManager(context);
		}
		return INSTANCE;
	}

	private static SoundAndMusicManager INSTANCE;

	private static Sound sRightAnswerSound;

	private static Sound sWrongAnswerSond;

	private static Sound sGameOverSound;

	private static Sound sButtonPressedSound;

	private static Sound sGotComboSound;

	private static Sound sChangeScreen;

	private static Sound sLastSeconds;

	private Context mContext;

	/**
	 * Meant to say whether music should play; MainActivity.onPause sets it back to true after
	 * pausing so onResume restarts the music.
	 */
	private static boolean sIsBackMusicPlaying;

	/**
	 * Effect last started by playSound, or null after the last-seconds resume path.
	 */
	private static Sound sCurrentSound;

	private final int SOUND_BUFFER = 10;

	private static Music sBackMusic;

	private SoundAndMusicManager(Context context) {
		mContext = context;
	}

	/**
	 * Assets load in order inside one try, so an IllegalStateException or IOException stops at the
	 * failing asset and is only logged, leaving that field and all later ones unchanged (null on a
	 * first call).
	 */
	public void loadSounds(Engine engine, BaseGameActivity baseActivity) {
		try {
			sRightAnswerSound = SoundFactory.createSoundFromAsset(
					engine.getSoundManager(), baseActivity,
					"sfx/good_orchestra_xylophone.ogg");

			sWrongAnswerSond = SoundFactory.createSoundFromAsset(
					engine.getSoundManager(), baseActivity,
					"sfx/bad_orchestra_xylophone.ogg");

			sGameOverSound = SoundFactory.createSoundFromAsset(
					engine.getSoundManager(), baseActivity,
					"sfx/gamover_orchestra_xylophone.ogg");

			sButtonPressedSound = SoundFactory.createSoundFromAsset(
					engine.getSoundManager(), baseActivity,
					"sfx/good_orchestra_xylophone.ogg");

			sGotComboSound = SoundFactory.createSoundFromAsset(
					engine.getSoundManager(), baseActivity,
					"sfx/combo_orchestra_xylophone.ogg");

			sChangeScreen = SoundFactory.createSoundFromAsset(
					engine.getSoundManager(), baseActivity,
					"sfx/change_screen.ogg");

			sLastSeconds = SoundFactory.createSoundFromAsset(
					engine.getSoundManager(), baseActivity,
					"sfx/last_seconds.ogg");

			sBackMusic = MusicFactory.createMusicFromAsset(
					baseActivity.getMusicManager(), baseActivity,
					"sfx/music_russian_balalaika.ogg");
			sBackMusic.setLooping(true);

		} catch (IllegalStateException e) {
			Log.e(TAG, "IllegalStateException: " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.getMessage());
		}
	}

	private void playSound(Sound sound) {
		// While the last-seconds effect is current, the requested sound is not played: the
		// last-seconds effect gets the settings volume and is resumed, and the slot is cleared so
		// the next call takes the normal path.
		if (sCurrentSound == sLastSeconds && sCurrentSound != null
				&& !sCurrentSound.isReleased()) {
			Log.i("SOUNDS", "playSound sLastSeconds");
			setSoundsVolume(SettingManager.getInstance()
					.getSoundLevel(mContext));

			sCurrentSound.resume();
			sCurrentSound = null;
		} else {
			if (sCurrentSound != null && !sCurrentSound.isReleased()) {
				sCurrentSound.stop();
			}
			if (sound != null && !sound.isReleased()) {
				sound.stop();
				// Stopping first makes a repeat of the same effect cut off its earlier playback; a
				// level of 70 gives 0.7 on both channels.
				sound.setVolume(SettingManager.getInstance().getSoundLevel(
						mContext) / 100f,
						SettingManager.getInstance().getSoundLevel(mContext)
								/ 100f);
				sound.play();
				sCurrentSound = sound;
			}
		}
	}

	/**
	 * Reapplies the music level on every call, even while playing, so a changed setting takes
	 * effect; play and the flag change only when the track is not playing.
	 */
	public void playBackMusic() {
		if (sBackMusic != null && !sBackMusic.isReleased()) {
			setBackMusicVolume(SettingManager.getInstance().getMusicLevel(
					mContext));
			if (!sBackMusic.isPlaying()) {
				sBackMusic.play();
				sIsBackMusicPlaying = true;
			}
		}
	}

	/**
	 * The flag goes false only if the track was actually playing.
	 */
	public void pauseBackMusic() {
		if (sBackMusic != null) {
			if (!sBackMusic.isReleased()) {
				if (sBackMusic.isPlaying()) {
					sBackMusic.pause();
					sIsBackMusicPlaying = false;
				}
			}
		}
	}

	public void setBackMusicVolume(int musicLevel) {
		if (sBackMusic != null) {
			if (!sBackMusic.isReleased()) {
				sBackMusic.setVolume(musicLevel / 100f, musicLevel / 100f);
			}
		}
	}

	/**
	 * Pausing and seeking to 0 rewinds, so the next playBackMusic starts from the beginning.
	 */
	public void stopBackMusic() {
		if (sBackMusic != null) {
			if (!sBackMusic.isReleased()) {
				sBackMusic.pause();
				sBackMusic.seekTo(0);
				sIsBackMusicPlaying = false;
			}
		}
	}

	// ******************
	// SOUNDS
	// ******************

	public void playRightAnswer() {
		playSound(sRightAnswerSound);
	}

	public void playWrongAnswer() {
		playSound(sWrongAnswerSond);
	}

	public void playGameOver() {
		playSound(sGameOverSound);
	}

	public void playButtonPressed() {
		playSound(sButtonPressedSound);
	}

	public void playGotCombo() {
		playSound(sGotComboSound);
	}

	public void playChangeScreen() {
		playSound(sChangeScreen);
	}

	public void playLastSeconds() {
		playSound(sLastSeconds);
	}

	/**
	 * Leaves sCurrentSound unchanged, so the next playSound call resumes this effect instead of
	 * playing its own sound.
	 */
	public void pauseLastSeconds() {
		if (sLastSeconds != null) {
			if (!sLastSeconds.isReleased()) {
				sLastSeconds.pause();
			}
		}
	}

	/**
	 * Compares references only, not playback state, so it stays true while paused until playSound
	 * clears or replaces the current effect.
	 */
	public static boolean isLastSecondsPlaying() {
		return sCurrentSound == sLastSeconds;
	}

	/**
	 * Reaches only the current effect; other effects get the settings level each time playSound
	 * starts them.
	 */
	public void setSoundsVolume(int soundsVolume) {
		if (sCurrentSound != null) {
			sCurrentSound.setVolume(soundsVolume / 100f, soundsVolume / 100f);
		}
	}

	public static boolean isBackMusicPlaying() {
		return sIsBackMusicPlaying;
	}

	public static void setIsBackMusicPlaying(boolean isBackMusicPlaying) {
		SoundAndMusicManager.sIsBackMusicPlaying = isBackMusicPlaying;
	}
}

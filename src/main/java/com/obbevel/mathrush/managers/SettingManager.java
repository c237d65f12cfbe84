/*
 * Reads and writes the player's vibration flag and the sound and music levels in the app's default
 * SharedPreferences. A single instance, created when the class loads, keeps no state of its own.
 * When nothing is stored, vibration reads as false and both levels read as 100.
 */
package com.obbevel.mathrush.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingManager {
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static SettingManager INSTANCE = new SettingManager();
	
	public static final String VIBRO = "VIBRO";
	public static final String SOUND_LEVEL = "SOUND_LEVEL";
	public static final String MUSIC_LEVEL = "MUSIC_LEVEL";
	public static final int DEFAULT_MUSIC_SOUND_VALUE = 100;
	
	private SettingManager(){}
	
	public static SettingManager getInstance(){
		return INSTANCE;
	}
	
	public boolean getVibro(Context context) {
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Vibration reads as off until setVibro stores a value.
		boolean vibro = sharedPreferences.getBoolean(VIBRO, false);
		
		return vibro;
	}
	
	public void setVibro(Context context, boolean vibro) {
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences.edit().putBoolean(VIBRO, vibro).commit();
	}
	
	public int getSoundLevel(Context context) {
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		int soundLevel = sharedPreferences.getInt(SOUND_LEVEL, DEFAULT_MUSIC_SOUND_VALUE);
		
		return soundLevel;
	}
	
	public void setSoundLevel(Context context, int soundLevelValue){
		
		// The new volume is applied to the live sound manager first, then written with commit,
		// which saves synchronously before returning.
		SoundAndMusicManager.getInstance(context).setSoundsVolume(soundLevelValue);
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences.edit().putInt(SOUND_LEVEL, soundLevelValue).commit();
	}
	
	public int getMusicLevel(Context context) {
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		int musicLevel = sharedPreferences.getInt(MUSIC_LEVEL, DEFAULT_MUSIC_SOUND_VALUE);
		
		return musicLevel;
	}
	
	public void setMusicLevel(Context context, int musicLevelValue){
		
		// Follows the same order as setSoundLevel: the music volume is applied first, then
		// MUSIC_LEVEL is committed.
		SoundAndMusicManager.getInstance(context).setBackMusicVolume(musicLevelValue);
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences.edit().putInt(MUSIC_LEVEL, musicLevelValue).commit();
	}

}

/*
 * Collects the asset paths the game loads: fonts, sound effects, music and images, grouped by the
 * scene that uses them. Font and sound entries carry a subfolder (font/ or sfx/), while image
 * entries are bare file names with no folder. A few constants hold the same string under different
 * names, so they point to the same file.
 */
package com.obbevel.mathrush.util;

/**
 * Interface fields are implicitly public, static and final, so any class implementing Paths can
 * use these names without qualifying them.
 */
public interface Paths {

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Common
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Fonts
	public static final String DEFAULT_FONT_PATH = "font/defaultFont.otf";
	/**
	 * Both font entries are .otf files in the font folder.
	 */
	public static final String BOLD_FONT_PATH = "font/boldFont.otf";
	// Sounds
	public static final String BUTTON_PRESSED = "sfx/good_orchestra_xylophone.ogg";
	/**
	 * Sound entries are .ogg files under sfx/. BUTTON_PRESSED names the same file as RIGHT_ANSWER,
	 * so both constants load one sound.
	 */
	public static final String CHANGE_SCREEN = "sfx/change_screen.ogg";
	/**
	 * The background music shares the sfx folder with the short effects.
	 */
	public static final String BACK_MUSIC = "sfx/music_russian_balalaika.ogg";
	// Buttons
	public static final String PLAY_BUTTON_PATH = "b_play.png";
	/**
	 * Common buttons shared across scenes; each string is a file name only.
	 */
	public static final String SHARE_BUTTON_PATH = "b_share.png";
	public static final String HELP_BUTTON_PATH = "b_help.png";
	/**
	 * Each string must match its asset's file name character for character, including this one's
	 * spelling, or the load fails.
	 */
	public static final String ACCOUNT_BUTTON_PATH = "b_accaunt.png";
	public static final String RATE_BUTTON_PATH = "b_rate.png";
	public static final String BACK_MENU_BUTTON_PATH = "b_back.png";

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Splash scene
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Images
	public static final String SPLASH_BACKGROUND_PATH = "splashscreen.png";
	/**
	 * Images used during the splash scene.
	 */
	public static final String LOGO_SMALL_PATH = "math_logo.png";

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Menu Scene
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Images
	public static final String LOGO_BIG_PATH = "logo_big.png";
	/**
	 * Menu scene buttons. The three GOOGLE_PLUS entries are separate images for login,
	 * achievements and records.
	 */
	public static final String SETTINGS_BUTTON_PATH = "b_settings.png";
	public static final String START_MENU_BUTTON_PATH = "b_menu_more.png";
	public static final String GOOGLE_PLUS_LOGIN_BUTTON = "b_google_plus.png";
	public static final String GOOGLE_PLUS_ACHIEVEMENT_BUTTON = "b_achieve.png";
	public static final String GOOGLE_PLUS_RECORD_BUTTON = "b_record.png";
	/**
	 * The edit button image follows the same b_ naming as the other buttons.
	 */
	public static final String EDIT_BUTTON_PATH = "b_edit_player.png";

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Help Scene
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Images
	public static final String HELP_ICON_2_PATH = "hint_icon_2.png";
	/**
	 * The help icons are declared out of numeric order; declaration order has no effect on the
	 * values.
	 */
	public static final String HELP_ICON_1_PATH = "hint_icon_1.png";
	public static final String HELP_ICON_3_PATH = "hint_icon_3.png";
	public static final String HELP_ICON_4_PATH = "hint_icon_4.png";

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Game Mode Scene
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Images
	public static final String GAME_TYPE_1_ICON_PATH = "b_game_type_1.png";
	/**
	 * Game mode scene images: three mode icons plus a base image and an indicator image for the
	 * mode slider.
	 */
	public static final String GAME_TYPE_2_ICON_PATH = "b_game_type_2.png";
	public static final String GAME_TYPE_3_ICON_PATH = "b_game_type_3.png";
	public static final String GAME_MODE_SLIDER_BASE_PATH = "slyder_base.png";
	/**
	 * The indicator image is separate from the settings slider's indicator.
	 */
	public static final String GAME_MODE_SLIDER_INDICATOR_PATH = "slyder_mode_indic.png";

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Settings Scene
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Images
	public static final String SETTINGS_SOUND_ICON_PATH = "sound_icon.png";
	/**
	 * Settings icons for sound, vibration and music.
	 */
	public static final String SETTINGS_VIBRO_ICON_PATH = "vibro_icon.png";
	public static final String SETTINGS_MUSIC_ICON_PATH = "music_icon.png";

	/**
	 * The sound slider and the question count slider have different base images.
	 */
	public static final String SETTINGS_SOUND_SLIDER_BASE_PATH = "settings_slyder_base.png";
	public static final String SETTINGS_QUEST_NUM_SLIDER_BASE_PATH = "settings_quest_slyder_base.png";
	/**
	 * One indicator image is declared for both settings sliders.
	 */
	public static final String SETTINGS_SLIDER_INDICATOR_PATH = "settings_slyder_indicator.png";

	/**
	 * A single toggle image for the settings scene.
	 */
	public static final String SETTINGS_TOGGLE_PATH = "settings_toggle.png";

	public static final String SETTINGS_QUEST_NUM_ICON_PATH = "quest_num_icon.png";

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Game Task Scene
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Images
	public static final String GAME_BACKGROUND_PATH = "game_background.png";
	/**
	 * Game task scene images, including the yes and no answer buttons.
	 */
	public static final String INDICATOR_PATH = "yes_no_symbol.png";
	public static final String GAME_YES_BUTTON_PATH = "b_yes.png";
	public static final String GAME_NO_BUTTON_PATH = "b_no.png";
	// Sounds
	public static final String RIGHT_ANSWER = "sfx/good_orchestra_xylophone.ogg";
	/**
	 * RIGHT_ANSWER, WRONG_ANSWER and GOT_COMBO are three distinct xylophone effects in sfx/.
	 */
	public static final String WRONG_ANSWER = "sfx/bad_orchestra_xylophone.ogg";
	public static final String GOT_COMBO = "sfx/combo_orchestra_xylophone.ogg";
	public static final String LAST_SECONDS = "sfx/last_seconds.ogg";
	/**
	 * Paths.GAME_OVER is a sound path, while AnalyticEvents.GAME_OVER is an event action string.
	 * Code that uses both must qualify the name.
	 */
	public static final String GAME_OVER = "sfx/gamover_orchestra_xylophone.ogg";

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Game Page Scene
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Images
	public static final String TRANSLUCENT_LAYER_PATH = "translucent.png";
	/**
	 * Error images for a wrong yes answer and a wrong no answer.
	 */
	public static final String ERROR_YES = "error_yes.png";
	public static final String ERROR_NO = "error_no.png";
	public static final String PAUSE_BUTTON_PATH = "b_pause.png";
	public static final String PROGRESS_BAR_FRAME_PATH = "frame.png";
	/**
	 * The progress bar has a frame image and a fill image.
	 */
	public static final String PROGRESS_BAR_PROGRESS_PATH = "progress_bar.png";
	
	public static final String PAUSE_MENU_BUTTON = "b_menu.png";
	/**
	 * PAUSE_HELP_BUTTON holds the same string as HELP_BUTTON_PATH, so both load one image.
	 */
	public static final String PAUSE_HELP_BUTTON = "b_help.png";
	public static final String PAUSE_RESTART_BUTTON = "b_restart.png";
	
	public static final String COMBO_BASE = "combo_base.png";
	/**
	 * The five numbered combo images differ only by their digit, and COMBO_BASE is a separate
	 * image.
	 */
	public static final String COMBO_1 = "combo_1.png";
	public static final String COMBO_2 = "combo_2.png";
	public static final String COMBO_3 = "combo_3.png";
	public static final String COMBO_4 = "combo_4.png";
	public static final String COMBO_5 = "combo_5.png";

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Dialog Scenes
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public static final String END_DONE_BUTTON = "b_done.png";
}

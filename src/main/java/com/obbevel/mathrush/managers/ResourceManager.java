/*
 * Holds one shared set of AndEngine textures and fonts for the game's scenes, reached through
 * getInstance. Callers run loadSplashResources for the splash background, big logo and two loading
 * fonts, and load for the remaining menu, game, settings and pause art. Until each of these has
 * run, the matching getters return null. init must run before getFont, because getFont builds
 * fonts from the stored engine and activity and caches them in the map that init creates. The two
 * load methods use only their own arguments, so they do not depend on init.
 */
package com.obbevel.mathrush.managers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.util.ImageUtil;

import java.util.HashMap;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class ResourceManager {
	
	/**
	 * Created lazily on the first getInstance call and kept after that, so every caller shares the
	 * same regions and the same font cache.
	 */
	private static ResourceManager INSTANCE;
	
	/**
	 * Stored by init; only getFont reads this and mEngine, while the load methods take their own
	 * activity and engine.
	 */
	private BaseGameActivity mActivity;
	private Engine mEngine;
	/**
	 * Font cache filled by getFont, keyed by the asset name followed by the integer part of the
	 * size, for example "font/a.otf" at 48.0 becomes "font/a.otf48".
	 */
	private HashMap<String, Font> mFonts;

	private ITextureRegion mPauseButtonRegion;
	private ITextureRegion mSplashBackgroundRegion;
	private ITextureRegion mLogoBigRegion;
	private ITextureRegion mLogoSmallRegion;
	private ITextureRegion mPlayButtonRegion;
	private ITextureRegion mAccountButtonRegion;
	private ITextureRegion mSettingsButtonRegion;
	private ITextureRegion mHelpButtonRegion;
	private ITextureRegion mShareButtonRegion;
	private ITextureRegion mRateButtonRegion;
	private ITextureRegion mHelpIcon1Region;
	private ITextureRegion mHelpIcon2Region;
	private ITextureRegion mHelpIcon3Region;
	private ITextureRegion mHelpIcon4Region;
	private ITextureRegion mGameBackgroundRegion;
	private ITextureRegion mGameYesButtonRegion;
	private ITextureRegion mGameNoButtonRegion;
	private ITextureRegion mSettingsMusicSoundSliderRegion;
	private ITextureRegion mSettingsSliderKnobRegion;
	private ITextureRegion mGameModeKnobSliderRegion;
	private ITextureRegion mGameModeBaseSliderRegion;
	private ITextureRegion mSettingsQuestCountSliderRegion;
	/**
	 * A tiled region, built through getTiledTextureRegion rather than getTextureRegion like the
	 * plain regions around it.
	 */
	private ITiledTextureRegion mSettingsToggleRegion;
	private ITextureRegion mBackButtonRegion;
	private ITextureRegion mEditRegion;
	private ITextureRegion mPauseRestartButtonRegion;
	private ITextureRegion mPauseHelpButtonRegion;
	private ITextureRegion mPauseMenuButtonRegion;
	
	private ITextureRegion mGooglePlusButtonRegion;
	private ITextureRegion mGooglePlusRecordButtonRegion;
	private ITextureRegion mGooglePlusAchievementButtonRegion;
	
	private ITiledTextureRegion mIndicatorTiledRegion;
	private ITiledTextureRegion mMenuButtonRegion;
	private ITiledTextureRegion mGameType1Region;
	private ITiledTextureRegion mGameType2Region;
	private ITiledTextureRegion mGameType3Region;
	private ITextureRegion mComboBaseRegion;
	private ITextureRegion mCombo1Region;
	private ITextureRegion mCombo2Region;
	private ITextureRegion mCombo3Region;
	private ITextureRegion mCombo4Region;
	private ITextureRegion mCombo5Region;
	private ITextureRegion mErrorYesRegion;
	private ITextureRegion mErrorNoRegion;
	private ITextureRegion mTranslucentLayerRegion;
	
	private ITextureRegion mSettingsSoundIconRegion;
	private ITextureRegion mSettingsMusicIconRegion;
	private ITextureRegion mSettingsVibroIconRegion;
	private ITextureRegion mSettingsQuestNumIconRegion;
	
	private ITextureRegion mProgressBarFrameRegion;
	private ITextureRegion mProgressBarProgressRegion;
	private ITextureRegion mEndGameDoneRegion;
	
	private Font mSplashLoadingFont;
	private Font mSplashLoadingShadowFont;
	
	private BitmapTextureAtlas mSplashBitmapTextureAtlas;
	
	private int mInitialPosition = 0;
	
	private ResourceManager(){}
	
	public static ResourceManager getInstance(){
		if(INSTANCE == null){
			INSTANCE = new ResourceManager();
		}
		
		return INSTANCE;
	}
	
	/**
	 * Must be called before getFont, which otherwise has no map, engine or activity to use.
	 * Calling it again replaces the cache with an empty map, so fonts built earlier are no longer
	 * returned and getFont builds new ones.
	 */
	public void init(BaseGameActivity activity, Engine engine){
		mFonts = new HashMap<String, Font>();
		mActivity = activity;
		mEngine = engine;
	}
	
	//загрузка ресурсов основного меню
	public void load(final Activity activity, final Engine engine){
		
		// Sets the factory's static asset base path. Because this is shared global state, both
		// load methods set it themselves, and neither relies on the other having run first.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// Every field is reassigned on each call, so running load again replaces the regions held
		// here. The getters below return null for any of them until the first call.
		mPauseButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_pause.png");
		mAccountButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_accaunt.png");
		mSettingsButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_settings.png");
		mHelpButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_help.png");
		mShareButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_share.png");
		mRateButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_rate.png");
		mPlayButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_play.png");
		mGameNoButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_no.png");
		
		mGooglePlusButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_google_plus.png");
		mGooglePlusRecordButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_record.png");
		mGooglePlusAchievementButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_achieve.png");
		
		mGameYesButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_yes.png");
		// Every tiled image in this method is requested with the same 2 and 1 layout arguments.
		mIndicatorTiledRegion = ImageUtil.getTiledTextureRegion(activity, engine, "yes_no_symbol.png", 2, 1);
		mLogoSmallRegion = ImageUtil.getTextureRegion(activity, engine, "math_logo.png");
		mBackButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_back.png");
		mGameBackgroundRegion = ImageUtil.getTextureRegion(activity, engine, "game_background.png");
		mMenuButtonRegion = ImageUtil.getTiledTextureRegion(activity, engine, "b_menu_more.png", 2, 1);
		mHelpIcon1Region = ImageUtil.getTextureRegion(activity, engine, "hint_icon_1.png");
		mHelpIcon2Region = ImageUtil.getTextureRegion(activity, engine, "hint_icon_2.png");
		mHelpIcon3Region = ImageUtil.getTextureRegion(activity, engine, "hint_icon_3.png");
		mHelpIcon4Region = ImageUtil.getTextureRegion(activity, engine, "hint_icon_4.png");
		mSettingsMusicSoundSliderRegion = ImageUtil.getTextureRegion(activity, engine, "settings_slyder_base.png");
		mSettingsQuestCountSliderRegion = ImageUtil.getTextureRegion(activity, engine, "settings_quest_slyder_base.png");
		mGameModeBaseSliderRegion = ImageUtil.getTextureRegion(activity, engine, "slyder_base.png");
		mSettingsSliderKnobRegion = ImageUtil.getTextureRegion(activity, engine, "settings_slyder_indicator.png");
		mGameModeKnobSliderRegion = ImageUtil.getTextureRegion(activity, engine, "slyder_mode_indic.png");
		mGameType1Region = ImageUtil.getTiledTextureRegion(activity, engine, "b_game_type_1.png", 2, 1);
		mGameType2Region = ImageUtil.getTiledTextureRegion(activity, engine, "b_game_type_2.png", 2, 1);
		mGameType3Region = ImageUtil.getTiledTextureRegion(activity, engine, "b_game_type_3.png", 2, 1);
		mSettingsToggleRegion = ImageUtil.getTiledTextureRegion(activity, engine, "settings_toggle.png", 2, 1);
		
		mSettingsSoundIconRegion = ImageUtil.getTextureRegion(activity, engine, "sound_icon.png");
		mSettingsMusicIconRegion = ImageUtil.getTextureRegion(activity, engine, "music_icon.png");
		mSettingsVibroIconRegion = ImageUtil.getTextureRegion(activity, engine, "vibro_icon.png");
		mSettingsQuestNumIconRegion = ImageUtil.getTextureRegion(activity, engine, "quest_num_icon.png");
		
		mEditRegion = ImageUtil.getTextureRegion(activity, engine, "b_edit_player.png");
		
		mPauseRestartButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_restart.png");
		// Uses the same b_help.png file as mHelpButtonRegion, but through a separate call, so the
		// two fields hold distinct region objects.
		mPauseHelpButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_help.png");
		mPauseMenuButtonRegion = ImageUtil.getTextureRegion(activity, engine, "b_menu.png");
		
		mComboBaseRegion = ImageUtil.getTextureRegion(activity, engine, "combo_base.png");
		mCombo1Region = ImageUtil.getTextureRegion(activity, engine, "combo_1.png");
		mCombo2Region = ImageUtil.getTextureRegion(activity, engine, "combo_2.png");
		mCombo3Region = ImageUtil.getTextureRegion(activity, engine, "combo_3.png");
		mCombo4Region = ImageUtil.getTextureRegion(activity, engine, "combo_4.png");
		mCombo5Region = ImageUtil.getTextureRegion(activity, engine, "combo_5.png");
		
		mErrorYesRegion = ImageUtil.getTextureRegion(activity, engine, "error_yes.png");
		mErrorNoRegion = ImageUtil.getTextureRegion(activity, engine, "error_no.png");
		
		mTranslucentLayerRegion = ImageUtil.getTextureRegion(activity, engine, "translucent.png");
		
		mProgressBarFrameRegion = ImageUtil.getTextureRegion(activity, engine, "frame.png");
		mProgressBarProgressRegion = ImageUtil.getTextureRegion(activity, engine, "progress_bar.png");
		mEndGameDoneRegion = ImageUtil.getTextureRegion(activity, engine, "b_done.png");
	}
	
	//загрузка ресурсов экрана загрузки
	public void loadSplashResources(final Activity activity, final Engine engine){
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// Only the splash background and the big logo are loaded here. The small logo comes from
		// load, so it is not available on the splash screen until load has run.
		mSplashBackgroundRegion = ImageUtil.getTextureRegion(activity, engine, "splashscreen.png");
		mLogoBigRegion = ImageUtil.getTextureRegion(activity, engine, "logo_big.png");
		
		
		// Loading Font
		
		mSplashLoadingFont = FontFactory.create(engine.getFontManager(),
				engine.getTextureManager(),
				512,
				512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA,
				TypefaceManager.getTypeface(activity.getApplicationContext(), "font/defaultFont.otf"),
				activity.getResources().getDimensionPixelSize(R.dimen.splash_loading),
				true,
				activity.getResources().getColor(R.color.base));
		
		// The font uses a 512 by 512 texture, the splash_loading dimension for its size and the
		// base color. Its prepared glyph set covers letters and punctuation but, unlike getFont's
		// set, contains no digits.
		mSplashLoadingFont.prepareLetters("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM+-=.?,!$#%&*()@".toCharArray());
		// The letters are prepared before load, so they are already rasterized when the font
		// texture is loaded.
		mSplashLoadingFont.load();
		
		// Built identically to mSplashLoadingFont except for its color, which comes from
		// R.color.shadow instead of R.color.base.
		mSplashLoadingShadowFont = FontFactory.create(engine.getFontManager(),
				engine.getTextureManager(),
				512,
				512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA,
				TypefaceManager.getTypeface(activity.getApplicationContext(), "font/defaultFont.otf"),
				activity.getResources().getDimensionPixelSize(R.dimen.splash_loading),
				true,
				activity.getResources().getColor(R.color.shadow));
		
		mSplashLoadingShadowFont.prepareLetters("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM+-=.?,!$#%&*()@".toCharArray());
		mSplashLoadingShadowFont.load();
		
	}
	
	
	/**
	 * Returns the cached font for an asset path and size, and builds it on the first request. The
	 * key truncates the size to an int, so 35.2 and 35.9 share the key "name35" and the later
	 * request gets back the font first built at the earlier size. Relies on init having set
	 * mFonts, mEngine and mActivity.
	 */
	public Font getFont(String name, float size){
		Font f = mFonts.get(name + (int)size);
		
		if(f == null){
			
			// Texture width grows with the requested size: 40 or below gives 256, above 40 and
			// below 80 gives 512, and 80 or above gives 1024. The height stays 512 in every case,
			// so size 60 gets a 512 by 512 texture and size 90 gets a 1024 by 512 one.
			int textureSideSize = 256;
			
			if(size > 40 && size < 80)
				textureSideSize = 512;
			else if(size >= 80)
				textureSideSize = 1024;
			
			// The name goes to Typeface.createFromAsset, so it must be a path inside the assets
			// folder. Every font is created in white.
			f = FontFactory.create(mEngine.getFontManager(), 
					mEngine.getTextureManager(), 
					textureSideSize, 
					512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA, 
					Typeface.createFromAsset(mActivity.getApplicationContext().getAssets(), name),
					size, 
					true,
					Color.WHITE);
			
			// Prepares letters, digits and arithmetic signs such as + - * / : ^ before load, so
			// the glyphs used in the game's equations are rasterized up front.
			f.prepareLetters("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM=.?,!$#%&()@0123456789+-*/:^\u201a\u00e0\u00f6".toCharArray());
			f.load();
			
			// Stored under the same truncated key used for the lookup, so a later call with the
			// same name and integer size returns this instance.
			mFonts.put(name + (int)size, f);
			
		}
		
		return f;
	}
	
	/**
	 * Like the other region getters filled by load, this returns null until load has run.
	 */
	public ITextureRegion getPauseButtonRegion() {
		return mPauseButtonRegion;
	}
	
	/**
	 * Assigned only in loadSplashResources, so this is null before that call.
	 */
	public ITextureRegion getSplashBackgroundRegion() {
		return mSplashBackgroundRegion;
	}
	
	public ITiledTextureRegion getIndicatorRegion(){
		return mIndicatorTiledRegion;
	}
	
	public ITextureRegion getLogoBigRegion() {
		return mLogoBigRegion;
	}
	
	public ITextureRegion getEditRegion() {
		return mEditRegion;
	}
	
	public ITextureRegion getLogoSmallRegion() {
		return mLogoSmallRegion;
	}
	
	public ITextureRegion getHelpIcon1Region() {
		return mHelpIcon1Region;
	}
	
	public ITextureRegion getHelpIcon2Region() {
		return mHelpIcon2Region;
	}
	
	public ITextureRegion getHelpIcon3Region() {
		return mHelpIcon3Region;
	}
	
	public ITextureRegion getHelpIcon4Region() {
		return mHelpIcon4Region;
	}
	
	public ITiledTextureRegion getGameType1Region() {
		return mGameType1Region;
	}
	
	public ITiledTextureRegion getGameType2Region() {
		return mGameType2Region;
	}
	
	public ITiledTextureRegion getGameType3Region() {
		return mGameType3Region;
	}
	
	public ITextureRegion getPlayButtonRegion() {
		return mPlayButtonRegion;
	}
	
	public ITiledTextureRegion getMenuButtonRegion() {
		return mMenuButtonRegion;
	}
	
	public ITextureRegion getAccountButtonRegion() {
		return mAccountButtonRegion;
	}
	
	public ITextureRegion getSettingsButtonRegion() {
		return mSettingsButtonRegion;
	}
	
	public ITextureRegion getHelpButtonRegion() {
		return mHelpButtonRegion;
	}
	
	public ITextureRegion getShareButtonRegion() {
		return mShareButtonRegion;
	}
	
	public ITextureRegion getRateButtonRegion() {
		return mRateButtonRegion;
	}
	
	public ITextureRegion getGameBackgroundRegion() {
		return mGameBackgroundRegion;
	}
	
	public ITextureRegion getGameYesButtonRegion() {
		return mGameYesButtonRegion;
	}
	
	public ITextureRegion getGameNoButtonRegion() {
		return mGameNoButtonRegion;
	}
	
	public ITextureRegion getSettingsMusicSoundSliderRegion() {
		return mSettingsMusicSoundSliderRegion;
	}
	
	public ITextureRegion getSettingsSliderKnobRegion() {
		return mSettingsSliderKnobRegion;
	}
	
	public ITextureRegion getGameModeKnobSliderRegion() {
		return mGameModeKnobSliderRegion;
	}
	
	public ITextureRegion getGameModeBaseSliderRegion() {
		return mGameModeBaseSliderRegion;
	}
	
	public ITextureRegion getSettingsQuestCountSliderRegion() {
		return mSettingsQuestCountSliderRegion;
	}
	
	public ITiledTextureRegion getSettingsToggleRegion() {
		return mSettingsToggleRegion;
	}
	
	public ITextureRegion getSettingsSoundIconRegion() {
		return mSettingsSoundIconRegion;
	}
	
	public ITextureRegion getSettingsMusicIconRegion() {
		return mSettingsMusicIconRegion;
	}
	
	public ITextureRegion getSettingsVibroIconRegion() {
		return mSettingsVibroIconRegion;
	}
	
	public ITextureRegion getSettingsQuestNumIconRegion() {
		return mSettingsQuestNumIconRegion;
	}
	
	public ITextureRegion getBackButtonRegion() {
		return mBackButtonRegion;
	}
	
	public ITextureRegion getPauseHelpButtonRegion() {
		return mPauseHelpButtonRegion;
	}
	
	public ITextureRegion getPauseRestartButtonRegion() {
		return mPauseRestartButtonRegion;
	}
	
	public ITextureRegion getPauseMenuButtonRegion() {
		return mPauseMenuButtonRegion;
	}
	
	public ITextureRegion getComboBaseRegion() {
		return mComboBaseRegion;
	}
	
	public ITextureRegion getCombo1Region() {
		return mCombo1Region;
	}
	
	public ITextureRegion getCombo2Region() {
		return mCombo2Region;
	}
	
	public ITextureRegion getCombo3Region() {
		return mCombo3Region;
	}
	
	public ITextureRegion getCombo4Region() {
		return mCombo4Region;
	}
	
	public ITextureRegion getCombo5Region() {
		return mCombo5Region;
	}
	
	public ITextureRegion getGooglePlusButtonRegion() {
		return mGooglePlusButtonRegion;
	}
	
	public ITextureRegion getGooglePlusRecordButtonRegion() {
		return mGooglePlusRecordButtonRegion;
	}
	
	public ITextureRegion getGooglePlusAchievementButtonRegion() {
		return mGooglePlusAchievementButtonRegion;
	}
	
	public ITextureRegion getTranslucentLayerRegion() {
		return mTranslucentLayerRegion;
	}
	
	public ITextureRegion getProgressBarFrameRegion() {
		return mProgressBarFrameRegion;
	}
	
	public ITextureRegion getProgressBarProgressRegion() {
		return mProgressBarProgressRegion;
	}
	
	public ITextureRegion getEndGameDoneRegion() {
		return mEndGameDoneRegion;
	}
	
	/**
	 * Both splash fonts stay null until loadSplashResources has run.
	 */
	public IFont getSplashLoadingFont(){
		return mSplashLoadingFont;
	}
	
	public IFont getSplashLoadingShadowFont(){
		return mSplashLoadingShadowFont;
	}

	public ITextureRegion getErrorYesRegion() {
		return mErrorYesRegion;
	}

	/**
	 * Replaces the region that load assigned. A later call to load puts the error_yes.png region
	 * back.
	 */
	public void setErrorYesRegion(ITextureRegion mErrorYesRegion) {
		this.mErrorYesRegion = mErrorYesRegion;
	}

	public ITextureRegion getErrorNoRegion() {
		return mErrorNoRegion;
	}

	/**
	 * Overridden again by the next load call, the same way as setErrorYesRegion.
	 */
	public void setErrorNoRegion(ITextureRegion mErrorNoRegion) {
		this.mErrorNoRegion = mErrorNoRegion;
	}

}

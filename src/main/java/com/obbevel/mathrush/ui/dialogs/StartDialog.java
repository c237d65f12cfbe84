/*
 * Builds and drives the game's start screen: a logo, three mode descriptions, a three-stop mode
 * slider with matching type icons, a play button, and a fold-out row of account, settings, help
 * and share buttons behind a menu toggle. The constructor creates every entity in init() and then
 * attaches them in attach(). show() and hide() animate the entities in and out through the shared
 * AnimationManager. Each sequence sets its in-process flag at the start and clears it in the end
 * listener of its last animation, and the menu toggle ignores touches while that flag is set. The
 * slider's pre-select callback lights one type icon, and its select callback writes the game mode
 * into GameDataManager and slides the matching text in while the others leave.
 */
package com.obbevel.mathrush.ui.dialogs;

import android.util.DisplayMetrics;
import android.util.Log;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.DialogType;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.DialogManager;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.ui.MainActivity;
import com.obbevel.mathrush.ui.widgets.AnimatedButtonSprite;
import com.obbevel.mathrush.ui.widgets.GameStatsPanel;
import com.obbevel.mathrush.ui.widgets.SlayderController;
import com.obbevel.mathrush.util.AnalyticEvents;
import com.obbevel.mathrush.util.ShadowText;
import com.obbevel.mathrush.util.TextUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Builds on Dialog, which supplies mActivity, mScene, mWidth and the show, hide and resetDialog
 * hooks overridden below.
 */
public class StartDialog extends Dialog {

	private static final String TAG = StartDialog.class.getSimpleName();

	/**
	 * The logo's x is also the target x that show() slides it to.
	 */
	private static final float LOGO_X = 300f;
	private static final float LOGO_Y = 631f;
	/**
	 * At 0.83 the big logo region is drawn at 83% of its size.
	 */
	private static final float LOGO_SCALE = 0.83f;

	// game mode
	private static final float MODE_TEXT_X = 300f;
	/**
	 * All three mode texts share this y; only their x changes as they slide between an off-screen
	 * start and MODE_TEXT_X.
	 */
	private static final float MODE_TEXT_BOTTOM_Y = 360f;
	private static final float MODE_SLYDER_W = 184f;
	private static final float MODE_SLYDER_H = 16f;
	/**
	 * This x is both the construction position and the target that show() slides the slider back
	 * to.
	 */
	private static final float MODE_SLYDER_X = 302f;
	private static final float MODE_SLYDER_Y = 293f;

	// game types buttons
	private static final float GAME_TYPE1_BUTTON_X = 212f;
	/**
	 * The three icon x values are 89 units apart (212, 301, 390), so the middle icon sits near the
	 * slider's x of 302.
	 */
	private static final float GAME_TYPE2_BUTTON_X = 301f;
	private static final float GAME_TYPE3_BUTTON_X = 390f;
	private static final float GAME_TYPES_BUTTONS_Y = 268f;
	private static final float GAME_TYPES_BUTTONS_SCALE = 1.1205f;

	private static final float PLAY_BUTTON_X = 300f;
	private static final float PLAY_BUTTON_Y = 181f;

	/**
	 * Only half of this height is used, as the offset from the banner area to the menu buttons'
	 * centre line.
	 */
	private static final float MENU_BUTTONS_HEIGHT = 60f;
	private static final float MENU_BUTTON_X = 300f;
	/**
	 * When the panel opens, the toggle slides from MENU_BUTTON_X (300) to 120, leaving room for
	 * the four buttons between 200 and 450.
	 */
	private static final float MENU_BUTTON_MOVE_TO_X = 120f;

	private static final float KNOB_W = 32f;
	private static final float KNOB_H = 32f;

	/**
	 * Target x values for the four panel buttons, roughly 83 units apart from account at 200 to
	 * share at 450.
	 */
	private static final float SHARE_BUTTON_X = 450f;
	private static final float HELP_BUTTON_X = 367f;
	private static final float SETTINGS_BUTTON_X = 283f;
	private static final float ACCOUNT_BUTTON_X = 200f;

	private static final float MENU_BUTTONS_SCALE = 0.82f;
	/**
	 * Equals 0.5625, the scale applied to the menu toggle sprite.
	 */
	private static final float MENU_MORE_BUTTONS_SCALE = 450f / 800f;

	/**
	 * Tile indices of the type icons: tile 0 is drawn for an unselected stop and tile 1 for the
	 * selected one.
	 */
	private static final int STATE_OFF = 0;
	private static final int STATE_ON = 1;

	/**
	 * The toggle's current tile doubles as the panel's open state: MORE means folded and MORE_DONE
	 * means unfolded (see isMenuButtonPressed).
	 */
	private static final int MENU_BUTTON_STATE_MORE = 0;
	private static final int MENU_BUTTON_STATE_MORE_DONE = 1;

	/**
	 * Gap in camera units kept between the banner area and the menu buttons.
	 */
	private static final float BANNERS_BORDER = 24f;

	/**
	 * Bottom edge of the camera for a view centred at y 400; for example, a camera height of 800
	 * gives 0.
	 */
	private static final float SCREEN_BOTTOM = 400f - MainActivity.sCameraHeight / 2;

	private Sprite mLogoSprite;
	
	private ShadowText mPlayButtonText;

	private ShadowText mTimeModeText;
	private ShadowText mQuantModeText;
	private ShadowText mUnlimModeText;
	private AnimatedButtonSprite mPlayButton;

	private TiledSprite mMenuButton;
	private AnimatedButtonSprite mAccountButton;
	private AnimatedButtonSprite mSettingsButton;
	private AnimatedButtonSprite mHelpButton;
	private AnimatedButtonSprite mShareButton;

	// Game types menu
	private SlayderController mModeSlyder;
	private TiledSprite mGameType1Button;
	private TiledSprite mGameType2Button;
	private TiledSprite mGameType3Button;
	private Entity mGameTypesContainer;

	/**
	 * These flags record which mode text is on screen. A flag is cleared as soon as that text's
	 * leave animation is started, and is set only when its enter animation actually starts.
	 */
	private boolean isTimeTextShown;
	private boolean isQuantTextShown;
	private boolean isUnlimTextShown;

	/**
	 * Stored so that the end listener in hide() can forward the same type to Dialog.hide once the
	 * last leave animation finishes.
	 */
	private AnimationManager.ANIMATION_TYPE mHideAnimationType;
	/**
	 * Blocks a second play tap from starting another game before the dialog is hidden; resetData()
	 * clears it on each show.
	 */
	private boolean mGameStarted;
	/**
	 * Limits the share dialog to one opening per showing of this screen; resetData() clears it.
	 */
	private boolean mShowedShareDialog;

	/**
	 * init() must run before attach() because attach() adds every field it creates as a child.
	 */
	public StartDialog(float x, float y, float w, float h, Scene scene, BaseGameActivity activity) {
		super(x, y, w, h, scene, activity);
		init();
		attach();
	}

	/**
	 * Creates all entities, sets the game mode to TIME to match the slider's initial stop, and
	 * then builds the menu panel and type icons.
	 */
	private void init() {
		mLogoSprite = new Sprite(LOGO_X, LOGO_Y, ResourceManager.getInstance().getLogoBigRegion(),
				mActivity.getVertexBufferObjectManager());
		mLogoSprite.setScale(LOGO_SCALE);

		// The seconds figure is (int)(time bonus + default start time), and the same number is
		// passed to TextUtil so the word for seconds can be chosen to agree with it.
		mTimeModeText = new ShadowText(0,
				0,
				-1,
				1f,
				ResourceManager
						.getInstance()
						.getFont(
								"font/defaultFont.otf",
								mActivity.getResources().getDimensionPixelSize(R.dimen.start_mode_text)),
				ResourceManager
						.getInstance()
						.getFont(
								"font/defaultFont.otf",
								mActivity.getResources().getDimensionPixelSize(R.dimen.start_mode_text)),
				mActivity.getString(R.string.time_mode_start_text_start) + " "
						+ (int) (GameDataManager.getInstance().getCurrentTimeBonus() + GameStatsPanel.DEFAULT_START_TIME_IN_TIME_MODE) + " "
						+ TextUtil.getTextWithCompletion(mActivity.getString(R.string.start_second_s),
								(int) (GameDataManager.getInstance().getCurrentTimeBonus() + GameStatsPanel.DEFAULT_START_TIME_IN_TIME_MODE)),
				mActivity.getVertexBufferObjectManager());
		mTimeModeText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mTimeModeText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
		// Starting x is the dialog width plus half the text width, which places the text beyond
		// the right edge so that animateEntityEnter can slide it in to MODE_TEXT_X.
		mTimeModeText.setPosition(mWidth + mTimeModeText.getWidth() * 0.5f, MODE_TEXT_BOTTOM_Y);

		mQuantModeText = new ShadowText(0,
				0,
				-1,
				1f,
				ResourceManager
						.getInstance()
						.getFont(
								"font/defaultFont.otf",
								mActivity.getResources().getDimensionPixelSize(R.dimen.start_mode_text)),
				ResourceManager
						.getInstance()
						.getFont(
								"font/defaultFont.otf",
								mActivity.getResources().getDimensionPixelSize(R.dimen.start_mode_text)),
				mActivity.getString(R.string.quant_mode_start_text_start)
						+ " "
						+ GameDataManager.getInstance().getFormulasAmountForQuantMode()
						+ " "
						+ mActivity.getString(R.string.quant_mode_start_text_end),
				mActivity.getVertexBufferObjectManager());
		mQuantModeText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mQuantModeText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
		mQuantModeText.setPosition(mWidth + mQuantModeText.getWidth() * 0.5f, MODE_TEXT_BOTTOM_Y);

		mUnlimModeText = new ShadowText(0,
				0,
				-1,
				1f,
				ResourceManager
						.getInstance()
						.getFont(
								"font/defaultFont.otf",
								mActivity.getResources().getDimensionPixelSize(R.dimen.start_mode_text)),
				ResourceManager
						.getInstance()
						.getFont(
								"font/defaultFont.otf",
								mActivity.getResources().getDimensionPixelSize(R.dimen.start_mode_text)),
				mActivity.getString(R.string.unlim_mode_start_text),
				mActivity.getVertexBufferObjectManager());
		mUnlimModeText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mUnlimModeText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
		mUnlimModeText.setPosition(mWidth + mUnlimModeText.getWidth() * 0.5f, MODE_TEXT_BOTTOM_Y);

		// The trailing 0, 50, 100 are the slider's stops, and the 0 before the listener is its
		// starting value. Both callbacks receive one of these stop values rather than a 0–2 index.
		mModeSlyder = new SlayderController(MODE_SLYDER_X,
				MODE_SLYDER_Y,
				MODE_SLYDER_W,
				MODE_SLYDER_H,
				KNOB_W,
				KNOB_H,
				ResourceManager.getInstance().getGameModeBaseSliderRegion(),
				ResourceManager.getInstance().getGameModeKnobSliderRegion(),
				mActivity.getVertexBufferObjectManager(),
				0,
				new SlayderController.OnSlayderValueChanged() {

					@Override
					public void onSelect(int selectedIndex) {
						Log.i(TAG, "onSelect: " + selectedIndex);
						switch (selectedIndex) {
						case 0:
							if (GameDataManager.getInstance().getCurrentGameMode() != GameDataManager.MODE.TIME) {
								GameDataManager.getInstance().setCurrentGameMode(GameDataManager.MODE.TIME);
								changeModeText(mTimeModeText, 0f);
							}
							break;
						case 50:
							// All three QUANT variants count as quant mode. Moving to this stop
							// from another mode always picks QUANT_10, while an existing QUANT_20
							// or QUANT_50 is left unchanged.
							if (GameDataManager.getInstance().getCurrentGameMode() != GameDataManager.MODE.QUANT_10
									&& GameDataManager.getInstance().getCurrentGameMode() != GameDataManager.MODE.QUANT_20
									&& GameDataManager.getInstance().getCurrentGameMode() != GameDataManager.MODE.QUANT_50) {
								GameDataManager.getInstance().setCurrentGameMode(GameDataManager.MODE.QUANT_10);
								changeModeText(mQuantModeText, 0f);
							}
							break;
						case 100:
							if (GameDataManager.getInstance().getCurrentGameMode() != GameDataManager.MODE.UNLIM) {
								GameDataManager.getInstance().setCurrentGameMode(GameDataManager.MODE.UNLIM);
								changeModeText(mUnlimModeText, 0f);
							}
							break;
						default:
							break;
						}

					}

					@Override
					public void onPreSelect(int preSelectedIndex) {
						Log.i(TAG, "onPreSelect: " + preSelectedIndex);
						switch (preSelectedIndex) {
						case 0:
							switchGameTypeButtons(preSelectedIndex);
							break;
						case 50:
							switchGameTypeButtons(preSelectedIndex);
							break;
						case 100:
							switchGameTypeButtons(preSelectedIndex);
							break;
						default:
							break;
						}
					}
				}, 0, 50, 100);

		// Keeps the stored mode in step with the slider's starting value of 0, the TIME stop.
		GameDataManager.getInstance().setCurrentGameMode(GameDataManager.MODE.TIME);

		// Order matters here. The start event is tracked with the mode still set, then game data
		// and the game dialog are reset before the game dialog is shown from the right.
		mPlayButton = new AnimatedButtonSprite(PLAY_BUTTON_X, PLAY_BUTTON_Y, ResourceManager.getInstance()
				.getPlayButtonRegion(), mActivity.getVertexBufferObjectManager(),
				new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if (!mGameStarted) {
							mGameStarted = true;
							AnalyticEvents.trackGameStarted(mActivity, GameDataManager.getInstance()
									.getCurrentGameMode().toString());
							GameDataManager.getInstance().reset();
							DialogManager.getInstance().resetGameDialog();
							DialogManager.getInstance().showDialog(DialogType.GameProcess, 0,
									AnimationManager.ANIMATION_TYPE.FromRight);
							SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
						}
					}
				});
		
		// Coordinates are local to the play button, because attach() makes the text its child.
		// Half the button's width and height therefore centres the label, and it moves and scales
		// with the button.
		mPlayButtonText = new ShadowText(mPlayButton.getWidth()*0.5f, mPlayButton.getHeight()*0.5f, -1, 1f, ResourceManager
				.getInstance()
				.getFont(
						"font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.play_btn)),
				ResourceManager
						.getInstance()
						.getFont(
								"font/defaultFont.otf",
								mActivity.getResources().getDimensionPixelSize(R.dimen.play_btn)),
				mActivity.getString(R.string.play_btn_text),
				mActivity.getVertexBufferObjectManager());
		mPlayButtonText.setMainTextColor(mActivity.getResources().getColor(R.color.white));
		mPlayButtonText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
		
		createMenuButtonsPanel();
		createGameTypesPanel();
	}

	/**
	 * For stops 0, 50 and 100 exactly one icon shows STATE_ON; any other value turns all three
	 * off.
	 */
	private void switchGameTypeButtons(int preSelectedIndex) {
		switch (preSelectedIndex) {
		case 0:
			mGameType1Button.setCurrentTileIndex(STATE_ON);
			mGameType2Button.setCurrentTileIndex(STATE_OFF);
			mGameType3Button.setCurrentTileIndex(STATE_OFF);
			break;
		case 50:
			mGameType2Button.setCurrentTileIndex(STATE_ON);
			mGameType1Button.setCurrentTileIndex(STATE_OFF);
			mGameType3Button.setCurrentTileIndex(STATE_OFF);
			break;
		case 100:
			mGameType3Button.setCurrentTileIndex(STATE_ON);
			mGameType1Button.setCurrentTileIndex(STATE_OFF);
			mGameType2Button.setCurrentTileIndex(STATE_OFF);
			break;
		default:
			mGameType1Button.setCurrentTileIndex(STATE_OFF);
			mGameType2Button.setCurrentTileIndex(STATE_OFF);
			mGameType3Button.setCurrentTileIndex(STATE_OFF);
			break;
		}

	}

	/**
	 * A null argument hides every text at once with no animation. Otherwise any shown text leaves
	 * and the chosen one enters after the given delay, and an argument that is none of the three
	 * texts does nothing. Each clearEntityModifiers call cancels a slide still running on that
	 * text, so two movements never fight over its position.
	 */
	private void changeModeText(Text textToShow, float delay) {
		if (textToShow == null) {
			hideModeTexts();
		} else if (textToShow == mTimeModeText) {
			if (isQuantTextShown) {
				mQuantModeText.clearEntityModifiers();
				AnimationManager.getInstance().animateEntityLeaveForText(mQuantModeText, null, delay);
				isQuantTextShown = false;
			}
			if (isUnlimTextShown) {
				mUnlimModeText.clearEntityModifiers();
				AnimationManager.getInstance().animateEntityLeaveForText(mUnlimModeText, null, delay);
				isUnlimTextShown = false;
			}

			mTimeModeText.clearEntityModifiers();
			AnimationManager.getInstance().animateEntityEnter(mTimeModeText,
					MODE_TEXT_X,
					new AnimationManager.AnimationListener() {
						@Override
						public void onStartAnimation() {
							mTimeModeText.setVisible(true);
							isTimeTextShown = true;
						}

						@Override
						public void onEndAnimation() {
						}
					}, delay);
		} else if (textToShow == mQuantModeText) {
			if (isTimeTextShown) {
				mTimeModeText.clearEntityModifiers();
				AnimationManager.getInstance().animateEntityLeaveForText(mTimeModeText, null, delay);
				isTimeTextShown = false;
			}
			if (isUnlimTextShown) {
				mUnlimModeText.clearEntityModifiers();
				AnimationManager.getInstance().animateEntityLeaveForText(mUnlimModeText, null, delay);
				isUnlimTextShown = false;
			}

			mQuantModeText.clearEntityModifiers();
			AnimationManager.getInstance().animateEntityEnter(mQuantModeText,
					MODE_TEXT_X,
					new AnimationManager.AnimationListener() {
						@Override
						public void onStartAnimation() {
							mQuantModeText.setVisible(true);
							isQuantTextShown = true;
						}

						@Override
						public void onEndAnimation() {
						}
					}, delay);

		} else if (textToShow == mUnlimModeText) {

			if (isTimeTextShown) {
				mTimeModeText.clearEntityModifiers();
				AnimationManager.getInstance().animateEntityLeaveForText(mTimeModeText, null, delay);
				isTimeTextShown = false;
			}
			if (isQuantTextShown) {
				mQuantModeText.clearEntityModifiers();
				AnimationManager.getInstance().animateEntityLeaveForText(mQuantModeText, null, delay);
				isQuantTextShown = false;
			}
			

			mUnlimModeText.clearEntityModifiers();
			AnimationManager.getInstance().animateEntityEnter(mUnlimModeText,
					MODE_TEXT_X,
					new AnimationManager.AnimationListener() {
						@Override
						public void onStartAnimation() {
							mUnlimModeText.setVisible(true);
							isUnlimTextShown = true;
						}

						@Override
						public void onEndAnimation() {
						}
					}, delay);

		}
	}

	/**
	 * Maps the stored mode to its text; for a mode outside TIME, the QUANT variants and UNLIM, no
	 * text is shown.
	 */
	private void showModeText(float delay) {
		if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.TIME) {
			changeModeText(mTimeModeText, delay);
		} else if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_10
				|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_20
				|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_50) {
			changeModeText(mQuantModeText, delay);
		} else if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.UNLIM) {
			changeModeText(mUnlimModeText, delay);
		}
	}

	/**
	 * Hides all three at once and resets their flags, so a later changeModeText sees nothing to
	 * slide out.
	 */
	private void hideModeTexts() {
		mTimeModeText.clearEntityModifiers();
		mTimeModeText.setVisible(false);
		isTimeTextShown = false;

		mQuantModeText.clearEntityModifiers();
		mQuantModeText.setVisible(false);
		isQuantTextShown = false;

		mUnlimModeText.clearEntityModifiers();
		mUnlimModeText.setVisible(false);
		isUnlimTextShown = false;
	}

	/**
	 * The banner height is a pixel dimension, so multiplying by camera height over actual pixel
	 * height converts it to camera units. For example, a 100 px banner on a 1600 px screen with an
	 * 800-unit camera gives 50, plus 30 (half the button height) plus 24, so the row sits 104
	 * units above SCREEN_BOTTOM.
	 */
	private void createMenuButtonsPanel() {
		float bannersHeightPlusBorders = (mActivity.getResources().getDimension(R.dimen.banner_height) * (MainActivity.sCameraHeight / MainActivity.sActualPixelsHeight))
				+ MENU_BUTTONS_HEIGHT / 2 + BANNERS_BORDER;
		float menu_button_y = SCREEN_BOTTOM + bannersHeightPlusBorders;
		mMenuButton = new TiledSprite(MENU_BUTTON_X, menu_button_y, ResourceManager.getInstance()
				.getMenuButtonRegion(), mActivity.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Acts only on touch-down and only while no animation is running. Returning true
				// consumes the touch, and any other event is passed on.
				if (pSceneTouchEvent.isActionDown() && !AnimationManager.getInstance().isAnimationInProcess()) {
					SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
					// The tile index is read as the open or closed state, and it is flipped before
					// the matching animation starts.
					if (!isMenuButtonPressed()) {
						setMenuButtonPressed(true);
						animateMenuButtonsPanelEnter();
					} else {
						setMenuButtonPressed(false);
						animateMenuButtonsPanelLeaveRight();
					}
					return true;
				}
				return false;
			}
		};
		mMenuButton.setCurrentTileIndex(MENU_BUTTON_STATE_MORE);
		mMenuButton.setScale(MENU_MORE_BUTTONS_SCALE);
		// Account
		mAccountButton = new AnimatedButtonSprite(mWidth * 1.1f, menu_button_y, ResourceManager.getInstance()
				.getAccountButtonRegion(), mActivity.getVertexBufferObjectManager(),
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						DialogManager.getInstance().showDialog(DialogType.Account, 0,
								AnimationManager.ANIMATION_TYPE.FromRight);
						SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
					}
				});
		// Each of the four panel buttons starts at 1.1 × the dialog width, off the right edge, and
		// stays there until the panel opens.
		mAccountButton.setScale(MENU_BUTTONS_SCALE);
		// Settings
		mSettingsButton = new AnimatedButtonSprite(mWidth * 1.1f, menu_button_y, ResourceManager.getInstance()
				.getSettingsButtonRegion(), mActivity.getVertexBufferObjectManager(),
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						DialogManager.getInstance().showDialog(DialogType.Settings, 0,
								AnimationManager.ANIMATION_TYPE.FromRight);
						SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
					}
				});
		mSettingsButton.setScale(MENU_BUTTONS_SCALE);
		// Help
		mHelpButton = new AnimatedButtonSprite(mWidth * 1.1f, menu_button_y, ResourceManager.getInstance()
				.getHelpButtonRegion(), mActivity.getVertexBufferObjectManager(),
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						DialogManager.getInstance().showDialog(DialogType.Help, 0,
								AnimationManager.ANIMATION_TYPE.FromRight);
						SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
					}
				});
		mHelpButton.setScale(MENU_BUTTONS_SCALE);
		// SHARE
		mShareButton = new AnimatedButtonSprite(mWidth * 1.1f, menu_button_y, ResourceManager.getInstance()
				.getShareButtonRegion(), mActivity.getVertexBufferObjectManager(),
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// Ignored while the loading-layout flag is already set or once share has
						// been opened during this showing. The flag is set before the share dialog
						// is requested.
						if (!GameDataManager.getInstance().isNeedToLoadingLayout() && !mShowedShareDialog) {
							mShowedShareDialog = true;
							AnalyticEvents.trackButtonPress(mActivity, "share");
							
							SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
							GameDataManager.getInstance().setIsNeedToLoadingLayout(true);
							DialogManager.getInstance().showShareDialog(mActivity);
						}
					}
				});
		mShareButton.setScale(MENU_BUTTONS_SCALE);
	}

	/**
	 * The icons sit in one container, so show() and hide() move them as a group; show() slides the
	 * container to x 0, leaving each icon at its own x.
	 */
	private void createGameTypesPanel() {
		mGameType1Button = new TiledSprite(GAME_TYPE1_BUTTON_X, GAME_TYPES_BUTTONS_Y, ResourceManager.getInstance()
				.getGameType1Region(), mActivity.getVertexBufferObjectManager());
		mGameType1Button.setScale(GAME_TYPES_BUTTONS_SCALE);
		mGameType2Button = new TiledSprite(GAME_TYPE2_BUTTON_X, GAME_TYPES_BUTTONS_Y, ResourceManager.getInstance()
				.getGameType2Region(), mActivity.getVertexBufferObjectManager());
		mGameType2Button.setScale(GAME_TYPES_BUTTONS_SCALE);
		mGameType3Button = new TiledSprite(GAME_TYPE3_BUTTON_X, GAME_TYPES_BUTTONS_Y, ResourceManager.getInstance()
				.getGameType3Region(), mActivity.getVertexBufferObjectManager());
		mGameType3Button.setScale(GAME_TYPES_BUTTONS_SCALE);
		mGameTypesContainer = new Entity();
		mGameTypesContainer.attachChild(mGameType1Button);
		mGameTypesContainer.attachChild(mGameType2Button);
		mGameTypesContainer.attachChild(mGameType3Button);
	}

	/**
	 * Children are added in this order, so later ones are drawn over earlier ones; the slider
	 * comes last and is drawn above the type icons.
	 */
	private void attach() {
		attachChild(mLogoSprite);
		attachChild(mTimeModeText);
		attachChild(mQuantModeText);
		attachChild(mUnlimModeText);
		attachChild(mPlayButton);
		mPlayButton.attachChild(mPlayButtonText);
		
		attachChild(mMenuButton);
		attachChild(mAccountButton);
		attachChild(mSettingsButton);
		attachChild(mHelpButton);
		attachChild(mShareButton);

		attachChild(mGameTypesContainer);
		attachChild(mModeSlyder);
	}

	/**
	 * The toggle moves left immediately, and the four buttons enter in turn with one to four times
	 * the menu delay. The share button's enter, started last, registers their touch areas and
	 * clears the in-process flag in its end listener, so those buttons cannot be tapped mid-slide.
	 */
	private void animateMenuButtonsPanelEnter() {
		AnimationManager.getInstance().setAnimationInProcess(true);
		AnimationManager.getInstance().animateEntityMove(mMenuButton, mMenuButton.getX(), MENU_BUTTON_MOVE_TO_X, null,
				0f);
		AnimationManager.getInstance().animateEntityEnter(mAccountButton, ACCOUNT_BUTTON_X, null,
				AnimationManager.DELAY_FOR_MENU_BUTTONS_ANIMATION);
		AnimationManager.getInstance().animateEntityEnter(mSettingsButton, SETTINGS_BUTTON_X, null,
				AnimationManager.DELAY_FOR_MENU_BUTTONS_ANIMATION * 2f);
		AnimationManager.getInstance().animateEntityEnter(mHelpButton, HELP_BUTTON_X, null,
				AnimationManager.DELAY_FOR_MENU_BUTTONS_ANIMATION * 3f);
		AnimationManager.getInstance().animateEntityEnter(mShareButton, SHARE_BUTTON_X,
				new AnimationManager.AnimationListener() {

					@Override
					public void onEndAnimation() {
						registerMenuButtonsTouchAreas();
						AnimationManager.getInstance().setAnimationInProcess(false);
					}

					@Override
					public void onStartAnimation() {

					}
				}, AnimationManager.DELAY_FOR_MENU_BUTTONS_ANIMATION * 4f);
	}

	/**
	 * Used when show() finds the panel still open. All four buttons enter together with the
	 * dialog's animation type, and the share button's end listener again registers touch areas and
	 * clears the flag.
	 */
	private void animateMenuButtonsPanelEnterLeft(float delay, AnimationManager.ANIMATION_TYPE animationType) {
		AnimationManager.getInstance().setAnimationInProcess(true);

		AnimationManager.getInstance().animateEntityEnter(mAccountButton, ACCOUNT_BUTTON_X, null, delay, animationType);
		AnimationManager.getInstance().animateEntityEnter(mSettingsButton, SETTINGS_BUTTON_X, null, delay,
				animationType);
		AnimationManager.getInstance().animateEntityEnter(mHelpButton, HELP_BUTTON_X, null, delay, animationType);
		AnimationManager.getInstance().animateEntityEnter(mShareButton, SHARE_BUTTON_X,
				new AnimationManager.AnimationListener() {

					@Override
					public void onEndAnimation() {
						registerMenuButtonsTouchAreas();
						AnimationManager.getInstance().setAnimationInProcess(false);
					}

					@Override
					public void onStartAnimation() {
					}
				}, delay, animationType);
	}

	/**
	 * Buttons leave in the reverse of their enter order, share first, each moving back to 1.1 ×
	 * the dialog width. The toggle returns to MENU_BUTTON_X last, and its end listener unregisters
	 * the buttons' touch areas and clears the flag.
	 */
	private void animateMenuButtonsPanelLeaveRight() {
		AnimationManager.getInstance().setAnimationInProcess(true);
		// share
		AnimationManager.getInstance().animateEntityMove(mShareButton, SHARE_BUTTON_X, mWidth * 1.1f,

		null, 0f);

		// help
		AnimationManager.getInstance().animateEntityMove(mHelpButton, HELP_BUTTON_X, mWidth * 1.1f,

		null, AnimationManager.DELAY_FOR_MENU_BUTTONS_ANIMATION);

		// settings
		AnimationManager.getInstance().animateEntityMove(mSettingsButton, SETTINGS_BUTTON_X, mWidth * 1.1f,

		null, AnimationManager.DELAY_FOR_MENU_BUTTONS_ANIMATION * 2f);

		// account
		AnimationManager.getInstance().animateEntityMove(mAccountButton, ACCOUNT_BUTTON_X, mWidth * 1.1f,

		null, AnimationManager.DELAY_FOR_MENU_BUTTONS_ANIMATION * 3f);

		AnimationManager.getInstance().animateEntityMove(mMenuButton,
				mMenuButton.getX(),
				MENU_BUTTON_X,
				new AnimationManager.AnimationListener() {

					@Override
					public void onEndAnimation() {
						unregisterMenuButtonsTouchAreas();
						AnimationManager.getInstance().setAnimationInProcess(false);
					}

					@Override
					public void onStartAnimation() {

					}
				}, AnimationManager.DELAY_FOR_MENU_BUTTONS_ANIMATION * 4f);
	}

	/**
	 * Starts the leave animations only. It neither touches the in-process flag nor unregisters
	 * touch areas; hide()'s final toggle animation ends the sequence.
	 */
	private void animateMenuButtonsPanelLeaveLeft(float delay) {
		AnimationManager.getInstance().animateEntityLeave(mShareButton, null, delay);
		AnimationManager.getInstance().animateEntityLeave(mHelpButton, null, delay);
		AnimationManager.getInstance().animateEntityLeave(mSettingsButton, null, delay);
		AnimationManager.getInstance().animateEntityLeave(mAccountButton, null, delay);
	}

	private boolean isMenuButtonsPanelShowed() {
		return isMenuButtonPressed();
	}

	private boolean isMenuButtonPressed() {
		// True only while the toggle shows its MORE_DONE tile, which the touch handler sets when
		// opening the panel.
		return mMenuButton.getCurrentTileIndex() == MENU_BUTTON_STATE_MORE_DONE;
	}

	private void setMenuButtonPressed(boolean state) {
		if (state) {
			mMenuButton.setCurrentTileIndex(MENU_BUTTON_STATE_MORE_DONE);
		} else {
			mMenuButton.setCurrentTileIndex(MENU_BUTTON_STATE_MORE);
		}
	}

	/**
	 * The sequence is: base show, data reset, then logo, icons, mode text, slider and play button
	 * entering after one default delay, and the menu toggle after two. Touch areas for the main
	 * controls are registered when the play button's enter ends, which also clears the in-process
	 * flag.
	 */
	@Override
	public void show(AnimationManager.ANIMATION_TYPE animationType) {
		super.show(animationType);
		resetData();
		// The share button is shown only after 22 played games; below that it stays hidden.
		if (GameDataManager.getInstance().getPlayedGames(mActivity) >= 22) {
			mShareButton.setVisible(true);
		} else {
			mShareButton.setVisible(false);
		}
		AnimationManager.getInstance().setAnimationInProcess(true);

		float delay = AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

		AnimationManager.getInstance().animateEntityEnter(mLogoSprite, LOGO_X, null, delay, animationType);
		AnimationManager.getInstance().animateEntityEnter(mGameTypesContainer, 0, null, delay, animationType);
		showModeText(delay);
		AnimationManager.getInstance().animateEntityEnter(mModeSlyder, MODE_SLYDER_X, null, delay, animationType);

		AnimationManager.getInstance().animateEntityEnter(mPlayButton, PLAY_BUTTON_X, new AnimationManager.AnimationListener() {
			@Override
			public void onStartAnimation() {
			}

			@Override
			public void onEndAnimation() {
				registerTouchAreas();
				AnimationManager.getInstance().setAnimationInProcess(false);

			}
		}, delay, animationType);

		delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

		// resetData() never resets the toggle's tile, so a panel left open when the screen was
		// hidden comes back open, with the toggle at 120 and its buttons re-entering.
		if (isMenuButtonsPanelShowed()) {

			AnimationManager.getInstance().animateEntityEnter(mMenuButton, MENU_BUTTON_MOVE_TO_X, null, delay,
					animationType);
			animateMenuButtonsPanelEnterLeft(delay, animationType);

		} else {
			AnimationManager.getInstance().animateEntityEnter(mMenuButton, MENU_BUTTON_X, null, delay, animationType);
		}
	}

	/**
	 * Both texts are rebuilt because the formula count and time bonus may have changed since
	 * construction. The quant text also does not restore its quant-mode value in the time-mode
	 * text's sense, and each animated button's scale is restored.
	 */
	private void resetData() {
		mGameStarted = false;
		mShowedShareDialog = false;
		mQuantModeText.setText(mActivity.getString(R.string.quant_mode_start_text_start) + " "
				+ GameDataManager.getInstance().getFormulasAmountForQuantMode() + " "
				+ mActivity.getString(R.string.quant_mode_start_text_end));
		mTimeModeText
				.setText(mActivity.getString(R.string.time_mode_start_text_start)
						+ " "
						+ (int) (GameDataManager.getInstance().getCurrentTimeBonus() + GameStatsPanel.DEFAULT_START_TIME_IN_TIME_MODE)
						+ " "
						+ TextUtil.getTextWithCompletion(mActivity.getString(R.string.start_second_s),
								(int) (GameDataManager.getInstance().getCurrentTimeBonus() + GameStatsPanel.DEFAULT_START_TIME_IN_TIME_MODE)));
		mPlayButton.resetScale();
		mAccountButton.resetScale();
		mSettingsButton.resetScale();
		mHelpButton.resetScale();
		mShareButton.resetScale();
	}

	/**
	 * Mode texts vanish at once. The other entities leave after one default delay, the open panel
	 * and toggle after two, and the toggle's end listener finishes the hide.
	 */
	@Override
	public void hide(AnimationManager.ANIMATION_TYPE animationType) {
		mHideAnimationType = animationType;
		AnimationManager.getInstance().setAnimationInProcess(true);
		hideModeTexts();
		float delay = AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
		AnimationManager.getInstance().animateEntityLeave(mLogoSprite, null, delay, animationType);
		AnimationManager.getInstance().animateEntityLeave(mGameTypesContainer, null, delay, animationType);
		changeModeText(null, delay);
		AnimationManager.getInstance().animateEntityLeave(mModeSlyder, null, delay, animationType);
		
		AnimationManager.getInstance().animateEntityLeave(mPlayButton, null, delay, animationType);

		delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

		if (isMenuButtonsPanelShowed()) {
			animateMenuButtonsPanelLeaveLeft(delay);
		}

		AnimationManager.getInstance().animateEntityLeave(mMenuButton, new AnimationManager.AnimationListener() {
			@Override
			public void onStartAnimation() {
			}

			@Override
			public void onEndAnimation() {
				// StartDialog.super is needed inside the anonymous listener to reach Dialog.hide
				// rather than this override; the flag is cleared only after that call.
				StartDialog.super.hide(mHideAnimationType);
				AnimationManager.getInstance().setAnimationInProcess(false);
			}
		}, delay, animationType);
	}

	/**
	 * Covers the always-present controls only; the four panel buttons are registered separately
	 * once the panel finishes opening.
	 */
	@Override
	public void registerTouchAreas() {
		mScene.registerTouchArea(mPlayButton);
		mScene.registerTouchArea(mMenuButton);
		mScene.registerTouchArea(mModeSlyder);
		mScene.registerTouchArea(mLogoSprite);
	}

	@Override
	public void unregisterTouchAreas() {
		mScene.unregisterTouchArea(mPlayButton);
		mScene.unregisterTouchArea(mMenuButton);
		mScene.unregisterTouchArea(mModeSlyder);
		mScene.unregisterTouchArea(mLogoSprite);
	}

	/**
	 * Called from the end listeners of both panel-enter animations, so the buttons respond only
	 * when fully in place.
	 */
	private void registerMenuButtonsTouchAreas() {
		mScene.registerTouchArea(mAccountButton);
		mScene.registerTouchArea(mSettingsButton);
		mScene.registerTouchArea(mHelpButton);
		mScene.registerTouchArea(mShareButton);
	}

	/**
	 * Called when the toggle's fold-back animation ends, so parked off-screen buttons stop taking
	 * touches.
	 */
	private void unregisterMenuButtonsTouchAreas() {
		mScene.unregisterTouchArea(mAccountButton);
		mScene.unregisterTouchArea(mSettingsButton);
		mScene.unregisterTouchArea(mHelpButton);
		mScene.unregisterTouchArea(mShareButton);
	}

	/**
	 * Scales by the physical horizontal dpi over DisplayMetrics.DENSITY_DEFAULT (160) and rounds;
	 * for example, 10 dp on a 320 xdpi screen gives 20 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = mActivity.getApplicationContext().getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	@Override
	public void resetDialog() {
		super.resetDialog();
		Log.v(TAG, "reset DIalog");
		resetData();

	}
}

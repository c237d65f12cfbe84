/*
 * Pause overlay for a running game: it builds sound and music sliders, a vibration toggle with its
 * icons, score and progress text, a combo widget and restart, menu and help buttons, then attaches
 * them all as children. Most widgets are created one dialog width to the right of their resting x,
 * and show() slides them in with AnimationManager in three staggered waves after refreshing their
 * values from SettingManager and GameDataManager. Touch areas are registered when the help
 * button's enter animation ends. hide() runs the matching leave waves and calls the base
 * Dialog.hide only when the help button's leave animation ends. Both paths set AnimationManager's
 * in-process flag first and clear it in that last listener.
 */
package com.obbevel.mathrush.ui.dialogs;

import android.util.Log;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.DialogType;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.AnimationManager.ANIMATION_TYPE;
import com.obbevel.mathrush.managers.AnimationManager.AnimationListener;
import com.obbevel.mathrush.managers.DialogManager;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.GameDataManager.MODE;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SettingManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.ui.MainActivity;
import com.obbevel.mathrush.ui.widgets.AnimatedButtonSprite;
import com.obbevel.mathrush.ui.widgets.BackPanel;
import com.obbevel.mathrush.ui.widgets.CenteredText;
import com.obbevel.mathrush.ui.widgets.ComboWidget;
import com.obbevel.mathrush.ui.widgets.SlayderController;
import com.obbevel.mathrush.ui.widgets.SlayderController.OnSlayderValueChanged;
import com.obbevel.mathrush.util.TimeStuffUtil;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.ButtonSprite.OnClickListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.color.Color;

/**
 * Pause dialog whose widgets store player settings at once through SettingManager and whose
 * buttons open confirmation or help dialogs through DialogManager.
 */
public class PauseDialog extends Dialog {
    private static final String TAG = PauseDialog.class.getName();

    private static final float BANNERS_BORDER = 28f;
    /**
     * Evaluated once when the class is initialised, so it keeps the camera height
     * MainActivity.sCameraHeight held at that moment; later changes to that field do not move the
     * button row.
     */
    private static final float SCREEN_BOTTOM = 400f - MainActivity.sCameraHeight / 2f;
    private static final float CURRENT_SCORE_TEXT_Y = 721f;
    private static final float SOUND_SLYDER_X = 340f;
    private static final float MUSIC_SLYDER_X = 340f;
    private static final float VIBRO_TOGGLE_X = 238f;
    private static final float COMBO_WIDGET_X = 300f;
    private static final float RESTART_BUTTON_X = 210f;
    private static final float MENU_BUTTON_X = 301f;
    private static final float HELP_BUTTON_X = 393f;
    private static final float SOUND_SLYDER_W = 258f;
    private static final float MUSIC_SLYDER_W = 258f;
    private static final float VIBRO_TOGGLE_W = 104f;
    private static final float SOUND_SLYDER_H = 12f;
    private static final float MUSIC_SLYDER_H = 12f;
    private static final float VIBRO_TOGGLE_H = 64f;
    private static final float KNOB_W = 22f;
    private static final float KNOB_H = 27f;
    private static final float ICON_X = 155f;
    private static final float ICON_SCALE = 0.87f;
    private static final float SOUND_SLYDER_Y = 495f;
    private static final float MUSIC_SLYDER_Y = 412f;
    private static final float VIBRO_TOGGLE_Y = 328f;
    private static final float SOUND_ICON_Y = 494f;
    private static final float MUSIC_ICON_Y = 412f;
    private static final float VIBRO_ICON_Y = 329f;
    private static final float TIME_LEFT_TEXT_Y = 677f;
    private static final float COMBO_WIDGET_Y = 634f;
    private static final float COMBO_WIDGET_SCALE = 0.68f;
    /**
     * Half of this height goes into the button row's anchor y, because the buttons are placed by
     * their centre and their lower edge should sit above the banner.
     */
    private static final float PAUSE_BUTTONS_HEIGHT = 61.42f;
    private static final float PAUSE_BUTTONS_SCALE = 0.83f;

    private BackPanel mBackPanel;
    private CenteredText mCurrentScoreText;
    private Text mScoreText;
    private CenteredText mCurrentProgressText;
    private Text mCurrentProgressTextFirstPart;
    private Text mCurrentProgressTextSecondPart;
    private SlayderController mSoundSlyder;
    private SlayderController mMusicSlyder;
    private ButtonSprite mRestartButton;
    private ButtonSprite mMenuButton;
    private TiledSprite mVibroToggle;
    private ButtonSprite mHelpButton;
    private Sprite mSoundIcon;
    private Sprite mMusicIcon;
    private Sprite mVibroIcon;
    private ComboWidget mComboWidget;
    /**
     * Saved by hide() so the leave listener can later pass the same animation type to the base
     * class.
     */
    private ANIMATION_TYPE mHideAnimationType;

    /**
     * Attached only to the help button's enter animation, which starts in the last wave, so it
     * runs once the dialog has finished sliding in.
     */
    private AnimationListener mDefaultLastShowAnimationListener = new AnimationListener() {
        @Override
        public void onStartAnimation() {
        }

        @Override
        public void onEndAnimation() {
            // Touch areas are registered here, after the enter animation, so the widgets can be
            // touched only once they have stopped moving.
            registerTouchAreas();
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };
    /**
     * Attached only to the help button's leave animation, the last wave of hide().
     */
    private AnimationListener mDefaultLastLeaveAnimationListener = new AnimationListener() {
        @Override
        public void onStartAnimation() {
        }

        @Override
        public void onEndAnimation() {
            // Qualified super call: it reaches Dialog.hide directly, because calling this class's
            // hide() would start the leave animations again.
            PauseDialog.super.hide(mHideAnimationType);
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };

    public PauseDialog(float pX, float pY, float pWidth, float pHeight,
            Scene scene, BaseGameActivity activity) {
        super(pX, pY, pWidth, pHeight, scene, activity);

        // init() must run before attach(), because attach() reads every field that init() assigns.
        init();
        attach();
    }

    private void init() {
        // Each widget with a base x constant is created at that x plus getWidth(), off to the
        // right, and show() moves it to the base x; for example the sound slider starts at 340 +
        // width and comes to rest at 340.
        mBackPanel = new BackPanel(mActivity, mScene);
        mComboWidget = new ComboWidget(COMBO_WIDGET_X + getWidth(), COMBO_WIDGET_Y, mActivity);
        mComboWidget.setScale(COMBO_WIDGET_SCALE);
        mSoundSlyder = new SlayderController(SOUND_SLYDER_X + getWidth(), SOUND_SLYDER_Y, SOUND_SLYDER_W, SOUND_SLYDER_H, KNOB_W, KNOB_H,
                ResourceManager.getInstance().getSettingsMusicSoundSliderRegion(),
                ResourceManager.getInstance().getSettingsSliderKnobRegion(),
                mActivity.getVertexBufferObjectManager(), new OnSlayderValueChanged() {

                    @Override
                    public void onSelect(int value) {
                        // The sound level is stored as soon as the slider reports a selection;
                        // onPreSelect is left empty, so only onSelect values are stored.
                        SettingManager.getInstance().setSoundLevel(mActivity.getApplicationContext(), value);
                    }

                    @Override
                    public void onPreSelect(int value) {
                    }
                });
        mMusicSlyder = new SlayderController(MUSIC_SLYDER_X + getWidth(), MUSIC_SLYDER_Y, MUSIC_SLYDER_W, MUSIC_SLYDER_H, KNOB_W, KNOB_H,
                ResourceManager.getInstance().getSettingsMusicSoundSliderRegion(),
                ResourceManager.getInstance().getSettingsSliderKnobRegion(),
                mActivity.getVertexBufferObjectManager(), new OnSlayderValueChanged() {

                    @Override
                    public void onSelect(int value) {
                        Log.v(TAG, "music: " + value);
                        // Same handling as the sound slider, with the music level stored and each
                        // selected value written to the verbose log.
                        SettingManager.getInstance().setMusicLevel(mActivity.getApplicationContext(), value);
                    }

                    @Override
                    public void onPreSelect(int value) {
                    }
                });

        mVibroToggle = new TiledSprite(VIBRO_TOGGLE_X + getWidth(), VIBRO_TOGGLE_Y, VIBRO_TOGGLE_W, VIBRO_TOGGLE_H,
                ResourceManager.getInstance().getSettingsToggleRegion(), mActivity.getVertexBufferObjectManager()) {
            // Holds the vibration state chosen by the latest tap; it is set on ACTION_UP and then
            // stored.
            boolean mState;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                    float pTouchAreaLocalY) {
                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        // The click sound plays on press, but the toggle flips only on release.
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                        break;
                    case TouchEvent.ACTION_UP:
                        // Tile 0 stands for off: if tile 0 is showing, mState becomes true and
                        // tile 1 is shown; if tile 1 is showing, mState becomes false and tile 0
                        // is shown. This matches setWidgetsStates, which maps true to tile 1.
                        mState = getCurrentTileIndex() == 0;
                        setCurrentTileIndex(mState ? 1 : 0);
                        SettingManager.getInstance().setVibro(mActivity.getApplicationContext(), mState);
                        break;
                    default:
                        break;
                }

                // Returns true for every action, so the toggle consumes all of its touch events,
                // including moves and cancels.
                return true;
            }
        };
        mSoundIcon = new Sprite(ICON_X + getWidth(), SOUND_ICON_Y, ResourceManager
                .getInstance().getSettingsSoundIconRegion(), mActivity.getVertexBufferObjectManager());
        mMusicIcon = new Sprite(ICON_X + getWidth(), MUSIC_ICON_Y, ResourceManager
                .getInstance().getSettingsMusicIconRegion(), mActivity.getVertexBufferObjectManager());
        mVibroIcon = new Sprite(ICON_X + getWidth(), VIBRO_ICON_Y, ResourceManager
                .getInstance().getSettingsVibroIconRegion(), mActivity.getVertexBufferObjectManager());
        // The three icons share one scale so they line up in the same column at ICON_X.
        mSoundIcon.setScale(ICON_SCALE);
        mMusicIcon.setScale(ICON_SCALE);
        mVibroIcon.setScale(ICON_SCALE);
        // Both centred texts are later moved to getWidth() / 2 by show(). The score text starts
        // off to the right, while the progress text starts at x 0.
        mCurrentScoreText = new CenteredText(getWidth(), CURRENT_SCORE_TEXT_Y, 0, 0);
        mCurrentProgressText = new CenteredText(0, TIME_LEFT_TEXT_Y, 0, 0);

        mCurrentScoreText
                .addText(getSmallText(mActivity.getString(R.string.pause_current_score),
                        Color.BLACK));
        // Kept as a field so updateData() can change just the score value; the blue colour makes
        // getSmallText choose the accent colour resource.
        mScoreText = getSmallText("", Color.BLUE);
        mCurrentScoreText.addText(mScoreText);
        mCurrentProgressTextFirstPart = getSmallText("", Color.BLACK);
        mCurrentProgressText.addText(mCurrentProgressTextFirstPart);
        mCurrentProgressTextSecondPart = getSmallText("", Color.BLUE);
        mCurrentProgressText.addText(mCurrentProgressTextSecondPart);

        // Buttons sit just above the banner at the bottom of the screen
        final float buttonsAnchorPointY = SCREEN_BOTTOM
                + mActivity.getResources().getDimension(R.dimen.banner_height)
                * (MainActivity.sCameraHeight / MainActivity.sActualPixelsHeight)
                + PAUSE_BUTTONS_HEIGHT / 2 + BANNERS_BORDER;
        // Every button uses the anchor y computed above: SCREEN_BOTTOM plus the banner height in
        // pixels scaled by sCameraHeight / sActualPixelsHeight, plus half the button height and
        // BANNERS_BORDER. For example, a 100 px banner with a ratio of 0.5 adds 50, then 30.71,
        // then 28 above SCREEN_BOTTOM.
        mRestartButton = new AnimatedButtonSprite(RESTART_BUTTON_X + getWidth(), buttonsAnchorPointY,
                ResourceManager.getInstance().getPauseRestartButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
                            float pTouchAreaLocalY) {
                        // Restart does not act at once; it opens a confirmation dialog that slides
                        // in from the right, on top of this one.
                        DialogManager.getInstance().showDialog(DialogType.ConfirmRestart,
                                0, ANIMATION_TYPE.FromRight);
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                    }
                });
        mRestartButton.setScale(PAUSE_BUTTONS_SCALE);
        mMenuButton = new AnimatedButtonSprite(MENU_BUTTON_X + getWidth(), buttonsAnchorPointY,
                ResourceManager.getInstance().getPauseMenuButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
                            float pTouchAreaLocalY) {
                        // As with restart, going to the menu passes through a confirmation dialog
                        // first.
                        DialogManager.getInstance().showDialog(DialogType.ConfirmMenu,
                                0, ANIMATION_TYPE.FromRight);
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                    }
                });
        mMenuButton.setScale(PAUSE_BUTTONS_SCALE);
        mHelpButton = new AnimatedButtonSprite(HELP_BUTTON_X + getWidth(), buttonsAnchorPointY,
                ResourceManager.getInstance().getPauseHelpButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
                            float pTouchAreaLocalY) {
                        // Opens the help dialog on top of the pause dialog, which stays in place.
                        DialogManager.getInstance().showDialog(DialogType.Help, 0,
                                ANIMATION_TYPE.FromRight);
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                    }
                });
        mHelpButton.setScale(PAUSE_BUTTONS_SCALE);
    }

    /**
     * The colour argument only chooses between two colour resources: Color.BLUE gives
     * account_end_blue and any other colour gives base. Both branches build the same text at x =
     * getWidth() with the small font and room for 50 characters.
     */
    private Text getSmallText(String text, Color color) {
        Text result;
        if (color.equals(Color.BLUE)) {
            result = new Text(getWidth(), 0f, ResourceManager.getInstance().getFont(
                    "font/defaultFont.otf",
                    mActivity.getResources().getDimensionPixelSize(
                            R.dimen.account_small)), text, 50, mActivity
                    .getVertexBufferObjectManager());
            result.setColor(mActivity.getResources().getColor(R.color.account_end_blue));
        } else {
            result = new Text(getWidth(), 0f, ResourceManager.getInstance().getFont(
                    "font/defaultFont.otf",
                    mActivity.getResources().getDimensionPixelSize(
                            R.dimen.account_small)), text, 50, mActivity
                    .getVertexBufferObjectManager());
            result.setColor(mActivity.getResources().getColor(R.color.base));
        }

        return result;
    }

    /**
     * Children are attached in this order, so the back panel is drawn first, behind everything,
     * and the combo widget is drawn last, above the rest.
     */
    private void attach() {
        attachChild(mBackPanel);
        attachChild(mSoundSlyder);
        attachChild(mMusicSlyder);
        attachChild(mVibroToggle);
        attachChild(mSoundIcon);
        attachChild(mMusicIcon);
        attachChild(mVibroIcon);
        attachChild(mCurrentScoreText);
        attachChild(mCurrentProgressText);
        attachChild(mRestartButton);
        attachChild(mMenuButton);
        attachChild(mHelpButton);
        attachChild(mComboWidget);
    }

    /**
     * Copies the stored sound, music and vibration settings and the combo state into the widgets,
     * so the dialog shows current values each time it opens.
     */
    public void setWidgetsStates() {
        mSoundSlyder.setSlyderPosition(SettingManager.getInstance().getSoundLevel(mActivity.getApplicationContext()));
        mMusicSlyder.setSlyderPosition(SettingManager.getInstance().getMusicLevel(mActivity.getApplicationContext()));

        mVibroToggle.setCurrentTileIndex(SettingManager.getInstance().getVibro(mActivity.getApplicationContext()) ? 1 : 0);
        mComboWidget.setState(GameDataManager.getInstance().getComboWidgetState());
    }

    @Override
    public void show(ANIMATION_TYPE animationType) {
        // The combo widget is shown only in MODE.TIME; in every other mode it is hidden but still
        // animated with the others.
        if (GameDataManager.getInstance().getCurrentGameMode() != MODE.TIME) {
            mComboWidget.setVisible(false);
        } else {
            mComboWidget.setVisible(true);
        }
        
        // Widget values are set before the base show() and before any animation starts, so the old
        // values never appear on screen.
        setWidgetsStates();
        super.show(animationType);

        // Set here and cleared by mDefaultLastShowAnimationListener when the help button's
        // animation ends.
        AnimationManager.getInstance().setAnimationInProcess(true);

        // The text must be updated before updatePositions(), because the centred widths are
        // recomputed from the new text.
        updateData();
        updatePositions();

        // Three waves: the back panel at 0, the texts, combo widget and settings rows at one
        // DEFAULT_DELAY_FOR_ANIMATION, and the buttons at two delays.
        float timeOffset = 0f;
        AnimationManager.getInstance().animateEntityEnter(mBackPanel, 0f, null, timeOffset,
                animationType);
        timeOffset += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        // Both centred texts come to rest at the horizontal middle of the dialog, getWidth() / 2.
        AnimationManager.getInstance().animateEntityEnter(mCurrentScoreText, getWidth() / 2,
                null, timeOffset, animationType);
        AnimationManager.getInstance().animateEntityEnter(mCurrentProgressText,
                getWidth() / 2, null, timeOffset, animationType);
        AnimationManager.getInstance().animateEntityEnter(mComboWidget, COMBO_WIDGET_X, null, timeOffset, animationType);
        AnimationManager.getInstance().animateEntityEnter(mSoundSlyder, SOUND_SLYDER_X, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityEnter(mSoundIcon, ICON_X, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityEnter(mMusicSlyder, MUSIC_SLYDER_X, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityEnter(mMusicIcon, ICON_X, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityEnter(mVibroToggle, VIBRO_TOGGLE_X, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityEnter(mVibroIcon, ICON_X, null, timeOffset,
                animationType);
        timeOffset += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityEnter(mRestartButton, RESTART_BUTTON_X, null, timeOffset, animationType);
        AnimationManager.getInstance().animateEntityEnter(mMenuButton, MENU_BUTTON_X, null, timeOffset, animationType);
        // Only the help button gets a listener, so the touch areas are registered and the
        // animation flag is cleared from this animation's end.
        AnimationManager.getInstance().animateEntityEnter(mHelpButton, HELP_BUTTON_X,
                mDefaultLastShowAnimationListener, timeOffset, animationType);
    }

    @Override
    public void hide(ANIMATION_TYPE animationType) {
        // Saved before the animations start, because the base hide runs later from
        // mDefaultLastLeaveAnimationListener.
        mHideAnimationType = animationType;

        AnimationManager.getInstance().setAnimationInProcess(true);

        float timeOffset = 0f;
        // The leave waves mirror the show waves (0, one delay, two delays), but the texts leave in
        // the first wave together with the panel rather than in the second.
        AnimationManager.getInstance().animateEntityLeave(mBackPanel, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityLeave(mCurrentScoreText, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityLeave(mCurrentProgressText, null,
                timeOffset, animationType);
        timeOffset += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        // The combo widget is reset only after it has left the screen, so the reset is not seen
        // while it is moving.
        AnimationManager.getInstance().animateEntityLeave(mComboWidget, new AnimationListener() {

            @Override
            public void onStartAnimation() {
            }

            @Override
            public void onEndAnimation() {
                mComboWidget.resetWidget();
            }
        }, timeOffset, animationType);
        AnimationManager.getInstance().animateEntityLeave(mSoundSlyder, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityLeave(mSoundIcon, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityLeave(mMusicSlyder, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityLeave(mMusicIcon, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityLeave(mVibroToggle, null, timeOffset,
                animationType);
        AnimationManager.getInstance().animateEntityLeave(mVibroIcon, null, timeOffset,
                animationType);
        timeOffset += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityLeave(mRestartButton, null,
                timeOffset, animationType);
        AnimationManager.getInstance().animateEntityLeave(mMenuButton, null,
                timeOffset, animationType);
        // When this last leave animation ends, the listener finishes the hide through Dialog.hide
        // and clears the animation flag.
        AnimationManager.getInstance().animateEntityLeave(mHelpButton,
                mDefaultLastLeaveAnimationListener, timeOffset, animationType);
    }

    /**
     * Fills the score and a two-part progress line that depends on the game mode; a mode not
     * listed here leaves the progress text as it was last set.
     */
    private void updateData() {
        // The score is turned into a string by concatenating it with an empty string.
        mScoreText.setText(GameDataManager.getInstance().getCurrentScore() + "");

        switch (GameDataManager.getInstance().getCurrentGameMode()) {
            case TIME:
                mCurrentProgressTextFirstPart.setText(mActivity
                        .getString(R.string.pause_time_left));
                // The time string comes from TimeStuffUtil, which receives the current game mode
                // as well as the time value.
                mCurrentProgressTextSecondPart.setText(TimeStuffUtil.getTime(GameDataManager
                        .getInstance().getCurrentTimeLeft(), GameDataManager.getInstance()
                        .getCurrentGameMode()));
                break;

            case QUANT_10:
            case QUANT_20:
            case QUANT_50:
                mCurrentProgressTextFirstPart.setText(mActivity
                        .getString(R.string.pause_time_passed));
                // The quantity modes use a different label but the same GameDataManager time value
                // and TimeStuffUtil formatting as TIME.
                mCurrentProgressTextSecondPart.setText(TimeStuffUtil.getTime(GameDataManager
                        .getInstance().getCurrentTimeLeft(), GameDataManager.getInstance()
                        .getCurrentGameMode()));
                break;

            case UNLIM:
                mCurrentProgressTextFirstPart.setText(mActivity
                        .getString(R.string.pause_solved_formulas));
                // In UNLIM mode the progress is the count of correctly solved formulas rather than
                // a time.
                mCurrentProgressTextSecondPart.setText(GameDataManager.getInstance()
                        .getCurrentCorrectSolvedFormulas() + "");
                break;

            default:
                break;
        }
    }

    /**
     * Recomputes each centred text's width after its parts have changed, so the texts stay centred
     * around their x.
     */
    private void updatePositions() {
        mCurrentScoreText.forceUpdateWidth();
        mCurrentProgressText.forceUpdateWidth();
    }

    @Override
    public void registerTouchAreas() {
        // Only the back panel, the sliders, the toggle and the three buttons take touches; the
        // icons, texts and combo widget are never registered.
        mBackPanel.registerTouchAreas();
        mScene.registerTouchArea(mSoundSlyder);
        mScene.registerTouchArea(mMusicSlyder);
        mScene.registerTouchArea(mVibroToggle);
        mScene.registerTouchArea(mRestartButton);
        mScene.registerTouchArea(mMenuButton);
        mScene.registerTouchArea(mHelpButton);
    }

    @Override
    public void unregisterTouchAreas() {
        // Removes the same seven touch targets that registerTouchAreas() adds.
        mBackPanel.unregisterTouchAreas();
        mScene.unregisterTouchArea(mSoundSlyder);
        mScene.unregisterTouchArea(mMusicSlyder);
        mScene.unregisterTouchArea(mVibroToggle);
        mScene.unregisterTouchArea(mRestartButton);
        mScene.unregisterTouchArea(mMenuButton);
        mScene.unregisterTouchArea(mHelpButton);
    }
}

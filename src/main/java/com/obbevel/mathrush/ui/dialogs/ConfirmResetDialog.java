/*
 * Confirmation dialog for restarting a game, showing the restart_description text above Yes and No
 * image buttons on a back panel. Each entity is created one dialog width right of its resting X
 * and attached under the dialog. show slides the entities in with staggered delays through
 * AnimationManager, and hide slides them out before handing off to the base Dialog.hide. The
 * in-process flag stays true from each show or hide call until the No button's listener clears it,
 * and the buttons' touch areas are registered only when showing completes. Yes clears data, resets
 * the game dialog and shows GameProcess; No closes the current dialog.
 */
package com.obbevel.mathrush.ui.dialogs;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.DialogType;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.DialogManager;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.ui.MainActivity;
import com.obbevel.mathrush.ui.widgets.AnimatedButtonSprite;
import com.obbevel.mathrush.ui.widgets.BackPanel;
import com.obbevel.mathrush.util.ShadowText;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.align.HorizontalAlign;

public class ConfirmResetDialog extends Dialog {
    private static final String TAG = ConfirmResetDialog.class.getSimpleName();
    /**
     * Gap in scene units added above the banner when buttonsY is computed.
     */
    private static final float BANNERS_BORDER = 30f;
    /**
     * Half of this height is added into buttonsY.
     */
    private static final float BUTTONS_HEIGHT = 93.5f;
    /**
     * Scale for both buttons; the labels are attached as children, so they are scaled with them.
     */
    private static final float BUTTONS_SCALE_FACTOR = 0.85f;

    /**
     * Resting X values of the Yes and No buttons; init adds the dialog width to each, and show
     * animates back to the bare values.
     */
    private float YES_BUTTON_X = 420f;
    /**
     * Uses the static camera height at construction time; for example, a camera height of 800
     * gives 400 - 400 = 0.
     */
    private float SCREEN_BOTTOM = 400f - MainActivity.sCameraHeight * 0.5f;
    private float NO_BUTTON_X = 180f;

    /**
     * Resting position of the description text; DESCRIPTION_TEXT_W is its word-wrap width.
     */
    private float DESCRIPTION_TEXT_X = 300f;
    private float DESCRIPTION_TEXT_Y = 400f;
    private float DESCRIPTION_TEXT_W = 498f;

    private ButtonSprite mYesButton;
    private ShadowText mYesButtonText;

    private ButtonSprite mNoButton;
    private ShadowText mNoButtonText;

    private Text mDescriptionText;

    /**
     * Its own touch areas are handled together with the buttons in registerTouchAreas and
     * unregisterTouchAreas.
     */
    BackPanel mBackPanel;

    /**
     * Holds the type passed to hide until the delayed leave listener forwards it to Dialog.hide.
     */
    private AnimationManager.ANIMATION_TYPE mHideAnimationType;

    /**
     * Used only for the No button's enter animation, which starts last together with the Yes
     * button.
     */
    private AnimationManager.AnimationListener mDefaultLastShowAnimationListener = new AnimationManager.AnimationListener() {
        @Override
        public void onStartAnimation() {
        }

        @Override
        public void onEndAnimation() {
            // The buttons become touch areas only once the enter sequence has reached its end.
            registerTouchAreas();
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };

    private AnimationManager.AnimationListener mDefaultLastLeaveAnimationListener = new AnimationManager.AnimationListener() {
        @Override
        public void onStartAnimation() {

        }

        @Override
        public void onEndAnimation() {
            // Goes straight to Dialog.hide, which hides the entity and stops updates; calling this
            // class's hide would start the leave animations a second time.
            ConfirmResetDialog.super.hide(mHideAnimationType);
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };


    /**
     * super must run first: init reads getWidth(), mActivity and mScene, which the Dialog
     * constructor sets.
     */
    public ConfirmResetDialog(float pX, float pY, float pWidth, float pHeight, Scene pScene, BaseGameActivity pActivity) {
        super(pX, pY, pWidth, pHeight, pScene, pActivity);
        init();
        attach();
    }

    private void init() {

        mBackPanel = new BackPanel(mActivity, mScene);

        // Banner size in device pixels, scaled into camera units by camera height over actual
        // pixel height.
        float bannerHeigt = mActivity.getResources().getDimension(R.dimen.banner_height) * (MainActivity.sCameraHeight / MainActivity.sActualPixelsHeight);

        // Example: SCREEN_BOTTOM 0 with a 50-unit banner gives 0 + 50 + 46.75 + 30 = 126.75.
        float buttonsY = SCREEN_BOTTOM + bannerHeigt + BUTTONS_HEIGHT / 2 + BANNERS_BORDER;

        // Begins one dialog width to the right, off its resting X.
        mYesButton = new AnimatedButtonSprite(YES_BUTTON_X + getWidth(), buttonsY,
                ResourceManager.getInstance().getGameYesButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Order: game data is reset, then DialogManager.resetGameDialog is called, then
                // the GameProcess dialog slides in from the right, and the click sound plays last.
                GameDataManager.getInstance().reset();
                DialogManager.getInstance().resetGameDialog();
                DialogManager.getInstance().showDialog(DialogType.GameProcess, 3,
                        AnimationManager.ANIMATION_TYPE.FromRight);
                SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
            }
        });
        mYesButton.setScale(BUTTONS_SCALE_FACTOR);

        // Sits at 60% of the button's unscaled width and half its height, in the button's own
        // coordinates. The same font serves as both the main text and the shadow.
        mYesButtonText = new ShadowText(mYesButton.getWidth() * 0.6f, mYesButton.getHeight() * 0.5f,
                -1f, 1f,
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                mActivity.getString(R.string.game_proc_yes_btn), mActivity.getVertexBufferObjectManager());
        mYesButtonText.setMainTextColor(mActivity.getResources().getColor(R.color.white));
        mYesButtonText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));


        mNoButton = new AnimatedButtonSprite(NO_BUTTON_X + getWidth(), buttonsY,
                ResourceManager.getInstance().getGameNoButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                // Plays the click sound and closes through DialogManager, as
                // Dialog.onBackKeyPressed also does.
                DialogManager.getInstance().closeCurrentDialog();
            }
        });
        mNoButton.setScale(BUTTONS_SCALE_FACTOR);

        mNoButtonText = new ShadowText(mNoButton.getWidth() * 0.6f, mNoButton.getHeight() * 0.5f,
                -1f, 1f,
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                mActivity.getString(R.string.game_proc_no_btn), mActivity.getVertexBufferObjectManager());
        mNoButtonText.setMainTextColor(mActivity.getResources().getColor(R.color.white));
        mNoButtonText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

        // Wrapped by words to DESCRIPTION_TEXT_W and centred, starting off to the right like the
        // buttons.
        mDescriptionText = new Text(DESCRIPTION_TEXT_X + getWidth(), DESCRIPTION_TEXT_Y,
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.confirm_description)),
                mActivity.getString(R.string.restart_description),
                new TextOptions(AutoWrap.WORDS, DESCRIPTION_TEXT_W, HorizontalAlign.CENTER),
                mActivity.getVertexBufferObjectManager());
        mDescriptionText.setColor(mActivity.getResources().getColor(R.color.base));
    }

    /**
     * Children are drawn in the order attached: panel, buttons, then description.
     */
    private void attach() {
        attachChild(mBackPanel);
        attachChild(mYesButton);
        attachChild(mNoButton);

        // As children, the labels follow their buttons through the enter and leave animations.
        mYesButton.attachChild(mYesButtonText);
        mNoButton.attachChild(mNoButtonText);

        attachChild(mDescriptionText);
    }

    @Override
    public void show(AnimationManager.ANIMATION_TYPE pType) {
        // Makes the dialog visible and updating first, since the enter animations run on its
        // children.
        super.show(pType);
        // Stays true until mDefaultLastShowAnimationListener clears it.
        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0.0f;
        // The panel enters at delay 0, the description one DEFAULT_DELAY_FOR_ANIMATION later, and
        // both buttons one more later. Each target is the resting X with init's getWidth() offset
        // removed.
        AnimationManager.getInstance().animateEntityEnter(mBackPanel, 0f, null, 0, pType);
        delay+=AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityEnter(mDescriptionText, DESCRIPTION_TEXT_X, null, delay, pType);
        delay+=AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityEnter(mYesButton, YES_BUTTON_X, null, delay, pType);
        // The No button's enter animation is the one that triggers touch registration.
        AnimationManager.getInstance().animateEntityEnter(mNoButton, NO_BUTTON_X, mDefaultLastShowAnimationListener, delay, pType);

    }


    @Override
    public void hide(AnimationManager.ANIMATION_TYPE pType) {
        // Saved so the leave listener can pass the same type to Dialog.hide once the animations
        // end.
        mHideAnimationType = pType;
        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0.0f;
        // Same stagger and order as show, ending with the No button, which carries the listener.
        AnimationManager.getInstance().animateEntityLeave(mBackPanel, null, delay, pType);
        delay+=AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityLeave(mDescriptionText, null, delay, pType);
        delay+=AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityLeave(mYesButton, null, delay, pType);
        AnimationManager.getInstance().animateEntityLeave(mNoButton, mDefaultLastLeaveAnimationListener, delay, pType);

    }

    @Override
    public void registerTouchAreas() {
        // Delegates the back panel's areas to the panel and registers both buttons with the scene.
        mBackPanel.registerTouchAreas();
        mScene.registerTouchArea(mYesButton);
        mScene.registerTouchArea(mNoButton);
    }

    @Override
    public void unregisterTouchAreas() {
        // Mirror of registerTouchAreas.
        mBackPanel.unregisterTouchAreas();
        mScene.unregisterTouchArea(mYesButton);
        mScene.unregisterTouchArea(mNoButton);
    }

}

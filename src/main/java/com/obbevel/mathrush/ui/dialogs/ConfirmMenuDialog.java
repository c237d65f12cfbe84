/*
 * Confirmation dialog that asks the main_confirm question with a back panel, wrapped description
 * text and two scaled image buttons. init builds every entity one dialog width to the right of its
 * resting X, and attach hangs them under the dialog. show then slides them in one after another
 * through AnimationManager, and hide slides them out before the base Dialog.hide runs. The
 * AnimationManager in-process flag stays true from each show or hide call until the No button's
 * animation listener clears it, and touch areas are registered only when showing ends. Yes clears
 * game data and asks DialogManager for the Start dialog; No closes the current dialog.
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

public class ConfirmMenuDialog extends Dialog {
    private static final String TAG = ConfirmMenuDialog.class.getSimpleName();
    /**
     * Spacing in scene units added above the banner when init computes buttonsY.
     */
    private static final float BANNERS_BORDER = 30f;
    /**
     * Only half of this height enters buttonsY.
     */
    private static final float BUTTONS_HEIGHT = 93.5f;
    /**
     * Applied to both buttons; the labels are children of the buttons, so they shrink with them.
     */
    private static final float BUTTONS_SCALE_FACTOR = 0.85f;

    /**
     * Resting X of the Yes button. init places the button at this value plus the dialog width, and
     * show passes the bare value to animateEntityEnter.
     */
    private float YES_BUTTON_X = 420f;
    /**
     * Read from the static camera height at construction, so MainActivity.sCameraHeight must
     * already be set; a camera height of 800, for example, gives 400 - 400 = 0.
     */
    private float SCREEN_BOTTOM = 400f - MainActivity.sCameraHeight * 0.5f;
    private float NO_BUTTON_X = 180f;

    /**
     * Resting X and Y of the description text, and the width at which AutoWrap.WORDS breaks its
     * lines.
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
     * Has touch areas of its own, which are registered and unregistered together with the buttons.
     */
    BackPanel mBackPanel;

    /**
     * Type given to the latest hide call. It is kept so the leave listener, which fires later, can
     * pass the same type on to Dialog.hide.
     */
    private AnimationManager.ANIMATION_TYPE mHideAnimationType;

    /**
     * Attached only to the No button's enter animation, which is given the longest delay in show.
     */
    private AnimationManager.AnimationListener mDefaultLastShowAnimationListener = new AnimationManager.AnimationListener() {
        @Override
        public void onStartAnimation() {
        }

        @Override
        public void onEndAnimation() {
            // Touch areas are registered here rather than in show, once the No button has finished
            // entering.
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
            // Calls Dialog.hide and not this class's hide, because this class's hide would start
            // the leave animations again. The base version makes the dialog invisible and stops
            // its updates.
            ConfirmMenuDialog.super.hide(mHideAnimationType);
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };


    /**
     * Dialog's constructor stores the scene and activity and sets the size that init reads through
     * getWidth(). The instance fields above are set as soon as super returns, so they hold their
     * values before init runs.
     */
    public ConfirmMenuDialog(float pX, float pY, float pWidth, float pHeight, Scene pScene, BaseGameActivity pActivity) {
        super(pX, pY, pWidth, pHeight, pScene, pActivity);
        init();
        attach();
    }

    private void init() {

        mBackPanel = new BackPanel(mActivity, mScene);

        // Converts the banner dimension from device pixels into camera units by the ratio of
        // camera height to actual pixel height.
        float bannerHeigt = mActivity.getResources().getDimension(R.dimen.banner_height) * (MainActivity.sCameraHeight / MainActivity.sActualPixelsHeight);

        // Example: with SCREEN_BOTTOM 0 and a banner of 50 units, buttonsY = 0 + 50 + 46.75 + 30 =
        // 126.75.
        float buttonsY = SCREEN_BOTTOM + bannerHeigt + BUTTONS_HEIGHT / 2 + BANNERS_BORDER;

        // Starts off to the right by the dialog's width; show brings it in to YES_BUTTON_X.
        mYesButton = new AnimatedButtonSprite(YES_BUTTON_X + getWidth(), buttonsY,
                ResourceManager.getInstance().getGameYesButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Clears game data, then has DialogManager show the Start dialog sliding in from
                // the right; the click sound plays last.
                GameDataManager.getInstance().reset();
                DialogManager.getInstance().showDialog(DialogType.Start, 4,
                        AnimationManager.ANIMATION_TYPE.FromRight);
                SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
            }
        });
        mYesButton.setScale(BUTTONS_SCALE_FACTOR);

        // Placed at 60% across and halfway up the button's unscaled size, in the button's local
        // coordinates, because attach makes the label a child of the button. The same font is
        // fetched for both the main text and the shadow.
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
                // Plays the sound, then closes through DialogManager, the same path as
                // Dialog.onBackKeyPressed.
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

        // Starts one dialog width right of DESCRIPTION_TEXT_X. Words wrap at DESCRIPTION_TEXT_W
        // and the lines are centred.
        mDescriptionText = new Text(DESCRIPTION_TEXT_X + getWidth(), DESCRIPTION_TEXT_Y,
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.confirm_description)),
                mActivity.getString(R.string.main_confirm),
                new TextOptions(AutoWrap.WORDS, DESCRIPTION_TEXT_W, HorizontalAlign.CENTER),
                mActivity.getVertexBufferObjectManager());
        mDescriptionText.setColor(mActivity.getResources().getColor(R.color.base));
    }

    /**
     * attachChild order sets draw order: the back panel is drawn first, then the buttons, with the
     * description on top.
     */
    private void attach() {
        attachChild(mBackPanel);
        attachChild(mYesButton);
        attachChild(mNoButton);

        // The labels are children of their buttons, so they move and scale with them during
        // animations.
        mYesButton.attachChild(mYesButtonText);
        mNoButton.attachChild(mNoButtonText);

        attachChild(mDescriptionText);
    }

    @Override
    public void show(AnimationManager.ANIMATION_TYPE pType) {
        // Base show runs first so the dialog is visible and no longer ignores updates; while
        // updates are ignored, its children's animations would not advance.
        super.show(pType);
        // Set true here and cleared only in mDefaultLastShowAnimationListener.
        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0.0f;
        // Stagger: the panel starts at delay 0, the description after one
        // DEFAULT_DELAY_FOR_ANIMATION, and both buttons after two. The second argument is each
        // entity's resting X, without the getWidth() offset added in init.
        AnimationManager.getInstance().animateEntityEnter(mBackPanel, 0f, null, 0, pType);
        delay+=AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityEnter(mDescriptionText, DESCRIPTION_TEXT_X, null, delay, pType);
        delay+=AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityEnter(mYesButton, YES_BUTTON_X, null, delay, pType);
        // Only the No button carries the listener, so touch registration and clearing the
        // in-process flag both follow its animation.
        AnimationManager.getInstance().animateEntityEnter(mNoButton, NO_BUTTON_X, mDefaultLastShowAnimationListener, delay, pType);

    }


    @Override
    public void hide(AnimationManager.ANIMATION_TYPE pType) {
        // Stored for the leave listener; the dialog stays visible until that listener calls
        // Dialog.hide.
        mHideAnimationType = pType;
        // Cleared in mDefaultLastLeaveAnimationListener after the base hide.
        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0.0f;
        // Leaves in the same order and with the same stagger as show uses to enter.
        AnimationManager.getInstance().animateEntityLeave(mBackPanel, null, delay, pType);
        delay+=AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityLeave(mDescriptionText, null, delay, pType);
        delay+=AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityLeave(mYesButton, null, delay, pType);
        AnimationManager.getInstance().animateEntityLeave(mNoButton, mDefaultLastLeaveAnimationListener, delay, pType);

    }

    @Override
    public void registerTouchAreas() {
        // The back panel registers its own areas; the two buttons are registered with the scene
        // directly.
        mBackPanel.registerTouchAreas();
        mScene.registerTouchArea(mYesButton);
        mScene.registerTouchArea(mNoButton);
    }

    @Override
    public void unregisterTouchAreas() {
        // Undoes registerTouchAreas: the same panel call and the same two buttons.
        mBackPanel.unregisterTouchAreas();
        mScene.unregisterTouchArea(mYesButton);
        mScene.unregisterTouchArea(mNoButton);
    }

}

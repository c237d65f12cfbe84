/*
 * Shows a share prompt made of a back panel, a word-wrapped description and Yes and No buttons.
 * The constructor must run init before attach, because attach uses the entities that init creates.
 * show slides the entities in one after another through AnimationManager, and touch areas are
 * registered only when the last entry animation ends. hide slides them out the same way and calls
 * the superclass hide only after the last exit animation ends. Yes sets flags in GameDataManager
 * and asks DialogManager for the share dialog. No opens the Result dialog.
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

public class ShareDialog extends Dialog {

    private static final String TAG = ShareDialog.class.getName();

    /**
     * Both buttons use this scale. AnimatedButtonSprite.setScale also stores it as the base size
     * for the press animation, so a pressed button grows to 0.85 * 1.2 = 1.02.
     */
    private static final float BUTTONS_SCALE_FACTOR = 0.85f;

    /**
     * These are the resting x positions, 420 for Yes and 180 for No. init adds the dialog width to
     * them so the buttons start out offset, and show passes these plain values to the enter
     * animation.
     */
    private float YES_BUTTON_X = 520 - 100;
    private float NO_BUTTON_X = 280 - 100;

    /**
     * The description rests at x 300, and its wrap width is 698 - 200 = 498.
     */
    private float DESCRIPTION_TEXT_X = 400 - 100;
    private float DESCRIPTION_TEXT_Y = 400;
    private float DESCRIPTION_TEXT_W = 698 - 200;
    
    /**
     * The value depends on camera height. For example, with a camera height of 800 it is 400 - 400
     * + 145 = 145.
     */
    private float BUTTONS_Y = 400 - MainActivity.sCameraHeight * 0.5f + 145;

    BackPanel mBackPanel;
    private AnimatedButtonSprite mYesButton, mNoButton;
    private ShadowText mYesButtonText, mNoButtonText;

    private Text mDescriptionText;

    /**
     * hide saves the requested type here so the leave listener can pass it to the superclass hide
     * once the animations finish.
     */
    private AnimationManager.ANIMATION_TYPE mHideAnimationType;

    /**
     * This listener is attached only to the No button's entry, which is the last one started.
     * Touches are enabled only after it fires, so the buttons cannot be pressed while they are
     * still sliding in.
     */
    private AnimationManager.AnimationListener mDefaultLastShowAnimationListener = new AnimationManager.AnimationListener() {

        @Override
        public void onStartAnimation() {
        }

        @Override
        public void onEndAnimation() {
            registerTouchAreas();
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };

    /**
     * This listener is attached only to the No button's exit, so the superclass hide runs after
     * every exit animation has started.
     */
    private AnimationManager.AnimationListener mDefaultLastLeaveAnimationListener = new AnimationManager.AnimationListener() {

        @Override
        public void onStartAnimation() {
        }

        @Override
        public void onEndAnimation() {
            // The qualified super is required. An unqualified hide call would resolve to
            // ShareDialog's own override and start the exit animations again.
            ShareDialog.super.hide(mHideAnimationType);
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };

    public ShareDialog(float x, float y, float w, float h, Scene scene, BaseGameActivity activity) {
        super(x, y, w, h, scene, activity);
        init();
        attach();
    }

    private void init() {
        mBackPanel = new BackPanel(mActivity, mScene);

        // The button starts one dialog width to the right of its resting x, so it can slide in
        // from there.
        mYesButton = new AnimatedButtonSprite(YES_BUTTON_X + getWidth(), BUTTONS_Y, ResourceManager.getInstance().getGameYesButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        // This flag is set on every Yes click, including clicks that the guard
                        // below blocks.
                        GameDataManager.getInstance().setShouldShowResultDialogFlag(true);
                        // The guard lets a Yes click open the share dialog and mark the game rated
                        // only while the loading flag is false. Repeated clicks after that only
                        // set the result flag.
                        if (!GameDataManager.getInstance().isNeedToLoadingLayout()) {
                            GameDataManager.getInstance().setIsNeedToLoadingLayout(true);
                            DialogManager.getInstance().showShareDialog(mActivity);
                            SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                            GameDataManager.getInstance().setGameRated(mActivity.getApplicationContext(), true);
                        }
                    }
                });
        mYesButton.setScale(BUTTONS_SCALE_FACTOR);

        // The label is placed at 60% of the button's width and 50% of its height. It is attached
        // to the button in attach, so it moves and scales together with the button.
        mYesButtonText = new ShadowText(mYesButton.getWidth() * 0.6f, mYesButton.getHeight() * 0.5f, -1, 1,
                ResourceManager.getInstance()
                        .getFont("font/defaultFont.otf", mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                ResourceManager.getInstance()
                        .getFont("font/defaultFont.otf", mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                mActivity.getString(R.string.game_proc_yes_btn), mActivity.getVertexBufferObjectManager());
        mYesButtonText.setMainTextColor(mActivity.getResources().getColor(R.color.white));
        mYesButtonText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

        mNoButton = new AnimatedButtonSprite(NO_BUTTON_X + getWidth(), BUTTONS_Y, ResourceManager.getInstance().getGameNoButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    	// No does not touch the GameDataManager flags. It only switches to the
                    	// Result dialog, entering from the right.
                    	DialogManager.getInstance().showDialog(DialogType.Result, 1, AnimationManager.ANIMATION_TYPE.FromRight);
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                    }
                });
        mNoButton.setScale(BUTTONS_SCALE_FACTOR);

        mNoButtonText = new ShadowText(mNoButton.getWidth() * 0.6f, mNoButton.getHeight() * 0.5f, -1, 1,
                ResourceManager.getInstance()
                        .getFont("font/defaultFont.otf", mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                ResourceManager.getInstance()
                        .getFont("font/defaultFont.otf", mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                mActivity.getString(R.string.game_proc_no_btn), mActivity.getVertexBufferObjectManager());
        mNoButtonText.setMainTextColor(mActivity.getResources().getColor(R.color.white));
        mNoButtonText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
        
        // AutoWrap.WORDS breaks the string at word boundaries within the 498-unit width and
        // centres each line.
        mDescriptionText = new Text(DESCRIPTION_TEXT_X + getWidth(), DESCRIPTION_TEXT_Y, ResourceManager.getInstance()
                .getFont("font/defaultFont.otf", mActivity.getResources().getDimensionPixelSize(R.dimen.confirm_description)),
                mActivity.getString(R.string.share_description), new TextOptions(AutoWrap.WORDS, DESCRIPTION_TEXT_W, HorizontalAlign.CENTER),
                mActivity.getVertexBufferObjectManager());
        mDescriptionText.setColor(mActivity.getResources().getColor(R.color.base));
    }

    /**
     * The attach order sets the draw order. The back panel is drawn first and the description
     * last, on top. Each label is attached to its button, not to the dialog.
     */
    private void attach() {
        attachChild(mBackPanel);
        attachChild(mYesButton);
        attachChild(mNoButton);

        mYesButton.attachChild(mYesButtonText);
        mNoButton.attachChild(mNoButtonText);

        attachChild(mDescriptionText);
    }

    @Override
    public void show(AnimationManager.ANIMATION_TYPE animation_type) {
        // Entry delays are staggered: the panel starts at 0, the description at one default delay,
        // and both buttons together at two default delays.
        super.show(animation_type);
        // This in-process flag stays set until the last entry listener clears it.
        AnimationManager.getInstance().setAnimationInProcess(true);
        float animationDelay = 0;

        AnimationManager.getInstance().animateEntityEnter(mBackPanel, 0, null, animationDelay, animation_type);
        animationDelay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityEnter(mDescriptionText, DESCRIPTION_TEXT_X, null, animationDelay, animation_type);
        animationDelay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityEnter(mYesButton, YES_BUTTON_X, null, animationDelay, animation_type);
        AnimationManager.getInstance().animateEntityEnter(mNoButton, NO_BUTTON_X, mDefaultLastShowAnimationListener, animationDelay,
                animation_type);
    }

    @Override
    public void hide(AnimationManager.ANIMATION_TYPE animation_type) {
        // The type is stored before any animation starts because the leave listener reads it
        // later.
        mHideAnimationType = animation_type;
        AnimationManager.getInstance().setAnimationInProcess(true);
        float animationDelay = 0;

        // The exit order matches show: panel first, then description, then both buttons at the
        // same delay.
        AnimationManager.getInstance().animateEntityLeave(mBackPanel, null, animationDelay, animation_type);
        animationDelay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityLeave(mDescriptionText, null, animationDelay, animation_type);
        animationDelay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityLeave(mYesButton, null, animationDelay, animation_type);
        AnimationManager.getInstance().animateEntityLeave(mNoButton, mDefaultLastLeaveAnimationListener, animationDelay, animation_type);
    }
    
    /**
     * This registers the back panel's own back button as well as Yes and No. unregisterTouchAreas
     * below removes the same three.
     */
    @Override
    public void registerTouchAreas() {
    	mBackPanel.registerTouchAreas();
        mScene.registerTouchArea(mYesButton);
        mScene.registerTouchArea(mNoButton);
    }

    @Override
    public void unregisterTouchAreas() {
    	mBackPanel.unregisterTouchAreas();
        mScene.unregisterTouchArea(mYesButton);
        mScene.unregisterTouchArea(mNoButton);
    }
}

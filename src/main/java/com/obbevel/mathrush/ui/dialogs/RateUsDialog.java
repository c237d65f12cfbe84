/*
 * Builds a rate-the-game prompt from a back panel, a word-wrapped centred description and Yes/No
 * buttons, all created one dialog width to the right of their resting x and slid into place by
 * AnimationManager. show and hide stagger the panel, the text and then both buttons by
 * DEFAULT_DELAY_FOR_ANIMATION, and mark an animation as in process while they run. The No button's
 * animation carries the listener that finishes each sequence: on show it registers touch areas, on
 * hide it calls the base hide. Yes opens an ACTION_VIEW intent for a rate URL and records the game
 * as rated. No asks DialogManager to show the Result dialog.
 */
package com.obbevel.mathrush.ui.dialogs;

import android.content.Intent;
import android.net.Uri;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.DialogType;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.AnimationManager.ANIMATION_TYPE;
import com.obbevel.mathrush.managers.AnimationManager.AnimationListener;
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

public class RateUsDialog extends Dialog {
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = RateUsDialog.class.getSimpleName();

    /**
     * Applied to both buttons; their labels are attached as children, so they shrink with them.
     */
    private static final float BUTTONS_SCALE_FACTOR = 0.85f;

    /* Values of control */
    private float YES_BUTTON_X = 420;
    /**
     * Resting positions used by show. init adds getWidth() to each x so the entity starts one
     * dialog width to the right. For a camera height of 480, BUTTONS_Y is 400 - 240 + 145 = 305.
     */
    private float BUTTONS_Y = (400 - (MainActivity.sCameraHeight * 0.5f)) + 145;
    private float NO_BUTTON_X = 180;
    private float DESCRIPTION_TEXT_X = 300;
    private float DESCRIPTION_TEXT_Y = 400;
    /**
     * Wrap width for AutoWrap.WORDS; lines are centred within it.
     */
    private float DESCRIPTION_TEXT_W = 498;
    /* GUI Components */
    BackPanel mBackPanel;
    private AnimatedButtonSprite mYesButton;
    private ShadowText mYesButtonText;

    private AnimatedButtonSprite mNoButton;
    private ShadowText mNoButtonText;

    private Text mDescriptionText;
    /**
     * Set by hide so the leave listener can pass the same type on to the base hide once the
     * animations end.
     */
    private ANIMATION_TYPE mHideAnimationType;

    /**
     * init must run before attach, because attach adds the children that init creates.
     */
    public RateUsDialog(float pX, float pY, float pWidth, float pHeight, Scene pScene, BaseGameActivity pActivity) {
        super(pX, pY, pWidth, pHeight, pScene, pActivity);

        init();
        attach();
    }

    private void init() {
        /* Back panel for dialog*/
        mBackPanel = new BackPanel(mActivity, mScene);

        /* Yes button */
        mYesButton = new AnimatedButtonSprite(YES_BUTTON_X + getWidth(), BUTTONS_Y,
                ResourceManager.getInstance().getGameYesButtonRegion(),
                mActivity.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        // The handler sets this flag itself before launching the browser. Further
                        // taps are ignored for as long as it stays set.
                        if (!GameDataManager.getInstance().isNeedToLoadingLayout()) {
                            GameDataManager.getInstance().setShouldShowResultDialogFlag(true);

                            // The package name is appended straight after the resource string with
                            // no separator.
                            String url = mActivity.getString(R.string.rate_url) + mActivity.getApplicationContext().getPackageName();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            GameDataManager.getInstance().setIsNeedToLoadingLayout(true);

                            mActivity.startActivity(browserIntent);
                            SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                            // Recorded as soon as the activity starts, whether or not the user
                            // goes on to rate.
                            GameDataManager.getInstance().setGameRated(mActivity.getApplicationContext(), true);
                        }
                    }
                });
        mYesButton.setScale(RateUsDialog.BUTTONS_SCALE_FACTOR);
        // Placed at 60% of the button's width and 50% of its height in the button's local
        // coordinates. After attach it moves with the button during the slide animations.
        mYesButtonText = new ShadowText(mYesButton.getWidth() * 0.6f,
                mYesButton.getHeight() * 0.5f, -1.0f, 1.0f,
                ResourceManager.getInstance().getFont("font/defaultFont.otf", mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                ResourceManager.getInstance().getFont("font/defaultFont.otf", mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                mActivity.getString(R.string.game_proc_yes_btn),
                mActivity.getVertexBufferObjectManager());
        mYesButtonText.setMainTextColor(mActivity.getResources().getColor(R.color.white));
        mYesButtonText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

        /* No button */
        mNoButton = new AnimatedButtonSprite(NO_BUTTON_X + getWidth(), BUTTONS_Y,
                ResourceManager.getInstance().getGameNoButtonRegion(),
                mActivity.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        // This handler does not hide this dialog itself. Unlike Yes, it has no
                        // loading-layout guard.
                        DialogManager.getInstance().showDialog(DialogType.Result,
                                1,
                                ANIMATION_TYPE.FromRight);
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                    }
                });
        mNoButton.setScale(RateUsDialog.BUTTONS_SCALE_FACTOR);
        mNoButtonText = new ShadowText(mNoButton.getWidth() *0.6f, mNoButton.getHeight() * 0.5f, -1, 1.0f,
                ResourceManager.getInstance().getFont("font/defaultFont.otf", mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                ResourceManager.getInstance().getFont("font/defaultFont.otf", mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                mActivity.getString(R.string.game_proc_no_btn),
                mActivity.getVertexBufferObjectManager());
        mNoButtonText.setMainTextColor(mActivity.getResources().getColor(R.color.white));
        mNoButtonText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

        /* Description text */
        mDescriptionText = new Text(DESCRIPTION_TEXT_X + getWidth(), DESCRIPTION_TEXT_Y,
                ResourceManager.getInstance().getFont("font/defaultFont.otf", mActivity.getResources().getDimensionPixelSize(R.dimen.confirm_description)),
                mActivity.getString(R.string.rate_us_description),
                new TextOptions(AutoWrap.WORDS, DESCRIPTION_TEXT_W, HorizontalAlign.CENTER), mActivity.getVertexBufferObjectManager());
        mDescriptionText.setColor(mActivity.getResources().getColor(R.color.base));
    }

    private void attach() {
        attachChild(mBackPanel);
        attachChild(mYesButton);
        attachChild(mNoButton);
        // Labels are children of the buttons rather than of the dialog, so animating a button also
        // moves its label.
        mYesButton.attachChild(mYesButtonText);
        mNoButton.attachChild(mNoButtonText);
        attachChild(mDescriptionText);
    }

    @Override
    public void show(ANIMATION_TYPE animationType) {
        super.show(animationType);
        // The flag is cleared only by the show listener on the No button's animation.
        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0;

        // Delays trace as panel at 0 and description at D, where D is DEFAULT_DELAY_FOR_ANIMATION.
        // Both buttons start at 2D, because delay is not increased between them.
        AnimationManager.getInstance().animateEntityEnter(mBackPanel, 0, null, delay, animationType);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityEnter(mDescriptionText, DESCRIPTION_TEXT_X, null, delay, animationType);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityEnter(mYesButton, YES_BUTTON_X, null, delay, animationType);

        // Touch areas are registered only after this animation ends, so the buttons cannot be
        // tapped while they slide in.
        AnimationManager.getInstance().animateEntityEnter(mNoButton, NO_BUTTON_X, mDefaultLastShowAnimationListener,
                delay, animationType);
    }

    @Override
    public void hide(ANIMATION_TYPE animationType) {
        // Saved before the animations start, because the base hide runs only later from the leave
        // listener.
        mHideAnimationType = animationType;

        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0;

        // Leave order and delays mirror show: panel at 0, description at D, both buttons at 2D.
        AnimationManager.getInstance().animateEntityLeave(mBackPanel, null, delay, animationType);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityLeave(mDescriptionText, null, delay, animationType);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityLeave(mYesButton, null, delay, animationType);

        AnimationManager.getInstance().animateEntityLeave(mNoButton, mDefaultLastLeaveAnimationListener,
                delay, animationType);
    }

    @Override
    public void registerTouchAreas() {
        // The back panel registers its own touch areas, and the buttons are registered on the
        // shared scene.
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

    /**
     * Finishes the show sequence. It enables touch first, then clears the in-process flag.
     */
    private AnimationListener mDefaultLastShowAnimationListener = new AnimationListener() {
        @Override
        public void onStartAnimation() {
        }

        @Override
        public void onEndAnimation() {
            registerTouchAreas();
            AnimationManager.getInstance().setAnimationInProcess(false);
        }

    };

    private AnimationListener mDefaultLastLeaveAnimationListener = new AnimationListener() {
        @Override
        public void onStartAnimation() {
        }

        @Override
        public void onEndAnimation() {
            // The qualified super call reaches Dialog.hide from inside the anonymous class. A
            // plain hide() here would call this class's override and start the leave animations
            // again.
            RateUsDialog.super.hide(mHideAnimationType);

            // Cleared only after the base hide has run.
            AnimationManager.getInstance().setAnimationInProcess(false);
        }

    };

}

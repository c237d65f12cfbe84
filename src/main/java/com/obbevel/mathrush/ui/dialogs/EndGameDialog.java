/*
 * Builds and drives the end-of-game screen: a greeting with the player name, a level progress bar,
 * per-mode statistics, a best-result row, closing thank-you lines, and two to four bottom buttons
 * plus a logo. init() creates every entity once, off screen to the right, and attaches it. show()
 * refreshes all text through updateData() and then slides the logo, the text container and the
 * buttons in one after another. hide() slides them out in the same order and calls the base hide()
 * only when the menu button's leave animation ends. How many bottom buttons appear is recomputed
 * on each show and hide from the played-games count, so both always agree.
 */
package com.obbevel.mathrush.ui.dialogs;

import android.content.Intent;
import android.net.Uri;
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
import com.obbevel.mathrush.ui.widgets.CenteredText;
import com.obbevel.mathrush.ui.widgets.SimpleProgressBar;
import com.obbevel.mathrush.util.AnalyticEvents;
import com.obbevel.mathrush.util.ShadowText;
import com.obbevel.mathrush.util.TextUtil;
import com.obbevel.mathrush.util.TimeStuffUtil;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.ui.activity.BaseGameActivity;

public class EndGameDialog extends Dialog {

    private static final String TAG = EndGameDialog.class.getName();
    /**
     * Bottom edge of the camera in scene units, for a camera centred vertically at 400; with a
     * camera height of 800 this gives 400 - 400 = 0.
     */
    private static final float SCREEN_BOTTOM = 400f - MainActivity.sCameraHeight * 0.5f;
    /**
     * Top edge of the camera minus 62, so the logo sits just below the top; with a camera height
     * of 800 this is 800 - 62 = 738.
     */
    private static final float LOGO_Y = 400f + MainActivity.sCameraHeight * 0.5f - 62f;
    private static final float LOGO_SCALE_FACTOR = 0.7f;

    /**
     * The three layouts of the bottom button row that getStateForBottomButtons() chooses between,
     * and that show() and hide() both switch on.
     */
    private static final int FIRST_STATE = 0; // play again + menu
    private static final int SECOND_STATE = 1; // play again + menu + rate
    private static final int THIRD_STATE = 2; // play again + menu + rate + share

    private static final float PROGRESS_WIDTH = 332f;
    private static final float PROGRESS_HEIGHT = 24f;

    /**
     * Y of the first statistics row (545); each later row in mShiftedListsText is placed under the
     * one before it.
     */
    private static final float BASE_INFO_Y = 397f + 148f;
    private static final float MIDDLE_X = 300f;
    private static final float LOGO_X = 500f;
    private static final float ADDITIONAL_RECORD_HEIGHT = 50f;
    private static final float BASE_INFO_ROW_DISTANCE = 7.5f;
    private static final float HI_PLAYER_Y = 726f;
    private static final float YOUR_STATUS_Y = 647f;
    private static final float PROGRESS_Y = 565f;
    /**
     * The XP caption sits 42 units below the status line: 647 - 42 = 605, which is 40 above the
     * progress bar at 565.
     */
    private static final float XP_Y = YOUR_STATUS_Y - 42f;
    private static final float THANK_INFO_Y = 304.355f;

    private static final float PAUSE_BUTTONS_HEIGHT = 61.420f;
    private static final float SHARE_BUTTON_X = 437f;

    /**
     * Centre X values for the three-button layout, spaced 87 apart (213, 300, 387) around the
     * screen middle at 300.
     */
    private static final float MENU_BUTTON_SHIFTED_X = 300f;
    private static final float RATE_BUTTON_SHIFTED_X = 387f;
    private static final float RESTART_BUTTON_SHIFTED_X = 213f;
    /**
     * Applied to all four bottom buttons once they are created.
     */
    private static final float END_GAME_BUTTONS_SCALE = 0.83f;
    /**
     * Centre X values for the two-button layout; the menu button borrows the rate button's X
     * (346), so the pair is centred on 300 (254 and 346).
     */
    private static final float RESTART_BUTTON_CENTER_X = 254f;
    private static final float RATE_BUTTON_X = 346f;

    /**
     * X values for the four-button layout: 162, 254, 346 and 437.
     */
    private static final float RESTART_BUTTON_X = 162f;
    private static final float MENU_BUTTON_X = 254f;
    private static final float MENU_BUTTON_CENTER_X = RATE_BUTTON_X;

    /**
     * Gap in scene units between the top of the ad banner and the centre line of the bottom
     * buttons, added after half the button height.
     */
    private static final float BANNERS_BORDER = 30f;

    /**
     * Statistics and thank-you rows that updateData() moves down by ADDITIONAL_RECORD_HEIGHT
     * together; the order of this list matters because init() places each row relative to the
     * entry at the previous index.
     */
    ArrayList<CenteredText> mShiftedListsText = new ArrayList<>();

    private ShadowText mCurrentLevelText;
    private ShadowText mNextLevelText;

    private AnimatedButtonSprite mPlayAgainButton;
    private AnimatedButtonSprite mMenuButton;
    private AnimatedButtonSprite mRateButton;
    private AnimatedButtonSprite mShareButton;
    private Sprite mLogo;

    private ShadowText mStatusText;
    private ShadowText mNewCurrentText;

    private ShadowText mModeText;

    private ShadowText mSolved_sText;
    private ShadowText mFormula_sText;
    private ShadowText mCorrectlyFormulasAmountText;
    private ShadowText mAllFormulasAmountText;
    private ShadowText mEfficiencyText;
    private ShadowText mTimeSpentText;

    private ShadowText mTotalText;
    private ShadowText mTotalValueText;
    private ShadowText mBestResultValueText;
    private ShadowText mBestResultSecondText;

    private ShadowText mPlayerName;

    private Entity mContainer;
    private SimpleProgressBar mProgressBar;
    /**
     * One-shot latch for the play-again and menu buttons: the first tap sets it, so repeated taps
     * during the leave animation do not start a second dialog change. show() clears it again.
     */
    private boolean mIsShouldBeClosed;

    /**
     * Records that the rows in mShiftedListsText have already been moved down, so updateData()
     * moves them only on its first call.
     */
    private boolean mIsShifted;

    /**
     * The animation type passed to hide(), kept here because the base hide() runs later, from
     * mDefaultLastLeaveAnimationListener.
     */
    private AnimationManager.ANIMATION_TYPE mHideAnimationType;

    /**
     * Attached only to the menu button's enter animation in each layout; when it fires, the
     * buttons become tappable and the global animation flag set in show() is cleared.
     */
    private AnimationManager.AnimationListener mDefaultLastShowAnimationListener = new AnimationManager.AnimationListener() {
        @Override
        public void onStartAnimation() {

        }

        @Override
        public void onEndAnimation() {
            // Touch areas are added only after the enter animation, so taps while the buttons are
            // still sliding in reach nothing.
            registerTouchAreas();
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };
    /**
     * Attached only to the menu button's leave animation; it finishes the hide sequence started in
     * hide().
     */
    private AnimationManager.AnimationListener mDefaultLastLeaveAnimationListener = new AnimationManager.AnimationListener() {
        @Override
        public void onStartAnimation() {

        }

        @Override
        public void onEndAnimation() {
            // Calls the superclass hide() directly, skipping this class's override, which would
            // otherwise start the leave animations again.
            EndGameDialog.super.hide(mHideAnimationType);
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };

    /**
     * Runs the base Dialog setup first so that mActivity, mScene and getWidth() are ready before
     * init() uses them.
     */
    public EndGameDialog(float pX, float pY, float pWidth, float pHeight, Scene pScene, BaseGameActivity pActivity) {
        super(pX, pY, pWidth, pHeight, pScene, pActivity);
        init();
    }

    //
    // ACTIONS
    //
    private void init() {
        // initialize bottom buttons
        float bannerHeight = mActivity.getResources().getDimension(R.dimen.banner_height) *
                (MainActivity.sCameraHeight / MainActivity.sActualPixelsHeight);

        // The banner height resource is in device pixels and is scaled into camera units by camera
        // height over real pixel height, e.g. 100 px on a 1600 px screen with an 800 camera gives
        // 50. The button centre is then placed above the banner by that height, half a button and
        // the 30-unit border.
        float bottomButtonsY = SCREEN_BOTTOM + bannerHeight + PAUSE_BUTTONS_HEIGHT * 0.5f + BANNERS_BORDER;

        // Every button, the logo and the container are created at their target X plus the dialog
        // width, i.e. off screen to the right; animateEntityEnter in show() moves them to the
        // target X.
        mPlayAgainButton = new AnimatedButtonSprite(RESTART_BUTTON_X + getWidth(), bottomButtonsY,
                ResourceManager.getInstance().getPauseRestartButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // All four buttons do nothing while GameDataManager reports that a loading layout
                // is pending, which the rate and share handlers set before leaving the game
                // screen.
                if (!GameDataManager.getInstance().isNeedToLoadingLayout()) {
                    if (!mIsShouldBeClosed) {
                        mIsShouldBeClosed = true;
                        Log.v(TAG, "PLAY AGAIN");
                        AnalyticEvents.trackGameStarted(mActivity, GameDataManager.getInstance().getCurrentGameMode().toString());
                        // Game data is reset and the game dialog cleared before the game-process
                        // dialog is shown, so the new round starts from a fresh state; the
                        // analytics call runs before the reset so it still reads the mode just
                        // played.
                        GameDataManager.getInstance().reset();
                        DialogManager.getInstance().resetGameDialog();
                        DialogManager.getInstance().showDialog(DialogType.GameProcess,
                                1, AnimationManager.ANIMATION_TYPE.FromRight);
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                    }
                }
            }
        });
        mPlayAgainButton.setScale(END_GAME_BUTTONS_SCALE);

        mMenuButton = new AnimatedButtonSprite(MENU_BUTTON_X + getWidth(), bottomButtonsY,
                ResourceManager.getInstance().getPauseMenuButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!GameDataManager.getInstance().isNeedToLoadingLayout()) {
                    if (!mIsShouldBeClosed) {
                        mIsShouldBeClosed = true;
                        // Goes back to the start dialog; the same call is made by
                        // onBackKeyPressed(), but that path has no latch and no sound.
                        DialogManager.getInstance().showDialog(DialogType.Start,
                                2, AnimationManager.ANIMATION_TYPE.FromRight);
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                    }
                }
            }
        });
        mMenuButton.setScale(END_GAME_BUTTONS_SCALE);

        // Unlike play again and menu, the rate and share buttons have no latch, because they leave
        // this dialog on screen.
        mRateButton = new AnimatedButtonSprite(RATE_BUTTON_X + getWidth(), bottomButtonsY,
                ResourceManager.getInstance().getRateButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!GameDataManager.getInstance().isNeedToLoadingLayout()) {
                    SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                    // The store link is built by appending the app's package name to the rate_url
                    // string resource and opened with an ACTION_VIEW intent.
                    final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getString(R.string.rate_url) + mActivity.getApplicationContext().getPackageName()));
                    // The loading flag is set before the activity starts so the buttons are
                    // blocked at once; the game is then marked as rated in persistent game data.
                    GameDataManager.getInstance().setIsNeedToLoadingLayout(true);
                    mActivity.startActivity(browserIntent);
                    GameDataManager.getInstance().setGameRated(mActivity.getApplicationContext(), true);
                }
            }
        });
        mRateButton.setScale(END_GAME_BUTTONS_SCALE);

        // The share button opens the share dialog through DialogManager and sets the same loading
        // flag as the rate button.
        mShareButton = new AnimatedButtonSprite(SHARE_BUTTON_X + getWidth(), bottomButtonsY,
                ResourceManager.getInstance().getShareButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!GameDataManager.getInstance().isNeedToLoadingLayout()) {
                    AnalyticEvents.trackButtonPress(mActivity, "share");
                    SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                    GameDataManager.getInstance().setIsNeedToLoadingLayout(true);
                    DialogManager.getInstance().showShareDialog(mActivity);
                }
            }
        });
        mShareButton.setScale(END_GAME_BUTTONS_SCALE);

        // The logo is a ButtonSprite with no click listener and is never registered as a touch
        // area, so it is only shown.
        mLogo = new ButtonSprite(LOGO_X + getWidth(), LOGO_Y,ResourceManager.getInstance().getLogoSmallRegion(),
                mActivity.getVertexBufferObjectManager());
        mLogo.setScale(LOGO_SCALE_FACTOR);

        // Holds all text rows and the progress bar so that show() and hide() can slide them as one
        // entity; it starts one dialog width to the right and enters to X 0.
        mContainer = new Entity(getWidth(), 0);

        CenteredText curCenteredText;

        //
        // TOP INFO
        //
        // hi player!
        curCenteredText = new CenteredText(MIDDLE_X, HI_PLAYER_Y);
        // Only the player name part is kept in a field; the fixed parts around it are built once
        // from resources and never updated.
        mPlayerName = getVeryBigText("", R.color.account_end_blue);
        curCenteredText.addText(getVeryBigText(R.string.end_game_hi, R.color.base));
        curCenteredText.addText(mPlayerName);
        curCenteredText.addText(getVeryBigText("!", R.color.base));
        mContainer.attachChild(curCenteredText);

        // your current level is ...
        mNewCurrentText = getMediumText("", R.color.base);
        // The word in mNewCurrentText and the status in mStatusText are filled in by updateData();
        // the surrounding words are fixed.
        mStatusText = getMediumText("", R.color.account_end_blue);
        curCenteredText = new CenteredText(MIDDLE_X, YOUR_STATUS_Y);
        curCenteredText.addText(getMediumText(R.string.end_game_your, R.color.base));
        curCenteredText.addText(mNewCurrentText);
        curCenteredText.addText(getMediumText(R.string.end_game_your_level_is, R.color.base));
        curCenteredText.addText(mStatusText);
        curCenteredText.addText(getMediumText(".", R.color.base));
        mContainer.attachChild(curCenteredText);

        //
        // GAME MODE AND STATISTIC
        //
        // mode + statistic
        mModeText = getMediumText("", R.color.base);
        // First row of the statistics block, at the fixed BASE_INFO_Y; it is entry 0 of
        // mShiftedListsText.
        curCenteredText = new CenteredText(MIDDLE_X, BASE_INFO_Y);
        curCenteredText.addText(mModeText);
        curCenteredText.addText(getMediumText(R.string.end_game_statistic, R.color.base));
        mContainer.attachChild(curCenteredText);
        // Each row below this one is placed at the previous entry's Y minus its height minus 7.5;
        // a 30-unit-tall first row at 545 puts the next row at 545 - 30 - 7.5 = 507.5.
        mShiftedListsText.add(curCenteredText);

        // you correctly solved xxx formula(s)
        mSolved_sText = getMediumText("", R.color.base);
        // The heights used here are those of the rows built with empty value texts, because
        // updateData() runs only after all rows are placed.
        curCenteredText = new CenteredText(MIDDLE_X,
                mShiftedListsText.get(0).getY() - mShiftedListsText.get(0).getHeight() - BASE_INFO_ROW_DISTANCE);
        curCenteredText.addText(getMediumText(R.string.end_game_you_correctly_solved, R.color.base));
        curCenteredText.addText(mSolved_sText);
        mContainer.attachChild(curCenteredText);
        mShiftedListsText.add(curCenteredText);

        // xxx (xxx) of xxx formula(s)
        mCorrectlyFormulasAmountText = getMediumText("", R.color.account_end_blue);
        mAllFormulasAmountText = getMediumText("", R.color.account_end_blue);
        mEfficiencyText = getMediumText("", R.color.account_end_blue);
        mFormula_sText = getMediumText("", R.color.base);
        curCenteredText = new CenteredText(MIDDLE_X,
                mShiftedListsText.get(1).getY() - mShiftedListsText.get(1).getHeight() - BASE_INFO_ROW_DISTANCE);
        curCenteredText.addText(mCorrectlyFormulasAmountText);
        curCenteredText.addText(mFormula_sText);
        curCenteredText.addText(getMediumText(R.string.end_game_of, R.color.base));
        curCenteredText.addText(mAllFormulasAmountText);
        mContainer.attachChild(curCenteredText);
        mShiftedListsText.add(curCenteredText);

        // your efficiency : xxx%
        curCenteredText = new CenteredText(MIDDLE_X,
                mShiftedListsText.get(2).getY() - mShiftedListsText.get(2).getHeight() - BASE_INFO_ROW_DISTANCE);
        curCenteredText.addText(getMediumText(R.string.end_game_your_efficiency, R.color.base));
        curCenteredText.addText(mEfficiencyText);
        mContainer.attachChild(curCenteredText);
        mShiftedListsText.add(curCenteredText);

        // your time spent : xxx:xx:xxx
        mTimeSpentText = getMediumText("", R.color.account_end_blue);
        curCenteredText = new CenteredText(MIDDLE_X,
                mShiftedListsText.get(3).getY() - mShiftedListsText.get(3).getHeight() - BASE_INFO_ROW_DISTANCE);
        curCenteredText.addText(getMediumText(R.string.end_game_time_spent, R.color.base));
        curCenteredText.addText(mTimeSpentText);
        mContainer.attachChild(curCenteredText);
        mShiftedListsText.add(curCenteredText);

        //
        // STATISTIC RECORDS
        //
        // best result : xxx points / xxx:xx:xxx / xxx formula(s)
        mTotalText = getMediumText("", R.color.base);
        mTotalValueText = getMediumText("", R.color.account_end_blue);
        mBestResultValueText = getMediumText("", R.color.account_end_blue);
        mBestResultSecondText = getMediumText("", R.color.base);
        curCenteredText = new CenteredText(MIDDLE_X,
                mShiftedListsText.get(4).getY() - mShiftedListsText.get(4).getHeight() - BASE_INFO_ROW_DISTANCE);
        curCenteredText.addText(getMediumText(mActivity.getString(R.string.end_game_best_result), R.color.base));
        curCenteredText.addText(mBestResultValueText);
        curCenteredText.addText(mBestResultSecondText);
        mContainer.attachChild(curCenteredText);
        mShiftedListsText.add(curCenteredText);

        //
        // SHARE STUFF
        //
        // now you can share
        // your result
        curCenteredText = new CenteredText(MIDDLE_X, THANK_INFO_Y);
        curCenteredText.addText(getMediumText(R.string.end_game_now_you, R.color.base));
        curCenteredText.addText(getMediumText(R.string.end_game_share_result, R.color.orange));
        curCenteredText.addText(getMediumText(R.string.end_game_or, R.color.base));
        mContainer.attachChild(curCenteredText);
        // This row started at the fixed THANK_INFO_Y rather than under the best-result row, so the
        // closing lines (entries 6 to 8) keep their own place regardless of how tall the
        // statistics block is.
        mShiftedListsText.add(curCenteredText);

        // rate our game
        // or simply play again
        // .
        curCenteredText = new CenteredText(MIDDLE_X,
                mShiftedListsText.get(6).getY() - mShiftedListsText.get(6).getHeight() - BASE_INFO_ROW_DISTANCE);
        // Placed under entry 6, the share line, following the same chaining rule as the statistics
        // rows.
        curCenteredText.addText(getMediumText(R.string.end_game_rate_game, R.color.violet));
        curCenteredText.addText(getMediumText(R.string.end_game_or_simply, R.color.base));
        curCenteredText.addText(getMediumText(R.string.end_game_play_again, R.color.end_game_green));
        curCenteredText.addText(getMediumText(".", R.color.base));
        mContainer.attachChild(curCenteredText);
        mShiftedListsText.add(curCenteredText);

        //
        // FOOTER SPACE
        //
        // thanks
        curCenteredText = new CenteredText(MIDDLE_X,
                mShiftedListsText.get(7).getY() - mShiftedListsText.get(7).getHeight() - BASE_INFO_ROW_DISTANCE);
        curCenteredText.addText(getMediumText(R.string.end_game_thanks, R.color.base));
        mContainer.attachChild(curCenteredText);
        mShiftedListsText.add(curCenteredText);

        // Attach order sets drawing order: logo first, then the text container, then the buttons
        // on top.
        attachChild(mLogo);
        attachChild(mContainer);
        attachChild(mPlayAgainButton);
        attachChild(mMenuButton);
        attachChild(mRateButton);
        attachChild(mShareButton);

        // The bar is centred on MIDDLE_X, so with width 332 it spans X 134 to 466; it goes into
        // the container so it slides with the text.
        mProgressBar = new SimpleProgressBar(MIDDLE_X, PROGRESS_Y, PROGRESS_WIDTH, PROGRESS_HEIGHT,
                mActivity.getResources().getColor(R.color.progress_base_up),
                mActivity.getResources().getColor(R.color.progress_base_down),
                mActivity.getResources().getColor(R.color.progress_progr_up),
                mActivity.getResources().getColor(R.color.progress_progr_down),
                mActivity.getVertexBufferObjectManager());
        mContainer.attachChild(mProgressBar);

        mCurrentLevelText = getMediumText("", R.color.base);
        // The current and next level numbers sit under the bar's left and right ends, 35 units
        // below its centre (X 134 and 466, Y 530).
        mCurrentLevelText.setPosition(mProgressBar.getX() - mProgressBar.getWidth() * 0.5f,
                mProgressBar.getY() - 35f);
        mNextLevelText = getMediumText("", R.color.base);
        mNextLevelText.setPosition(mProgressBar.getX() + mProgressBar.getWidth() * 0.5f,
                mProgressBar.getY() - 35f);
        mContainer.attachChild(mCurrentLevelText);
        mContainer.attachChild(mNextLevelText);

        // A fixed caption between the status line and the bar, at XP_Y.
        ShadowText xpText = getMediumText(R.string.end_game_progress_xp, R.color.base);
        xpText.setPosition(MIDDLE_X, XP_Y);
        mContainer.attachChild(xpText);

        // Fills every text once at build time; show() calls it again so the values match the game
        // just finished.
        updateData();
    }

    @Override
    public void show(AnimationManager.ANIMATION_TYPE animation_type) {
        // The base show() runs before the latch is cleared and the texts refreshed; the global
        // animation flag stays set until mDefaultLastShowAnimationListener clears it.
        super.show(animation_type);
        mIsShouldBeClosed = false;
        AnimationManager.getInstance().setAnimationInProcess(true);
        updateData();
        float delay = 0;

        // Entrance is staggered: the logo starts at delay 0, the container one
        // DEFAULT_DELAY_FOR_ANIMATION later, and all buttons together after two.
        AnimationManager.getInstance().animateEntityEnter(mLogo, LOGO_X, null, delay, animation_type);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        // The container enters to X 0 because its children are already placed in dialog
        // coordinates.
        AnimationManager.getInstance().animateEntityEnter(mContainer, 0, null, delay, animation_type);
        // Chosen from the played-games count at this moment; hide() recomputes it the same way so
        // it leaves exactly the buttons that entered.
        int curState = getStateForBottomButtons();

        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        // In every layout only the menu button carries the listener; the other buttons start at
        // the same delay with no listener.
        if (curState == FIRST_STATE) {
            AnimationManager.getInstance().animateEntityEnter(mPlayAgainButton, RESTART_BUTTON_CENTER_X,
                    null, delay, animation_type);
            AnimationManager.getInstance().animateEntityEnter(mMenuButton, MENU_BUTTON_CENTER_X,
                    mDefaultLastShowAnimationListener, delay, animation_type);
        } else if (curState == SECOND_STATE) {
            // Three buttons centred 87 apart; the share button stays off screen.
            AnimationManager.getInstance().animateEntityEnter(mPlayAgainButton, RESTART_BUTTON_SHIFTED_X,
                    null, delay, animation_type);
            AnimationManager.getInstance().animateEntityEnter(mMenuButton, MENU_BUTTON_SHIFTED_X,
                    mDefaultLastShowAnimationListener, delay, animation_type);
            AnimationManager.getInstance().animateEntityEnter(mRateButton, RATE_BUTTON_SHIFTED_X,
                    null, delay, animation_type);
        } else if (curState == THIRD_STATE) {
            // All four buttons at their base positions.
            AnimationManager.getInstance().animateEntityEnter(mPlayAgainButton, RESTART_BUTTON_X,
                    null, delay, animation_type);
            AnimationManager.getInstance().animateEntityEnter(mMenuButton, MENU_BUTTON_X,
                    mDefaultLastShowAnimationListener, delay, animation_type);
            AnimationManager.getInstance().animateEntityEnter(mRateButton, RATE_BUTTON_X,
                    null, delay, animation_type);
            AnimationManager.getInstance().animateEntityEnter(mShareButton, SHARE_BUTTON_X,
                    null, delay, animation_type);
        }
    }

    @Override
    public void hide(AnimationManager.ANIMATION_TYPE animation_type) {
        // Saved for mDefaultLastLeaveAnimationListener, which passes it to the base hide() once
        // the buttons have left.
        mHideAnimationType = animation_type;
        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0;

        // The leave order and delays mirror show(): logo, then the container, then the buttons.
        AnimationManager.getInstance().animateEntityLeave(mLogo, null, delay, animation_type);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityLeave(mContainer, null, delay, animation_type);
        // If the played-games count changed between show() and hide(), this layout would differ
        // from the one shown.
        int curState = getStateForBottomButtons();

        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        if (curState == FIRST_STATE) {

            AnimationManager.getInstance().animateEntityLeave(mPlayAgainButton, null, delay, animation_type);
            // The menu button again carries the listener. When the button group has left, it calls
            // the base hide() with the type saved in mHideAnimationType.
            AnimationManager.getInstance().animateEntityLeave(mMenuButton,
                    mDefaultLastLeaveAnimationListener, delay, animation_type);

        } else if (curState == SECOND_STATE) {

            AnimationManager.getInstance().animateEntityLeave(mPlayAgainButton, null, delay, animation_type);
            AnimationManager.getInstance().animateEntityLeave(mMenuButton,
                    mDefaultLastLeaveAnimationListener, delay, animation_type);
            AnimationManager.getInstance().animateEntityLeave(mRateButton, null, delay, animation_type);

        } else if (curState == THIRD_STATE) {

            AnimationManager.getInstance().animateEntityLeave(mPlayAgainButton, null, delay, animation_type);
            AnimationManager.getInstance().animateEntityLeave(mMenuButton,
                    mDefaultLastLeaveAnimationListener, delay, animation_type);
            AnimationManager.getInstance().animateEntityLeave(mRateButton, null, delay, animation_type);
            AnimationManager.getInstance().animateEntityLeave(mShareButton, null, delay, animation_type);

        }
    }

    /**
     * Refreshes every displayed value from GameDataManager for the current mode. Most texts are
     * compared first and set only when the new string differs; the level texts and the progress
     * bar are always set.
     */
    private void updateData() {
        resetButtons();
        GameDataManager.MODE mode = GameDataManager.getInstance().getCurrentGameMode();

        // The player name is read fresh on each call, so a name changed elsewhere appears the next
        // time the dialog is shown.
        if (!mPlayerName.getText().equals(GameDataManager.getInstance().getPlayerName())) {
            mPlayerName.setText(GameDataManager.getInstance().getPlayerName());
        }

        // On the first call every row in mShiftedListsText takes the else branch, since mIsShifted
        // is still false inside the loop, and moves 50 units down (Y decreases); the flag then
        // becomes true and later calls skip the block.
        if (!mIsShifted) {
            for (CenteredText centeredText : mShiftedListsText) {
                if (mIsShifted) {
                    centeredText.setPosition(centeredText.getX(), centeredText.getY() + ADDITIONAL_RECORD_HEIGHT);
                } else {
                    centeredText.setPosition(centeredText.getX(), centeredText.getY() - ADDITIONAL_RECORD_HEIGHT);
                }
            }
            mIsShifted = !mIsShifted;
        }

        // Shows the "new" word in red when GameDataManager reports a new status and the "current"
        // word in the base colour otherwise; the text check keeps the colour from being reset when
        // the word is already right.
        if (GameDataManager.getInstance().isNewStatus() && !mNewCurrentText.getText().equals(mActivity.getString(R.string.end_game_new))) {
            mNewCurrentText.setText(mActivity.getString(R.string.end_game_new));
            mNewCurrentText.setColor(mActivity.getResources().getColor(R.color.end_game_red));
        } else if (!GameDataManager.getInstance().isNewStatus() && !mNewCurrentText.getText().equals(mActivity.getString(R.string.end_game_current))) {
            mNewCurrentText.setText(mActivity.getText(R.string.end_game_current));
            mNewCurrentText.setColor(mActivity.getResources().getColor(R.color.base));
        }
        if (!mStatusText.getText().equals(GameDataManager.getInstance().getStatus())) {
            mStatusText.setText(GameDataManager.getInstance().getStatus());
        }

        // The efficiency ratio is scaled to a percentage and truncated by the int cast, so 0.876
        // shows as 87 followed by the percent string.
        int efficiency = (int) (GameDataManager.getInstance().getEfficiency(mode) * 100);

        // solved xxx formula(s)
        if (!mSolved_sText.getText().equals(" " + TextUtil.getTextWithCompletion(
                mActivity.getString(R.string.end_solved_s), GameDataManager.getInstance().getCorrectSolvedFormulasAmount(mode)))) {
            mSolved_sText.setText(" " + TextUtil.getTextWithCompletion(
                    mActivity.getString(R.string.end_solved_s), GameDataManager.getInstance().getCorrectSolvedFormulasAmount(mode)));
        }
        // The word after the count is chosen by TextUtil.getTextWithCompletion from the correctly
        // solved count, the same count shown in mCorrectlyFormulasAmountText.
        if (!mFormula_sText.getText().equals(" " + TextUtil.getTextWithCompletion(
                mActivity.getString(R.string.end_formula_s), GameDataManager.getInstance().getCorrectSolvedFormulasAmount(mode)))) {
            mFormula_sText.setText(" " + TextUtil.getTextWithCompletion(
                    mActivity.getString(R.string.end_formula_s), GameDataManager.getInstance().getCorrectSolvedFormulasAmount(mode)));
        }
        // Correct count and total count are shown separately, so 7 correct out of 9 reads as the
        // first number, the formula word, "of", then the second number.
        if (!mCorrectlyFormulasAmountText.getText().equals(GameDataManager.getInstance().getCorrectSolvedFormulasAmount(mode) + "")) {
            mCorrectlyFormulasAmountText.setText(GameDataManager.getInstance().getCorrectSolvedFormulasAmount(mode) + "");
        }
        if (!mAllFormulasAmountText.getText().equals(GameDataManager.getInstance().getSolvedFormulasAmount(mode) + "")) {
            mAllFormulasAmountText.setText(GameDataManager.getInstance().getSolvedFormulasAmount(mode) + "");
        }
        if (!mEfficiencyText.getText().equals(efficiency + mActivity.getString(R.string.end_game_percent))) {
            mEfficiencyText.setText(efficiency + mActivity.getString(R.string.end_game_percent));
        }
        // Time spent is formatted by TimeStuffUtil.getTime with its flag set to true, and the same
        // formatter is used for the best times of the QUANT modes below.
        if (!mTimeSpentText.getText().equals(TimeStuffUtil.getTime(
                GameDataManager.getInstance().getTimeSpent(mode), true))) {
            mTimeSpentText.setText(TimeStuffUtil.getTime(
                    GameDataManager.getInstance().getTimeSpent(mode), true));
        }

        // Each mode fills the mode label and the best-result value; the value is a number for
        // UNLIM and TIME and a formatted time for the three QUANT modes.
        String modeText = "";
        String totalText = mActivity.getString(R.string.end_game_total_attemps);
        String totalValue = "";
        String bestResultValue = "";
        String bestResultEnd = "";

        // A mode not listed here leaves every string at its default, so the mode row shows only
        // the "mode" suffix.
        switch (mode) {
            case UNLIM:
                modeText = mActivity.getString(R.string.end_game_unlim_mode);
                bestResultValue = GameDataManager.getInstance().getHighScore(mode) + "";
                // Only UNLIM adds a word after the best result, chosen by the high score; every
                // other mode leaves bestResultEnd empty, which clears any word left from an
                // earlier UNLIM game.
                bestResultEnd = " " + TextUtil.getTextWithCompletion(
                        mActivity.getString(R.string.end_best_formula_s), GameDataManager.getInstance().getHighScore(mode));
                totalValue = GameDataManager.getInstance().getAttemps(mode) + "";
                break;
            case TIME:
                modeText = mActivity.getString(R.string.end_game_time_mode);
                totalText = mActivity.getString(R.string.end_game_total_points);
                bestResultValue = GameDataManager.getInstance().getHighScore(mode) + "";
                totalValue = GameDataManager.getInstance().getTimeTotalScore() + "";
                break;
            case QUANT_10:
                modeText = mActivity.getString(R.string.end_game_quant_10_mode);
                // The three QUANT cases differ only in the mode label string.
                bestResultValue = TimeStuffUtil.getTime(GameDataManager.getInstance().getHighScoreTime(mode), true);
                totalValue = GameDataManager.getInstance().getAttemps(mode) + "";
                break;
            case QUANT_20:
                modeText = mActivity.getString(R.string.end_game_quant_20_mode);
                bestResultValue = TimeStuffUtil.getTime(GameDataManager.getInstance().getHighScoreTime(mode), true);
                totalValue = GameDataManager.getInstance().getAttemps(mode) + "";
                break;
            case QUANT_50:
                modeText = mActivity.getString(R.string.end_game_quant_50_mode);
                bestResultValue = TimeStuffUtil.getTime(GameDataManager.getInstance().getHighScoreTime(mode), true);
                totalValue = GameDataManager.getInstance().getAttemps(mode) + "";
                break;
        }

        // The mode name from the switch is joined with the shared end_game_mode suffix.
        if (!mModeText.getText().equals(modeText + mActivity.getString(R.string.end_game_mode))) {
            mModeText.setText(modeText + mActivity.getString(R.string.end_game_mode));
        }

        if (!mTotalText.getText().equals(totalText)) {
            mTotalText.setText(totalText);
        }
        if (!mTotalValueText.getText().equals(totalValue)) {
            mTotalValueText.setText(totalValue);
        }
        // The best-result value and its trailing word are compared and updated separately, so
        // switching from UNLIM to another mode empties the second text.
        if (!mBestResultValueText.getText().equals(bestResultValue)) {
            mBestResultValueText.setText(bestResultValue);
        }
        if (!mBestResultSecondText.getText().equals(bestResultEnd)) {
            mBestResultSecondText.setText(bestResultEnd);
        }

        // The current level string must be either MAX_LEVEL_STRING or a decimal integer, because
        // anything else makes Integer.parseInt throw NumberFormatException.
        String currentLevel = GameDataManager.getInstance().getCurrentLevelIndexForView();
        mCurrentLevelText.setText(currentLevel);

        // At the maximum level the right label reads MAX instead of a number.
        if (currentLevel.equals(GameDataManager.MAX_LEVEL_STRING)) {
            mNextLevelText.setText("MAX");
        } else {
            // Otherwise the next level is the current one plus one, e.g. "4" becomes "5".
            mNextLevelText.setText((Integer.parseInt(currentLevel) + 1) + "");
        }

        // The fill of the bar is whatever getPercentToNextLevel() returns.
        mProgressBar.setProgress(GameDataManager.getInstance().getPercentToNextLevel());
    }

    /**
     * Runs at the start of every updateData() and in resetDialog(), so all four buttons pass
     * through it on each show and on each reset.
     */
    private void resetButtons() {
        mPlayAgainButton.resetScale();
        mMenuButton.resetScale();
        mRateButton.resetScale();
        mShareButton.resetScale();
    }

    private String getInt(int number, int symbolsAmount) {
        return getInt(number + "", symbolsAmount);
    }

    private String getInt(String number, int symbolsAmount) {
        String curNumber = number;
        while (curNumber.length() < symbolsAmount) {
            curNumber = "0" + curNumber;
        }
        return curNumber;
    }

    private int maxLen(int... number) {
        int max = number[0];
        for (int n : number) {
            max = Math.max(n, max);
        }
        return (max + "").length();
    }

    /**
     * All four buttons are registered in every layout, including the rate and share buttons that
     * were not moved on screen.
     */
    @Override
    public void registerTouchAreas() {
        mScene.registerTouchArea(mPlayAgainButton);
        mScene.registerTouchArea(mMenuButton);
        mScene.registerTouchArea(mShareButton);
        mScene.registerTouchArea(mRateButton);
    }

    /**
     * Removes the same four buttons that registerTouchAreas() adds.
     */
    @Override
    public void unregisterTouchAreas() {
        mScene.unregisterTouchArea(mPlayAgainButton);
        mScene.unregisterTouchArea(mMenuButton);
        mScene.unregisterTouchArea(mShareButton);
        mScene.unregisterTouchArea(mRateButton);
    }

    /**
     * Resolves the string resource and delegates to the String overload, which does the actual
     * building.
     */
    private ShadowText getVeryBigText(int stringID, int colorID) {
        return getVeryBigText(mActivity.getString(stringID), colorID);
    }

    /**
     * Builds a shadowed text at the origin with the very-big font size; the same font is requested
     * twice, once for the main text and once for the shadow, and the caller positions it, usually
     * by adding it to a CenteredText.
     */
    private ShadowText getVeryBigText(String string, int colorID) {
        int color = mActivity.getResources().getColor(colorID);
        ShadowText text = new ShadowText(0, 0, ResourceManager.getInstance().getFont("font/defaultFont.otf",
                mActivity.getResources().getDimensionPixelSize(R.dimen.account_very_big)),
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.account_very_big)),
                string, 50, mActivity.getVertexBufferObjectManager());
        // The main colour comes from the given resource, while every text shares the single shadow
        // colour.
        text.setMainTextColor(color);
        text.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
        return text;
    }

    private ShadowText getMediumText(int stringID, int colorID) {
        return getMediumText(mActivity.getString(stringID), colorID);
    }

    /**
     * Same as getVeryBigText(String, int) except for the medium font size; almost every text in
     * this dialog is built here.
     */
    private ShadowText getMediumText(String string, int colorID) {
        int color = mActivity.getResources().getColor(colorID);
        ShadowText text = new ShadowText(0, 0, ResourceManager.getInstance().getFont("font/defaultFont.otf",
                mActivity.getResources().getDimensionPixelSize(R.dimen.account_medium)),
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.account_medium)),
                string, 50, mActivity.getVertexBufferObjectManager());
        text.setMainTextColor(color);
        text.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
        return text;
    }

    /**
     * Buttons are reset before the base reset runs.
     */
    @Override
    public void resetDialog() {
        resetButtons();
        super.resetDialog();
    }

    /**
     * The back key always leads to the start dialog, whatever the loading flag or the latch hold.
     */
    @Override
    public void onBackKeyPressed() {
        DialogManager.getInstance().showDialog(DialogType.Start, 2, AnimationManager.ANIMATION_TYPE.FromRight);
    }

    /**
     * Picks the layout from the played-games count, checking the share threshold first: at or
     * above SHARE_AFTER_GAMES gives four buttons, else at or above RATE_US_AFTER_GAMES gives
     * three, else two. If the share threshold were the lower one, the three-button layout could
     * never be chosen.
     */
    private int getStateForBottomButtons() {
        return GameDataManager.getInstance().getPlayedGames(mActivity) >= GameDataManager.SHARE_AFTER_GAMES ? THIRD_STATE :
                GameDataManager.getInstance().getPlayedGames(mActivity) >= GameDataManager.RATE_US_AFTER_GAMES ?
                        SECOND_STATE : FIRST_STATE;
    }
}

/*
 * Builds, fills and animates the panel shown after a game ends. init creates every sprite and text
 * one dialog width to the right of its final place. show refreshes the content through updateData,
 * then slides the logo, the text container and the buttons in with staggered delays. updateData
 * reads the finished game from GameDataManager, writes up to five centred result lines whose
 * wording depends on the game mode and on whether a record was set, and lists each incorrectly
 * answered formula with an icon below them. The GooglePlayManager sign-in state decides which
 * buttons show and where Done sits, and closing goes through AdManager before the next dialog
 * opens.
 */
package com.obbevel.mathrush.ui.dialogs;

import android.util.Log;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.DialogType;
import com.obbevel.mathrush.data.Formula;
import com.obbevel.mathrush.managers.AdManager;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.DialogManager;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.GooglePlayManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.ui.MainActivity;
import com.obbevel.mathrush.ui.widgets.AnimatedButtonSprite;
import com.obbevel.mathrush.ui.widgets.CenteredText;
import com.obbevel.mathrush.util.ShadowText;
import com.obbevel.mathrush.util.TextUtil;
import com.obbevel.mathrush.util.TimeStuffUtil;

import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class ResultDialog extends Dialog {

    public static final String TAG = ResultDialog.class.getSimpleName();

    /**
     * Horizontal centre shared by every result line, the error list and the button row; the button
     * X constants below are laid out symmetrically around it.
     */
    private static final float MIDDLE_X = 300;

    private static final float LOGO_X = 500;
    private static final float BUTTONS_SCALE = 0.878f;
    private static final float LOGO_SCALE_FACTOR = 0.7f;

    /**
     * Done and the sign-in button sit 45.73 on either side of MIDDLE_X (345.73 and 254.27), so
     * their centres are 91.46 apart, which equals GOOGLE_PLUS_BTNS_WIDTH plus
     * GOOGLE_PLUS_BTNS_DISTANSE.
     */
    private static final float DONE_BUTTON_X = 345.73f;
    private static final float GOOGLE_PLUS_X = 254.26999f;
    /**
     * When signed in, the achievement, record and Done buttons form a row at 208.54, 300 and
     * 391.46, using the same 91.46 step on each side of MIDDLE_X.
     */
    private static final float GOOGLE_PLUS_ACHIEVEMENT_X = 208.54001f;
    private static final float GOOGLE_PLUS_RECORD_X = MIDDLE_X;
    /**
     * Default heights of the five result lines, 50 apart from top to bottom; updateData restores
     * them before every layout because its branches and the error offset move lines away from
     * these values.
     */
    private static final float FIRST_TEXT_Y = 486;
    private static final float SECOND_TEXT_Y = 436;
    private static final float THIRD_TEXT_Y = 386;
    private static final float FOURTH_TEXT_Y = 336;
    private static final float FIFTH_TEXT_Y = 286;

    /**
     * Extra vertical gap used to pull single lines up or down so that some modes show separate
     * groups of lines.
     */
    private static final float BLOCK_SEPARATOR = 30;

    private static final float BUTTONS_Y = 104;

    /**
     * The logo height depends on the camera; with a camera height of 800, for example, this is 400
     * + 400 - 62 = 738.
     */
    private static final float LOGO_Y = 400 + MainActivity.sCameraHeight * 0.5f - 62;

    /**
     * Y of the error-list heading; each formula row below it steps down by the previous row's
     * height plus ERROR_ROW_DISTANCE.
     */
    private static final float ERROR_START_POSITION = 370;
    /**
     * Minimum distance kept between the lowest non-empty result line and the error heading
     * whenever the error list is shown.
     */
    private static final float ERROR_BORDER = 80;
    private static final float ERROR_ROW_DISTANCE = 10;
    private static final int ERROR_ICON_DISTANCE = 20;
    /**
     * Fraction of a formula row's height added to that row's Y to place its icon.
     */
    private static final float FOORMULA_TEXT_HEIGHT_FACTOR = 0.13f;
    private static final float GOOGLE_PLUS_BTNS_DISTANSE = 30;
    private static final float GOOGLE_PLUS_BTNS_WIDTH = 61.46f;

    private Sprite mLogo;

    private AnimatedButtonSprite mGooglePlusRecordButton;
    private AnimatedButtonSprite mGooglePlusAchievementButton;
    private AnimatedButtonSprite mDoneButton;
    private AnimatedButtonSprite mGooglePlusButton;

    /**
     * Holds the five result lines and the error list, so they slide in and out as one entity; it
     * starts at X equal to the dialog width and enters to 0.
     */
    private Entity mContainer;
    private Entity mErrorContainer;

    /**
     * Upward shift applied to all result lines when errors are listed; assigned only in
     * updateData.
     */
    private float mOffset;

    private CenteredText mFirstText;
    private CenteredText mSecondText;
    private CenteredText mThirdText;
    private CenteredText mFourthText;
    private CenteredText mFifthText;


    /**
     * Saved by hide so that the leave listener can pass the same type to the base hide once the
     * last leave animation ends.
     */
    private AnimationManager.ANIMATION_TYPE mHideAnimationType;

    public ResultDialog(float pX, float pY, float pWidth, float pHeight,
                        Scene pScene, BaseGameActivity pActivity) {
        super(pX, pY, pWidth, pHeight, pScene, pActivity);

        // init runs after the super call because it needs mActivity and the dialog width that the
        // base constructor sets up.
        init();

    }

    private void init() {

        // The logo and buttons start one dialog width right of their resting X; show animates each
        // one to its resting X.
        mLogo = new ButtonSprite(LOGO_X + getWidth(), LOGO_Y,
                ResourceManager.getInstance().getLogoSmallRegion(),
                mActivity.getVertexBufferObjectManager());
        mLogo.setScale(LOGO_SCALE_FACTOR);

        mContainer = new Entity(getWidth(), 0);
        mFirstText = new CenteredText(MIDDLE_X, FIRST_TEXT_Y);
        mSecondText = new CenteredText(MIDDLE_X, SECOND_TEXT_Y);
        mThirdText = new CenteredText(MIDDLE_X, THIRD_TEXT_Y);
        // The fourth and fifth lines start at the third line's height; the updateData call at the
        // end of init moves them to their own rows.
        mFourthText = new CenteredText(MIDDLE_X, THIRD_TEXT_Y);
        mFifthText = new CenteredText(MIDDLE_X, THIRD_TEXT_Y);
        mContainer.attachChild(mFirstText);
        mContainer.attachChild(mSecondText);
        mContainer.attachChild(mThirdText);
        mContainer.attachChild(mFourthText);
        mContainer.attachChild(mFifthText);


        mDoneButton = new AnimatedButtonSprite(DONE_BUTTON_X + getWidth(),
                BUTTONS_Y,
                ResourceManager.getInstance().getEndGameDoneRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite,
                                float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Taps are ignored while GameDataManager reports a loading layout is needed, so in
                // that state the dialog stays open and no sound plays.
                if (!GameDataManager.getInstance().isNeedToLoadingLayout()) {
                    closeResultDialog();
                    SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                }
            }
        });
        mDoneButton.setScale(BUTTONS_SCALE);
        mGooglePlusButton = new AnimatedButtonSprite(GOOGLE_PLUS_X + getWidth(),
                BUTTONS_Y,
                ResourceManager.getInstance().getGooglePlusButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite,
                                float pTouchAreaLocalX, float pTouchAreaLocalY) {
                SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                // When sign-in succeeds, the callback swaps the sign-in button for the record and
                // achievement buttons and moves Done to the right end of the row.
                GooglePlayManager.getInstance().signIn(new GooglePlayManager.onLogedInListener() {
                    @Override
                    public void onLogedIn() {
                        updateGooglePlusBtns();
                    }
                });

            }
        });
        mGooglePlusButton.setScale(BUTTONS_SCALE);

        mGooglePlusRecordButton = new AnimatedButtonSprite(GOOGLE_PLUS_RECORD_X + getWidth(),
                BUTTONS_Y,
                ResourceManager.getInstance().getGooglePlusRecordButtonRegion(),
                mActivity.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                                        float pTouchAreaLocalX,
                                        float pTouchAreaLocalY) {
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                        GooglePlayManager.getInstance().onShowLeaderboardsRequested();

                    }

                });
        mGooglePlusRecordButton.setScale(BUTTONS_SCALE);

        mGooglePlusAchievementButton = new AnimatedButtonSprite(
                GOOGLE_PLUS_ACHIEVEMENT_X + getWidth(), BUTTONS_Y,
                ResourceManager.getInstance().getGooglePlusAchievementButtonRegion(),
                mActivity.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                                        float pTouchAreaLocalX,
                                        float pTouchAreaLocalY) {
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                        GooglePlayManager.getInstance().showAchievementRequest();

                    }
                });
        mGooglePlusAchievementButton.setScale(BUTTONS_SCALE);

        // The error list sits at the container origin, so it moves together with the result lines
        // during the slide animations.
        mErrorContainer = new Entity(0, 0);
        mContainer.attachChild(mErrorContainer);

        attachChild(mLogo);
        attachChild(mContainer);
        attachChild(mDoneButton);
        attachChild(mGooglePlusButton);
        attachChild(mGooglePlusAchievementButton);
        attachChild(mGooglePlusRecordButton);

        // Fills the texts once so the dialog already has content; show calls updateData again
        // before each appearance.
        updateData();
    }

    @Override
    public void show(AnimationManager.ANIMATION_TYPE animation_type) {
        super.show(animation_type);
        // Marks an animation as running for the whole enter sequence; only
        // mDefaultLastShowAnimationListener clears the flag.
        AnimationManager.getInstance().setAnimationInProcess(true);
        updateData();

        // The logo enters at delay 0, the container one DEFAULT_DELAY_FOR_ANIMATION later, and all
        // four buttons together after two delays.
        float delay = 0;

        AnimationManager.getInstance().animateEntityEnter(mLogo, LOGO_X, null, delay,
                animation_type);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityEnter(mContainer, 0, null, delay,
                animation_type);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        // When signed in, Done slides to 391.46, the right end of the three-button row; otherwise
        // it slides to DONE_BUTTON_X beside the sign-in button.
        if (GooglePlayManager.getInstance().isLogedIn()) {
            AnimationManager.getInstance().animateEntityEnter(mDoneButton,
                    391.46f, null, delay,
                    animation_type);
        } else {
            AnimationManager.getInstance().animateEntityEnter(mDoneButton,
                    DONE_BUTTON_X, null, delay, animation_type);
        }
        AnimationManager.getInstance().animateEntityEnter(mGooglePlusButton,
                GOOGLE_PLUS_X, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityEnter(
                mGooglePlusAchievementButton, GOOGLE_PLUS_ACHIEVEMENT_X, null, delay,
                animation_type);
        // Only this last enter animation carries a listener, so the buttons' touch areas are
        // registered only when it finishes.
        AnimationManager.getInstance().animateEntityEnter(mGooglePlusRecordButton,
                GOOGLE_PLUS_RECORD_X, mDefaultLastShowAnimationListener, delay,
                animation_type);

    }

    /**
     * Ends the show sequence: it makes the buttons touchable and clears the in-progress flag set
     * at the start of show.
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

    @Override
    public void hide(AnimationManager.ANIMATION_TYPE animation_type) {
        // Leave animations mirror show: the logo first, then the container, then all four buttons
        // at one shared delay.
        this.mHideAnimationType = animation_type;
        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0;

        AnimationManager.getInstance().animateEntityLeave(mLogo, null, delay,
                animation_type);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityLeave(mContainer, null, delay,
                animation_type);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityLeave(mDoneButton, null, delay,
                animation_type);
        AnimationManager.getInstance().animateEntityLeave(mGooglePlusButton, null,
                delay, animation_type);
        AnimationManager.getInstance().animateEntityLeave(mGooglePlusRecordButton, null,
                delay, animation_type);
        // The achievement button's leave carries the listener that completes the hide after
        // everything has gone.
        AnimationManager.getInstance().animateEntityLeave(
                mGooglePlusAchievementButton, mDefaultLastLeaveAnimationListener, delay,
                animation_type);

    }

    private AnimationManager.AnimationListener mDefaultLastLeaveAnimationListener = new AnimationManager.AnimationListener() {

        @Override
        public void onStartAnimation() {

        }

        @Override
        public void onEndAnimation() {
            // The base hide runs only after the last leave animation, using the type saved in
            // mHideAnimationType.
            ResultDialog.super.hide(mHideAnimationType);
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };

    /**
     * Rebuilds all visible content from GameDataManager. It resets the buttons, lays out the error
     * list if any formulas were answered wrongly, writes the mode-specific result lines at their
     * default rows, and finally lifts those lines clear of the error list.
     */
    private void updateData() {
        resetButtons();
        updateGooglePlusBtns();
        // The error block is rebuilt from scratch on each call, so the heading, rows and icons
        // from the previous game are detached first.
        if (GameDataManager.getInstance().getIncorrectAnsweredFormulas().size() > 0) {
            mErrorContainer.setVisible(true);
            mErrorContainer.detachChildren();
            // The heading joins the result_you_made text, the error count and the form of
            // result_error_s that TextUtil picks for that count, all in end_game_red.
            ShadowText first = getMediumText(mActivity.getString(R.string.result_you_made)
                    + GameDataManager.getInstance().getIncorrectAnsweredFormulas().size() + " "
                    + TextUtil.getTextWithCompletion(
                    mActivity.getString(R.string.result_error_s),
                    GameDataManager.getInstance().getIncorrectAnsweredFormulas().size()),
                    R.color.end_game_red);
            first.setPosition(MIDDLE_X, ERROR_START_POSITION);
            mErrorContainer.attachChild(first);
            // Width of the widest formula row, used to line every icon up in one column just right
            // of that row.
            float maxWidth = 0;

            // Each row goes one row below the previous one: a 30-high heading at 370 puts the
            // first formula at 370 - 30 - 10 = 330.
            ShadowText last = first;
            // Maps each formula to its row, so the second loop can read the row's Y once all
            // widths are known.
            HashMap<Formula, ShadowText> formulasY = new HashMap<>();
            for (Formula f : GameDataManager.getInstance().getIncorrectAnsweredFormulas()) {
                ShadowText tmp = getMediumText(f.toString(), R.color.end_game_red);
                tmp.setPosition(MIDDLE_X, last.getY() - last.getHeight() - ERROR_ROW_DISTANCE);
                mErrorContainer.attachChild(tmp);

                if (tmp.getWidth() > maxWidth) {
                    maxWidth = tmp.getWidth();
                }

                Log.v(TAG, tmp.getY() + "");

                formulasY.put(f, tmp);
                last = tmp;
            }

            // Icons depend on the final maxWidth, so they are placed in a second pass over the
            // same list of formulas.
            for (Formula f : GameDataManager.getInstance().getIncorrectAnsweredFormulas()) {
                ITextureRegion tmp;
                // Formulas whose isCorrect returns true get the error-no region, and all others
                // get the error-yes region.
                if (f.isCorrect()) {
                    tmp = ResourceManager.getInstance().getErrorNoRegion();
                } else {
                    tmp = ResourceManager.getInstance().getErrorYesRegion();
                }
                // With a widest row of 200, the icon X starts at 300 + 100 + 20 = 420; its Y is
                // the row Y plus 13% of the row height.
                Sprite iconSprite = new Sprite(MIDDLE_X + maxWidth * 0.5f + ERROR_ICON_DISTANCE,
                        formulasY.get(f).getY() + formulasY.get(f).getHeight()
                                * FOORMULA_TEXT_HEIGHT_FACTOR,
                        tmp,
                        mActivity.getVertexBufferObjectManager());
                // Moves the sprite right by half its width; with a 40-wide icon its centre goes to
                // 440, which puts its left edge at 420.
                iconSprite.setPosition(iconSprite.getX() + 0.5f * iconSprite.getWidth(), iconSprite.getY());
                mErrorContainer.attachChild(iconSprite);
            }

        } else {
            // With no errors, the old rows stay attached but hidden; the next call that has errors
            // detaches them.
            if (mErrorContainer.isVisible()) {
                mErrorContainer.setVisible(false);
            }
        }

        // Clears the previous result and restores the default rows, because the branches below and
        // the offset step move lines away from them.
        mFirstText.detachChildren();
        mSecondText.detachChildren();
        mThirdText.detachChildren();
        mFourthText.detachChildren();
        mFifthText.detachChildren();
        mFirstText.setPosition(MIDDLE_X, FIRST_TEXT_Y);
        mSecondText.setPosition(MIDDLE_X, SECOND_TEXT_Y);
        mThirdText.setPosition(MIDDLE_X, THIRD_TEXT_Y);
        mFourthText.setPosition(MIDDLE_X, FOURTH_TEXT_Y);
        mFifthText.setPosition(MIDDLE_X, FIFTH_TEXT_Y);


        Log.v(TAG, GameDataManager.getInstance().getLastGameSolvedFormulas() + "");
        Log.v(TAG,
                TimeStuffUtil.getTime(
                        GameDataManager.getInstance().getLastGameTime(),
                        GameDataManager.getInstance().getCurrentGameMode()));
        // Each mode fills a different set of lines, and anything a branch does not touch stays
        // empty.
        switch (GameDataManager.getInstance().getCurrentGameMode()) {
            case QUANT_10:
            case QUANT_20:
            case QUANT_50: {
                // When the solved count is below the mode's formula amount, for example 7 against
                // 10, the lines read the have-solved text and then only 7 out of 10 with the
                // matching word form.
                if (GameDataManager.getInstance().getLastGameSolvedFormulas() < GameDataManager
                        .getInstance()
                        .getFormulasAmountForQuantMode(
                                GameDataManager.getInstance().getCurrentGameMode())) {
                    mFirstText.addText(getBigText(R.string.end_game_have_solved, R.color.base));

                    mSecondText.addText(getBigText(R.string.end_game_only, R.color.base));
                    mSecondText
                            .addText(getBigText(GameDataManager.getInstance()
                                    .getLastGameSolvedFormulas()
                                    + "", R.color.account_end_blue));
                    mSecondText.addText(getBigText(
                            " " + mActivity.getString(R.string.end_game_out_of), R.color.base));
                    mSecondText
                            .addText(getBigText(GameDataManager.getInstance()
                                            .getFormulasAmountForQuantMode(
                                                    GameDataManager.getInstance()
                                                            .getCurrentGameMode()) + "",
                                    R.color.account_end_blue));
                    // TextUtil picks the word form for the mode's formula amount, and a period
                    // ends the line.
                    mSecondText
                            .addText(getBigText(
                                    " "
                                            + TextUtil.getTextWithCompletion(
                                            mActivity
                                                    .getString(R.string.result_formula_s),
                                            GameDataManager
                                                    .getInstance()
                                                    .getFormulasAmountForQuantMode(
                                                            GameDataManager
                                                                    .getInstance()
                                                                    .getCurrentGameMode()))
                                            + ".",

                                    R.color.base));
                } else {
                    // Target reached: a new best time is shown in blue on the second line;
                    // otherwise the player's time is green and the stored best time follows on the
                    // third line.
                    if (GameDataManager.getInstance().isLastGameHighScoreTime()) {
                        mFirstText.addText(getBigText(R.string.end_game_great, R.color.base));
                        mSecondText.addText(getBigText(R.string.end_game_new_best_time,
                                R.color.base));
                        mSecondText.addText(getBigText(TimeStuffUtil.getTime(
                                        GameDataManager.getInstance().getLastGameTime(),
                                        GameDataManager.getInstance().getCurrentGameMode()),
                                R.color.account_end_blue));
                    } else {
                        mFirstText.addText(getBigText(R.string.end_game_good, R.color.base));
                        mSecondText
                                .addText(getBigText(R.string.end_game_your_time, R.color.base));
                        mSecondText
                                .addText(getBigText(TimeStuffUtil.getTime(
                                                GameDataManager.getInstance().getLastGameTime(),
                                                GameDataManager.getInstance().getCurrentGameMode()),
                                        R.color.account_end_green));
                        mThirdText.addText(getBigText(R.string.end_game_best_time, R.color.base));
                        mThirdText.addText(getBigText(TimeStuffUtil.getTime(
                                GameDataManager.getInstance().getHighScoreTime(
                                        GameDataManager.getInstance().getCurrentGameMode())),
                                R.color.account_end_blue));
                    }
                }


                break;
            }
            case TIME: {

                // TIME mode reports the received score; a new high score adds a red beat-record
                // line, and otherwise the stored high score follows under a gap.
                if (GameDataManager.getInstance().isNewHighScore()) {
                    mFirstText.addText(getBigText(R.string.end_game_great, R.color.base));
                    ShadowText scoreText = getBigText(
                            GameDataManager.getInstance().getRecievedScore()
                                    + "", R.color.account_end_blue);
                    mSecondText.addText(getBigText(R.string.result_you_result,
                            R.color.base));
                    mSecondText.addText(scoreText);
                    mSecondText.addText(getBigText(R.string.end_game_scores,
                            R.color.base));
                    mThirdText.addText(getBigText(R.string.result_beat_record, R.color.end_game_red));

                } else {

                    mFirstText.addText(getBigText(R.string.end_game_good, R.color.base));
                    ShadowText scoreText = getBigText(
                            GameDataManager.getInstance().getRecievedScore() + "",
                            R.color.account_end_blue);
                    mSecondText.addText(getBigText(R.string.result_you_result,
                            R.color.base));
                    mSecondText.addText(scoreText);
                    mSecondText.addText(getBigText(R.string.end_game_scores,
                            R.color.base));
                    // Without a record, the record line sits on the fourth row raised by
                    // BLOCK_SEPARATOR to 306, leaving the third row empty as a gap.
                    mFourthText.addText(getBigText(R.string.end_game_your_record,
                            R.color.base));
                    mFourthText.setPosition(MIDDLE_X, FOURTH_TEXT_Y - BLOCK_SEPARATOR);
                    mFourthText.addText(getBigText(GameDataManager.getInstance()
                                    .getHighScore(
                                            GameDataManager.getInstance().getCurrentGameMode())
                                    + "",
                            R.color.account_end_blue));
                    mFourthText.addText(getBigText(mActivity.getString(R.string.end_game_scores),
                            R.color.base));
                }

                break;
            }
            case UNLIM:
                // Unlimited mode with a record: the second line drops to 406 and the third to 356,
                // so 80 separates the heading from the record lines.
                if (GameDataManager.getInstance().isLastGameHighScoreFormulas()) {
                    mFirstText.addText(getBigText(R.string.end_game_great, R.color.base));
                    mSecondText.addText(getBigText(R.string.end_game_new_record, R.color.base));
                    mSecondText.setPosition(MIDDLE_X, SECOND_TEXT_Y - BLOCK_SEPARATOR);
                    mThirdText.addText(getBigText(GameDataManager.getInstance()
                            .getLastGameSolvedFormulas()
                            + "", R.color.account_end_blue));
                    mThirdText.addText(getBigText(mActivity.getString(R.string.end_game_solved)
                                    + " "
                                    + TextUtil.getTextWithCompletion(
                                    mActivity.getString(R.string.result_unlim_formula_s),
                                    GameDataManager.getInstance()
                                            .getLastGameSolvedFormulas()),
                            R.color.base));
                    mThirdText.setPosition(MIDDLE_X, THIRD_TEXT_Y - BLOCK_SEPARATOR);
                } else {
                    // Without a record, the lines end up at 516, 436 and 386, then the record
                    // group at 306 and 256, giving 80 between groups and 50 within each group.
                    mFirstText.addText(getBigText(R.string.end_game_good, R.color.base));
                    mFirstText.setPosition(MIDDLE_X, FIRST_TEXT_Y + BLOCK_SEPARATOR);
                    mSecondText
                            .addText(getBigText(R.string.end_game_your_result, R.color.base));
                    mSecondText.setPosition(MIDDLE_X, SECOND_TEXT_Y);
                    mThirdText.addText(getBigText(GameDataManager.getInstance()
                            .getLastGameSolvedFormulas()
                            + "", R.color.account_end_blue));
                    mThirdText.addText(getBigText(mActivity.getString(R.string.end_game_solved)
                                    + " "
                                    + TextUtil.getTextWithCompletion(
                                    mActivity.getString(R.string.result_unlim_formula_s),
                                    GameDataManager.getInstance()
                                            .getLastGameSolvedFormulas()),
                            R.color.base));
                    mThirdText.setPosition(MIDDLE_X, THIRD_TEXT_Y);
                    mFourthText.addText(getBigText(R.string.end_game_your_record, R.color.base));
                    mFourthText.setPosition(MIDDLE_X, FOURTH_TEXT_Y - BLOCK_SEPARATOR);
                    mFifthText.addText(getBigText(GameDataManager.getInstance()
                            .getHighScore(GameDataManager.getInstance().getCurrentGameMode())
                            + "", R.color.account_end_blue));
                    mFifthText.addText(getBigText(mActivity.getString(R.string.end_game_solved)
                                    + " "
                                    + TextUtil.getTextWithCompletion(
                                    mActivity.getString(R.string.result_unlim_formula_s),
                                    GameDataManager.getInstance().getHighScore(
                                            GameDataManager.getInstance()
                                                    .getCurrentGameMode())),
                            R.color.base));
                    mFifthText.setPosition(MIDDLE_X, FIFTH_TEXT_Y - BLOCK_SEPARATOR);
                }
                break;
            // Any other mode leaves all five lines empty.
            default:
                break;

        }

        // Shift the result texts up so they end above the error list
        if (mErrorContainer.isVisible()) {
            // Uses the lowest non-empty line as the reference, checking from the fifth line
            // upward.
            if (mFifthText.getChildCount() > 0) {
                mOffset = ERROR_START_POSITION - mFifthText.getY();
            } else if (mFourthText.getChildCount() > 0) {
                mOffset = ERROR_START_POSITION - mFourthText.getY();
            } else if (mThirdText.getChildCount() > 0) {
                mOffset = ERROR_START_POSITION - mThirdText.getY();
            } else if (mSecondText.getChildCount() > 0) {
                mOffset = ERROR_START_POSITION - mSecondText.getY();
            } else if (mFirstText.getChildCount() > 0) {
                mOffset = ERROR_START_POSITION - mFirstText.getY();
            }

            // Example: TIME without a record ends at 306, so mOffset = 370 - 306 + 80 = 144 and
            // every line moves up by 144, putting the fourth line at 450.
            mOffset += ERROR_BORDER;

            // Lines only ever move up; if the lowest line is already at least 80 above the
            // heading, the offset is zero or negative and nothing moves.
            if (mOffset > 0) {
                mFifthText.setPosition(mFifthText.getX(), mFifthText.getY() + mOffset);
                mFourthText.setPosition(mFourthText.getX(), mFourthText.getY() + mOffset);
                mThirdText.setPosition(mThirdText.getX(), mThirdText.getY() + mOffset);
                mSecondText.setPosition(mSecondText.getX(), mSecondText.getY() + mOffset);
                mFirstText.setPosition(mFirstText.getX(), mFirstText.getY() + mOffset);
            }
        }
    }


    /**
     * Matches the buttons to the sign-in state. It is called from updateData and from the sign-in
     * callback, so a successful sign-in updates the open dialog at once.
     */
    private void updateGooglePlusBtns() {
        if (GooglePlayManager.getInstance().isLogedIn()) {
            if (mGooglePlusButton.isVisible()) {
                mGooglePlusButton.setVisible(false);
            }
            if (!mGooglePlusRecordButton.isVisible()) {
                mGooglePlusRecordButton.setVisible(true);
            }
            if (!mGooglePlusAchievementButton.isVisible()) {
                mGooglePlusAchievementButton.setVisible(true);
            }
            // Done switches between 391.46 and DONE_BUTTON_X so that the visible row, either two
            // or three buttons, stays centred on MIDDLE_X.
            if (mDoneButton.getX() != 391.46f) {
                mDoneButton.setX(391.46f);
            }
        } else {
            if (!mGooglePlusButton.isVisible()) {
                mGooglePlusButton.setVisible(true);
            }
            if (mGooglePlusRecordButton.isVisible()) {
                mGooglePlusRecordButton.setVisible(false);
            }
            if (mGooglePlusAchievementButton.isVisible()) {
                mGooglePlusAchievementButton.setVisible(false);
            }
            if (mDoneButton.getX() != DONE_BUTTON_X) {
                mDoneButton.setX(DONE_BUTTON_X);
            }
        }
    }


    /**
     * Calls resetScale on all four buttons; updateData does this before every refresh, and
     * resetDialog does it before the base reset.
     */
    private void resetButtons() {
        mDoneButton.resetScale();
        mGooglePlusAchievementButton.resetScale();
        mGooglePlusRecordButton.resetScale();
        mGooglePlusButton.resetScale();

    }

    /**
     * Called by the show listener when the last enter animation ends; it registers all four
     * buttons, including those updateGooglePlusBtns has hidden.
     */
    @Override
    public void registerTouchAreas() {
        mScene.registerTouchArea(mGooglePlusAchievementButton);
        mScene.registerTouchArea(mGooglePlusRecordButton);
        mScene.registerTouchArea(mGooglePlusButton);
        mScene.registerTouchArea(mDoneButton);

    }

    /**
     * Removes the same four buttons that registerTouchAreas adds.
     */
    @Override
    public void unregisterTouchAreas() {
        mScene.unregisterTouchArea(mDoneButton);
        mScene.unregisterTouchArea(mGooglePlusAchievementButton);
        mScene.unregisterTouchArea(mGooglePlusRecordButton);
        mScene.unregisterTouchArea(mGooglePlusButton);

    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    private ShadowText getBigText(int stringID, int colorID) {
        return getBigText(mActivity.getString(stringID), colorID);
    }

    /**
     * Creates a large shadowed text at the origin; the caller positions it or adds it to a
     * CenteredText line.
     */
    private ShadowText getBigText(String string, int colorID) {

        int color = mActivity.getResources().getColor(colorID);

        // Main text and shadow both use the same font, requested from ResourceManager by path at
        // the R.dimen.account_big pixel size.
        ShadowText text = new ShadowText(
                0,
                0,
                ResourceManager.getInstance().getFont(
                        "font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(
                                R.dimen.account_big)),
                ResourceManager.getInstance().getFont(
                        "font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(
                                R.dimen.account_big)), string, 50,
                mActivity.getVertexBufferObjectManager()
        );
        text.setMainTextColor(color);
        text.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
        return text;
    }

    private ShadowText getMediumText(int stringID, int colorID) {
        return getMediumText(mActivity.getString(stringID), colorID);
    }

    /**
     * Same as getBigText except that the size comes from R.dimen.account_medium; used for the
     * error heading and the formula rows.
     */
    private ShadowText getMediumText(String string, int colorID) {

        int color = mActivity.getResources().getColor(colorID);

        ShadowText text = new ShadowText(
                0,
                0,
                ResourceManager.getInstance().getFont(
                        "font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(
                                R.dimen.account_medium)),
                ResourceManager.getInstance().getFont(
                        "font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(
                                R.dimen.account_medium)), string, 50,
                mActivity.getVertexBufferObjectManager()
        );
        text.setMainTextColor(color);
        text.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
        return text;
    }

    /**
     * Restores the button scales before the base class resets the rest of the dialog.
     */
    @Override
    public void resetDialog() {
        resetButtons();
        super.resetDialog();
    }

    /**
     * The back key closes the dialog through the same path as Done, but without the
     * isNeedToLoadingLayout check.
     */
    @Override
    public void onBackKeyPressed() {
        closeResultDialog();
    }

    /**
     * Moves on to the next dialog, either when an ad opens or right away when no ad is shown.
     */
    private void closeResultDialog() {
        // The listener is set before the ad request, so that if an ad opens, its open event
        // continues on to the next dialog.
        AdManager.getInstance().setInterstitialAdListener(new AdManager.onAdOpenedListener() {
            @Override
            public void onOpenAd() {
                closeResultAfterAds();
            }
        });

        // The music stop and the ad check run on the Android UI thread; when showAdIfNeed returns
        // false, no ad is involved and the next dialog opens directly.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoundAndMusicManager.getInstance(mActivity).stopBackMusic();
                if (!AdManager.getInstance().showAdIfNeed(mActivity)) {
                    closeResultAfterAds();
                }
            }
        });
    }

    /**
     * Opens the level-up dialog when GameDataManager reports a new status, and the end-game dialog
     * otherwise; both slide in from the right.
     */
    private void closeResultAfterAds() {
        if (GameDataManager.getInstance().isNewStatus()) {
            DialogManager.getInstance().showDialog(DialogType.LevelUp, 1,
                    AnimationManager.ANIMATION_TYPE.FromRight);
        } else {
            DialogManager.getInstance().showDialog(DialogType.EndGame, 1,
                    AnimationManager.ANIMATION_TYPE.FromRight);
        }
    }

}

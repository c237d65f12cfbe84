/*
 * Runs one round of the math game as a dialog: a translucent overlay with a tap-to-start text
 * blocks play until tapped, then Yes and No buttons judge whether the current formula shown by the
 * GameWidget is correct. Each answer updates the score, the answer streak, the combo widget in
 * TIME mode and the stats panel, then starts a swap animation that must end before the next answer
 * is accepted. When GameStatsPanel reports game over through the listener, gameOver stores
 * results, submits leaderboards and achievements and opens the next dialog. show and hide animate
 * the children in three staggered waves and register or drop touch areas when the last animation
 * ends, while resetGameProcess clears the counters and rebuilds the GameWidget for a new round.
 */
package com.obbevel.mathrush.ui.dialogs;

import android.util.Log;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.DialogType;
import com.obbevel.mathrush.managers.AdManager;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.DialogManager;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.GooglePlayManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.ui.MainActivity;
import com.obbevel.mathrush.ui.widgets.AnimatedButtonSprite;
import com.obbevel.mathrush.ui.widgets.ComboWidget;
import com.obbevel.mathrush.ui.widgets.GameStatsPanel;
import com.obbevel.mathrush.ui.widgets.GameWidget;
import com.obbevel.mathrush.util.AnalyticEvents;
import com.obbevel.mathrush.util.ShadowText;

import org.andengine.engine.Engine;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.align.HorizontalAlign;

public class GameProcessDialog extends Dialog
{

    /**
     * Bottom edge of the camera in scene units, with 400 taken as the vertical centre; for a
     * camera 800 units high this gives 0.
     */
    private static final float SCREEN_BOTTOM = 400 - MainActivity.sCameraHeight * 0.5f;
    private static final float BUTTONS_SCALE_FACTOR = 0.85f;
    private static final float PAUSE_BUTTON_SCALE_FACTOR = 0.82f;
    private static final float COMBO_WIDGET_X = 300;
    private static final float COMBO_WIDGET_Y = 700;
    private static final float COMBO_WIDGET_SCALE = 0.68f;
    private static final float START_TEXT_X = 300;
    private static final float START_TEXT_Y = 400;

    /**
     * Places the pause button 62 units below the top edge; for a camera 800 units high this gives
     * 400 + 400 - 62 = 738.
     */
    private static final float PAUSE_BUTTON_Y = 400 + MainActivity.sCameraHeight * 0.5f - 62.0f;
    private static final float BANNERS_BORDER = 30;
    private static final float PAUSE_BUTTON_X = 80;

    private static final String TAG = GameProcessDialog.class.getSimpleName();

    /**
     * Full-screen overlay whose first tap starts the round; it stays clickable only while
     * registered as a touch area.
     */
    private ButtonSprite mTranslucentLayer;

    private AnimatedButtonSprite mPauseButton;

    private GameStatsPanel mStatsPanel;

    private ShadowText mClickToStartText;

    private ComboWidget mComboWidget;

    /**
     * Centre and size of the formula area; the stripe reuses the x and width, and resetGameProcess
     * reuses all four for the new widget.
     */
    private float GAME_WIDGET_X = 300;
    private float GAME_WIDGET_Y = 400;
    private float GAME_WIDGET_W = 600;
    private float GAME_WIDGET_H = 500;

    private GameWidget mGameWidget;

    private Rectangle mStripe;
    /**
     * Vertical centre of the stripe drawn behind the formula area.
     */
    private float STRIPE_Y = 406;

    private AnimatedButtonSprite mYesButton;
    private ShadowText mYesButtonText;
    private float YES_BUTTON_X = 420;
    /**
     * Computed once in init from the banner height, then reused whenever the Yes and No buttons
     * are repositioned.
     */
    private float mYesNoButtonsY;

    private AnimatedButtonSprite mNoButton;
    private ShadowText mNoButtonText;
    private float NO_BUTTON_X = 180;

    private float YES_NO_BUTONS_HEIGHT = 93.5f;

    private float TRANSLUCENT_X = 300;
    private float TRANSLUCENT_Y = 400;

    /**
     * Gate for answers: a Yes or No click clears it and the end of the swap animation sets it
     * again, so a formula can be answered only once.
     */
    private boolean mIsFormulasAnimationFinished = true;

    /**
     * Blocks the back-key pause once the round has ended; resetGameProcess clears it.
     */
    private boolean mIsGameOver;
    /**
     * Makes the bookkeeping in gameOver run once per round even if gameOver is called again;
     * resetGameProcess clears it.
     */
    private boolean mGameOvered;

    private boolean mIsGameStarted;

    /**
     * Counts every answer given in this round, right or wrong.
     */
    private int mSolvedFormulasAmount;
    private int mCorrectSolvedFormulasAmount;
    /**
     * Current run of correct answers, set to zero by a wrong one; the longest run is kept
     * separately and passed to achievements.
     */
    private int mCorrectFormulasInRowTmp;
    private int mCorrectFormulasInRowMax;
    /**
     * Keeps increaseStats from adding this round to the stored stats more than once; hide runs
     * increaseStats and clears this right after, so a gameOver followed by hide adds the round
     * once.
     */
    private boolean mIncreased;
    /**
     * Kept by hide so the leave listener can pass the same type to the base hide once the
     * animations end.
     */
    private AnimationManager.ANIMATION_TYPE mHideAnimationType;

    public GameProcessDialog(final float x, final float y, final float width, final float height,
                             final Scene scene, final BaseGameActivity activity, final Engine engine) {
        // init must run before attach, because attach adds the entities that init creates.
        super(x, y, width, height, scene, activity);
        mEngine = engine;
        init();
        attach();

    }

    /**
     * Held to lock the engine while the game widget is replaced, and passed to swapFormulas.
     */
    private final Engine mEngine;

    /**
     * Creates every entity but attaches none of them; the overlay, start text and pause button
     * begin one dialog width right of their targets, and show animates them into place.
     */
    private void init() {
        // ////////////////////////////////////////////////////////// MATH
        mGameWidget = new GameWidget(GAME_WIDGET_X, GAME_WIDGET_Y, GAME_WIDGET_W, GAME_WIDGET_H,
                mActivity);
        // ////////////////////////////////////////////////////////// LAYER
        mTranslucentLayer = new ButtonSprite(TRANSLUCENT_X + getWidth(), TRANSLUCENT_Y,
                ResourceManager.getInstance().getTranslucentLayerRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {

            @Override
            public void onClick(final ButtonSprite pButtonSprite,
                                final float pTouchAreaLocalX,
                                final float pTouchAreaLocalY) {
                // Only the first tap does anything: it hides the overlay and text, marks the round
                // as started, enables Yes and No and starts the timer.
                if (!mIsGameStarted) {
                    mClickToStartText.setVisible(false);
                    mTranslucentLayer.setVisible(false);
                    mIsGameStarted = true;
                    registerTouchAreas();
                    // Removing the overlay's touch area is deferred to the update thread instead
                    // of happening inside this touch callback, while the scene may still be
                    // walking its touch areas.
                    mActivity.runOnUpdateThread(new Runnable() {

                        @Override
                        public void run() {
                            mScene.unregisterTouchArea(mTranslucentLayer);

                        }
                    });

                    mStatsPanel.startTimer();
                }
            }
        });
        // Stretches the overlay to the full camera; a region 300 units wide on a camera 600 units
        // wide gets an x scale of 2.
        mTranslucentLayer.setScale(
                MainActivity.sCameraWidth / ResourceManager.getInstance().getTranslucentLayerRegion()
                        .getWidth(),
                MainActivity.sCameraHeight / ResourceManager.getInstance()
                                                            .getTranslucentLayerRegion().getHeight());

        // ////////////////////////////////////////////////////////// COMBO
        mComboWidget = new ComboWidget(COMBO_WIDGET_X, COMBO_WIDGET_Y, mActivity);
        mComboWidget.setScale(COMBO_WIDGET_SCALE);
        // ////////////////////////////////////////////////////////// BUTTONS
        final float bannerHeight = mActivity.getResources().getDimension(R.dimen.banner_height) * (MainActivity.sCameraHeight / MainActivity.sActualPixelsHeight);
        // Puts the centres of the Yes and No buttons above the banner with a border; with a bottom
        // of 0 and a banner of 50 this is 0 + 50 + 46.75 + 30 = 126.75.
        mYesNoButtonsY = SCREEN_BOTTOM + bannerHeight + YES_NO_BUTONS_HEIGHT * 0.5f + BANNERS_BORDER;

        mYesButton = new AnimatedButtonSprite(YES_BUTTON_X, mYesNoButtonsY,
                ResourceManager.getInstance().getGameYesButtonRegion(),
                mActivity.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
                                        float pTouchAreaLocalY) {

                        // Ignores the click while the previous swap animation is still running,
                        // and closes the gate before answering.
                        if (mIsFormulasAnimationFinished) {
                            mIsFormulasAnimationFinished = false;
                            onYesClicked();
                        }
                    }
                }, AnimationManager.QUICK_BULB_TIME);

        // The button text is a child of the button, so it is placed in button-local units at 60%
        // of the width and half the height.
        mYesButton.setScale(BUTTONS_SCALE_FACTOR);
        mYesButtonText = new ShadowText(0.6f * mYesButton.getWidth(), 0.5f * (mYesButton
                .getHeight()), 0xFFFFFFFF, 1, ResourceManager.getInstance().getFont(
                "font/defaultFont.otf",
                mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                mActivity.getString(R.string.game_proc_yes_btn), mActivity.getVertexBufferObjectManager());

        mYesButtonText.setMainTextColor(mActivity.getResources().getColor(R.color.white));
        mYesButtonText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

        mNoButton = new AnimatedButtonSprite(NO_BUTTON_X, mYesNoButtonsY,
                ResourceManager.getInstance().getGameNoButtonRegion(),
                mActivity.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
                                        float pTouchAreaLocalY) {

                        // Same gate as the Yes button, so the two buttons cannot both answer one
                        // formula.
                        if (mIsFormulasAnimationFinished) {
                            mIsFormulasAnimationFinished = false;
                            onNoClicked();
                        }
                    }
                }, AnimationManager.QUICK_BULB_TIME);

        mNoButton.setScale(BUTTONS_SCALE_FACTOR);
        mNoButtonText = new ShadowText(0.6f * mNoButton.getWidth(), 0.5f * (mNoButton
                .getHeight()), 0xFFFFFFFF, 1, ResourceManager.getInstance().getFont(
                "font/defaultFont.otf",
                mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.game_proc_yes_no)),
                mActivity.getString(R.string.game_proc_no_btn), mActivity.getVertexBufferObjectManager());
        mNoButtonText.setMainTextColor(mActivity.getResources().getColor(R.color.white));
        mNoButtonText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

        // The timer stays stopped until the overlay is tapped; game over from the panel is routed
        // to gameOver through the listener.
        mStatsPanel = new GameStatsPanel(mActivity, mScene);
        mStatsPanel.stopTimer();
        mStatsPanel.setOnGameOverListener(mOnGameOverListener);

         // ////////////////////////////////////////////////////////// TEXT

        mClickToStartText = new ShadowText(START_TEXT_X + getWidth(),
                START_TEXT_Y, ResourceManager.getInstance().getFont("font/defaultFont.otf",
                mActivity.getResources().getDimensionPixelSize(R.dimen.click_to_start_text)),
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.click_to_start_text)),
                mActivity.getString(R.string.click_to_start),
                new TextOptions(AutoWrap.WORDS, 500, HorizontalAlign.CENTER),
                mActivity.getVertexBufferObjectManager());
        mClickToStartText.setMainTextColor(mActivity.getResources().getColor(
                R.color.click_to_start_text));
        mClickToStartText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

        // ////////////////////////////////////////////////////////// PAUSE
        // BUTTON
        mPauseButton = new AnimatedButtonSprite(PAUSE_BUTTON_X + getWidth(), PAUSE_BUTTON_Y,
                ResourceManager.getInstance().getPauseButtonRegion(), mActivity
                .getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {

            @Override
            public void onClick(final ButtonSprite pButtonSprite,
                                final float pTouchAreaLocalX,
                                final float pTouchAreaLocalY) {

                {
                    Log.i(TAG, "pause button clicked");
                    DialogManager.getInstance().showDialog(DialogType.Pause, 0,
                            AnimationManager.ANIMATION_TYPE.FromRight);
                    SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                }
            }
        }) {
            // Returns true whatever the base handler does, so the touch counts as handled and is
            // not passed on to touch areas under the button.
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                return true;
            }
        };
        mPauseButton.setScale(PAUSE_BUTTON_SCALE_FACTOR);

        // Band behind the formulas, as wide as the formula area and 55% of one formula's height.
        mStripe = new Rectangle(GAME_WIDGET_X, STRIPE_Y, GAME_WIDGET_W,
                GameWidget.FORMULA_HEIGHT * 0.55f,
                mActivity.getVertexBufferObjectManager());
        mStripe.setColor(mActivity.getResources().getColor(R.color.formula_stripe));
    }

    private void onYesClicked() {
        // Yes asserts that the formula is correct; the indicator is shown before onAnswer judges
        // it.
        mGameWidget.showIndicatorForCurrentFormula(true);
        onAnswer();
    }

    private void onNoClicked() {
        // No asserts that the formula is wrong; after the indicator, the rest goes through the
        // same onAnswer path as Yes.
        mGameWidget.showIndicatorForCurrentFormula(false);
        onAnswer();
    }

    /**
     * Scores one answer: updates the combo in TIME mode, adds points or records a miss, adjusts
     * the streak, moves the counters and stats panel, then starts the swap animation that opens
     * the gate again.
     */
    private void onAnswer() {

        boolean isNeedRightAnswerSound = true; // can be set to false in
        // "if" block below

        if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.TIME) {
            // In TIME mode the combo widget's return value decides whether the right-answer sound
            // is played; in the other modes it is always played for a correct answer.
            isNeedRightAnswerSound = mComboWidget.update(mGameWidget.isCurrentWasCorrect());
        }

        if (mGameWidget.isCurrentWasCorrect()) {
            onCorrectAnswered();
            if (isNeedRightAnswerSound) {
                SoundAndMusicManager.getInstance(mActivity).playRightAnswer();
            }

            // With a streak of 3 and a best of 3, a correct answer makes both 4; a wrong one sets
            // the streak to 0 and keeps the best at 4.
            mCorrectFormulasInRowTmp++;
            if (mCorrectFormulasInRowMax < mCorrectFormulasInRowTmp) {
                mCorrectFormulasInRowMax = mCorrectFormulasInRowTmp;
            }
        }
        else {
            // A wrong answer adds the formula to GameDataManager's list of missed formulas and
            // resets the combo there as well.
            GameDataManager.getInstance().addIncorrectAnsweredFormula(
                    mGameWidget.getCurrentFormula());
            GameDataManager.getInstance().resetCombo();
            SoundAndMusicManager.getInstance(mActivity).playWrongAnswer();

            mCorrectFormulasInRowTmp = 0;
        }

        // Runs for both outcomes, after onCorrectAnswered, so the panel already sees the updated
        // correct count.
        mSolvedFormulasAmount++;
        GameDataManager.getInstance().decreaseLeftFormulasAmount();
        mStatsPanel.updateData(mGameWidget.isCurrentWasCorrect(), true,
                mCorrectSolvedFormulasAmount);
        requestToSwappingFormulas();

    }

    /**
     * Points depend on the number of the current formula and are added to the current score before
     * the correct count goes up.
     */
    private void onCorrectAnswered() {

        int points = GameDataManager.getInstance().getPointsForCurrentFormula(
                mGameWidget.getCurrentFormulaNumber());
        GameDataManager.getInstance().increaseCurrentScore(points);

        mCorrectSolvedFormulasAmount++;

    }

    private void requestToSwappingFormulas() {
        // Formulas are replaced only when the swap animation ends, and only then is the answer
        // gate opened again.
        mGameWidget.animateSwapping(new GameWidget.AnimationEndListener() {

            @Override
            public void onEndAnimation() {
                Log.i(TAG,
                        "last current is correct: " + mGameWidget.isCurrentWasCorrect());
                mGameWidget.swapFormulas(mActivity.getApplicationContext(), mEngine,
                        mActivity.getVertexBufferObjectManager());
                mIsFormulasAnimationFinished = true;
            }
        });
    }

    /**
     * Stopping the music, dropping touch areas and stopping the timer happen on every call;
     * everything inside the mGameOvered check happens once per round.
     */
    private void gameOver() {

        SoundAndMusicManager.getInstance(mActivity).stopBackMusic();

        unregisterTouchAreas();
        mStatsPanel.stopTimer();

        if (!mGameOvered) {

            mGameOvered = true;

            // Saves the time and correct count of this round in GameDataManager, where later
            // screens can read them.
            GameDataManager.getInstance().setLastGameTime(mStatsPanel.getGameTime());
            GameDataManager.getInstance().setLastGameSolvedFormulas(mCorrectSolvedFormulasAmount);

            mIsGameOver = true;
            AnalyticEvents.trackGameOver(mActivity,
                    GameDataManager.getInstance().getCurrentGameMode().toString(), (long) mGameWidget
                            .getCurrentFormulaNumber());

            // Quant modes submit the time in milliseconds only when every formula was answered
            // correctly, so 12.3456 s becomes 12346; UNLIM submits the correct count and TIME the
            // current score.
            switch (GameDataManager.getInstance().getCurrentGameMode()) {
                case QUANT_10:
                case QUANT_20:
                case QUANT_50:
                    if (mCorrectSolvedFormulasAmount == GameDataManager.getInstance().getFormulasAmountForQuantMode(GameDataManager.getInstance().getCurrentGameMode()))
                        GooglePlayManager.getInstance().updateLeaderboardsScore(
                            GameDataManager.getInstance().getCurrentGameMode(),
                            Math.round(1000 * mStatsPanel.getGameTime()));
                    break;

                case UNLIM:
                    GooglePlayManager.getInstance().updateLeaderboardsScore(
                            GameDataManager.getInstance().getCurrentGameMode(),
                            mCorrectSolvedFormulasAmount);
                    break;
                case TIME:
                    GooglePlayManager.getInstance().updateLeaderboardsScore(
                            GameDataManager.getInstance().getCurrentGameMode(),
                            GameDataManager.getInstance().getCurrentScore());
                    break;

            }
            Log.v(TAG,
                    "" + GooglePlayManager.getInstance().isLogedIn());

            // Played-games counter kept through the application context, raised by one for this
            // round.
            int playedGames = GameDataManager.getInstance()
                                             .getPlayedGames(mActivity.getApplicationContext());
            playedGames++;
            GameDataManager.getInstance().setPlayedGames(mActivity.getApplicationContext(),
                    playedGames);
            mIsGameStarted = false;

            // The level index is read before and after increaseStats, so the difference is the
            // levels gained this round; 4 then 5 gives 1.
            int currentLevel = GameDataManager.getInstance().getCurrentLevelIndexForViewNum();

            increaseStats();

            int nextLevel = GameDataManager.getInstance().getCurrentLevelIndexForViewNum();
            int levelsDif = nextLevel - currentLevel;
            // The three quant modes share one total of time spent.
            GooglePlayManager.getInstance().updateAchievements(true,
                    GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.TIME),
                    GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.QUANT_10)
                    + GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.QUANT_20)
                    + GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.QUANT_50),
                    GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.UNLIM),
                    GameDataManager.getInstance().getLastGameSolvedFormulas(), levelsDif,
                    mCorrectFormulasInRowMax);

            // Runs after the achievements and every other read of this round's data above.
            GameDataManager.getInstance().reset();

            AdManager.getInstance().increasePlayedGames();
            mGameWidget.clearFormulasModifiers();
            // Share wins when the count equals SHARE_AFTER_GAMES; otherwise RateUs appears once,
            // at RATE_US_AFTER_GAMES games, if the game is not yet rated; otherwise Result.
            if (playedGames == GameDataManager.SHARE_AFTER_GAMES) {
                DialogManager.getInstance().showDialog(DialogType.Share, 1,
                        AnimationManager.ANIMATION_TYPE.FromRight);
            }
            else {
                if (!GameDataManager.getInstance().isGameRated(mActivity.getApplicationContext())
                    && (playedGames == GameDataManager.RATE_US_AFTER_GAMES)) {
                    
                    DialogManager.getInstance().showDialog(DialogType.RateUs, 1,
                            AnimationManager.ANIMATION_TYPE.FromRight);
                }
                else {
                    DialogManager.getInstance().showDialog(DialogType.Result, 1,
                            AnimationManager.ANIMATION_TYPE.FromRight);
                }
            }

            SoundAndMusicManager.getInstance(mActivity).playGameOver();
        }
    }

    /**
     * Adds this round to the stored records and totals at most once per mIncreased cycle;
     * high-score rules differ by mode and are followed by status, level, bonus and score updates.
     */
    private void increaseStats() {
        if (!mIncreased) {
            GameDataManager.MODE currentMode = GameDataManager.getInstance().getCurrentGameMode();
            if ((currentMode == GameDataManager.MODE.QUANT_10) || (currentMode == GameDataManager.MODE.QUANT_20)
                || (currentMode == GameDataManager.MODE.QUANT_50)) {
                // A best time of 0 means none has been saved yet; a faster time counts only if
                // every formula of the quant round was correct. With a best of 30.0 s, 25.0 s with
                // 20 of 20 in QUANT_20 is saved, but 25.0 s with 19 of 20 is not.
                if ((GameDataManager.getInstance().getHighScoreTime(currentMode) == 0)
                    || (GameDataManager.getInstance().getHighScoreTime(currentMode) > mStatsPanel
                        .getGameTime())) {
                    if (mCorrectSolvedFormulasAmount == GameDataManager.getInstance()
                        .getFormulasAmountForQuantMode(currentMode)) {
                        GameDataManager.getInstance().setNewHighScoreTime(currentMode,
                                mStatsPanel.getGameTime());
                        GameDataManager.getInstance().setIsLastGameHighScoreTime(true);
                    }
                    else {
                        GameDataManager.getInstance().setIsLastGameHighScoreTime(false);
                    }
                }
                else {
                    GameDataManager.getInstance().setIsLastGameHighScoreTime(false);
                }

            }
            else if (currentMode == GameDataManager.MODE.UNLIM) {
                // UNLIM needs strictly more correct answers than the saved best; a tie is not a
                // new record.
                if (mCorrectSolvedFormulasAmount > GameDataManager.getInstance()
                                                                  .getHighScore(currentMode)) {
                    GameDataManager.getInstance().setNewHighScore(currentMode,
                            mCorrectSolvedFormulasAmount);
                    GameDataManager.getInstance().setIsLastGameHighScoreFormulas(true);
                }
                else {
                    GameDataManager.getInstance().setIsLastGameHighScoreFormulas(false);
                }
            }
            else {
                GameDataManager.getInstance().checkIsNewHighScore(currentMode);

            }
            GameDataManager.getInstance().checkIsNewStatus();
            GameDataManager.getInstance().checkIsNewLevel();
            // New bonuses are checked only when checkIsNewLevel reported a new level.
            if (GameDataManager.getInstance().isNewLevel()) {
                GameDataManager.getInstance().checkNewBonuses(mActivity);
            }

            GameDataManager.getInstance().setRecievedScore();

            GameDataManager.getInstance().increaseTotalScore();

            GameDataManager.getInstance().increaseTimeModeTotalScore(currentMode);

            // ///////// increase stats///////////
            GameDataManager.getInstance().increaseAttemps(currentMode);

            GameDataManager.getInstance().increaseTime(mStatsPanel.getGameTime(), currentMode);

            GameDataManager.getInstance().increaseCorrectSolvedFormulasAmount(
                    mCorrectSolvedFormulasAmount, currentMode);

            GameDataManager.getInstance().increaseSolvedFormulasAmount(mSolvedFormulasAmount,
                    currentMode);

            mIncreased = true;
        }

    }

    /**
     * Prepares a new round: clears the counters and combo, replaces the game widget with a fresh
     * one, and moves the combo, widget and buttons one dialog width plus half their own width left
     * of x = 0, with the timer stopped.
     */
    public void resetGameProcess() {
        GameDataManager.getInstance().resetIncorrectAnsweredFormulas();
        mStatsPanel.reset();
        mIsGameOver = false;
        mIsFormulasAnimationFinished = true;
        mCorrectSolvedFormulasAmount = 0;
        mSolvedFormulasAmount = 0;
        mCorrectFormulasInRowTmp = 0;
        mCorrectFormulasInRowMax = 0;
        mComboWidget.resetWidget();
        mComboWidget.setPosition(-getWidth() - mComboWidget.getWidth() * 0.5f, COMBO_WIDGET_Y);

        // The engine lock is held while the old widget is detached and disposed, and the stripe,
        // which is attached again below, is detached, so the update thread does not touch them
        // halfway.
        Engine.EngineLock engineLock = mEngine.getEngineLock();
        engineLock.lock();
        detachChild(mGameWidget);
        // Checked first so the widget is disposed only once.
        if (!mGameWidget.isDisposed()) {
            mGameWidget.dispose();
        }
        detachChild(mStripe);
        engineLock.unlock();
        // Created outside the lock; attached only after the stripe, so the stripe is drawn beneath
        // it.
        mGameWidget = new GameWidget(GAME_WIDGET_X, GAME_WIDGET_Y, GAME_WIDGET_W, GAME_WIDGET_H,
                mActivity);
        mGameWidget.setPosition(-getWidth() - mGameWidget.getWidth() * 0.5f, GAME_WIDGET_Y);

        mNoButton.setPosition(-getWidth() - mNoButton.getWidth() * 0.5f, mYesNoButtonsY);

        mYesButton.setPosition(-getWidth() - mYesButton.getWidth() * 0.5f, mYesNoButtonsY);

        attachChild(mStripe);
        attachChild(mGameWidget);

        // Clears the saved combo state, which hide writes from the widget.
        GameDataManager.getInstance().setComboWidgetState(0);

        mIsGameStarted = false;
        mStatsPanel.stopTimer();
        mGameOvered = false;
        mYesButton.resetScale();
        mNoButton.resetScale();

    }

    /**
     * Shows the overlay and start text again; the overlay gets its touch area back when a later
     * show ends while the round is not started.
     */
    public void resetClickToStartText() {
        mClickToStartText.setVisible(true);
        mTranslucentLayer.setVisible(true);
    }

    /**
     * Attach order sets draw order: the panel, stripe, formulas and buttons first, then the combo,
     * start text, overlay and pause button on top; the labels ride on their buttons.
     */
    private void attach() {
        attachChild(mStatsPanel);
        attachChild(mStripe);
        attachChild(mGameWidget);
        attachChild(mNoButton);
        attachChild(mYesButton);

        mYesButton.attachChild(mYesButtonText);
        mNoButton.attachChild(mNoButtonText);

        attachChild(mComboWidget);
        attachChild(mClickToStartText);
        attachChild(mTranslucentLayer);
        attachChild(mPauseButton);
    }

    @Override
    public void show(final AnimationManager.ANIMATION_TYPE showAnimationType) {
        // The combo widget is shown only in TIME mode.
        if (GameDataManager.getInstance().getCurrentGameMode() != GameDataManager.MODE.TIME) {
            mComboWidget.setVisible(false);
        }
        else {
            mComboWidget.setVisible(true);
        }

        // These z-indexes keep the start text above the pause button and the pause button above
        // the overlay; sortChildren makes them take effect.
        mClickToStartText.setZIndex(51);
        mPauseButton.setZIndex(50);
        mTranslucentLayer.setZIndex(49);
        sortChildren();

        mStatsPanel.updateData(true, false, mCorrectSolvedFormulasAmount);

        // Sets the animation-in-process flag and sends the entities in three waves, delayed by 0,
        // one and two DEFAULT_DELAY_FOR_ANIMATION.
        super.show(showAnimationType);
        SoundAndMusicManager.getInstance(mActivity).playBackMusic();
        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0;

        AnimationManager.getInstance().animateEntityEnter(mTranslucentLayer, TRANSLUCENT_X, null,
                delay, showAnimationType);

        AnimationManager.getInstance().animateEntityEnter(mStatsPanel, 0, null, delay,
                showAnimationType);

        AnimationManager.getInstance().animateEntityEnter(mPauseButton, PAUSE_BUTTON_X, null,
                delay, showAnimationType);

        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityEnter(mComboWidget, COMBO_WIDGET_X,
                new AnimationManager.AnimationListener() {

                    @Override
                    public void onStartAnimation() {
                    }

                    @Override
                    public void onEndAnimation() {
                        // The combo starts progressing only once its entry animation ends.
                        mComboWidget.startProgressing();
                    }
                }, delay, showAnimationType);
        AnimationManager.getInstance().animateEntityEnter(mGameWidget, GAME_WIDGET_X, null,
                delay, showAnimationType);

        AnimationManager.getInstance().animateEntityEnter(mStripe, GAME_WIDGET_X, null,
                delay, showAnimationType);

        AnimationManager.getInstance().animateEntityEnter(mClickToStartText, START_TEXT_X, null,
                delay, showAnimationType);

        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityEnter(mYesButton, YES_BUTTON_X, null,
                delay, showAnimationType);

        // The No button enters last, so its listener runs after every other entry animation has
        // been started.
        AnimationManager.getInstance().animateEntityEnter(mNoButton, NO_BUTTON_X,
                mDefaultLastShowAnimationListener, delay, showAnimationType);

    }

    /**
     * Enables input once the entry animations end: stats panel and pause always, Yes, No and the
     * timer when resuming a started round, or only the overlay while it waits for the first tap.
     */
    private AnimationManager.AnimationListener mDefaultLastShowAnimationListener = new AnimationManager.AnimationListener() {

        @Override
        public void onStartAnimation() {
        }

        @Override
        public void onEndAnimation() {

            mStatsPanel.registerTouchAreas();

            mScene.registerTouchArea(mPauseButton);
            if (mIsGameStarted) {

                registerTouchAreas();
                mStatsPanel.startTimer();
            }

            else if (!mIsGameStarted) {

                mScene.registerTouchArea(mTranslucentLayer);
            }
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };

    /**
     * Stops the timer and combo, saves the time left, correct count and combo state to
     * GameDataManager, adds the stats, then animates the entities out in the same three waves as
     * show.
     */
    @Override
    public void hide(AnimationManager.ANIMATION_TYPE hideAnimationType) {
        mHideAnimationType = hideAnimationType;
        mStatsPanel.stopTimer();
        mComboWidget.stopProgressing();
        GameDataManager.getInstance().setCurrentTimeLeft(mStatsPanel.getGameLeftTime());
        GameDataManager.getInstance().setCurrentCorrectSolvedFormulas(
                mCorrectSolvedFormulasAmount);
        GameDataManager.getInstance().setComboWidgetState(mComboWidget.getState());
        increaseStats();
        // Cleared right after increaseStats, so the next call to increaseStats adds stats again.
        mIncreased = false;

        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0;

        AnimationManager.getInstance().animateEntityLeave(mTranslucentLayer, null, delay,
                hideAnimationType);

        AnimationManager.getInstance().animateEntityLeave(mStatsPanel, null, delay,
                hideAnimationType);
        AnimationManager.getInstance().animateEntityLeave(mPauseButton, null, delay,
                hideAnimationType);

        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityLeave(mComboWidget, null, delay,
                hideAnimationType);
        AnimationManager.getInstance().animateEntityLeave(mGameWidget, null, delay,
                hideAnimationType);

        AnimationManager.getInstance().animateEntityLeave(mStripe, null, delay,
                hideAnimationType);

        AnimationManager.getInstance().animateEntityLeave(mClickToStartText, null, delay,
                hideAnimationType);

        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;

        AnimationManager.getInstance().animateEntityLeave(mYesButton, null, delay,
                hideAnimationType);

        AnimationManager.getInstance().animateEntityLeave(mNoButton,
                mDefaultLastLeaveAnimationListener, delay, hideAnimationType);
    }

    /**
     * Finishes hiding only after the last leave animation, using the stored type, then pauses the
     * music and clears the animation-in-process flag.
     */
    private AnimationManager.AnimationListener mDefaultLastLeaveAnimationListener = new AnimationManager.AnimationListener() {

        @Override
        public void onStartAnimation() {
        }

        @Override
        public void onEndAnimation() {

            GameProcessDialog.super.hide(mHideAnimationType);
            SoundAndMusicManager.getInstance(mActivity).pauseBackMusic();
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };

    /**
     * Only Yes and No; the pause button and overlay are registered by the entry listener and the
     * overlay tap.
     */
    @Override
    public void registerTouchAreas() {
        Log.v(TAG, "registerTouchAreas()");
        mScene.registerTouchArea(mYesButton);
        mScene.registerTouchArea(mNoButton);
    }

    /**
     * Drops every touch area this dialog registers, the stats panel's included, so no input
     * reaches the round.
     */
    @Override
    public void unregisterTouchAreas() {
        Log.v(TAG, "unregisterTouchAreas()");
        mStatsPanel.unregisterTouchAreas();
        mScene.unregisterTouchArea(mTranslucentLayer);
        mScene.unregisterTouchArea(mPauseButton);
        mScene.unregisterTouchArea(mYesButton);
        mScene.unregisterTouchArea(mNoButton);

    }

    @Override
    public void onBackKeyPressed() {
        // Opens the same Pause dialog as the pause button, except once the round is over.
        if (!mIsGameOver) {
            DialogManager.getInstance().showDialog(DialogType.Pause, 0,
                    AnimationManager.ANIMATION_TYPE.FromRight);
            SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
        }
    }

    /**
     * Routes the stats panel's game-over callback to gameOver.
     */
    private OnGameOverListener mOnGameOverListener = new OnGameOverListener() {

        @Override
        public void onGameOver() {
            gameOver();
        }
    };

    /**
     * Callback type passed to GameStatsPanel through setOnGameOverListener.
     */
    public interface OnGameOverListener {
        public void onGameOver();
    }
}

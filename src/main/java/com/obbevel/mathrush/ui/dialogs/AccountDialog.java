/*
 * Builds and runs the player account screen, which shows the player's name, level and progress,
 * overall solving totals and a per-mode statistics table, with a row of sign-in, leaderboard,
 * achievement, share and rate buttons. The constructor builds the whole entity tree once. Each
 * show() then calls updateData() to pull fresh numbers from GameDataManager and updatePositions()
 * to re-align rows whose widths changed, and animates in the back panel, the stats container and
 * the button row in turn. Player-name editing goes through an Android EditText on the UI thread,
 * and each change is mirrored back into the engine text on the update thread. Touch areas are
 * registered only after the last enter animation ends, and the dialog is hidden only after the
 * last leave animation ends.
 */
package com.obbevel.mathrush.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.DialogManager;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.GooglePlayManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.ui.MainActivity;
import com.obbevel.mathrush.ui.widgets.AnimatedButtonSprite;
import com.obbevel.mathrush.ui.widgets.BackPanel;
import com.obbevel.mathrush.ui.widgets.CenteredEntity;
import com.obbevel.mathrush.ui.widgets.CenteredText;
import com.obbevel.mathrush.ui.widgets.SimpleProgressBar;
import com.obbevel.mathrush.util.AnalyticEvents;
import com.obbevel.mathrush.util.ShadowText;
import com.obbevel.mathrush.util.TextUtil;
import com.obbevel.mathrush.util.TimeStuffUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.color.Color;

/**
 * Holds two layout layers. mContainer carries all statistics and is scaled as one unit to fit
 * above the buttons. The button row and back panel are attached directly to the dialog, so the
 * container's scale does not shrink them.
 */
public class AccountDialog extends Dialog {

    /**
     * Used only as the tag for the verbose logs of the measured container height and the available
     * height in init().
     */
    private static final String TAG = AccountDialog.class.getName();

    /**
     * Y of the "total statistics" heading. Each following totals row is placed below the previous
     * one at previous Y minus previous height minus BASE_INFO_ROW_DISTANCE.
     */
    private static final float BASE_INFO_Y = 427.5f;
    private static final float BASE_INFO_ROW_DISTANCE = 7.5f;
    private static final float PLAYER_NAME_Y = 700;
    private static final float STATUS_Y = 600;
    private static final float XP_Y = 530;
    private static final float PROGRESS_BAR_Y = 500;
    /**
     * Y of the first per-mode row. Label rows and value rows both step downward from here by each
     * row's height plus MODES_INFO_ROW_DISTANCE, so a label and its value row stay level as long
     * as both texts have the same height.
     */
    private static final float MODES_INFO_Y = 262.6f;
    private static final float MODES_INFO_ROW_DISTANCE = 2.6f;
    /**
     * Column boundary of the per-mode table: labels are shifted left of it by half their width,
     * and value rows are shifted right of it by half their width.
     */
    private static final float MODES_X = 220;
    /**
     * Horizontal centre shared by the name, status line, progress bar, totals rows and the button
     * row, not only by the sign-in button.
     */
    private static final float GOOGLE_PLUS_X = 300;
    private static final float GOOGLE_PLUS_RECORD_X = 340;
    private static final float GOOGLE_PLUS_ACHIEVEMENT_X = 260;
    private static final float DISTANCE_BETWEEN_BUTTONS = 15;
    /**
     * Evaluates to 63.75. Only half of it is used in init(), to lift the button row's centre by
     * half a button height above the banner area.
     */
    private static final float GOOGLE_PLUS_HEIGHT = 510 * 0.125f;
    private static final float GOOGLE_PLUS_BTNS_DISTANSE = 40f;
    private static final float BUTTONS_SCALE = 0.85714287f;

    /**
     * Extra vertical gap in camera units between the top of the banner area and the bottom of the
     * button row.
     */
    private static final float BANNERS_BORDER = 28;

    /**
     * Bottom edge of the camera in this dialog's coordinates. With a camera height of 800 it is
     * 400 - 400 = 0, and with 1000 it is 400 - 500 = -100.
     */
    private static final float SCREEN_BOTTOM = 400f - MainActivity.sCameraHeight
            * 0.5f;

    /**
     * Parent of every statistics text, the edit button and the progress bar. Scaling or animating
     * it moves all of them together.
     */
    private Entity mContainer;
    private Text mFormula_sText;
    private BackPanel mBackPanel;
    private Text mTimeBestResult;
    private Text mPlayerName;
    private ShadowText mCurrentLevelText;
    private ShadowText mNextLevelText;
    private Text mStatusText;
    /**
     * Filled from GameDataManager.getPercentToNextLevel() on each updateData() call.
     */
    private SimpleProgressBar progressBar;
    private Text mCorrectlyFormulasAmountText;
    private Text mAllFormulasAmountText;
    private Text mEfficiencyText;
    private Text mTimeSpentText;
    /**
     * The value rows of the mode table are kept as fields because their X can only be set after
     * their text is filled; updatePositions() recomputes it from the current width.
     */
    private CenteredText mTimeModeCenteredText;
    private CenteredText mTimeModeBestCenteredText;
    private CenteredText mQuant10ModeBestCenteredText;
    private CenteredText mQuant10ModeCenteredText;
    private CenteredText mQuant20ModeBestCenteredText;
    private CenteredText mQuant20ModeCenteredText;
    private CenteredText mQuant50ModeBestCenteredText;
    private CenteredText mQuant50ModeCenteredText;
    private CenteredText mUnlimModeBestCenteredText;
    private CenteredText mUnlimModeCenteredText;
    private Text mCorrectlyFormulasAmountTimeModeText;
    private Text mAllFormulasAmountTimeModeText;
    private Text mEfficiencyTimeModeText;
    private Text mTimeSpentTimeModeText;
    private Text mQuant10BestResult;
    private Text mCorrectlyFormulasAmountQuant10ModeText;
    private Text mAllFormulasAmountQuant10ModeText;
    private Text mEfficiencyQuant10ModeText;
    private Text mTimeSpentQuant10ModeText;
    private Text mQuant20BestResult;
    private Text mCorrectlyFormulasAmountQuant20ModeText;
    private Text mAllFormulasAmountQuant20ModeText;
    private Text mEfficiencyQuant20ModeText;
    private Text mTimeSpentQuant20ModeText;
    private Text mQuant50BestResult;
    private Text mCorrectlyFormulasAmountQuant50ModeText;
    private Text mAllFormulasAmountQuant50ModeText;
    private Text mEfficiencyQuant50ModeText;
    private Text mTimeSpentQuant50ModeText;
    private Text mUnlimBestResult;
    private ShadowText mUnlimFormula_sText;
    private Text mCorrectlyFormulasAmountUnlimModeText;
    private Text mAllFormulasAmountUnlimModeText;
    private Text mEfficiencyUnlimModeText;
    private Text mTimeSpentUnlimModeText;
    private AnimatedButtonSprite mShareButton;
    private AnimatedButtonSprite mRateButton;
    /**
     * Row that lays out the five action buttons around one centre with DISTANCE_BETWEEN_BUTTONS
     * spacing. Its updatePositions() is called after any visibility change.
     */
    private CenteredEntity mCenteredButtons;
    private AnimatedButtonSprite mGooglePlusButtonSprite;
    private AnimatedButtonSprite mGooglePlusRecordSprite;
    private AnimatedButtonSprite mGooglePlusAchievementSprite;
    private Text mSolved_sText;
    private ShadowText mPoint_sText;
    private ButtonSprite mEditButtonSprite;

    /**
     * Passes geometry, scene and activity to Dialog and then builds everything. The mActivity and
     * mScene fields used by init() come from the superclass, so init() must run after super.
     */
    public AccountDialog(float pX, float pY, float pWidth, float pHeight,
            Scene pScene, BaseGameActivity pActivity) {
        super(pX, pY, pWidth, pHeight, pScene, pActivity);
        init();
    }

    /**
     * Build order matters: mPlayerName must exist before initEditButton() reads its Y, each
     * stacked row reads the Y and height of the row built just before it, and the container scale
     * is computed last from the finished layout.
     */
    private void init() {
        mBackPanel = new BackPanel(mActivity, mScene);
        mContainer = new Entity(0, 0);
        mContainer.setOffsetCenter(0f, 0f);

        // Created empty. updateData() at the end of init() and on every show fills it from
        // GameDataManager.
        mPlayerName = getVeryBigText("", Color.GREEN);
        mPlayerName.setPosition(GOOGLE_PLUS_X, PLAYER_NAME_Y);
        mContainer.attachChild(mPlayerName);

        // Builds the edit button at the name's Y. Its X is set later by
        // updateEditButtonPosition(), once the name text has a width.
        initEditButton();
        mContainer.attachChild(mEditButtonSprite);

        // Status line built from three pieces: a fixed label, the status value in green, and a
        // closing dot, centred together at GOOGLE_PLUS_X.
        CenteredText centeredText = new CenteredText(GOOGLE_PLUS_X, STATUS_Y, 0, 0);
        Text t = getBigText(R.string.account_level, Color.BLACK);
        mStatusText = getBigText("", Color.GREEN);
        centeredText.addText(t);
        centeredText.addText(mStatusText);
        t = getBigText(R.string.account_dot, Color.BLACK);
        centeredText.addText(t);
        mContainer.attachChild(centeredText);

        // Progress bar 300 wide and 24 high, centred under the status line. The four resource
        // colours are the base gradient and the progress gradient.
        progressBar = new SimpleProgressBar(GOOGLE_PLUS_X, PROGRESS_BAR_Y, 300,
                24, mActivity.getResources()
                        .getColor(R.color.progress_base_up), mActivity
                        .getResources().getColor(R.color.progress_base_down),
                mActivity.getResources().getColor(R.color.progress_progr_up),
                mActivity.getResources()
                        .getColor(R.color.progress_progr_down),
                mActivity.getVertexBufferObjectManager());
        mContainer.attachChild(progressBar);

        centeredText = new CenteredText(GOOGLE_PLUS_X, BASE_INFO_Y, 0, 0);
        centeredText.addText(getMediumText(R.string.account_total_stat,
                Color.BLACK));
        mContainer.attachChild(centeredText);

        // Reads the previous row's Y and height before centeredText is reassigned. For example, a
        // row at 427.5 with height 30 gives 427.5 - 30 - 7.5 = 390 for the next row.
        centeredText = new CenteredText(GOOGLE_PLUS_X,
                centeredText.getY() - centeredText.getHeight()
                        - BASE_INFO_ROW_DISTANCE, 0, 0);
        // Correct-count row: label, completion word, number, then completion word. The two word
        // texts are empty here; updateData() fills them with forms chosen by TextUtil for the
        // current count.
        mCorrectlyFormulasAmountText = getMediumText("", Color.GREEN);
        mSolved_sText = getMediumText("", Color.BLACK);
        mFormula_sText = getMediumText("", Color.BLACK);
        centeredText.addText(getMediumText(R.string.account_you_correctly_solved,
                Color.BLACK));
        centeredText.addText(mSolved_sText);
        centeredText.addText(mCorrectlyFormulasAmountText);
        centeredText.addText(mFormula_sText);
        mContainer.attachChild(centeredText);

        centeredText = new CenteredText(GOOGLE_PLUS_X,
                centeredText.getY() - centeredText.getHeight()
                        - BASE_INFO_ROW_DISTANCE, 0, 0);
        mAllFormulasAmountText = getMediumText("", Color.GREEN);
        mEfficiencyText = getMediumText("", Color.GREEN);
        centeredText.addText(getMediumText(R.string.account_of, Color.BLACK));
        centeredText.addText(mAllFormulasAmountText);
        centeredText.addText(getMediumText(
                R.string.account_your_efficiency, Color.BLACK));
        centeredText.addText(mEfficiencyText);
        centeredText.addText(getMediumText(R.string.account_dot,
                Color.BLACK));
        mContainer.attachChild(centeredText);

        centeredText = new CenteredText(GOOGLE_PLUS_X,
                centeredText.getY() - centeredText.getHeight()
                        - BASE_INFO_ROW_DISTANCE, 0, 0);
        mTimeSpentText = getMediumText("", Color.GREEN);
        centeredText.addText(getMediumText(R.string.end_game_time_spent, Color.BLACK));
        centeredText.addText(mTimeSpentText);
        mContainer.attachChild(centeredText);

        // Left column of the table: a mode label followed by a "best result" label for each of the
        // five modes, created black, which getSmallText renders in the base colour.
        Text timeMode = getSmallText(R.string.account_time_mode, Color.BLACK);
        Text quant10Mode = getSmallText(R.string.account_quant_10_mode, Color.BLACK);
        Text quant20Mode = getSmallText(R.string.account_quant_20_mode, Color.BLACK);
        Text quant50Mode = getSmallText(R.string.account_quant_50_mode, Color.BLACK);
        Text unlimMode = getSmallText(R.string.account_unlim_mode, Color.BLACK);
        Text timeModeBestResult = getSmallText(R.string.account_best_result,
                Color.BLACK);
        Text quant10ModeBestResult = getSmallText(R.string.account_best_result,
                Color.BLACK);
        Text quant20ModeBestResult = getSmallText(R.string.account_best_result,
                Color.BLACK);
        Text quant50ModeBestResult = getSmallText(R.string.account_best_result,
                Color.BLACK);
        Text unlimModeBestResult = getSmallText(R.string.account_best_result,
                Color.BLACK);

        // Shifting X by half the width puts the label's right edge on MODES_X when the text is
        // positioned by its centre. Each Y steps down from the label above it.
        timeMode.setPosition(MODES_X - timeMode.getWidth() / 2, MODES_INFO_Y);
        timeModeBestResult.setPosition(MODES_X - timeModeBestResult.getWidth()
                / 2,
                timeMode.getY() - timeMode.getHeight() - MODES_INFO_ROW_DISTANCE);
        quant10Mode.setPosition(
                MODES_X - quant10Mode.getWidth() / 2,
                timeModeBestResult.getY() - timeModeBestResult.getHeight()
                        - MODES_INFO_ROW_DISTANCE);
        quant10ModeBestResult.setPosition(
                MODES_X - quant10ModeBestResult.getWidth() / 2,
                quant10Mode.getY() - quant10Mode.getHeight()
                        - MODES_INFO_ROW_DISTANCE);
        quant20Mode.setPosition(
                MODES_X - quant20Mode.getWidth() / 2,
                quant10ModeBestResult.getY() - quant10ModeBestResult.getHeight()
                        - MODES_INFO_ROW_DISTANCE);
        quant20ModeBestResult.setPosition(
                MODES_X - quant20ModeBestResult.getWidth() / 2, quant20Mode.getY()
                        - quant20Mode.getHeight() - MODES_INFO_ROW_DISTANCE);
        quant50Mode.setPosition(
                MODES_X - quant50Mode.getWidth() / 2,
                quant20ModeBestResult.getY() - quant20ModeBestResult.getHeight()
                        - MODES_INFO_ROW_DISTANCE);
        quant50ModeBestResult.setPosition(
                MODES_X - quant50ModeBestResult.getWidth() / 2, quant50Mode.getY()
                        - quant50Mode.getHeight() - MODES_INFO_ROW_DISTANCE);
        unlimMode.setPosition(
                MODES_X - unlimMode.getWidth() / 2,
                quant50ModeBestResult.getY() - quant50ModeBestResult.getHeight()
                        - MODES_INFO_ROW_DISTANCE);
        unlimModeBestResult.setPosition(
                MODES_X - unlimModeBestResult.getWidth() / 2, unlimMode.getY()
                        - unlimMode.getHeight() - MODES_INFO_ROW_DISTANCE);

        mContainer.attachChild(timeMode);
        mContainer.attachChild(timeModeBestResult);
        mContainer.attachChild(quant10Mode);
        mContainer.attachChild(quant10ModeBestResult);
        mContainer.attachChild(quant20Mode);
        mContainer.attachChild(quant20ModeBestResult);
        mContainer.attachChild(quant50Mode);
        mContainer.attachChild(quant50ModeBestResult);
        mContainer.attachChild(unlimMode);
        mContainer.attachChild(unlimModeBestResult);

        // X of 0 is a placeholder. updatePositions() sets the real X on show, because the width
        // depends on the numbers updateData() writes.
        centeredText = new CenteredText(0, MODES_INFO_Y, 0, 0);
        // Each mode row reads correct / all = efficiency - time spent. The green parts are filled
        // by updateData(), and the separators come from string resources.
        mCorrectlyFormulasAmountTimeModeText = getSmallText("",
                Color.GREEN);
        mAllFormulasAmountTimeModeText = getSmallText("", Color.GREEN);
        mEfficiencyTimeModeText = getSmallText("", Color.GREEN);
        mTimeSpentTimeModeText = getSmallText("", Color.GREEN);
        centeredText.addText(mCorrectlyFormulasAmountTimeModeText);
        centeredText.addText(getSmallText(R.string.account_slash, Color.BLACK));
        centeredText.addText(mAllFormulasAmountTimeModeText);
        centeredText.addText(getSmallText(R.string.account_equal, Color.BLACK));
        centeredText.addText(mEfficiencyTimeModeText);
        centeredText.addText(getSmallText(R.string.account_tire, Color.BLACK));
        centeredText.addText(mTimeSpentTimeModeText);
        mContainer.attachChild(centeredText);
        mTimeModeCenteredText = centeredText;

        centeredText = new CenteredText(0, centeredText.getY()
                - centeredText.getHeight() - MODES_INFO_ROW_DISTANCE, 0, 0);
        // Time-mode best result is shown as a score followed by a completion word for "point",
        // both filled in updateData().
        mTimeBestResult = getSmallText("", Color.BLUE);
        mPoint_sText = getSmallText("", Color.BLACK);
        centeredText.addText(mTimeBestResult);
        centeredText.addText(mPoint_sText);
        mContainer.attachChild(centeredText);
        mTimeModeBestCenteredText = centeredText;

        centeredText = new CenteredText(0, centeredText.getY()
                - centeredText.getHeight() - MODES_INFO_ROW_DISTANCE, 0, 0);
        mCorrectlyFormulasAmountQuant10ModeText = getSmallText("",
                Color.GREEN);
        mAllFormulasAmountQuant10ModeText = getSmallText("", Color.GREEN);
        mEfficiencyQuant10ModeText = getSmallText("", Color.GREEN);
        mTimeSpentQuant10ModeText = getSmallText("", Color.GREEN);
        centeredText.addText(mCorrectlyFormulasAmountQuant10ModeText);
        centeredText.addText(getSmallText(R.string.account_slash, Color.BLACK));
        centeredText.addText(mAllFormulasAmountQuant10ModeText);
        centeredText.addText(getSmallText(R.string.account_equal, Color.BLACK));
        centeredText.addText(mEfficiencyQuant10ModeText);
        centeredText.addText(getSmallText(R.string.account_tire, Color.BLACK));
        centeredText.addText(mTimeSpentQuant10ModeText);
        mContainer.attachChild(centeredText);
        mQuant10ModeCenteredText = centeredText;

        centeredText = new CenteredText(0, centeredText.getY()
                - centeredText.getHeight() - MODES_INFO_ROW_DISTANCE, 0, 0);
        // Fixed-count modes show a single best-result text, which updateData() fills with a
        // formatted time rather than a score.
        mQuant10BestResult = getSmallText("", Color.BLUE);
        centeredText.addText(mQuant10BestResult);
        mContainer.attachChild(centeredText);
        mQuant10ModeBestCenteredText = centeredText;

        centeredText = new CenteredText(0, centeredText.getY()
                - centeredText.getHeight() - MODES_INFO_ROW_DISTANCE, 0, 0);
        mCorrectlyFormulasAmountQuant20ModeText = getSmallText("",
                Color.GREEN);
        mAllFormulasAmountQuant20ModeText = getSmallText("", Color.GREEN);
        mEfficiencyQuant20ModeText = getSmallText("", Color.GREEN);
        mTimeSpentQuant20ModeText = getSmallText("", Color.GREEN);
        centeredText.addText(mCorrectlyFormulasAmountQuant20ModeText);
        centeredText.addText(getSmallText(R.string.account_slash, Color.BLACK));
        centeredText.addText(mAllFormulasAmountQuant20ModeText);
        centeredText.addText(getSmallText(R.string.account_equal, Color.BLACK));
        centeredText.addText(mEfficiencyQuant20ModeText);
        centeredText.addText(getSmallText(R.string.account_tire, Color.BLACK));
        centeredText.addText(mTimeSpentQuant20ModeText);
        mContainer.attachChild(centeredText);
        mQuant20ModeCenteredText = centeredText;

        centeredText = new CenteredText(0, centeredText.getY()
                - centeredText.getHeight() - MODES_INFO_ROW_DISTANCE, 0, 0);
        mQuant20BestResult = getSmallText("", Color.BLUE);
        centeredText.addText(mQuant20BestResult);
        mContainer.attachChild(centeredText);
        mQuant20ModeBestCenteredText = centeredText;

        centeredText = new CenteredText(0, centeredText.getY()
                - centeredText.getHeight() - MODES_INFO_ROW_DISTANCE, 0, 0);
        mCorrectlyFormulasAmountQuant50ModeText = getSmallText("",
                Color.GREEN);
        mAllFormulasAmountQuant50ModeText = getSmallText("",
                Color.GREEN);
        mEfficiencyQuant50ModeText = getSmallText(
                "", Color.GREEN);
        mTimeSpentQuant50ModeText = getSmallText(
                "", Color.GREEN);
        centeredText.addText(mCorrectlyFormulasAmountQuant50ModeText);
        centeredText.addText(getSmallText(R.string.account_slash, Color.BLACK));
        centeredText.addText(mAllFormulasAmountQuant50ModeText);
        centeredText.addText(getSmallText(R.string.account_equal, Color.BLACK));
        centeredText.addText(mEfficiencyQuant50ModeText);
        centeredText.addText(getSmallText(R.string.account_tire, Color.BLACK));
        centeredText.addText(mTimeSpentQuant50ModeText);
        mContainer.attachChild(centeredText);
        mQuant50ModeCenteredText = centeredText;

        centeredText = new CenteredText(0, centeredText.getY()
                - centeredText.getHeight() - MODES_INFO_ROW_DISTANCE, 0, 0);
        mQuant50BestResult = getSmallText("", Color.BLUE);
        centeredText.addText(mQuant50BestResult);
        mContainer.attachChild(centeredText);
        mQuant50ModeBestCenteredText = centeredText;

        centeredText = new CenteredText(0, centeredText.getY()
                - centeredText.getHeight() - MODES_INFO_ROW_DISTANCE, 0, 0);
        mCorrectlyFormulasAmountUnlimModeText = getSmallText("",
                Color.GREEN);
        mAllFormulasAmountUnlimModeText = getSmallText("", Color.GREEN);
        mEfficiencyUnlimModeText = getSmallText("", Color.GREEN);
        mTimeSpentUnlimModeText = getSmallText("", Color.GREEN);
        centeredText.addText(mCorrectlyFormulasAmountUnlimModeText);
        centeredText.addText(getSmallText(R.string.account_slash, Color.BLACK));
        centeredText.addText(mAllFormulasAmountUnlimModeText);
        centeredText.addText(getSmallText(R.string.account_equal, Color.BLACK));
        centeredText.addText(mEfficiencyUnlimModeText);
        centeredText.addText(getSmallText(R.string.account_tire, Color.BLACK));
        centeredText.addText(mTimeSpentUnlimModeText);
        mContainer.attachChild(centeredText);
        mUnlimModeCenteredText = centeredText;

        centeredText = new CenteredText(0, centeredText.getY()
                - centeredText.getHeight() - MODES_INFO_ROW_DISTANCE, 0, 0);
        // Unlimited-mode best result is a score with its own completion word, like the time
        // mode's.
        mUnlimBestResult = getSmallText("", Color.BLUE);
        mUnlimFormula_sText = getSmallText("",
                Color.BLACK);
        centeredText.addText(mUnlimBestResult);
        centeredText.addText(mUnlimFormula_sText);
        mContainer.attachChild(centeredText);
        mUnlimModeBestCenteredText = centeredText;

        // Converts the banner height from device pixels to camera units. For example, a 100 px
        // banner on a 1600 px screen with an 800-unit camera gives 50, and with SCREEN_BOTTOM at 0
        // the button row centre is 0 + 50 + 31.875 + 28 = 109.875.
        final float bannerHeight = mActivity.getResources().getDimension(R.dimen.banner_height)
                * (MainActivity.sCameraHeight / MainActivity.sActualPixelsHeight);

        // button row sits just above the banner area
        final float googleButtonY = SCREEN_BOTTOM + bannerHeight
                + GOOGLE_PLUS_HEIGHT * 0.5f + BANNERS_BORDER;

        // All buttons are created one dialog width to the right of their nominal X. Their final
        // placement comes from mCenteredButtons and the enter animation.
        mGooglePlusButtonSprite = new AnimatedButtonSprite(
                GOOGLE_PLUS_X + getWidth(),
                googleButtonY,
                ResourceManager.getInstance().getGooglePlusButtonRegion(),
                mActivity.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                            float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        SoundAndMusicManager.getInstance(mActivity)
                                .playButtonPressed();
                        // Starts Google Play sign-in. The callback may arrive outside the engine's
                        // update thread, so the entity changes are posted with runOnUpdateThread.
                        GooglePlayManager.getInstance().signIn(new GooglePlayManager.onLogedInListener() {
                            @Override
                            public void onLogedIn() {
                                mActivity.runOnUpdateThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The sign-in may have replaced the player name. Only on a
                                        // change are the name, the edit button's X and the button
                                        // visibility refreshed here.
                                        if (!mPlayerName.getText().equals(GameDataManager.getInstance().getPlayerName())) {
                                            mPlayerName.setText(
                                                    GameDataManager.getInstance().getPlayerName());
                                            updateEditButtonPosition();
                                            updateGooglePlusBtns();
                                        }
                                        // Runs even when the name did not change, so the level,
                                        // statistics and button row pick up any data that came
                                        // with sign-in.
                                        updateData();
                                    }
                                });
                            }
                        });
                    }
                });

        mGooglePlusButtonSprite.setScale(BUTTONS_SCALE);

        // Leaderboard button, shown only while signed in; see updateGooglePlusBtns().
        mGooglePlusRecordSprite = new AnimatedButtonSprite(
                GOOGLE_PLUS_RECORD_X + getWidth(),
                googleButtonY,
                ResourceManager.getInstance().getGooglePlusRecordButtonRegion(),
                mActivity.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                            float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        SoundAndMusicManager.getInstance(mActivity)
                                .playButtonPressed();
                        GooglePlayManager.getInstance().onShowLeaderboardsRequested();
                    }
                });

        mGooglePlusRecordSprite.setScale(BUTTONS_SCALE);

        // Achievements button, shown only while signed in; see updateGooglePlusBtns().
        mGooglePlusAchievementSprite = new AnimatedButtonSprite(
                GOOGLE_PLUS_ACHIEVEMENT_X + getWidth(),
                googleButtonY,
                ResourceManager.getInstance().getGooglePlusAchievementButtonRegion(),
                mActivity.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                            float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        SoundAndMusicManager.getInstance(mActivity)
                                .playButtonPressed();
                        GooglePlayManager.getInstance().showAchievementRequest();
                    }
                });

        mGooglePlusAchievementSprite.setScale(BUTTONS_SCALE);

        // The 1.2 * width X is an off-screen start. The button is placed by mCenteredButtons after
        // being added to the row.
        mRateButton = new AnimatedButtonSprite(
                1.2f * getWidth(),
                googleButtonY,
                ResourceManager.getInstance().getRateButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                            float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        // The loading-layout flag blocks a second tap while a browser launch or
                        // share dialog is already pending.
                        if (!GameDataManager.getInstance().isNeedToLoadingLayout()) {
                            SoundAndMusicManager.getInstance(mActivity)
                                    .playButtonPressed();
                            // Store URL is the rate_url string resource with the application
                            // package name appended.
                            Intent browserIntent = new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(mActivity.getString(R.string.rate_url)
                                            + mActivity.getApplicationContext()
                                            .getPackageName()));

                            // Sets the flag before starting the activity so that taps queued
                            // during the switch are ignored, and records the game as rated as soon
                            // as the browser is launched.
                            GameDataManager.getInstance().setIsNeedToLoadingLayout(true);
                            mActivity.startActivity(browserIntent);
                            GameDataManager.getInstance().setGameRated(
                                    mActivity.getApplicationContext(), true);
                        }
                    }
                });

        mRateButton.setScale(BUTTONS_SCALE);

        // Share button, visible only after 22 played games, as set in updateData().
        mShareButton = new AnimatedButtonSprite(
                1.2f * getWidth(),
                googleButtonY,
                ResourceManager.getInstance().getShareButtonRegion(),
                mActivity.getVertexBufferObjectManager(),
                new ButtonSprite.OnClickListener() {
                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                            float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        if (!GameDataManager.getInstance().isNeedToLoadingLayout()) {
                            // Logs an analytics event before opening the share dialog, under the
                            // same pending-action guard as the rate button.
                            AnalyticEvents.trackButtonPress(mActivity, "share");
                            SoundAndMusicManager.getInstance(mActivity)
                                    .playButtonPressed();
                            GameDataManager.getInstance().setIsNeedToLoadingLayout(true);
                            DialogManager.getInstance().showShareDialog(mActivity);
                        }
                    }
                });

        mShareButton.setScale(BUTTONS_SCALE);

        // Order of addEntity calls sets the left-to-right order of the buttons in the row.
        mCenteredButtons = new CenteredEntity(GOOGLE_PLUS_X + getWidth(),
                googleButtonY, 1f, 1f, DISTANCE_BETWEEN_BUTTONS);
        attachChild(mCenteredButtons);
        mCenteredButtons.addEntity(mGooglePlusButtonSprite);
        mCenteredButtons.addEntity(mGooglePlusRecordSprite);
        mCenteredButtons.addEntity(mGooglePlusAchievementSprite);
        mCenteredButtons.addEntity(mShareButton);
        mCenteredButtons.addEntity(mRateButton);

        attachChild(mBackPanel);
        attachChild(mContainer);

        // Level numbers sit under the two ends of the progress bar, 35 units lower: the current
        // level at the left end and the next level at the right end.
        mCurrentLevelText = getNewMediumText("", R.color.base);
        mCurrentLevelText.setPosition(progressBar.getX()
                - progressBar.getWidth() * 0.5f, progressBar.getY() - 35);
        mNextLevelText = getNewMediumText("", R.color.base);
        mNextLevelText.setPosition(progressBar.getX()
                + progressBar.getWidth() * 0.5f, progressBar.getY() - 35);
        mContainer.attachChild(mCurrentLevelText);
        mContainer.attachChild(mNextLevelText);

        final ShadowText txt = getNewMediumText(R.string.account_progress_xp, R.color.base);
        txt.setPosition(GOOGLE_PLUS_X, XP_Y);
        mContainer.attachChild(txt);

        // Measured height of the stats block from the player name down to the last mode row, plus
        // a 50-unit margin.
        float containerHight = mPlayerName.getY()
                - mUnlimModeBestCenteredText.getY() + 50;
        Log.v(TAG, "containerHight " + containerHight);

        // Space from the name down to the button row. For example, a 620-unit block with 590
        // available gives a scale of about 0.95, while a block shorter than the space stays at 1
        // because of the min.
        float availHeight = PLAYER_NAME_Y - googleButtonY;
        Log.v(TAG, "availHeight " + availHeight);
        float scale = Math.min(1f, availHeight / containerHight);
        mContainer.setHeight(1000f + containerHight);
        mContainer.setWidth(600);
        mContainer.setScale(scale);

        // Fills all texts once so the first layout already holds real values.
        updateData();
    }

    /**
     * Sets up both paths that change the name: the button opens the EditText, and the TextWatcher
     * mirrors every edit. The watcher is added once here, so the constructor must run only once
     * per EditText.
     */
    private void initEditButton() {
        mEditButtonSprite = new AnimatedButtonSprite(
                0,
                mPlayerName.getY(),
                ResourceManager.getInstance().getEditRegion(),
                mActivity.getVertexBufferObjectManager());
        mEditButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite,
                    float pTouchAreaLocalX, float pTouchAreaLocalY) {
                SoundAndMusicManager.getInstance(mActivity)
                        .playButtonPressed();
                // Android views and the soft keyboard must be touched on the UI thread, while this
                // click arrives on the engine's thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // isPlayerNameEditingNow() returns false, so this branch runs on every tap
                        // and re-shows the field even if it is already open.
                        if (!isPlayerNameEditingNow()) {
                            // The EditText is part of the activity layout, not the engine scene.
                            // It is prefilled with the name shown now, and the caret is placed at
                            // the end.
                            final EditText editText = (EditText) mActivity.findViewById(R.id.playerNameText);
                            editText.setText(mPlayerName.getText());
                            editText.setVisibility(View.VISIBLE);
                            editText.requestFocus();
                            editText.setSelection(editText.getText().length());
                            InputMethodManager keyboard = (InputMethodManager) mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(editText,
                                    InputMethodManager.SHOW_IMPLICIT);
                            // Reset on each tap. Any editor action, not only Done, commits the
                            // trimmed text, hides the field and closes the keyboard.
                            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(
                                                              TextView textView, int actionId,
                                                              KeyEvent keyEvent) {
                                    // The text is read on the UI thread into a final local, so the
                                    // update-thread runnable uses a fixed string and not the live
                                    // view.
                                    final String name = textView.getText()
                                            .toString();
                                    mActivity.runOnUpdateThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPlayerName.setText(name.trim());
                                            updateEditButtonPosition();
                                        }
                                    });
                                    // Stored trimmed, so leading or trailing spaces never reach
                                    // GameDataManager.
                                    GameDataManager.getInstance().setPlayerName(name.trim());
                                    ((EditText) mActivity
                                            .findViewById(R.id.playerNameText))
                                            .setVisibility(View.INVISIBLE);

                                    hideKeyboard();
                                    // Returning true consumes the action, so the EditText does not
                                    // also run its default handling.
                                    return true;
                                }
                            });
                        }
                    }
                });
            }
        });

        // Mirrors every keystroke into the engine text and into GameDataManager, so the name is
        // kept even when the dialog is closed without an editor action.
        EditText editText = (EditText) mActivity.findViewById(R.id.playerNameText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Copies the Editable to a String before posting, because the Editable may change
                // again before the update-thread runnable runs.
                final String text = s.toString();
                mActivity.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerName.setText(text.trim());
                        updateEditButtonPosition();
                    }
                });
                GameDataManager.getInstance().setPlayerName(text.trim());
            }
        });
    }

    /**
     * Hides the field and closes the keyboard using the field's window token. It must run on the
     * UI thread, as both of its callers do.
     */
    private void hideKeyboard() {
        EditText editText = (EditText) mActivity.findViewById(R.id.playerNameText);
        editText.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Returns false, so the edit button's check above always lets the editor open.
     */
    private boolean isPlayerNameEditingNow() {
        return false;
    }

    /**
     * Order: refresh data, then re-align rows whose width changed, then animate. Animating first
     * would show stale numbers and misaligned rows.
     */
    @Override
    public void show(AnimationManager.ANIMATION_TYPE animationType) {
        super.show(animationType);
        // Raised here and lowered only by mDefaultLastShowAnimationListener once the button row
        // has finished entering.
        AnimationManager.getInstance().setAnimationInProcess(true);

        updateData();

        updatePositions();
        // Each element starts DEFAULT_DELAY_FOR_ANIMATION after the previous one: back panel at 0,
        // container at 1x, and the button row at 2x, which carries the end listener.
        float delay = 0;
        AnimationManager.getInstance().animateEntityEnter(mBackPanel, 0, null, delay, animationType);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityEnter(mContainer, 0, null, delay, animationType);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityEnter(mCenteredButtons,
                GOOGLE_PLUS_X, mDefaultLastShowAnimationListener, delay, animationType);

    }

    /**
     * Runs after the last enter animation, so buttons only receive touches once they have reached
     * their place.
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
     * Saved by hide() so the leave listener can pass the same type to Dialog.hide() when the
     * animation ends.
     */
    private AnimationManager.ANIMATION_TYPE mHideAnimationType;

    /**
     * Leave animations are staggered like the enter ones. The real Dialog.hide() is delayed until
     * the button row finishes leaving.
     */
    @Override
    public void hide(AnimationManager.ANIMATION_TYPE animationType) {
        mHideAnimationType = animationType;

        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0;
        AnimationManager.getInstance().animateEntityLeave(mBackPanel, null, delay, animationType);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityLeave(mContainer, null, delay, animationType);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityLeave(mCenteredButtons,
                mDefaultLastLeaveAnimationListener, delay, animationType);

        // Closes any open name editor on the UI thread so the field and keyboard do not outlive
        // the dialog.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditText editText = (EditText) mActivity.findViewById(R.id.playerNameText);
                editText.setVisibility(View.INVISIBLE);
                hideKeyboard();
            }
        });
    }

    private AnimationManager.AnimationListener mDefaultLastLeaveAnimationListener = new AnimationManager.AnimationListener() {

        @Override
        public void onStartAnimation() {

        }

        @Override
        public void onEndAnimation() {
            // Qualified super call: inside the anonymous listener a plain super would refer to
            // AnimationListener, not to Dialog.
            AccountDialog.super.hide(mHideAnimationType);
            AnimationManager.getInstance().setAnimationInProcess(false);
        }
    };

    /**
     * Rewrites every text from GameDataManager. It is called from init(), from show() and after
     * sign-in, so it must be safe to repeat.
     */
    private void updateData() {
        progressBar.setProgress(GameDataManager.getInstance()
                .getPercentToNextLevel());
        // Thresholds on played games: 22 or more shows both share and rate, 12 to 21 shows only
        // rate, and fewer shows neither. For example, 15 games gives rate only.
        if (GameDataManager.getInstance().getPlayedGames(mActivity) >= 22) {
            mShareButton.setVisible(true);
            mRateButton.setVisible(true);
        } else
        if (GameDataManager.getInstance().getPlayedGames(mActivity) >= 12) {
            mShareButton.setVisible(false);
            mRateButton.setVisible(true);
        } else {
            mShareButton.setVisible(false);
            mRateButton.setVisible(false);
        }
        updateGooglePlusBtns();

        // Re-centres the row after the share and rate visibility changes made above.
        mCenteredButtons.updatePositions();

        final String currentLevel = GameDataManager.getInstance().getCurrentLevelIndexForView();
        mCurrentLevelText.setText(currentLevel);
        // At the top level the right-hand label reads MAX. Otherwise the level string is parsed,
        // so any value other than MAX_LEVEL_STRING must be numeric; "7" shows "8".
        if (currentLevel.equals(GameDataManager.MAX_LEVEL_STRING)) {
            mNextLevelText.setText("MAX");
        } else {
            mNextLevelText.setText("" + (Integer.parseInt(currentLevel) + 1));
        }
        if (!mPlayerName.getText().equals(GameDataManager.getInstance().getPlayerName())) {
            mPlayerName.setText(GameDataManager.getInstance().getPlayerName());
        }
        if (!mStatusText.getText().equals(GameDataManager.getInstance().getStatus())) {
            mStatusText.setText(GameDataManager.getInstance().getStatus());
        }

        // Efficiency is turned into a whole percentage by truncation, so 0.456 becomes 45, not 46.
        int efficiency = (int) (100 * GameDataManager.getInstance().getEfficiency());

        int efficiencyTime = (int) (100 * GameDataManager.getInstance()
                .getEfficiency(GameDataManager.MODE.TIME));
        int efficiencyQuant10 = (int) (100 * GameDataManager
                .getInstance().getEfficiency(GameDataManager.MODE.QUANT_10));
        int efficiencyQuant20 = (int) (100 * GameDataManager.getInstance()
                .getEfficiency(GameDataManager.MODE.QUANT_20));
        int efficiencyQuant50 = (int) (100 * GameDataManager
                .getInstance().getEfficiency(GameDataManager.MODE.QUANT_50));
        int efficiencyUnlim = (int) (100 * GameDataManager
                .getInstance().getEfficiency(GameDataManager.MODE.UNLIM));
        // Finds the digit count of the largest efficiency across the five modes. Every mode's
        // value is then zero-padded to that width so the columns line up, for example 100, 45 and
        // 7 show as 100, 045 and 007.
        int minEfficiencyLen = maxLen(efficiencyTime, efficiencyQuant10,
                efficiencyQuant20, efficiencyQuant50, efficiencyUnlim);

        int CFTime = GameDataManager.getInstance().getCorrectSolvedFormulasAmount(GameDataManager.MODE.TIME);
        int CFQuant10 = GameDataManager.getInstance().getCorrectSolvedFormulasAmount(GameDataManager.MODE.QUANT_10);
        int CFQuant20 = GameDataManager.getInstance().getCorrectSolvedFormulasAmount(GameDataManager.MODE.QUANT_20);
        int CFQuant50 = GameDataManager.getInstance().getCorrectSolvedFormulasAmount(GameDataManager.MODE.QUANT_50);
        int CFUnlim = GameDataManager.getInstance().getCorrectSolvedFormulasAmount(GameDataManager.MODE.UNLIM);
        int minCFLen = maxLen(CFTime, CFQuant10, CFQuant20, CFQuant50, CFUnlim);

        int FTime = GameDataManager.getInstance().getSolvedFormulasAmount(GameDataManager.MODE.TIME);
        int FQuant10 = GameDataManager.getInstance().getSolvedFormulasAmount(GameDataManager.MODE.QUANT_10);
        int FQuant20 = GameDataManager.getInstance().getSolvedFormulasAmount(GameDataManager.MODE.QUANT_20);
        int FQuant50 = GameDataManager.getInstance().getSolvedFormulasAmount(GameDataManager.MODE.QUANT_50);
        int FUnlim = GameDataManager.getInstance().getSolvedFormulasAmount(GameDataManager.MODE.UNLIM);
        int minFLen = maxLen(FTime, FQuant10, FQuant20, FQuant50, FUnlim);

        // Each text is compared before being set, so texts whose value has not changed are left
        // alone.
        if (!mCorrectlyFormulasAmountText.getText().equals(
                GameDataManager.getInstance().getCorrectSolvedFormulasAmount() + "")) {
            mCorrectlyFormulasAmountText.setText(
                    GameDataManager.getInstance().getCorrectSolvedFormulasAmount() + "");
        }
        // The completion word for "solved" is chosen by TextUtil from the count and padded with
        // one space before and two after. The comparison must build the exact same string, or the
        // text is reset on every call.
        if (!mSolved_sText.getText().equals(
                " " + TextUtil.getTextWithCompletion(mActivity.getString(R.string.account_solved_s),
                        GameDataManager.getInstance().getCorrectSolvedFormulasAmount()) + "  ")) {
            mSolved_sText.setText(
                    " "
                            + TextUtil.getTextWithCompletion(
                                    mActivity.getString(R.string.account_solved_s),
                                    GameDataManager.getInstance().getCorrectSolvedFormulasAmount())
                            + "  "
                    );
        }
        if (!mFormula_sText.getText()
                .equals(" "
                        + TextUtil.getTextWithCompletion(
                                mActivity.getString(R.string.account_formula_s),
                                GameDataManager.getInstance().getCorrectSolvedFormulasAmount()))) {
            mFormula_sText.setText(
                    " " + TextUtil.getTextWithCompletion(mActivity.getString(R.string.account_formula_s),
                            GameDataManager.getInstance().getCorrectSolvedFormulasAmount())
                    );
        }
        if (!mAllFormulasAmountText.getText().equals(
                GameDataManager.getInstance().getSolvedFormulasAmount() + "")) {
            mAllFormulasAmountText.setText(GameDataManager.getInstance().getSolvedFormulasAmount()
                    + "");
        }

        if (!mEfficiencyText.getText().equals(
                efficiency + mActivity.getString(R.string.account_percent))) {
            mEfficiencyText.setText(efficiency
                    + mActivity.getString(R.string.account_percent));
        }
        if (!mTimeSpentText.getText().equals(
                TimeStuffUtil.getTime(
                        GameDataManager.getInstance().getTimeSpent(), true))) {
            mTimeSpentText.setText(TimeStuffUtil.getTime(
                    GameDataManager.getInstance().getTimeSpent(), true));
        }

        // Per-mode counts use the shared widths computed above, so changing the padding in one row
        // but not the comparison would rewrite the text on every call.
        if (!mCorrectlyFormulasAmountTimeModeText.getText().equals(
                getInt(CFTime, minCFLen))) {
            mCorrectlyFormulasAmountTimeModeText.setText(getInt(CFTime, minCFLen));
        }
        if (!mAllFormulasAmountTimeModeText.getText().equals(
                getInt(FTime, minFLen))) {
            mAllFormulasAmountTimeModeText.setText(getInt(FTime, minFLen));
        }
        if (!mEfficiencyTimeModeText.getText().equals(
                getInt(efficiencyTime, minEfficiencyLen)
                        + mActivity.getString(R.string.account_percent))) {
            mEfficiencyTimeModeText.setText(getInt(efficiencyTime,
                    minEfficiencyLen)
                    + mActivity.getString(R.string.account_percent));
        }
        if (!mTimeSpentTimeModeText.getText().equals(
                TimeStuffUtil.getTime(
                        GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.TIME), true))) {
            mTimeSpentTimeModeText.setText(TimeStuffUtil.getTime(GameDataManager.getInstance()
                    .getTimeSpent(GameDataManager.MODE.TIME), true));
        }
        // Time mode's best result is a score from getHighScore, followed by a completion word
        // chosen for that score.
        if (!mTimeBestResult.getText().equals(
                GameDataManager.getInstance().getHighScore(GameDataManager.MODE.TIME) + "")) {
            mTimeBestResult.setText(GameDataManager.getInstance().getHighScore(GameDataManager.MODE.TIME) + "");
        }
        if (!mPoint_sText
                .getText()
                .equals(" "
                        + TextUtil.getTextWithCompletion(mActivity.getString(R.string.account_point_s), GameDataManager
                                .getInstance().getHighScore(GameDataManager.MODE.TIME)))) {
            mPoint_sText.setText(" "
                    + TextUtil.getTextWithCompletion(mActivity.getString(R.string.account_point_s), GameDataManager
                            .getInstance().getHighScore(GameDataManager.MODE.TIME)));
        }
        if (!mCorrectlyFormulasAmountQuant10ModeText.getText().equals(
                getInt(CFQuant10, minCFLen))) {
            mCorrectlyFormulasAmountQuant10ModeText.setText(getInt(CFQuant10, minCFLen));
        }
        if (!mAllFormulasAmountQuant10ModeText.getText().equals(
                getInt(FQuant10, minFLen))) {
            mAllFormulasAmountQuant10ModeText.setText(getInt(FQuant10, minFLen));
        }
        if (!mEfficiencyQuant10ModeText.getText().equals(
                getInt(efficiencyQuant10, minEfficiencyLen)
                        + mActivity.getString(R.string.account_percent))) {
            mEfficiencyQuant10ModeText.setText(getInt(
                    efficiencyQuant10, minEfficiencyLen)
                    + mActivity.getString(R.string.account_percent));
        }
        if (!mTimeSpentQuant10ModeText.getText().equals(
                TimeStuffUtil.getTime(
                        GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.QUANT_10), true))) {
            mTimeSpentQuant10ModeText.setText(TimeStuffUtil.getTime(
                    GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.QUANT_10), true));
        }
        // Fixed-count modes show their best as a time from getHighScoreTime, formatted by
        // TimeStuffUtil with the same flag as the time-spent texts.
        if (!mQuant10BestResult.getText().equals(
                TimeStuffUtil.getTime(GameDataManager.getInstance()
                        .getHighScoreTime(GameDataManager.MODE.QUANT_10), true))) {
            mQuant10BestResult.setText(TimeStuffUtil.getTime(GameDataManager.getInstance()
                    .getHighScoreTime(GameDataManager.MODE.QUANT_10), true));
        }

        if (!mCorrectlyFormulasAmountQuant20ModeText.getText().equals(
                getInt(CFQuant20, minCFLen))) {
            mCorrectlyFormulasAmountQuant20ModeText.setText(getInt(CFQuant20, minCFLen));
        }
        if (!mAllFormulasAmountQuant20ModeText.getText().equals(
                getInt(FQuant20, minFLen))) {
            mAllFormulasAmountQuant20ModeText.setText(getInt(FQuant20, minFLen));
        }
        if (!mEfficiencyQuant20ModeText.getText().equals(
                getInt(efficiencyQuant20, minEfficiencyLen)
                        + mActivity.getString(R.string.account_percent))) {
            mEfficiencyQuant20ModeText.setText(getInt(efficiencyQuant20,
                    minEfficiencyLen)
                    + mActivity.getString(R.string.account_percent));
        }
        if (!mTimeSpentQuant20ModeText.getText().equals(
                TimeStuffUtil.getTime(
                        GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.QUANT_20), true))) {
            mTimeSpentQuant20ModeText.setText(TimeStuffUtil.getTime(
                    GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.QUANT_20), true));
        }
        if (!mQuant20BestResult.getText().equals(
                TimeStuffUtil.getTime(GameDataManager.getInstance()
                        .getHighScoreTime(GameDataManager.MODE.QUANT_20), true))) {
            mQuant20BestResult.setText(TimeStuffUtil.getTime(GameDataManager.getInstance()
                    .getHighScoreTime(GameDataManager.MODE.QUANT_20), true));
        }

        if (!mCorrectlyFormulasAmountQuant50ModeText.getText().equals(
                getInt(CFQuant50, minCFLen))) {
            mCorrectlyFormulasAmountQuant50ModeText.setText(getInt(CFQuant50, minCFLen));
        }
        if (!mAllFormulasAmountQuant50ModeText.getText().equals(
                getInt(FQuant50, minFLen))) {
            mAllFormulasAmountQuant50ModeText.setText(getInt(FQuant50, minFLen));
        }
        if (!mEfficiencyQuant50ModeText.getText().equals(
                getInt(efficiencyQuant50, minEfficiencyLen)
                        + mActivity.getString(R.string.account_percent))) {
            mEfficiencyQuant50ModeText.setText(getInt(efficiencyQuant50,
                    minEfficiencyLen)
                    + mActivity.getString(R.string.account_percent));
        }
        if (!mTimeSpentQuant50ModeText.getText().equals(
                TimeStuffUtil.getTime(
                        GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.QUANT_50), true))) {
            mTimeSpentQuant50ModeText.setText(TimeStuffUtil.getTime(
                    GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.QUANT_50), true));
        }
        if (!mQuant50BestResult.getText().equals(
                TimeStuffUtil.getTime(GameDataManager.getInstance()
                        .getHighScoreTime(GameDataManager.MODE.QUANT_50), true))) {
            mQuant50BestResult.setText(TimeStuffUtil.getTime(GameDataManager.getInstance()
                    .getHighScoreTime(GameDataManager.MODE.QUANT_50), true));
        }

        if (!mCorrectlyFormulasAmountUnlimModeText.getText().equals(
                getInt(CFUnlim, minCFLen))) {
            mCorrectlyFormulasAmountUnlimModeText.setText(getInt(CFUnlim, minCFLen));
        }
        if (!mAllFormulasAmountUnlimModeText.getText().equals(
                getInt(FUnlim, minFLen))) {
            mAllFormulasAmountUnlimModeText.setText(getInt(FUnlim, minFLen));
        }
        if (!mEfficiencyUnlimModeText.getText().equals(
                getInt(efficiencyUnlim, minEfficiencyLen)
                        + mActivity.getString(R.string.account_percent))) {
            mEfficiencyUnlimModeText.setText(getInt(efficiencyUnlim,
                    minEfficiencyLen)
                    + mActivity.getString(R.string.account_percent));
        }
        if (!mTimeSpentUnlimModeText.getText().equals(
                TimeStuffUtil.getTime(
                        GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.UNLIM), true))) {
            mTimeSpentUnlimModeText.setText(TimeStuffUtil.getTime(
                    GameDataManager.getInstance().getTimeSpent(GameDataManager.MODE.UNLIM), true));
        }
        // Unlimited mode's best result is a score from getHighScore, like the time mode's, with
        // its own completion word.
        if (!mUnlimBestResult.getText().equals(
                GameDataManager.getInstance().getHighScore(GameDataManager.MODE.UNLIM) + "")) {
            mUnlimBestResult.setText(GameDataManager.getInstance().getHighScore(GameDataManager.MODE.UNLIM) + "");
        }
        if (!mUnlimFormula_sText
                .getText()
                .equals(" "
                        + TextUtil.getTextWithCompletion(mActivity.getString(R.string.account_unlim_formula_s),
                                GameDataManager.getInstance().getHighScore(
                                        GameDataManager.MODE.UNLIM)))) {
            mUnlimFormula_sText.setText(" "
                    + TextUtil.getTextWithCompletion(mActivity.getString(R.string.account_unlim_formula_s),
                            GameDataManager.getInstance().getHighScore(GameDataManager.MODE.UNLIM)));
        }

    }

    /**
     * Signed in shows the leaderboard and achievement buttons and hides sign-in; signed out does
     * the opposite. Visibility is only changed when it differs, and the row is always re-centred
     * afterwards.
     */
    private void updateGooglePlusBtns() {
        if (GooglePlayManager.getInstance().isLogedIn()) {
            if (mGooglePlusButtonSprite.isVisible()) {
                mGooglePlusButtonSprite.setVisible(false);
            }
            if (!mGooglePlusRecordSprite.isVisible()) {
                mGooglePlusRecordSprite.setVisible(true);
            }
            if (!mGooglePlusAchievementSprite.isVisible()) {
                mGooglePlusAchievementSprite.setVisible(true);
            }
        } else {
            if (!mGooglePlusButtonSprite.isVisible()) {
                mGooglePlusButtonSprite.setVisible(true);
            }
            if (mGooglePlusRecordSprite.isVisible()) {
                mGooglePlusRecordSprite.setVisible(false);
            }
            if (mGooglePlusAchievementSprite.isVisible()) {
                mGooglePlusAchievementSprite.setVisible(false);
            }
        }
        mCenteredButtons.updatePositions();
    }

    /**
     * Converts the number to decimal text and left-pads it with zeros to at least minSymbolsAmount
     * characters.
     */
    private String getInt(int number, int minSymbolsAmount) {
        return getInt(number + "", minSymbolsAmount);
    }

    private String getInt(String number, int minSymbolsAmount) {
        // Only pads: a string already at or over the minimum is returned unchanged, so
        // getInt(1234, 3) stays "1234" and getInt(7, 3) becomes "007".
        while (number.length() < minSymbolsAmount) {
            number = "0" + number;
        }
        return number;
    }

    /**
     * Returns the decimal length of the largest argument. It needs at least one argument because
     * number[0] seeds the maximum; for example 5, 120 and 37 give "120", which has length 3.
     */
    private int maxLen(int... number) {
        int max = number[0];
        for (int i : number) {
            max = Math.max(i, max);
        }
        return ("" + max).length();
    }

    /**
     * Recomputes each value row's width from its current texts first, because X is derived from
     * that width.
     */
    private void updatePositions() {
        mTimeModeCenteredText.forceUpdateWidth();
        mTimeModeBestCenteredText.forceUpdateWidth();
        mQuant10ModeCenteredText.forceUpdateWidth();
        mQuant10ModeBestCenteredText.forceUpdateWidth();
        mQuant20ModeCenteredText.forceUpdateWidth();
        mQuant20ModeBestCenteredText.forceUpdateWidth();
        mQuant50ModeCenteredText.forceUpdateWidth();
        mQuant50ModeBestCenteredText.forceUpdateWidth();
        mUnlimModeCenteredText.forceUpdateWidth();
        mUnlimModeBestCenteredText.forceUpdateWidth();

        // Setting the centre to MODES_X plus half the width puts the row's left edge on MODES_X
        // when the row is positioned by its centre, facing the right edges of the labels.
        mTimeModeCenteredText.setX(mTimeModeCenteredText.getWidth() / 2
                + MODES_X);
        mTimeModeBestCenteredText.setX(mTimeModeBestCenteredText.getWidth() / 2
                + MODES_X);
        mQuant10ModeCenteredText.setX(mQuant10ModeCenteredText.getWidth() / 2
                + MODES_X);
        mQuant10ModeBestCenteredText.setX(mQuant10ModeBestCenteredText
                .getWidth() / 2 + MODES_X);
        mQuant20ModeCenteredText.setX(mQuant20ModeCenteredText.getWidth() / 2
                + MODES_X);
        mQuant20ModeBestCenteredText.setX(mQuant20ModeBestCenteredText
                .getWidth() / 2 + MODES_X);
        mQuant50ModeCenteredText.setX(mQuant50ModeCenteredText.getWidth() / 2
                + MODES_X);
        mQuant50ModeBestCenteredText.setX(mQuant50ModeBestCenteredText
                .getWidth() / 2 + MODES_X);
        mUnlimModeCenteredText.setX(mUnlimModeCenteredText.getWidth() / 2
                + MODES_X);
        mUnlimModeBestCenteredText.setX(mUnlimModeBestCenteredText.getWidth()
                / 2 + MODES_X);

        updateEditButtonPosition();
    }

    /**
     * Places the button to the right of the name's right edge (centre plus half width) by its own
     * full width. It must be called after every name change, as the edit and sign-in paths do.
     */
    private void updateEditButtonPosition() {
        mEditButtonSprite.setX(mPlayerName.getX() + mPlayerName.getWidth()
                / 2 + mEditButtonSprite.getWidth());
    }

    /**
     * The resource-id overloads resolve the string and delegate to the String versions with the
     * same colour.
     */
    private ShadowText getSmallText(int id, Color color) {
        return getSmallText(mActivity.getString(id), color);
    }

    private Text getMediumText(int id, Color color) {
        return getMediumText(mActivity.getString(id), color);
    }

    private Text getBigText(int id, Color color) {
        return getBigText(mActivity.getString(id), color);
    }

    /**
     * Only GREEN and BLUE select their own account colours; any other Color, including the BLACK
     * used by callers, gets the base colour. All branches use the small font size and a
     * 50-character text capacity.
     */
    private ShadowText getSmallText(String string, Color color) {
        ShadowText text;
        if (color.equals(Color.GREEN)) {
            text = new ShadowText(
                    0, 0,
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_small)),
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_small)),
                    string, 50, mActivity.getVertexBufferObjectManager());
            text.setMainTextColor(mActivity.getResources()
                    .getColor(R.color.account_end_green));
            text.setShadowColor(mActivity.getResources()
                    .getColor(R.color.shadow));
        } else if (color.equals(Color.BLUE)) {
            text = new ShadowText(
                    0, 0,
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_small)),
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_small)),
                    string, 50, mActivity.getVertexBufferObjectManager());
            text.setMainTextColor(mActivity.getResources()
                    .getColor(R.color.account_end_blue));
            text.setShadowColor(mActivity.getResources()
                    .getColor(R.color.shadow));
        } else {
            text = new ShadowText(
                    0, 0,
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_small)),
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_small)),
                    string, 50, mActivity.getVertexBufferObjectManager());
            text.setMainTextColor(mActivity.getResources().getColor(R.color.base));
            text.setShadowColor(mActivity.getResources()
                    .getColor(R.color.shadow));
        }
        return text;
    }

    /**
     * Same as getSmallText at the medium size, with only GREEN treated specially; every other
     * colour, BLUE included, renders in the base colour.
     */
    private Text getMediumText(String string, Color color) {
        ShadowText text;
        if (color.equals(Color.GREEN)) {
            text = new ShadowText(
                    0, 0,
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_medium)),
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_medium)),
                    string, 50, mActivity.getVertexBufferObjectManager());
            text.setMainTextColor(mActivity.getResources()
                    .getColor(R.color.account_end_green));
            text.setShadowColor(mActivity.getResources()
                    .getColor(R.color.shadow));
        } else {
            text = new ShadowText(
                    0, 0,
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_medium)),
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_medium)),
                    string, 50, mActivity.getVertexBufferObjectManager());
            text.setMainTextColor(mActivity.getResources().getColor(R.color.base));
            text.setShadowColor(mActivity.getResources()
                    .getColor(R.color.shadow));
        }
        return text;
    }

    /**
     * Big-size variant with the same rule: GREEN gets the account green, and everything else gets
     * the base colour.
     */
    private Text getBigText(String string, Color color) {
        ShadowText text;
        if (color.equals(Color.GREEN)) {
            text = new ShadowText(
                    0, 0,
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_big)),
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_big)),
                    string, 50, mActivity.getVertexBufferObjectManager());
            text.setMainTextColor(mActivity.getResources()
                    .getColor(R.color.account_end_green));
            text.setShadowColor(mActivity.getResources()
                    .getColor(R.color.shadow));
        } else {
            text = new ShadowText(
                    0, 0,
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_big)),
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_big)),
                    string, 50, mActivity.getVertexBufferObjectManager());
            text.setMainTextColor(mActivity.getResources().getColor(R.color.base));
            text.setShadowColor(mActivity.getResources()
                    .getColor(R.color.shadow));
        }
        return text;
    }

    /**
     * Used only for the player name. The 50-character capacity passed here also applies to the
     * name text.
     */
    private Text getVeryBigText(String string, Color color) {
        ShadowText text;
        if (color.equals(Color.GREEN)) {
            text = new ShadowText(
                    0, 0,
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_very_big)),
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_very_big)),
                    string, 50, mActivity.getVertexBufferObjectManager());
            text.setMainTextColor(mActivity.getResources()
                    .getColor(R.color.account_end_green));
            text.setShadowColor(mActivity.getResources()
                    .getColor(R.color.shadow));
        } else {
            text = new ShadowText(
                    0, 0,
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_very_big)),
                    ResourceManager.getInstance().getFont("font/defaultFont.otf",
                            mActivity.getResources().getDimensionPixelSize(R.dimen.account_very_big)),
                    string, 50, mActivity.getVertexBufferObjectManager());
            text.setMainTextColor(mActivity.getResources().getColor(R.color.base));
            text.setShadowColor(mActivity.getResources()
                    .getColor(R.color.shadow));
        }
        return text;
    }

    /**
     * Registers every button, including hidden ones, so visibility alone decides nothing here. It
     * is called from the end of the show animation.
     */
    @Override
    public void registerTouchAreas() {
        mBackPanel.registerTouchAreas();
        mScene.registerTouchArea(mEditButtonSprite);
        mScene.registerTouchArea(mGooglePlusButtonSprite);
        mScene.registerTouchArea(mGooglePlusAchievementSprite);
        mScene.registerTouchArea(mGooglePlusRecordSprite);
        mScene.registerTouchArea(mShareButton);
        mScene.registerTouchArea(mRateButton);
    }

    /**
     * Mirrors registerTouchAreas() one for one, so a button added to one list must be added to the
     * other as well.
     */
    @Override
    public void unregisterTouchAreas() {
        mBackPanel.unregisterTouchAreas();
        mScene.unregisterTouchArea(mEditButtonSprite);
        mScene.unregisterTouchArea(mGooglePlusButtonSprite);
        mScene.unregisterTouchArea(mGooglePlusAchievementSprite);
        mScene.unregisterTouchArea(mGooglePlusRecordSprite);
        mScene.unregisterTouchArea(mShareButton);
        mScene.unregisterTouchArea(mRateButton);
    }

    private ShadowText getNewMediumText(int stringID, int colorID) {
        return getNewMediumText(mActivity.getString(stringID), colorID);
    }

    /**
     * Takes a colour resource id rather than a Color, so any resource colour can be used, with the
     * medium font size and the shared shadow colour.
     */
    private ShadowText getNewMediumText(String string, int colorID) {
        int color = mActivity.getResources().getColor(colorID);
        final ShadowText text = new ShadowText(
                0, 0,
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.account_medium)),
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.account_medium)),
                string, 50, mActivity.getVertexBufferObjectManager());
        text.setMainTextColor(color);
        text.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
        return text;
    }
}

/*
 * Shows the in-game HUD for a math round and decides when the round ends. The HUD holds the score,
 * a clock, formulas left, the solved count and mistakes, each as a ShadowText child of this
 * entity. The constructor builds the texts in init, lays them out for GameDataManager's current
 * mode in selectPanelMode, and attaches them. The clock runs inside the time text's own update: it
 * counts down in TIME and UNLIM and counts up in the QUANT modes, so startTimer and stopTimer
 * freeze it by toggling that text's updates. updateData runs per answer to count mistakes, refresh
 * labels and restore the UNLIM clock, and both it and the clock report the end through the
 * OnGameOverListener.
 */
package com.obbevel.mathrush.ui.widgets;

import android.graphics.Color;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.ui.MainActivity;
import com.obbevel.mathrush.ui.dialogs.GameProcessDialog;
import com.obbevel.mathrush.util.ShadowText;
import com.obbevel.mathrush.util.TimeStuffUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.FontUtils;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.align.HorizontalAlign;

public class GameStatsPanel extends Entity {

	private static final String TAG = GameStatsPanel.class.getSimpleName();

	/**
	 * PANEL_Y_TOP is subtracted from the top-edge y in the constructor, so 0 keeps the panel flush
	 * with the top.
	 */
	private static final float PANEL_X = 0.0f;
	private static final float PANEL_Y_TOP = 0.0f;

	/**
	 * Text positions are relative to the panel's origin at the top edge, so negative y values put
	 * texts below it; for example the fails label sits at x 430 and its value at x 440, both at y
	 * -100.
	 */
	private static final float FAILS_AMOUNT_TEXT_X = 440.0f;
	private static final float FAILS_AMOUNT_TEXT_Y = -100.0f;

	private static final float FAILS_TEXT_X = 430.0f;
	private static final float FAILS_TEXT_Y = -100.0f;

	private static final float SOLVED_TEXT_UNLIM_MODE_X = 172.0f;
	private static final float SOLVED_TEXT_UNLIM_MODE_Y = -60.0f;

	private static final float LEFT_BORDER = 113;

	private static final float TIME_TIME_TEXT_QUANT_MODE_X = 465.0f;
	private static final float TIME_TIME_TEXT_QUANT_MODE_Y = -60.0f;
	private static final float TIME_TEXT_QUANT_MODE_X = 455.0f;
	private static final float TIME_TEXT_QUANT_MODE_Y = -60.0f;

	private static final float SCORE_TEXT_QUANT_MODE_X = 172.0f;
	private static final float SCORE_TEXT_QUANT_MODE_Y = -46.0f;

	private static final float LEFT_FORMULAS_TEXT_X = 138;
	private static final float LEFT_FORMULAS_TEXT_Y = -60.0f;

	private static final float TIME_TIME_TEXT_TIME_MODE_X = 440.0f;
	private static final float TIME_TIME_TEXT_TIME_MODE_Y = -60.0f;

	private static final float TIME_TEXT_TIME_MODE_X = 430.0f;
	private static final float TIME_TEXT_TIME_MODE_Y = -60.0f;

	private static final float SCORE_TEXT_TIME_MODE_X = 172.0f;
	private static final float SCORE_TEXT_TIME_MODE_Y = -60.0f;

	private static final float SCORE_TEXT_UNLIM_MODE_X = 172.0f;
	private static final float SCORE_TEXT_UNLIM_MODE_Y = -60.0f;

	private ShadowText mFailsText;
	private ShadowText mFailsAmountText;
	private ShadowText mScoreText;
	private ShadowText mTimeText;
	private ShadowText mLeftFormulasText;
	private ShadowText mSolvedAmountText;
	private ShadowText mTimeTimeText;

	/**
	 * Base seconds of a TIME round; selectPanelMode adds the current time bonus, so a bonus of 5
	 * starts the clock at 35.
	 */
	public static final float DEFAULT_START_TIME_IN_TIME_MODE = 30.0f;
	/**
	 * The QUANT modes count up from this value.
	 */
	private static final float START_TIME_IN_SPEED_MODE = 0.0f;

	/**
	 * Mistakes counted in TIME and UNLIM since the last reset; the round ends once this exceeds
	 * the mode's maximum.
	 */
	private int mCurrentFailAmount;

	/**
	 * Seconds the time text has been updated, in any mode; only reset zeroes it.
	 */
	private float mGameTime;

	/**
	 * The clock value: seconds remaining in TIME and UNLIM, seconds elapsed in the QUANT modes.
	 */
	private float mLastTime = 0;

	/**
	 * Display copy of the clock: in TIME the UI-thread runnable reads it, and in UNLIM it holds
	 * the capped value.
	 */
	private float mOldTime = 0;

	private Scene mScene;

	private final BaseGameActivity mActivity;

	/**
	 * Score currently shown; onManagedUpdate steps it up toward GameDataManager's score.
	 */
	private int mOldScore;

	/**
	 * Called from the clock and from updateData without a null check, so it has to be set before
	 * either can end the round, or a NullPointerException follows.
	 */
	private GameProcessDialog.OnGameOverListener mOnGameOverListener;

	public GameStatsPanel(BaseGameActivity activity, Scene scene) {
		// The panel sits at the camera's top edge, half the camera height above its centre at 400;
		// a camera height of 800 puts it at y = 800.
		super(PANEL_X, 400f + MainActivity.sCameraHeight * 0.5f - PANEL_Y_TOP);

		mActivity = activity;
		mScene = scene;
		// init must run before attach, because attach adds the texts that init creates.
		init();
		attach();

	}

	private void init() {

		// Each text gets the same ResourceManager font, sized by a dimension resource, for both
		// font arguments; the x characters pad the starting string, and setText calls later in
		// init and in selectPanelMode replace it.
		mScoreText = new ShadowText(0, 0, -1, 1, ResourceManager.getInstance()
				.getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.score)),

				ResourceManager.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.score)),
				mActivity.getString(R.string.score) + "xxxxxx", new TextOptions(AutoWrap.WORDS, 0,
						HorizontalAlign.LEFT, 0f), mActivity.getVertexBufferObjectManager());
		mScoreText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mScoreText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

		// The anonymous subclass makes this label the game clock: its onManagedUpdate runs once
		// per frame only while its updates are not ignored, which is how startTimer and stopTimer
		// start and freeze the clock.
		mTimeText = new ShadowText(0, 0, -1, 1, ResourceManager.getInstance()
				.getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.time)),

				ResourceManager.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.time)),
				mActivity.getString(R.string.time) + "xx:xx:xx.xx", new TextOptions(
						AutoWrap.WORDS, 0, HorizontalAlign.RIGHT, 0f),
				mActivity.getVertexBufferObjectManager()) {

			// ===========================================================
			// Overridden members
			// ===========================================================

			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				// Accumulates in every mode, giving getGameTime the total time the clock ran.
				mGameTime += pSecondsElapsed;

				if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.TIME) {
					// TIME counts down; for example 35 s left and a 0.016 s frame leave 34.984.
					mLastTime -= pSecondsElapsed;

					// The warning sound starts once 5 seconds or less remain; the
					// isLastSecondsPlaying check keeps it from restarting on every following
					// frame.
					if (mLastTime <= 5) {
						if (!SoundAndMusicManager.getInstance(mActivity).isLastSecondsPlaying()) {
							SoundAndMusicManager.getInstance(mActivity).playLastSeconds();
						}
					}

					// Nothing stops the clock here, so the listener is called again on each later
					// frame while the time stays at or below zero, until this text's updates are
					// ignored.
					if (mLastTime <= 0) {
						mOnGameOverListener.onGameOver();
					}
					// The runnable runs later on the Android UI thread and reads mOldTime when it
					// runs, so it may show a newer value than this frame's.
					mOldTime = mLastTime;

					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Colour bands: 16 s or more uses the base colour, between 6 and 16
							// dark yellow, below 6 red; for example 10.5 s shows dark yellow.
							if (mOldTime >= 16f) {
								mTimeTimeText.setColor(mActivity.getResources().getColor(R.color.base));
							} else if (mOldTime < 16f && mOldTime > 6f) {
								mTimeTimeText.setColor(mActivity.getResources().getColor(
										R.color.dark_yellow));
							} else if (mOldTime < 6f) {
								mTimeTimeText.setColor(mActivity.getResources().getColor(R.color.red));
							}

							mTimeTimeText.setText(getFormattedTime(mOldTime,
									GameDataManager.getInstance().getCurrentGameMode()));
						}
					});

				} else if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_10
						|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_20
						|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_50) {
					// The QUANT modes count elapsed time upward with no limit; these rounds end
					// through updateData instead.
					mLastTime += pSecondsElapsed;
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mTimeTimeText.setText(getFormattedTime(mLastTime, GameDataManager.getInstance()
									.getCurrentGameMode()));
						}
					});

				} else if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.UNLIM) {
					// UNLIM counts down from the per-answer limit that updateData restores.
					mLastTime -= pSecondsElapsed;
					mOldTime = mLastTime;
					// The display is capped: any remaining time above 4.85 s is shown as 5
					// whatever the start value, so with 8 s left the text shows 5.
					if (mOldTime > 4.85) {
						mOldTime = 5;
					}

					// Unlike the other modes, UNLIM sets the text directly on the update thread
					// rather than through runOnUiThread.
					mTimeTimeText.setText(getFormattedTime(mOldTime, GameDataManager
							.getInstance().getCurrentGameMode()));
					// As in TIME, this fires on every frame until the clock is stopped.
					if (mLastTime <= 0) {
						mOnGameOverListener.onGameOver();
					}
				}

				// Keeps the entity's normal update of modifiers, handlers and children.
				super.onManagedUpdate(pSecondsElapsed);
			}
		};
		mTimeText.setMainTextColor(Color.WHITE);
		mTimeText.setShadowColor(Color.WHITE);

		mTimeTimeText = new ShadowText(0, 0, -1, 1, ResourceManager.getInstance()
				.getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.time)),

				ResourceManager.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.time)),
				mActivity.getString(R.string.time) + "xx:xx:xx.xx", new TextOptions(
						AutoWrap.WORDS, 0, HorizontalAlign.LEFT, 0f),
				mActivity.getVertexBufferObjectManager());
		mTimeTimeText.setMainTextColor(Color.WHITE);
		mTimeTimeText.setShadowColor(Color.WHITE);
		// Width of the time text's placeholder string in its font; x then places the formulas text
		// as if centring a block of this width in a 568-unit span, so a width of 200 gives x =
		// 184.
		final float width = FontUtils.measureText(mTimeText.getFont(), mTimeText.getText());

		float x = (568.0f - width) * 0.5f;

		mLeftFormulasText = new ShadowText(x, LEFT_FORMULAS_TEXT_Y, -1, 1, ResourceManager
				.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.left_formulas)),

				ResourceManager.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.left_formulas)),
				mActivity.getString(R.string.left_formulas) + "xxxx/xxxx", new TextOptions(
						AutoWrap.WORDS, 0, HorizontalAlign.CENTER, 0f),
				mActivity.getVertexBufferObjectManager());
		mLeftFormulasText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mLeftFormulasText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

		// Starts at its UNLIM position; selectPanelMode shows it only in UNLIM.
		mSolvedAmountText = new ShadowText(SOLVED_TEXT_UNLIM_MODE_X, SOLVED_TEXT_UNLIM_MODE_Y,
				ResourceManager.getInstance()
						.getFont("font/defaultFont.otf",
								mActivity.getResources().getDimensionPixelSize(R.dimen.score)),
				ResourceManager.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.score)),
				mActivity.getString(R.string.game_proc_solved) + "xxxxxx", new TextOptions(
						AutoWrap.WORDS, 0, HorizontalAlign.LEFT), mActivity
						.getVertexBufferObjectManager());
		mSolvedAmountText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mSolvedAmountText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

		mFailsText = new ShadowText(FAILS_TEXT_X, FAILS_TEXT_Y, -1, 1, ResourceManager
				.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.left_formulas)),

				ResourceManager.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.left_formulas)),
				mActivity.getString(R.string.unlim_mistakes), 20, new TextOptions(AutoWrap.WORDS,
						0, HorizontalAlign.RIGHT, 0f), mActivity.getVertexBufferObjectManager());
		mFailsText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mFailsText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

		mFailsAmountText = new ShadowText(FAILS_AMOUNT_TEXT_X, FAILS_AMOUNT_TEXT_Y, -1, 1,
				ResourceManager.getInstance()
						.getFont("font/defaultFont.otf",
								mActivity.getResources().getDimensionPixelSize(R.dimen.left_formulas)),

				ResourceManager.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(R.dimen.left_formulas)),
				"xxxx/xxxx", 20, new TextOptions(AutoWrap.WORDS, 0, HorizontalAlign.LEFT, 0f),
				mActivity.getVertexBufferObjectManager());
		mFailsAmountText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mFailsAmountText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));

		// Initial values are the current score, 0/0 formulas left, and mistakes over the mode's
		// maximum, for example 0/3.
		mScoreText.setText(mActivity.getString(R.string.score)
				+ GameDataManager.getInstance().getCurrentScore());
		mLeftFormulasText.setText(mActivity.getString(R.string.left_formulas) + 0 + "/" + 0);
		mFailsAmountText.setText(mCurrentFailAmount
				+ "/"
				+ GameDataManager.getInstance().getCurrentMaxFailAmount(
						GameDataManager.getInstance().getCurrentGameMode()));

		// Layout follows the mode GameDataManager reports at this moment; reset calls
		// selectPanelMode again, so a changed mode takes effect there.
		selectPanelMode();
	}

	/**
	 * Every text is first made visible, updating and base-coloured, and the mode branches below
	 * then override these defaults, so this order matters.
	 */
	public void selectPanelMode() {
		mTimeText.setIgnoreUpdate(false);
		mTimeText.setVisible(true);
		mTimeText.setColor(mActivity.getResources().getColor(R.color.base));
		mTimeTimeText.setIgnoreUpdate(false);
		mTimeTimeText.setVisible(true);
		mTimeTimeText.setColor(mActivity.getResources().getColor(R.color.base));

		mScoreText.setIgnoreUpdate(false);
		mScoreText.setVisible(true);
		mLeftFormulasText.setIgnoreUpdate(false);
		mLeftFormulasText.setVisible(true);
		// The mistake counters appear only when the mode allows at least one mistake; a maximum of
		// 0 hides both.
		if (GameDataManager.getInstance().getCurrentMaxFailAmount(
				GameDataManager.getInstance().getCurrentGameMode()) > 0) {
			mFailsAmountText.setIgnoreUpdate(false);
			mFailsAmountText.setVisible(true);
			mFailsText.setIgnoreUpdate(false);
			mFailsText.setVisible(true);
		} else {
			mFailsAmountText.setIgnoreUpdate(true);
			mFailsAmountText.setVisible(false);
			mFailsText.setIgnoreUpdate(true);
			mFailsText.setVisible(false);
		}
		// The solved counter is for UNLIM only and is turned back on in that branch.
		mSolvedAmountText.setIgnoreUpdate(true);
		mSolvedAmountText.setVisible(false);

		if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.TIME) {

			mScoreText.setText(mActivity.getString(R.string.score)
					+ GameDataManager.getInstance().getCurrentScore());

			mLastTime = DEFAULT_START_TIME_IN_TIME_MODE
					+ GameDataManager.getInstance().getCurrentTimeBonus();
			// mOldTime is seeded with the same value so the first drawn text matches before any
			// frame runs.
			mOldTime = mLastTime;
			mTimeTimeText.setText(getFormattedTime(mOldTime, GameDataManager.getInstance()
					.getCurrentGameMode()));
			mTimeText.setText(mActivity.getString(R.string.time));
			mTimeTimeText.setPosition(TIME_TIME_TEXT_TIME_MODE_X, TIME_TIME_TEXT_TIME_MODE_Y);
			mTimeText.setPosition(TIME_TEXT_TIME_MODE_X, TIME_TEXT_TIME_MODE_Y);
			mScoreText.setPosition(SCORE_TEXT_TIME_MODE_X, SCORE_TEXT_TIME_MODE_Y);

			// TIME has no formula count, so the formulas-left text is hidden.
			mLeftFormulasText.setIgnoreUpdate(true);
			mLeftFormulasText.setVisible(false);

		} else if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_10
				|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_20
				|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_50) {
			// QUANT rounds end when formulas run out, so the clock starts at 0 and counts up, and
			// the score is hidden in these modes.
			mLastTime = START_TIME_IN_SPEED_MODE;
			mOldTime = mLastTime;
			mTimeTimeText.setText(getFormattedTime(mOldTime, GameDataManager.getInstance()
					.getCurrentGameMode()));
			mTimeText.setText(mActivity.getString(R.string.time));
			mTimeTimeText.setPosition(TIME_TIME_TEXT_QUANT_MODE_X, TIME_TIME_TEXT_QUANT_MODE_Y);
			mTimeText.setPosition(TIME_TEXT_QUANT_MODE_X, TIME_TEXT_QUANT_MODE_Y);
			// Measured after the label has become the plain time string, so this width and the
			// resulting x differ from the placeholder-based value in init.
			final float width = FontUtils.measureText(mTimeText.getFont(), mTimeText.getText());

			float x = (568.0f - width) * 0.5f;
			mLeftFormulasText.setPosition(x, LEFT_FORMULAS_TEXT_Y);

			if (GameDataManager.getInstance().getCurrentMaxFailAmount(
					GameDataManager.getInstance().getCurrentGameMode()) > 0) {
				mFailsAmountText.setIgnoreUpdate(false);
				mFailsAmountText.setVisible(true);
				mFailsText.setIgnoreUpdate(false);
				mFailsText.setVisible(true);
			} else {
				mFailsAmountText.setIgnoreUpdate(true);
				mFailsAmountText.setVisible(false);
				mFailsText.setIgnoreUpdate(true);
				mFailsText.setVisible(false);
			}
			mScoreText.setIgnoreUpdate(true);
			mScoreText.setVisible(false);

		} else if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.UNLIM) {
			// UNLIM starts with the per-answer limit from GameDataManager; no setPosition calls
			// are made in this branch, so the time texts keep their current positions.
			mLastTime = GameDataManager.getInstance().getCurrentMaxTimeForUnlimMode();
			mOldTime = mLastTime;
			mTimeTimeText.setText(getFormattedTime(mOldTime, GameDataManager.getInstance()
					.getCurrentGameMode()));

			mTimeText.setVisible(true);
			mTimeTimeText.setVisible(true);

			mSolvedAmountText.setIgnoreUpdate(false);
			mSolvedAmountText.setVisible(true);

			mLeftFormulasText.setIgnoreUpdate(true);
			mLeftFormulasText.setVisible(false);

			if (GameDataManager.getInstance().getCurrentMaxFailAmount(
					GameDataManager.getInstance().getCurrentGameMode()) > 0) {
				mFailsAmountText.setIgnoreUpdate(false);
				mFailsAmountText.setVisible(true);
				mFailsText.setIgnoreUpdate(false);
				mFailsText.setVisible(true);
			} else {
				mFailsAmountText.setIgnoreUpdate(true);
				mFailsAmountText.setVisible(false);
				mFailsText.setIgnoreUpdate(true);
				mFailsText.setVisible(false);
			}
			// Refreshed here because reset clears mCurrentFailAmount just before calling this
			// method.
			mFailsAmountText.setText(mCurrentFailAmount
					+ "/"
					+ GameDataManager.getInstance().getCurrentMaxFailAmount(
							GameDataManager.getInstance().getCurrentGameMode()));
			mScoreText.setIgnoreUpdate(true);
			mScoreText.setVisible(false);
		}
	}

	/**
	 * Children draw in attach order, so later texts draw over earlier ones.
	 */
	private void attach() {
		attachChild(mScoreText);

		attachChild(mLeftFormulasText);
		attachChild(mTimeText);
		attachChild(mTimeTimeText);
		attachChild(mFailsAmountText);
		attachChild(mFailsText);
		attachChild(mSolvedAmountText);
	}

	public void registerTouchAreas() {
	}

	public void unregisterTouchAreas() {
	}

	/**
	 * The format is chosen by TimeStuffUtil, which also receives the mode.
	 */
	private String getFormattedTime(float time, GameDataManager.MODE mode) {
		String s = TimeStuffUtil.getTime(time, mode);
		return s;

	}

	/**
	 * Called after each answer: a false isCorrect counts a mistake, isNeedResetTime restores the
	 * UNLIM clock, and the count is shown in the solved text. The method keeps running after game
	 * over fires, so one call can fire it twice; a wrong answer on the last QUANT formula triggers
	 * both the mistake check and the formulas-left check.
	 */
	public void updateData(boolean isCorrect, boolean isNeedResetTime, int correctSolvedFormulasAmount) {

		if (!isCorrect) {
			if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.UNLIM
					|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.TIME) {
				// With a maximum of 3, the fourth mistake makes the count 4, which is above 3 and
				// ends the round; a maximum of 0 ends it on the first.
				mCurrentFailAmount++;
				if (mCurrentFailAmount > GameDataManager.getInstance().getCurrentMaxFailAmount(
						GameDataManager.getInstance().getCurrentGameMode())) {

					mOnGameOverListener.onGameOver();
				}
				// A wrong UNLIM answer can also restore the full time limit when the caller asks.
				if (isNeedResetTime) {
					if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.UNLIM) {
						mLastTime = GameDataManager.getInstance().getCurrentMaxTimeForUnlimMode();
					}
				}
			} else if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_10
					|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_20
					|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_50) {
				// The QUANT modes allow no mistakes: any wrong answer ends the round.
				mOnGameOverListener.onGameOver();
			}
		}
		// Refreshed on every call, even in modes where the counter is hidden.
		mFailsAmountText.setText(mCurrentFailAmount
				+ "/"
				+ GameDataManager.getInstance().getCurrentMaxFailAmount(
						GameDataManager.getInstance().getCurrentGameMode()));

		mSolvedAmountText.setText(mActivity.getString(R.string.game_proc_solved) + correctSolvedFormulasAmount);

		if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_10
				|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_20
				|| GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.QUANT_50) {
			// The count is read from GameDataManager as it stands at this call; fewer than 1 left
			// ends the round, and the label is still updated, for example to 0/20.
			if (GameDataManager.getInstance().getLeftFormulasAmount() < 1) {
				mOnGameOverListener.onGameOver();
			}
			int from = GameDataManager.getInstance().getFormulasAmountForQuantMode();

			int left = GameDataManager.getInstance().getLeftFormulasAmount();

			mLeftFormulasText.setText(mActivity.getString(R.string.left_formulas) + left + "/"
					+ from);

		}

		// Correct UNLIM answers restore the time limit here; for wrong ones this repeats the reset
		// done above.
		if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.UNLIM) {
			if (isNeedResetTime) {
				if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.UNLIM) {
					mLastTime = GameDataManager.getInstance().getCurrentMaxTimeForUnlimMode();
				}
			}
		}

	}

	/**
	 * Letting the time text update again resumes the clock held in its onManagedUpdate.
	 */
	public void startTimer() {
		mTimeText.setIgnoreUpdate(false);
		mScoreText.setIgnoreUpdate(false);
	}

	/**
	 * Freezes the clock and the score text's own updates; the score count-up in the panel's
	 * onManagedUpdate is not affected because it runs on the panel.
	 */
	public void stopTimer() {
		mTimeText.setIgnoreUpdate(true);
		mScoreText.setIgnoreUpdate(true);
	}

	/**
	 * Steps the shown score toward the real one by 5% of the gap, at least 1 per frame. Because
	 * mOldScore is an int, the sum is truncated: going from 0 toward 200 it becomes 10, then 19
	 * (10 + 9.5), and below a gap of 20 it moves by 1. The step never exceeds the gap, so it never
	 * overshoots; a falling real score leaves the shown one unchanged until reset.
	 */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		float minStep = 1f;
		float factor = minStep;
		if (mOldScore < GameDataManager.getInstance().getCurrentScore()) {
			float stepFactor = 0.05f;
			factor = Math.max(Math.max(factor,
					(GameDataManager.getInstance().getCurrentScore() - mOldScore) * stepFactor),
					minStep);
			mOldScore += factor;

			mScoreText.setText(mActivity.getString(R.string.score) + mOldScore);
		}

		super.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Prepares a new round: it clears the counters, re-lays out for the current mode and leaves
	 * the clock stopped until startTimer.
	 */
	@Override
	public void reset() {
		mGameTime = 0;
		mOldScore = 0;

		mCurrentFailAmount = 0;
		// selectPanelMode shows the cleared fails and turns every text's updates on, so the clock
		// is stopped after it.
		selectPanelMode();
		mTimeText.setIgnoreUpdate(true);
		mScoreText.setIgnoreUpdate(true);
		if (GameDataManager.getInstance().getCurrentGameMode() == GameDataManager.MODE.UNLIM) {
			mLastTime = GameDataManager.getInstance().getCurrentMaxTimeForUnlimMode();
		}
	}

	/**
	 * Seconds the clock ran since the last reset, across all modes.
	 */
	public float getGameTime() {
		return mGameTime;
	}

	/**
	 * Returns mLastTime, which is remaining time in TIME and UNLIM but elapsed time in the QUANT
	 * modes.
	 */
	public float getGameLeftTime() {
		return mLastTime;
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setOnGameOverListener(GameProcessDialog.OnGameOverListener onGameOverListener) {
		mOnGameOverListener = onGameOverListener;
	}

}

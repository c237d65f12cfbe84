/*
 * Holds the player's progress and the state of the running game in one shared object, created on
 * first use through getInstance. Lifetime statistics (solved and correct formulas, time spent,
 * attempts, records and total score) are kept in one counter per mode and are written to and read
 * back from the default SharedPreferences by storeData and restoreData. populateLevels builds a
 * table of 21 levels that must exist before any method that reads mLevels. Each level's XP
 * threshold is the previous one plus a fixed step, and the current level, progress percentage,
 * bonuses and points per formula are all looked up against the total score. A game typically runs
 * reset, then per-answer score and combo updates, then the check methods and increaseTotalScore,
 * whose order matters because the checks project the current score onto a total that must not
 * already include it.
 */
package com.obbevel.mathrush.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.Formula;
import com.obbevel.mathrush.data.Level;
import com.obbevel.mathrush.util.DifficultCalculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class GameDataManager {
	
	private static final String TAG = GameDataManager.class.getSimpleName();

	private static final boolean DEBUG_MODE = false;
	private static final int DEBUG_TOTAL_SCORE = 0;
	
	/**
	 * Every key below is written by storeData and read by restoreData with the same typed accessor
	 * (putInt/getInt, putLong/getLong, putFloat/getFloat); SharedPreferences throws
	 * ClassCastException if a key is later read with a different type than it was stored with.
	 */
	private static final String CHOOSED_FORMULAS_AMOUNT_QUANT = "CHOOSED_FORMULAS_AMOUNT_QUANT";
	private static final String TOTAL_SCORE = "TOTAL_SCORE";
	private static final String PLAYER_NAME = "PLAYER_NAME";
	
	private static final String SOLVED_FORMULAS_QUANT_MIN = "SOLVED_FORMULAS_QUANT_MIN";
	private static final String SOLVED_FORMULAS_QUANT_MEDIUM = "SOLVED_FORMULAS_QUANT_MEDIUM";
	private static final String SOLVED_FORMULAS_QUANT_LARGE = "SOLVED_FORMULAS_QUANT_LARGE";
	private static final String SOLVED_FORMULAS_TIME = "SOLVED_FORMULAS_TIME";
	private static final String SOLVED_FORMULAS_UNLIM = "SOLVED_FORMULAS_UNLIM";
	
	private static final String CORRECT_SOLVED_FORMULAS_QUANT_MIN = "CORRECT_SOLVED_FORMULAS_QUANT_MIN";
	private static final String CORRECT_SOLVED_FORMULAS_QUANT_MEDIUM = "CORRECT_SOLVED_FORMULAS_QUANT_MEDIUM";
	private static final String CORRECT_SOLVED_FORMULAS_QUANT_LARGE = "CORRECT_SOLVED_FORMULAS_QUANT_LARGE";
	private static final String CORRECT_SOLVED_FORMULAS_TIME = "CORRECT_SOLVED_FORMULAS_TIME";
	private static final String CORRECT_SOLVED_FORMULAS_UNLIM = "CORRECT_SOLVED_FORMULAS_UNLIM";
	
	private static final String TIME_SPENT_QUANT_MIN = "TIME_SPENT_QUANT_MIN";
	private static final String TIME_SPENT_QUANT_MEDIUM = "TIME_SPENT_QUANT_MEDIUM";
	private static final String TIME_SPENT_QUANT_LARGE = "TIME_SPENT_QUANT_LARGE";
	private static final String TIME_SPENT_TIME = "TIME_SPENT_TIME";
	private static final String TIME_SPENT_UNLIM = "TIME_SPENT_UNLIM";
	
	private static final String HIGH_SCORE_QUANT_MIN = "HIGH_SCORE_QUANT_MIN";
	private static final String HIGH_SCORE_QUANT_MEDIUM = "HIGH_SCORE_QUANT_MEDIUM";
	private static final String HIGH_SCORE_QUANT_LARGE = "HIGH_SCORE_QUANT_LARGE";
	private static final String HIGH_SCORE_TIME = "HIGH_SCORE_TIME";
	private static final String HIGH_SCORE_UNLIM = "HIGH_SCORE_UNLIM";
	
	private static final String TOTAL_SCORE_TIME = "TOTAL_SCORE_TIME";
	
	/**
	 * Attempt counters exist only for the three quantity modes and unlimited mode; increaseAttemps
	 * and getAttemps ignore TIME.
	 */
	private static final String TOTAL_ATTEMPS_QUANT_10 = "TOTAL_ATTEMPS_QUANT_10";
	private static final String TOTAL_ATTEMPS_QUANT_20 = "TOTAL_ATTEMPS_QUANT_20";
	private static final String TOTAL_ATTEMPS_QUANT_50 = "TOTAL_ATTEMPS_QUANT_50";
	private static final String TOTAL_ATTEMPS_UNLIM = "TOTAL_ATTEMPS_UNLIM";
	
	/**
	 * These three flags bypass storeData and restoreData: their own accessors read them straight
	 * from preferences and commit each change at once.
	 */
	private static final String PLAYED_GAMES = "PLAYED_GAMES";
	private static final String IS_GAME_RATED = "IS_GAME_RATED";
	
	private static final String IS_GOOGLE_PLUS_NAME_SAVED = "IS_GOOGLE_PLUS_NAME_SAVED";
	
	/**
	 * getFormulasAmountForQuantMode maps each quantity mode to one of these values, and
	 * setCurrentGameMode and setFormulasAmountForQuantMode map back by equality, so the three
	 * values must stay distinct.
	 */
	public static final int FORMULAS_AMOUNT_FOR_QUANT_MODE_MIN = 10;
	public static final int FORMULAS_AMOUNT_FOR_QUANT_MODE_MEDIUM = 20;
	public static final int FORMULAS_AMOUNT_FOR_QUANT_MODE_LARGE = 50;
	
	/**
	 * Returned in place of a level number once the last level is reached; both percent methods
	 * compare against it to report 100.
	 */
	public static final String MAX_LEVEL_STRING = "MAX";
	
	public static final int RATE_US_AFTER_GAMES = 12;
	public static final int SHARE_AFTER_GAMES = 22;
	
	/**
	 * Used by setPlayerName when given an empty name and by restoreData when no name has been
	 * stored.
	 */
	private static final String DEFAULT_PLAYER_NAME = "Player";
	private static final int DEFAULT_FAILS_AMOUNT = 0;
	
	/**
	 * Bounds for increaseCombo and decreaseCombo; together they keep mCombo between 0 and
	 * MAX_COMBO, because decreaseCombo only steps down from 1 or more.
	 */
	private static final int MIN_COMBO = 1;
	private static final int MAX_COMBO = 5;

	/**
	 * Selects which per-mode counter each switch in this class reads or updates; QUANT_10,
	 * QUANT_20 and QUANT_50 map to the "min", "medium" and "large" fields.
	 */
	public enum MODE {
		TIME, QUANT_10, QUANT_20, QUANT_50, UNLIM;
	}

	/*
	 * Singleton
	 */
	private static GameDataManager INSTANCE;
	
	// Current total score
	private int mTotalScore = 0;
	
	// Total score in time mode
	private int mTotalScoreTime = 0;
	
	// Current game score
	private int mCurrentScore;

	// Left formulas amount user has to solve in quant mode
	private int mLeftFormulasAmount;

	// Count of formulas, which will be showed for user to solve it
	private int mFormulasAmountForQuantMode;

	// Count of solved formulas (time mode)
	private int mSolvedFormulasAmountTimeMode;

	// Count of solved formulas (quant mode min)
	private int mSolvedFormulasAmountQuantModeMin;

	// Count of solved formulas (quant mode medium)
	private int mSolvedFormulasAmountQuantModeMedium;

	// Count of solved formulas (quant mode large)
	private int mSolvedFormulasAmountQuantModeLarge;

	// Count of solved formulas (unlimited mode)
	private int mSolvedFormulasAmountUnlimMode;

	// Count of correct solved formulas (time mode)
	private int mCorrectSolvedFormulasAmountTimeMode;

	// Count of correct solved formulas (quant mode min)
	private int mCorrectSolvedFormulasAmountQuantModeMin;

	// Count of correct solved formulas (quant mode medium)
	private int mCorrectSolvedFormulasAmountQuantModeMedium;

	// Count of correct solved formulas (quant mode large)
	private int mCorrectSolvedFormulasAmountQuantModeLarge;

	// Count of correct solved formulas (unlim mode)
	private int mCorrectSolvedFormulasAmountUnlimMode;

	// Count of correct solved formulas in the current game
	private int mCurrentCorrectSolvedFormulasAmount;

	// Total time spent in min quantity mode
	private long mTimeSpentQuantModeMin;

	// Total time spent in medium quantity mode
	private long mTimeSpentQuantModeMedium;

	// Total time spent in large quantity mode
	private long mTimeSpentQuantModeLarge;

	// Total time spent in time mode
	private long mTimeSpentTimeMode;

	// Total time spent in unlim mode
	private long mTimeSpentUnlimMode;

	// Long best formulas solved time in min quantity mode
	private float mHighScoreTimeQuantMin;

	// Long best formulas solved time in medium quantity mode
	private float mHighScoreTimeQuantMedium;

	// Long best formulas solved time in large quantity mode
	private float mHighScoreTimeQuantLarge;

	// Long best formulas solved amount in time mode
	private int mHighScoreTime;

	// Long best formulas solved amount in unlim mode
	private int mHighScoreUnlim;

	// Is need to show result dialog after finishing game
	private boolean mIsShouldShowResultDialogFlag;
	
	// Player levels
	private Level[] mLevels = new Level[21];
	
	// Name of new bonuses and their value 
	// key - name of bonus | value - amount of new bonus
	private HashMap<String, Integer> mNewBonusNames = new HashMap<String, Integer>();
	
	// Current game mode
	private MODE mCurrentGameMode = MODE.TIME;

	// Total attemps in quantity mode with number: 10
	private int mTotalAttempsQuant10 = 0;

	// Total attemps in quantity mode with number: 20
	private int mTotalAttempsQuant20 = 0;

	// Total attemps in quantity mode with number: 50
	private int mTotalAttempsQuant50 = 0;

	// Total attemps in unlimited mode
	private int mTotalAttempsUnlim = 0;

	// Player's name
	private String mPlayerName;
	
	// Current time left
	private float mCurrentTimeLeft;
	
	// Shows that current game was setted as high score
	private boolean mIsHighScore;

	// Shows that current game was setted as new status
	private boolean mIsNewStatus;

	// Shows that current game was setted as new level
	private boolean mIsNewLevel;
	
	// Current score user recieved for current game
	private int mRecievedScore;
	
	// Current game combo (value from 0 to 5)
	private int mCombo;
	
	// Current state of game combo widget
	private float mComboWidgetState;
	
	// Shows last game whether time mode was high score
	private boolean mIsLastGameHighScoreTime;
	
	// Shows last game whether formulas mode was high score
	private boolean mIsLastGameHighScoreFormulas;
	
	// Formulas answered incorrectly
	private ArrayList<Formula> mIncorrectAnsweredFormulas = new ArrayList<Formula>();
	
	// Last game counted time
	private float mLastGameTime;
	
	// Last game solved formulas
	private int mLastGameSolvedFormulas;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean mIsNeedToLoadingLayout;
	
	/**
	 * Private so that the only way to get an instance is getInstance.
	 */
	private GameDataManager() {

	}

	/**
	 * Only stored here; the caller that sets it decides what it controls.
	 */
	public void setShouldShowResultDialogFlag(boolean shouldShowResultDialog) {
		this.mIsShouldShowResultDialogFlag = shouldShowResultDialog;
	}

	public boolean isShouldShowResultDialogFlag() {
		return mIsShouldShowResultDialogFlag;
	}
	
	/**
	 * The instance is created on the first call and the same object is returned from then on, so
	 * every caller shares the same counters, level table and current-game state.
	 */
	public static GameDataManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GameDataManager();
		}
		return INSTANCE;
	}

	/**
	 * Ratio of correct to attempted formulas across all five modes, e.g. 45 correct of 60 solved
	 * gives 0.75; with no formulas counted, 0f/0 yields NaN.
	 */
	public float getEfficiency() {
		return (float) getCorrectSolvedFormulasAmount()
				/ getSolvedFormulasAmount();
	}
	
	/**
	 * Sum of all per-mode times; the values are milliseconds because increaseTime multiplies
	 * seconds by 1000.
	 */
	public long getTimeSpent() {
		return mTimeSpentQuantModeMin + mTimeSpentQuantModeMedium
				+ mTimeSpentQuantModeLarge + mTimeSpentTimeMode
				+ mTimeSpentUnlimMode;
	}

	/**
	 * Same ratio as getEfficiency() but restricted to one mode's counters, so a mode with no
	 * solved formulas gives NaN.
	 */
	public float getEfficiency(MODE mode) {
		return (float) getCorrectSolvedFormulasAmount(mode)
				/ getSolvedFormulasAmount(mode);
	}

	/**
	 * Starts at 0 so that a mode not covered by the switch would report no time spent.
	 */
	public long getTimeSpent(MODE mode) {
		long time = 0;
		switch (mode) {
		case QUANT_10:
			time = this.mTimeSpentQuantModeMin;
			break;
		case QUANT_20:
			time = this.mTimeSpentQuantModeMedium;
			break;
		case QUANT_50:
			time = this.mTimeSpentQuantModeLarge;
			break;
		case TIME:
			time = this.mTimeSpentTimeMode;
			break;
		case UNLIM:
			time = this.mTimeSpentUnlimMode;
			break;
		}

		return time;
	}
	
	// checks whether the current values if high score
	public void checkIsNewHighScore(MODE mode) {
		// Only TIME and UNLIM keep integer records; for the quantity modes getHighScore returns 0
		// and setNewHighScore(mode, …) stores nothing, while the boolean flag is still set from
		// the comparison.
		if (getCurrentScore() > getHighScore(mode)) {
			setNewHighScore(mode, getCurrentScore());
			setNewHighScore(true);
		} else {
			setNewHighScore(false);
		}
	}
	
	// returns high score value for particular mode
	public int getHighScore(MODE mode) {
		// Quantity-mode records are floats kept apart and read through getHighScoreTime, so those
		// modes fall through to 0 here.
		int highScore = 0;
		switch (mode) {
		case TIME:
			highScore = mHighScoreTime;
			break;
		case UNLIM:
			highScore = mHighScoreUnlim;
			break;
		}

		return highScore;
	}

	// returns high score value for particular mode
	public float getHighScoreTime(MODE mode) {
		// Counterpart of getHighScore for the three quantity modes; TIME and UNLIM return 0.
		float highScore = 0;
		switch (mode) {
		case QUANT_10:
			highScore = mHighScoreTimeQuantMin;
			break;
		case QUANT_20:
			highScore = mHighScoreTimeQuantMedium;
			break;
		case QUANT_50:
			highScore = mHighScoreTimeQuantLarge;
			break;
		}

		return highScore;
	}

	/**
	 * Overwrites the record without comparing; checkIsNewHighScore does the comparison before
	 * calling it.
	 */
	public void setNewHighScore(MODE mode, int currentScoreOrFormulas) {
		switch (mode) {
		case TIME:
			this.mHighScoreTime = currentScoreOrFormulas;
			break;
		case UNLIM:
			this.mHighScoreUnlim = currentScoreOrFormulas;
			break;
		}
	}

	/**
	 * Stores a float record for the quantity modes only; it also overwrites without comparing, so
	 * the caller must decide whether the value beats getHighScoreTime.
	 */
	public void setNewHighScoreTime(MODE mode, float currentScore) {
		switch (mode) {
		case QUANT_10:
			this.mHighScoreTimeQuantMin = currentScore;
			break;
		case QUANT_20:
			this.mHighScoreTimeQuantMedium = currentScore;
			break;
		case QUANT_50:
			this.mHighScoreTimeQuantLarge = currentScore;
			break;
		}
	}

	// checks whether the current values if new status
	public void checkIsNewStatus() {
		// Compares the level for the stored total against the level the total would reach with the
		// current game's score added, so it must run before increaseTotalScore; otherwise the
		// current score is counted twice in the projection.
		if (getCurrentLevelIndex() < getLevelIndexWithScore(getCurrentScore())) {
			setNewStatus(true);
		} else {
			setNewStatus(false);
		}
	}
	
	// checks whether the current values if new level
	public void checkIsNewLevel() {
		// Uses the same projection as checkIsNewStatus and carries the same ordering rule with
		// respect to increaseTotalScore.
		if (getCurrentLevelIndex() < getLevelIndexWithScore(getCurrentScore())) {
			setNewLevel(true);
		} else {
			setNewLevel(false);
		}
	}
	
	public void increaseTime(float time, MODE mode) {
		// Converts seconds to milliseconds before adding. The compound assignment narrows the
		// float sum to long by truncation, so 2.5004 s adds 2500 ms.
		time = time * 1000;
		switch (mode) {
		case QUANT_10:
			mTimeSpentQuantModeMin += time;
			break;
		case QUANT_20:
			mTimeSpentQuantModeMedium += time;
			break;
		case QUANT_50:
			mTimeSpentQuantModeLarge += time;
			break;
		case UNLIM:
			mTimeSpentUnlimMode += time;
			break;
		case TIME:
			mTimeSpentTimeMode += time;
			break;
		default:
			break;
		}
	}
	
	public String getStatus() {
		// Returns the rank string stored in the level for the current total score; populateLevels
		// must have run first, or the array slot is null.
		String status = mLevels[getCurrentLevelIndex()].getRank();
		
		return status;
	}

	public String getPlayerName() {
		return mPlayerName;
	}

	public void setPlayerName(String playerName) {
		// An empty name is replaced by the default; a null argument throws NullPointerException at
		// equals.
		if (playerName.equals("")) {
			mPlayerName = DEFAULT_PLAYER_NAME;
		} else {
			this.mPlayerName = playerName;
		}
	}

	public int getSolvedFormulasAmount() {
		// Lifetime total over all modes; it is the denominator of getEfficiency().
		return mSolvedFormulasAmountTimeMode
				+ mSolvedFormulasAmountQuantModeMin
				+ mSolvedFormulasAmountQuantModeMedium
				+ mSolvedFormulasAmountQuantModeLarge
				+ mSolvedFormulasAmountUnlimMode;
	}

	public void increaseSolvedFormulasAmount(int solvedFormulasFactor,
			MODE mode) {
		// The factor is added as given, so callers can add more than one at a time; every MODE
		// value has a case, so the default branch does nothing.
		switch (mode) {
		case QUANT_10:
			mSolvedFormulasAmountQuantModeMin += solvedFormulasFactor;
			break;
		case QUANT_20:
			mSolvedFormulasAmountQuantModeMedium += solvedFormulasFactor;
			break;
		case QUANT_50:
			mSolvedFormulasAmountQuantModeLarge += solvedFormulasFactor;
			break;
		case TIME:
			mSolvedFormulasAmountTimeMode += solvedFormulasFactor;
			break;
		case UNLIM:
			mSolvedFormulasAmountUnlimMode += solvedFormulasFactor;
			break;
		default:
			break;
		}
	}

	/**
	 * Lifetime correct answers over all modes; it is the numerator of getEfficiency().
	 */
	public int getCorrectSolvedFormulasAmount() {
		return mCorrectSolvedFormulasAmountTimeMode
				+ mCorrectSolvedFormulasAmountQuantModeMin
				+ mCorrectSolvedFormulasAmountQuantModeMedium
				+ mCorrectSolvedFormulasAmountQuantModeLarge
				+ mCorrectSolvedFormulasAmountUnlimMode;
	}

	/**
	 * Mirrors increaseSolvedFormulasAmount, so each correct answer is usually recorded in both to
	 * keep the efficiency ratio at or below 1.
	 */
	public void increaseCorrectSolvedFormulasAmount(
			int correctSolvedFormulasFactor, MODE mode) {
		switch (mode) {
		case QUANT_10:
			mCorrectSolvedFormulasAmountQuantModeMin += correctSolvedFormulasFactor;
			break;
		case QUANT_20:
			mCorrectSolvedFormulasAmountQuantModeMedium += correctSolvedFormulasFactor;
			break;
		case QUANT_50:
			mCorrectSolvedFormulasAmountQuantModeLarge += correctSolvedFormulasFactor;
			break;
		case TIME:
			mCorrectSolvedFormulasAmountTimeMode += correctSolvedFormulasFactor;
			break;
		case UNLIM:
			mCorrectSolvedFormulasAmountUnlimMode += correctSolvedFormulasFactor;
			break;
		default:
			break;
		}
	}

	/**
	 * Starts at 0, which is returned for any mode without a case.
	 */
	public int getSolvedFormulasAmount(MODE mode) {
		int solvedFormulasAmount = 0;
		switch (mode) {
		case QUANT_10:
			solvedFormulasAmount = mSolvedFormulasAmountQuantModeMin;
			break;
		case QUANT_20:
			solvedFormulasAmount = mSolvedFormulasAmountQuantModeMedium;
			break;
		case QUANT_50:
			solvedFormulasAmount = mSolvedFormulasAmountQuantModeLarge;
			break;
		case TIME:
			solvedFormulasAmount = mSolvedFormulasAmountTimeMode;
			break;
		case UNLIM:
			solvedFormulasAmount = mSolvedFormulasAmountUnlimMode;
			break;
		}

		return solvedFormulasAmount;
	}

	/**
	 * Per-mode counterpart of getCorrectSolvedFormulasAmount(); it returns the numerator used by
	 * getEfficiency(mode).
	 */
	public int getCorrectSolvedFormulasAmount(MODE mode) {
		int correctSolvedFormulasAmount = 0;
		switch (mode) {
		case QUANT_10:
			correctSolvedFormulasAmount = mCorrectSolvedFormulasAmountQuantModeMin;
			break;
		case QUANT_20:
			correctSolvedFormulasAmount = mCorrectSolvedFormulasAmountQuantModeMedium;
			break;
		case QUANT_50:
			correctSolvedFormulasAmount = mCorrectSolvedFormulasAmountQuantModeLarge;
			break;
		case TIME:
			correctSolvedFormulasAmount = mCorrectSolvedFormulasAmountTimeMode;
			break;
		case UNLIM:
			correctSolvedFormulasAmount = mCorrectSolvedFormulasAmountUnlimMode;
			break;
		}

		return correctSolvedFormulasAmount;
	}

	public MODE getCurrentGameMode() {
		return mCurrentGameMode;
	}
	
	public void setCurrentGameMode(MODE mode) {
		// For quantity modes the argument only signals "some quantity mode". The actual mode is
		// picked from the stored formula count, so setCurrentGameMode(QUANT_50) with an amount of
		// 10 selects QUANT_10. If the amount matches none of the three (e.g. 0 before
		// restoreData), the mode is left unchanged.
		int formulasAmountForQuantMode = getFormulasAmountForQuantMode();
		if (mode == MODE.QUANT_10 || mode == MODE.QUANT_20 || mode == MODE.QUANT_50) {
			if (formulasAmountForQuantMode == getFormulasAmountForQuantMode(MODE.QUANT_10)) {
				mCurrentGameMode = MODE.QUANT_10;
			} else if (formulasAmountForQuantMode == getFormulasAmountForQuantMode(MODE.QUANT_20)) {
				mCurrentGameMode = MODE.QUANT_20;
			} else if (formulasAmountForQuantMode == getFormulasAmountForQuantMode(MODE.QUANT_50)) {
				mCurrentGameMode = MODE.QUANT_50;
			}
		} else {
			mCurrentGameMode = mode;
		}
	}

	public int getCurrentScore() {
		return mCurrentScore;
	}

	public void increaseCurrentScore(int points) {
		// A combo of 0 is treated as 1 so that the first correct answer of a streak still scores.
		int combo = getCombo();
		if (combo == 0) {
			combo = 1;
		}
		// The level's correct-answer bonus is a float, so the product is computed as float and
		// truncated back to int by the compound assignment; points 15, bonus 5 and combo 3 add (15
		// + 5) × 3 = 60.
		mCurrentScore += (points + getCurrentCorrectAnswerBonus()) * combo;
	}

	public int getFormulasAmountForQuantMode() {
		return mFormulasAmountForQuantMode;
	}

	/**
	 * Set to the chosen quantity count by reset and lowered by decreaseLeftFormulasAmount.
	 */
	public int getLeftFormulasAmount() {
		return mLeftFormulasAmount;
	}

	/**
	 * No lower bound: calling it after the count reaches 0 makes it negative, so the caller must
	 * stop the game at 0.
	 */
	public void decreaseLeftFormulasAmount() {
		mLeftFormulasAmount--;
	}

	/**
	 * Fills all 21 slots in order, because each level's XP is read back from the previous entry
	 * with getXP(). Time, timed-error and unlimited-error values only grow, since they are running
	 * locals incremented between levels. Each level gets a freshly built points array. Every
	 * Activity-dependent lookup here resolves localized rank strings, so the method has to be
	 * called again for a change of locale to show.
	 */
	public void populateLevels(Activity activity) {
		int[] correctPointsAnswers;
		int initFactor = 0;
		int correctPointsAnswersArraySize = 0;
		
		// level param
		int XP = 0;
		int timeBonus = 0;
		int timedErrorsBonus = 0;
		int unlimErrorsBonus = 0;
		float maxTimeForUnlimMode = 0.0f;
		int amountFormulasInInterval = 0;
		
		// min level
		XP = 0;
		timeBonus = 0;
		timedErrorsBonus = 0;
		unlimErrorsBonus = 0;
		initFactor = 5;
		correctPointsAnswersArraySize = 20;
		maxTimeForUnlimMode = 5.0f;
		amountFormulasInInterval = 5;
		// Levels 0 to 2 use a factor of 5, so their arrays hold 5, 10, …, 100.
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[0] = new Level(XP, timeBonus, timedErrorsBonus,
				unlimErrorsBonus, 0, activity.getString(R.string.rank0), correctPointsAnswers,
				maxTimeForUnlimMode, amountFormulasInInterval);
		
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		// The time value rises by 3 at levels 1, 4, 6, 8, 10, 12, 14, 16, 18 and 20, so level 20
		// receives 30.
		timeBonus += 3;
		mLevels[1] = new Level(mLevels[0].getXP() + 150, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank1),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		// The timed-error value rises at levels 2, 7 and 13, so it reaches 3 from level 13 on.
		timedErrorsBonus += 1;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[2] = new Level(mLevels[1].getXP() + 300, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank2),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		initFactor = 10;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		// The fifth constructor argument is non-zero only at levels 3, 9, 15 and 19 (5, 10, 20 and
		// 60); every other level gets 0.
		mLevels[3] = new Level(mLevels[2].getXP() + 600, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 5, activity.getString(R.string.rank3),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timeBonus += 3;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[4] = new Level(mLevels[3].getXP() + 1140, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank4),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		// The unlimited-error value rises at levels 5, 11 and 17, so it reaches 3 from level 17
		// on.
		unlimErrorsBonus += 1;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[5] = new Level(mLevels[4].getXP() + 2166, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank5),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timeBonus += 3;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[6] = new Level(mLevels[5].getXP() + 3899, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank6),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timedErrorsBonus += 1;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[7] = new Level(mLevels[6].getXP() + 7018, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank7),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timeBonus += 3;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[8] = new Level(mLevels[7].getXP() + 12632, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank8),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		// The points factor steps to 10 at level 3, 20 at level 9, 40 at level 15 and 100 at level
		// 19, so level 19's array runs 100, 200, …, 2000.
		initFactor = 20;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[9] = new Level(mLevels[8].getXP() + 21475, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 10, activity.getString(R.string.rank9),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timeBonus += 3;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[10] = new Level(mLevels[9].getXP() + 36507, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank10),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		unlimErrorsBonus += 1;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[11] = new Level(mLevels[10].getXP() + 62061, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank11),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timeBonus += 3;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[12] = new Level(mLevels[11].getXP() + 105505, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank12),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timedErrorsBonus += 1;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[13] = new Level(mLevels[12].getXP() + 168807, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank13),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timeBonus += 3;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[14] = new Level(mLevels[13].getXP() + 270092, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank14),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		initFactor = 40;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[15] = new Level(mLevels[14].getXP() + 432147, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 20, activity.getString(R.string.rank15),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timeBonus += 3;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[16] = new Level(mLevels[15].getXP() + 691435, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank16),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		unlimErrorsBonus += 1;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[17] = new Level(mLevels[16].getXP() + 1106297, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank17),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timeBonus += 3;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[18] = new Level(mLevels[17].getXP() + 1659445, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank18),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		initFactor = 100;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		mLevels[19] = new Level(mLevels[18].getXP() + 2489167, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 60, activity.getString(R.string.rank19),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
		
		timeBonus += 3;
		correctPointsAnswers = fillCorrectPointsAnswers(initFactor, correctPointsAnswersArraySize);
		// The XP steps grow roughly 1.5 to 2 times per level, and this last threshold is the one
		// getCurrentLevelIndex compares against to report the maximum level.
		mLevels[20] = new Level(mLevels[19].getXP() + 3733750, timeBonus,
				timedErrorsBonus, unlimErrorsBonus, 0, activity.getString(R.string.rank20),
				correctPointsAnswers, maxTimeForUnlimMode, amountFormulasInInterval);
	}

	/**
	 * Builds the arithmetic sequence initFactor × (i + 1) for i from 0 to size − 1. The i == 0
	 * branch gives the same value as the general formula, so a factor of 10 and size 20 gives 10,
	 * 20, …, 200; a size of 0 returns an empty array.
	 */
	private int[] fillCorrectPointsAnswers(int initFactor, int correctPointsAnswersArraySize) {
		int[] correctPointsAnswers = new int[correctPointsAnswersArraySize];
		for (int i = 0; i < correctPointsAnswers.length; i++) {
			if (i == 0) {
				correctPointsAnswers[i] = initFactor;
			} else {
				correctPointsAnswers[i] = initFactor * (i + 1);
			}
		}
		return correctPointsAnswers;
	}

	/**
	 * Delegates to the current level's own point lookup, so the points per formula change as soon
	 * as the total score crosses a threshold.
	 */
	public int getPointsForCurrentFormula(int formulaNumber) {
		return mLevels[getCurrentLevelIndex()].getPointsForFormula(formulaNumber);
	}
	
	/**
	 * Returns the first i whose next threshold is at least the total. Since earlier iterations
	 * failed, the total already exceeds level i's XP, and prevXp only guards against negative
	 * totals. With thresholds 0, 150 and 450, a total of 150 gives 0, 151 to 450 give 1, and
	 * anything at or above the last threshold gives 20.
	 */
	public int getCurrentLevelIndex() {
		int index = 0;
		if (getTotalScore() < mLevels[mLevels.length - 1].getXP()) {
			int prevXp = 0;
			for (int i = 0; i < mLevels.length - 1; i++) {
				// The upper bound is inclusive, so a total exactly equal to a threshold still
				// counts as the lower level.
				if (getTotalScore() >= prevXp && getTotalScore() <= mLevels[i + 1].getXP()) {
					index = i;
					break;
				}
				prevXp = mLevels[i].getXP();
			}
		} else {
			index = mLevels.length - 1;
		}
		return index;
	}
	
	/**
	 * Same search as getCurrentLevelIndex, applied to the total plus scoreToIncrease without
	 * changing the total; the check and bonus methods use it to predict the level after the
	 * current game is added.
	 */
	public int getLevelIndexWithScore(int scoreToIncrease) {
		int index = 0;
		if (getTotalScore() + scoreToIncrease < mLevels[mLevels.length - 1].getXP()) {
			int prevXp = 0;
			for (int i = 0; i < mLevels.length - 1; i++) {
				if (getTotalScore() + scoreToIncrease >= prevXp && getTotalScore() + scoreToIncrease <= mLevels[i + 1].getXP()) {
					index = i;
					break;
				}
				prevXp = mLevels[i].getXP();
			}
		} else {
			index = mLevels.length - 1;
		}
		return index;
	}
	
	/**
	 * Same search applied to the total minus scoreToDecrease, which gives the level before the
	 * last game's points were added. If the difference is negative, every comparison with prevXp 0
	 * fails and the index stays 0.
	 */
	public int getLevelIndexWithoutScore(int scoreToDecrease) {
		int index = 0;
		if (getTotalScore() - scoreToDecrease < mLevels[mLevels.length - 1].getXP()) {
			int prevXp = 0;
			for (int i = 0; i < mLevels.length - 1; i++) {
				if (getTotalScore() - scoreToDecrease >= prevXp && getTotalScore() - scoreToDecrease <= mLevels[i + 1].getXP()) {
					index = i;
					break;
				}
				prevXp = mLevels[i].getXP();
			}
		} else {
			index = mLevels.length - 1;
		}
		return index;
	}
	
	public String getCurrentLevelIndexForViewWithoutScore(int scoreToDecrease) {
		int level = getLevelIndexWithoutScore(scoreToDecrease);
		// Turns the 0-based index into a 1-based display string, or MAX at the last index; e.g.
		// index 4 shows "5".
		String levelValue = (level >= (mLevels.length - 1)) ? MAX_LEVEL_STRING : (level + 1) + "";
		return levelValue;
	}
	
	/**
	 * Progress within the level held before scoreToDecrease was earned, used to start a progress
	 * display from the earlier value. The same 99 cap and 100-at-MAX rule apply as in
	 * getPercentToNextLevel.
	 */
	public int getPercentToNextLevelWithoutScore(int scoreToDecrease) {
		int percents = 0;
		int level = getLevelIndexWithoutScore(scoreToDecrease);
		if (!getCurrentLevelIndexForViewWithoutScore(scoreToDecrease).equals(MAX_LEVEL_STRING)) {
			if (level < mLevels.length - 1) {
				float need = (float) mLevels[level + 1].getXP() - mLevels[level].getXP();
				float current = (float) getTotalScore() - scoreToDecrease - mLevels[level].getXP();
				percents = (int) ((current / need) * 100);
				// Because the search keeps a total that equals the next threshold in the lower
				// level, the ratio can reach exactly 100; it is shown as 99 so that 100 only ever
				// means MAX.
				if (percents == 100) {
					percents = 99;
				}
			}
		} else {
			percents = 100;
		}
		return percents;
	}
	
	public String getCurrentLevelIndexForView() {
		int level = getCurrentLevelIndex();
		String levelValue = (level >= (mLevels.length - 1)) ? MAX_LEVEL_STRING : (level + 1) + "";
		return levelValue;
	}
	
	public int getCurrentLevelIndexForViewNum() {
		int level = getCurrentLevelIndex();
		// Numeric form of getCurrentLevelIndexForView; at the last index it returns 21 instead of
		// the MAX label.
		int levelValue = (level >= (mLevels.length - 1)) ? mLevels.length : (level + 1);
		return levelValue;
	}
	
	/**
	 * Percentage of the way from the current level's XP to the next one, truncated. With
	 * thresholds 150 and 450 and a total of 200: need = 300, current = 50, result 16.
	 */
	public int getPercentToNextLevel() {
		int percents = 0;
		int level = getCurrentLevelIndex();
		if (!getCurrentLevelIndexForView().equals(MAX_LEVEL_STRING)) {
			if (level < mLevels.length - 1) {
				float need = (float) mLevels[level + 1].getXP() - mLevels[level].getXP();
				float current = (float) getTotalScore() - mLevels[level].getXP();
				percents = (int) ((current / need) * 100);
				// A total sitting exactly on the next threshold gives 100 here, because of the
				// inclusive bound in getCurrentLevelIndex, so it is capped to 99.
				if (percents == 100) {
					percents = 99;
				}
			}
		} else {
			percents = 100;
		}
		return percents;
	}
	
	/**
	 * Stores the chosen count and, only when a quantity mode is already active, switches between
	 * QUANT_10, QUANT_20 and QUANT_50 to match it; in TIME or UNLIM mode the mode is untouched.
	 */
	public void setFormulasAmountForQuantMode(int formulasAmountForQuantMode) {
		mFormulasAmountForQuantMode = formulasAmountForQuantMode;
		if (mCurrentGameMode == MODE.QUANT_10 || mCurrentGameMode == MODE.QUANT_20 || mCurrentGameMode == MODE.QUANT_50) {
			if (formulasAmountForQuantMode == getFormulasAmountForQuantMode(MODE.QUANT_10)) {
				mCurrentGameMode = MODE.QUANT_10;
			} else if (formulasAmountForQuantMode == getFormulasAmountForQuantMode(MODE.QUANT_20)) {
				mCurrentGameMode = MODE.QUANT_20;
			} else if (formulasAmountForQuantMode == getFormulasAmountForQuantMode(MODE.QUANT_50)) {
				mCurrentGameMode = MODE.QUANT_50;
			}
		}
	}

	/**
	 * Prepares the next game: it clears the game score and combo and refills the remaining-formula
	 * count from the chosen quantity, so setFormulasAmountForQuantMode must be called before reset
	 * for a new count to take effect.
	 */
	public void reset() {
		mCurrentScore = 0;
		mLeftFormulasAmount = mFormulasAmountForQuantMode;
		DifficultCalculator.resetNumber();
		resetCombo();
	}

	/**
	 * Folds the game score into the lifetime total that drives every level lookup; the check
	 * methods and checkNewBonuses must run before this.
	 */
	public void increaseTotalScore() {
		mTotalScore += mCurrentScore;
	}
	
	/**
	 * Adds the game score to the separate TIME-mode total only for TIME games; it is otherwise a
	 * no-op.
	 */
	public void increaseTimeModeTotalScore(MODE mode) {
		if (mode == MODE.TIME) {
			mTotalScoreTime += mCurrentScore;
		}
	}
	
	/**
	 * TIME games have no attempt counter and fall into the default branch.
	 */
	public void increaseAttemps(MODE mode) {
		switch (mode) {
		case QUANT_10:
			mTotalAttempsQuant10++;
			break;
		case QUANT_20:
			mTotalAttempsQuant20++;
			break;
		case QUANT_50:
			mTotalAttempsQuant50++;
			break;
		case UNLIM:
			mTotalAttempsUnlim++;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returned as float even though the level table is built from int values.
	 */
	public float getCurrentTimeBonus() {
		return mLevels[getCurrentLevelIndex()].getTimeBonus();
	}

	/**
	 * The fail limit comes entirely from the current level, so at low levels it is 0; quantity
	 * modes always get 0.
	 */
	public int getCurrentMaxFailAmount(MODE mode) {
		int maxFailsAmount = 0;
		switch (mode) {
		case TIME:
			maxFailsAmount += mLevels[getCurrentLevelIndex()].getTimedErrorsBonus();
			break;
		case UNLIM:
			maxFailsAmount += mLevels[getCurrentLevelIndex()].getUnlimErrorsBonus();
			break;
		}
		return maxFailsAmount;
	}

	public float getCurrentMaxTimeForUnlimMode() {
		return mLevels[getCurrentLevelIndex()].getMaxTimeForUnlimMode();
	}

	public float getCurrentCorrectAnswerBonus() {
		return mLevels[getCurrentLevelIndex()].getCorrectAnswerBonus();
	}
	
	public int getTotalScore() {
		return mTotalScore;
	}
	
	public int getTimeTotalScore() {
		return mTotalScoreTime;
	}
	
	public int getAttemps(MODE mode) {
		int attempsAmount = 0;
		switch (mode) {
		case QUANT_10:
			attempsAmount = mTotalAttempsQuant10;
			break;
		case QUANT_20:
			attempsAmount = mTotalAttempsQuant20;
			break;
		case QUANT_50:
			attempsAmount = mTotalAttempsQuant50;
			break;
		case UNLIM:
			attempsAmount = mTotalAttempsUnlim;
			break;
		default:
			break;
		}
		return attempsAmount;
	}
	
	/**
	 * Persists only lifetime statistics, the chosen quantity and the player name. Current-game
	 * values, combo, flags, bonus names and the incorrect-formula list live only in memory.
	 */
	public void storeData(Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(CHOOSED_FORMULAS_AMOUNT_QUANT, mFormulasAmountForQuantMode);
		editor.putInt(TOTAL_SCORE, mTotalScore);
		editor.putString(PLAYER_NAME, mPlayerName);
		editor.putInt(SOLVED_FORMULAS_QUANT_MIN, mSolvedFormulasAmountQuantModeMin);
		editor.putInt(SOLVED_FORMULAS_QUANT_MEDIUM, mSolvedFormulasAmountQuantModeMedium);
		editor.putInt(SOLVED_FORMULAS_QUANT_LARGE, mSolvedFormulasAmountQuantModeLarge);
		editor.putInt(SOLVED_FORMULAS_TIME, mSolvedFormulasAmountTimeMode);
		editor.putInt(SOLVED_FORMULAS_UNLIM, mSolvedFormulasAmountUnlimMode);
		editor.putInt(CORRECT_SOLVED_FORMULAS_QUANT_MIN, mCorrectSolvedFormulasAmountQuantModeMin);
		editor.putInt(CORRECT_SOLVED_FORMULAS_QUANT_MEDIUM, mCorrectSolvedFormulasAmountQuantModeMedium);
		editor.putInt(CORRECT_SOLVED_FORMULAS_QUANT_LARGE, mCorrectSolvedFormulasAmountQuantModeLarge);
		editor.putInt(CORRECT_SOLVED_FORMULAS_TIME, mCorrectSolvedFormulasAmountTimeMode);
		editor.putInt(CORRECT_SOLVED_FORMULAS_UNLIM, mCorrectSolvedFormulasAmountUnlimMode);
		editor.putLong(TIME_SPENT_QUANT_MIN, mTimeSpentQuantModeMin);
		editor.putLong(TIME_SPENT_QUANT_MEDIUM, mTimeSpentQuantModeMedium);
		editor.putLong(TIME_SPENT_QUANT_LARGE, mTimeSpentQuantModeLarge);
		editor.putLong(TIME_SPENT_TIME, mTimeSpentTimeMode);
		editor.putLong(TIME_SPENT_UNLIM, mTimeSpentUnlimMode);
		editor.putFloat(HIGH_SCORE_QUANT_MIN, mHighScoreTimeQuantMin);
		editor.putFloat(HIGH_SCORE_QUANT_MEDIUM, mHighScoreTimeQuantMedium);
		editor.putFloat(HIGH_SCORE_QUANT_LARGE, mHighScoreTimeQuantLarge);
		editor.putInt(HIGH_SCORE_TIME, mHighScoreTime);
		editor.putInt(HIGH_SCORE_UNLIM, mHighScoreUnlim);
		editor.putInt(TOTAL_SCORE_TIME, mTotalScoreTime);
		editor.putInt(TOTAL_ATTEMPS_QUANT_10, mTotalAttempsQuant10);
		editor.putInt(TOTAL_ATTEMPS_QUANT_20, mTotalAttempsQuant20);
		editor.putInt(TOTAL_ATTEMPS_QUANT_50, mTotalAttempsQuant50);
		editor.putInt(TOTAL_ATTEMPS_UNLIM, mTotalAttempsUnlim);
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded; the result is ignored here.
		editor.commit();
	}
	
	/**
	 * Each missing key falls back to 0, except the quantity count, which defaults to 10, and the
	 * name, which defaults to "Player". Running this before storeData has ever been called
	 * therefore yields a fresh profile.
	 */
	public void restoreData(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Only mFormulasAmountForQuantMode is set here, not the current mode, so
		// setCurrentGameMode is still needed to pick the matching quantity mode.
		mFormulasAmountForQuantMode = pref.getInt(CHOOSED_FORMULAS_AMOUNT_QUANT, getFormulasAmountForQuantMode(MODE.QUANT_10));
		mTotalScore = pref.getInt(TOTAL_SCORE, 0);
		mPlayerName = pref.getString(PLAYER_NAME, DEFAULT_PLAYER_NAME);
		mSolvedFormulasAmountQuantModeMin = pref.getInt(SOLVED_FORMULAS_QUANT_MIN, 0);
		mSolvedFormulasAmountQuantModeMedium = pref.getInt(SOLVED_FORMULAS_QUANT_MEDIUM, 0);
		mSolvedFormulasAmountQuantModeLarge = pref.getInt(SOLVED_FORMULAS_QUANT_LARGE, 0);
		mSolvedFormulasAmountTimeMode = pref.getInt(SOLVED_FORMULAS_TIME, 0);
		mSolvedFormulasAmountUnlimMode = pref.getInt(SOLVED_FORMULAS_UNLIM, 0);
		mCorrectSolvedFormulasAmountQuantModeMin = pref.getInt(CORRECT_SOLVED_FORMULAS_QUANT_MIN, 0);
		mCorrectSolvedFormulasAmountQuantModeMedium = pref.getInt(CORRECT_SOLVED_FORMULAS_QUANT_MEDIUM, 0);
		mCorrectSolvedFormulasAmountQuantModeLarge = pref.getInt(CORRECT_SOLVED_FORMULAS_QUANT_LARGE, 0);
		mCorrectSolvedFormulasAmountTimeMode = pref.getInt(CORRECT_SOLVED_FORMULAS_TIME, 0);
		mCorrectSolvedFormulasAmountUnlimMode = pref.getInt(CORRECT_SOLVED_FORMULAS_UNLIM, 0);
		mTimeSpentQuantModeMin = pref.getLong(TIME_SPENT_QUANT_MIN, 0);
		mTimeSpentQuantModeMedium = pref.getLong(TIME_SPENT_QUANT_MEDIUM, 0);
		mTimeSpentQuantModeLarge = pref.getLong(TIME_SPENT_QUANT_LARGE, 0);
		mTimeSpentTimeMode = pref.getLong(TIME_SPENT_TIME, 0);
		mTimeSpentUnlimMode = pref.getLong(TIME_SPENT_UNLIM, 0);
		mHighScoreTimeQuantMin = pref.getFloat(HIGH_SCORE_QUANT_MIN, 0);
		mHighScoreTimeQuantMedium = pref.getFloat(HIGH_SCORE_QUANT_MEDIUM, 0);
		mHighScoreTimeQuantLarge = pref.getFloat(HIGH_SCORE_QUANT_LARGE, 0);
		mHighScoreTime = pref.getInt(HIGH_SCORE_TIME, 0);
		mHighScoreUnlim = pref.getInt(HIGH_SCORE_UNLIM, 0);
		mTotalScoreTime = pref.getInt(TOTAL_SCORE_TIME, 0);
		mTotalAttempsQuant10 = pref.getInt(TOTAL_ATTEMPS_QUANT_10, 0);
		mTotalAttempsQuant20 = pref.getInt(TOTAL_ATTEMPS_QUANT_20, 0);
		mTotalAttempsQuant50 = pref.getInt(TOTAL_ATTEMPS_QUANT_50, 0);
		mTotalAttempsUnlim = pref.getInt(TOTAL_ATTEMPS_UNLIM, 0);
	}

	public float getCurrentTimeLeft() {
		return mCurrentTimeLeft;
	}

	public void setCurrentTimeLeft(float mCurrentTimeLeft) {
		this.mCurrentTimeLeft = mCurrentTimeLeft;
	}
	
	/**
	 * Replaces the in-game correct count outright rather than adding to it.
	 */
	public void setCurrentCorrectSolvedFormulas(int correctSolved) {
		mCurrentCorrectSolvedFormulasAmount = correctSolved;
	}

	public int getCurrentCorrectSolvedFormulas() {
		return mCurrentCorrectSolvedFormulasAmount;
	}
	
	/*
	 * Increase combo unless it is already at the maximum
	 */
	public void increaseCombo() {
		// Stops at MAX_COMBO, so extra correct answers at 5 keep the multiplier at 5.
		if (mCombo != MAX_COMBO) {
			mCombo++;
		}
	}
	
	/*
	 * Decrease combo while it is not less than the minimum
	 */
	public void decreaseCombo() {
		// Stepping down from 1 reaches 0, which increaseCurrentScore treats as a multiplier of 1.
		if (mCombo >= MIN_COMBO) {
			mCombo--;
		}
	}
	
	public void resetCombo() {
		mCombo = 0;
	}
	
	public int getCombo() {
		return mCombo;
	}

	public float getComboWidgetState() {
		return mComboWidgetState;
	}

	public void setComboWidgetState(float mComboWidgetState) {
		this.mComboWidgetState = mComboWidgetState;
	}
	
	/**
	 * Reads straight from preferences on each call and defaults to false when never set.
	 */
	public boolean isGameRated(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_GAME_RATED, false);
	}
	
	/**
	 * Commits immediately on its own, independent of storeData.
	 */
	public void setGameRated(Context context, boolean isGameRated) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putBoolean(IS_GAME_RATED, isGameRated).commit();
	}
	
	/**
	 * Defaults to 0 for a first launch; callers compare this count against the RATE_US_AFTER_GAMES
	 * and SHARE_AFTER_GAMES thresholds outside this class.
	 */
	public int getPlayedGames(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(PLAYED_GAMES, 0);

	}
	
	public void setPlayedGames(Context context, int playedGames) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putInt(PLAYED_GAMES, playedGames).commit();
	}
	
	public boolean isNewHighScore() {
		return mIsHighScore;
	}

	public void setNewHighScore(boolean newHighScore) {
		this.mIsHighScore = newHighScore;
	}

	public boolean isNewStatus() {
		return mIsNewStatus;
	}

	public void setNewStatus(boolean isNewStatus) {
		this.mIsNewStatus = isNewStatus;
	}
	
	public boolean isNewLevel() {
		return mIsNewLevel;
	}

	public void setNewLevel(boolean isNewLevel) {
		this.mIsNewLevel = isNewLevel;
	}

	/**
	 * Snapshots the game score so it survives the next reset, which zeroes mCurrentScore.
	 */
	public void setRecievedScore() {
		mRecievedScore = getCurrentScore();
	}
	
	public int getRecievedScore() {
		return mRecievedScore;
	}
	
	public void resetRecievedScore() {
		mRecievedScore = 0;
	}
	
	/**
	 * Read from preferences on each call; false until setGooglePlusNameSaved stores true.
	 */
	public boolean isGooglePlusNameSaved(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_GOOGLE_PLUS_NAME_SAVED, false);
	}

	public void setGooglePlusNameSaved(boolean isGooglePlusNameSaved, Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putBoolean(IS_GOOGLE_PLUS_NAME_SAVED, isGooglePlusNameSaved).commit();

	}
	
	/**
	 * Compares the current level (index1) with the level the total would reach with the game score
	 * added (index2), and records each bonus that grows as a localized name plus amount. For
	 * example, if index1's time bonus were 3 and index2's were 6, the entry would record 3. It
	 * must run before increaseTotalScore, or index1 already includes the game score.
	 */
	public void checkNewBonuses(Activity activity) {
		int index1 = getCurrentLevelIndex();
		int index2 = getLevelIndexWithScore(getCurrentScore());
		// When the projected level has no correct-answer bonus, the largest such bonus among the
		// levels skipped over (index1 + 1 to index2) is reported; if no level was crossed the loop
		// does not run and nothing is added.
		if (mLevels[index2].getCorrectAnswerBonus() <= 0) {
			int max = 0;
			for (int i = index1 + 1; i <= index2; i++) {
				if (max < mLevels[i].getCorrectAnswerBonus()) {
					max = mLevels[i].getCorrectAnswerBonus();
				}
			}
			if (max > 0) {
				setNewBonusName(activity.getString(R.string.correct_answer_bonus_name_first), max);
			}
		} else {
			setNewBonusName(activity.getString(R.string.correct_answer_bonus_name_first), mLevels[index2].getCorrectAnswerBonus());
		}
		
		if (mLevels[index2].getTimeBonus() > mLevels[index1].getTimeBonus()) {
			setNewBonusName(activity.getString(R.string.time_bonus_first), (int) (mLevels[index2].getTimeBonus() - mLevels[index1].getTimeBonus()));
		}
		if (mLevels[index2].getTimedErrorsBonus() > mLevels[index1].getTimedErrorsBonus()) {
			setNewBonusName(activity.getString(R.string.timed_errors_bonus_first), (mLevels[index2].getTimedErrorsBonus() - mLevels[index1].getTimedErrorsBonus()));
		}
		if (mLevels[index2].getUnlimErrorsBonus() > mLevels[index1].getUnlimErrorsBonus()) {
			setNewBonusName(activity.getString(R.string.unlim_errors_bonus_first), (mLevels[index2].getUnlimErrorsBonus() - mLevels[index1].getUnlimErrorsBonus()));
		}
	}

	/**
	 * Counts distinct bonus names, not amounts, because setNewBonusName overwrites an existing
	 * key.
	 */
	public int getAmountOfNewBonuses() {
		return mNewBonusNames.size();
	}

	/**
	 * TIME and UNLIM have no fixed count and return 0.
	 */
	public int getFormulasAmountForQuantMode(MODE quantGameMode) {
		int  formulasAmountForQuantMode = 0;
		switch (quantGameMode) {
		case QUANT_10:
			formulasAmountForQuantMode = FORMULAS_AMOUNT_FOR_QUANT_MODE_MIN;
			break;
		case QUANT_20:
			formulasAmountForQuantMode = FORMULAS_AMOUNT_FOR_QUANT_MODE_MEDIUM;
			break;
		case QUANT_50:
			formulasAmountForQuantMode = FORMULAS_AMOUNT_FOR_QUANT_MODE_LARGE;
			break;
		default: 
			break;
		}
		return formulasAmountForQuantMode;
	}

	/**
	 * Clears only the last-game time and solved count; the last-game record flags keep their
	 * values.
	 */
	public void resetLastGameData() {
		mLastGameTime = 0.0f;
		mLastGameSolvedFormulas = 0;
	}
	
	public void setLastGameTime(float lastGameTime) {
		mLastGameTime = lastGameTime;
	}

	public float getLastGameTime() {
		return mLastGameTime;
	}

	public void setLastGameSolvedFormulas(int lastGameSolvedFormulas) {
		mLastGameSolvedFormulas = lastGameSolvedFormulas;
	}

	public int getLastGameSolvedFormulas() {
		return mLastGameSolvedFormulas;
	}

	/**
	 * Accumulates within one game; resetLastGameData or setLastGameSolvedFormulas is needed to
	 * start from zero.
	 */
	public void increaseLastGameSolvedFormulas(int formulasToIncrease) {
		mLastGameSolvedFormulas += formulasToIncrease;
	}

	public void setIsLastGameHighScoreTime(boolean isLastGameHighScoreTime) {
		this.mIsLastGameHighScoreTime = isLastGameHighScoreTime;
	}

	public boolean isLastGameHighScoreTime() {
		return mIsLastGameHighScoreTime;
	}

	public void setIsLastGameHighScoreFormulas(boolean isLastGameHighScoreFormulas) {
		this.mIsLastGameHighScoreFormulas = isLastGameHighScoreFormulas;
	}

	public boolean isLastGameHighScoreFormulas() {
		return mIsLastGameHighScoreFormulas;
	}

	/**
	 * HashMap's key set is a live view, so it changes with later setNewBonusName or
	 * resetNewBonusNames calls.
	 */
	public Set<String> getNewBonusNames() {
		return mNewBonusNames.keySet();
	}

	/**
	 * The type must be a key currently in the map; for an absent key get returns null and intValue
	 * throws NullPointerException.
	 */
	public int getNewBonusAmount(String type) {
		return mNewBonusNames.get(type).intValue();
	}

	/**
	 * A second call with the same name replaces the earlier amount instead of adding to it.
	 */
	public void setNewBonusName(String bonusName, int bonusAmount) {
		mNewBonusNames.put(bonusName, bonusAmount);
	}

	/**
	 * Entries persist across games until this is called, so stale bonuses remain if it is skipped.
	 */
	public void resetNewBonusNames() {
		mNewBonusNames.clear();
	}

	/**
	 * Matches the first name against the same string resources checkNewBonuses used as keys, so
	 * both must resolve in the same locale. The two error bonuses share one second part, chosen as
	 * singular or plural by multiAmount, and an unknown name gets an empty string.
	 */
	public String getSecondBonusName(Activity activity, String firstBonusName, boolean multiAmount) {
		String secondBonusName = "";
		if (firstBonusName.equals(activity.getString(R.string.correct_answer_bonus_name_first))) {
			secondBonusName = activity.getString(R.string.correct_answer_bonus_name_second);
		} else if (firstBonusName.equals(activity.getString(R.string.time_bonus_first))) {
			secondBonusName = activity.getString(R.string.time_bonus_second);
		} else if (firstBonusName.equals(activity.getString(R.string.timed_errors_bonus_first)) || 
				firstBonusName.equals(activity.getString(R.string.unlim_errors_bonus_first))) {
			if (multiAmount) {
				secondBonusName = activity.getString(R.string.errors_bonus_second_multi);
			} else {
				secondBonusName = activity.getString(R.string.errors_bonus_second);
			}
		} 
		return secondBonusName;
	}

	public boolean isNeedToLoadingLayout() {
		return mIsNeedToLoadingLayout;
	}

	public void setIsNeedToLoadingLayout(boolean mIsNeddToLoadingLayout) {
		this.mIsNeedToLoadingLayout = mIsNeddToLoadingLayout;
	}

	/**
	 * Entries accumulate until resetIncorrectAnsweredFormulas clears them.
	 */
	public void addIncorrectAnsweredFormula(Formula formula) {
		mIncorrectAnsweredFormulas.add(formula);
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this object's state.
	 */
	public ArrayList<Formula> getIncorrectAnsweredFormulas() {
		return mIncorrectAnsweredFormulas;
	}
	
	public void resetIncorrectAnsweredFormulas() {
		mIncorrectAnsweredFormulas.clear();
	}
}

/*
 * Holds the fixed tuning values for one player level: experience, a time bonus, two error bonuses,
 * a correct-answer bonus, a rank name, a points table and the sizes that index it. Every value is
 * set in the constructor and read back through getters. getPointsForFormula is the only
 * calculation; it picks a points entry from a formula count.
 */
package com.obbevel.mathrush.data;

public class Level {

    private static final String TAG = Level.class.getSimpleName();

    private int mExperience;

    private float mTimeBonus;

    private int mTimedErrorsBonus;

    private int mUnlimErrorsBonus;

    private int mCorrectAnswerBonus;

    private String mRank;

    private int[] mCorrectPointsAnswers;

    private int mAmountFormulasInInterval;
    private float mMaxTimeForUnlimMode;

    public Level(int xp, float timeBonus, int timedErrorsBonus, int unlimErrorsBonus, int correctAnswerBonus, String rank, int[] correctPointsAnswers, float maxTimeForUnlimMode, int amountFormulasInInterval) {
        mExperience = xp;
        mTimeBonus = timeBonus;
        mTimedErrorsBonus = timedErrorsBonus;
        mUnlimErrorsBonus = unlimErrorsBonus;
        mCorrectAnswerBonus = correctAnswerBonus;
        mRank = rank;
        // The array reference is stored as passed, so later changes to the caller's array show up
        // here; it must be non-empty or the lookup below fails.
        mCorrectPointsAnswers = correctPointsAnswers;
        mAmountFormulasInInterval = amountFormulasInInterval;
        mMaxTimeForUnlimMode = maxTimeForUnlimMode;
    }

    // Maps the formula number to an entry of the points table, clamped to its last entry
    public int getPointsForFormula(int amountFormulas) {
        // Example with a 4-entry table and interval 2: formula 3 gives 3*2/4 = 1.5, which rounds
        // to 2, then 1 after the decrement, so entry 1 is used; formula 100 gives 50, then 49,
        // clamped to entry 3. A negative count gives a negative index, so callers pass zero or
        // more.
        float i = (float) amountFormulas * mAmountFormulasInInterval / mCorrectPointsAnswers.length;
        int ind = Math.round(i);
        // Rounded values 0 and 1 both map to entry 0, so the first entry covers one extra step.
        if (ind > 0)
            ind--;
        if (ind >= mCorrectPointsAnswers.length)
            ind = mCorrectPointsAnswers.length - 1;
        return mCorrectPointsAnswers[ind];
    }

    public String getRank() {
        return mRank;
    }

    public int getXP() {
        return mExperience;
    }

    public float getTimeBonus() {
        return mTimeBonus;
    }

    public float getMaxTimeForUnlimMode() {
        return mMaxTimeForUnlimMode;
    }

    public int getCorrectAnswerBonus() {
        return mCorrectAnswerBonus;
    }

    public int getTimedErrorsBonus() {
        return mTimedErrorsBonus;
    }

    public int getUnlimErrorsBonus() {
        return mUnlimErrorsBonus;
    }

}

/*
 * Holds one formula as display text, with its correctness flag, difficulty and sequence number,
 * all set once in the constructor. toString returns the raw text so the object can be shown
 * directly; the text and flag are protected so subclasses can reach them.
 */
package com.obbevel.mathrush.data;

public class Formula {
    private int mNumber;
    protected String mFormula;
    protected boolean mIsCorrect;
    private int mDifficult;

    public Formula(String formula, boolean isCorrect, int difficult, int number) {
        mFormula = formula;
        mIsCorrect = isCorrect;
        mDifficult = difficult;
        mNumber = number;
    }

    public boolean isCorrect() {
        return mIsCorrect;
    }

    @Override
    public String toString() {
        return mFormula;
    }

    public int getNumber() {
        return mNumber;
    }
}

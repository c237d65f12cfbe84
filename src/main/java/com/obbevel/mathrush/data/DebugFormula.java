/*
 * Formula subclass that also carries the FormulaGenerator.InnerFormula it was built from and
 * exposes it through a getter. The text, correctness, difficulty and number go unchanged to the
 * Formula constructor.
 */
package com.obbevel.mathrush.data;

import com.obbevel.mathrush.util.FormulaGenerator;

public class DebugFormula extends Formula {
    private FormulaGenerator.InnerFormula mInnerFormula;

    public DebugFormula(String formula, boolean isCorrect, int difficult, int number, FormulaGenerator.InnerFormula innerFormula) {
        super(formula, isCorrect, difficult, number);
        mInnerFormula = innerFormula;
    }

    public FormulaGenerator.InnerFormula getInnerFormula() {
        return mInnerFormula;
    }
}

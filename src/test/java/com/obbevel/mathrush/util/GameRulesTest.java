/*
 * Checks the game's rules against its utility classes: each generated formula is re-evaluated by a
 * private evaluator and compared with its correctness flag and spread, DifficultCalculator's
 * levels are followed over 120 calls, and Level's points, TextUtil's plural markup and
 * TimeStuffUtil's time formats are checked on fixed examples. The evaluator splits on single
 * spaces, so it relies on formula text having exactly one space between tokens.
 * DifficultCalculator keeps a count between calls, which the difficulty test resets first so that
 * earlier calls do not shift its bands.
 */
package com.obbevel.mathrush.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obbevel.mathrush.data.DebugFormula;
import com.obbevel.mathrush.data.Level;
import com.obbevel.mathrush.managers.GameDataManager.MODE;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rules a game rests on: formulas and their truth, difficulty by formula number, points by
 * formula number, the plural markup of the texts and the time formats.
 */
public class GameRulesTest {

	/** Evaluates "a op b ... = c" by the usual precedence, equal signs left to right. */
	private static long evaluate(String expression) {
		// The two lists stay aligned: sign i joins value i and value i + 1.
		List<Long> values = new ArrayList<Long>();
		List<String> signs = new ArrayList<String>();
		for (String token : expression.split(" ")) {
			if (token.length() == 1 && "+-*:^".contains(token)) {
				signs.add(token);
			} else {
				// an operand led by the generator's root marker stands for its square root
				String digits = token.replaceAll("^\\D+", "");
				// The square root is truncated to a whole number, so a root operand of 17 counts
				// as 4.
				boolean root = !digits.equals(token);
				long value = Long.parseLong(digits);
				values.add(root ? (long) Math.sqrt(value) : value);
			}
		}
		// There are three passes, each left to right: powers, then * and : together, then + and -
		// together. For "2 + 3 * 4", the second pass turns [2, 3, 4] into [2, 12] and the third
		// gives 14, while "8 - 2 - 1" gives 5.
		for (String level : new String[] { "^", "*:", "+-" }) {
			// After a merge, i is not advanced, because removing sign i shifts the next sign into
			// slot i.
			for (int i = 0; i < signs.size();) {
				String sign = signs.get(i);
				if (!level.contains(sign)) {
					i++;
					continue;
				}
				long p = values.get(i), q = values.remove(i + 1);
				// Division must be exact: a remainder fails the test instead of being truncated.
				assertTrue(!sign.equals(":") || p % q == 0);
				values.set(i, sign.equals("^") ? (long) Math.pow(p, q) : sign.equals("*") ? p * q
						: sign.equals(":") ? p / q : sign.equals("+") ? p + q : p - q);
				signs.remove(i);
			}
		}
		// Every collected sign has been consumed by now, so one value is left; an expression with
		// no signs returns its only operand.
		return values.get(0);
	}

	@Test
	public void eachFormulaIsMarkedCorrectExactlyWhenItsShownAnswerHolds() {
		String previous = null;
		int correct = 0;
		for (int difficult = 1; difficult <= 10; difficult++) {
			for (int n = 0; n < 200; n++) {
				DebugFormula formula = FormulaGenerator.generateFormula(difficult, n);
				String[] sides = formula.toString().split(" = ");
				long shown = Long.parseLong(sides[1]);
				long value = evaluate(sides[0]);
				assertTrue(formula.toString(), shown > 0);
				assertEquals(formula.toString(), formula.isCorrect(), value == shown);
				// a wrong answer lies within the spread of the true one, for every grouping of signs
				assertTrue(formula.toString(), Math.abs(shown - value) <= Math.max(FormulaGenerator.SPREAD_MIN,
						Math.round(value * FormulaGenerator.SPREAD_PERCENT)));
				// Only neighbours are compared, so a repeat further apart would pass; on the first
				// formula, previous is null and the check passes.
				assertNotEquals(previous, formula.toString());
				assertEquals(n, formula.getNumber());
				previous = formula.toString();
				correct += formula.isCorrect() ? 1 : 0;
			}
		}
		// right or wrong with even chance: far from all or none of 2000
		assertTrue(correct > 800 && correct < 1200);
	}

	@Test
	public void difficultyGrowsFromOneToTenOverTheFirstNinetyFormulas() {
		DifficultCalculator.resetNumber();
		for (int call = 1; call <= 120; call++) {
			int difficult = DifficultCalculator.getDifficult();
			// Calls 5 to 89 fall in band call / 5. For example, call 37 is in band 7, which is
			// odd, so difficulty 4 or 5 is allowed, while call 40 is in band 8 and must give 5;
			// the last band, 17, allows 9 or 10.
			int band = call < 5 ? 1 : call >= 90 ? 10 : call / 5;
			if (call < 5 || call >= 90) {
				assertEquals("call " + call, band, difficult);
			} else if (band % 2 == 1) {
				// bands 5-9, 15-19, ... pick one of two neighbouring levels
				assertTrue("call " + call, difficult == band / 2 + 1 || difficult == band / 2 + 2);
			} else {
				assertEquals("call " + call, band / 2 + 1, difficult);
			}
		}
		// After a reset, the sequence starts again from difficulty 1.
		DifficultCalculator.resetNumber();
		assertEquals(1, DifficultCalculator.getDifficult());
	}

	@Test
	public void pointsFollowTheFormulaNumberAndStopAtTheLastEntry() {
		Level level = new Level(0, 0, 0, 0, 0, "", new int[] { 1, 2, 3, 4 }, 5, 2);
		assertEquals(1, level.getPointsForFormula(0));
		assertEquals(1, level.getPointsForFormula(1));
		assertEquals(3, level.getPointsForFormula(5));
		assertEquals(4, level.getPointsForFormula(8));
		// Far past the table, the last entry, 4, still applies.
		assertEquals(4, level.getPointsForFormula(500));
	}

	@Test
	public void pluralMarkupPicksTheFirstMatchingForm() {
		// Forms are tried in the written order, and the empty many{} takes whatever is left. As
		// 21, 23 and 112 show, a number is not matched only as a whole, and teens is listed first
		// so that 11 to 19 are caught before one or few.
		String text = "{{{ teens{11-19} one{1} few{2-4} many{} }}}";
		assertEquals("one", TextUtil.getTextWithCompletion(text, 1));
		assertEquals("teens", TextUtil.getTextWithCompletion(text, 11));
		assertEquals("one", TextUtil.getTextWithCompletion(text, 21));
		assertEquals("few", TextUtil.getTextWithCompletion(text, 23));
		assertEquals("teens", TextUtil.getTextWithCompletion(text, 112));
		assertEquals("many", TextUtil.getTextWithCompletion(text, 5));
		// An open range such as "2-" covers every number from 2 up. A number matching no form
		// gives an empty string, and text without the markup comes back unchanged.
		assertEquals("errors", TextUtil.getTextWithCompletion("{{{ error{1} errors{2-} }}}", 7));
		assertEquals("", TextUtil.getTextWithCompletion("{{{ error{1} }}}", 7));
		assertEquals("plain text", TextUtil.getTextWithCompletion("plain text", 7));
	}

	@Test
	public void timesShowAsSecondsOrMinutesAndSeconds() {
		// The mode sets the decimals: TIME shows one and UNLIM two, and QUANT_20 adds minutes past
		// 60 s, so 75.456 becomes 01:15.46.
		assertEquals("05.5", TimeStuffUtil.getTime(5.5f, MODE.TIME));
		assertEquals("12.35", TimeStuffUtil.getTime(12.345f, MODE.UNLIM));
		assertEquals("01:15.46", TimeStuffUtil.getTime(75.456f, MODE.QUANT_20));
		// The long overload takes milliseconds, so 90500 is 90.5 s.
		assertEquals("01:30.5", TimeStuffUtil.getTime(90500L, false));
		// With false, minutes run past 60 (3725 s gives 62:05.0); with true, hours are split off.
		// The one-argument form shows hours only when there are any.
		assertEquals("62:05.0", TimeStuffUtil.getTime(3725f, false));
		assertEquals("01:02:05.0", TimeStuffUtil.getTime(3725f, true));
		assertEquals("01:02:05.0", TimeStuffUtil.getTime(3725f));
		assertEquals("01:05.0", TimeStuffUtil.getTime(65f));
	}
}

/*
 * Checks GameDataManager's level arithmetic by writing a total score into the default preferences
 * and having the shared manager reload from them. Each test then reads the level label, the
 * percent towards the next level, the bonuses a game adds and the score of one answer.
 */
package com.obbevel.mathrush.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obbevel.mathrush.ui.GameDriver;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The level rules a game over rests on: XP thresholds, progress, new bonuses and the level's answer bonus. */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {

	private final Activity mActivity = Robolectric.buildActivity(Activity.class).get();

	private final GameDataManager mData = GameDataManager.getInstance();

	/**
	 * Both reloads run after the write, so the manager measures the new total and not what an
	 * earlier case in the loop left behind.
	 */
	private void restoreTotalScore(int pTotalScore) {
		GameDriver.prefs().edit().putInt("TOTAL_SCORE", pTotalScore).commit();
		mData.populateLevels(mActivity);
		mData.restoreData(mActivity);
	}

	@Test
	public void levelsTakeCumulativeXpAndAThresholdStillCountsAsTheLowerLevel() {
		// Each row is total XP, expected level label and expected percent: 150 XP is still level 1
		// at 99 %, 151 opens level 2 at 0 %, 300 is halfway through level 2 (50 %) and 450 its
		// last point (99 %).
		int[][] cases = { { 0, 1, 0 }, { 150, 1, 99 }, { 151, 2, 0 }, { 300, 2, 50 }, { 450, 2, 99 }, { 1051, 4, 0 },
				{ 10804592, 20, 99 } };
		for (int[] c : cases) {
			restoreTotalScore(c[0]);
			assertEquals("XP " + c[0], c[1] + "", mData.getCurrentLevelIndexForView());
			assertEquals("XP " + c[0], c[2], mData.getPercentToNextLevel());
		}
		// One XP past the last row leaves the table, so the label turns to MAX and the percent
		// stays at 100.
		restoreTotalScore(10804593);
		assertEquals("MAX", mData.getCurrentLevelIndexForView());
		assertEquals(100, mData.getPercentToNextLevel());
	}

	@Test
	public void aJumpOverLevelsReportsItsBonusesAndTheAnswerBonusCountsBeforeTheCombo() {
		// from level 3 to level 5, past level 4's answer bonus
		restoreTotalScore(1000);
		mData.reset();
		mData.increaseCurrentScore(1200);
		mData.checkIsNewStatus();
		assertTrue(mData.isNewStatus());
		mData.checkNewBonuses(mActivity);
		// A TreeMap sorts the bonus names, so the string compared below does not depend on the
		// order getNewBonusNames returns them in.
		Map<String, Integer> bonuses = new TreeMap<String, Integer>();
		for (String name : mData.getNewBonusNames()) {
			bonuses.put(name, mData.getNewBonusAmount(name));
		}
		assertEquals("{Classic time:=3, Per answer:=5}", bonuses.toString());

		// at level 4 each right answer gets 5 points more, then the combo multiplies
		restoreTotalScore(1051);
		mData.reset();
		// The expected 30 is (10 + 5) × 2: the 10 points plus level 4's answer bonus of 5, then
		// multiplied by the combo that these two calls leave.
		mData.increaseCombo();
		mData.increaseCombo();
		mData.increaseCurrentScore(10);
		assertEquals(30, mData.getCurrentScore());
	}
}

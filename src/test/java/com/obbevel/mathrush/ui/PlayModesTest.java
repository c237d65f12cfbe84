package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.obbevel.mathrush.data.Formula;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.GameDataManager.MODE;
import com.obbevel.mathrush.ui.widgets.ComboWidget;
import com.obbevel.mathrush.ui.widgets.FormulaView;
import com.obbevel.mathrush.ui.widgets.GameWidget;

import java.util.Arrays;

import org.andengine.entity.Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A game starts on the first tap, takes answers, and ends by the rules of its mode. */
@RunWith(RobolectricTestRunner.class)
public class PlayModesTest {

	private final GameDataManager mData = GameDataManager.getInstance();

	/** Launches with the given total XP, picks the mode at the slider stop x, and taps Play. */
	private static GameDriver play(int pTotalScore, float pModeX) {
		GameDriver.prefs().edit().putInt("TOTAL_SCORE", pTotalScore).commit();
		GameDriver game = GameDriver.launch();
		game.tap(pModeX, 293);
		game.tap(300, 181);
		return game;
	}

	/** The clock of the stats bar, in seconds. */
	private static float clock(GameDriver pGame) {
		for (String text : pGame.texts()) {
			if (text.matches("(\\d\\d:)?\\d\\d\\.\\d+")) {
				String[] parts = text.split(":");
				return parts.length == 1 ? Float.parseFloat(text) : 60 * Integer.parseInt(parts[0]) + Float.parseFloat(parts[1]);
			}
		}
		throw new AssertionError(pGame.texts());
	}

	@Test
	public void theFirstTapHidesTapToStartStartsTheClockAndEnablesTheAnswers() {
		GameDriver game = play(0, 210);
		game.idle(2);
		assertTrue(game.texts().contains("Tap anywhere to start"));
		assertEquals(30, clock(game), 0);

		// the first tap, even on Yes or No, only starts the game
		game.answer(true);
		assertFalse(game.texts().contains("Tap anywhere to start"));
		assertEquals(0, mData.getCurrentScore());
		game.idle(1);
		assertEquals(28.8, clock(game), 0.05);
		game.answer(true);
		assertEquals(5, mData.getCurrentScore());
	}

	@Test
	public void anAnswerMarksItsFormulaScoresOrCountsAMistakeAndWaitsForTheScroll() {
		// level 3 allows one mistake in TIME
		GameDriver game = play(451, 210);
		game.tap(300, 400);
		GameWidget widget = GameDriver.find(game.dialog(), GameWidget.class);
		Formula right = widget.getCurrentFormula();
		game.answer(true);
		Formula wrong = widget.getCurrentFormula();
		game.answer(false);
		assertEquals(5, mData.getCurrentScore());
		assertEquals(Arrays.asList(wrong), mData.getIncorrectAnsweredFormulas());
		assertTrue(game.texts().contains("1/1"));
		for (int i = 0; i < widget.getChildCount(); i++) {
			FormulaView view = (FormulaView) widget.getChildByIndex(i);
			// the views that stay through a swap are not disposed
			assertFalse(view.isDisposed());
			if (view.getFormula() == right || view.getFormula() == wrong) {
				assertTrue(view.getChildByIndex(1).isVisible());
				assertEquals(view.getFormula() == right, view.isCorrect());
			}
		}

		// a second tap while the column scrolls is not taken
		Formula next = widget.getCurrentFormula();
		Entity yes = game.entity("mYesButton");
		for (int i = 0; i < 2; i++) {
			game.touch(MotionEvent.ACTION_DOWN, yes.getX(), yes.getY());
			game.touch(MotionEvent.ACTION_UP, yes.getX(), yes.getY());
		}
		game.idle(0.5);
		assertEquals(next.getNumber() + 1, widget.getCurrentFormula().getNumber());
	}

	@Test
	public void timeModeCountsDownFromThirtySecondsPlusTheBonusAndEndsAtZero() {
		GameDriver game = play(451, 210);
		game.idle(1);
		assertEquals(33, clock(game), 0);
		game.tap(300, 400);
		game.answer(true);
		game.answer(false);
		game.idle(30);
		assertEquals("GameProcessDialog", game.dialog().toString());
		assertEquals(1.6, clock(game), 0.05);
		game.idle(4);
		assertEquals("ResultDialog", game.dialog().toString());
		assertEquals(5, mData.getHighScore(MODE.TIME));
	}

	@Test
	public void quantityModeCountsUpAndEndsAfterTenRightAnswersWithTheBestTime() {
		GameDriver game = play(0, 302);
		game.tap(300, 400);
		assertEquals(1, clock(game), 0.05);
		for (int i = 0; i < 9; i++) {
			game.answer(true);
		}
		assertEquals("GameProcessDialog", game.dialog().toString());
		assertTrue(game.texts().contains("Left:1/10"));
		game.answer(true);
		game.idle(2);
		assertEquals("ResultDialog", game.dialog().toString());
		assertEquals(2.8, mData.getHighScoreTime(MODE.QUANT_10), 0.05);
		assertTrue(game.texts().contains("New best time: "));
	}

	@Test
	public void unlimitedModeGivesFiveSecondsForEachAnswer() {
		GameDriver game = play(0, 394);
		game.tap(300, 400);
		game.answer(true);
		game.idle(4);
		assertEquals(0.8, clock(game), 0.05);
		game.answer(true);
		assertEquals(4.8, clock(game), 0.05);
		assertTrue(game.texts().contains("Solved:2"));
		game.idle(6);
		assertEquals("ResultDialog", game.dialog().toString());
		assertEquals(2, mData.getHighScore(MODE.UNLIM));
	}

	@Test
	public void quickRightAnswersRaiseTheComboThatDrainsAndAWrongOneClears() {
		GameDriver game = play(451, 210);
		game.tap(300, 400);
		ComboWidget combo = GameDriver.find(game.dialog(), ComboWidget.class);
		for (int i = 1; i <= 5; i++) {
			game.answer(true);
			assertEquals(i, mData.getCombo());
		}
		// points 5 each, times the combo 1 to 5
		assertEquals(75, mData.getCurrentScore());
		// the bar drains a segment a second
		game.idle(1.5);
		assertEquals(4, mData.getCombo());
		assertEquals(3.5, combo.getState(), 0.05);
		game.answer(false);
		assertEquals(0, mData.getCombo());
		assertEquals(0, combo.getState(), 0);
	}

	@Test
	public void aSlowRightAnswerOnlyFillsTheTopSegmentOfAFullCombo() {
		GameDriver game = play(451, 210);
		game.tap(300, 400);
		ComboWidget combo = GameDriver.find(game.dialog(), ComboWidget.class);
		for (int i = 1; i <= 5; i++) {
			game.answer(true);
		}
		// just over the second's limit: the refill would overflow the top segment, which has no next
		game.idle(0.85);
		game.answer(true);
		assertEquals(5, mData.getCombo());
		// full at the answer, then drained for the answer's 0.2 s
		assertEquals(4.8, combo.getState(), 0.05);
	}
}

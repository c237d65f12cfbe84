/*
 * Plays whole TIME games through GameDriver and checks what follows the ending wrong answer. It
 * checks the statistics and Play games counters written to the manager and the default
 * preferences. It also checks which dialog comes next, chosen by the number of games played and
 * whether the game was rated. The dialogs after game over are followed in turn: Share, RateUs,
 * Result, LevelUp with its animated bar, and EndGame with Play again and Menu. Preferences seeded
 * before launch set the starting XP, game count and player name.
 */
package com.obbevel.mathrush.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.obbevel.mathrush.data.Formula;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.GameDataManager.MODE;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.ui.dialogs.LevelUpDialog;
import com.obbevel.mathrush.ui.widgets.GameWidget;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game over records the game, then Result, the interstitial, LevelUp and EndGame follow. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

	/**
	 * The shared manager instance that the game writes into, so the assertions read the numbers
	 * the game recorded.
	 */
	private final GameDataManager mData = GameDataManager.getInstance();

	/** Taps to start, answers rightly pRight times, then wrongly, and waits for the next dialog. */
	private static void playTo(GameDriver pGame, int pRight) {
		// The first tap only starts the round, and the ending wrong answer counts too, so the
		// formulas answered are pRight + 1.
		pGame.tap(300, 400);
		for (int i = 0; i < pRight; i++) {
			pGame.answer(true);
		}
		pGame.answer(false);
		// Two seconds let the dialog after game over slide in before the caller checks it.
		pGame.idle(2);
	}

	private static void done(GameDriver pGame) {
		pGame.tap("mDoneButton");
		pGame.idle(2);
	}

	/**
	 * Walks the whole subtree depth first and, unlike GameDriver.texts, takes invisible children
	 * too.
	 */
	private static void collect(Entity pEntity, List<ITextureRegion> pRegions) {
		if (pEntity instanceof Sprite) {
			pRegions.add(((Sprite) pEntity).getTextureRegion());
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			collect((Entity) pEntity.getChildByIndex(i), pRegions);
		}
	}

	@Test
	public void gameOverRecordsTheGameAndTheTwentySecondOpensShare() {
		// 21 played games become 22 with this one, the count this test expects to open Share.
		GameDriver.prefs().edit().putInt("PLAYED_GAMES", 21).commit();
		GameDriver game = GameDriver.launch();
		game.tap(300, 181);
		// at level 1 the first mistake ends a TIME game; points 5, 5 and 5 times the combo 1, 2, 3
		playTo(game, 3);
		assertEquals("ShareDialog", game.dialog().toString());
		assertEquals(22, GameDriver.prefs().getInt("PLAYED_GAMES", 0));
		// Four formulas were answered, three right and one wrong; 5 × 1 + 5 × 2 + 5 × 3 = 30
		// points make the high score and both totals.
		assertEquals(4, mData.getSolvedFormulasAmount(MODE.TIME));
		assertEquals(3, mData.getCorrectSolvedFormulasAmount(MODE.TIME));
		assertEquals(30, mData.getHighScore(MODE.TIME));
		assertEquals(30, mData.getTotalScore());
		assertEquals(30, mData.getTimeTotalScore());
		assertEquals(1600, mData.getTimeSpent(MODE.TIME), 20);
		assertEquals("1", mData.getCurrentLevelIndexForView());
		// queued for Play games while signed out
		assertTrue(GameDriver.prefs().getBoolean("FIRST_GAME_ACHIEVEMENT", false));
		assertEquals(3, GameDriver.prefs().getInt("FORMULAS_ACHIEVEMENT_AMOUNT", 0));
		assertEquals(1, GameDriver.prefs().getInt("GAMES_ACHIEVEMENT_AMOUNT", 0));
	}

	@Test
	public void theTwelfthGameOpensRateUs() {
		// Eleven games become twelve, and with IS_GAME_RATED unset the twelfth opens RateUs.
		GameDriver.prefs().edit().putInt("PLAYED_GAMES", 11).commit();
		GameDriver game = GameDriver.launch();
		game.tap(300, 181);
		playTo(game, 0);
		assertEquals("RateUsDialog", game.dialog().toString());
	}

	@Test
	public void resultGivesTheVerdictAndTheWrongFormulasAndDoneLeadsToEndGame() {
		// the twelfth game of a rated game goes on to Result
		GameDriver.prefs().edit().putInt("PLAYED_GAMES", 11).putBoolean("IS_GAME_RATED", true).commit();
		GameDriver game = GameDriver.launch();
		game.tap(302, 293);
		game.tap(300, 181);
		game.tap(300, 400);
		game.answer(true);
		// The formula is taken before the wrong answer, while it is still the widget's current
		// one, because Result has to list it.
		Formula wrong = GameDriver.find(game.dialog(), GameWidget.class).getCurrentFormula();
		game.answer(false);
		game.idle(2);
		assertEquals("ResultDialog", game.dialog().toString());
		List<String> texts = game.texts();
		assertTrue(texts.toString(), texts.containsAll(List.of("You have solved", "only ", "1", " out of ", "10", " formulas.",
				"You made 1 error", wrong.toString())));
		List<ITextureRegion> regions = new ArrayList<ITextureRegion>();
		collect(game.dialog(), regions);
		ResourceManager resources = ResourceManager.getInstance();
		// Result marks the wrong formula with the button that was pressed: the No region for a
		// correct formula, the Yes region for an incorrect one, and never the other.
		assertTrue(regions.contains(wrong.isCorrect() ? resources.getErrorNoRegion() : resources.getErrorYesRegion()));
		assertFalse(regions.contains(wrong.isCorrect() ? resources.getErrorYesRegion() : resources.getErrorNoRegion()));

		done(game);
		assertEquals("EndGameDialog", game.dialog().toString());
	}

	@Test
	public void levelUpFillsTheBarFromTheOldLevelToTheNewAndListsTheNewBonuses() {
		// 99 XP and this game's 500 points end 1 XP short of 25 % of level 3: a tick of the bar's
		// 200-tick timer too many would show 25 %
		GameDriver.prefs().edit().putInt("TOTAL_SCORE", 99).commit();
		GameDriver game = GameDriver.launch();
		game.tap(300, 181);
		// Twelve right answers and the ending mistake earn 500 points, so the total becomes 99 +
		// 500 = 599 XP.
		playTo(game, 12);
		assertEquals(500, mData.getRecievedScore());
		Entity done = game.entity("mDoneButton");
		// Done is pressed with raw touches and a 20 ms idle instead of tap, whose full second of
		// idling would let the bar finish filling.
		game.touch(MotionEvent.ACTION_DOWN, done.getX(), done.getY());
		game.touch(MotionEvent.ACTION_UP, done.getX(), done.getY());
		game.idle(0.02);
		Entity container = (Entity) GameDriver.find(game.scene("mScene"), LevelUpDialog.class).getChildByIndex(0);
		// The fill is reached by child index, so this lookup depends on the order in which LevelUp
		// adds its children.
		Entity fill = (Entity) ((Entity) container.getChildByIndex(2)).getChildByIndex(1);
		// 99 of the 150 XP of level 1
		assertEquals(0.66, fill.getScaleX(), 0.03);
		game.idle(4);
		// After four seconds the bar rests at 0.24, just under the 25 % of level 3 that 599 XP
		// stays 1 short of.
		assertEquals(0.24, fill.getScaleX(), 1e-6);
		assertEquals("[You are level , You are level , 3, 3,  now,  now, ., ., XP progress, XP progress, 3, 3, 4, 4, "
				+ "New bonus!, New bonus!, Classic: +1 mistake\nClassic time: +3 s, Classic: +1 mistake\nClassic time: +3 s]",
				game.texts().toString());

		game.tap("mDoneButton");
		game.idle(1);
		assertEquals("EndGameDialog", game.dialog().toString());
	}

	@Test
	public void endGameGreetsThePlayerAndPlaysAgainOrReturnsToTheMenu() {
		GameDriver.prefs().edit().putString("PLAYER_NAME", "Jane").commit();
		GameDriver game = GameDriver.launch();
		game.tap(300, 181);
		playTo(game, 1);
		done(game);
		assertEquals("EndGameDialog", game.dialog().toString());
		String texts = game.texts().toString();
		// One right answer of two formulas gives the 50 % efficiency, and the seeded Jane is
		// greeted.
		assertTrue(texts, texts.contains("Hi, , Hi, , Jane, Jane, !, !, Your, Your,  current,  current,  rank: ,  rank: , "
				+ "Beginner, Beginner, ., ., Classic mode, Classic mode,  stats,  stats, You correctly, You correctly,  solved, "
				+ " solved, 1, 1,  formula,  formula,  out of ,  out of , 2, 2, Your efficiency: , Your efficiency: , 50%, 50%"));

		game.tap("mPlayAgainButton");
		assertEquals("GameProcessDialog", game.dialog().toString());
		// the stripe under the formulas is kept for the new game, not disposed
		assertFalse(game.entity("mStripe").isDisposed());
		// The new round waits for a tap again and shows its start hint.
		assertTrue(game.texts().contains("Tap anywhere to start"));
		// A second lost game returns to EndGame, whose Menu leads back to Start.
		playTo(game, 0);
		done(game);
		game.tap("mMenuButton");
		game.idle(1);
		assertEquals("StartDialog", game.dialog().toString());
	}
}

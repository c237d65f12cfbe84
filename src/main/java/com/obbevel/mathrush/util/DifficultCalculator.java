/*
 * Hands out a difficulty level from 1 to 10 that rises with the number of calls, using one static
 * counter for the whole process. Each call counts itself first and then looks up its block of five
 * calls. Even blocks give one fixed level, and odd blocks pick at random between that level and
 * the next, so the level climbs by one every ten calls. It stays at 10 from the ninetieth call on,
 * and resetNumber starts the climb again from the first block.
 */
package com.obbevel.mathrush.util;

import java.util.Random;

public class DifficultCalculator {

	/**
	 * Number of calls since start or the last reset; getNumber reads it.
	 */
	private static int number = 0;
	private static final int increment = 5;

	/**
	 * Difficult from 1 to 10, growing with the number of calls
	 * 
	 * @return the difficulty for the next task
	 */
	public static int getDifficult() {
		// The default of 2 is kept only for calls 10 to 14.
		int result = 2;
		// The counter goes up before the check, so calls 1 to 4 give 1 and the fifth call already
		// falls in the next block.
		number++;
		if (number >= 0 && number < increment) {
			result = 1;
		} else if (number >= increment && number < increment * 2) {
			// A new Random is made on each call, and nextBoolean gives each of the two levels even
			// odds.
			Random random = new Random();
			result = random.nextBoolean() ? 1 : 2;
		} else if (number >= increment * 2
				&& number < increment * 3) {
			// keeps the default difficulty
		} else if (number >= increment * 3
				&& number < increment * 4) {
			Random random = new Random();
			result = random.nextBoolean() ? 2 : 3;
		} else if (number >= increment * 4
				&& number < increment * 5) {
			result = 3;
		} else if (number >= increment * 5
				&& number < increment * 6) {
			Random random = new Random();
			result = random.nextBoolean() ? 3 : 4;
		} else if (number >= increment * 6
				&& number < increment * 7) {
			result = 4;
		} else if (number >= increment * 7
				&& number < increment * 8) {
			Random random = new Random();
			result = random.nextBoolean() ? 4 : 5;
		} else if (number >= increment * 8
				&& number < increment * 9) {
			result = 5;
		} else if (number >= increment * 9
				&& number < increment * 10) {
			Random random = new Random();
			result = random.nextBoolean() ? 5 : 6;
		} else if (number >= increment * 10
				&& number < increment * 11) {
			result = 6;
		} else if (number >= increment * 11
				&& number < increment * 12) {
			Random random = new Random();
			result = random.nextBoolean() ? 6 : 7;
		} else if (number >= increment * 12
				&& number < increment * 13) {
			result = 7;
		} else if (number >= increment * 13
				&& number < increment * 14) {
			Random random = new Random();
			result = random.nextBoolean() ? 7 : 8;
		} else if (number >= increment * 14
				&& number < increment * 15) {
			result = 8;
		} else if (number >= increment * 15
				&& number < increment * 16) {
			Random random = new Random();
			result = random.nextBoolean() ? 8 : 9;
		} else if (number >= increment * 16
				&& number < increment * 17) {
			result = 9;
		} else if (number >= increment * 17
				&& number < increment * 18) {
			Random random = new Random();
			result = random.nextBoolean() ? 9 : 10;
		} else if (number >= increment * 18
				&& number < increment * 19) {
			// Calls 90 to 94 and every later call both give the top level.
			result = 10;
		} else {
			result = 10;
		}

		return result;
	}

	public static int getNumber() {
		return number;
	}

	public static void resetNumber() {
		// After a reset, the next call sees 1 again and returns level 1.
		number = 0;
	}

}

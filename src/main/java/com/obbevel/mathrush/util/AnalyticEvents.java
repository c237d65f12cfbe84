/*
 * Sends Google Analytics hits through the activity's EasyTracker instance. Each event helper fills
 * MapBuilder.createEvent with a category, an action, a label and an optional Long value. Game
 * start and game over go under the data category, button presses go under the UI category, and
 * trackView sends a screen view instead of an event.
 */
package com.obbevel.mathrush.util;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AnalyticEvents {

	/**
	 * Category and action pairs: UI_ACTION goes with BUTTON_PRESSED, and DATA_ACTION goes with
	 * GAME_STARTED or GAME_OVER.
	 */
	public static final String UI_ACTION = "ui_action";
	public static final String BUTTON_PRESSED = "button_press";
	
	public static final String DATA_ACTION = "data_action";
	public static final String GAME_STARTED = "game_started";	
	public static final String GAME_OVER = "game_over";
	
	public static final String SHARE_BUTTON = "share";
	
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public static void trackEvent(Activity context, String category,
			String action, String label, Long value) {
		// The category, action, label and value are passed through unchanged, so callers choose
		// any combination.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder.createEvent(category, action, label,
				value).build());
	}
	
	public static void trackGameStarted(Activity context,
			String gameModeInfo) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
				.createEvent(DATA_ACTION, GAME_STARTED, gameModeInfo, null)
				.build());
	}
	
	public static void trackGameOver(Activity context, String gameModeInfo,
			Long formulaCount) {
		// The number of formulas goes into the event's numeric value, and the game mode text goes
		// into its label.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
				.createEvent(DATA_ACTION, GAME_OVER, gameModeInfo, formulaCount)
				.build());
	}

	public static void trackButtonPress(Activity context, String buttonName) {
		// Same event with no numeric value.
		AnalyticEvents.trackButtonPress(context, buttonName, null);
	}

	public static void trackButtonPress(Activity context, String buttonName,
			Long value) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
				.createEvent(UI_ACTION, BUTTON_PRESSED, buttonName, value)
				.build());
	}

	public static void trackView(Activity context, String viewName) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		// "&cd" is the screen name field. Set on the tracker, it also stays in place for later
		// hits, and then an app view hit is sent.
		easyTracker.set("&cd", viewName);
		easyTracker.send(MapBuilder.createAppView().build());
	}	

}

/*
 * Keeps one shared stack of dialogs for an AndEngine game and moves between them with animations.
 * The build methods each create one dialog, attach it to a scene and store the activity.
 * showDialog looks up a stored dialog by DialogType, hides the current top, pops a requested
 * number of entries and pushes the new dialog; closeCurrentDialog pops the top and shows the one
 * beneath. Stack edits happen on the calling thread, while touch-area unregistering and the
 * showing of a pushed dialog are posted through runOnUpdateThread. The build methods must run
 * before anything that reaches runOnUpdateThread, because they are what sets mActivity.
 */
package com.obbevel.mathrush.managers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.DialogType;
import com.obbevel.mathrush.managers.AnimationManager.ANIMATION_TYPE;
import com.obbevel.mathrush.managers.GameDataManager.MODE;
import com.obbevel.mathrush.ui.dialogs.AccountDialog;
import com.obbevel.mathrush.ui.dialogs.ConfirmMenuDialog;
import com.obbevel.mathrush.ui.dialogs.ConfirmResetDialog;
import com.obbevel.mathrush.ui.dialogs.Dialog;
import com.obbevel.mathrush.ui.dialogs.EndGameDialog;
import com.obbevel.mathrush.ui.dialogs.GameProcessDialog;
import com.obbevel.mathrush.ui.dialogs.HelpDialog;
import com.obbevel.mathrush.ui.dialogs.LevelUpDialog;
import com.obbevel.mathrush.ui.dialogs.PauseDialog;
import com.obbevel.mathrush.ui.dialogs.RateUsDialog;
import com.obbevel.mathrush.ui.dialogs.ResultDialog;
import com.obbevel.mathrush.ui.dialogs.SettingsDialog;
import com.obbevel.mathrush.ui.dialogs.ShareDialog;
import com.obbevel.mathrush.ui.dialogs.StartDialog;

import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

public class DialogManager {
	private static final String TAG = DialogManager.class.getSimpleName();
	/**
	 * Created lazily by getInstance and replaced outright by reset.
	 */
	private static DialogManager INSTANCE = null;
	private BaseGameActivity mActivity = null;
	
	/**
	 * Ordered bottom to top: index 0 is the first dialog shown and the last element is the current
	 * one that receives back-key, resume and visibility calls.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();
	
	/**
	 * Each field stays null until its build method runs; showing a type whose field is still null
	 * pushes nothing.
	 */
	private AccountDialog mAccountDialog = null;
	private EndGameDialog mEndGameDialog = null;
	private GameProcessDialog mGameProcessDialog = null;
	private HelpDialog mHelpDialog = null;
	private PauseDialog mPauseDialog = null;
	private RateUsDialog mRateUsDialog = null;
	private SettingsDialog mSettingsDialog = null;
	private ShareDialog mShareDialog = null;
	private StartDialog mStartScreenDialog = null;
	private ConfirmMenuDialog mConfirmMenuDialog = null;
	private ConfirmResetDialog mConfirmRestartDialog = null;
	private ResultDialog mResultDialog = null;
	private LevelUpDialog mLevelUpDialog = null;
	
	
	private DialogManager() {
		
	}
	
	public static DialogManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DialogManager();
		}
		return INSTANCE;
	}
	
	/**
	 * Drops every stored dialog reference and the whole stack, so all needed dialogs must be built
	 * again on the new instance before showing them.
	 */
	public static void reset() {
		INSTANCE = new DialogManager();
	}
	
	/**
	 * The only build method that also passes the Engine to its dialog; calling a build method
	 * again overwrites the stored reference for that type.
	 */
	public void buildGameDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity, Engine pEngine) {
		mActivity = pActivity;
		mGameProcessDialog = new GameProcessDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity, pEngine);
		pScene.attachChild(mGameProcessDialog);
	}
	
	public void buildStartDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mStartScreenDialog = new StartDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mStartScreenDialog);
	}
	
	public void buildAccountDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mAccountDialog = new AccountDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mAccountDialog);
	}
	
	public void buildEndGameDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mEndGameDialog = new EndGameDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mEndGameDialog);
	}
	
	public void buildSettingsDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mSettingsDialog = new SettingsDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mSettingsDialog);
	}
	
	public void buildHelpDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mHelpDialog = new HelpDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mHelpDialog);
	}
	
	public void buildPauseDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mPauseDialog = new PauseDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mPauseDialog);
	}
	
	public void buildConfirmRestartDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mConfirmRestartDialog = new ConfirmResetDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mConfirmRestartDialog);
	}
	
	public void buildConfirmMenuDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mConfirmMenuDialog = new ConfirmMenuDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mConfirmMenuDialog);
	}
	
	public void buildRateUsDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mRateUsDialog = new RateUsDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mRateUsDialog);
	}
	
	public void buildShareDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mShareDialog = new ShareDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mShareDialog);
	}
	
	public void buildResultDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mResultDialog = new ResultDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mResultDialog);
	}
	
	public void buildLevelUpDialog(float pX, float pY, float pCamWidth, float pCamHeight, Scene pScene, BaseGameActivity pActivity) {
		mActivity = pActivity;
		mLevelUpDialog = new LevelUpDialog(pX, pY, pCamWidth, pCamHeight, pScene, pActivity);
		pScene.attachChild(mLevelUpDialog);
	}
	
	/**
	 * Pops num entries from the top, all or nothing: num of zero or less, or more than the stack
	 * holds, removes nothing. Example: with 3 entries and num 2, limit is 1, so indices 2 and 1 go
	 * and index 0 stays. Popped dialogs are not hidden here, only their touch areas unregistered
	 * later on the update thread.
	 */
	private void removeDialogs(int num) {
		if (num <= 0 || mDialogs.size() < num) {
			return;
		}
		int limit = mDialogs.size() - num;
		for (int i = mDialogs.size() - 1; i >= limit; i--) {
			final Dialog d = mDialogs.remove(i);
			mActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					d.unregisterTouchAreas();
				}
			});
		}
	}
	
	/**
	 * Example: with stack [Start, Settings], showDialog(Help, 1, dir) hides Settings, pops it and
	 * pushes Help, giving [Start, Help]; with numToRemove 0 the result would be [Start, Settings,
	 * Help].
	 */
	public void showDialog(DialogType type, int numToRemove, ANIMATION_TYPE direction) {
		Log.v(TAG + "STACK", "///////STACK BEFORE SHOW DIALOG/////// TYPE: " + type + " / num toRemove: " + numToRemove);
		for (int i = 0; i < mDialogs.size(); i++) {
			Log.v(TAG + "STACK", i + ": " + mDialogs.get(i).getClass().getSimpleName());
		}
		Log.v(TAG + "STACK", "");
		
		if (numToRemove < 0) numToRemove = 0;
		// The whole request is dropped while an animation runs, after the "before" stack has
		// already been logged.
		if (AnimationManager.getInstance().isAnimationInProcess()) {
			return;
		}
		Dialog d = null;
		switch (type) {
		case Account:
			d = mAccountDialog;
			break;
		case GameProcess:
			d = mGameProcessDialog;
			break;
		case Help:
			d = mHelpDialog;
			break;
		case Pause:
			d = mPauseDialog;
			break;
		case RateUs:
			d = mRateUsDialog;
			break;
		case Settings:
			d = mSettingsDialog;
			break;
		case Share:
			d = mShareDialog;
			break;
		case EndGame:
			d = mEndGameDialog;
			break;
		case Result:
			d = mResultDialog;
			break;
		case ConfirmMenu:
			d = mConfirmMenuDialog;
			break;
		case ConfirmRestart:
			d = mConfirmRestartDialog;
			break;
		case LevelUp:
			d = mLevelUpDialog;
			break;
		case Start:
			d = mStartScreenDialog;
			break;
		default:
			break;
		}

		// Hiding reads the top before removeDialogs runs, so the dialog being replaced is animated
		// out even when it is then popped. If d is null, the top is still hidden and entries still
		// popped, but nothing new is pushed.
		hidePrevDialog(direction);
		removeDialogs(numToRemove);
		addNewDialog(d, direction);
		
		Log.v(TAG + "STACK", "///////STACK AFTER SHOW DIALOG/////// TYPE: " + type + " / num toRemove: " + numToRemove);
		for (int i = 0; i < mDialogs.size(); i++) {
			Log.v(TAG + "STACK", i + ": " + mDialogs.get(i).getClass().getSimpleName());
		}
		Log.v(TAG + "STACK", "");
	}
	
	/**
	 * Ignored during an animation, and with one entry or none it changes nothing, so the bottom
	 * dialog can never be closed this way.
	 */
	public void closeCurrentDialog() {
		if (AnimationManager.getInstance().isAnimationInProcess()) {
			return;
		}
		
		Log.v(TAG + "STACK", "///////STACK BEFORE CLOSE CURRENT DIALOG///////");
		for (int i = 0; i < mDialogs.size(); i++) {
			Log.v(TAG + "STACK", i + ": " + mDialogs.get(i).getClass().getSimpleName());
		}
		Log.v(TAG + "STACK", "");
		
		if (mDialogs.size() > 1) {
			final Dialog hideDialog = mDialogs.remove(mDialogs.size() - 1);
			mActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					hideDialog.unregisterTouchAreas();
				}
			});
			// The popped dialog picks one direction used for both the hide and the reveal beneath
			// it: FromRight when it is the start dialog, FromLeft otherwise.
			ANIMATION_TYPE type = getAnimationTypeForDialog(hideDialog, false);
			// Unlike addNewDialog, hide and show run directly on the calling thread here.
			hideDialog.hide(type);
			Dialog showDialog = mDialogs.get(mDialogs.size() - 1);
			showDialog.show(type);
			Log.d(TAG, "show  " + showDialog);
		}

		Log.v(TAG + "STACK", "///////STACK AFTER CLOSE CURRENT DIALOG///////");
		for (int i = 0; i < mDialogs.size(); i++) {
			Log.v(TAG + "STACK", i + ": " + mDialogs.get(i).getClass().getSimpleName());
		}
		Log.v(TAG + "STACK", "");
	}

	/**
	 * The dialog is pushed at once while show runs later on the update thread, so the stack
	 * already lists it before it appears. A null dialog is skipped entirely.
	 */
	private void addNewDialog(final Dialog d, final ANIMATION_TYPE animationType) {
		if (d != null) {
			Log.d(TAG, "show " + d);
			mActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					d.show(animationType);
				}
			});
			mDialogs.add(d);
		}
	}
	
	/**
	 * Only hides the top and unregisters its touch areas; it stays on the stack, so removal is
	 * left to removeDialogs.
	 */
	private void hidePrevDialog(final ANIMATION_TYPE animationType) {
		if (mDialogs.size() > 0) {
			final Dialog d = mDialogs.get(mDialogs.size() - 1);
			Log.d(TAG, "hidePrevDialog " + d);
			mActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					d.unregisterTouchAreas();
				}
			});
			d.hide(animationType);
		}
	}
	
	/**
	 * Needs buildGameDialog to have run, since mGameProcessDialog is dereferenced without a null
	 * check.
	 */
	public void resetGameDialog() {
		mGameProcessDialog.resetClickToStartText();
		mGameProcessDialog.resetGameProcess();
	}
	
	/**
	 * Not a scene dialog: builds a plain-text ACTION_SEND intent and opens the system chooser. The
	 * format arguments for send_text go in the order status, app name, time-mode high score,
	 * package name, so the string resource's placeholders must follow that order. A null activity
	 * does nothing.
	 */
	public void showShareDialog(Activity activity) {
		if (activity == null) {
			return;
		}
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(
				activity.getString(R.string.send_text), 
				GameDataManager.getInstance().getStatus(), 
				activity.getString(R.string.app_name), 
				GameDataManager.getInstance().getHighScore(MODE.TIME), 
				activity.getApplicationContext().getPackageName()));
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(activity.getString(R.string.send_subj), activity.getString(R.string.app_name)));
		activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.send_to)));
	}

	public int getDialogsCount() {
		return mDialogs.size();
	}
	
	/**
	 * A null dialog or any show request yields FromRight, since every branch for showing returns
	 * it. For hiding, only the start dialog yields FromRight; the game dialog and all others yield
	 * FromLeft.
	 */
	private AnimationManager.ANIMATION_TYPE getAnimationTypeForDialog(Dialog d, boolean isForShow) {
		if (d == null) {
			return ANIMATION_TYPE.FromRight;
		} else if (isForShow) {
			if (d == mGameProcessDialog) {
				return ANIMATION_TYPE.FromRight;
			} else if (d == mStartScreenDialog) {
				return ANIMATION_TYPE.FromRight;
			} else {
				return ANIMATION_TYPE.FromRight;
			}
		} else {
			if (d == mGameProcessDialog) {
				return ANIMATION_TYPE.FromLeft;
			} else if (d == mStartScreenDialog) {
				return ANIMATION_TYPE.FromRight;
			} else {
				return ANIMATION_TYPE.FromLeft;
			}
		}
	}
	
	/**
	 * Needs at least two entries: a stack holding only the game dialog gives false, while [Start,
	 * GameProcess] gives true.
	 */
	public boolean isCurrentGameProcessDialog() {
		boolean isCurrent = true;
		if (mDialogs.size() > 1) {
			isCurrent = mDialogs.get(mDialogs.size() - 1) == mGameProcessDialog;
		} else {
			isCurrent = false;
		}
		return isCurrent;
	}
	
	/**
	 * Forwards to the top dialog only; the stack must not be empty, or get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	public void onBackKeyPressed() {
		mDialogs.get(mDialogs.size() - 1).onBackKeyPressed();
	}
	
	/**
	 * Only the top dialog is reset; dialogs below it keep their state until they are shown again.
	 */
	public void onResume() {
		if (mDialogs.size() >= 1) {
			mDialogs.get(mDialogs.size() - 1).resetDialog();
		}
	}
	
	/**
	 * Same precondition as onBackKeyPressed: an empty stack throws IndexOutOfBoundsException.
	 */
	public boolean isCurrentDialogVisible() {
		return mDialogs.get(mDialogs.size() -1).isVisible();
	}
}

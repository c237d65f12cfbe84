package com.obbevel.mathrush.playservices;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;

import org.andengine.ui.activity.LayoutGameActivity;

/**
 * Signs the player in to Play games: silently when the activity is created (this succeeds only if
 * the player signed in before), and on request through the service's sign-in screen.
 */
public abstract class BasePlayGameActivity extends LayoutGameActivity implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	private static final int RC_SIGN_IN = 9001;

	private GamesClient mGamesClient;

	/**
	 * Set by beginUserInitiatedSignIn until its connect is answered. Only then does a "sign-in
	 * required" open the sign-in screen; a silent attempt just fails.
	 */
	private boolean mIsUserInitiated;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mGamesClient = createGamesClient(null);
		mGamesClient.connect();
	}

	@Override
	protected void onDestroy() {
		mGamesClient.disconnect();
		super.onDestroy();
	}

	public void beginUserInitiatedSignIn() {
		if (mGamesClient.isConnected()) {
			onSignInSucceeded();
		} else {
			mIsUserInitiated = true;
			mGamesClient.connect();
		}
	}

	public void signOut() {
		mGamesClient.signOut();
		mGamesClient.disconnect();
	}

	public boolean isSignedIn() {
		return mGamesClient.isConnected();
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	public String getGooglePlusUserName() {
		return isSignedIn() ? mGamesClient.getCurrentPlayer().getDisplayName() : null;
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();

	@Override
	public void onConnected(Bundle pConnectionHint) {
		mIsUserInitiated = false;
		onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult pResult) {
		if (mIsUserInitiated && pResult.hasResolution()) {
			pResult.startResolutionForResult(this, RC_SIGN_IN);
		} else {
			onSignInFailed();
		}
		mIsUserInitiated = false;
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		super.onActivityResult(pRequestCode, pResultCode, pData);
		if (pRequestCode == RC_SIGN_IN) {
			if (pResultCode == RESULT_OK) {
				// The screen answers with the account the player chose, and the client connects
				// with it.
				mGamesClient = createGamesClient(pData.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
				mGamesClient.connect();
			} else {
				onSignInFailed();
			}
		}
	}

	private GamesClient createGamesClient(String pAccountName) {
		return new GamesClient.Builder(this, this, this).setAccountName(pAccountName).create();
	}
}

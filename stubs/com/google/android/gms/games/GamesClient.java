// Stand-in for com.google.android.gms.games.GamesClient of the old Play games services. No network; connect() answers
// on the main looper after a round trip to the service (100 ms), so after what the activity posted meanwhile (a resumed
// game restores its data first). The signed-in account is kept in the stand-in's own SharedPreferences file
// "com.google.android.gms.games" (key "account"): until an account is there, or given to the Builder, connect() fails
// with SIGN_IN_REQUIRED and the Intent of the sign-in screen (action com.google.android.gms.games.SIGN_IN), whose
// RESULT_OK result carries the chosen account in the extra AccountManager.KEY_ACCOUNT_NAME. The account name is the
// player's display name. Sent scores, unlocks and increments go to the same file: "score_<leaderboard id>" (long, last
// score sent), "unlocked_<achievement id>" (boolean), "steps_<achievement id>" (int, sum of the steps sent).
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class GamesClient implements GooglePlayServicesClient {

	private static final String PREFS_NAME = "com.google.android.gms.games";

	private static final String ACCOUNT = "account";

	private static final long ROUND_TRIP_MILLIS = 100;

	private final Context mContext;

	private final ConnectionCallbacks mConnectionCallbacks;

	private final OnConnectionFailedListener mOnConnectionFailedListener;

	private String mAccountName;

	private boolean mIsConnecting;

	private boolean mIsConnected;

	private GamesClient(Builder pBuilder) {
		mContext = pBuilder.mContext;
		mConnectionCallbacks = pBuilder.mConnectionCallbacks;
		mOnConnectionFailedListener = pBuilder.mOnConnectionFailedListener;
		mAccountName = pBuilder.mAccountName;
	}

	public void connect() {
		mIsConnecting = true;
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (!mIsConnecting) {
				return;
			}
			mIsConnecting = false;
			if (mAccountName == null) {
				mAccountName = getPreferences().getString(ACCOUNT, null);
			}
			if (mAccountName == null) {
				mOnConnectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
						new Intent("com.google.android.gms.games.SIGN_IN")));
			} else {
				getPreferences().edit().putString(ACCOUNT, mAccountName).apply();
				mIsConnected = true;
				mConnectionCallbacks.onConnected(null);
			}
		}, ROUND_TRIP_MILLIS);
	}

	public void disconnect() {
		mIsConnecting = false;
		mIsConnected = false;
	}

	public boolean isConnected() {
		return mIsConnected;
	}

	public void signOut() {
		mAccountName = null;
		getPreferences().edit().remove(ACCOUNT).apply();
	}

	public Player getCurrentPlayer() {
		final String name = mAccountName;
		return () -> name;
	}

	public void submitScore(String pLeaderboardId, long pScore) {
		getPreferences().edit().putLong("score_" + pLeaderboardId, pScore).apply();
	}

	public void unlockAchievement(String pId) {
		getPreferences().edit().putBoolean("unlocked_" + pId, true).apply();
	}

	public void incrementAchievement(String pId, int pNumSteps) {
		SharedPreferences preferences = getPreferences();
		preferences.edit().putInt("steps_" + pId, preferences.getInt("steps_" + pId, 0) + pNumSteps).apply();
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static class Builder {

		private final Context mContext;

		private final ConnectionCallbacks mConnectionCallbacks;

		private final OnConnectionFailedListener mOnConnectionFailedListener;

		private String mAccountName;

		public Builder(Context pContext, ConnectionCallbacks pConnectionCallbacks,
				OnConnectionFailedListener pOnConnectionFailedListener) {
			mContext = pContext;
			mConnectionCallbacks = pConnectionCallbacks;
			mOnConnectionFailedListener = pOnConnectionFailedListener;
		}

		public Builder setAccountName(String pAccountName) {
			mAccountName = pAccountName;
			return this;
		}

		public GamesClient create() {
			return new GamesClient(this);
		}
	}
}

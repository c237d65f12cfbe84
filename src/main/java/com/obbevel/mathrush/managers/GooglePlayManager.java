/*
 * Collects game results into a pending outbox and sends them to Play Games leaderboards and
 * achievements whenever the player is signed in. Game code calls updateLeaderboardsScore and
 * updateAchievements, which fold results into the outbox. pushAccomplishments then either sends
 * and clears the pending items or, when not signed in, saves them to SharedPreferences; onLogedIn
 * pushes again once sign-in finishes. The singleton shares one activity and one outbox across all
 * calls, so init must run first. Score slots are stored with a hash and read back as empty when
 * the hash does not match, and sign-in, leaderboard and achievement requests share
 * GameDataManager's loading-layout flag so overlapping requests are ignored.
 */
package com.obbevel.mathrush.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.playservices.BasePlayGameActivity;
import com.obbevel.mathrush.util.HashKeeper;

import java.security.NoSuchAlgorithmException;

public class GooglePlayManager {

    /**
     * Preference key under which a completed sign-in is remembered across launches; init reads it
     * and onLogedIn writes it.
     */
    public static final String IS_LOGED_IN = "IS_LOGED_IN";
    public static String TAG = GooglePlayManager.class.getSimpleName();
    /**
     * Request code handed to startActivityForResult when opening the leaderboard and achievement
     * screens.
     */
    final int RC_UNUSED = 5001;
    /**
     * Marks an empty score slot and is the default for a missing hashed value. Every "has a value"
     * check tests for a non-negative number, so real scores must be zero or above to be sent.
     */
    private static final int INITIAL_VALUE = -1;
    /**
     * Durations are in milliseconds: HOUR is 3,600,000 and FIVE_MINUTE is 300,000, the same unit
     * as the play-time arguments of updateAchievements.
     */
    private static final long HOUR = 3600 * 1000;
    private static final long FIVE_MINUTE = 300 * 1000;
    private static final long MINUTE = 60 * 1000;
    private static final long SECOND = 1000;


    /**
     * Created eagerly but holds no activity until init runs, so every other instance method
     * depends on init having been called first.
     */
    private static GooglePlayManager ourInstance = new GooglePlayManager();

    public static GooglePlayManager getInstance() {
        return ourInstance;
    }

    /**
     * Only onLogedIn changes this, and only to true, so it tells whether a sign-in has finished on
     * this device rather than whether the games client is connected now; live checks go through
     * mActivity.isSignedIn().
     */
    private boolean mIsLogedIn;

    private BasePlayGameActivity mActivity;
    /**
     * Holds at most one pending callback: a later signIn call replaces it, and onLogedIn clears it
     * after one use.
     */
    private onLogedInListener mOnLogedInListener;

    private static final String GAME_NAME = "Math Rush";

    /**
     * Buffer of scores, earned achievements and counters not yet sent; created in init and shared
     * by the update and push methods.
     */
    private AccomplishmentsOutbox mOutbox;

    private GooglePlayManager() {
    }

    /**
     * Must run before any other instance method, since they all use mActivity or mOutbox.
     * mActivity is assigned before loadLocal because loading reads preferences through it.
     */
    public void init(BasePlayGameActivity pActivity){
        mActivity = pActivity;
        mOutbox = new AccomplishmentsOutbox();
        mOutbox.loadLocal();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
        mIsLogedIn = prefs.getBoolean(IS_LOGED_IN, false);

    }

    /**
     * Does nothing while GameDataManager reports a loading layout, so a repeated request during
     * sign-in is ignored and its listener is dropped. The flag is raised inside the UI-thread
     * runnable, so it blocks later calls only once that runnable has run.
     */
    public void signIn(onLogedInListener pOnLogedInListener) {
        if(!GameDataManager.getInstance().isNeedToLoadingLayout()) {
            mOnLogedInListener = pOnLogedInListener;
            // beginUserInitiatedSignIn and the flag change are posted to the UI thread, so signIn
            // can be called from any thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameDataManager.getInstance().setIsNeedToLoadingLayout(true);
                    mActivity.beginUserInitiatedSignIn();
                }
            });
        }
    }

    public void signOut() {
        mActivity.signOut();
    }

    public boolean isLogedIn() {
        return mIsLogedIn;
    }


    /**
     * Runs when sign-in completes. The outbox is flushed first, while signed in. The Google+ name
     * becomes the player name only if none was saved before and the name is non-null. The login
     * flag is then persisted, and last the pending listener fires once.
     */
    public void onLogedIn() {
        Log.v(TAG, "onLogedIn()");
        pushAccomplishments();
        if(!GameDataManager.getInstance().isGooglePlusNameSaved(mActivity.getApplicationContext())){
            Log.v(TAG, "isGooglePlusNameSaved() - false");
            String name = mActivity.getGooglePlusUserName();
            Log.v(TAG, "user name "+ name);
            if(name != null){
                Log.v(TAG, "name notnull");
                GameDataManager.getInstance().setPlayerName(name);
                Log.v(TAG, "name notnull");
                GameDataManager.getInstance().setGooglePlusNameSaved(true, mActivity.getApplicationContext());
            }

        }
        // The preference is written only on the first change to true, so later sign-ins cause no
        // extra commit.
        if (!mIsLogedIn) {
            mIsLogedIn = true;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(IS_LOGED_IN, mIsLogedIn);
            editor.commit();
        }
        if (mOnLogedInListener != null) {
            mOnLogedInListener.onLogedIn();
            // Clearing after the call keeps a retry listener, such as the one in
            // onShowLeaderboardsRequested, from running again on the next sign-in.
            mOnLogedInListener = null;
        }
    }

    /**
     * Callback for one completed sign-in, registered through signIn and invoked from onLogedIn.
     */
    public interface onLogedInListener {
        void onLogedIn();
    }

    /**
     * When signed in, raises the loading flag and opens the leaderboard list. Otherwise it signs
     * in with a listener that calls this method again, so the screen opens after login. The retry
     * passes through the same loading-flag guard.
     */
    public void onShowLeaderboardsRequested() {
        if(!GameDataManager.getInstance().isNeedToLoadingLayout()) {
            if (mActivity.isSignedIn()) {
                GameDataManager.getInstance().setIsNeedToLoadingLayout(true);
                mActivity.startActivityForResult(mActivity.getGamesClient().getAllLeaderboardsIntent(), RC_UNUSED);
            } else {
                signIn(new onLogedInListener() {
                    @Override
                    public void onLogedIn() {
                        onShowLeaderboardsRequested();
                    }
                });
            }
        }
    }

    /**
     * Same flow as onShowLeaderboardsRequested, but opening the achievements screen.
     */
    public void showAchievementRequest() {
        if(!GameDataManager.getInstance().isNeedToLoadingLayout()) {
            if (mActivity.isSignedIn()) {
                GameDataManager.getInstance().setIsNeedToLoadingLayout(true);
                mActivity.startActivityForResult(mActivity.getGamesClient().getAchievementsIntent(), RC_UNUSED);
            } else {
                signIn(new onLogedInListener() {
                    @Override
                    public void onLogedIn() {
                        showAchievementRequest();
                    }
                });
            }
        }
    }


    /**
     * Folds one game result into the outbox so only the best pending value per mode waits for the
     * next push. TIME and UNLIM keep the larger value; because empty is -1, any record of zero or
     * more beats it.
     */
    public void updateLeaderboardsScore(GameDataManager.MODE pMode, long pRecord){
        Log.v(TAG,"updateLeaderboardsScore "+pMode+" "+pRecord);
        switch (pMode){
            case TIME:
                if(pRecord > mOutbox.mTimeModeScore){
                    mOutbox.mTimeModeScore = pRecord;
                }
                break;
            // Quant modes record times, so the lower value wins
            case QUANT_10:
                // Example: with the slot empty at -1, a record of 42000 is stored. A later 45000
                // is rejected because it is not lower, and 40000 replaces it.
                if(mOutbox.mQuant10ModeTime == INITIAL_VALUE || pRecord < mOutbox.mQuant10ModeTime){
                    mOutbox.mQuant10ModeTime = pRecord;
                }
                break;
            case QUANT_20:
                if(mOutbox.mQuant20ModeTime == INITIAL_VALUE || pRecord < mOutbox.mQuant20ModeTime){
                    mOutbox.mQuant20ModeTime = pRecord;
                }
                break;

            case QUANT_50:
                if(mOutbox.mQuant50ModeTime == INITIAL_VALUE || pRecord < mOutbox.mQuant50ModeTime){
                    mOutbox.mQuant50ModeTime = pRecord;
                }
                break;
            case UNLIM:
                if(pRecord > mOutbox.mUnlimModeAmount){
                    mOutbox.mUnlimModeAmount = pRecord;
                }
                break;
        }
    }

    /**
     * Each threshold is tested on its own, so one game can set several flags. A classic time of
     * 4,000,000 ms passes both FIVE_MINUTE and HOUR, and 150 formulas in a row set the 10 and 100
     * flags but not 500. Flags only go from false to true here; pushAccomplishments clears them
     * after sending.
     */
    public void updateAchievements(boolean pIsFirstGame, float pClassicTime, float pQuatntTime, float pUnlimTime, float pFormulasAmount, int pIncrementLevelAchievement, int pFormulasRow) {
        Log.v(TAG,"updateAchievements "+pIsFirstGame + " classicTime "+ pClassicTime + " quantTime "+pQuatntTime + " unlimTime "+ pUnlimTime + " formulasCount "+ pFormulasAmount
                + " addedLevels " + pIncrementLevelAchievement + " formulasInRow "+pFormulasRow);
        if (pIsFirstGame) {
            mOutbox.mIsFirstGameAchievement = true;
        }
        // The long constant is widened to float for the comparison, so exactly 300,000 ms counts
        // as five minutes.
        if (pClassicTime >= FIVE_MINUTE) {
            mOutbox.mIsClassic5MinAchievement = true;
        }
        if (pClassicTime >= HOUR) {
            mOutbox.mIsClassic1HourAchievement = true;
        }
        if (pQuatntTime >= FIVE_MINUTE) {
            mOutbox.mIsQuant5MinAchievement = true;
        }
        if (pQuatntTime >= HOUR) {
            mOutbox.mIsQuant1HourAchievement = true;
        }
        if (pUnlimTime >= FIVE_MINUTE) {
            mOutbox.mIsUnlim5MinAchievement = true;
        }

        if (pUnlimTime >= HOUR) {
            mOutbox.mIsUnlim1HourAchievement = true;
        }

        if (pFormulasRow >= 10) {
            mOutbox.mIs10FormulasRowAchievement = true;
        }
        if (pFormulasRow >= 100) {
            mOutbox.mIs100FormulasRowAchievement = true;
        }
        if (pFormulasRow >= 500) {
            mOutbox.mIs500FormulasRowAchievement = true;
        }
        if (pFormulasRow >= 1000) {
            mOutbox.mIs1000FormulasRowAchievement = true;
        }


        // The compound assignment narrows the float sum back to int and drops the fraction: 3 plus
        // 2.7 gives 5. The games counter grows by one per call, so this method must run once per
        // finished game.
        mOutbox.mFormulasCountForAchievement += pFormulasAmount;
        mOutbox.mGamesCountForAchievement += 1;
        mOutbox.mLevelsCountForAchievement += pIncrementLevelAchievement;

        // Sends at once if signed in; otherwise the new totals are only saved locally.
        pushAccomplishments();
    }

    /**
     * When not signed in, the whole outbox is saved and nothing is sent. When signed in, each
     * filled score slot is submitted then reset to INITIAL_VALUE. Each set flag unlocks its
     * achievement then is cleared. Each positive counter is added to its incremental achievements
     * then zeroed, so nothing is sent twice from the outbox.
     */
    private void pushAccomplishments() {
        Log.v(TAG,"PUSH is signed in "+ mActivity.isSignedIn());
        Log.v(TAG, mOutbox.toString());
        if (!mActivity.isSignedIn()) {
            mOutbox.saveLocal();
            return;
        }

        // A non-negative value means the slot is filled, so a score of zero is still submitted.
        if (mOutbox.mTimeModeScore >= 0) {
            Log.v(TAG,"PUSH time leaderboard record "+mOutbox.mTimeModeScore);
            mActivity.getGamesClient().submitScore(mActivity.getString(R.string.leaderboard_math_top_scores),
                    mOutbox.mTimeModeScore);
            mOutbox.mTimeModeScore = INITIAL_VALUE;
        }
        if (mOutbox.mQuant10ModeTime >= 0) {
            Log.v(TAG,"PUSH quant1 0 leaderboard record "+mOutbox.mQuant10ModeTime);
            mActivity.getGamesClient().submitScore(mActivity.getString(R.string.leaderboard_quant_10_top_times),
                    mOutbox.mQuant10ModeTime);
            mOutbox.mQuant10ModeTime = INITIAL_VALUE;
        }
        if (mOutbox.mQuant20ModeTime >= 0) {
            Log.v(TAG,"PUSH quant 20 leaderboard record "+mOutbox.mQuant20ModeTime);
            mActivity.getGamesClient().submitScore(mActivity.getString(R.string.leaderboard_quant_20_top_times),
                    mOutbox.mQuant20ModeTime);
            mOutbox.mQuant20ModeTime = INITIAL_VALUE;
        }
        if (mOutbox.mQuant50ModeTime >= 0) {
            Log.v(TAG,"PUSH quant 50 leaderboard record "+mOutbox.mQuant50ModeTime);
            mActivity.getGamesClient().submitScore(mActivity.getString(R.string.leaderboard_quant_50_top_times),
                    mOutbox.mQuant50ModeTime);
            mOutbox.mQuant50ModeTime = INITIAL_VALUE;
        }
        if (mOutbox.mUnlimModeAmount >= 0) {
            Log.v(TAG,"PUSH unlim leaderboard record "+mOutbox.mUnlimModeAmount);
            mActivity.getGamesClient().submitScore(mActivity.getString(R.string.leaderboard_no_limit_top_),
                    mOutbox.mUnlimModeAmount);
            mOutbox.mUnlimModeAmount = INITIAL_VALUE;
        }
        // Once sent the flag is cleared, but a later qualifying game sets it again and the unlock
        // call is repeated.
        if (mOutbox.mIsFirstGameAchievement) {
            Log.v(TAG,"PUSH fisrt game achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_first_game));
            mOutbox.mIsFirstGameAchievement = false;
        }
        if (mOutbox.mIsClassic5MinAchievement) {
            Log.v(TAG,"PUSH classic 5 min achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_classic_5_mins_play));
            mOutbox.mIsClassic5MinAchievement = false;
        }
        if (mOutbox.mIsClassic1HourAchievement) {
            Log.v(TAG,"PUSH classic 1 hour achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_classic_1_hour_play));
            mOutbox.mIsClassic1HourAchievement = false;
        }
        if (mOutbox.mIsQuant5MinAchievement) {
            Log.v(TAG,"PUSH quant 5 min achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_quant_5_min_play));
            mOutbox.mIsQuant5MinAchievement = false;
        }
        if (mOutbox.mIsQuant1HourAchievement) {
            Log.v(TAG,"PUSH quant 1 hour achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_quant_1_hour_play));
            mOutbox.mIsQuant1HourAchievement = false;
        }
        if (mOutbox.mIsUnlim5MinAchievement) {
            Log.v(TAG,"PUSH unlim 5 min achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_unlim_5_min_play));
            mOutbox.mIsUnlim5MinAchievement = false;
        }
        if (mOutbox.mIsUnlim1HourAchievement) {
            Log.v(TAG,"PUSH unlim 1 hour achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_unlim_1_hour_play));
            mOutbox.mIsUnlim1HourAchievement = false;
        }


        if (mOutbox.mIs10FormulasRowAchievement) {
            Log.v(TAG,"PUSH 10 formulas row achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_10_correct_formulas_in_a_row));
            mOutbox.mIs10FormulasRowAchievement = false;
        }

        if (mOutbox.mIs100FormulasRowAchievement) {
            Log.v(TAG,"PUSH 100 formulas row achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_100_correct_formulas_in_a_row));
            mOutbox.mIs100FormulasRowAchievement = false;
        }

        if (mOutbox.mIs500FormulasRowAchievement) {
            Log.v(TAG,"PUSH 500 formulas row achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_500_correct_formulas_in_a_row));
            mOutbox.mIs500FormulasRowAchievement = false;
        }

        if (mOutbox.mIs1000FormulasRowAchievement) {
            Log.v(TAG,"PUSH 1000 formulas row achievement ");
            mActivity.getGamesClient().unlockAchievement(mActivity.getString(R.string.achievement_1000_correct_formulas_in_a_row));
            mOutbox.mIs1000FormulasRowAchievement = false;
        }

        // One counter feeds several incremental achievements, each receiving the full pending
        // amount: 7 formulas add 7 toward the 100, 1000 and 10000 goals alike.
        if (mOutbox.mFormulasCountForAchievement > 0) {
            Log.v(TAG,"PUSH formulas amount: "+ mOutbox.mFormulasCountForAchievement);
            mActivity.getGamesClient().incrementAchievement(mActivity.getString(R.string.achievement_100_formulas), mOutbox.mFormulasCountForAchievement);
            mActivity.getGamesClient().incrementAchievement(mActivity.getString(R.string.achievement_1000_formulas), mOutbox.mFormulasCountForAchievement);
            mActivity.getGamesClient().incrementAchievement(mActivity.getString(R.string.achievement_10000_formulas), mOutbox.mFormulasCountForAchievement);
            mOutbox.mFormulasCountForAchievement = 0;
        }

        if (mOutbox.mGamesCountForAchievement > 0) {
            Log.v(TAG,"PUSH game amount: "+ mOutbox.mGamesCountForAchievement);
            mActivity.getGamesClient().incrementAchievement(mActivity.getString(R.string.achievement_100_games), mOutbox.mGamesCountForAchievement);
            mActivity.getGamesClient().incrementAchievement(mActivity.getString(R.string.achievement_1000_games), mOutbox.mGamesCountForAchievement);
            mOutbox.mGamesCountForAchievement = 0;
        }

        if (mOutbox.mLevelsCountForAchievement > 0) {
            Log.v(TAG,"PUSH level amount: "+ mOutbox.mLevelsCountForAchievement);
            mActivity.getGamesClient().incrementAchievement(mActivity.getString(R.string.achievement_5_level), mOutbox.mLevelsCountForAchievement);
            mActivity.getGamesClient().incrementAchievement(mActivity.getString(R.string.achievement_10_level), mOutbox.mLevelsCountForAchievement);
            mActivity.getGamesClient().incrementAchievement(mActivity.getString(R.string.achievement_15_level), mOutbox.mLevelsCountForAchievement);
            mActivity.getGamesClient().incrementAchievement(mActivity.getString(R.string.achievement_20_level), mOutbox.mLevelsCountForAchievement);
            mOutbox.mLevelsCountForAchievement = 0;
        }

        // Saving the emptied outbox keeps loadLocal on the next launch from resending what was
        // just sent.
        mOutbox.saveLocal();
    }


    /**
     * Writes the raw value, then stores a HashKeeper hash built from GAME_NAME, the key and the
     * value's decimal text under the same key, so getHashedLongValue can check that the stored
     * number still matches. The value is committed before hashing. A missing digest algorithm is
     * rethrown as IllegalStateException with the original cause attached.
     */
    public void setHashedLongValue(Context pContext, String pTagID, long pValue) {
        HashKeeper hashKeeper = HashKeeper.getInstance(pContext);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(pTagID, pValue);
        editor.commit();

        try {
            hashKeeper.setItemHash(pTagID, hashKeeper.generateItemHash(GAME_NAME, pTagID, pValue + ""));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            IllegalStateException illegalStateException = new IllegalStateException("Wrong algorithm state");
            illegalStateException.initCause(e);
            throw illegalStateException;
        }
    }

    /**
     * Returns the stored long, or INITIAL_VALUE if the key is missing or its hash no longer
     * matches. On a mismatch the slot is rewritten as INITIAL_VALUE with a fresh hash, so later
     * reads pass the check. If the digest algorithm is unavailable, the stored value is returned
     * unchecked.
     */
    public long getHashedLongValue(Context pContext, String pTagID) {
        HashKeeper hashKeeper = HashKeeper.getInstance(pContext);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        long value = prefs.getLong(pTagID, INITIAL_VALUE);

        try {
            // A stored value whose hash doesn't match is reset
            if (!hashKeeper.getItemHash(pTagID).equals(hashKeeper.generateItemHash(GAME_NAME, pTagID, value + ""))) {
                value = INITIAL_VALUE;
                setHashedLongValue(pContext, pTagID, value);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Non-static inner class: it uses the outer mActivity and hashed-value helpers, so it works
     * only after init has set mActivity. Score slots go through the hashed helpers, while flags
     * and counters are plain preference entries.
     */
    class AccomplishmentsOutbox {

        public static final String IS_LOGED_IN = "IS_LOGED_IN";

        /**
         * The five score keys are also the ids under which HashKeeper keeps each slot's hash.
         */
        public static final String TIME_MODE_RECORD = "TIME_MODE_RECORD";
        public static final String QUANT_10_MODE_RECORD = "QUANT_10_MODE_RECORD";
        public static final String QUANT_20_MODE_RECORD = "QUANT_20_MODE_RECORD";
        public static final String QUANT_50_MODE_RECORD = "QUANT_50_MODE_RECORD";
        public static final String UNLIMM_MODE_RECORD = "UNLIMM_MODE_RECORD";

        public static final String FIRST_GAME_ACHIEVEMENT = "FIRST_GAME_ACHIEVEMENT";

        public static final String CLASSIC_5_MIN_ACHIEVEMENT = "CLASSIC_5_MIN_ACHIEVEMENT";
        public static final String CLASSIC_1_HOUR_ACHIEVEMENT = "CLASSIC_1_HOUR_ACHIEVEMENT";

        public static final String QUANT_5_MIN_ACHIEVEMENT = "QUANT_5_MIN_ACHIEVEMENT";
        public static final String QUANT_1_HOUR_ACHIEVEMENT = "QUANT_1_HOUR_ACHIEVEMENT";

        public static final String UNLIM_5_MIN_ACHIEVEMENT = "UNLIM_5_MIN_ACHIEVEMENT";
        public static final String UNLIM_1_HOUR_ACHIEVEMENT = "UNLIM_1_HOUR_ACHIEVEMENT";

        public static final String FORMULAS_ACHIEVEMENT_AMOUNT = "FORMULAS_ACHIEVEMENT_AMOUNT";
        public static final String GAMES_ACHIEVEMENT_AMOUNT = "GAMES_ACHIEVEMENT_AMOUNT";
        public static final String LEVELS_ACHIEVEMENT_AMOUNT = "LEVELS_ACHIEVEMENT_AMOUNT";

        public static final String FORMULAS_10_ROW_ACHIEVEMENT = "FORMULAS_10_ROW_ACHIEVEMENT";
        public static final String FORMULAS_100_ROW_ACHIEVEMENT = "FORMULAS_100_ROW_ACHIEVEMENT";
        public static final String FORMULAS_500_ROW_ACHIEVEMENT = "FORMULAS_500_ROW_ACHIEVEMENT";
        public static final String FORMULAS_1000_ROW_ACHIEVEMENT = "FORMULAS_1000_ROW_ACHIEVEMENT";



        /**
         * A slot at INITIAL_VALUE reads as empty, as one reset by a failed hash check does.
         */
        private long mTimeModeScore = INITIAL_VALUE;
        private long mQuant10ModeTime = INITIAL_VALUE;
        private long mQuant20ModeTime = INITIAL_VALUE;
        private long mQuant50ModeTime = INITIAL_VALUE;
        private long mUnlimModeAmount = INITIAL_VALUE;

        /**
         * True means earned but not yet sent to Play Games.
         */
        private boolean mIsFirstGameAchievement = false;

        private boolean mIsClassic5MinAchievement = false;
        private boolean mIsClassic1HourAchievement = false;

        private boolean mIsQuant5MinAchievement = false;
        private boolean mIsQuant1HourAchievement = false;

        private boolean mIsUnlim5MinAchievement = false;
        private boolean mIsUnlim1HourAchievement = false;

        private boolean mIs10FormulasRowAchievement = false;
        private boolean mIs100FormulasRowAchievement = false;
        private boolean mIs500FormulasRowAchievement = false;
        private boolean mIs1000FormulasRowAchievement = false;

        /**
         * Pending increments added by updateAchievements and reset to zero after a successful
         * push.
         */
        private int mFormulasCountForAchievement = 0;
        private int mGamesCountForAchievement = 0;
        private int mLevelsCountForAchievement = 0;

        /**
         * Looks only at the five score slots, so an outbox holding only pending flags or counters
         * still reports empty.
         */
        boolean isEmpty() {
            return mTimeModeScore < 0 && mQuant10ModeTime < 0 && mQuant20ModeTime < 0 && mQuant50ModeTime < 0 && mUnlimModeAmount < 0;

        }


        /**
         * Each score write commits separately through setHashedLongValue; the flags and counters
         * then go out in a single editor commit.
         */
        public void saveLocal() {
            setHashedLongValue(mActivity.getApplicationContext(), TIME_MODE_RECORD, mTimeModeScore);
            setHashedLongValue(mActivity.getApplicationContext(), QUANT_10_MODE_RECORD, mQuant10ModeTime);
            setHashedLongValue(mActivity.getApplicationContext(), QUANT_20_MODE_RECORD, mQuant20ModeTime);
            setHashedLongValue(mActivity.getApplicationContext(), QUANT_50_MODE_RECORD, mQuant50ModeTime);
            setHashedLongValue(mActivity.getApplicationContext(), UNLIMM_MODE_RECORD, mUnlimModeAmount);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(FIRST_GAME_ACHIEVEMENT, mIsFirstGameAchievement);
            editor.putBoolean(CLASSIC_5_MIN_ACHIEVEMENT, mIsClassic5MinAchievement);
            editor.putBoolean(CLASSIC_1_HOUR_ACHIEVEMENT, mIsClassic1HourAchievement);

            editor.putBoolean(QUANT_5_MIN_ACHIEVEMENT, mIsQuant5MinAchievement);
            editor.putBoolean(QUANT_1_HOUR_ACHIEVEMENT, mIsQuant1HourAchievement);

            editor.putBoolean(UNLIM_5_MIN_ACHIEVEMENT, mIsUnlim5MinAchievement);
            editor.putBoolean(UNLIM_1_HOUR_ACHIEVEMENT, mIsUnlim1HourAchievement);

            editor.putInt(FORMULAS_ACHIEVEMENT_AMOUNT, mFormulasCountForAchievement);
            editor.putInt(GAMES_ACHIEVEMENT_AMOUNT, mGamesCountForAchievement);
            editor.putInt(LEVELS_ACHIEVEMENT_AMOUNT, mLevelsCountForAchievement);

            editor.putBoolean(FORMULAS_10_ROW_ACHIEVEMENT, mIs10FormulasRowAchievement);
            editor.putBoolean(FORMULAS_100_ROW_ACHIEVEMENT, mIs100FormulasRowAchievement);
            editor.putBoolean(FORMULAS_500_ROW_ACHIEVEMENT, mIs500FormulasRowAchievement);
            editor.putBoolean(FORMULAS_1000_ROW_ACHIEVEMENT, mIs1000FormulasRowAchievement);

            Log.v(TAG, "save data "+ toString());
            editor.commit();
        }


        /**
         * Missing entries fall back to INITIAL_VALUE for scores, false for flags and 0 for
         * counters, which matches a fresh outbox.
         */
        public void loadLocal() {
            mTimeModeScore = getHashedLongValue(mActivity.getApplicationContext(), TIME_MODE_RECORD);
            mQuant10ModeTime = getHashedLongValue(mActivity.getApplicationContext(), QUANT_10_MODE_RECORD);
            mQuant20ModeTime = getHashedLongValue(mActivity.getApplicationContext(), QUANT_20_MODE_RECORD);
            mQuant50ModeTime = getHashedLongValue(mActivity.getApplicationContext(), QUANT_50_MODE_RECORD);
            mUnlimModeAmount = getHashedLongValue(mActivity.getApplicationContext(), UNLIMM_MODE_RECORD);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
            mIsFirstGameAchievement = preferences.getBoolean(FIRST_GAME_ACHIEVEMENT, false);
            mIsClassic5MinAchievement = preferences.getBoolean(CLASSIC_5_MIN_ACHIEVEMENT, false);
            mIsClassic1HourAchievement = preferences.getBoolean(CLASSIC_1_HOUR_ACHIEVEMENT, false);

            mIsQuant5MinAchievement = preferences.getBoolean(QUANT_5_MIN_ACHIEVEMENT, false);
            mIsQuant1HourAchievement = preferences.getBoolean(QUANT_1_HOUR_ACHIEVEMENT, false);

            mIsUnlim5MinAchievement = preferences.getBoolean(UNLIM_5_MIN_ACHIEVEMENT, false);
            mIsUnlim1HourAchievement = preferences.getBoolean(UNLIM_1_HOUR_ACHIEVEMENT, false);

            mFormulasCountForAchievement = preferences.getInt(FORMULAS_ACHIEVEMENT_AMOUNT, 0);
            mGamesCountForAchievement = preferences.getInt(GAMES_ACHIEVEMENT_AMOUNT, 0);
            mLevelsCountForAchievement = preferences.getInt(LEVELS_ACHIEVEMENT_AMOUNT, 0);

            mIs10FormulasRowAchievement= preferences.getBoolean(FORMULAS_10_ROW_ACHIEVEMENT, false);
            mIs100FormulasRowAchievement = preferences.getBoolean(FORMULAS_100_ROW_ACHIEVEMENT, false);
            mIs500FormulasRowAchievement = preferences.getBoolean(FORMULAS_500_ROW_ACHIEVEMENT, false);
            mIs1000FormulasRowAchievement = preferences.getBoolean(FORMULAS_1000_ROW_ACHIEVEMENT, false);

            Log.v(TAG, "load data "+ toString());
        }


        /**
         * Feeds the verbose log lines written on push, save and load.
         */
        @Override
        public String toString() {
            return "AccomplishmentsOutbox{" +
                    "mTimeModeScore=" + mTimeModeScore +
                    ", mQuant10ModeTime=" + mQuant10ModeTime +
                    ", mQuant20ModeTime=" + mQuant20ModeTime +
                    ", mQuant50ModeTime=" + mQuant50ModeTime +
                    ", mUnlimModeAmount=" + mUnlimModeAmount +
                    ", mIsFirstGameAchievement=" + mIsFirstGameAchievement +
                    ", mIsClassic5MinAchievement=" + mIsClassic5MinAchievement +
                    ", mIsClassic1HourAchievement=" + mIsClassic1HourAchievement +
                    ", mIsQuant5MinAchievement=" + mIsQuant5MinAchievement +
                    ", mIsQuant1HourAchievement=" + mIsQuant1HourAchievement +
                    ", mIsUnlim5MinAchievement=" + mIsUnlim5MinAchievement +
                    ", mIsUnlim1HourAchievement=" + mIsUnlim1HourAchievement +

                    ", mIs10FormulasRowAchievement=" + mIs10FormulasRowAchievement +
                    ", mIs100FormulasRowAchievement=" + mIs100FormulasRowAchievement +
                    ", mIs500FormulasRowAchievement=" + mIs500FormulasRowAchievement +
                    ", mIs1000FormulasRowAchievement=" + mIs1000FormulasRowAchievement +

                    ", mFormulasCountForAchievement=" + mFormulasCountForAchievement +
                    ", mGamesCountForAchievement=" + mGamesCountForAchievement +
                    ", mLevelsCountForAchievement=" + mLevelsCountForAchievement +
                    '}';
        }
    }

}

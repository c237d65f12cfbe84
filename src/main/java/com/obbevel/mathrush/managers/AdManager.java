/*
 * Singleton around the com.google.ads banner and interstitial API. loadInterstitialAd creates an
 * interstitial, starts loading it and registers this manager as its listener; a failed load or a
 * dismissed ad starts a new load with the last Activity. Callers count finished games with
 * increasePlayedGames, and showAdIfNeed shows the interstitial when the count is a multiple of
 * PLAYED_GAME_FOR_IN_AD and the ad is ready. When the ad screen opens, the registered
 * onAdOpenedListener is told.
 */
package com.obbevel.mathrush.managers;

import android.app.Activity;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.obbevel.mathrush.R;

public class AdManager implements AdListener {
    public static final String TAG = AdManager.class.getSimpleName();
    public static final int PLAYED_GAME_FOR_IN_AD = 5;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AdManager ourInstance = new AdManager();
    private onAdOpenedListener mOnAdOpenedListener;
    private Activity mActivity;


    public static AdManager getInstance() {
        return ourInstance;
    }

    private int gamesPlayed;
    private InterstitialAd interstitial;

    private AdManager() {

    }

    public void loadInterstitialAd(Activity activity) {

        Log.v(TAG, "loadInterstitialAd start");
        // Create the interstitial
        interstitial = new InterstitialAd(activity, activity.getString(R.string.ad_in_id));
        // Create ad request
        AdRequest adRequest = new AdRequest();
        // Kept so the failure and dismiss callbacks can start a new load with the same Activity.
        mActivity = activity;
        // Begin loading your interstitial
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(this);

        Log.v(TAG, "loadInterstitialAd end");


    }

    public void loadAd(Activity activity) {
        // Expects the Activity's layout to contain a view with id adView that is an AdView.
        AdView adView = (AdView) activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);

    }

    public void setInterstitialAdListener(onAdOpenedListener onAdOpenedListener) {
        mOnAdOpenedListener = onAdOpenedListener;
    }

    public void increasePlayedGames() {
        gamesPlayed++;
    }

    public boolean showAdIfNeed(Activity activity) {
        boolean isAdShown = false;
        // Counts 0, 5 and 10 match while 3 does not, so a call before any game is counted also
        // takes this branch. The count resets even when the ad is not ready, so the next chance
        // comes five games later. loadInterstitialAd must have run first, since interstitial is
        // dereferenced here.
        if (gamesPlayed % PLAYED_GAME_FOR_IN_AD == 0) {
            Log.v(TAG, "Need to show intersitial");
            gamesPlayed = 0;
            if (interstitial.isReady()) {
                Log.v(TAG, "Intersitial show!");
                interstitial.show();
                isAdShown = true;
            } else {
                Log.v(TAG, "Intersitial not ready!");
            }
        }
        return isAdShown;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        Log.v(TAG, "Intersitial loaded");
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
        Log.v(TAG, "onFailedToReceiveAd");
        // Retries the load at once after a failure, using the Activity saved on the last load.
        loadInterstitialAd(mActivity);
        Log.v(TAG, "loadInterstitialAd");
    }

    @Override
    public void onPresentScreen(Ad ad) {
        Log.v(TAG, "onPresentScreen");
        if (mOnAdOpenedListener != null) {
            mOnAdOpenedListener.onOpenAd();
            Log.v(TAG, "Intersitial opened");
        }
    }

    @Override
    public void onDismissScreen(Ad ad) {
        Log.v(TAG, "onDismissScreen");
        // Loads a new interstitial after the shown one closes, so the next showAdIfNeed has one to
        // show.
        loadInterstitialAd(mActivity);
        Log.v(TAG, "loadInterstitialAd");
    }

    @Override
    public void onLeaveApplication(Ad ad) {
        Log.v(TAG, "onLeaveApplication");
    }

    /**
     * Callback fired from onPresentScreen when an interstitial opens, and only if one was set.
     */
    public interface onAdOpenedListener {
        public void onOpenAd();
    }
}

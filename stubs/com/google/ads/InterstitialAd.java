// Stand-in for com.google.ads.InterstitialAd of the old AdMob SDK. No network: a load is answered on the main looper
// with onReceiveAd (to the listener set by then, even after loadAd); show() starts the full-screen AdActivity and calls
// onPresentScreen; closing that activity calls onDismissScreen. An ad is shown once, then must be loaded again.
package com.google.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private static InterstitialAd sShown;

	private final Activity mActivity;

	private AdListener mAdListener;

	private boolean mIsReady;

	public InterstitialAd(Activity pActivity, String pAdUnitId) {
		mActivity = pActivity;
	}

	public void loadAd(AdRequest pAdRequest) {
		mIsReady = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			mIsReady = true;
			if (mAdListener != null) {
				mAdListener.onReceiveAd(this);
			}
		});
	}

	public void setAdListener(AdListener pAdListener) {
		mAdListener = pAdListener;
	}

	public boolean isReady() {
		return mIsReady;
	}

	public void show() {
		if (!mIsReady) {
			return;
		}
		mIsReady = false;
		sShown = this;
		mActivity.startActivity(new Intent(mActivity, AdActivity.class));
		if (mAdListener != null) {
			mAdListener.onPresentScreen(this);
		}
	}

	static void onClosed() {
		InterstitialAd ad = sShown;
		sShown = null;
		if (ad != null && ad.mAdListener != null) {
			ad.mAdListener.onDismissScreen(ad);
		}
	}
}

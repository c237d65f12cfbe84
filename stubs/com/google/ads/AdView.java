// Stand-in for com.google.ads.AdView of the old AdMob SDK: a banner view inflated from the layout. No network: once a
// load is answered on the main looper, the banner holds one child view (a TextView "Ad") standing for the received ad.
package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {

	public AdView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void loadAd(AdRequest pAdRequest) {
		new Handler(Looper.getMainLooper()).post(() -> {
			TextView ad = new TextView(getContext());
			ad.setText("Ad");
			removeAllViews();
			addView(ad);
		});
	}
}

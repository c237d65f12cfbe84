// Stand-in for com.google.ads.AdActivity of the old AdMob SDK: the full-screen activity an interstitial is shown in.
// Its "Close" button (or the back key, or any finish()) closes the ad, which calls the ad's onDismissScreen.
package com.google.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class AdActivity extends Activity {

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(v -> finish());
		setContentView(close);
	}

	@Override
	public void finish() {
		super.finish();
		InterstitialAd.onClosed();
	}
}

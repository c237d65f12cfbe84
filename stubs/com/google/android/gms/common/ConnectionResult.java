// Stand-in for com.google.android.gms.common.ConnectionResult of the old Play services: why a connect failed and,
// for "sign-in required", the Intent of the service's sign-in screen that resolves it.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {

	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;

	private final Intent mResolution;

	public ConnectionResult(int pErrorCode, Intent pResolution) {
		mErrorCode = pErrorCode;
		mResolution = pResolution;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean hasResolution() {
		return mResolution != null;
	}

	public void startResolutionForResult(Activity pActivity, int pRequestCode) {
		pActivity.startActivityForResult(mResolution, pRequestCode);
	}
}

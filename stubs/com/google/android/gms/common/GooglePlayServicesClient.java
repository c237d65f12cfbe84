// Stand-in for com.google.android.gms.common.GooglePlayServicesClient of the old Play services: a client's
// connection callbacks.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle pConnectionHint);
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult pResult);
	}
}

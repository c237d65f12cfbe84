// Stand-in for com.google.analytics.tracking.android.EasyTracker of Google Analytics v3: one tracker per process.
// Fields given to set() go with every later hit; send() logs each hit, merged with them, as one line under the tag
// "EasyTracker": the hit's fields sorted by key, e.g. {&cd=StartDialog, &t=appview}.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {

	private static final String TAG = "EasyTracker";

	private static EasyTracker sInstance;

	private final Map<String, String> mFields = new HashMap<>();

	public static synchronized EasyTracker getInstance(Context pContext) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public synchronized void set(String pKey, String pValue) {
		mFields.put(pKey, pValue);
	}

	public synchronized void send(Map<String, String> pParams) {
		Map<String, String> hit = new TreeMap<>(mFields);
		hit.putAll(pParams);
		Log.i(TAG, hit.toString());
	}
}

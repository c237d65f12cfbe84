// Stand-in for com.google.analytics.tracking.android.MapBuilder of Google Analytics v3: builds a hit's fields with the
// v3 parameter names (&t hit type; &ec, &ea, &el, &ev category, action, label, value); null values are left out.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mMap = new HashMap<>();

	public static MapBuilder createEvent(String pCategory, String pAction, String pLabel, Long pValue) {
		return new MapBuilder().set("&t", "event").set("&ec", pCategory).set("&ea", pAction).set("&el", pLabel)
				.set("&ev", pValue == null ? null : pValue.toString());
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public MapBuilder set(String pKey, String pValue) {
		if (pValue != null) {
			mMap.put(pKey, pValue);
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<>(mMap);
	}
}

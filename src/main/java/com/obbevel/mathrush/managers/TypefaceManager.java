/*
 * Caches one Typeface per asset path, creating it from the assets on first request and returning
 * the cached instance afterwards.
 */
package com.obbevel.mathrush.managers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceManager {
	private static HashMap<String, Typeface> sTypefacesMap = new HashMap<String, Typeface>();
	
	public static Typeface getTypeface(Context context, String name) {
		if (null == sTypefacesMap.get(name)) {
			sTypefacesMap.put(name,
					Typeface.createFromAsset(context.getAssets(), name));
		}
		return sTypefacesMap.get(name);
	}
}

package com.obbevel.mathrush.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps a hash of each stored value in a preferences file of its own, so a value changed outside
 * the game no longer matches its hash.
 */
public class HashKeeper {

	private static final String PREFS_NAME = "item_hashes";

	private final SharedPreferences mPreferences;

	private HashKeeper(Context pContext) {
		mPreferences = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Android keeps one preferences object per file, so every keeper shares the stored hashes.
	 */
	public static HashKeeper getInstance(Context pContext) {
		return new HashKeeper(pContext);
	}

	/**
	 * SHA-256 of the three parts, as 64 hex digits.
	 */
	public String generateItemHash(String pGameName, String pKey, String pValue) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-256")
				.digest((pGameName + "|" + pKey + "|" + pValue).getBytes(StandardCharsets.UTF_8));
		return String.format("%064x", new BigInteger(1, digest));
	}

	public void setItemHash(String pKey, String pHash) {
		mPreferences.edit().putString(pKey, pHash).commit();
	}

	/**
	 * "" when nothing was stored, which matches no hash.
	 */
	public String getItemHash(String pKey) {
		return mPreferences.getString(pKey, "");
	}
}

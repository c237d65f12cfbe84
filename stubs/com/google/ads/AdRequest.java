// Stand-in for com.google.ads.AdRequest of the old AdMob SDK: a request with no targeting; the stand-in never fails it.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}

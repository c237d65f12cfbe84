// Stand-in for com.google.ads.Ad of the old AdMob SDK: the ad type the listener callbacks receive.
package com.google.ads;

public interface Ad {
}

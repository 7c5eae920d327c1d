package com.google.ads.util;

import android.util.Log;

/*
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt here): its log.
 */
public class b {
	public static void e(String message) {
		Log.e("Ads", message);
	}
}

package com.flurry.android;

import android.content.Context;
import android.util.Log;

/*
 * Stand-in for the Flurry analytics agent, an analytics service that can't be had here:
 * it sends nothing and only logs the sessions it is told of.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context) {
		Log.i(TAG, "session started in " + context.getClass().getName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended in " + context.getClass().getName());
	}
}

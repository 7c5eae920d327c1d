package com.google.ads.internal;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;

/*
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt here): hands a message's results
 * back to the ad's web view as a javascript: URL that carries them as JSON.
 */
public class a {
	public static final Instance a = new Instance();

	public static class Instance {
		public Object b() {
			return new a();
		}
	}

	public void a(WebView webView, HashMap results) {
		webView.loadUrl("javascript:canOpenURLs(" + new JSONObject(results) + ");");
	}
}

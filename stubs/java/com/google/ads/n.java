package com.google.ads;

import android.webkit.WebView;

import java.util.HashMap;

/*
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt here): the handler of an ad's message.
 */
public interface n {
	void a(com.google.ads.internal.d ad, HashMap params, WebView webView);
}

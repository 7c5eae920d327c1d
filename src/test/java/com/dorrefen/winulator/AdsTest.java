/*
 * Registers a fake activity for market links with Robolectric's package manager and passes a
 * comma-separated urls list to p.a along with a WebView. It expects the last URL loaded in that
 * WebView to carry a JSON object, between its first ( and last ), marking only the plain market
 * link as true. A call with no urls is expected to load nothing.
 */
package com.dorrefen.winulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.google.ads.p;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Test
	public void canOpenURLsAnswersWhichUrlsAnInstalledAppOpens() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName market = new ComponentName("com.example.market", "com.example.market.Open");
		pm.addActivityIfNotPresent(market);
		// The filter takes VIEW intents in the default category with the market scheme, so only a
		// market link can resolve to this activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		pm.addIntentFilterForActivity(market, filter);

		WebView web = new WebView(app);
		HashMap params = new HashMap();
		// The third entry adds the SEND action after a semicolon; the registered filter takes VIEW
		// only, and the test expects false for it.
		params.put("urls", "market://details?id=x,nothing://here,market://x;android.intent.action.SEND");
		new p().a(null, params, web);
		String url = shadowOf(web).getLastLoadedUrl();
		JSONObject results = new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
		assertEquals(true, results.get("market://details?id=x"));
		assertEquals(false, results.get("nothing://here"));
		assertEquals(false, results.get("market://x;android.intent.action.SEND"));

		WebView other = new WebView(app);
		new p().a(null, new HashMap(), other);
		assertNull(shadowOf(other).getLastLoadedUrl());
	}
}

/*
 * Answers a message that asks which links can be opened, using the "urls" param as a
 * comma-separated list of "url" or "url;action" entries. Each entry becomes an Intent with VIEW as
 * the default action, and the package manager is asked for a default-handling activity. The map of
 * entries to booleans is passed with the web view to the static helper.
 */
package com.google.ads;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;

public class p
  implements n
{
  private static final com.google.ads.internal.a a = (com.google.ads.internal.a)com.google.ads.internal.a.a.b();
  
  @Override
  public void a(com.google.ads.internal.d ad, HashMap params, WebView webView)
  {
    String urls = (String)params.get("urls");
    if (urls == null)
    {
      com.google.ads.util.b.e("Could not get the urls param from canOpenURLs gmsg.");
      return;
    }
    String[] urlList = urls.split(",");
    HashMap results = new HashMap();
    PackageManager packageManager = webView.getContext().getPackageManager();
    int i = urlList.length;
    for (int j = 0;; j++) {
      if (j >= i)
      {
        a.a(webView, results);
        return;
      }
      String entry = urlList[j];
      // A limit of 2 keeps any later semicolons inside the action part.
      String[] parts = entry.split(";", 2);
      String url = parts[0];
      String action;
      if (parts.length >= 2) {
        action = parts[1];
      } else {
        action = "android.intent.action.VIEW";
      }
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(action, uri);
      boolean canOpen = false;
      if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
        canOpen = true;
      }
      // Keyed by the whole original entry, so duplicate entries share one key.
      results.put(entry, canOpen);
    }
  }
}

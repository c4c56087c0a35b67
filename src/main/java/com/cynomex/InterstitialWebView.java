/*
 * WebView that loads http addresses by fetching them on a UrlFetchThread instead of loading them
 * directly, while any other URL, such as javascript:, loads as usual. It keeps the owning ad so
 * that the fetch thread can reach its handler and listener.
 */
package com.cynomex;

import android.content.Context;
import android.webkit.WebView;

class InterstitialWebView extends WebView {
  final InterstitialVideoAd ad;

  InterstitialWebView(InterstitialVideoAd ad, Context context) {
    super(context);
    this.ad = ad;
  }

  @Override
  public void loadUrl(String url) {
    if (!url.startsWith("http")) {
      super.loadUrl(url);
    } else {
      new UrlFetchThread(this, url).start();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    this.invalidate();
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}

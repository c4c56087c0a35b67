/*
 * Signals that the interstitial page has loaded by posting a ReceiveAdRunnable to the ad's
 * main-thread handler 100 ms after progress reaches 100.
 */
package com.cynomex;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class InterstitialChromeClient extends WebChromeClient {
  final InterstitialVideoAd ad;

  InterstitialChromeClient(InterstitialVideoAd ad) {
    this.ad = ad;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    if (newProgress == 100) {
      this.ad.handler.postDelayed(new ReceiveAdRunnable(this), 100);
    }
  }
}

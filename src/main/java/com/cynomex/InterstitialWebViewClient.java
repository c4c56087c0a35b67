/*
 * Navigation and error policy for the interstitial WebView. Touched resources and qualifying links
 * open in an external app, and page errors are reported through the main handler. Any other
 * navigation is treated as a failed load.
 */
package com.cynomex;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynomex.util.AdUtils;

import java.util.concurrent.atomic.AtomicBoolean;

class InterstitialWebViewClient extends WebViewClient {
  final InterstitialVideoAd ad;
  private final AtomicBoolean redirected;

  InterstitialWebViewClient(InterstitialVideoAd ad, AtomicBoolean redirected) {
    this.ad = ad;
    this.redirected = redirected;
  }

  @Override
  public void onLoadResource(WebView view, String url) {
    Log.d("CynoMex SDK", url);
    // A hit-test type above 0 means the user has touched a link or image, since 0 is UNKNOWN_TYPE.
    // Resources containing the three markers still load in place, and any other resource is
    // stopped and opened externally.
    if (view.getHitTestResult() != null && view.getHitTestResult().getType() > 0) {
      if (url.contains("/dev_html5/imp") ||
          url.contains("/dev_html5/fscb") ||
          url.contains("get_video_info")) {
        return;
      }
      view.stopLoading();
      this.ad.openExternal(url);
    }
  }

  @Override
  public void onReceivedError(WebView view, int code, String description, String failingUrl) {
    this.ad.handler.post(new WebErrorRunnable(this, code));
    super.onReceivedError(view, code, description, failingUrl);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url.startsWith("http://") || url.contains(AdUtils.clickMarker) || url.startsWith("tel")) {
      if (this.ad.activity != null) {
        this.ad.openExternal(url);
      }
    } else {
      view.setVisibility(View.GONE);
      synchronized (redirected) {
        if (!redirected.get()) {
          redirected.set(true);
        }
      }
      InterstitialAdListener listener = this.ad.listener;
      synchronized (this.ad.loading) {
        this.ad.loading.set(false);
        synchronized (this.ad.adReceived) {
          this.ad.adReceived.set(false);
          if (listener != null) {
            listener.onFailedToReceiveAd(this.ad, CynoMexLayout.ErrorCode.NETWORK_ERROR);
          }
        }
      }
    }
    // Returning true stops the WebView from navigating by itself for every URL.
    return true;
  }
}

/*
 * Loads a fetched body into the WebView on the main thread, with the ad server URL as its base.
 * loadDataWithBaseURL bypasses the overridden loadUrl, so no new fetch starts.
 */
package com.cynomex;

import com.cynomex.request.AdRequest;
import com.cynomex.util.AdUtils;

class LoadDataRunnable implements Runnable {
  final UrlFetchThread fetchThread;
  private final AdRequest request;
  private final String url;

  LoadDataRunnable(UrlFetchThread thread, AdRequest request, String url) {
    this.fetchThread = thread;
    this.request = request;
    this.url = url;
  }

  @Override
  public void run() {
    this.fetchThread.webView.loadDataWithBaseURL(AdUtils.adServerUrl,
        this.request.getBody(), "text/html", "utf-8", this.url);
  }
}

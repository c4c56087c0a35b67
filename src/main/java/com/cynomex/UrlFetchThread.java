/*
 * Background thread that runs the ad request for one URL and posts the outcome to the main
 * handler. Status 200 loads the body through LoadDataRunnable, and any other code, such as 404 or
 * 204, goes to FetchFailureRunnable.
 */
package com.cynomex;

import com.cynomex.request.AdRequest;

class UrlFetchThread extends Thread {
  final InterstitialWebView webView;
  private final String url;

  UrlFetchThread(InterstitialWebView webView, String url) {
    this.webView = webView;
    this.url = url;
  }

  @Override
  public void run() {
    AdRequest req = new AdRequest(this.webView.ad.activity, this.url);
    req.run();
    int code = req.getStatusCode();

    if (code == 200) {
      this.webView.ad.handler.post(new LoadDataRunnable(this, req, this.url));
    } else {
      this.webView.ad.handler.post(new FetchFailureRunnable(this, code));
    }
  }
}

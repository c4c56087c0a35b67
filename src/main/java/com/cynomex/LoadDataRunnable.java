package com.cynomex;

import com.cynomex.d.AdRequest;
import com.cynomex.e.AdUtils;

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
    this.fetchThread.webView.loadDataWithBaseURL(AdUtils.baseUrl,
        this.request.getBody(), "text/html", "utf-8", this.url);
  }
}

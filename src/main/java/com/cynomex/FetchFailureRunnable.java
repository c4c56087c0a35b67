/*
 * Reports a failed ad fetch on the main thread. It clears the ad's loading and received flags,
 * taking the loading lock before the received lock as the rest of the ad code does. Then it maps
 * the HTTP status to an error code and passes it to the listener, if one is set.
 */
package com.cynomex;

class FetchFailureRunnable implements Runnable {
  final UrlFetchThread fetchThread;
  private final int statusCode;

  FetchFailureRunnable(UrlFetchThread thread, int code) {
    this.fetchThread = thread;
    this.statusCode = code;
  }

  @Override
  public void run() {
    // Clearing loading lets a later loadAd start a new request, and clearing adReceived keeps
    // show() from opening the dialog.
    synchronized (fetchThread.webView.ad.loading) {
      fetchThread.webView.ad.loading.set(false);
      synchronized (fetchThread.webView.ad.adReceived) {
        fetchThread.webView.ad.adReceived.set(false);
        if (fetchThread.webView.ad.listener != null) {
          switch (this.statusCode) {
          case 404:
            fetchThread.webView.ad.listener
                .onFailedToReceiveAd(
                    fetchThread.webView.ad, CynoMexLayout.ErrorCode.NO_FILL);
            break;
          case 403:
            fetchThread.webView.ad.listener
                .onFailedToReceiveAd(fetchThread.webView.ad,
                    CynoMexLayout.ErrorCode.INVAILD_KEY);
            break;
          // Worked cases: 503 gives SERVICE_ERROR, while 204 or 302 give NETWORK_ERROR.
          default:
            if (this.statusCode >= 500) {
              fetchThread.webView.ad.listener
                  .onFailedToReceiveAd(fetchThread.webView.ad,
                      CynoMexLayout.ErrorCode.SERVICE_ERROR);
            } else {
              fetchThread.webView.ad.listener
                  .onFailedToReceiveAd(fetchThread.webView.ad,
                      CynoMexLayout.ErrorCode.NETWORK_ERROR);
            }
          }
        }
      }
    }
  }
}

/*
 * Reports a WebView loading error on the main thread. It clears loading and adReceived in
 * loading-then-received lock order, then maps the code to an error for the listener in the same
 * way FetchFailureRunnable maps HTTP statuses.
 */
package com.cynomex;

class WebErrorRunnable implements Runnable {
  final InterstitialWebViewClient client;
  private final int errorCode;

  WebErrorRunnable(InterstitialWebViewClient client, int code) {
    this.client = client;
    this.errorCode = code;
  }

  @Override
  public void run() {
    synchronized (client.ad.loading) {
      client.ad.loading.set(false);
      synchronized (client.ad.adReceived) {
        client.ad.adReceived.set(false);
        if (client.ad.listener != null) {
          switch (this.errorCode) {
          case 404:
            client.ad.listener.onFailedToReceiveAd(
                client.ad, CynoMexLayout.ErrorCode.NO_FILL);
            break;
          case 403:
            client.ad.listener.onFailedToReceiveAd(client.ad,
                CynoMexLayout.ErrorCode.INVAILD_KEY);
            break;
          // WebViewClient error constants are negative, for example -2 for a failed host lookup,
          // so they end up here and give NETWORK_ERROR.
          default:
            if (this.errorCode >= 500) {
              client.ad.listener.onFailedToReceiveAd(client.ad,
                  CynoMexLayout.ErrorCode.SERVICE_ERROR);
            } else {
              client.ad.listener.onFailedToReceiveAd(client.ad,
                  CynoMexLayout.ErrorCode.NETWORK_ERROR);
            }
          }
        }
      }
    }
  }
}

/*
 * Marks the interstitial ad as received on the main thread and notifies the listener. Checking
 * adReceived first makes it act once per load even if progress reaches 100 again. It also clears
 * loading so that another loadAd can start.
 */
package com.cynomex;

class ReceiveAdRunnable implements Runnable {
  final InterstitialChromeClient chromeClient;

  ReceiveAdRunnable(InterstitialChromeClient client) {
    this.chromeClient = client;
  }

  @Override
  public void run() {
    synchronized (this.chromeClient.ad.loading) {
      synchronized (this.chromeClient.ad.adReceived) {
        if (!this.chromeClient.ad.adReceived.get()) {
          this.chromeClient.ad.adReceived.set(true);
          this.chromeClient.ad.loading.set(false);
          if (this.chromeClient.ad.listener != null) {
            this.chromeClient.ad.listener.onReceiveAd(this.chromeClient.ad);
          }
        }
      }
    }
  }
}

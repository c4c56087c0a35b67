/*
 * Ends the interstitial ad when its dialog is cancelled, for example with the back key.
 */
package com.cynomex;

import android.content.DialogInterface;

class InterstitialCancelListener implements DialogInterface.OnCancelListener {
  final InterstitialVideoAd ad;

  InterstitialCancelListener(InterstitialVideoAd ad) {
    this.ad = ad;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    this.ad.endAd();
  }
}

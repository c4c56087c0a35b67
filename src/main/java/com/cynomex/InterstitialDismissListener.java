/*
 * Ends the interstitial ad whenever its dialog is dismissed, whether by the close button, an
 * external link or a cancel.
 */
package com.cynomex;

import android.content.DialogInterface;

class InterstitialDismissListener implements DialogInterface.OnDismissListener {
  final InterstitialVideoAd ad;

  InterstitialDismissListener(InterstitialVideoAd ad) {
    this.ad = ad;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    this.ad.endAd();
  }
}

/*
 * Close-button click handler that dismisses the interstitial dialog, which fires its dismiss
 * listener and so ends the ad.
 */
package com.cynomex;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
  final InterstitialVideoAd ad;

  CloseButtonListener(InterstitialVideoAd ad) {
    this.ad = ad;
  }

  @Override
  public void onClick(View view) {
    this.ad.dialog.dismiss();
  }
}

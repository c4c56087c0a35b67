// Stand-in for the SDK's DismissListener (missing): a dismissed InterstitialAd dialog ends the ad.
package com.cynomex;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	private final InterstitialAd ad;

	DismissListener(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		ad.endAd();
	}
}

// Stand-in for the SDK's CancelListener (missing): a cancelled InterstitialAd dialog ends the ad.
package com.cynomex;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	private final InterstitialAd ad;

	CancelListener(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		ad.endAd();
	}
}

// Stand-in for the SDK's CloseClickListener (missing): InterstitialAd's close button closes its
// dialog, as DialogCloseListener does for the settings page.
package com.cynomex;

class CloseClickListener extends DialogCloseListener {
	CloseClickListener(InterstitialAd ad) {
		super(ad.dialog);
	}
}

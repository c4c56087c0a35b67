// Stand-in for the SDK's AdChromeClient (missing): as InterstitialChromeClient with
// ReceiveAdRunnable do for the video ad, a fully loaded page makes InterstitialAd ready.
package com.cynomex;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdChromeClient extends WebChromeClient {
	private final InterstitialAd ad;

	AdChromeClient(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress == 100) {
			ad.handler.postDelayed(new Runnable() {
				public void run() {
					synchronized (ad.loading) {
						synchronized (ad.ready) {
							if (!ad.ready.get()) {
								ad.ready.set(true);
								ad.loading.set(false);
								if (ad.listener != null)
									ad.listener.onReceiveAd(ad);
							}
						}
					}
				}
			}, 100);
		}
	}
}

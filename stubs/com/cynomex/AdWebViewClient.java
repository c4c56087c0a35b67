// Stand-in for the SDK's AdWebViewClient (missing): until the ad page has loaded (foundAd), the
// WebView follows the server's redirects; after that a navigation is a click, opened with
// InterstitialAd.openLink. A load error ends the request as NETWORK_ERROR (WebView error codes
// are not HTTP statuses, so AdWebView.fail is given -1).
package com.cynomex;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

class AdWebViewClient extends WebViewClient {
	private final InterstitialAd ad;
	private final AtomicBoolean foundAd;

	AdWebViewClient(InterstitialAd ad, AtomicBoolean foundAd) {
		this.ad = ad;
		this.foundAd = foundAd;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		foundAd.set(true);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!foundAd.get())
			return false;
		ad.openLink(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int code, String description, String failingUrl) {
		AdWebView.fail(ad, -1);
	}
}

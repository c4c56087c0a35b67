// Stand-in for the SDK's AdWebView (missing): InterstitialAd's WebView. As InterstitialWebView does
// for the video ad, it fetches an http URL through AdRequest off the main thread and loads the page
// on status 200; any other status ends the request on ad.handler with FetchFailureRunnable's rule
// (404 NO_FILL, 403 INVAILD_KEY, 500 and above SERVICE_ERROR, else NETWORK_ERROR).
package com.cynomex;

import android.content.Context;
import android.webkit.WebView;

import com.cynomex.request.AdRequest;
import com.cynomex.util.AdUtils;

class AdWebView extends WebView {
	private final InterstitialAd ad;

	AdWebView(InterstitialAd ad, Context context) {
		super(context);
		this.ad = ad;
	}

	@Override
	public void loadUrl(final String url) {
		if (!url.startsWith("http")) {
			super.loadUrl(url);
			return;
		}
		new Thread() {
			public void run() {
				final AdRequest request = new AdRequest(ad.activity, url);
				request.run();
				if (request.getStatusCode() != 200) {
					fail(ad, request.getStatusCode());
					return;
				}
				ad.handler.post(new Runnable() {
					public void run() {
						loadDataWithBaseURL(AdUtils.adServerUrl, request.getBody(), "text/html", "utf-8", url);
					}
				});
			}
		}.start();
	}

	/** Ends the ad's request on its handler: loading and ready set false, the listener told. */
	static void fail(final InterstitialAd ad, final int status) {
		ad.handler.post(new Runnable() {
			public void run() {
				synchronized (ad.loading) {
					ad.loading.set(false);
					synchronized (ad.ready) {
						ad.ready.set(false);
						if (ad.listener == null)
							return;
						if (status == 404)
							ad.listener.onFailedToReceiveAd(ad, CynoMexLayout.ErrorCode.NO_FILL);
						else if (status == 403)
							ad.listener.onFailedToReceiveAd(ad, CynoMexLayout.ErrorCode.INVAILD_KEY);
						else if (status >= 500)
							ad.listener.onFailedToReceiveAd(ad, CynoMexLayout.ErrorCode.SERVICE_ERROR);
						else
							ad.listener.onFailedToReceiveAd(ad, CynoMexLayout.ErrorCode.NETWORK_ERROR);
					}
				}
			}
		});
	}
}

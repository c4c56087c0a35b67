// Stand-in for the SDK's AdWebView (missing): InterstitialAd's WebView, which loads the ad
// server's URL itself.
package com.cynomex;

import android.content.Context;
import android.webkit.WebView;

class AdWebView extends WebView {
	AdWebView(InterstitialAd ad, Context context) {
		super(context);
	}
}

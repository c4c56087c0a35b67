// Stand-in for the SDK's SettingPageClient (missing): takes the "loading" text off PushAd's
// settings page once the page has loaded.
package com.cynomex;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

class SettingPageClient extends WebViewClient {
	private final RelativeLayout layout;
	private final View loadingText;

	SettingPageClient(RelativeLayout layout, View loadingText) {
		this.layout = layout;
		this.loadingText = loadingText;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		layout.removeView(loadingText);
	}
}

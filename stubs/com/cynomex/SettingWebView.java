// Stand-in for the SDK's SettingWebView (missing): the WebView of PushAd's settings page.
package com.cynomex;

import android.content.Context;
import android.webkit.WebView;

class SettingWebView extends WebView {
	SettingWebView(Context context) {
		super(context);
	}
}

// Stand-in for the SDK's AdActivity (missing; nothing present starts it): only the fields that
// AdActivityChromeClient reads.
package com.cynomex;

import android.app.Activity;
import android.webkit.WebView;

public class AdActivity extends Activity {
	WebView adView;
	AdInfo adInfo;

	static class AdInfo {
		String adId;
		boolean loadedFlag;
	}
}

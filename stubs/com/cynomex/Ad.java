// Stand-in for the SDK's Ad interface (missing): what InterstitialAd offers a caller.
package com.cynomex;

public interface Ad {
	void loadAd();

	void show();

	void setListener(AdListener listener);
}

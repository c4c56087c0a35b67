// Stand-in for the SDK's AdListener (missing): the callbacks of an Ad, as InterstitialAdListener
// has them for InterstitialVideoAd.
package com.cynomex;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, CynoMexLayout.ErrorCode errorCode);
}

// Stand-in for the SDK's InterstitialAdListener (missing): the callbacks of InterstitialVideoAd,
// as its javadoc sample uses them.
package com.cynomex;

public interface InterstitialAdListener {
	void onReceiveAd(InterstitialVideoAd ad);

	void onFailedToReceiveAd(InterstitialVideoAd ad, CynoMexLayout.ErrorCode errorCode);

	void onEnd();
}

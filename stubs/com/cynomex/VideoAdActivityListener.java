// Stand-in for the SDK's VideoAdActivityListener (missing): VideoAdActivity shows the ad it
// receives and closes when the ad fails or ends.
package com.cynomex;

class VideoAdActivityListener implements InterstitialAdListener {
	private final VideoAdActivity activity;

	VideoAdActivityListener(VideoAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveAd(InterstitialVideoAd ad) {
		ad.show();
	}

	@Override
	public void onFailedToReceiveAd(InterstitialVideoAd ad, CynoMexLayout.ErrorCode errorCode) {
		activity.finish();
	}

	@Override
	public void onEnd() {
		activity.finish();
	}
}

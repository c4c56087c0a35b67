/*
 * Swaps a loaded ad view into a layout once its page has finished loading. Whenever the WebView
 * reports progress 100, the view at index 0 of the container is replaced by the host's adView. The
 * adView is then made visible, given a 500 ms fade-in, and reported as loaded on a new background
 * thread running AdLoadedTask with the ad's id and loaded flag.
 */
package com.cynomex;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

class AdActivityChromeClient extends WebChromeClient {
    final AdActivity host;
    private final LinearLayout container;
    private final LinearLayout.LayoutParams containerParams;

    AdActivityChromeClient(AdActivity host, LinearLayout container,
            LinearLayout.LayoutParams containerParams) {
        this.host = host;
        this.container = container;
        this.containerParams = containerParams;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            // The container must already hold a child at index 0 or removeViewAt fails; this step
            // runs on every report of 100.
            this.container.removeViewAt(0);
            this.container.addView(this.host.adView, 0, containerParams);
            this.host.adView.setVisibility(View.VISIBLE);

            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaAnim.setDuration(500);
            animationSet.addAnimation(alphaAnim);

            this.host.adView.setAnimation(animationSet);

            new Thread(new AdLoadedTask(this.host, this.host.adInfo.adId,
                    this.host.adInfo.loadedFlag)).start();
        }
    }
}

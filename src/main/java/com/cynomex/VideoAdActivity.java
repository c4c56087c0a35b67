/*
 * Activity that hosts a full-screen video ad for the key in the "adKey" extra and is locked to
 * landscape. Without that extra it finishes at once. Otherwise it creates the ad, attaches
 * VideoAdActivityListener and starts loading.
 */
package com.cynomex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class VideoAdActivity extends Activity {
  InterstitialVideoAd ad = null;
  boolean closeOnResume = true;
  private String adKey;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setTheme(android.R.style.Theme_Black_NoTitleBar);
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    Intent intent = this.getIntent();
    this.adKey = intent.getStringExtra("adKey");

    if (this.adKey == null) {
      this.finish();
    } else {
      this.ad = new InterstitialVideoAd(this, this.adKey);
      this.ad.setListener(new VideoAdActivityListener(this));
      this.ad.loadAd();
    }

  }

  @Override
  protected void onPause() {
    if (this.ad != null) {
      // Stops the page's video whenever the activity leaves the foreground.
      this.ad.stopVideo();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    // closeOnResume starts as true, and once it is false, returning to this activity closes it.
    if (!this.closeOnResume) {
      this.finish();
    }
    super.onResume();
  }
}

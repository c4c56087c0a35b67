/*
 * Full-screen video ad shown in a dialog that holds a WebView and a close button. loadAd builds a
 * request URL and hands it to the custom WebView, whose fetch thread, clients and runnables report
 * back through the main-thread handler. Success sets adReceived and calls onReceiveAd, and
 * failures clear both flags and call onFailedToReceiveAd. show opens the dialog only for a
 * received ad while the activity is alive. Any close, cancel or external link dismisses the
 * dialog, after which endAd stops the video and calls onEnd. The loading and adReceived objects
 * double as locks, and loading is always taken first when both are needed.
 */
package com.cynomex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cynomex.request.AdRequest;
import com.cynomex.util.AdUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 全螢幕廣告<br>
 * example activity must extends {@link Activity}<br>
 * 
 * <pre>
 * public void showAd() {
 *     // 建立InterstitialVideoAd物件
 *     InterstitialVideoAd mInterstitialVideoAd = new InterstitialVideoAd(this,
 *             &quot;此處要換成編號&quot;);
 *     // 建立InterstitialAdListener物件
 *     InterstitialAdListener mAdListener = new InterstitialAdListener() {
 *         // 已經在非同步開另一個執行緒接收完廣告，準備顯示、動畫等等...
 *         public void onReceiveAd(InterstitialVideoAd ad) {
 *             ad.show();
 *         }
 *         // 發生錯誤，請求或是接收不到廣告，加以判斷ErrorCode，顯示出相關訊息或是失敗處理等等...
 *         public void onFailedToReceiveAd(InterstitialVideoAd ad, ErrorCode errorCode) {
 *             switch (errorCode) {
 *             case NO_FILL:
 *                 Toast.makeText(SampleActivity.this, "無廣告可顯示", Toast.LENGTH_SHORT).show();
 *                 break;
 *             case INVAILD_KEY:
 *                 Toast.makeText(SampleActivity.this, "無效編號", Toast.LENGTH_SHORT).show();
 *                 break;
 *             case SERVICE_ERROR:
 *                 Toast.makeText(SampleActivity.this, "廣告服務有誤", Toast.LENGTH_SHORT).show();
 *                 break;
 *             case NETWORK_ERROR:
 *                 Toast.makeText(SampleActivity.this, "網路不穩", Toast.LENGTH_SHORT).show();
 *                 break;
 *             }
 *         }
 *         // 廣告顯示結束
 *         public void onEnd() {
 *             if (ad != null) {
 *                 ad.unsetListener();
 *                 ad = null;
 *             }
 *         }
 *     };
 *     // InterstitialVideoAd物件加入廣告監聽器
 *     mInterstitialVideoAd.setListener(mAdListener);
 *     // 請求廣告
 *     mInterstitialVideoAd.loadAd();
 * }
 * 
 * // 最後當然要把物件釋放掉
 * &#064;Override
 * protected void onDestroy() {
 *     super.onDestroy();
 *     if (this.mInterstitialVideoAd != null) {
 *         this.mInterstitialVideoAd.unsetListener();
 *         this.mInterstitialVideoAd = null;
 *     }
 * }
 * 
 * </pre>
 * 
 * @see InterstitialVideoAd#setListener(InterstitialAdListener)
 * @see InterstitialVideoAd#loadAd()
 * @see InterstitialVideoAd#show()
 */
public class InterstitialVideoAd {
  /**
   * 父元件Activity
   */
  Activity activity;
  /**
   * 檢視全螢幕廣告的Dialog
   */
  Dialog dialog;
  /**
   * 顯示全螢幕廣告的WebView
   */
  private WebView webView = null;
  /**
   * 全螢幕廣告監聽器
   */
  InterstitialAdListener listener = null;
  /**
   * 接到到廣告
   */
  AtomicBoolean adReceived = new AtomicBoolean(false);
  /**
   * 正在請求廣告
   */
  AtomicBoolean loading = new AtomicBoolean(false);
  /**
   * 編號
   */
  private String adKey;
  /**
   * 廣告已結束
   */
  private boolean ended = false;
  /**
   * 定向
   */
  private CynoMexTargeting targeting;

  /**
   * logger 的 TAG<br>
   * 為 CynoMex.InterstitialVideoAd
   */
  @SuppressWarnings("unused")
  public String logTag = "CynoMex.InterstitialVideoAd";
  /**
   * Bound to the main looper, so background fetch results posted through it reach the WebView and
   * listener on the UI thread.
   */
  Handler handler;

  /**
   * @param activity
   *          父元件
   * @param key
   *          編號
   */
  public InterstitialVideoAd(Activity activity, String key) {
    init(activity, key, null);
  }

  /**
   * @param activity
   *          父元件
   * @param key
   *          編號
   */
  public InterstitialVideoAd(Activity activity, String key,
      CynoMexTargeting targeting) {
    init(activity, key, targeting);
  }

  private void prepare() {
  }

  private void init(Activity activity, String key, CynoMexTargeting targeting) {
    handler = new Handler(Looper.getMainLooper());
    AdUtils.init(activity);
    this.adKey = key;
    this.activity = activity;
    this.targeting = targeting;
    // Both listeners are attached before the dialog can ever be shown, so every path that closes
    // it reaches endAd.
    this.dialog = new Dialog(this.activity,
        android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    this.dialog.setOnCancelListener(new InterstitialCancelListener(this));
    this.dialog.setOnDismissListener(new InterstitialDismissListener(this));
    this.buildLayout();
    this.prepare();
  }

  /**
   * Opens the URL in another app with ACTION_VIEW, and the exception is ignored when no app
   * handles it. The dialog is dismissed either way, which ends the ad through the dismiss
   * listener.
   */
  final void openExternal(String url) {
    Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    try {
      this.activity.startActivity(externalIntent);
    } catch (ActivityNotFoundException e) {
    }
    this.dialog.dismiss();
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void buildLayout() {
    RelativeLayout relativeLayout = new RelativeLayout(this.activity);
    // Shared with the WebViewClient, which sets it when it handles a navigation that it does not
    // open externally.
    final AtomicBoolean redirected = new AtomicBoolean(false);
    // This WebView sends http loads through a background fetch instead of loading them directly.
    WebView webView = new InterstitialWebView(this, this.activity);

    webView.setBackgroundColor(Color.TRANSPARENT);

    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setScrollContainer(false);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(false);
    settings.setAllowFileAccess(false);
    settings.setUseWideViewPort(false);

    // From API 17, media may start without a tap, so the video can play on its own.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      settings.setMediaPlaybackRequiresUserGesture(false);
    }

    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      settings.setPluginState(WebSettings.PluginState.ON);
    }
    webView.setWebChromeClient(new InterstitialChromeClient(this));
    webView.setWebViewClient(new InterstitialWebViewClient(this, redirected));
    this.webView = webView;

    relativeLayout.addView(webView, new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    Button close = new Button(this.activity);
    close.setOnClickListener(new CloseButtonListener(this));
    StateListDrawable states = new StateListDrawable();
    Drawable click = AdUtils.loadDrawable("btn_closeevent_click.png");
    Drawable normal = AdUtils.loadDrawable("btn_closeevent.png");
    // StateListDrawable uses the first state set that matches, so the empty catch-all set must be
    // added last. Checked, focused or pressed states show the click image.
    states.addState(new int[] { android.R.attr.state_checked }, click);
    states.addState(new int[] { android.R.attr.state_focused }, click);
    states.addState(new int[] { android.R.attr.state_pressed }, click);
    states.addState(new int[] {}, normal);

    close.setBackgroundDrawable(states);
    float density = activity.getResources().getDisplayMetrics().density;
    // The button is a 40 dp square with 5 dp margins, scaled by the screen density, and sits in
    // the top-left corner of the RelativeLayout.
    int closeButtonSize = AdUtils.dpToPx(40, density); // 關閉掣大小
    int closeButtonMargin = AdUtils.dpToPx(5, density); // 空白邊大小
    RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(
        closeButtonSize, closeButtonSize);
    closeLayout.topMargin = closeButtonMargin;
    closeLayout.leftMargin = closeButtonMargin;
    relativeLayout.addView(close, closeLayout);
    this.dialog.setContentView(relativeLayout);
  }

  /**
   * 結束廣告
   */
  public void endAd() {
    // Back cancels the dialog and then dismisses it: both listeners call here, the ad ends once.
    if (this.ended) {
      return;
    }
    // show() resets this flag, so each shown ad ends only once.
    this.ended = true;
    this.stopVideo();
    if (this.listener != null) {
      this.listener.onEnd();
    }
  }

  /**
   * 請求廣告
   */
  public void loadAd() {
    // The check and the set happen under this lock, so two concurrent calls cannot both start a
    // request, and a call made while one is in flight does nothing.
    synchronized (this.loading) {
      if (!this.loading.get()) {
        this.loading.set(true);
        synchronized (this.adReceived) {
          // Cleared so that show() refuses the previous ad until ReceiveAdRunnable marks the new
          // one as received.
          this.adReceived.set(false);
          AdRequest req = new AdRequest(this.activity);
          AdUtils.fillRequest(this.activity, req, this.adKey,
              AdUtils.getAdType(1), this.activity.getLocalClassName(),
              this.targeting);
          // The parameters vdo=1 and fs=1 are added after the fields that fillRequest sets.
          req.addParam("vdo", "1");
          req.addParam("fs", "1");
          // This goes through InterstitialWebView.loadUrl, which fetches addresses starting with
          // http on a UrlFetchThread. The outcome comes back as a LoadDataRunnable or a
          // FetchFailureRunnable.
          this.webView.loadUrl(AdUtils.adServerUrl + "?" + req.toQueryString());
        }
      }
    }
  }

  /**
   * 設定全螢幕廣告監聽器
   * 
   * @param listener
   *          全螢幕廣告監聽器
   * @see InterstitialAdListener
   */
  public void setListener(InterstitialAdListener listener) {
    this.listener = listener;
  }

  /**
   * 顯示廣告
   */
  public void show() {
    // The receive and failure runnables use the same lock, so the received state cannot change
    // between the check and dialog.show().
    synchronized (this.adReceived) {
      boolean canShow = false;
      if (this.adReceived.get()) {
        // A finishing activity, or from API 17 a destroyed one, cannot host the dialog, so in that
        // case the ad is quietly not shown.
        canShow = !this.activity.isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          canShow = canShow && !this.activity.isDestroyed();
        }
      }
      if (canShow) {
        // Reset so that the next dismiss or cancel runs endAd again.
        this.ended = false;
        this.dialog.show();
      }
    }
  }

  public void stopVideo() {
    if (this.webView != null) {
      // A javascript: URL does not start with http, so InterstitialWebView passes it straight to
      // the WebView. The page's end_ad() runs only if the page defines it.
      this.webView.loadUrl("javascript:if(typeof(end_ad)=='function') end_ad()");
    }
  }

  /**
   * 把已登記的全螢幕廣告監聽器解除<br>
   */
  public void unsetListener() {
    this.listener = null;
  }

}

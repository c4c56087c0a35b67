package com.cynomex;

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

/** Full Screen Interstitial Ad, shown in a full screen dialog. */
public class InterstitialAd implements Ad {

	Activity activity;
	Handler handler;
	private String adSpace;
	private CynoMexTargeting targeting;
	private WebView webView;
	AtomicBoolean ready;
	AtomicBoolean loading;
	AdListener listener = null;
	Dialog dialog;
	
	private void onSetup() {
		/* Nothing needs to be included */
	}
    
	/** Prepares the InterstitialAd with the desired parameters.
	 * 
	 * @param activity Which activity this ad will appear in
	 * @param adspace_name Your CynoMex network and placement name
	 */
	public InterstitialAd(Activity activity, String adspace_name) {
		ready = new AtomicBoolean(false);
		loading = new AtomicBoolean(false);
		init(activity, adspace_name, null);
	}
	
	/** Prepares the InterstitialAd with the desired parameters, with the ads being targeted as in the provided targeting parameter.
	 * 
	 * @param activity Which activity this ad will appear in
	 * @param adspace_name Your CynoMex network and placement name
	 * @param targeting Targeting parameters sent with the ad request
	 */
	public InterstitialAd(Activity activity, String adspace_name, CynoMexTargeting targeting) {
		ready = new AtomicBoolean(false);
		loading = new AtomicBoolean(false);
		init(activity, adspace_name, targeting);
	}
	
	final void endAd() {
		if (webView!=null) {
    		// Runs the page's end_ad hook only if the ad defines it, so pages without it raise no
    		// script error.
    		webView.loadUrl("javascript:if(typeof(end_ad)=='function') end_ad()");
    	}
	}

	private void init(Activity activity, String adspace_name, CynoMexTargeting targeting) {
		// Bound to the main looper so posted work runs on the UI thread whatever thread builds the
		// ad.
		handler = new Handler(Looper.getMainLooper());
		AdUtils.init(activity);
		this.adSpace = adspace_name;
		this.activity = activity;
		this.targeting = targeting;
		// The dialog is created before buildLayout(), which sets its content view.
		dialog = new Dialog(this.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setOnCancelListener(new CancelListener(this));
		dialog.setOnDismissListener(new DismissListener(this));
		buildLayout();
		onSetup();
	}
	
	final void openLink(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Clearing the component leaves resolution to the system, so any app handling the
		// browsable link can open it.
		intent.setComponent(null);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
		// The interstitial closes once the user leaves for the link, or no app opens it.
		dialog.dismiss();
	}
	
	@SuppressWarnings("deprecation")
	private void buildLayout() {
		final RelativeLayout layout = new RelativeLayout(activity);
		// Shared with the web view client; starts false for each built layout.
		final AtomicBoolean foundAd = new AtomicBoolean(false);

		WebView web = new AdWebView(this, activity);
		web.setBackgroundColor(Color.TRANSPARENT);
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		web.setVerticalScrollBarEnabled(false);
		web.setHorizontalScrollBarEnabled(false);
		web.setScrollContainer(false);
		
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(false);
        // This setter exists only from API 17, so it is guarded to avoid calling it on older
        // devices.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        	settings.setPluginState(WebSettings.PluginState.ON);
        }
        
        web.setWebChromeClient(new AdChromeClient(this));
    	
        web.setWebViewClient(new AdWebViewClient(this, foundAd));

		this.webView = web;

		android.view.ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.addView(web, params);
		
		Button close = new Button(activity);
		close.setOnClickListener(new CloseClickListener(this));
		
		StateListDrawable stateList = new StateListDrawable();
		Drawable clicked = AdUtils.loadDrawable("btn_closeevent_click.png");
		Drawable normal = AdUtils.loadDrawable("btn_closeevent.png");
		// States are matched in order, so the empty state set must come last as the fallback.
		stateList.addState(new int[] {android.R.attr.state_checked}, clicked);
		stateList.addState(new int[] {android.R.attr.state_focused}, clicked);
		stateList.addState(new int[] {android.R.attr.state_pressed}, clicked);
		stateList.addState(new int[] {}, normal);
		close.setBackgroundDrawable(stateList);
		
		float density = activity.getResources().getDisplayMetrics().density;
		// Sizes are in dp so the button looks the same on all densities; at density 2.0, 40 dp is
		// 80 px and the margin 10 px.
		int buttonSize = AdUtils.dpToPx(40, density);
		int margin = AdUtils.dpToPx(5, density);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		
		closeParams.topMargin = margin;
		closeParams.leftMargin = margin;
		
		layout.addView(close, closeParams);
		
		dialog.setContentView(layout);
	}
	
	/** Starts loading the interstitial ad, unless loading has already been started. */
	 
	public void loadAd() {
		// The check and set of loading happen under its lock, so only one caller starts a request;
		// loading is never reset here, so later calls do nothing.
		synchronized (loading) {
			if (loading.get()==false) {
				loading.set(true);
				synchronized (ready) {
					// Cleared before the new page loads, so show() cannot display a previous ad
					// while this request is in flight.
					ready.set(false);
					AdRequest adRequest = new AdRequest(activity);
					AdUtils.fillRequest(this.activity, adRequest, this.adSpace, AdUtils.getAdType(1), this.activity.getLocalClassName(), targeting);
					// Marks the request as full screen.
					adRequest.addParam("fs", "1");
					webView.loadUrl( AdUtils.adServerUrl+"?"+adRequest.toQueryString() );
				}
			}
		}
	}
	
	/** Sets an AdListener to receive event callbacks.
	 * 
	 * @param listener Which AdListener to use
	 */
	@Override
	public void setListener(AdListener listener) {
		this.listener = listener;
	}
	
	/** Displays the interstitial if an ad is ready and the activity is neither finishing nor destroyed. */
	public void show() {
		synchronized(ready) {
			if (ready.get()) {
				// Showing a dialog on a finishing or destroyed activity fails; isDestroyed()
				// exists only from API 17, so the version check keeps older devices from calling
				// it.
				if (!activity.isFinishing() && !(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) ) {
					dialog.show();
				}
			}
		}
	}
}

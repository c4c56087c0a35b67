/*
 * Runs the two ad types against a local AdServer under Robolectric. The tests check what each ad
 * requests, what reaches the WebView and the listeners, and how the dialogs show, close and end.
 * Each test gets a fresh server whose URL replaces the server system property, and the earlier
 * value is put back afterwards. Ad requests finish on another thread, so tests poll with runUntil,
 * which sleeps in real time and advances the paused main looper until a condition holds.
 */
package com.cynomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cynomex.server.AdServer;
import com.cynomex.util.AdUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
	private AdServer server;
	/**
	 * Captured when JUnit creates the test instance, before startServer replaces the property, so
	 * stopServer can restore it.
	 */
	private final String shared = System.getProperty(AdUtils.SERVER_PROPERTY);

	@Before
	public void startServer() throws Exception {
		server = new AdServer();
		System.setProperty(AdUtils.SERVER_PROPERTY, server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		System.setProperty(AdUtils.SERVER_PROPERTY, shared);
	}

	private static ViewGroup layoutOf(Dialog dialog) {
		// Returns the first child of the dialog's content frame. That is the ad layout, whose
		// child 0 is the WebView and whose child 1 is the view the video test clicks to close.
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	// The request runs on its own thread and posts to the main looper, which the test runs.
	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up silently after 250 rounds, about five seconds of real sleep and fifty seconds
		// of looper time. A condition that is never met therefore shows up in the assertion that
		// follows the call.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	@Test
	public void videoAdFromTheServerIsShownAndClosed() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAdActivity.class).putExtra("adKey", "k1");
		// setup() takes the activity through its creation lifecycle, which starts loading the ad
		// for the key passed as the adKey extra.
		VideoAdActivity activity = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
		WebView web = (WebView) layoutOf(activity.ad.dialog).getChildAt(0);
		ShadowWebView shadowWeb = shadowOf(web);
		runUntil(() -> shadowWeb.getLastLoadDataWithBaseURL() != null);
		assertEquals(server.adBody, shadowWeb.getLastLoadDataWithBaseURL().data);
		assertEquals(server.url(), shadowWeb.getLastLoadDataWithBaseURL().baseUrl);
		String request = server.requests.get(0);
		// The video request must start with key k1 and end with vdo=1 and fs=1. The part in
		// between is not checked.
		assertTrue(request, request.startsWith("/?key=k1&") && request.endsWith("&vdo=1&fs=1"));

		// The page has finished loading in the browser.
		shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
		runUntil(() -> activity.ad.dialog.isShowing());
		assertTrue(activity.ad.dialog.isShowing());
		// Once the ad is shown, the close view's background must resolve to a drawable.
		assertNotNull(layoutOf(activity.ad.dialog).getChildAt(1).getBackground().getCurrent());

		layoutOf(activity.ad.dialog).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	// An answer other than 200 is no ad: both ads' listeners get its code, and show() displays nothing.
	@Test
	public void serverErrorsReachTheListenersAsErrorCodes() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InterstitialVideoAd video = new InterstitialVideoAd(activity, "k1");
		InterstitialAd ad = new InterstitialAd(activity, "space1");
		List<CynoMexLayout.ErrorCode> videoCodes = new ArrayList<CynoMexLayout.ErrorCode>();
		List<CynoMexLayout.ErrorCode> codes = new ArrayList<CynoMexLayout.ErrorCode>();
		video.setListener(new InterstitialAdListener() {
			public void onReceiveAd(InterstitialVideoAd ad) {
			}

			public void onFailedToReceiveAd(InterstitialVideoAd ad, CynoMexLayout.ErrorCode errorCode) {
				videoCodes.add(errorCode);
			}

			public void onEnd() {
			}
		});
		ad.setListener(new AdListener() {
			public void onReceiveAd(Ad ad) {
			}

			public void onFailedToReceiveAd(Ad ad, CynoMexLayout.ErrorCode errorCode) {
				codes.add(errorCode);
			}
		});
		shadowOf((WebView) layoutOf(ad.dialog).getChildAt(0)).performSuccessfulPageLoadClientCallbacks();
		for (int status : new int[] {404, 403, 503}) {
			server.adStatus = status;
			// Both lists grow by one each round, so one starting size serves both conditions.
			int before = codes.size();
			video.loadAd();
			ad.loadAd();
			runUntil(() -> videoCodes.size() > before && codes.size() > before);
			// Called after each failed load, so the final assertion shows that a failed load
			// leaves nothing to display.
			ad.show();
		}
		// The statuses map in loop order: 404 to NO_FILL, 403 to INVAILD_KEY and 503 to
		// SERVICE_ERROR.
		List<CynoMexLayout.ErrorCode> expected = Arrays.asList(CynoMexLayout.ErrorCode.NO_FILL,
				CynoMexLayout.ErrorCode.INVAILD_KEY, CynoMexLayout.ErrorCode.SERVICE_ERROR);
		assertEquals(expected, videoCodes);
		assertEquals(expected, codes);
		assertFalse(ad.dialog.isShowing());
	}

	@Test
	public void interstitialLoadsTheServerAndShows() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InterstitialAd ad = new InterstitialAd(activity, "space1");
		ad.setListener(new AdListener() {
			public void onReceiveAd(Ad ad) {
				// Showing from the receive callback makes the dialog's appearance the sign that
				// the load succeeded.
				ad.show();
			}

			public void onFailedToReceiveAd(Ad ad, CynoMexLayout.ErrorCode errorCode) {
			}
		});
		ShadowWebView shadowWeb = shadowOf((WebView) layoutOf(ad.dialog).getChildAt(0));
		shadowWeb.performSuccessfulPageLoadClientCallbacks();
		ad.loadAd();
		runUntil(() -> ad.dialog.isShowing());
		assertTrue(ad.dialog.isShowing());
		assertEquals(server.adBody, shadowWeb.getLastLoadDataWithBaseURL().data);
		String request = server.requests.get(0);
		// The interstitial request carries the space key and ends with fs=1, without the video
		// flag.
		assertTrue(request, request.startsWith("/?key=space1&") && request.endsWith("&fs=1"));
	}

	// A link that no installed app opens does not crash the host app (both ads).
	@Test
	public void aLinkNoAppHandlesDoesNotCrash() throws Exception {
		// With this on, Robolectric throws when an intent that no activity resolves is started, so
		// any unhandled link launch would fail the test. The test passes only if no exception
		// escapes.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InterstitialVideoAd video = new InterstitialVideoAd(activity, "k1");
		WebView videoWeb = (WebView) layoutOf(video.dialog).getChildAt(0);
		shadowOf(videoWeb).getWebViewClient().shouldOverrideUrlLoading(videoWeb, "tel:0800000000");
		InterstitialAd ad = new InterstitialAd(activity, "space1");
		WebView web = (WebView) layoutOf(ad.dialog).getChildAt(0);
		shadowOf(web).getWebViewClient().onPageFinished(web, server.url());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x");
	}

	// Back cancels the shown video ad, and the dialog is then dismissed: the ad ends once.
	@Test
	public void backEndsTheVideoAdOnce() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InterstitialVideoAd video = new InterstitialVideoAd(activity, "k1");
		// A one-element array lets the anonymous listener count its calls.
		int[] ends = new int[1];
		video.setListener(new InterstitialAdListener() {
			public void onReceiveAd(InterstitialVideoAd ad) {
			}

			public void onFailedToReceiveAd(InterstitialVideoAd ad, CynoMexLayout.ErrorCode errorCode) {
			}

			public void onEnd() {
				ends[0]++;
			}
		});
		video.dialog.show();
		video.dialog.onBackPressed();
		// Idling runs the callbacks posted by back and by the dismissal before the end count is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(video.dialog.isShowing());
		assertEquals(1, ends[0]);
	}
}

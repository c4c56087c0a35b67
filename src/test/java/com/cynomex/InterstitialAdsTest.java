package com.cynomex;

import static org.junit.Assert.assertEquals;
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

	@Before
	public void startServer() throws Exception {
		server = new AdServer();
		System.setProperty(AdUtils.SERVER_PROPERTY, server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(AdUtils.SERVER_PROPERTY);
	}

	private static ViewGroup layoutOf(Dialog dialog) {
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	// The request runs on its own thread and posts to the main looper, which the test runs.
	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	@Test
	public void videoAdFromTheServerIsShownAndClosed() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAdActivity.class).putExtra("adKey", "k1");
		VideoAdActivity activity = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
		WebView web = (WebView) layoutOf(activity.ad.dialog).getChildAt(0);
		ShadowWebView shadowWeb = shadowOf(web);
		runUntil(() -> shadowWeb.getLastLoadDataWithBaseURL() != null);
		assertEquals(server.adBody, shadowWeb.getLastLoadDataWithBaseURL().data);
		assertEquals(server.url(), shadowWeb.getLastLoadDataWithBaseURL().baseUrl);
		String request = server.requests.get(0);
		assertTrue(request, request.startsWith("/?key=k1&") && request.endsWith("&vdo=1&fs=1"));

		// The page has finished loading in the browser.
		shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
		runUntil(() -> activity.ad.dialog.isShowing());
		assertTrue(activity.ad.dialog.isShowing());
		assertNotNull(layoutOf(activity.ad.dialog).getChildAt(1).getBackground().getCurrent());

		layoutOf(activity.ad.dialog).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serverErrorsReachTheListenerAsErrorCodes() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InterstitialVideoAd ad = new InterstitialVideoAd(activity, "k1");
		List<CynoMexLayout.ErrorCode> codes = new ArrayList<CynoMexLayout.ErrorCode>();
		ad.setListener(new InterstitialAdListener() {
			public void onReceiveAd(InterstitialVideoAd ad) {
			}

			public void onFailedToReceiveAd(InterstitialVideoAd ad, CynoMexLayout.ErrorCode errorCode) {
				codes.add(errorCode);
			}

			public void onEnd() {
			}
		});
		for (int status : new int[] {404, 403, 503}) {
			server.adStatus = status;
			int before = codes.size();
			ad.loadAd();
			runUntil(() -> codes.size() > before);
		}
		assertEquals(Arrays.asList(CynoMexLayout.ErrorCode.NO_FILL, CynoMexLayout.ErrorCode.INVAILD_KEY,
				CynoMexLayout.ErrorCode.SERVICE_ERROR), codes);
	}

	@Test
	public void interstitialLoadsTheServerAndShows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InterstitialAd ad = new InterstitialAd(activity, "space1");
		ad.setListener(new AdListener() {
			public void onReceiveAd(Ad ad) {
				ad.show();
			}

			public void onFailedToReceiveAd(Ad ad, CynoMexLayout.ErrorCode errorCode) {
			}
		});
		ShadowWebView shadowWeb = shadowOf((WebView) layoutOf(ad.dialog).getChildAt(0));
		shadowWeb.performSuccessfulPageLoadClientCallbacks();
		ad.loadAd();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		String url = shadowWeb.getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "?key=space1&") && url.endsWith("&fs=1"));
		assertTrue(ad.dialog.isShowing());
	}
}

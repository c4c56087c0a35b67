/*
 * Exercises the push-notice library against a local AdServer that each test starts, pointing
 * AdUtils.SERVER_PROPERTY at it and putting the previous value back afterwards. The main test
 * follows the main screen saving and verifying the app key, and PushService starting then and on
 * boot. It then shows a test notice and checks that everything stops once the ledger in use turns
 * ad notices off. Other tests check that a refused key is dropped and how the settings dialog
 * looks and where it loads from.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynomex.PushAd;
import com.cynomex.CynoMexLib.R;
import com.cynomex.push.PushService;
import com.cynomex.server.AdServer;
import com.cynomex.util.AdUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CynoMexPushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	/**
	 * Read when the test instance is made, so stopServer can restore the value that was there
	 * before startServer changed it.
	 */
	private final String shared = System.getProperty(AdUtils.SERVER_PROPERTY);
	private AdServer server;

	//推播金鑰只有 mymoney.zero 有效
	@Before
	public void startServer() throws Exception {
		server = new AdServer();
		server.acceptKey("mymoney.zero");
		System.setProperty(AdUtils.SERVER_PROPERTY, server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		System.setProperty(AdUtils.SERVER_PROPERTY, shared);
	}

	private String savedKey() {
		return app.getSharedPreferences("cynomex", Context.MODE_PRIVATE).getString("key", null);
	}

	// The key check runs on its own thread.
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for at most 250 tries, about five seconds, and returns quietly on
		// timeout so the caller's own assertion reports the failure.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
			Thread.sleep(20);
	}

	private Intent nextStartedService() throws InterruptedException {
		// A one-element array lets the lambda keep the intent it took off the queue, since
		// getNextStartedService removes it and a second call would miss it.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowApp.getNextStartedService()) != null);
		return started[0];
	}

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper lets the boot receivers run before the test looks for a started
		// service.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenTurnsPushOnUnlessTheLedgerInUseTurnedAdNoticesOff() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		//第一次開啟: 關閉優惠廣告通知 = '0', 金鑰經伺服器確認後推播開啟
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
		assertEquals("mymoney.zero", savedKey());
		assertEquals(PushService.class.getName(), nextStartedService().getComponent().getClassName());
		assertTrue(server.requests.contains("/key?key=mymoney.zero"));
		//開機時推播服務隨之啟動
		boot();
		assertEquals(PushService.class.getName(), nextStartedService().getComponent().getClassName());

		//測試推播: 一則以 prome_layout 排版的通知
		PushAd.test(app);
		// Read without waitFor, so the TEST_PUSH start must already be queued when PushAd.test
		// returns.
		Intent test = shadowApp.getNextStartedService();
		assertEquals("com.cynomex.push.action.TEST_PUSH", test.getAction());
		// The service is built by hand with the queued intent, because Robolectric only records
		// started services and does not run them.
		Robolectric.buildService(PushService.class, test).create().startCommand(0, 1);
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.layout.prome_layout, notice.contentView.getLayoutId());
		TextView text = notice.contentView.apply(app, null).findViewById(R.id.ProMe_NotificationText);
		assertEquals("測試推播", text.getText().toString());

		//改用帳本 2, 它勾選了關閉優惠廣告通知
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		MyMoneyZeroActivity.AddAccountData(db, 2);
		db.execSQL("UPDATE SYSTEM_DATA SET DATA_VALUE = '2' WHERE ACCOUNT_ID = 0 AND DATA_NOTE = '使用帳本'");
		db.execSQL("UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE ACCOUNT_ID = 2 AND DATA_NOTE = '關閉優惠廣告通知'");
		db.close();
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
		// Launching the main screen again with the flag set to '1' clears the saved key, stops
		// PushService and cancels the notice shown above.
		assertNull(savedKey());
		assertEquals(PushService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(nm).size());
		//推播關閉後, 開機不再啟動推播服務
		boot();
		// Every earlier started service has already been taken off the queue, so null here means
		// this boot started none.
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void aKeyTheServerRefusesIsClearedAndStartsNoService() throws Exception {
		PushAd.enablePush(app, "bad-key-0000");
		// The saved key disappears only once the refusal has come back, so the test waits for it;
		// the assertion after it fails if that never happened within the wait.
		waitFor(() -> savedKey() == null);
		assertNull(savedKey());
		assertTrue(server.requests.contains("/key?key=bad-key-0000"));
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void settingsPageCloseButtonShowsItsPressedArtOnlyWhenPressed() {
		PushAd.showSettingPage(Robolectric.buildActivity(Activity.class).setup().get(), "mymoney.zero");
		ViewGroup page = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// Child 1 of the dialog's root view is the close button. getCurrent() gives the bitmap for
		// its background's present state, and the NATIVE graphics mode on this test makes the
		// pixels real, so the colour at (20, 4) changes once the pressed state is set.
		Drawable art = page.getChildAt(1).getBackground();
		assertEquals(0xFF555555, ((BitmapDrawable) art.getCurrent()).getBitmap().getPixel(20, 4));
		art.setState(new int[] {android.R.attr.state_pressed});
		assertEquals(0xFFD32F2F, ((BitmapDrawable) art.getCurrent()).getBitmap().getPixel(20, 4));
	}

	//設定頁向設定的伺服器讀取, 帶著裝置代號與金鑰
	@Test
	public void settingsPageIsRequestedFromTheConfiguredServer() {
		// A fixed ANDROID_ID makes the device_id parameter of the loaded URL predictable.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a6b7c8d9e0f1234");
		PushAd.showSettingPage(Robolectric.buildActivity(Activity.class).setup().get(), "mymoney.zero");
		ViewGroup page = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(server.url() + "pref/set?device_id=5a6b7c8d9e0f1234&app_key=mymoney.zero",
				shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
	}
}

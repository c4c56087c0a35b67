package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.TextView;

import com.cynomex.PushAd;
import com.cynomex.CynoMexLib.R;
import com.cynomex.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CynoMexPushTest {
	@Test
	public void mainScreenTurnsPushOnUnlessTheLedgerInUseTurnedAdNoticesOff() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		//第一次開啟: 關閉優惠廣告通知 = '0', 推播開啟
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
		assertEquals("mymoney.zero", app.getSharedPreferences("cynomex", Context.MODE_PRIVATE).getString("key", null));
		assertEquals(PushService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

		//測試推播: 一則以 prome_layout 排版的通知
		PushAd.test(app);
		Intent test = shadowApp.getNextStartedService();
		assertEquals("com.cynomex.push.action.TEST_PUSH", test.getAction());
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
		assertNull(app.getSharedPreferences("cynomex", Context.MODE_PRIVATE).getString("key", null));
		assertEquals(PushService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(nm).size());
	}
}

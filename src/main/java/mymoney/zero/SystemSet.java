/*
 * Acts as the settings menu. onCreate reads two settings of the ledger in use. Every button, the
 * menu key and the back key go through OpenSet, which vibrates when that setting is on, starts the
 * target screen and finishes this one. It opens the same external-storage database path as the
 * report screens, but on its own, without their shared base.
 */
package mymoney.zero;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

/**
 * 系統設定選單: 開啟各設定畫面,各畫面關閉後回到這裡;關閉與返回鍵回到主畫面.
 */
public class SystemSet extends Activity {
	private String ShowVibrate = "";

	//選單鍵回到主畫面
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		OpenSet(MyMoneyZeroActivity.class);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemset);
		setTitle("帳務小管家Zero - 系統設定");

		SQLiteDatabase DataDB = null;
		try {
			String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		//使用帳本的振動與直式顯示設定
		Cursor cursor = DataDB.rawQuery("SELECT DATA_NOTE,DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin'"
				+ " AND ACCOUNT_ID = (SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本')"
				+ " AND DATA_NOTE IN ('按鈕振動提醒功能','強制直式顯示')", null);
		while (cursor.moveToNext()) {
			// Any value other than a trimmed "1" counts as off: " 1 " becomes "1" and "2" becomes
			// "0".
			String DataValue = cursor.getString(1).trim().equals("1") ? "1" : "0";
			// Only the two notes in the IN list can arrive, so a row that is not the vibration
			// setting is the portrait setting.
			if (cursor.getString(0).equals("按鈕振動提醒功能"))
				ShowVibrate = DataValue;
			else if (DataValue.equals("1"))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		cursor.close();
		DataDB.close();
	}

	//振動提醒後開啟畫面,並結束本畫面
	private void OpenSet(Class<?> SetClass) {
		// ShowVibrate is still empty if onCreate stopped at the database failure, so no vibration
		// happens in that case.
		if (ShowVibrate.equals("1")) {
			try {
				Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVibrator.vibrate(30);
			} catch (Exception e) { }
		}
		Intent intent = new Intent();
		intent.setClass(SystemSet.this, SetClass);
		startActivity(intent);
		// Finishing keeps this menu off the back stack, so a settings screen has to start it again
		// to come back here.
		finish();
	}

	public void OpenAccountData(View CvClick) { OpenSet(AccountData.class); }			//帳本資料設定
	public void OpenEditAccountPassword(View CvClick) { OpenSet(EditAccountPassword.class); }	//帳本密碼設定
	public void OpenCollPayName(View CvClick) { OpenSet(CollPayName.class); }			//收付人設定
	public void OpenOftenNote(View CvClick) { OpenSet(OftenNote.class); }				//常用摘要設定
	public void OpenProjectSet(View CvClick) { OpenSet(ProjectSet.class); }				//專案資料設定
	public void OpenMountSubSet(View CvClick) { OpenSet(MountSubSet.class); }			//金額小數點位數設定
	public void OpenExchangeSubSet(View CvClick) { OpenSet(ExchangeSubSet.class); }		//匯率小數點位數設定
	public void OpenYearSpandSet(View CvClick) { OpenSet(YearSpandSet.class); }			//年度支出預算設定
	public void OpenInvoiceCheck(View CvClick) { OpenSet(InvoiceCheck.class); }			//發票對獎作業
	public void OpenSysset(View CvClick) { OpenSet(Sysset.class); }						//其它設定
	public void CloseExit(View CvClick) { OpenSet(MyMoneyZeroActivity.class); }			//回到主畫面

	//返回鍵回到主畫面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
				return true;
			case KeyEvent.KEYCODE_BACK:
				OpenSet(MyMoneyZeroActivity.class);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

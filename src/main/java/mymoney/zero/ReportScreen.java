/*
 * Serves as the base for report screens. OpenScreen loads the layout, opens the database on
 * external storage, reads the ledger in use and its per-ledger settings into fields, then sets the
 * title. Subclasses call OpenScreen first and build their views only when it returns true. Every
 * move between screens starts a new screen and finishes the current one through StartAndFinish,
 * and ExitTo picks the target for exit and back.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

/**
 * 報表選單與新增報表畫面的共同部分:使用帳本與其設定值(帳本名稱、強制直式顯示、按鈕振動提醒功能、
 * 金額小數點),選單鍵回到主畫面,離開與返回鍵開啟 ExitTo() 的畫面。
 */
abstract class ReportScreen extends Activity {
	/**
	 * Stays 0 when no ledger is in use or the database could not be opened, and 0 is treated as no
	 * ledger here and in subclasses.
	 */
	double AccountId = 0;
	String AccountName = "";
	String ShowVibrate = "";
	//金額格式,例如小數兩位為 "#,##0.00"
	String MountFormat = "#,##0";

	//離開與返回鍵開啟的畫面:報表選單
	Class<?> ExitTo() {
		return ReportView.class;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//按下選單鍵回到主畫面
		StartAndFinish(MyMoneyZeroActivity.class);
		return super.onCreateOptionsMenu(menu);
	}

	//載入版面並讀取使用帳本的設定值;沒有使用帳本時顯示訊息並傳回 false,資料庫開啟失敗時關閉畫面並傳回 false,否則設定標題
	boolean OpenScreen(int Layout, String Title) {
		setContentView(Layout);
		SQLiteDatabase DataDB;
		try {
			DataDB = OpenDatabase();
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return false;
		}
		// The ledger in use is a global setting, so it is read with a null ledger id, unlike the
		// per-ledger settings below.
		String Value = Read(DataDB, "使用帳本", null);
		if (!Value.equals("")) {
			AccountId = Double.valueOf(Value);
		}
		Cursor cursor = DataDB.rawQuery("SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ?",
				new String[] {String.valueOf(AccountId)});
		if (cursor.moveToNext()) {
			AccountName = cursor.getString(0);
		}
		cursor.close();
		if (Read(DataDB, "強制直式顯示", String.valueOf(AccountId)).equals("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		ShowVibrate = Read(DataDB, "按鈕振動提醒功能", String.valueOf(AccountId));
		Value = Read(DataDB, "金額小數點", String.valueOf(AccountId));
		// The setting is parsed as a double and cut to an int, so text like "2.0" works. With 3,
		// the loop turns "#,##0" into "#,##0.000". A value of 0 or an empty value leaves it
		// unchanged.
		int MountSub = Value.equals("") ? 0 : Double.valueOf(Value).intValue();
		if (MountSub > 0) {
			MountFormat = MountFormat + ".";
			for (int Loop_I = 1; Loop_I <= MountSub; Loop_I++) {
				MountFormat = MountFormat + "0";
			}
		}
		DataDB.close();

		if (AccountId == 0) {
			ShowNoAccount();
			return false;
		}
		setTitle(AccountName + Title);
		return true;
	}

	//沒有使用帳本時的訊息
	void ShowNoAccount() {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("訊息");
		MyAlertDialog.setMessage("您尚未選擇欲作業的帳本");
		MyAlertDialog.setPositiveButton("確定", null);
		MyAlertDialog.show();
	}

	//開啟資料庫
	static SQLiteDatabase OpenDatabase() {
		String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		return SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
	}

	//讀取系統設定值,AccountId 為 null 時不分帳本(使用帳本);沒有設定值時傳回空字串
	private static String Read(SQLiteDatabase DataDB, String DataNote, String AccountId) {
		String SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = ?";
		String[] Args = {DataNote};
		// With a ledger id the lookup is narrowed to that ledger. Without one it matches the
		// setting regardless of ledger, and only the first row found is used.
		if (AccountId != null) {
			SQL = SQL + " AND ACCOUNT_ID = ?";
			Args = new String[] {DataNote, AccountId};
		}
		Cursor cursor = DataDB.rawQuery(SQL, Args);
		String Value = "";
		if (cursor.moveToNext()) {
			Value = cursor.getString(0).trim();
		}
		cursor.close();
		return Value;
	}

	//按鈕振動提醒功能
	void Vibrate() {
		if (ShowVibrate.equals("1")) {
			// Any failure to get the vibrator or to vibrate is ignored, so the button action still
			// runs.
			try {
				Vibrator MyVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
				MyVibrator.vibrate(30);
			} catch (Exception e) {
			}
		}
	}

	//開啟另一畫面並關閉本畫面
	void StartAndFinish(Class<?> Target) {
		Intent intent = new Intent();
		intent.setClass(this, Target);
		startActivity(intent);
		// Finishing keeps the previous screen off the back stack, so every move between these
		// screens creates its target again.
		finish();
	}

	//離開
	public void CloseExit(View CvClick) {
		Vibrate();
		StartAndFinish(ExitTo());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		//按下返回鍵離開
		case KeyEvent.KEYCODE_BACK:
			StartAndFinish(ExitTo());
			return true;
		// The home key is consumed here and never reaches the superclass.
		case KeyEvent.KEYCODE_HOME:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Lets the user add an account book. onCreate only reads the vibration and portrait settings of
 * the book in use, then closes the database. Each save reopens it through OpenDB and closes it
 * again, so DataDB is only valid between those two calls. SaveData is shared by SaveNext, which
 * clears the form for another book, and SaveExit, which leaves through ReturnAccountData like
 * CloseExit and the back key.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 新增帳本: 寫入 NOTEPAD_DATA 一筆,並建立新帳本的設定值與預設會計科目;儲存、關閉與返回鍵回到 AccountData.
 */
public class AccountDataAdd extends Activity {
	private SQLiteDatabase DataDB;
	/**
	 * Holds "1" or "0" once the setting row is found. It stays "" when the book in use has no such
	 * row, and Vibrate treats that the same as "0".
	 */
	private String ShowVibrate = "";
	private EditText INPUT_NOTE;
	private CheckBox BOOKED;	//顯示使用帳本

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountdataadd);
		this.setTitle("帳務小管家Zero - 新增帳本資料");

		//開啟資料庫
		if (!OpenDB()) { finish(); return; }
		//使用帳本的振動與直式顯示設定
		Cursor cursor = DataDB.rawQuery("SELECT DATA_NOTE,DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin'"
				+ " AND ACCOUNT_ID = (SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本')", null);
		// The subquery picks the book in use, so settings of other books are ignored. With no book
		// in use the query returns no rows and both defaults stay.
		while (cursor.moveToNext()) {
			// The value is trimmed before the check, so a stored " 1" also counts as on.
			boolean SetOn = cursor.getString(1).trim().equals("1");
			if (cursor.getString(0).equals("按鈕振動提醒功能"))
				ShowVibrate = SetOn ? "1" : "0";		//顯示振動提示
			if (cursor.getString(0).equals("強制直式顯示") && SetOn)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	//強制直式顯示
		}
		cursor.close();
		// Closed here because every later action opens its own connection through OpenDB.
		DataDB.close();

		//控制項目初始化
		INPUT_NOTE = (EditText) findViewById(R.id.DATA_NOTE);	//帳本名稱輸入
		BOOKED = (CheckBox) findViewById(R.id.BOOKED);
	}

	/**
	 * Stores the connection in DataDB for the caller, which must close it. On failure it shows a
	 * toast and returns false, and the caller stops.
	 */
	private boolean OpenDB() {
		try {
			String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	//按鈕振動提醒
	private void Vibrate() {
		if (ShowVibrate.equals("1")) {
			try {
				Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVibrator.vibrate(30);
			} catch (Exception e) { }
		}
	}

	//儲存帳本,成功時傳回 true
	private boolean SaveData() {
		String DATA_NOTE = INPUT_NOTE.getText().toString().trim();
		// The name is trimmed first, so a name made only of spaces is refused like an empty one,
		// and nothing is written.
		if (DATA_NOTE.equals("")) {
			new AlertDialog.Builder(this).setTitle("錯誤").setMessage("您尚未輸入帳本名稱").setPositiveButton("確定", null).show();
			return false;
		}
		if (!OpenDB()) return false;
		// The new id, the BOOKED reset, the insert and the seeding of settings are committed
		// together in one transaction.
		DataDB.beginTransaction();
		//新帳本代碼 = 最大帳本代碼 + 1
		Cursor cursor = DataDB.rawQuery("SELECT IFNULL(MAX(ACCOUNT_ID),0) + 1 FROM NOTEPAD_DATA WHERE USER_ID = 'admin'", null);
		// IFNULL gives the first book id 1: with no rows MAX is NULL, so 0 + 1 = 1. With books 1
		// and 3 the new id is 4.
		cursor.moveToNext();
		double ACCOUNT_ID = cursor.getDouble(0);
		cursor.close();
		//勾選時,其它帳本取消勾選
		if (BOOKED.isChecked())
			DataDB.execSQL("UPDATE NOTEPAD_DATA SET BOOKED = '' WHERE USER_ID = 'admin'");
		// Single quotes are removed from the name before the insert. BOOKED is "1" for the checked
		// book and "" otherwise, the same empty value the reset above writes.
		DataDB.execSQL("INSERT INTO NOTEPAD_DATA (USER_ID,ACCOUNT_ID,ACCOUNT_NOTE,BOOKED,NPASSWORD) VALUES ('admin',?,?,?,'')",
				new Object[] {ACCOUNT_ID, DATA_NOTE.replace("'", ""), BOOKED.isChecked() ? "1" : ""});
		//新帳本的設定值與預設會計科目
		MyMoneyZeroActivity.AddAccountData(DataDB, ACCOUNT_ID);
		DataDB.setTransactionSuccessful();
		DataDB.endTransaction();
		DataDB.close();
		return true;
	}

	//儲存後繼續新增
	public void SaveNext(View CvClick) {
		Vibrate();
		if (SaveData()) {
			// Only a successful save clears the form; a refused name keeps what was typed.
			INPUT_NOTE.setText("");
			BOOKED.setChecked(false);
		}
	}

	//儲存後回到帳本資料設定
	public void SaveExit(View CvClick) {
		Vibrate();
		if (SaveData())
			ReturnAccountData();
	}

	//不儲存,回到帳本資料設定
	public void CloseExit(View CvClick) {
		Vibrate();
		ReturnAccountData();
	}

	/**
	 * Starts AccountData and then finishes this screen, so this form is not left behind it.
	 */
	private void ReturnAccountData() {
		Intent intent = new Intent();
		intent.setClass(AccountDataAdd.this, AccountData.class);
		startActivity(intent);
		finish();
	}

	//系統離開功能控制
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				ReturnAccountData();
				return true;
			// The call key is consumed and does nothing here.
			case KeyEvent.KEYCODE_CALL:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

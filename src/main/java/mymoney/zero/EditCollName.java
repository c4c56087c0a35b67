/*
 * Edits the payee of one entry: onCreate loads every MYMONEY_DATA row of the MAKE_NO extra in the
 * book in use and shows the DATA_NO '1' item as source, the others as target, with date, note and
 * payee. The payee can be typed or picked from the PAY_COLL_NAME list. SaveExit writes it to all
 * rows of that MAKE_NO and broadcasts to MyWidget. Every exit goes through ReturnList, which sends
 * the entry's month and MAKE_NO back to the list screen the book's setting selects. The database
 * is opened for each action and closed before it ends.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

// 修改帳務記錄的收付人 (同一筆記錄的兩列)
public class EditCollName extends Activity {
	private SQLiteDatabase DataDB; // 資料庫物件
	private Cursor cursor; // 資料記錄Cursor
	private String SQL;
	/**
	 * AccountId stays 0 when no book is in use. MAKE_NO comes from the intent and picks the entry.
	 */
	private double AccountId, MAKE_NO;
	private String AccountName = "";
	private String ShowVibrate = "";
	/**
	 * The yyyy/MM month of the loaded entry, passed back by ReturnList. It stays "" when no row
	 * was found.
	 */
	private String ShowDataMonth = "";
	private EditText PAY_COLL_NAME;

	// 按下選單鍵回到主畫面
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key leaves for the main screen instead of showing a menu.
		Vibrate();
		Intent intent = new Intent();
		intent.setClass(EditCollName.this, MyMoneyZeroActivity.class);
		startActivity(intent);
		EditCollName.this.finish();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcollname);
		if (!OpenDB()) { finish(); return; }
		// 使用中的帳本
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext()) {
			AccountId = cursor.getDouble(0);
		}
		cursor.close();
		// 帳本名稱
		SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ?";
		cursor = DataDB.rawQuery(SQL, new String[] { String.valueOf(AccountId) });
		if (cursor.moveToNext()) {
			AccountName = cursor.getString(0);
		}
		cursor.close();
		setTitle(AccountName + " - 修改收付人");
		// 強制直式顯示
		if (GetSetting("強制直式顯示").equals("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// 按鈕振動
		ShowVibrate = GetSetting("按鈕振動提醒功能");
		// 取出指定編號的帳務記錄
		MAKE_NO = getIntent().getExtras().getDouble("MAKE_NO");
		PAY_COLL_NAME = (EditText) findViewById(R.id.PAY_COLL_NAME);
		// Rows come in DATA_NO order, so date, note and payee end with the values of the last row
		// read.
		SQL = "SELECT DATA_NO,DATA_DATE,ITEM_NOTE,DATA_NOTE,PAY_COLL_NAME FROM MYMONEY_DATA"
			+ " WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND MAKE_NO = ? ORDER BY DATA_NO";
		cursor = DataDB.rawQuery(SQL, new String[] { String.valueOf(AccountId), String.valueOf(MAKE_NO) });
		while (cursor.moveToNext()) {
			// DATA_NO '1' fills the source item; any other value fills the target item.
			if (cursor.getString(0).equals("1")) {
				((TextView) findViewById(R.id.SOURCE_ITEM)).setText(cursor.getString(2));
			} else {
				((TextView) findViewById(R.id.OBJECT_ITEM)).setText(cursor.getString(2));
			}
			// The first seven characters of yyyy/MM/dd give yyyy/MM.
			ShowDataMonth = cursor.getString(1).substring(0, 7);
			((TextView) findViewById(R.id.DATA_DATE)).setText(cursor.getString(1));
			((TextView) findViewById(R.id.DATA_NOTE)).setText(cursor.getString(3));
			PAY_COLL_NAME.setText(cursor.getString(4));
		}
		cursor.close();
		DataDB.close();
	}

	// 開啟資料庫
	private boolean OpenDB() {
		try {
			String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(SdPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
			return true;
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	// 取出本帳本的設定值
	private String GetSetting(String DataNote) {
		String Value = "";
		Cursor SetCursor = DataDB.rawQuery("SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND DATA_NOTE = ?",
			new String[] { String.valueOf(AccountId), DataNote });
		if (SetCursor.moveToNext()) {
			Value = SetCursor.getString(0).trim();
		}
		SetCursor.close();
		return Value;
	}

	// 設定按鈕振動
	private void Vibrate() {
		if (ShowVibrate.equals("1")) {
			try {
				Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVibrator.vibrate(30);
			} catch (Exception e) {}
		}
	}

	// 從收付人清單選取
	public void SCollPayName(View CvClick) {
		Vibrate();
		final ArrayList<String> NameList = new ArrayList<String>();
		// If the database cannot be opened, only the toast appears and no list is shown.
		if (!OpenDB()) return;
		cursor = DataDB.rawQuery("SELECT COLL_NAME FROM PAY_COLL_NAME WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? ORDER BY MAKE_NO",
			new String[] { String.valueOf(AccountId) });
		while (cursor.moveToNext()) {
			NameList.add(cursor.getString(0).trim());
		}
		cursor.close();
		DataDB.close();
		AlertDialog.Builder MyListAlertDialog = new AlertDialog.Builder(this);
		MyListAlertDialog.setTitle("收付人");
		// NameList is final so the click handler can take the chosen name by its position.
		MyListAlertDialog.setItems(NameList.toArray(new String[0]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PAY_COLL_NAME.setText(NameList.get(which));
			}
		});
		MyListAlertDialog.setNeutralButton("取消", null);
		MyListAlertDialog.show();
	}

	// 儲存後回到帳務記錄明細
	public void SaveExit(View CvClick) {
		Vibrate();
		if (!OpenDB()) return;
		// Every row with this MAKE_NO in the book is updated, so both rows of the entry keep the
		// same payee.
		SQL = "UPDATE MYMONEY_DATA SET PAY_COLL_NAME = ? WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND MAKE_NO = ?";
		DataDB.execSQL(SQL, new Object[] { PAY_COLL_NAME.getText().toString().trim(), AccountId, MAKE_NO });
		DataDB.close();
		// 更新桌面 Widget
		Intent i = new Intent(getBaseContext(), MyWidget.class);
		// The action string lets MyWidget recognise the refresh request.
		i.setAction("com.android.mymoneyzero");
		sendBroadcast(i);
		ReturnList();
	}

	// 不儲存,回到帳務記錄明細
	public void CloseExit(View CvClick) {
		Vibrate();
		ReturnList();
	}

	// 回到原來的帳務記錄明細 (帳務記錄顯示發票號碼 = 1 時為 DayInOutShow2)
	private void ReturnList() {
		// The database is opened only to read which list screen to return to; if it fails, this
		// screen stays open.
		if (!OpenDB()) return;
		String ShowInvoice = GetSetting("帳務記錄顯示發票號碼");
		DataDB.close();
		Intent intent = new Intent();
		// A setting of "1" returns to DayInOutShow2; any other value, including a missing one,
		// returns to DayInOutShow.
		intent.setClass(this, ShowInvoice.equals("1") ? DayInOutShow2.class : DayInOutShow.class);
		Bundle bundle = new Bundle();
		bundle.putString("ShowDataMonth", ShowDataMonth);
		bundle.putDouble("MAKE_NO", MAKE_NO);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	// 按鈕事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The home key is consumed here; back leaves without saving, like CloseExit.
			case KeyEvent.KEYCODE_HOME:
				return true;
			case KeyEvent.KEYCODE_BACK:
				ReturnList();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}

package mymoney.zero;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.cynomex.PushAd;

import java.io.File;

/**
 * The launcher and the hub every screen returns to. On the first start it creates
 * <external storage>/MyMoneyZero/mymoney.db with its tables, the first ledger and its settings.
 */
public class MyMoneyZeroActivity extends Activity {
	//資料表
	private static final String[] CREATE_TABLES = {
		"CREATE TABLE SYSTEM_DATA (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL DEFAULT 0,"
			+ " DATA_NOTE TEXT NOT NULL DEFAULT '', DATA_VALUE TEXT NOT NULL DEFAULT '')",
		"CREATE TABLE NOTEPAD_DATA (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL,"
			+ " ACCOUNT_NOTE TEXT NOT NULL DEFAULT '', BOOKED TEXT NOT NULL DEFAULT '', NPASSWORD TEXT NOT NULL DEFAULT '')",
		"CREATE TABLE ITEM_DATA (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, MAKE_NO INTEGER NOT NULL DEFAULT 0,"
			+ " ITEM_CLASS TEXT NOT NULL, ITEM_NOTE TEXT NOT NULL, PARENT_NOTE TEXT NOT NULL,"
			+ " BEFORE_MOUNT REAL NOT NULL DEFAULT 0, EXCHANGE REAL NOT NULL DEFAULT 1)",
		"CREATE TABLE MYMONEY_DATA (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, MAKE_NO INTEGER NOT NULL,"
			+ " DATA_NO TEXT NOT NULL, DATA_DATE TEXT NOT NULL, ITEM_NOTE TEXT NOT NULL DEFAULT '', ITEM_CLASS TEXT NOT NULL DEFAULT '',"
			+ " IN_MOUNT REAL NOT NULL DEFAULT 0, OUT_MOUNT REAL NOT NULL DEFAULT 0, DATA_NOTE TEXT NOT NULL DEFAULT '',"
			+ " DATA_NOTE2 TEXT NOT NULL DEFAULT '', PAY_COLL_NAME TEXT NOT NULL DEFAULT '', INVOICE_NO TEXT NOT NULL DEFAULT '',"
			+ " PROJECT_ID TEXT NOT NULL DEFAULT '', EXCHANGE REAL NOT NULL DEFAULT 1, LINK_PC TEXT NOT NULL DEFAULT '',"
			+ " EXPORT TEXT NOT NULL DEFAULT '0', DATA_KEY TEXT NOT NULL DEFAULT '', PC_MAKE_NO INTEGER NOT NULL DEFAULT 0)",
		"CREATE TABLE MYMONEY_DATA_KILL (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, DATA_KEY TEXT NOT NULL DEFAULT '')",
		"CREATE TABLE OFTEN_NOTE (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, ITEM_CLASS TEXT NOT NULL DEFAULT '',"
			+ " ITEM_NOTE TEXT NOT NULL DEFAULT '', MAKE_NO INTEGER NOT NULL, DATA_NOTE TEXT NOT NULL DEFAULT '')",
		"CREATE TABLE PROJECT_SET (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, PROJECT_ID TEXT NOT NULL,"
			+ " PROJECT_NOTE TEXT NOT NULL DEFAULT '')",
		"CREATE TABLE YEAR_SPEND (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, YEAR_MONTH TEXT NOT NULL,"
			+ " ITEM_NOTE TEXT NOT NULL, SPEND_MOUNT REAL NOT NULL DEFAULT 0)",
		"CREATE TABLE PAY_COLL_NAME (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, MAKE_NO INTEGER NOT NULL,"
			+ " COLL_NAME TEXT NOT NULL DEFAULT '')"
	};
	//每個帳本的設定值與初始值
	private static final String[][] ACCOUNT_SETTINGS = {
		{"按鈕振動提醒功能", "0"}, {"強制直式顯示", "0"}, {"金額小數點", "0"}, {"匯率小數點", "0"},
		{"排序方式", "0"}, {"帳務記錄顯示發票號碼", "0"}, {"顯示收付人欄位", "0"}, {"顯示發票號碼欄位", "0"},
		{"顯示專案名稱欄位", "0"}, {"顯示資產與負債項目餘額", "0"}, {"顯示最後異動", "1"}, {"回到主畫面", "0"},
		{"外幣轉台幣四捨五入", "0"}, {"顯示本日支出金額", "1"}, {"顯示本週支出金額", "1"}, {"顯示本月支出金額", "1"},
		{"顯示本月收入金額", "1"}, {"顯示本月收支餘額", "1"}, {"關閉優惠廣告通知", "0"}
	};
	//預設會計科目: 類別, 項目, 上層項目
	private static final String[][] ACCOUNT_ITEMS = {
		{"資產", "現金", "現金"}, {"資產", "銀行存款", "銀行存款"}, {"負債", "信用卡", "信用卡"},
		{"收入", "薪資收入", "薪資收入"}, {"收入", "獎金收入", "獎金收入"},
		{"支出", "餐飲費", "餐飲費"}, {"支出", "早餐", "餐飲費"}, {"支出", "交通費", "交通費"}, {"支出", "日常用品", "日常用品"},
		{"業外收入", "利息收入", "利息收入"}, {"業外支出", "手續費", "手續費"}, {"其它", "其它項目", "其它項目"}
	};

	private SQLiteDatabase DataDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataDB = OpenDatabase();
		SetPushAd();
		setContentView(R.layout.main);
		this.setTitle("帳務小管家Zero");
		DataDB.close();
	}

	//關閉優惠廣告通知: 使用中帳本的設定不是'1'就開啟推播廣告,是'1'就關閉
	private void SetPushAd() {
		String AccountId = "0";
		Cursor cursor = DataDB.rawQuery("SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = 0 AND DATA_NOTE = ?",
				new String[] {"使用帳本"});
		if (cursor.moveToNext())
			AccountId = cursor.getString(0);
		cursor.close();
		String LockShow = "0";
		cursor = DataDB.rawQuery("SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND DATA_NOTE = ?",
				new String[] {AccountId, "關閉優惠廣告通知"});
		if (cursor.moveToNext())
			LockShow = cursor.getString(0).trim();
		cursor.close();
		if (LockShow.equals("1"))
			PushAd.disablePush(this);
		else {
			//推播廣告的檢查不過(例如權限未允許)時,主畫面照常開啟
			try {
				PushAd.enablePush(this, getPackageName());
			} catch (IllegalArgumentException | IllegalStateException e) {
			}
		}
	}

	//開啟資料庫,第一次執行時建立資料庫
	static SQLiteDatabase OpenDatabase() {
		String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File DBFile = new File(tSDCardPath + "/MyMoneyZero/mymoney.db");
		boolean NewDB = !DBFile.exists();
		DBFile.getParentFile().mkdirs();
		SQLiteDatabase DB = SQLiteDatabase.openDatabase(DBFile.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		if (NewDB) {
			DB.beginTransaction();
			for (String SQL : CREATE_TABLES)
				DB.execSQL(SQL);
			DB.execSQL("INSERT INTO NOTEPAD_DATA (USER_ID,ACCOUNT_ID,ACCOUNT_NOTE,BOOKED,NPASSWORD) VALUES ('admin',?,?,'1','')",
					new Object[] {1, "我的帳本"});
			DB.execSQL("INSERT INTO SYSTEM_DATA (USER_ID,ACCOUNT_ID,DATA_NOTE,DATA_VALUE) VALUES ('admin',0,'使用帳本',?)",
					new Object[] {"1"});
			AddAccountData(DB, 1);
			DB.setTransactionSuccessful();
			DB.endTransaction();
		}
		return DB;
	}

	//新帳本的設定值與預設會計科目
	static void AddAccountData(SQLiteDatabase DB, double AccountId) {
		for (String[] Setting : ACCOUNT_SETTINGS)
			DB.execSQL("INSERT INTO SYSTEM_DATA (USER_ID,ACCOUNT_ID,DATA_NOTE,DATA_VALUE) VALUES ('admin',?,?,?)",
					new Object[] {AccountId, Setting[0], Setting[1]});
		for (int i = 0; i < ACCOUNT_ITEMS.length; i++)
			DB.execSQL("INSERT INTO ITEM_DATA (USER_ID,ACCOUNT_ID,MAKE_NO,ITEM_CLASS,ITEM_NOTE,PARENT_NOTE,BEFORE_MOUNT,EXCHANGE)"
					+ " VALUES ('admin',?,?,?,?,?,0,1)",
					new Object[] {AccountId, i + 1, ACCOUNT_ITEMS[i][0], ACCOUNT_ITEMS[i][1], ACCOUNT_ITEMS[i][2]});
	}
}

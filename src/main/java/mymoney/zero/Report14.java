/*
 * Builds an income-and-expense statement for the selected ledger from a SQLite database file and
 * shows it in a list. onCreate reads per-ledger settings (orientation, vibration, decimal places),
 * sets the range from the value GetNowDate returns, sizes the list and calls ShowData. The
 * checkbox and both date pickers call ShowData again when the filter or range changes. ShowData
 * reopens the database on each call, totals income and expense items at each item's EXCHANGE
 * value, adds a row for each top-level item and each child whose amount is nonzero, then closes
 * the database and binds the adapter. The menu, cancel and back paths start another activity and
 * finish this one.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Report14 extends Activity {

	/**
	 * The two date views hold text in yyyy/MM/dd form. ShowData pastes that text straight into its
	 * BETWEEN clauses, and the pickers parse it back by fixed character positions, so any other
	 * format breaks both.
	 */
	private TextView StartDate , EndDate , EndMountShow;
	private CheckBox SumOtherMount;
	private SQLiteDatabase DataDB;
	private String SQL;
	
	/**
	 * AccountName is only used to build the window title; it stays empty when no notepad row
	 * matches the ledger id.
	 */
	private String AccountName = "";
	/**
	 * Decimal suffix appended to the amount pattern in ShowData. It is built once in onCreate from
	 * MountSub, so a changed decimal setting only takes effect after the activity is recreated.
	 */
	private String MountFormat = "";
	private int MountSub = 0;
	private int Loop_I = 0;
	
	/**
	 * ShowData uses these cursors at three levels: cursor walks items, cursor2 walks children or
	 * runs a per-item sum, and cursor3 sums one child. Reusing one of them for a new query while
	 * its loop is still running would replace the cursor being iterated.
	 */
	private Cursor cursor , cursor2 , cursor3;
	private ListView DataList;
	/**
	 * Ledger id read from the settings table; 0 means no ledger is selected. It is concatenated
	 * into the SQL as a double, so an id of 3 is written as 3.0.
	 */
	private double AccountId;
	
	/**
	 * "1" turns on the 30 ms button vibration. It stays empty when no ledger or setting row is
	 * found, which leaves vibration off.
	 */
	private String ShowVibrate = "";
	
	/**
	 * Pressing the menu does not show a menu here. It optionally vibrates, starts
	 * MyMoneyZeroActivity and finishes this screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 按鈕震動
		if (ShowVibrate.equals("1")) {try {
			Vibrator CVibrator01 = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
	        CVibrator01.vibrate(30);
        
		} catch (Exception e) { }}; 
		
		Intent MainActionView = new Intent();
		MainActionView.setClass(this, MyMoneyZeroActivity.class);
		startActivity(MainActionView);
		finish();
		
		return super.onCreateOptionsMenu(menu);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report14);
		
		StartDate = (TextView) findViewById(R.id.StartDate);
		EndDate = (TextView) findViewById(R.id.EndDate);
		EndMountShow = (TextView) findViewById(R.id.EndMountShow);
		
		// Data DB **************************************************************************************************
		
		AccountName = "";
		// The database is a file under the external storage directory. If it cannot be opened, the
		// activity finishes before any view other than the three text fields is set up.
		try {
			String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();	
			DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);		
		// **********************************************************************************************************
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
		};
		// 讀取帳本主檔資訊 ***************************************************************************************
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
		cursor = DataDB.rawQuery(SQL, null);
		// Starts at 0 so a missing row leaves the ledger unselected. The else branch further down
		// depends on that.
		AccountId = 0;
		if (cursor.moveToNext()) {
			AccountId = cursor.getDouble(0);
		};
		cursor.close();
		// 取得帳本名稱
		SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND " + 
			  "ACCOUNT_ID = " + String.valueOf(AccountId);
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext()) {
			AccountName = cursor.getString(0);
		};
		cursor.close();
		// 顯示模式設定
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + 
			  String.valueOf(AccountId) + " AND DATA_NOTE = '強制直式顯示'";
		// The setting is only applied when its trimmed value is exactly "1"; any other value keeps
		// the default orientation.
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext()) {
			if (cursor.getString(0).trim().equals("1")) {
				// 強制直式顯示
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			};
		};
		cursor.close();
		
		// **********************************************************************************************************
		
		if (AccountId == 0) {
			// With no ledger, the checkbox is never looked up and ShowData never runs. That is why
			// the date pickers check AccountId before they can reach ShowData.
			DataDB.close();
			ShowBox("訊息" , "您尚未選擇欲作業的帳本");
		} else {
			// 標題顯示帳本名稱
			setTitle(AccountName + " - 損益表");
			// **********************************************************************************************************
			// 按鈕震動設定
			SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + 
				  String.valueOf(AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'";
			cursor = DataDB.rawQuery(SQL, null);
			if (cursor.moveToNext()) {
				if (cursor.getString(0).trim().equals("1")) {
					// 按鈕提醒
					ShowVibrate = "1";
				} else {
					// 按鈕不提醒
					ShowVibrate = "0";
				}
			};
			cursor.close();
			// **********************************************************************************************************
			// 金額顯示設定
			SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + 
				  String.valueOf(AccountId) + " AND DATA_NOTE = '金額小數點'";
			cursor = DataDB.rawQuery(SQL, null);
			// MountSub is the number of decimal places, truncated from a double. For example, 2
			// builds ".00", giving the pattern "#,##0.00" in ShowData, so 1234.5 shows as
			// "1,234.50". With 0, the pattern is "#,##0" and 1234.6 shows as "1,235".
			MountSub = 0;
			if (cursor.moveToNext()) {
				MountSub = (int) (cursor.getDouble(0));
			}
			cursor.close();
			
			if (MountSub > 0) {
				MountFormat = ".";
				Loop_I = 1;
				while (Loop_I <= MountSub) {
					MountFormat = MountFormat + "0";
					Loop_I++;
				};
			} else {
				MountFormat = "";
			};
			
			// Closed here because ShowData opens its own connection on every call.
			DataDB.close();
			// **********************************************************************************************************
			
			GetNowDate GetNow = new GetNowDate();
			
			String DateTemp = GetNow.GetDate();
			// Keeps the first eight characters (year, separator, month, separator) and appends 01,
			// so the range starts on day one of the month GetNowDate reports.
			DateTemp = DateTemp.substring(0, 8) + "01";
			StartDate.setText(DateTemp);
			EndDate.setText(GetNow.GetDate().toString());
			
			// 自動設定ListView的高度 ****************************************************************************************
			ListView listView = (ListView) findViewById(R.id.DataList);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			FrameLayout.LayoutParams listview_params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// Leaves 215 dp for the controls around the list. At density 2.0 that is 430 px, so a
			// display 1920 px high gives the list 1490 px.
			listview_params.height = metrics.heightPixels - dpToPx(215);;

			listView.setLayoutParams(listview_params);
			// ***********************************************************************************************************
			
			SumOtherMount = (CheckBox) findViewById(R.id.SumOtherMount);	
			// Both checking and unchecking rebuild the whole report, because every query in
			// ShowData branches on isChecked.
			SumOtherMount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
					ShowData();
				};
			});

			ShowData();	
			
			
		}

		// ***************************************************************************************************************
	};
	
    /**
     * Rounds dp times density to the nearest pixel; 215 dp at density 1.5 gives 322.5, which
     * rounds to 323.
     */
    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    };
  	
    /**
     * Divides by density and adds 0.5 before the int cast, which rounds positive values; 301 px at
     * density 2.0 gives 150.5 + 0.5, so 151 dp.
     */
    public int pxTodp(final int pxValue) {
        final float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    };
	
	/**
	 * Needs SumOtherMount, the date views and AccountId to be set by onCreate first. Income is
	 * computed in two phases: a grand total across every income item, then rows for each top-level
	 * item and its children. Expense follows the same two phases, and finally the net figure is
	 * written below the list.
	 */
	public void ShowData() {
		double Exchange , ItemMount , NowMount , SumMount ;
		double SumInMount , SumOutMount , EndMount;
		
		SumInMount = 0;
		SumOutMount = 0;
		EndMount = 0;
		
		// MountDf uses the ledger's decimal places for amounts, while MountDf2 always shows two
		// decimals for percentages.
		DecimalFormat MountDf = new DecimalFormat("#,##0" + MountFormat);
		DecimalFormat MountDf2 = new DecimalFormat("#,##0.00");
		
		// Data DB **************************************************************************************************
		
		try {
			String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();	
			DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);		
		// **********************************************************************************************************
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			// On failure the list and net figure keep whatever the previous call showed.
			return;
		};
		
		// 找到已選訪問表
		DataList = (ListView) findViewById(R.id.DataList);
		
		ArrayList<HashMap<String , Object>> listItem = new ArrayList<HashMap<String , Object>>();
		
		String ShowMount , ShowRateMount;
		
		// 收益
		if (SumOtherMount.isChecked() ) {
			// Checking the box adds the second income class to every income query below. Leaving
			// it unchecked restricts them all to the first class.
			SQL = "SELECT ITEM_NOTE,EXCHANGE FROM ITEM_DATA WHERE (ITEM_CLASS = '收入' OR ITEM_CLASS = '業外收入') AND USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId);
		} else {
			SQL = "SELECT ITEM_NOTE,EXCHANGE FROM ITEM_DATA WHERE (ITEM_CLASS = '收入') AND USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId);
		};
		
		// This query has no parent condition, so both top-level items and children feed the total.
		cursor = DataDB.rawQuery(SQL, null);
		SumInMount = 0;
		while (cursor.moveToNext()) {
			// Income is counted as OUT_MOUNT minus IN_MOUNT per item times its EXCHANGE, as the
			// rows are, summed over every income item whether parent or child, so this total is the
			// base for every income percentage below.
			SQL = "SELECT SUM(OUT_MOUNT - IN_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE ITEM_NOTE = ? AND " + 
				  "USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
				  "DATA_DATE BETWEEN '" + StartDate.getText() + "' AND '" + EndDate.getText() + "'";
			cursor2 = DataDB.rawQuery(SQL, new String[] {String.valueOf(cursor.getString(0))});
			if (cursor2.moveToNext()) {
				SumInMount = SumInMount + cursor2.getDouble(0) * cursor.getDouble(1);
			};
			cursor2.close();
		};
		cursor.close();
		
		// Both branches add the same total row. The zero branch writes a literal "$0", so a zero
		// total never shows decimals even when MountFormat has them.
		if (SumInMount != 0) {
			ShowMount = MountDf.format(SumInMount);
			HashMap<String , Object> map = new HashMap<String , Object>();
			map.put("ItemNote" , "");
			map.put("Mount" , "");
			map.put("SumMount1" , "$" + ShowMount);
			map.put("Rate" , "");
			// Total rows fill the 1-suffixed columns for income; the expense total below uses the
			// 2-suffixed columns.
			map.put("ItemNote1" , "收入總計");
			map.put("Rate1" , "100%");
			listItem.add(map);
		} else {
			ShowMount = MountDf.format(SumInMount);
			HashMap<String , Object> map = new HashMap<String , Object>();
			map.put("ItemNote" , "");
			map.put("Mount" , "");
			map.put("SumMount1" , "$0");
			map.put("Rate" , "");
			map.put("ItemNote1" , "收入總計");
			map.put("Rate1" , "100%");
			listItem.add(map);
		};
		
		// 收入
		if (SumOtherMount.isChecked() ) {
			// A top-level item is one whose ITEM_NOTE equals its own PARENT_NOTE. MAKE_NO sets the
			// row order.
			SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
				  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
				  "(ITEM_CLASS = '收入' OR ITEM_CLASS = '業外收入') AND " + 
				  "ITEM_NOTE = PARENT_NOTE " + 
				  "ORDER BY MAKE_NO";
		} else {
			SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "(ITEM_CLASS = '收入') AND " + 
					  "ITEM_NOTE = PARENT_NOTE " + 
					  "ORDER BY MAKE_NO";
		};
		
		cursor = DataDB.rawQuery(SQL, null);
		while (cursor.moveToNext()) {
			// 匯率
			Exchange = cursor.getDouble(2);
			
			// 自己本身
			SQL = "SELECT SUM(OUT_MOUNT - IN_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND " + 
				  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
				  "ITEM_NOTE = ? AND " + 
				  "DATA_DATE BETWEEN '" + StartDate.getText() + "' AND '" + EndDate.getText() + "'";
			// An aggregate SUM with no GROUP BY always yields one row, so moveToNext succeeds even
			// when the item had no entries in the range.
			cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
			if (cursor2.moveToNext()) {
				NowMount = cursor2.getDouble(0) * Exchange;
			} else {
				NowMount = 0;
			};
			cursor2.close();
			SumMount = 0;
			// SumMount is always 0 here, so the parent's running amount starts as its own
			// converted sum.
			ItemMount = SumMount + NowMount;
			
			// 包括經濟科目
			if (SumOtherMount.isChecked() ) {
				SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "(ITEM_CLASS = '收入' OR ITEM_CLASS = '業外收入') AND " + 
					  "PARENT_NOTE <> ITEM_NOTE AND " + 
					  "PARENT_NOTE = ? " + 
					  "ORDER BY MAKE_NO";
			} else {
				SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "(ITEM_CLASS = '收入') AND " + 
					  "PARENT_NOTE <> ITEM_NOTE AND " + 
					  "PARENT_NOTE = ? " + 
					  "ORDER BY MAKE_NO";
			}
			// First pass over the children: each child's sum is converted by that child's own
			// EXCHANGE value and added to the parent, so the parent row shows parent plus
			// children.
			cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
			while (cursor2.moveToNext()) {
				// 匯率
				Exchange = cursor2.getDouble(2);
					
				// 子科目
				SQL = "SELECT SUM(OUT_MOUNT - IN_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "ITEM_NOTE = ? AND " + 
					  "DATA_DATE BETWEEN '" + StartDate.getText() + "' AND '" + EndDate.getText() + "'";
				cursor3 = DataDB.rawQuery(SQL, new String[] {cursor2.getString(0).toString()});
				if (cursor3.moveToNext()) {
					NowMount = cursor3.getDouble(0) * Exchange;
				} else {
					NowMount = 0;
				};
				ItemMount = ItemMount + NowMount;
				cursor3.close();
			};
			cursor2.close();
			
			// 判斷是否有交易
			if (ItemMount != 0) {
				// 有交易
				
				ShowMount = MountDf.format(ItemMount);
				HashMap<String , Object> map = new HashMap<String , Object>();
				map.put("ItemNote" , cursor.getString(0).toString());
				map.put("Mount" , "$" + ShowMount);
				map.put("SumMount2" , "");
				// The share is taken of the grand total from the first phase. For example, a
				// parent amount of 500 with an income total of 2000 shows "25.00%".
				ShowRateMount = MountDf2.format(ItemMount / SumInMount * 100);
				map.put("Rate" , ShowRateMount + "%");
				map.put("ItemNote2" , "");
				map.put("Rate2" , "");
				listItem.add(map);
			};
			
			// 累計各科目總合
			EndMount = EndMount + ItemMount;
			
			// 本科目尚有子科目？
			// 包括經濟科目
			if (SumOtherMount.isChecked() ) {
				SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "(ITEM_CLASS = '收入' OR ITEM_CLASS = '業外收入') AND " + 
					  "PARENT_NOTE <> ITEM_NOTE AND " + 
					  "PARENT_NOTE = ? " + 
					  "ORDER BY MAKE_NO";
			} else {
				SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "(ITEM_CLASS = '收入') AND " + 
					  "PARENT_NOTE <> ITEM_NOTE AND " + 
					  "PARENT_NOTE = ? " + 
					  "ORDER BY MAKE_NO";
			}
			// Second pass over the same children, this time to emit one row each. Because
			// ItemMount is overwritten inside this loop, the EndMount addition above must stay
			// before it; moved below, it would add only the last child.
			cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
			while (cursor2.moveToNext()) {
				// 匯率
				Exchange = cursor2.getDouble(2);
					
				// 子科目
				SQL = "SELECT SUM(OUT_MOUNT - IN_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "ITEM_NOTE = ? AND " + 
					  "DATA_DATE BETWEEN '" + StartDate.getText() + "' AND '" + EndDate.getText() + "'";
				cursor3 = DataDB.rawQuery(SQL, new String[] {cursor2.getString(0).toString()});
				if (cursor3.moveToNext()) {
					NowMount = cursor3.getDouble(0) * Exchange;
				} else {
					NowMount = 0;
				};
				cursor3.close();
				// From here ItemMount holds only this child's amount, not the parent total.
				ItemMount = NowMount;
				
				// 判斷是否有交易
				if (ItemMount != 0) {
					ShowMount = MountDf.format(ItemMount);
					HashMap<String , Object> map = new HashMap<String , Object>();
					// Four leading spaces indent child rows under their parent in the list.
					map.put("ItemNote" , "    " + cursor2.getString(0).toString());
					map.put("Mount" , "$" + ShowMount);
					map.put("SumMount2" , "");
					ShowRateMount = MountDf2.format(ItemMount / SumInMount * 100);
					map.put("Rate" , ShowRateMount + "%");
					map.put("ItemNote2" , "");
					map.put("Rate2" , "");
					listItem.add(map);
				};
			};
			cursor2.close();
			
		};
		cursor.close();
		
		// 支出
		if (SumOtherMount.isChecked() ) {
			SQL = "SELECT ITEM_NOTE,EXCHANGE FROM ITEM_DATA WHERE (ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出') AND USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId);
		} else {
		// Mirrors the income total, but with the expense classes and IN_MOUNT minus OUT_MOUNT.
		SQL = "SELECT ITEM_NOTE,EXCHANGE FROM ITEM_DATA WHERE (ITEM_CLASS = '支出') AND USER_ID = 'admin' AND " + 
			  "ACCOUNT_ID = " + String.valueOf(AccountId);
		};
		
		cursor = DataDB.rawQuery(SQL, null);
		SumOutMount = 0;
		while (cursor.moveToNext()) {
			// Expense uses IN_MOUNT minus OUT_MOUNT, the reverse of income, so normal expenses
			// come out positive; it is converted by the item's EXCHANGE as the rows are.
			SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE ITEM_NOTE = ? AND " + 
				  "USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
				  "DATA_DATE BETWEEN '" + StartDate.getText() + "' AND '" + EndDate.getText() + "'";
			cursor2 = DataDB.rawQuery(SQL, new String[] {String.valueOf(cursor.getString(0))});
			if (cursor2.moveToNext()) {
				SumOutMount = SumOutMount + cursor2.getDouble(0) * cursor.getDouble(1);
			};
			cursor2.close();
		};
		cursor.close();
		
		// As with income, a zero expense total is shown as a literal "$0" in the 2-suffixed
		// columns.
		if (SumOutMount != 0) {
			ShowMount = MountDf.format(SumOutMount);
			HashMap<String , Object> map = new HashMap<String , Object>();
			map.put("ItemNote" , "");
			map.put("Mount" , "");
			map.put("SumMount2" , "$" + ShowMount);
			map.put("Rate" , "");
			map.put("ItemNote2" , "支出總計");
			map.put("Rate2" , "100%");
			listItem.add(map);
		} else {
			ShowMount = MountDf.format(SumOutMount);
			HashMap<String , Object> map = new HashMap<String , Object>();
			map.put("ItemNote" , "");
			map.put("Mount" , "");
			map.put("SumMount2" , "$0");
			map.put("Rate" , "");
			map.put("ItemNote2" , "支出總計");
			map.put("Rate2" , "100%");
			listItem.add(map);
		};
		
		// 支出
		if (SumOtherMount.isChecked() ) {
			// Top-level expense items, chosen the same way as income parents and ordered by
			// MAKE_NO.
			SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
				  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
				  "(ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出') AND " + 
				  "ITEM_NOTE = PARENT_NOTE " + 
				  "ORDER BY MAKE_NO";
		} else {
			SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "(ITEM_CLASS = '支出') AND " + 
					  "ITEM_NOTE = PARENT_NOTE " + 
					  "ORDER BY MAKE_NO";
		};
		
		cursor = DataDB.rawQuery(SQL, null);
		while (cursor.moveToNext()) {
			// 匯率
			Exchange = cursor.getDouble(2);
			
			// 自己本身
			SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND " + 
				  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
				  "ITEM_NOTE = ? AND " + 
				  "DATA_DATE BETWEEN '" + StartDate.getText() + "' AND '" + EndDate.getText() + "'";
			cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
			if (cursor2.moveToNext()) {
				NowMount = cursor2.getDouble(0) * Exchange;
			} else {
				NowMount = 0;
			};
			cursor2.close();
			SumMount = 0;
			ItemMount = SumMount + NowMount;
			
			// 包括經濟科目
			if (SumOtherMount.isChecked() ) {
			SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
				  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
				  "(ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出') AND " + 
				  "PARENT_NOTE <> ITEM_NOTE AND " + 
				  "PARENT_NOTE = ? " + 
				  "ORDER BY MAKE_NO";
			} else {
				SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "(ITEM_CLASS = '支出') AND " + 
					  "PARENT_NOTE <> ITEM_NOTE AND " + 
					  "PARENT_NOTE = ? " + 
					  "ORDER BY MAKE_NO";					
			};
			cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
			while (cursor2.moveToNext()) {
				// 匯率
				Exchange = cursor2.getDouble(2);
					
				// 子科目
				SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "ITEM_NOTE = ? AND " + 
					  "DATA_DATE BETWEEN '" + StartDate.getText() + "' AND '" + EndDate.getText() + "'";
				cursor3 = DataDB.rawQuery(SQL, new String[] {cursor2.getString(0).toString()});
				if (cursor3.moveToNext()) {
					NowMount = cursor3.getDouble(0) * Exchange;
				} else {
					NowMount = 0;
				};
				// Accumulates child expense amounts into the parent row, each converted by the
				// child's own EXCHANGE value.
				ItemMount = ItemMount + NowMount;
				cursor3.close();
			};
			cursor2.close();
			
			// 判斷是否有交易
			if (ItemMount != 0) {
				// 有交易
				
				ShowMount = MountDf.format(ItemMount);
				HashMap<String , Object> map = new HashMap<String , Object>();
				map.put("ItemNote" , cursor.getString(0).toString());
				map.put("Mount" , "$" + ShowMount);
				map.put("SumMount2" , "");
				// Expense shares are taken of the expense total, not of income. For example, 300
				// out of 1200 shows "25.00%".
				ShowRateMount = MountDf2.format(ItemMount / SumOutMount * 100);
				map.put("Rate" , ShowRateMount + "%");
				map.put("ItemNote2" , "");
				map.put("Rate2" , "");
				listItem.add(map);
			};
			
			// 累計各科目總合
			EndMount = EndMount + ItemMount;
			
			// 本科目尚有子科目？
			if (SumOtherMount.isChecked() ) {
				SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "(ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出') AND " + 
					  "PARENT_NOTE <> ITEM_NOTE AND " + 
					  "PARENT_NOTE = ? " + 
					  "ORDER BY MAKE_NO";
			} else {
				SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "(ITEM_CLASS = '支出') AND " + 
					  "PARENT_NOTE <> ITEM_NOTE AND " + 
					  "PARENT_NOTE = ? " + 
					  "ORDER BY MAKE_NO";							
			};
			cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
			while (cursor2.moveToNext()) {
				// 匯率
				Exchange = cursor2.getDouble(2);
					
				// 子科目
				SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND " + 
					  "ACCOUNT_ID = " + String.valueOf(AccountId) + " AND " + 
					  "ITEM_NOTE = ? AND " + 
					  "DATA_DATE BETWEEN '" + StartDate.getText() + "' AND '" + EndDate.getText() + "'";
				cursor3 = DataDB.rawQuery(SQL, new String[] {cursor2.getString(0).toString()});
				if (cursor3.moveToNext()) {
					NowMount = cursor3.getDouble(0) * Exchange;
				} else {
					NowMount = 0;
				};
				cursor3.close();
				// Overwrites ItemMount with this child alone, so only the child's own amount is
				// shown on its indented row.
				ItemMount = NowMount;
				
				// 判斷是否有交易
				if (ItemMount != 0) {
					ShowMount = MountDf.format(ItemMount);
					HashMap<String , Object> map = new HashMap<String , Object>();
					map.put("ItemNote" , "    " + cursor2.getString(0).toString());
					map.put("Mount" , "$" + ShowMount);
					map.put("SumMount2" , "");
					ShowRateMount = MountDf2.format(ItemMount / SumOutMount * 100);
					map.put("Rate" , ShowRateMount + "%");
					map.put("ItemNote2" , "");
					map.put("Rate2" , "");
					listItem.add(map);
				};
			};
			cursor2.close();
			
		};
		cursor.close();
		
		DataDB.close();
		
		// Maps each map key to the view id at the same position in the two arrays. Item rows fill
		// ItemNote, Mount and Rate, while total rows fill the 1- or 2-suffixed slots.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,R.layout.report14listitem,
			new String[] {"ItemNote","Mount","SumMount1","SumMount2","Rate","ItemNote1","ItemNote2","Rate1","Rate2"},
			new int[] {R.id.ItemNote,R.id.Mount,R.id.SumMount1,R.id.SumMount2,R.id.Rate,R.id.ItemNote1,R.id.ItemNote2,R.id.Rate1,R.id.Rate2}
	    );
	    
		DataList.setAdapter(listItemAdapter);
		
		// The bottom figure is the income total minus the expense total, both taken from the
		// converted per-item sums.
		ShowMount = MountDf.format(SumInMount - SumOutMount);
		EndMountShow.setText("$" + ShowMount);
		
	};
	/**
	 * Shows a single-button dialog whose button only dismisses it. An empty title falls back to
	 * the default message title.
	 */
	public void ShowBox(String TitleString , String BodyString) {
		if (TitleString == "") {TitleString = "訊息";};
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		// 設定對話視窗標題
		MyAlertDialog.setTitle(TitleString);
		// 設定對話視窗內容
		MyAlertDialog.setMessage(BodyString);
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog , int which) {
			};
		};
		// 建立對話視窗按鈕
		MyAlertDialog.setPositiveButton("確定" , OkClick);
		MyAlertDialog.show();
	};
	// 取消 ***************************************************************************
	public void CloseExit(View CvClick) {
		
		// 按鈕震動
		if (ShowVibrate.equals("1")) {try {
			Vibrator CVibrator01 = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
	        CVibrator01.vibrate(30);
        
		} catch (Exception e) { }};
        
		// Goes back to ReportView and finishes this screen, so it is not kept on the back stack.
		Intent NewActionView = new Intent();
		NewActionView.setClass(this, ReportView.class);
		startActivity(NewActionView);
		finish();
		
	}; 
	// Android鍵監聽 *************************************************************************************************
	 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME is consumed by returning true. For BACK, after ReportView is started and this
		// activity finished, there is no return in that case, so control continues into the
		// default branch and the super handler also runs.
		switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
				return true;
			case KeyEvent.KEYCODE_BACK:
        		Intent NewActionView = new Intent();
        		NewActionView.setClass(this, ReportView.class);
        		startActivity(NewActionView);
        		finish();
			default:
				return super.onKeyDown(keyCode, event);
		}
	};
	
	/**
	 * The AccountId check keeps the picker, and through it ShowData, from running when onCreate
	 * skipped the checkbox setup.
	 */
	public void StartDateSelect(View CvClick) {
		// 按鈕震動
		if (ShowVibrate.equals("1")) {try {
			Vibrator CVibrator01 = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
	        CVibrator01.vibrate(30);
        
		} catch (Exception e) { }};
		if (AccountId == 0) {
			ShowBox("訊息" , "您尚未選擇欲作業的帳本");
			return;
		};

    	// 日期選取器
    	
    	String TempDate = StartDate.getText().toString();
    	
    	// Reads year, month and day from fixed positions 0-4, 5-7 and 8-10. The month is reduced
    	// by one because DatePickerDialog counts months from 0.
    	double y = Double.valueOf(TempDate.substring(0, 4));
		double m = Double.valueOf(TempDate.substring(5, 7)) - 1;
		double d = Double.valueOf(TempDate.substring(8, 10));
		
    	DatePickerDialog dpd = new DatePickerDialog(this
    			, DatePickerDialog.THEME_TRADITIONAL
    			, StartOnDateSetListener
    			, (int) y , (int) m , (int) d);
	    	
    	dpd.show();
    	
		
	};
	
	/**
	 * Any date picked replaces the start text and rebuilds the report. Nothing checks that the
	 * start stays on or before the end, so a reversed range simply matches no entries.
	 */
	private DatePickerDialog.OnDateSetListener StartOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
		 // 當DatePickerDialog關閉，會執行以下函數
		public void onDateSet(DatePicker view , int year, int monthOfYear, int dayOfMonth) {
			String NY = String.valueOf(year);
			String NM = String.valueOf(monthOfYear + 1);
			String ND = String.valueOf(dayOfMonth);
			// Zero-pads month and day, so month index 4 becomes "05". This keeps the yyyy/MM/dd
			// positions fixed for parsing and keeps the string comparison in BETWEEN in calendar
			// order.
			if (NM.length() == 1) {NM = '0' + NM;};
			if (ND.length() == 1) {ND = '0' + ND;};
			StartDate.setText(NY + "/" + NM + "/" + ND);
			
			ShowData();
			
		}; 
	}; 
	/**
	 * Same flow as StartDateSelect, but it reads and writes the end date text.
	 */
	public void EndDateSelect(View CvClick) {
		// 按鈕震動
		if (ShowVibrate.equals("1")) {try {
			Vibrator CVibrator01 = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
	        CVibrator01.vibrate(30);
        
		} catch (Exception e) { }};
		if (AccountId == 0) {
			ShowBox("訊息" , "您尚未選擇欲作業的帳本");
			return;
		};

    	// 日期選取器
    	
    	String TempDate = EndDate.getText().toString();
    	
    	double y = Double.valueOf(TempDate.substring(0, 4));
		double m = Double.valueOf(TempDate.substring(5, 7)) - 1;
		double d = Double.valueOf(TempDate.substring(8, 10));
		
    	DatePickerDialog dpd = new DatePickerDialog(this
    			, DatePickerDialog.THEME_TRADITIONAL
    			, EndOnDateSetListener
    			, (int) y , (int) m , (int) d);
	    	
    	dpd.show();
    	
		
	};
	
	private DatePickerDialog.OnDateSetListener EndOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
		 // 當DatePickerDialog關閉，會執行以下函數
		public void onDateSet(DatePicker view , int year, int monthOfYear, int dayOfMonth) {
			String NY = String.valueOf(year);
			String NM = String.valueOf(monthOfYear + 1);
			String ND = String.valueOf(dayOfMonth);
			// Padding as in the start listener, so both ends of the range compare correctly as
			// strings.
			if (NM.length() == 1) {NM = '0' + NM;};
			if (ND.length() == 1) {ND = '0' + ND;};
			EndDate.setText(NY + "/" + NM + "/" + ND);
			
			ShowData();
			
		}; 
	}; 
	
}

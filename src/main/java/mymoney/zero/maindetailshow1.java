/*
 * Shows the active account's ledger entries for one date, taken from the launching intent, as a
 * list with weekday, source and destination items, formatted amount, note and icon. Only entries
 * whose label comes out as an expense are listed. onCreate opens the database file on external
 * storage and reads the active account, the portrait flag and the decimal-places setting, which
 * becomes the MountFormat suffix. It then calls ShowData, which reopens the database, pairs each
 * entry's source row with its destination row, derives a label from their two item classes and
 * binds the collected maps through a SimpleAdapter. The menu key and the back key both start
 * MyMoneyZeroActivity and finish this screen.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class maindetailshow1 extends Activity {
	// 設定SQLite SQL
	private String SQL;

	// 設定資料變數
	private SQLiteDatabase DataDB;
	private Cursor cursor;

	// 帳單日期
	private TextView DataDay;
	/**
	 * Holds the date string from the intent; the same text in DataDay is later bound as the query
	 * parameter in ShowData.
	 */
	private String GetDataDay;

	// 設定ListView
	private ListView DataList;

	// 使用帳戶
	private double AccountId;
	private String AccountName = "";

	// 金額格式設定
	private String MountFormat = "";
	/**
	 * Decimal places read from settings; MountFormat becomes "." followed by that many zeros, or
	 * stays empty when this is 0 or negative.
	 */
	private int MountSub = 0;
	private int Loop_I = 0;

	// 轉帳項目
	private String ShowClass = "";

	// 按下選單鍵時返回主畫面
	public boolean onCreateOptionsMenu(Menu menu) {
		// Intent類別，為一資料傳遞類別，藉這個類別
		// 可以在程式當中在不同的活動(Activity)中作切換
		// 取得 Intent
		Intent intent = new Intent();

		// 指定 Intent 物件訊息
		intent.setClass(maindetailshow1.this, MyMoneyZeroActivity.class);

		// 啟動 Activity 使用 startActivity 或 startActivityForResult 方法
		startActivity(intent);

		// 關閉啟動 Activity 的 Activity
		finish();
		// By the time the superclass result is returned, the main screen has been started and this
		// activity finished.
		return super.onCreateOptionsMenu(menu);
	}

	// 產生程式畫面
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maindetailshow1);

		// 取得帳單資料
		DataDay = (TextView) findViewById(R.id.DataDay);
		// The launching intent must carry a "DataDay" string extra; without any extras getExtras()
		// returns null and this line throws.
		GetDataDay = getIntent().getExtras().getString("DataDay");
		DataDay.setText(GetDataDay);

		// 使用帳戶
		AccountName = AccountName + "";

		try {
			// 開啟 SD 卡中的 mymoney.db 資料庫
			String SDCardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// If the file cannot be opened, a toast is shown and the activity finishes before any
			// query runs.
			DataDB = SQLiteDatabase.openDatabase(SDCardPath
					+ "/MyMoneyZero/mymoney.db", null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// 帳戶檔
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
		cursor = DataDB.rawQuery(SQL, null);
		// Stays 0 when no setting row exists, and 0 is the "no account chosen" case tested below;
		// only the first row is read.
		AccountId = 0;
		if (cursor.moveToNext())
			AccountId = cursor.getDouble(0);
		cursor.close();

		SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "
				+ String.valueOf(AccountId);
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext())
			AccountName = cursor.getString(0);
		cursor.close();

		// 強制直式顯示
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "
				+ String.valueOf(AccountId) + " AND DATA_NOTE = '強制直式顯示'";
		// Portrait is locked only when the stored value trims to exactly "1"; any other value or
		// no row leaves the orientation free.
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext())
			if (cursor.getString(0).trim().equals("1"))
				// 強制直向顯示
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		cursor.close();

		// With no account, only the dialog appears and the list stays empty, so the database is
		// closed here because ShowData never runs.
		if (AccountId == 0) {
			ShowBox("訊息", "您尚未選擇欲作業的帳本");
			DataDB.close();
		} else {
			// 金額小數點
			SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "
					+ String.valueOf(AccountId) + " AND DATA_NOTE = '金額小數點'";
			cursor = DataDB.rawQuery(SQL, null);
			MountSub = 0;
			if (cursor.moveToNext())
				MountSub = (int) cursor.getDouble(0);
			cursor.close();
			// Example: MountSub 2 gives ".00", so ShowData builds the pattern "#,##0.00" and
			// 1234.5 prints as "1,234.50"; with 0 the pattern is "#,##0".
			if (MountSub > 0) {
				MountFormat = ".";
				Loop_I = 1;
				while (Loop_I <= MountSub) {
					MountFormat = MountFormat + "0";
					Loop_I++;
				}
			} else
				MountFormat = "";

			// Closed before ShowData, which opens its own connection.
			DataDB.close();

			ShowData();
		}
	}

	public void ShowData() {
		// 帳單明細變數
		String SourceItem = "";
		String ShowMount = "";
		String ObjectItem = "";
		String Week = "";
		String DataClass = "";
		double InOutMount = 0;
		double InAMount = 0;
		double OutAMount = 0;
		String InOutTemp = "";

		try {
			// 開啟 SD 卡中的 mymoney.db 資料庫
			String SDCardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(SDCardPath
					+ "/MyMoneyZero/mymoney.db", null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// 設定ListView
		DataList = (ListView) this.findViewById(R.id.DataList);

		// 設定ListItem的項目
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Within the date, rows of one MAKE_NO are ordered by DATA_NO, so the source row "1"
		// arrives before the destination row "2" that completes the pair.
		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE "
				+ "FROM MYMONEY_DATA "
				+ "WHERE USER_ID = 'admin' AND ACCOUNT_ID = "
				+ String.valueOf(AccountId)
				+ " AND DATA_DATE = ? "
				+ "ORDER BY DATA_DATE,MAKE_NO DESC,DATA_NO"; // 明細檔
		cursor = DataDB.rawQuery(SQL, new String[] { String.valueOf(DataDay.getText()) });
		// DataClass concatenates the trimmed item classes of one entry's rows, for example "資產其它",
		// and is cleared after the destination row.
		DataClass = "";
		while (cursor.moveToNext()) {
			if (cursor.getString(0).equals("1"))
				// 來源項目
				SourceItem = cursor.getString(2).trim();
			if (cursor.getString(0).equals("2"))
				// 目的項目
				ObjectItem = cursor.getString(2).trim();

			// 來源帳目
			DataClass = DataClass + cursor.getString(3).trim();
			
           // An income, expense or non-operating class sets the label to the untrimmed class plus
           // "至"; ShowClass is a field and is never cleared between entries.
           if ((cursor.getString(3).trim()).equals("收入")
					|| (cursor.getString(3).trim()).equals("支出")
					|| (cursor.getString(3).trim()).equals("業外收入")
					|| (cursor.getString(3).trim()).equals("業外支出")) 
           	ShowClass = cursor.getString(3) + "至";
           // indexOf > 0 matches "其它" only after the first character, so an entry starting with it
           // alone does not trigger this; exact pairs checked on the destination row override it.
           if (DataClass.indexOf("其它") > 0) {
				ShowClass = "到帳目";
			}
           // Non-operating labels are shown as plain income or expense, and InOutTemp remembers
           // the kind so a different icon can be chosen later.
           if (ShowClass.trim().equals("業外收入至")) {
				    InOutTemp = "1";
				    ShowClass = "收入至";
			   }
           if (ShowClass.trim().equals("業外支出至")) {
				    InOutTemp = "2";
				    ShowClass = "支出至";
			   }
           // Takes whichever amount column is non-zero; if both are, OUT_MOUNT wins because it is
           // read second.
           if (cursor.getDouble(4) != 0)
			      // 收入項目
			      InOutMount = cursor.getDouble(4);
			   if (cursor.getDouble(5) != 0)
			      // 支出項目
			      InOutMount = cursor.getDouble(5);
			   // The destination row completes the pair, and these exact two-class combinations
			   // replace any label set earlier.
			   if (cursor.getString(0).equals("2")) {
			     if (DataClass.trim().equals("資產資產"))
					   ShowClass = "轉帳至";
					 if (DataClass.trim().equals("負債負債"))
				     ShowClass = "轉帳至";
				   if (DataClass.trim().equals("資產負債"))
					   ShowClass = "支付至";
				   if (DataClass.trim().equals("負債資產"))
					   ShowClass = "轉帳至";
				   if (DataClass.trim().equals("資產其它"))
					   ShowClass = "支出至";
				   if (DataClass.trim().equals("負債其它"))
					   ShowClass = "支出至";
				   if (DataClass.trim().equals("其它資產"))
					   ShowClass = "收入至";
				   if (DataClass.trim().equals("其它負債"))
					   ShowClass = "收入至";

				   // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is
				   // never used.
				   String[] WeekData = new String[8];
			     // 將此變數的索引0的內容設為空
			     WeekData[0] = "";
			     // 將此變數的索引1的內容設為日
			     WeekData[1] = "(日)";
				   WeekData[2] = "(一)";
			     WeekData[3] = "(二)";
			     WeekData[4] = "(三)";
			     WeekData[5] = "(四)";
			     WeekData[6] = "(五)";
			     WeekData[7] = "(六)";

			     double Year = Double.valueOf(cursor.getString(6).toString()
					    .substring(0, 4));
			     // DATA_DATE is read as fixed positions (year 0-4, month 5-7, day 8-10); one is
			     // subtracted because Calendar months start at 0.
			     double Month = Double.valueOf(cursor.getString(6).toString()
					    .substring(5, 7)) - 1;
			     double Day = Double.valueOf(cursor.getString(6).toString()
					    .substring(8, 10));
			     // 設定Calendar
			     java.util.Calendar c = java.util.Calendar.getInstance();
			     // 設定年、月、日
			     c.set((int) Year, (int) Month, (int) Day);

			     // 取得星期
			     Week = WeekData[c.get(java.util.Calendar.DAY_OF_WEEK)];
			
	         // 金額格式
			     DecimalFormat MountDf = new DecimalFormat("#,##0" + MountFormat);
			     ShowMount = MountDf.format(InOutMount);

				   ObjectItem = cursor.getString(2).trim(); // 目的項目

				   // 只列出支出項目
				   if (ShowClass.equals("支出至")) {
				   if (ShowClass.equals("收入至"))
				  	  InAMount = InAMount + InOutMount;
				   if (ShowClass.equals("支出至"))
				  	  OutAMount = OutAMount + InOutMount;

				   HashMap<String, Object> map = new HashMap<String, Object>();

				   // 年
				   map.put("DataYear", cursor.getString(6).substring(0, 4));
				   // 日期
			  	 map.put("DataDate", cursor.getString(6).substring(5, 10));
			  	 // 星期
			  	 map.put("Week", Week);
			  	 // 來源項目
			  	 map.put("SourceItem", SourceItem.trim().toString());
			  	 // 支出至/收入至
			  	 map.put("ShowClass", ShowClass);
			  	 // 目的項目
			  	 map.put("ObjectItem", ObjectItem.trim().toString());
			  	 // 註解
			  	 map.put("DataNote", cursor.getString(7).toString());

			     // The label picks the amount column and icon; the InOutTemp checks that follow
			     // then replace the icon with the non-operating variant, so they must stay after
			     // these.
			     if (ShowClass.equals("收入至")) {
			    	// 收入金額
			  	    map.put("InMount", "$" + ShowMount + " ");
			  	    // 帳簿圖示
                map.put("ItemImage", R.drawable.ai);
             }
			     if (ShowClass.equals("支出至")) {
			    	 // 支出金額
                map.put("OutMount", "$" + ShowMount + " ");
                // 帳簿圖示
                map.put("ItemImage", R.drawable.ae);
             }
	         if (ShowClass.equals("到帳目")) {
	        	// 支出金額
				    map.put("OutMount", "$" + ShowMount + " ");
				    // 帳簿圖示
				    map.put("ItemImage", R.drawable.ae);
			     }
			 	   
			     // 業外收入
			     if (InOutTemp.trim().equals("1")) {
			    	 // 帳簿圖示
	             map.put("ItemImage", R.drawable.ai1);
	             // 收入金額
	             map.put("InMount", "$" + ShowMount + " ");
	         }

	         // 業外支出
	         if (InOutTemp.trim().equals("2")) {
	        	 // 帳簿圖示
		         map.put("ItemImage", R.drawable.ae1);
			       // 支出金額
				     map.put("OutMount", "$" + ShowMount + " ");
			     }

			      listItem.add(map);
				   }
			
			      // Per-entry state is cleared only after a destination row; ShowClass and
			      // SourceItem keep their values into the next entry unless overwritten.
			      InOutTemp = "";
			      InOutMount = 0;
			      DataClass = "";
		    }
	    }

      cursor.close();
      DataDB.close();

      // 生成一適配器(ListAdapter)
      SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
      	// ListItem的XML
      	R.layout.maindetailshowlistitem,
      	// 動態數組與ListItem對應的子項
      	new String[] { "DataDate", "Week", "SourceItem", "DataYear", "ShowClass", "ObjectItem", "OutMount", "InMount", "DataNote", "ItemImage" },
          // ListItem的XML檔裡面對應的元件 ID
          new int[] { R.id.DataDate, R.id.Week, R.id.SourceItem, R.id.DataYear, R.id.ShowClass, R.id.ObjectItem, R.id.OutMount, R.id.InMount, R.id.DataNote, R.id.ItemImage });

      // 添加並且顯示
      DataList.setAdapter(listItemAdapter);
	}

	/**
	 * Shows a modal message with one button that only dismisses it; an empty title falls back to
	 * "訊息".
	 */
	public void ShowBox(String TitleString, String BodyString) {
		String Title;
		if ("".equals(TitleString)) {
			Title = "訊息";
		} else {
			Title = TitleString;
		}

		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle(Title);
		MyAlertDialog.setMessage(BodyString);
    
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
      }
		};
		MyAlertDialog.setPositiveButton("確定", OkClick);
		MyAlertDialog.show();
	}

	/**
	 * HOME is reported as handled; BACK opens the main screen and finishes this one.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;
    switch (keyCode) {
    case KeyEvent.KEYCODE_HOME:
    	result = true;
    	break;
    case KeyEvent.KEYCODE_BACK:
      Intent intent = new Intent();
      Bundle bundle = new Bundle();

      intent.setClass(maindetailshow1.this, MyMoneyZeroActivity.class);
      	
      startActivity(intent);
      // There is no break here, so BACK also falls through to the default handling by the
      // superclass.
      finish();
      // 返回主畫面後仍交給預設處理
    default:
    	result = super.onKeyDown(keyCode, event);
    }
    return result;
	}
}

/*
 * Shows a balance sheet for the active ledger as of an end date, read from an SQLite file on
 * external storage. onCreate reads the active ledger id, its name, the portrait, vibration and
 * decimal-place settings into fields, closes the database, fills EndDate with the value from
 * GetNowDate and calls ShowData. ShowData reopens the database, totals asset and liability items
 * (opening balance times exchange rate plus net movements up to EndDate), builds list rows and
 * shows assets minus liabilities. Picking a new date through EndDateSelect rewrites EndDate and
 * runs ShowData again; back and close go to ReportView.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Service;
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
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Report15 extends Activity {
	
	private TextView EndDate;
	private TextView EndMountShow;
	private ListView DataList;
	private String SQL;
	/**
	 * Three cursors because ShowData nests queries up to three deep: item list, child items, then
	 * movement sums per item.
	 */
	private Cursor cursor , cursor2 , cursor3;
	private SQLiteDatabase DataDB;
	private String AccountName = "";
	/**
	 * Read with getDouble and concatenated into every later query; 0 means no ledger was found,
	 * which skips loading in onCreate and blocks EndDateSelect.
	 */
	private double AccountId;
	/**
	 * Decimal suffix appended to the amount patterns in ShowData: empty for no decimals, ".00"
	 * when two places are set.
	 */
	private String MountFormat = "";
	private int MountSub = 0;
	private int Loop_I = 0;
	/**
	 * "1" turns on the 30 ms button vibration, "0" turns it off, and it stays "" when the ledger
	 * has no such setting row.
	 */
	private String ShowVibrate = "";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Opening the options menu leaves this report for the main screen instead of showing a
		// menu; vibration errors are swallowed so navigation still happens.
		if ( ShowVibrate.equals("1") )
		{
		    try {
		        Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		        myVibrator.vibrate(30);
		    }catch (Exception e) {
		    }
		}
	    Intent intent = new Intent();
	    intent.setClass(Report15.this,MyMoneyZeroActivity.class);
		startActivity(intent);	
		Report15.this.finish();	    
        return (super.onCreateOptionsMenu(menu));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report15);
		
		EndDate = (TextView) this.findViewById(R.id.EndDate);
		EndMountShow = (TextView) this.findViewById(R.id.EndMountShow);

		/**********************************/
		/*    使用 SQLite 資料庫檔案      */
		/**********************************/
		AccountName = "";
		try {
			String PATH = Environment.getExternalStorageDirectory().getAbsolutePath(); //取得SDCard的路徑
			// On failure the toast is shown, the activity finishes and the return stops onCreate
			// from querying a database that never opened.
			DataDB = SQLiteDatabase.openDatabase(PATH+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception ErrLog) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// The active ledger id comes from the admin row named for the ledger in use; without a row
		// AccountId stays 0.
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
		cursor = DataDB.rawQuery(SQL,null);
		AccountId = 0;
		if ( cursor.moveToNext() )
		{
		    AccountId = cursor.getDouble(0);
		}
	    cursor.close();

		SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId);
		cursor = DataDB.rawQuery(SQL,null);
		if ( cursor.moveToNext() )
		{
		    AccountName = cursor.getString(0);  //帳本名   
		}
	    cursor.close();

	    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '強制直式顯示'";
		cursor = DataDB.rawQuery(SQL,null);
		// The && short-circuits, so getString is only called when a row exists.
		if ( cursor.moveToNext() && cursor.getString(0).trim().equals("1") )
		{
    		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
	    cursor.close();

		/**********************************/
		/*    檢查使用帳本是否已經作用    */                             
		/**********************************/
		if ( AccountId == 0 )
		{
			DataDB.close();
			// The database is closed here as well as in the else branch, so both paths leave it
			// closed.
			ShowBox("訊息","您尚未選擇欲作業的帳本");
		}else{
			/**********************************/
			/*    取得帳本名稱                */
			/**********************************/
			setTitle(AccountName+" - 資產負債表");

			////////////////////////////////////////
			// 取得是否開啟按鈕震動提醒功能
			/////////////////////////////////////
			SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '按鈕振動提醒功能'";
			cursor = DataDB.rawQuery(SQL,null);
			if ( cursor.moveToNext() )
			{
			    if ( cursor.getString(0).trim().equals("1") )
			    {
			    	ShowVibrate = "1";  // 震動
			    }else{
			    	ShowVibrate = "0";  // 不震動
			    }
			}
		    cursor.close();
			/**********************************/
			/*    取得金額小數點位數          */
			/**********************************/
			SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '金額小數點'";
			cursor = DataDB.rawQuery(SQL,null);
			MountSub = 0;
			if ( cursor.moveToNext() )
			{
				// The stored value is read as a double and truncated, so 2.0 becomes 2 decimal
				// places.
				MountSub = Double.valueOf(cursor.getDouble(0)).intValue();
			}
		    cursor.close();
		    // For MountSub 2 the loop runs twice and builds ".00"; zero or a negative count leaves
		    // no decimals.
		    if ( MountSub > 0 )
		    {
		    	MountFormat = ".";
				Loop_I = 1;
				while ( Loop_I <= MountSub )
				{
					MountFormat = MountFormat + "0";
					Loop_I = Loop_I + 1;
				}
		    }else{
		    	MountFormat = "";
		    }
			// Closed once the settings are read; ShowData opens its own connection each time it
			// runs.
			DataDB.close();		//關閉SQLite資料庫		

			GetNowDate GetNow = new GetNowDate();
			// ShowData binds this text as the cut-off for DATA_DATE, so it must be set before the
			// first call.
			EndDate.setText(GetNow.GetDate().toString());
	        
	        ListView listView = (ListView) findViewById(R.id.DataList);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            FrameLayout.LayoutParams listview_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Leaves 170 dp for the rest of the screen: at density 2.0 that is 340 px, so a 1920
            // px tall display gives a 1580 px list.
            listview_params.height = metrics.heightPixels - dpToPx(170);  // 設定背景ListView的高度
            listView.setLayoutParams(listview_params);				
	        
			ShowData();               // 顯示資產負債表的資料
		}
	}
	/**
	 * Converts dp to pixels with rounding: 170 dp at density 1.5 gives 255 px.
	 */
	private int dpToPx(int dp) {
	    float density = getApplicationContext().getResources().getDisplayMetrics().density;
	    return Math.round((float) dp * density);
	}
	/**
	 * Inverse of dpToPx, rounding half up: 300 px at density 2.0 gives 150 dp.
	 */
	public int pxTodp(final int pxValue) {
		float density = getApplicationContext().getResources().getDisplayMetrics().density;
		return (int) (pxValue / density + .5f);
	}

	/**
	 * Rebuilds the whole list for the current EndDate, so each call starts from fresh totals and a
	 * fresh row list.
	 */
	public void ShowData(){

		double NowMount;
		String ShowMount , ShowRateMount;
		double EndMount = 0.0 , SumInMount = 0.0 , SumOutMount = 0.0;	
		double BeforeMount = 0.0 , AllSumOutMount = 0.0;
		double AllSumInMount = 0;
		double Exchange = 0.0;
		double ItemMount = 0.0;

		// With MountFormat ".00" the pattern is "#,##0.00", so 1234.5 shows as "1,234.50".
		DecimalFormat MountDf = new DecimalFormat("#,##0" + MountFormat);
		DecimalFormat MountDf2 = new DecimalFormat("#,##0.00");
		// With two decimals 1234.567 formats as "1234.57", and Double.valueOf reads it back, so
		// each term is rounded to the ledger's precision before it is summed.
		DecimalFormat MountSum = new DecimalFormat("##0" + MountFormat, DecimalFormatSymbols.getInstance(Locale.US));  // 以 Double.valueOf 讀回,小數點固定為 '.'

		/**********************************/
		/*    使用 SQLite 資料庫檔案      */
		/**********************************/
		try {
			String PATH = Environment.getExternalStorageDirectory().getAbsolutePath(); //取得SDCard的路徑
			DataDB = SQLiteDatabase.openDatabase(PATH+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception ErrLog) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			return;
		}
		DataList = (ListView) findViewById(R.id.DataList); // 取得自定義之 ListView 物件
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		
		// First pass over every asset item, parent or child, to get the asset total that the
		// percentage rows divide by.
		SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE ITEM_CLASS = '資產' AND USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId);
	    cursor = DataDB.rawQuery(SQL,null);
	    SumInMount = 0;
		while ( cursor.moveToNext() )
		{
			Exchange = cursor.getDouble(2);
			// Opening balance 100 at exchange 30 adds 3000, and net movements of 2.5 add 75 more,
			// giving 3075 for that item.
			SumInMount = SumInMount + Double.valueOf(MountSum.format(cursor.getDouble(1) * Exchange));  // 期初金額
			SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE ITEM_NOTE = ? AND USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_DATE <= ?";
			// The SUM without GROUP BY yields one row; the end date is bound as text and compared
			// with DATA_DATE.
			cursor2 = DataDB.rawQuery(SQL,new String[] { String.valueOf(cursor.getString(0)), EndDate.getText().toString() });
			if ( cursor2.moveToNext() )
			{
				SumInMount = SumInMount+Double.valueOf(MountSum.format(cursor2.getDouble(0)*Exchange));   // 截止日的金額		    	
			}
		    cursor2.close();
		}
	    cursor.close();	

	    // Both branches add the asset total row marked 100%; a zero total shows "$0" and sets
	    // AllSumInMount to 0.
	    if ( SumInMount != 0 )
	    {
		    ShowMount = MountDf.format(SumInMount);  // 資產加總
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemNote", "");
			map.put("Mount", "");
			map.put("SumMount1", "$"+ShowMount);
			map.put("Rate", "");
			map.put("ItemNote1", "資產總計");
			map.put("Rate1", "100%");
			AllSumInMount = SumInMount;  // 記住資產總金額
			listItem.add(map);
	    }else{
		    ShowMount = MountDf.format(SumInMount);  // 資產加總
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemNote", "");
			map.put("Mount", "");
			map.put("SumMount1", "$0");
			map.put("Rate", "");
			map.put("ItemNote1", "資產總計");
			map.put("Rate1", "100%");
			AllSumInMount = 0;
			listItem.add(map);
	    }

	    // Second pass only over top-level asset items, those whose PARENT_NOTE equals their own
	    // name, in MAKE_NO order.
	    SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_CLASS = '資產' AND ITEM_NOTE = PARENT_NOTE ORDER BY MAKE_NO";
		cursor = DataDB.rawQuery(SQL,null);
		while ( cursor.moveToNext() )
		{
			Exchange = cursor.getDouble(2);
			BeforeMount = cursor.getDouble(1) * Exchange;  // 期初金額
		    SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_NOTE = ? AND DATA_DATE <= ?";
		    cursor2 = DataDB.rawQuery(SQL,new String[] { cursor.getString(0).toString(), EndDate.getText().toString() });
		    if ( cursor2.moveToNext() )
		    {
		    	NowMount = cursor2.getDouble(0) * Exchange;  // 現在金額
		    }else{
		    	NowMount = 0.0;
		    }
		    cursor2.close();
		    // The parent's own balance; the loop below adds each child's opening balance and
		    // movements so the row shows the whole group.
		    ItemMount = NowMount + BeforeMount;  // 期初金額 + 現在金額
		    
		    SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_CLASS = '資產' AND PARENT_NOTE <> ITEM_NOTE AND PARENT_NOTE = ? ORDER BY MAKE_NO";
		    cursor2 = DataDB.rawQuery(SQL,new String[] { cursor.getString(0).toString() });
			while ( cursor2.moveToNext() )
			{
				Exchange = cursor2.getDouble(2);
				BeforeMount = cursor2.getDouble(1) * Exchange;  // 期初金額
				ItemMount = ItemMount + cursor2.getDouble(1) * Exchange;  // Summery BeforeMount ( 期初金額 )
			    SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_NOTE = ? AND DATA_DATE <= ?";
			    cursor3 = DataDB.rawQuery(SQL,new String[] { cursor2.getString(0).toString(), EndDate.getText().toString() });
			    if ( cursor3.moveToNext() )
			    {
			    	NowMount = cursor3.getDouble(0) * Exchange ;   // 現在金額
			    }else{
			    	NowMount = 0.0;
			    }
			    ItemMount = ItemMount +  NowMount;  // 加上 Summery NowMount ( 現在金額 )
			    cursor3.close();
			}
		    cursor2.close();
		    
		    // 這一個 Item 總共多少
		    if ( ItemMount != 0 )
		    {
		    	ShowMount = MountDf.format(ItemMount);
		    	HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemNote", cursor.getString(0).toString());
				map.put("Mount", "$"+ShowMount);
				map.put("SumMount2", "");
				// Share of total assets with two decimals: a group of 250 out of 1000 shows
				// "25.00%".
				ShowRateMount = MountDf2.format((ItemMount / AllSumInMount) * 100);
				map.put("Rate", ShowRateMount+"%");
				map.put("ItemNote2", ""); // 資產
				map.put("Rate2", "");
				listItem.add(map);				    	
		    }
		    // Groups whose total is zero add no row, but their amount is still added here.
		    EndMount = EndMount + ItemMount;  // 加入總資產
		    		    
		    // The child query runs again so the indented child rows come right after their
		    // parent's row.
		    SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_CLASS = '資產' AND PARENT_NOTE <> ITEM_NOTE AND PARENT_NOTE = ? ORDER BY MAKE_NO";
		    cursor2 = DataDB.rawQuery(SQL,new String[] { cursor.getString(0).toString() });
			while ( cursor2.moveToNext() )
			{
				Exchange = cursor2.getDouble(2);
				BeforeMount = cursor2.getDouble(1) * Exchange;  // 期初金額
			    SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_NOTE = ? AND DATA_DATE <= ?";
			    cursor3 = DataDB.rawQuery(SQL,new String[] { cursor2.getString(0).toString(), EndDate.getText().toString() });
			    if ( cursor3.moveToNext() )
			    {
			    	NowMount = cursor3.getDouble(0) * Exchange;  // 現在金額
			    }else{
			    	NowMount = 0.0;
			    }
			    cursor3.close();
			     // Unlike the loop above, each child row shows only that child's own balance.
			     ItemMount = BeforeMount + NowMount;  // 期初金額 + 現在金額
				    
			    // 這一個 Item 總共多少
			    if ( ItemMount != 0 )
			    {
			    	ShowMount = MountDf.format(ItemMount);
				    HashMap<String, Object> map1 = new HashMap<String, Object>();
				    // The four leading spaces indent children under the parent in the list.
				    map1.put("ItemNote", "    "+cursor2.getString(0).toString());
				    map1.put("Mount", "$"+ShowMount);
				    map1.put("SumMount2", "");
					// Divides by SumInMount, which at this point has the same value as
					// AllSumInMount.
					ShowRateMount = MountDf2.format((ItemMount / SumInMount) * 100);
					map1.put("Rate", ShowRateMount+"%");
				    map1.put("ItemNote2", ""); // 資產
				    map1.put("Rate2", "");
				    listItem.add(map1);				    	
			    }
			}
	        cursor2.close();
		}
	    cursor.close();

		// Liabilities use the same passes but SUM(OUT_MOUNT - IN_MOUNT), so money paid out raises
		// the balance and money paid in lowers it.
		SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE ITEM_CLASS = '負債' AND USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId);
	    cursor = DataDB.rawQuery(SQL,null);
		SumOutMount = 0;
		while ( cursor.moveToNext() )
		{
			Exchange = cursor.getDouble(2);
			SumOutMount = SumOutMount + Double.valueOf(MountSum.format(cursor.getDouble(1) * Exchange));
			SQL = "SELECT SUM(OUT_MOUNT - IN_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE ITEM_NOTE = ? AND USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_DATE <= ?";
			cursor2 = DataDB.rawQuery(SQL,new String[] { String.valueOf(cursor.getString(0)), EndDate.getText().toString() });
			if ( cursor2.moveToNext() ) 
			{
			    SumOutMount = SumOutMount + Double.valueOf(MountSum.format(cursor2.getDouble(0)*Exchange));    		   		   	    	
			}
	        cursor2.close();
		}
	    cursor.close();

	    // Liability total row, marked 100% and written to the SumMount2, ItemNote2 and Rate2
	    // columns instead of the asset ones.
	    if ( SumOutMount != 0 )
	    {
		    ShowMount = MountDf.format(SumOutMount);  // 負債加總
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemNote", "");
			map.put("Mount", "");
			map.put("SumMount2", "$"+ShowMount);
			map.put("Rate", "");
			map.put("ItemNote2", "負債總計");
			map.put("Rate2", "100%");
			AllSumOutMount = SumOutMount;  // 記住負債總金額
			listItem.add(map);
	    }else{
		    ShowMount = MountDf.format(SumOutMount);  // 負債加總
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemNote", "");
			map.put("Mount", "");
			map.put("SumMount2", "$0");
			map.put("Rate", "");
			map.put("ItemNote2", "負債總計");
			map.put("Rate2", "100%");
			AllSumOutMount = 0;
			listItem.add(map);
	    }

		// Top-level liability items with their children summed in, as for assets.
		SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_CLASS = '負債' AND ITEM_NOTE = PARENT_NOTE ORDER BY MAKE_NO";
		cursor = DataDB.rawQuery(SQL,null);
		while ( cursor.moveToNext() )
		{
			Exchange = cursor.getDouble(2);
			BeforeMount = cursor.getDouble(1) * Exchange;  // 期初金額
		    SQL = "SELECT SUM(OUT_MOUNT - IN_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_NOTE = ? AND DATA_DATE <= ?";
		    cursor2 = DataDB.rawQuery(SQL,new String[] { cursor.getString(0).toString(), EndDate.getText().toString() });
		    if ( cursor2.moveToNext() )
		    {
		    	NowMount = cursor2.getDouble(0) * Exchange;  // 現在金額
		    }else{
		    	NowMount = 0.0;
		    }
		    cursor2.close();
		    ItemMount = NowMount + BeforeMount;  // 期初金額 + 現在金額
		    
		    SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_CLASS = '負債' AND PARENT_NOTE <> ITEM_NOTE AND PARENT_NOTE = ? ORDER BY MAKE_NO";
		    cursor2 = DataDB.rawQuery(SQL,new String[] { cursor.getString(0).toString() });
			while ( cursor2.moveToNext() )
			{
				Exchange = cursor2.getDouble(2);
				BeforeMount = cursor2.getDouble(1) * Exchange;  // 期初金額
				ItemMount = ItemMount + cursor2.getDouble(1) * Exchange;  // Summery BeforeMount ( 期初金額 )
			    SQL = "SELECT SUM(OUT_MOUNT - IN_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_NOTE = ? AND DATA_DATE <= ?";
			    cursor3 = DataDB.rawQuery(SQL,new String[] { cursor2.getString(0).toString(), EndDate.getText().toString() });
			    if ( cursor3.moveToNext() )
			    {
			    	NowMount = cursor3.getDouble(0) * Exchange ;   // 現在金額
			    }else{
			    	NowMount = 0.0;
			    }
			    ItemMount = ItemMount +  NowMount;  // 加上 Summery NowMount ( 現在金額 )
			    cursor3.close();
			}
		    cursor2.close();
		    
		    // 這一個 Item 總共多少
		    if ( ItemMount != 0 )
		    {
		    	ShowMount = MountDf.format(ItemMount);
		    	HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemNote", cursor.getString(0).toString());
				map.put("Mount", "$"+ShowMount);
				map.put("SumMount2", "");
				// Liability percentages use the liability total as base: 100 of 400 shows
				// "25.00%".
				ShowRateMount = MountDf2.format((ItemMount / AllSumOutMount) * 100);
				map.put("Rate", ShowRateMount+"%");
				map.put("ItemNote2", ""); // 負債
				map.put("Rate2", "");
				listItem.add(map);				    	
		    }
		    EndMount = EndMount + ItemMount;  // 加入總資產
		    		    
		    SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_CLASS = '負債' AND PARENT_NOTE <> ITEM_NOTE AND PARENT_NOTE = ? ORDER BY MAKE_NO";
		    cursor2 = DataDB.rawQuery(SQL,new String[] { cursor.getString(0).toString() });
			while ( cursor2.moveToNext() )
			{
				Exchange = cursor2.getDouble(2);
				BeforeMount = cursor2.getDouble(1) * Exchange;  // 期初金額
			    SQL = "SELECT SUM(OUT_MOUNT - IN_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND ITEM_NOTE = ? AND DATA_DATE <= ?";
			    cursor3 = DataDB.rawQuery(SQL,new String[] { cursor2.getString(0).toString(), EndDate.getText().toString() });
			    if ( cursor3.moveToNext() )
			    {
			    	NowMount = cursor3.getDouble(0) * Exchange;  // 現在金額
			    }else{
			    	NowMount = 0.0;
			    }
			    cursor3.close();
			     // Each child row again shows only its own balance, not the group total.
			     ItemMount = NowMount + BeforeMount;  // 期初金額 + 現在金額
				    
			    // 這一個 Item 總共多少
			    if ( ItemMount != 0 )
			    {
			    	ShowMount = MountDf.format(ItemMount);
					HashMap<String, Object> map1 = new HashMap<String, Object>();
					map1.put("ItemNote", "    "+cursor2.getString(0).toString());
					map1.put("Mount", "$"+ShowMount);
					map1.put("SumMount2", "");
					ShowRateMount = MountDf2.format((ItemMount / AllSumOutMount) * 100);
					map1.put("Rate", ShowRateMount+"%");
					map1.put("ItemNote2", ""); // 負債
					map1.put("Rate2", "");
					listItem.add(map1);				    	
			    }
			}
	        cursor2.close();
		}
	    cursor.close();

	    // Closed before binding because the rows are plain maps that no longer need the cursors.
	    DataDB.close();

	    // Each key maps to the view at the same index; keys a row lacks, such as SumMount1 on item
	    // rows, leave that view blank.
	    SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,R.layout.report15listitem,
	    			new String[] { "ItemNote","Mount","SumMount1","SumMount2","Rate","ItemNote1","ItemNote2","Rate1","Rate2" }, 
	    			new int[] { R.id.ItemNote , R.id.Mount , R.id.SumMount1 , R.id.SumMount2 , R.id.Rate , R.id.ItemNote1 , R.id.ItemNote2 , R.id.Rate1 , R.id.Rate2 }
	    			);
		// 添加并且显示
	    DataList.setAdapter(listItemAdapter);

	    // Net worth from the rounded first-pass totals: assets 1000 and liabilities 400 show
	    // "$600".
	    ShowMount = MountDf.format(SumInMount - SumOutMount);
	    EndMountShow.setText("$"+ShowMount);				
	}

	/**
	 * Shows a one-button dialog; the listener does nothing, so OK only dismisses it.
	 */
	public void ShowBox(String TitleString,String BodyString){
		if ( TitleString == "" )
		{
			TitleString = "訊息";
		}
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle(TitleString);
		MyAlertDialog.setMessage(BodyString);
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				
			}
		};
		MyAlertDialog.setPositiveButton("確定", OkClick);
		MyAlertDialog.show();	
	}

	/**
	 * Optional 30 ms vibration, then opens ReportView and finishes this screen so it is not kept
	 * on the back stack.
	 */
	public void CloseExit(View CvClick) // 離開
	{
		if ( ShowVibrate.equals("1") )
		{
		    try {
		        Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		        myVibrator.vibrate(30);
		    }catch (Exception e) {
		    }
		}
	    Intent intent = new Intent();
	    intent.setClass(Report15.this,ReportView.class);
	    startActivity(intent);
	    Report15.this.finish();		    	     	    
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   switch (keyCode) {
	   // Returning true marks the key as handled here.
	   case KeyEvent.KEYCODE_HOME:
	    return true;
	   case KeyEvent.KEYCODE_BACK:
		    // ReportView is started and this activity finished, then control falls into the
		    // default case, which also passes the key to the superclass.
		    Intent intent = new Intent();
		    intent.setClass(Report15.this,ReportView.class);
		    startActivity(intent);
		    Report15.this.finish();
		    // 繼續交給預設處理
	   default:
	    return super.onKeyDown(keyCode, event);
	   }
	}

	/**
	 * Opens a date picker seeded from EndDate; the chosen date is handled by EndOnDateSetListener.
	 */
	public void EndDateSelect(View CvClick) //選擇日期
	{
		if ( ShowVibrate.equals("1") )
		{
		    try {
		        Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		        myVibrator.vibrate(30);
		    }catch (Exception e) {
		    }
		}
		// Without a ledger onCreate loaded nothing, so picking a date would have no data to show.
		if ( AccountId == 0 )
		{
			ShowBox("訊息","您尚未選擇欲作業的帳本");
			return;
		}
		String TempDate = EndDate.getText().toString(); 
		// Expects the text laid out as yyyy/MM/dd: characters 0-3 are the year, 5-6 the month and
		// 8-9 the day.
		double y = Double.valueOf(TempDate.substring(0,4));
		// The picker counts months from zero, so "03" becomes 2.
		double m = Double.valueOf(TempDate.substring(5,7))-1;
		double d = Double.valueOf(TempDate.substring(8,10));
		DatePickerDialog dpd = new DatePickerDialog(this, 
				DatePickerDialog.THEME_TRADITIONAL,
				EndOnDateSetListener, 
				Double.valueOf(y).intValue(),// 传入年份
                Double.valueOf(m).intValue(), // 传入月份
                Double.valueOf(d).intValue()  // 传入天数			
				);
		dpd.show();//顯示DatePickerDialog元件	
	}

	/**建立DatePickerDialog.OnDateSetListener事件**/
	private DatePickerDialog.OnDateSetListener EndOnDateSetListener=new	DatePickerDialog.OnDateSetListener() {
		// Writes the picked date back in the same yyyy/MM/dd layout and rebuilds the report for
		// it.
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			String NY = String.valueOf(year);
			// monthOfYear is zero-based, so 2 becomes "3" and is then padded to "03".
			String NM = String.valueOf(monthOfYear+1);
			String ND = String.valueOf(dayOfMonth);
			// Padding keeps month and day two digits wide, so EndDateSelect's fixed substrings can
			// read the text again and it compares with DATA_DATE as text.
			if ( NM.length() == 1 )
			{
				NM = "0"+NM;
			}
			if ( ND.length() == 1 )
			{
				ND = "0"+ND;
			}
			EndDate.setText(NY+"/"+NM+"/"+ ND);
	        ShowData();	
		}
	};	
	
}

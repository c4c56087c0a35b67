/*
 * Lets the user add a frequently used note under a class and item passed in by the calling screen,
 * storing it in the OFTEN_NOTE table of a SQLite file on external storage. onCreate reads the
 * ledger in use, its name and the portrait and vibration settings from SYSTEM_DATA and
 * NOTEPAD_DATA, then closes the database. Each save button reopens it, numbers the new row after
 * the highest MAKE_NO already stored for that ledger and class, inserts the row and closes the
 * database again. SaveNext stays on the screen for another entry, while SaveExit, CloseExit and
 * the back key return to OftenNote.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class OftenNoteAdd extends Activity
{
	private SQLiteDatabase DataDB;
	private Cursor cursor;
	private String SQL;
	/**
	 * Ledger id read from SYSTEM_DATA; 0 means no ledger is selected, and every save path stops on
	 * it. It is held as a double, so it enters the SQL text in a form such as 3.0.
	 */
	private double AccountId;
	private String AccountName = "";
	/**
	 * Set to "1" or "0" only when the vibration setting row exists, and left "" otherwise, which
	 * turns off the 30 ms button buzz just as "0" does.
	 */
	private String ShowVibrate = "";
	/**
	 * Sequence number for the row being inserted, computed fresh on each save.
	 */
	private Double MAKE_NO;
	private String CLASS_NAME;
	private String ITEM_NOTE;
	private TextView INPUT_NOTE;
	private String DATA_NOTE;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oftennoteadd);
		
		try {
		         //資料庫所在路徑及檔名
		         String dbPathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyMoneyZero/mymoney.db";
		         //指定資料庫為預設路徑及檔名
		         DataDB = SQLiteDatabase.openDatabase(dbPathName,null,SQLiteDatabase.OPEN_READWRITE);
		         }
		catch (Exception e) 
		{ Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show(); finish(); return; }
		
		// 取得"使用帳本"
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
		cursor = DataDB.rawQuery(SQL, null);
		// Reset before the lookup so that a missing setting row leaves the screen in its no-ledger
		// state.
		AccountId = 0;
		if (cursor.moveToNext()) {
		AccountId = cursor.getDouble(0);
		}
		
		// 取得"帳本名稱"
		cursor.close();
		SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId);
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext()) {
		AccountName = cursor.getString(0);
		}
		
		// 檢查"強制直式顯示"設定是否啟動
		cursor.close();
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '強制直式顯示'";
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext()) {
			// Only an exact "1" after trimming forces portrait; any other value, or no row at all,
			// keeps the default orientation.
			if (cursor.getString(0).trim().equals("1")) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
		    }
		
		//檢查是否有選擇操作的帳本
		cursor.close();
		// On the no-ledger branch INPUT_NOTE, CLASS_NAME and ITEM_NOTE are never set, which is why
		// both save methods test AccountId before they read the text field.
		if (AccountId == 0)
			{ShowBox("訊息","您尚未選擇欲作業的帳本"); DataDB.close();}
		else
			{	//取得按鈕震動提醒功能
				SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'";
				cursor = DataDB.rawQuery(SQL, null);
				if (cursor.moveToNext()) {
					if (cursor.getString(0).trim().equals("1")) { ShowVibrate = "1"; }
					else { ShowVibrate = "0"; }
				    }
				cursor.close();
				// The database is closed here and reopened by each save, so no connection is held
				// while the screen waits for input.
				DataDB.close();
				
				//顯示標題
				 setTitle(AccountName + " - " + "新增常用摘要");
			    
			    //取得類別&項目
				Bundle bundle = this.getIntent().getExtras();
			    // Class and item come from the calling screen's extras; they are stored with each
			    // new note and handed back to OftenNote on exit.
			    CLASS_NAME = bundle.getString("CLASS_NAME");
			    ITEM_NOTE = bundle.getString("ITEM_NOTE");
			    
			    INPUT_NOTE = (TextView) findViewById(R.id.DATA_NOTE);
			}
	}
	
	
	public void SaveNext(View CvClick)
	{
		
		if (ShowVibrate.equals("1"))
		{
		try { Vibrator myVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); myVibrator.vibrate(30); }
		catch (Exception e) { } }
		
		if (AccountId == 0)
			{ShowBox("訊息","您尚未選擇欲作業的帳本"); return;}
		
		// A failed open shows a toast and abandons this save, but unlike in onCreate the activity
		// stays open.
		try {
	         //資料庫所在路徑及檔名
	         String dbPathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyMoneyZero/mymoney.db";
	         //指定資料庫為預設路徑及檔名
	         DataDB = SQLiteDatabase.openDatabase(dbPathName,null,SQLiteDatabase.OPEN_READWRITE);
	         }  
		catch (Exception e) 
	     { Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show(); return; }
		
		 //設定變數
		 DATA_NOTE = INPUT_NOTE.getText().toString().trim();
		 // Whitespace-only input counts as empty, and the database opened above has to be closed
		 // on this path as well.
		 if (DATA_NOTE.trim().equals(""))
    	 {
			ShowBox("錯誤","您尚未輸入常用摘要內容");
			DataDB.close();
    	 }
		 else
	     {
			//取得該類別的筆數號
			 SQL = "SELECT MAKE_NO FROM OFTEN_NOTE WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND ITEM_CLASS = ? ORDER BY MAKE_NO DESC";
			 // Rows are sorted by MAKE_NO in descending order, so the first row holds the highest
			 // number for this ledger and class. For example, existing numbers 1, 2 and 5 give 6,
			 // and a class with no rows starts at 1. CLASS_NAME passes through String.valueOf, so
			 // a null class is matched as the text null.
			 cursor = DataDB.rawQuery(SQL, new String[] { String.valueOf(CLASS_NAME) });
			 if (cursor.moveToNext()) { MAKE_NO = cursor.getDouble(0) + 1; }
			 else { MAKE_NO = 1.00; }
			 cursor.close();
			 
			 //寫入資料庫
			 SQL = "INSERT INTO OFTEN_NOTE (USER_ID,ACCOUNT_ID,ITEM_CLASS,ITEM_NOTE,MAKE_NO,DATA_NOTE) VALUES ('admin'," +
		     String.valueOf(AccountId) + ",?,?," + MAKE_NO + ",?)";
		     // Class, item and note are bound as parameters, and apostrophes are also removed from
		     // the note, so Joe's lunch is stored as Joes lunch.
		     DataDB.execSQL(SQL, new Object[] { String.valueOf(CLASS_NAME), String.valueOf(ITEM_NOTE), DATA_NOTE.replace("'", "") });
		     // Clearing the field leaves the screen ready for the next note, which will get the
		     // following MAKE_NO.
		     INPUT_NOTE.setText("");
		     DataDB.close();
		     }
	}
	
	/**
	 * Runs the same checks and insert as SaveNext, then returns to OftenNote instead of staying on
	 * this screen.
	 */
	public void SaveExit(View CvClick)
	{
		if (ShowVibrate.equals("1"))
		{
		try { Vibrator myVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); myVibrator.vibrate(30); }
		catch (Exception e) { } }
		
		if (AccountId == 0)
			{ShowBox("訊息","您尚未選擇欲作業的帳本"); return;}
		
		try {
	         //資料庫所在路徑及檔名
	         String dbPathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyMoneyZero/mymoney.db";
	         //指定資料庫為預設路徑及檔名
	         DataDB = SQLiteDatabase.openDatabase(dbPathName,null,SQLiteDatabase.OPEN_READWRITE);
	         }  
		catch (Exception e) 
	     { Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show(); return; }
		
		 //設定變數
		 DATA_NOTE = INPUT_NOTE.getText().toString().trim();
		 if (DATA_NOTE.trim().equals(""))
    	 {
			ShowBox("錯誤","您尚未輸入常用摘要內容");
			DataDB.close();
    	 }
		 else
	     {
			//取得該類別的筆數號
			 SQL = "SELECT MAKE_NO FROM OFTEN_NOTE WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND ITEM_CLASS = ? ORDER BY MAKE_NO DESC";
			 cursor = DataDB.rawQuery(SQL, new String[] { String.valueOf(CLASS_NAME) });
			 if (cursor.moveToNext()) { MAKE_NO = cursor.getDouble(0) + 1; }
			 else { MAKE_NO = 1.00; }
			 cursor.close();
			 
			 //寫入資料庫
			 SQL = "INSERT INTO OFTEN_NOTE (USER_ID,ACCOUNT_ID,ITEM_CLASS,ITEM_NOTE,MAKE_NO,DATA_NOTE) VALUES ('admin'," +
		     String.valueOf(AccountId) + ",?,?," + MAKE_NO + ",?)";
		     DataDB.execSQL(SQL, new Object[] { String.valueOf(CLASS_NAME), String.valueOf(ITEM_NOTE), DATA_NOTE.replace("'", "") });
		     DataDB.close();
		     //回上一頁
			 Intent intent = new Intent(); 
			 // The incoming extras are reused with class and item put back, so OftenNote opens on
			 // the same class and item.
			 Bundle bundle = this.getIntent().getExtras();
			 bundle.putString("CLASS_NAME",CLASS_NAME);
			 bundle.putString("ITEM_NOTE",ITEM_NOTE);
			 intent.putExtras(bundle);
			 intent.setClass(this,OftenNote.class); 
			 startActivity(intent);
			 finish();
		     }
	}	
	
	/**
	 * Leaves without saving and carries class and item back to OftenNote, as SaveExit does.
	 */
	public void CloseExit(View CvClick)
	{
		if (ShowVibrate.equals("1"))
		{
		try { Vibrator myVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); myVibrator.vibrate(30); }
		catch (Exception e) { } }
		
		//回上一頁
		Intent intent = new Intent(); 
		Bundle bundle = this.getIntent().getExtras();
		bundle.putString("CLASS_NAME",CLASS_NAME);
		bundle.putString("ITEM_NOTE",ITEM_NOTE);
		intent.putExtras(bundle);
		intent.setClass(this,OftenNote.class); 
	    startActivity(intent);
	    finish();
	}
	
	//---------- 顯示訊息框 ----------//
	public void ShowBox(String TitleString,String BodyString) 
	{
	   // An empty title is replaced by the default message title. The OK listener does nothing, so
	   // pressing OK only dismisses the dialog.
	   String ET = "";
	   if (TitleString != "") { ET = TitleString; } else { ET = "訊息"; }
	   
	   AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
	    MyAlertDialog.setTitle(ET);
	    MyAlertDialog.setMessage(BodyString);
	    DialogInterface.OnClickListener OkClick = new
	    DialogInterface.OnClickListener()
	    { public void onClick(DialogInterface dialog, int which)
	      { } };
	    MyAlertDialog.setPositiveButton("確定", OkClick);
	    MyAlertDialog.show();
	}
	
	//---------- 實體按鈕事件 ----------//
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Home is reported as handled. Back opens OftenNote with no extras and then finishes, so
		// class and item are not passed back on this path.
		if (keyCode == KeyEvent.KEYCODE_HOME) 
		{ return true; }
		else 
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{ //---------- 回上一頁 ----------//
		  Intent intent = new Intent();
		  intent.setClass(this,OftenNote.class); 
		  startActivity(intent);
		  finish(); return super.onKeyDown(keyCode, event); }
		else
		{ return super.onKeyDown(keyCode, event); }
	 }
}

/*
 * Lets the user change the text of one stored frequent note, which is found in OFTEN_NOTE by the
 * ledger in use, the class, and the MAKE_NO passed in as extras. onCreate reads the same ledger,
 * name, portrait and vibration settings as the add screen, loads the note's current text into the
 * field and closes the database. SaveExit reopens the database only after the input passes the
 * empty check, updates that row's DATA_NOTE and returns to OftenNote. CloseExit and the back key
 * return without writing.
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

public class OftenNoteEdit extends Activity
{
	private SQLiteDatabase DataDB;
	private Cursor cursor;
	private String SQL;
	private String AccountName = "";
	private double AccountId;
	private String ShowVibrate = "";
	/**
	 * Sequence number of the note being edited, parsed from a string extra; together with the
	 * ledger and the class it picks out the row.
	 */
	private Double MAKE_NO;
	private String CLASS_NAME;
	private String ITEM_NOTE;
	private TextView INPUT_NOTE;
	private String DATA_NOTE;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oftennoteedit);
		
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
		// A missing setting row leaves 0, which is the no-ledger state that SaveExit checks.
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
			if (cursor.getString(0).trim().equals("1")) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
		    }
		
		//檢查是否有選擇操作的帳本
		cursor.close();
		// With no ledger selected the database is closed and MAKE_NO and INPUT_NOTE stay unset.
		if (AccountId == 0)
			{ShowBox("訊息","您尚未選擇欲作業的帳本"); DataDB.close();}
		else
			{	
			//取得按鈕震動提醒功能
				SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'";
				cursor = DataDB.rawQuery(SQL, null);
				if (cursor.moveToNext()) {
					if (cursor.getString(0).trim().equals("1")) { ShowVibrate = "1"; }
					else { ShowVibrate = "0"; }
				    }
				// Unlike on the add screen, the connection stays open here so the note's current
				// text can be looked up.
				cursor.close();
				
				//顯示標題
				 setTitle(AccountName + " - " + "修改常用摘要");
			    
			    //取得筆數號、類別&項目
			    Bundle bundle = this.getIntent().getExtras();
			    // Double.valueOf accepts integer text, so an extra of 3 becomes 3.0, and it
			    // appears that way in the SQL below.
			    MAKE_NO = Double.valueOf(bundle.getString("MAKE_NO"));
			    CLASS_NAME = bundle.getString("CLASS_NAME");
			    ITEM_NOTE = bundle.getString("ITEM_NOTE");
			    
			    INPUT_NOTE = (TextView) findViewById(R.id.DATA_NOTE);
			    
			    // If no row matches, the field stays blank.
			    SQL = "SELECT DATA_NOTE FROM OFTEN_NOTE WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND ITEM_CLASS = ? AND MAKE_NO = " + MAKE_NO;
				cursor = DataDB.rawQuery(SQL, new String[] { String.valueOf(CLASS_NAME) });
				if (cursor.moveToNext()) 
				    { INPUT_NOTE.setText(cursor.getString(0)); }
				cursor.close();
				
				DataDB.close();
			}
	}
	
	public void SaveExit(View CvClick)
	{
		if (ShowVibrate.equals("1"))
		{
		try { Vibrator myVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); myVibrator.vibrate(30); }
		catch (Exception e) { } }
		
		// This guard stops the INPUT_NOTE read below from running when onCreate never bound the
		// field.
		if (AccountId == 0)
			{ShowBox("訊息","您尚未選擇欲作業的帳本"); return;}
		
		//設定變數
		DATA_NOTE = INPUT_NOTE.getText().toString().trim();
		// The check runs before the database is opened, so the error path has nothing to close.
		if (DATA_NOTE.trim().equals(""))
		{
		   ShowBox("錯誤","您尚未輸入常用摘要內容");
		}
		else
		{
			//更新
			try {
		         //資料庫所在路徑及檔名
		         String dbPathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyMoneyZero/mymoney.db";
		         //指定資料庫為預設路徑及檔名
		         DataDB = SQLiteDatabase.openDatabase(dbPathName,null,SQLiteDatabase.OPEN_READWRITE);
		         }  
			catch (Exception e) 
		     { Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show(); return; }
			
			SQL = "UPDATE OFTEN_NOTE SET DATA_NOTE = ? WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND ITEM_CLASS = ? AND MAKE_NO = " + MAKE_NO;
		    // The new text is bound with apostrophes removed. The class is trimmed here, while
		    // onCreate matched it untrimmed, so the two lookups agree only when the extra has no
		    // surrounding spaces.
		    DataDB.execSQL(SQL, new Object[] { DATA_NOTE.replace("'", ""), CLASS_NAME.trim() });
			DataDB.close();
			
			//回上一頁 
			Intent intent = new Intent(); 
			// The original extras are reused with class and item put back, so OftenNote returns to
			// the same list.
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
	 * Discards any edit and returns to OftenNote with class and item.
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
	   // An empty title falls back to the default title, and OK only dismisses the dialog.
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
		// Back opens OftenNote without extras, unlike CloseExit, and then finishes; Home is
		// reported as consumed.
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

/*
 * Edits one ledger's name and its "in use" flag in the NOTEPAD_DATA table of a SQLite file on
 * external storage. onCreate opens the database and reads the active ledger id from SYSTEM_DATA.
 * It uses that id to look up the vibration and portrait settings. It then loads the row whose
 * ACCOUNT_ID arrives as the "MAKE_NO" intent extra into the form and closes the database. SaveExit
 * reopens the database to write the form back, and SaveExit, CloseExit and the Back key each start
 * AccountData and finish this screen.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AccountDataEdit extends Activity {
	private SQLiteDatabase DataDB;
	private Cursor cursor;
	private String SQL;
	/**
	 * Id of the active ledger; it stays 0 when SYSTEM_DATA has no active-ledger row, and the
	 * settings queries then look for ACCOUNT_ID = 0.0.
	 */
	private double AccountId=0;	
	/**
	 * "1" turns on a 30 ms vibration for button presses; it stays empty when no setting row
	 * exists, which like "0" means no vibration.
	 */
	private String ShowVibrate = "";
	private String DATA_NOTE;
	private TextView INPUT_NOTE;
	/**
	 * Id of the ledger being edited; it is joined into SQL in its Double form, so an extra of "3"
	 * becomes ACCOUNT_ID = 3.0.
	 */
	private Double MAKE_NO;
    private CheckBox BOOKED;   //顯示使用帳本	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	    
		setContentView(R.layout.accountdataedit);
	
	    //開啟資料庫
	    try {
	    	String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
	    }catch (Exception e){
	    	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	    	// The screen closes and the return keeps the rest of onCreate from querying the
	    	// still-null handle.
	    	finish();
	    	return;
	    }  
		this.setTitle("帳務小管家Zero - 修改帳本資料");
		//找出使用帳本
	    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
	    cursor = DataDB.rawQuery(SQL, null);
	    AccountId=0;
	    if (cursor.moveToNext()) 
	    	AccountId=cursor.getDouble(0);  //取得使用帳本     
	    cursor.close();
	    //找出振動設定值
	    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '按鈕振動提醒功能'";
	    cursor = DataDB.rawQuery(SQL, null);
	    if (cursor.moveToNext()) {
	    	if(cursor.getString(0).trim().equals("1"))
	    		ShowVibrate = "1";  //顯示振動提示
	        else
	        	ShowVibrate = "0";   //不顯示振動提示
	    }    
	    cursor.close();
	    //找出強制直式顯示
	    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '強制直式顯示'";
	    cursor = DataDB.rawQuery(SQL, null);
	    if (cursor.moveToNext()) {
	    	if(cursor.getString(0).trim().equals("1"))
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   //強制直式顯示    
	    }    
	    cursor.close();		
		//控制項目初始化
		INPUT_NOTE = (TextView)findViewById(R.id.DATA_NOTE);	//帳本名稱輸入	
	    BOOKED = (CheckBox) findViewById(R.id.BOOKED);    //顯示使用帳本   		
		//取得點選的帳本代碼
		MAKE_NO = Double.valueOf(getIntent().getExtras().getString("MAKE_NO"));
    	SQL = "SELECT ACCOUNT_NOTE,BOOKED,NPASSWORD FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+MAKE_NO;
    	cursor = DataDB.rawQuery(SQL, null);  //叫出資料
    	if (cursor.moveToNext()) {	
    		DATA_NOTE = cursor.getString(0);	
    	    // A BOOKED value of "1" checks the box; any other value leaves it unchecked.
    	    if(cursor.getString(1).trim().equals("1"))
    	    	BOOKED.setChecked(true);  //顯示使用帳本 
    	}
    	cursor.close();
		// This local EditText is the same view as the INPUT_NOTE field, which SaveExit reads
		// later.
		EditText INPUT_NOTE = (EditText)findViewById(R.id.DATA_NOTE);	    
		INPUT_NOTE.setText(DATA_NOTE);	//帳本名稱輸入	

	    // The form now holds all loaded data, so the connection is closed until SaveExit opens a
	    // new one.
	    DataDB.close();	    
	}
	
	//儲存按鈕程式
	public void SaveExit(View CvClick){	
		if(ShowVibrate.equals("1"))		
    	    try{
    	    	Vibrator myVibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        		myVibrator.vibrate(30);
				}catch (Exception e){}	 
	    //帳本名稱輸入
		DATA_NOTE =INPUT_NOTE.getText().toString().trim();
		String DBOOKED="";	    
		if (BOOKED.isChecked())
			DBOOKED="1";	  	
		
		if (DATA_NOTE.trim().equals(""))
			ShowBox("錯誤","您尚未輸入帳本名稱");
		else {
		    //開啟資料庫
		    try {
		    	String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		    	DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		    }catch (Exception e){
		    	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
		    	return;
		    }  	
		    // Clearing BOOKED on every admin ledger before setting this one leaves at most one
		    // flagged; e.g. if ledger 2 was flagged and ledger 5 is saved checked, 2 ends empty
		    // and 5 ends "1".
		    if (BOOKED.isChecked()) {
		    	SQL = "UPDATE NOTEPAD_DATA SET BOOKED = '' WHERE USER_ID = 'admin'";
		    	DataDB.execSQL(SQL);  
		    }
		    //儲存資料
			SQL = "UPDATE NOTEPAD_DATA SET ACCOUNT_NOTE = '"+DATA_NOTE.replace("'", "")+"',"
					+ "BOOKED = '"+DBOOKED.trim()+"'"
					+ " WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+MAKE_NO;
		    DataDB.execSQL(SQL);  	
		    DataDB.close();  	
		    
			Intent intent = new Intent();
			intent.setClass(AccountDataEdit.this, AccountData.class);
			startActivity(intent);
			finish(); // 結束程式	
			}
		
	}
	
	//關閉離開按鈕程式
	public void CloseExit(View CvClick){
		if(ShowVibrate.equals("1"))		
    	    try{
    	    	Vibrator myVibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        		myVibrator.vibrate(30);
				}catch (Exception e){}		
		Intent intent = new Intent();
		intent.setClass(AccountDataEdit.this, AccountData.class);
		startActivity(intent);
		finish(); // 結束程式		
	}
	
	//自訂提示視窗
	public void ShowBox(String TitleString,String BodyString) {
		if(TitleString=="") 
			TitleString="訊息";
		//自訂提醒視窗
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		//設定視窗標題內容
		MyAlertDialog.setTitle(TitleString);
		//設定提示視窗方塊內容文字
		MyAlertDialog.setMessage(BodyString);
		//設定提示視窗按鈕A內容
		DialogInterface.OnClickListener OkClick=new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}};	
					  //內容為確定按鈕 
		MyAlertDialog.setPositiveButton("確定",OkClick); 	
		//顯示交談視窗
		MyAlertDialog.show();	  	
		//顯示交談視窗結束
	}
	
	//系統離開功能控制   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts AccountData and returns true so the key is consumed; the call key is also
		// consumed, and other keys go to the default handling.
		boolean MyReturn_Value=false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			intent.setClass(AccountDataEdit.this, AccountData.class);
			startActivity(intent);
			finish();
			MyReturn_Value=true;
			break;	
		case KeyEvent.KEYCODE_CALL: 
			MyReturn_Value=true;
			break;			
		default:
			//其它功能鍵不做處理
			MyReturn_Value=super.onKeyDown(keyCode,event);
		}
		return MyReturn_Value;	
	}	
}

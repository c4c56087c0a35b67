/*
 * Runs the screen where the current ledger's number of amount decimal places (0 to 3) is chosen
 * and saved into SYSTEM_DATA. onCreate opens the database on external storage. It reads the ledger
 * id, the ledger name, the portrait and vibration flags and the stored decimal count, then closes
 * the database and fills the spinner. SaveExit reopens the database, writes the spinner choice
 * back and moves to SystemSet. CloseExit and the back key move to SystemSet without saving, and
 * the menu key jumps to MyMoneyZeroActivity. ShowVibrate and AccountId, set in onCreate, control
 * the later handlers.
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
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class MountSubSet extends Activity {
private SQLiteDatabase DataDB;
private String SQL;
private Cursor cursor;
private Spinner MountSubSet;
/**
 * Ledger id taken from SYSTEM_DATA; 0 means no ledger is chosen, and SaveExit then refuses to
 * write.
 */
private double AccountId;
/**
 * Stored decimal count, also used as the spinner position, because the items "0" to "3" sit at
 * positions 0 to 3.
 */
private int MountSub=0;
private String AccountName="";
/**
 * "1" turns on a 30 ms vibration for the handlers; it stays "" when no ledger is chosen or the
 * setting row is missing.
 */
private String ShowVibrate="";

/**
 * The menu key never shows a menu: it leaves for the main activity and finishes this screen.
 */
public boolean onCreateOptionsMenu(Menu menu) {     
 if (ShowVibrate.equals("1")){
	try {                                 
		Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);                  
		myVibrator.vibrate(30);}
    catch(Exception e){}  
	}
 
 Intent intent = new Intent();
 intent.setClass(MountSubSet.this,MyMoneyZeroActivity.class);
 startActivity(intent);
 MountSubSet.this.finish();
 return super.onCreateOptionsMenu(menu);
}
  
@Override
public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.mountsubset);
    
    //-----開啟資料庫
 try {
     String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	  DataDB = SQLiteDatabase.openDatabase( tSDCardPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
	  } catch (Exception e) {
	  Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	  // finish() plus return keeps the following queries from running when DataDB failed to open.
	  finish();
	  return;
	  }
	
	SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
	cursor = DataDB.rawQuery(SQL, null);  
	     // Stays 0 when the setting row is missing, which the check further down treats as no
	     // ledger chosen.
	     AccountId=0;
	     if (cursor.moveToNext()){
	     AccountId = cursor.getDouble(0);
	            } 
	     cursor.close();
	     
	     //抓出帳本名稱
	     SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId);
 	     // AccountId is a double, so String.valueOf writes it like "3.0" inside the SQL text.
 	     cursor = DataDB.rawQuery(SQL, null);
 	     if (cursor.moveToNext()){
 	    	 AccountName = cursor.getString(0);
 	          }
 	     cursor.close();
 	     
 	     //-----依據參數選定畫面頁面
 	     SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '強制直式顯示'";
 	    cursor = DataDB.rawQuery(SQL, null); 
 	    if (cursor.moveToNext()){
 	     // Only the exact value "1", after trimming, forces portrait; other values leave the
 	     // orientation alone.
 	     if (cursor.getString(0).trim().equals("1")) {
 	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //強制直式顯示
 	         }
 	    } 
 	    cursor.close();
 	     
	     //-----帳本未正確選定,請回到功能選單後重新選定帳本
 	    if (AccountId==0){
	    	ShowBox("訊息","您尚未選擇欲作業的帳本"); 
	    	 DataDB.close();
	    } else {
	    	
	    	//檢查按鈕是否震動
	  	 SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '按鈕振動提醒功能'";
	    cursor = DataDB.rawQuery(SQL, null);  
	     if (cursor.moveToNext()){
	    	 if (cursor.getString(0).trim().equals("1")) ShowVibrate="1"; 
	    	 else ShowVibrate="0"; 
	          }
	     cursor.close(); 
	     
	     //-----查出金額小數點位數參數值
	     SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '金額小數點'";
	     cursor = DataDB.rawQuery(SQL, null);
	     MountSub=0;
	     if (cursor.moveToNext()){
	    	// The value is stored as a number, so 2.0 is cut to position 2.
	    	MountSub = (int)cursor.getDouble(0);
	          }
	     cursor.close();
	     
	     this.setTitle(AccountName+" - 金額小數點位數設定");
	     
	     //關閉資料庫
	     DataDB.close();
	     
		 //取得SPINNER相關選單物件
		 MountSubSet = (Spinner) findViewById(R.id.MountSubSet);
		 // Items are added after the adapter is built; the adapter shows the same list, so all
		 // four appear.
		 ArrayList<String> SetectItem = new ArrayList<String>();   //選單內容的陣列
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,SetectItem); //轉接器與選單項目(陣列)結合
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //設定選單展開風格
		 SetectItem.add("0"); //填入選單項目-0
		 SetectItem.add("1"); //填入選單項目-1
		 SetectItem.add("2"); //填入選單項目-2
		 SetectItem.add("3"); //填入選單項目-3
		 MountSubSet.setAdapter(adapter); //設定轉接器給控制項
		 MountSubSet.setSelection(MountSub);
	    }
    }
         
   /**
    * Save button handler; it must reopen the database because onCreate closed it.
    */
   public void SaveExit(View CvClick) {
	   
	 //檢查是否震動
	   if (ShowVibrate.equals("1")){
		   try {                                 
			   Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);                  
			   myVibrator.vibrate(30);}
		   catch(Exception e){}  
		   }
	   if (AccountId==0){ShowBox("訊息","您尚未選擇欲作業的帳本"); return;}
	   
	   Intent intent = new Intent();//開啟資料庫
	   try {
	       String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	        DataDB = SQLiteDatabase.openDatabase( tSDCardPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
	        } catch (Exception e) {Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show(); return;}
	   
	   //更新資料
		SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = " +MountSubSet.getSelectedItem().toString()+" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '金額小數點'";  
  	     // The spinner text becomes a numeric literal, e.g. "2" gives DATA_VALUE = 2; UPDATE
  	     // changes an existing row only, so nothing is written if the row is absent.
  	     DataDB.execSQL(SQL); //執行SQL指令
		 DataDB.close();
		   
	   intent.setClass(MountSubSet.this,SystemSet.class);
	   startActivity(intent);
	   MountSubSet.this.finish();
     }
   
   /**
    * Cancel button handler: nothing is written.
    */
   public void CloseExit(View CvClick) {
	   
	   //檢查是否震動
	      if (ShowVibrate.equals("1")){
	         try {                                 
	         Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);                  
	         myVibrator.vibrate(30);}
	         catch(Exception e){}  
	         }
		   
	   Intent intent = new Intent();
	   intent.setClass(MountSubSet.this,SystemSet.class);
	   startActivity(intent);
	   MountSubSet.this.finish();
	   
     }
   
   public void ShowBox(String TitleString,String BodyString) {  
       if (TitleString=="") TitleString="訊息";
       AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(MountSubSet.this);  
       MyAlertDialog.setTitle(TitleString); 
       MyAlertDialog.setMessage(BodyString);  
       // The OK button only dismisses the dialog.
       DialogInterface.OnClickListener OkClick=new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which){}};  
       MyAlertDialog.setPositiveButton("確定",OkClick);    
       MyAlertDialog.show();  }
   
   public boolean onKeyDown(int keyCode, KeyEvent event) {
	  
	   switch (keyCode) {   
    case KeyEvent.KEYCODE_HOME:   
         
     // Returning true consumes the Home key here.
     return true;   
    case KeyEvent.KEYCODE_BACK:   
           
      // There is no break, so after starting SystemSet and finishing, control also reaches
      // super.onKeyDown below.
      Intent intent = new Intent();
  	   intent.setClass(MountSubSet.this,SystemSet.class);
  	   startActivity(intent);
  	   MountSubSet.this.finish();
     }   
      
    return super.onKeyDown(keyCode, event);   
   }
}

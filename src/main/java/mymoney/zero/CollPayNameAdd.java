/*
 * Lets the user add payer/payee names to the selected ledger in the SQLite database on external
 * storage. onCreate reads the selected ledger id, its name and the ledger's portrait and vibration
 * settings, then closes the database. Each save button reopens the database, inserts one
 * PAY_COLL_NAME row numbered one past the ledger's current maximum, and closes it again. SaveNext
 * stays on the form for another entry; SaveExit, CloseExit and the Back key return to CollPayName.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CollPayNameAdd extends Activity {
  private SQLiteDatabase DataDB;
  private Cursor cursor;
  private String SQL;
  private double AccountId;
  private String AccountName = "";
  private String DATA_NOTE;
  private Double MAKE_NO;
  private String ShowVibrate = "";  
  private TextView INPUT_NOTE;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.collpaynameadd);

// 讀取資料庫
    try {
      String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
      DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
    } catch (Exception e) {
      Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
      finish();
      return;
    }

// 找出記錄會計帳本
// 帳本代號
    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
    cursor = DataDB.rawQuery(SQL, null);
    // 0 means no ledger is selected. It stays 0 when the query returns no row, and onCreate and
    // both save handlers test for it.
    AccountId = 0;
    if (cursor.moveToNext()) {
      AccountId = cursor.getDouble(0);
    }
    cursor.close();
    
// 會計帳本名稱
    SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId);
    // AccountId is a double, so String.valueOf puts text such as 3.0 into the WHERE clause. If no
    // row matches, AccountName keeps its empty default.
    cursor = DataDB.rawQuery(SQL, null);
    if (cursor.moveToNext()) {
      AccountName = cursor.getString(0);     
    }
    cursor.close();

// ----------------------------------------------------------------------------------------------------

// 強制直式顯示 (開啟)
    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' "+
          "AND ACCOUNT_ID = "+String.valueOf(AccountId)+ " AND DATA_NOTE = '強制直式顯示'";
    cursor = DataDB.rawQuery(SQL, null);
    if (cursor.moveToNext()) {
      // Only a trimmed value of exactly "1" forces portrait; any other value or a missing row
      // leaves orientation unchanged.
      String PortFace = cursor.getString(0).trim();
//　設定為直式顯示
      if (PortFace.equals("1")) {  
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
    cursor.close();    
// 強制直式顯示 (結束)

// 搖動提醒功能 (開啟)
    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' "+
          "AND ACCOUNT_ID = "+String.valueOf(AccountId)+ " AND DATA_NOTE = '按鈕振動提醒功能'";
    cursor = DataDB.rawQuery(SQL, null);
    // ShowVibrate becomes "1" or "0" when the row exists and stays "" when it does not. Because
    // the handlers vibrate only on "1", a missing row means no vibration.
    if (cursor.moveToNext()) {
      if (cursor.getString(0).trim().equals("1")) {
        ShowVibrate = "1";
      }
      else {
        ShowVibrate = "0";
      }
    }
    cursor.close();
// 搖動提醒功能 (結束)
  
    DataDB.close();

    // With no ledger, INPUT_NOTE is never bound and the title is not set. The handlers therefore
    // return on AccountId 0 before they read INPUT_NOTE.
    if (AccountId == 0) {
      ShowBox("訊息","您尚未選擇欲作業的帳本");
      DataDB.close();
    }
    else {
      setTitle(AccountName+" - 新增收付人");
      INPUT_NOTE = (TextView)findViewById(R.id.DATA_NOTE);
    }
  }
// 結束自定事件

// 儲存後繼續新增
  public void SaveNext(View CvClick) {
// 搖動提醒功能 (開啟)
    if (ShowVibrate.equals("1")) {
      // The 30 ms buzz is tap feedback, and any exception from the vibrator service is swallowed
      // so the save still runs.
      try {
         Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
         myVibrator.vibrate(30);
       } catch (Exception e) {}
    }
// 搖動提醒功能 (結束)
    if (AccountId == 0) {
      // This return must stay ahead of INPUT_NOTE.getText(), because INPUT_NOTE is bound only when
      // onCreate found a ledger.
      ShowBox("訊息","您尚未選擇欲作業的帳本");
      return;
    }
    
// 讀取資料庫
    try {
      // onCreate closed its connection, so each tap opens its own; if opening fails, nothing is
      // saved.
      String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
      DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
    } catch (Exception e) {
      Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
      return;
    }
    
// 記事內容
    DATA_NOTE = INPUT_NOTE.getText().toString().trim();
    
    // The text is already trimmed, so whitespace-only input counts as empty. ShowBox does not
    // block, so the connection is closed here and nothing is written.
    if (DATA_NOTE.trim().equals("")) {
      ShowBox("錯誤","您尚未輸入收付人名稱");
      DataDB.close();
    } 
    else {
// 找出記錄顧號
      SQL = "SELECT MAKE_NO FROM PAY_COLL_NAME WHERE USER_ID = 'admin' "+
            "AND ACCOUNT_ID = "+String.valueOf(AccountId)+" ORDER BY MAKE_NO DESC";
      // Rows come back largest MAKE_NO first, so only the first row is read. With existing numbers
      // 1, 2 and 5 the new entry gets 6, and a ledger with no names starts at 1.
      cursor = DataDB.rawQuery(SQL, null);
      if (cursor.moveToNext()) {
        MAKE_NO = cursor.getDouble(0)+1; 
      }
      else {
        MAKE_NO = 1D;  
      }
      cursor.close();
      
// 儲存記事資料
      SQL = "INSERT INTO PAY_COLL_NAME (USER_ID,ACCOUNT_ID,MAKE_NO,COLL_NAME) VALUES "+
            "('admin',"+String.valueOf(AccountId)+","+MAKE_NO+",'"+DATA_NOTE.replace("'","")+"')";
      // Single quotes are stripped before the name goes between quotes, so O'Neil is stored as
      // ONeil. MAKE_NO, a Double, appears in the statement as 6.0.
      DataDB.execSQL(SQL);  
      // Clearing the field readies the form for the next name while the activity stays open.
      INPUT_NOTE.setText("");
          
      DataDB.close();
    }
  }
// 結束自定事件

// 儲存後離開
  public void SaveExit(View CvClick) {
// 搖動提醒功能 (開啟)
    if (ShowVibrate.equals("1")) {
      try {
         Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
         myVibrator.vibrate(30);
       } catch (Exception e) {}
    }
// 搖動提醒功能 (結束)
    if (AccountId == 0) {
      ShowBox("訊息","您尚未選擇欲作業的帳本");
      return;
    }
    
// 讀取資料庫
    try {
      String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
      DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
    } catch (Exception e) {
      Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
      return;
    }
    
// 記事內容
    DATA_NOTE = INPUT_NOTE.getText().toString().trim();
    
    if (DATA_NOTE.trim().equals("")) {
      ShowBox("錯誤","您尚未輸入收付人名稱");
      DataDB.close();
    } 
    else {
// 找出記錄顧號
      SQL = "SELECT MAKE_NO FROM PAY_COLL_NAME WHERE USER_ID = 'admin' "+
            "AND ACCOUNT_ID = "+String.valueOf(AccountId)+" ORDER BY MAKE_NO DESC";
      cursor = DataDB.rawQuery(SQL, null);
      if (cursor.moveToNext()) {
        MAKE_NO = cursor.getDouble(0)+1; 
      }
      else {
        MAKE_NO = 1D;  
      }
      cursor.close();
      
// 儲存記事資料
      SQL = "INSERT INTO PAY_COLL_NAME (USER_ID,ACCOUNT_ID,MAKE_NO,COLL_NAME) VALUES "+
            "('admin',"+String.valueOf(AccountId)+","+MAKE_NO+",'"+DATA_NOTE.replace("'","")+"')";
      DataDB.execSQL(SQL);  
          
      DataDB.close();
            
      // Finishing after starting the list means Back from the list does not reopen this form.
      Intent intent = new Intent();
      intent.setClass(this,CollPayName.class); //你所要前往的Activity
      startActivity(intent); //啟動Activity
      finish(); 
    }
  }
// 結束自定事件

// 離開
  public void CloseExit(View CvClick) {
    if (ShowVibrate.equals("1")) {
      try {
         Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
         myVibrator.vibrate(30);
       } catch (Exception e) {}
    }
    // Leaves without saving, and any typed name is discarded.
    Intent intent = new Intent();
    intent.setClass(this,CollPayName.class); //你所要前往的Activity
    startActivity(intent); //啟動Activity
    finish();   
  }
// 結束自定事件

  public void ShowBox(String TitleString, String BodyString) {
    if (TitleString == "") TitleString = "訊息";
    // The only button's listener is empty, so tapping it just dismisses the dialog. show() returns
    // at once, so code after a ShowBox call keeps running.
    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
    MyAlertDialog.setTitle(TitleString);
    MyAlertDialog.setMessage(BodyString);
    
    DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {}
    };
    
    MyAlertDialog.setPositiveButton("確定", OkClick);
    MyAlertDialog.show();
  }
  
  /**
   * Back behaves like CloseExit, but after break it still reaches super.onKeyDown. Home returns
   * true, so it is not passed on.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch(keyCode) {
// 離開
      case KeyEvent.KEYCODE_BACK:
        Intent intent = new Intent();
        intent.setClass(this,CollPayName.class); //你所要前往的Activity
        startActivity(intent); //啟動Activity
        finish();   
        break;
//--------------------------------------------------------------------------------------
      case KeyEvent.KEYCODE_HOME:
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}

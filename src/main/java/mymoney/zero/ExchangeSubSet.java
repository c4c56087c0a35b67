/*
 * Lets the user choose how many decimal places, from 0 to 5, exchange rates use for the current
 * account book. onCreate opens the SQLite file on external storage and reads the active account
 * id, then the account's name, portrait lock, vibration flag and stored decimal count. It closes
 * the database and fills a spinner with the choices. SaveExit reopens the database and writes the
 * spinner's choice back. CloseExit and the Back key return to SystemSet without writing, and
 * ShowVibrate decides whether each button first gives a short vibration.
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

//匯率小數點位數設定畫面
public class ExchangeSubSet extends Activity {
  /**
   * Opened separately in onCreate and in SaveExit, and closed by each once its reads or its update
   * finish, so no open handle is kept between the two calls.
   */
  private SQLiteDatabase       DataDB;
  private Cursor               cursor;

  /**
   * Positions and labels match because the items "0" to "5" are added in order, so a stored value
   * of 3 selects index 3, which shows "3".
   */
  private Spinner              ExchangeSubSet;

  /**
   * Query text reused by every read and update in this class.
   */
  private String               SQL;
  // 帳本編號
  private double               AccountId;
  // 匯率小數點位數
  private int                  ExchangeSub                        = 0;
  // 帳本名稱
  private String               AccountName                        = "";
  // 是否顯示按鈕震動提醒(0:否;1:是)
  private String               ShowVibrate                        = "";

  //Option 按鈕
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    //震動
    if(ShowVibrate.equals("1")) {
      try {
        // Any failure to get or run the vibrator is swallowed, so the button action still goes
        // ahead.
        Vibrator myVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE); 
        myVibrator.vibrate(30);
      } catch(Exception MyError) {
        // 無法震動則不震動
      }
    }
    //回主畫面
    Intent intent = new Intent();
    // Opening the options menu shows no menu here; it returns to the main screen and closes this
    // one.
    intent.setClass(this,MyMoneyZeroActivity.class);
    startActivity(intent);
    finish();
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.exchangesubset);
    // 開啟資料庫/MyMoneyZero/mymoney.db
    try {
      String SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
      // If the file cannot be opened read-write, the catch shows a toast and finishes the activity
      // before any query runs.
      DataDB = SQLiteDatabase.openDatabase(SDCard+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
    } catch(Exception MyError) {
      Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    //取使用帳本
    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA "+
          "WHERE USER_ID = 'admin' "+
          "AND DATA_NOTE = '使用帳本'";
    cursor = DataDB.rawQuery(SQL,null);
    // 0 stands for "no account chosen" when no '使用帳本' row exists, and both onCreate and SaveExit
    // test for it.
    AccountId = 0;
    if(cursor.moveToNext()) {
      AccountId = cursor.getDouble(0);
    }
    cursor.close();
    //取帳本名稱
    SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA "+
          "WHERE USER_ID = 'admin' "+
          "AND ACCOUNT_ID = "+String.valueOf(AccountId);
    cursor = DataDB.rawQuery(SQL,null);
    if(cursor.moveToNext()) {
      AccountName = cursor.getString(0);
    }
    cursor.close();
    
    //設定強制直式顯示
    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA "+
          "WHERE USER_ID = 'admin' "+
      		"AND ACCOUNT_ID = "+String.valueOf(AccountId)+" "+
          "AND DATA_NOTE = '強制直式顯示'";
    cursor = DataDB.rawQuery(SQL,null);
    if(cursor.moveToNext()) {
      // Only a trimmed value of "1" locks portrait; any other value or a missing row leaves
      // orientation unchanged.
      if(cursor.getString(0).trim().equals("1")) {
        //1.強制直式顯示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
    cursor.close();
    
    //未選取帳本
    if(AccountId == 0) {
      //顯示訊息
      ShowBox("訊息","您尚未選擇欲作業的帳本");
      //關閉資料庫
      DataDB.close();
    //已選帳本
    } else {
      // 顯示震動功能
      SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA "+
            "WHERE USER_ID = 'admin' "+
            "AND ACCOUNT_ID = "+String.valueOf(AccountId)+" "+
            "AND DATA_NOTE = '按鈕振動提醒功能'";
      cursor = DataDB.rawQuery(SQL,null);
      // With no matching row ShowVibrate stays "", which is neither "1" nor "0", so buttons do not
      // vibrate.
      if(cursor.moveToNext()) {
        if(cursor.getString(0).trim().equals("1")) {
          //1.顯示震動功能
          ShowVibrate = "1";
        } else {
          //0.不顯示震動功能
          ShowVibrate = "0";
        }
      }
      cursor.close();
      
      //取 匯率小數點位數
      SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA "+
            "WHERE USER_ID = 'admin' "+
            "AND ACCOUNT_ID = "+String.valueOf(AccountId)+" "+
            "AND DATA_NOTE = '匯率小數點'";
      cursor = DataDB.rawQuery(SQL,null);
      ExchangeSub = 0;
      if(cursor.moveToNext()) {
        // The stored value is read as a number and truncated, so a stored 2.0 becomes 2, the
        // spinner index.
        ExchangeSub = (int)cursor.getDouble(0);
      }
      cursor.close();
      // 設定選單標題
      setTitle(AccountName+" - 匯率小數點位數設定");
      
      //關閉資料庫
      DataDB.close();
      
      //小數點位數選單
      ExchangeSubSet = (Spinner)findViewById(R.id.ExchangeSubSet);
      ArrayList<String> SetectItem = new ArrayList<String>();
      // The adapter wraps this list, so the six entries added after it is built are the ones the
      // spinner shows.
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,SetectItem);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      SetectItem.add("0");
      SetectItem.add("1");
      SetectItem.add("2");
      SetectItem.add("3");
      SetectItem.add("4");
      SetectItem.add("5");
      ExchangeSubSet.setAdapter(adapter);
      ExchangeSubSet.setSelection(ExchangeSub);
    }
  }

  //儲存離開
  public void SaveExit(View CvClick) {
    //震動
    if(ShowVibrate.equals("1")) {
      try {
        Vibrator myVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE); 
        myVibrator.vibrate(30);
      } catch(Exception MyError) {
        // 無法震動則不震動
      }
    }
    // With no account the spinner was never filled in onCreate, so this returns before reading its
    // selection.
    if(AccountId == 0) {
      ShowBox("訊息","您尚未選擇欲作業的帳本");
      return;
    }
    //回系統設定
    Intent intent = new Intent();
    // 開啟資料庫/MyMoneyZero/mymoney.db
    try {
      String SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
      // Reopened because onCreate closed the database after loading; a failure here keeps the user
      // on this screen.
      DataDB = SQLiteDatabase.openDatabase(SDCard+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
    } catch(Exception MyError) {
      Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
      return;
    }
    // 修改小數點位數
    SQL = "UPDATE SYSTEM_DATA "+
          "SET DATA_VALUE = "+ExchangeSubSet.getSelectedItem().toString()+" "+
          "WHERE USER_ID = 'admin' "+
          "AND ACCOUNT_ID = "+String.valueOf(AccountId)+" "+
          "AND DATA_NOTE = '匯率小數點'";
    DataDB.execSQL(SQL);
    // 關閉資料庫
    DataDB.close();
    //離開
    intent.setClass(this,SystemSet.class);
    startActivity(intent);
    finish();
  }


  //離開-不儲存
  public void CloseExit(View CvClick) {
    //震動
    if(ShowVibrate.equals("1")) {
      try {
        Vibrator myVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE); 
        myVibrator.vibrate(30);
      } catch(Exception MyError) {
        // 無法震動則不震動
      }
    }
    //回系統設定
    Intent intent = new Intent();
    // Leaves without writing, so the stored decimal count stays as loaded.
    intent.setClass(this,SystemSet.class);
    startActivity(intent);
    finish();
  }


  //訊息顯示-通用
  public void ShowBox(String TitleString,String BodyString) {
    //無抬頭訊息
    if(TitleString == "") {
      //顯示訊息
      TitleString = "訊息";
    }
    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
    //宣告提示訊息
    MyAlertDialog.setTitle(TitleString);
    MyAlertDialog.setMessage(BodyString);
    //確定鍵不做任何事
    DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog,int which) {
      }
    };
    // The OK button only dismisses the dialog, so the user stays on this screen.
    MyAlertDialog.setPositiveButton("確定",OkClick);
    MyAlertDialog.show();
  }


  //處理鍵盤事件
  @Override
  public boolean onKeyDown(int keyCode,KeyEvent event) {
    switch(keyCode) {
      //HOME鍵
      case KeyEvent.KEYCODE_HOME:
      // Returning true marks the HOME key as handled by this screen.
      return true;

      //回上一頁
      case KeyEvent.KEYCODE_BACK:
        //回系統設定
        Intent intent = new Intent();
        // Back behaves like CloseExit and returns to system settings without saving.
        intent.setClass(this,SystemSet.class);
        startActivity(intent);
        finish();
    }
    return super.onKeyDown(keyCode,event);
  }
}

/*
 * Lets the user change the selected ledger's password and password hint. onCreate finds the ledger
 * id and applies the portrait and vibration settings. It shows the ledger name, fills both
 * password fields with the stored NOTEPAD_DATA password and the hint field with the SYSTEM_DATA
 * hint, then closes the database. SaveExit checks that the two entries match, reopens the
 * database, updates the password and replaces the hint row, then stays on screen with a
 * confirmation. CloseExit and Back go to SystemSet, while building the options menu jumps to
 * MyMoneyZeroActivity.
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
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class EditAccountPassword extends Activity {
  private SQLiteDatabase DataDB;
  private Cursor cursor;
  private String SQL;
  private double AccountId = 0;
  private EditText PassWord;
  private EditText PassWord2;
  private EditText PassWordShow;
  private TextView AccountName;
  
// 搖動提醒功能
  private String ShowVibrate = "";

  /**
   * No items are added. Whenever the system builds the options menu, this vibrates if enabled,
   * starts MyMoneyZeroActivity and finishes this activity.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
// 搖動提醒功能 (開啟)
    if (ShowVibrate.equals("1")) {
      try {
         Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
         myVibrator.vibrate(30);
       } catch (Exception e) {}
    }
// 搖動提醒功能 (結束)

// 離開
    Intent intent = new Intent();
    intent.setClass(this,MyMoneyZeroActivity.class); //你所要前往的Activity
    startActivity(intent); //啟動Activity
    finish();
    
    return super.onCreateOptionsMenu(menu);    
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.editaccountpassword);

// 讀取資料庫
    try {
      String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
      DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
    } catch (Exception e) {
      Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
      finish();
      return;
    }   

    setTitle("帳務小管家Zero - 修改帳本密碼");

    AccountName = (TextView)findViewById(R.id.AccountName);
    PassWord = (EditText)findViewById(R.id.PassWord);
    PassWord2 = (EditText)findViewById(R.id.PassWord2);
    PassWordShow = (EditText)findViewById(R.id.PassWordShow);
    
// 隱藏密碼輸入內容
    PassWord.setTransformationMethod(new PasswordTransformationMethod());
    PassWord2.setTransformationMethod(new PasswordTransformationMethod());
    
// 設定為電話鍵盤輸入
    PassWord.setInputType(InputType.TYPE_CLASS_PHONE);
    PassWord2.setInputType(InputType.TYPE_CLASS_PHONE);
    
// 找出記錄會計帳本
// 帳本代號
    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
    cursor = DataDB.rawQuery(SQL, null);
    // AccountId stays 0 when no ledger is selected. No check for 0 follows, so every later query
    // and update uses ACCOUNT_ID = 0.0.
    AccountId = 0;
    if (cursor.moveToNext()) {
      AccountId = cursor.getDouble(0);
    }
    cursor.close();

// ----------------------------------------------------------------------------------------------------

// 強制直式顯示 (開啟)
    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' "+
          "AND ACCOUNT_ID = "+String.valueOf(AccountId)+ " AND DATA_NOTE = '強制直式顯示'";
    // Only a trimmed "1" forces portrait; other values or no row leave orientation alone.
    cursor = DataDB.rawQuery(SQL, null);
    if (cursor.moveToNext()) {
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
    // ShowVibrate stays "" when the row is missing, and only "1" triggers the buzz in the
    // handlers.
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

// 找出記錄會計帳本
    SQL = "SELECT ACCOUNT_NOTE,BOOKED,NPASSWORD FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId);
    cursor = DataDB.rawQuery(SQL, null);
    if (cursor.moveToNext()) {
      AccountName.setText(cursor.getString(0));
      // Both fields get the stored password, so saving without touching them passes the match
      // check and writes the same value back. If no row matches, the fields keep their layout
      // contents.
      PassWord.setText(cursor.getString(2));
      PassWord2.setText(cursor.getString(2));
    }
    cursor.close();
    
// 找出記錄密碼提示
    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' "+
          "AND ACCOUNT_ID = "+String.valueOf(AccountId)+ " AND DATA_NOTE = '密碼提示'";
    // Only the first matching hint row is shown.
    cursor = DataDB.rawQuery(SQL, null);
    if (cursor.moveToNext()) {
      PassWordShow.setText(cursor.getString(0));
    }
    cursor.close();
    
    DataDB.close();

  }
// 結束自定事件

// 儲存密碼資料
  public void SaveExit(View CvClick) {
// 搖動提醒功能 (開啟)
    if (ShowVibrate.equals("1")) {
      try {
         Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
         myVibrator.vibrate(30);
       } catch (Exception e) {}
    }
// 搖動提醒功能 (結束)
    
    String NPassWord = PassWord.getText().toString().trim();
    // Both entries are trimmed before comparing, so " 1234" and "1234 " match and 1234 is stored.
    // Two empty entries also match and store an empty password.
    String NPassWord2 = PassWord2.getText().toString().trim();
    String NPassWordShow = PassWordShow.getText().toString().trim();
    
    if (!NPassWord.equals(NPassWord2)) {
      ShowBox("錯誤","您所輸入的密碼與確認密碼不相符");
    }
    else {
// 讀取資料庫
      try {
        // The database is opened only after the match check passes, so a mismatch touches nothing.
        String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
      } catch (Exception e) {
        Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
        return;
      }   
      
// 儲存修改資料
      SQL = "UPDATE NOTEPAD_DATA SET NPASSWORD = '"+NPassWord.replaceAll("'","''")+"' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId);
      // Each single quote is doubled for the SQL literal, so ab'c is written as 'ab''c' and stored
      // as ab'c.
      DataDB.execSQL(SQL);
    
// 儲存密碼提示
      SQL = "DELETE FROM SYSTEM_DATA WHERE USER_ID = 'admin' "+
            "AND ACCOUNT_ID = "+String.valueOf(AccountId)+ " AND DATA_NOTE = '密碼提示'";
      // Deleting every hint row for the ledger before the insert leaves exactly one, holding the
      // new text, even when the hint field is empty.
      DataDB.execSQL(SQL);
      
      SQL = "INSERT INTO SYSTEM_DATA (USER_ID,ACCOUNT_ID,DATA_NOTE,DATA_VALUE) VALUES "+
            "('admin',"+String.valueOf(AccountId)+",'密碼提示','"+NPassWordShow.trim().replaceAll("'","''")+"')";
      DataDB.execSQL(SQL);
    
      DataDB.close();
      // Saving stays on this activity; the user leaves through CloseExit or Back.
      ShowBox("訊息","帳本密碼資料設定完成");
    }
  }
// 結束自定事件

// 離開
  public void CloseExit(View CvClick) {
// 搖動提醒功能 (開啟)
    if (ShowVibrate.equals("1")) {
      try {
         Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
         myVibrator.vibrate(30);
       } catch (Exception e) {}
    }
// 搖動提醒功能 (結束)
    
    Intent intent = new Intent();
    // Returns to SystemSet without saving anything typed.
    intent.setClass(this,SystemSet.class); //你所要前往的Activity
    startActivity(intent); //啟動Activity
    finish();   
  }
// 結束自定事件

  public void ShowBox(String TitleString, String BodyString) {
    // The single button's listener is empty, so it only dismisses the dialog. show() returns at
    // once.
    if (TitleString == "") TitleString = "訊息";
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
   * The call key is consumed. Back goes to SystemSet and returns true, so the superclass never
   * sees it; other keys fall through.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch(keyCode) {
// 通話鍵
      case KeyEvent.KEYCODE_CALL:
        return true;
// 離開
      case KeyEvent.KEYCODE_BACK:
        Intent intent = new Intent();
        intent.setClass(this,SystemSet.class); //你所要前往的Activity
        startActivity(intent); //啟動Activity
        finish();   
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}

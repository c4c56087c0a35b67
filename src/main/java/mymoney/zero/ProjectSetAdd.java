/*
 * Adds project records (a code plus a name) to the PROJECT_SET table of the currently selected
 * book, stored in an SQLite file on external storage. onCreate opens the database and reads the
 * active book id and name plus the portrait and vibration settings. It then closes the database
 * and binds the two input fields. SaveNext and SaveExit each reopen the database, validate both
 * fields, reject a code the book already uses, insert the row and close the database; SaveNext
 * then clears the form for another entry, while SaveExit, CloseExit and the back key open
 * ProjectSet and finish this screen. AccountId and ShowVibrate are set once in onCreate and read
 * by every handler.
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

public class ProjectSetAdd extends Activity {
	 
    /**
     * Not kept open between calls: onCreate closes it before returning, and each save handler
     * opens and closes its own connection, so any new use must reopen it first.
     */
    private SQLiteDatabase DataDB;
    private Cursor cursor;
    private String SQL,INPUT_PROJECT_ID,INPUT_PROJECT_NOTE;
    private TextView PROJECT_ID, PROJECT_NOTE;
    /**
     * Book id read as a double; 0 means no SYSTEM_DATA row was found and blocks both saves.
     * Because it is a double, String.valueOf writes it with a decimal part, so book 3 appears in
     * SQL as ACCOUNT_ID = 3.0.
     */
    private double AccountId;
    private String AccountName="";
    /**
     * Only the exact value "1" turns on the 30 ms button vibration; it stays empty when no book is
     * chosen or the book has no vibration row.
     */
    private String ShowVibrate="";
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.projectsetadd);	
			// ---------- 打開資料庫 ----------    	
			try { 
 			String tSDCardPath=Environment.getExternalStorageDirectory().getAbsolutePath();
 			// The path under external storage is fixed; if opening fails the screen shows a toast
 			// and finishes, since none of the following queries could run.
 			DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
				Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			    // ---------- 取得帳本編號 ----------
		   	SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
		   	// Only the first row is read; with no row AccountId keeps the 0 set just below.
		   	cursor=DataDB.rawQuery(SQL, null);
	        AccountId=0;
	        if(cursor.moveToNext())
	        {
	        	AccountId=cursor.getDouble(0);
	        }
	        cursor.close();
	        
	    	  // ---------- 取得帳本名稱 ----------
	        SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId);
		    // AccountName keeps its empty default when the book has no NOTEPAD_DATA row, so the
		    // title set later would start with " - ".
		    cursor=DataDB.rawQuery(SQL, null);
		    if(cursor.moveToNext())
		    {
		    	AccountName=cursor.getString(0);
		    }
		    cursor.close();	        	         
		    
		    // ---------- 是否強制直式顯示?  ----------
			SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '強制直式顯示'";
			cursor=DataDB.rawQuery(SQL, null);
			if(cursor.moveToNext())
			{
				// Portrait is locked only when the trimmed value equals "1"; any other value
				// leaves orientation to the system.
				if(cursor.getString(0).trim().equals("1"))
				{
					// 垂直方向固定顯示(直式)
		        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
				}
			}
			cursor.close();      
			
				// With no book chosen the database is closed and the fields are never looked up,
				// so PROJECT_ID and PROJECT_NOTE stay null; the save buttons then only show the
				// no-book message.
				if (AccountId==0)
				{
					ShowBox("訊息", "您尚未選擇欲作業的帳本");
					DataDB.close();
				}
				else
				{
			        // ---------- 是否要有震動提醒功能? ----------
					SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '按鈕振動提醒功能'";
					// Read only once a book is known; a row sets ShowVibrate to "1" or "0", and no
					// row leaves it empty, which also means no vibration.
					cursor=DataDB.rawQuery(SQL, null);
					if(cursor.moveToNext())
					{
						if(cursor.getString(0).trim().equals("1"))
						{
							ShowVibrate="1";
						}
						else
						{
							ShowVibrate="0";
						}
					}
					cursor.close();

					// Closed before the fields are bound; nothing below needs the database, and
					// each save opens its own connection.
					DataDB.close();  // 關閉資料庫
					
	        // 設定 Layout 標題列文字
					setTitle(AccountName+" - 新增專案資料");
				    
			        // PROJECT_ID
			        PROJECT_ID = (TextView) findViewById(R.id.PROJECT_ID);
			
			        // PROJECT_NOTE
			        PROJECT_NOTE = (TextView) findViewById(R.id.PROJECT_NOTE);
			        
		            // 專案代號欄 游標移動
			        PROJECT_ID.setFocusable(true);								// 設定可取得焦點
			        PROJECT_ID.requestFocus();		                              // 取得焦點
				    PROJECT_ID.setFocusableInTouchMode(true);					// 觸控模式下可取得焦點

				}
        }
    
    /**
     * Saves one project and keeps the screen open for the next one. When vibration is on, the
     * phone vibrates before any check, so even a rejected press is felt.
     */
    public void SaveNext(View CvClick)				// ---------- 存檔複製 ----------
    {
    	if(ShowVibrate.equals("1"))   // 是否要有震動提醒功能?
   	 	{
		    try {              
		         Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		         // Any failure to get or use the vibrator is swallowed, so feedback can never stop
		         // the save.
		         myVibrator.vibrate(30);  // 震動30毫秒
		       } catch (Exception e) {} 
		}
    	if (AccountId==0) { ShowBox("訊息", "您尚未選擇欲作業的帳本"); return; }
    	                     
        // Both inputs are trimmed here, so a field holding only spaces counts as empty below.
        INPUT_PROJECT_ID= PROJECT_ID.getText().toString().trim();
        INPUT_PROJECT_NOTE= PROJECT_NOTE.getText().toString().trim();
 	      	// The code is checked before the name, so with both fields empty only the code error
 	      	// appears and focus goes to the code field.
 	      	if (INPUT_PROJECT_ID.trim().equals("")) {
 	      		ShowBox("錯誤", "您尚未輸入專案資料代號");
 	      	  PROJECT_ID.setFocusable(true);								// 設定可取得焦點
		        PROJECT_ID.requestFocus();		                              // 取得焦點
			    PROJECT_ID.setFocusableInTouchMode(true);					// 觸控模式下可取得焦點

 	      	} else if (INPUT_PROJECT_NOTE.trim().equals("")) {
 	      		ShowBox("錯誤", "您尚未輸入專案資料名稱");
 	         	PROJECT_NOTE.setFocusable(true);								// 設定可取得焦點
 		        PROJECT_NOTE.requestFocus();		                              // 取得焦點
 			    PROJECT_NOTE.setFocusableInTouchMode(true);					// 觸控模式下可取得焦點

 	      } else {
 	    	  
 	    	    // ---------- 打開資料庫 ----------    	
				try { 
	 			String tSDCardPath=Environment.getExternalStorageDirectory().getAbsolutePath();
	 			DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
				} catch (Exception e) {
					Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
					// Returns with nothing saved and the typed values still in place, unlike
					// onCreate, which finishes the screen.
					return;
				}
	        
	      		// 判斷資料是否已經存在資料庫 
	  	      	SQL = "SELECT * FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND PROJECT_ID = '" + INPUT_PROJECT_ID.replace("'", "").trim() + "'"; 
	  	      	// Single quotes are removed before the lookup, so A'1 and A1 count as the same
	  	      	// code; the INSERT strips them the same way, so the checked key and the stored key
	  	      	// match.
	  	      	cursor=DataDB.rawQuery(SQL, null);
	  	      	if(cursor.moveToNext())
	  	      	{
	  	      		// Cursor and database are both closed before the dialog, so this early branch
	  	      		// leaves no connection open.
	  	      		cursor.close();
	  	      		DataDB.close();
	  	      		// The message shows the code as typed, with any quotes still in it, even
	  	      		// though the lookup used the stripped form.
	  	      		ShowBox("錯誤", "您所輸入的專案代號" + INPUT_PROJECT_ID.toString() + "已有使用記錄!");
	  	      		PROJECT_ID.setFocusable(true);								// 設定可取得焦點
		  	        PROJECT_ID.requestFocus();		                              // 取得焦點
		  		    PROJECT_ID.setFocusableInTouchMode(true);					// 觸控模式下可取得焦點
		  		    
	  	      	} 	else {  
	  	      		
	  	      	       // 沒有存在則新增一筆專案資料至資料庫
	  	    	    cursor.close();   	  	      		
	  	    	    // USER_ID is fixed to 'admin' as in every query here. The name is stripped of
	  	    	    // quotes too, so X'Y is stored as XY.
	  	    	    SQL = "INSERT INTO PROJECT_SET (USER_ID,ACCOUNT_ID,PROJECT_ID,PROJECT_NOTE)" + 
    	    	           " VALUES ('admin',"+String.valueOf(AccountId)+",'"+INPUT_PROJECT_ID.replace("'", "").trim()+"','"+INPUT_PROJECT_NOTE.replace("'", "").trim()+"')"; 
	  	    	    DataDB.execSQL(SQL);
	  	    	    
	  	    	    // 清空畫面欄位資料
				    PROJECT_ID.setText("");
				    // Cleared only after a successful insert, so on any error the user's input
				    // stays for correction.
				    PROJECT_NOTE.setText("");
				    
				    // 專案代號欄 游標移動
			        PROJECT_ID.setFocusable(true);								// 設定可取得焦點
			        PROJECT_ID.requestFocus();		                              // 取得焦點
				    PROJECT_ID.setFocusableInTouchMode(true);					// 觸控模式下可取得焦點
	  	    	    
		    	    DataDB.close();  // 關閉資料庫
	  	      	}
 	      }
    }
    
    
    /**
     * Runs the same validation, duplicate check and insert as SaveNext. On success it returns to
     * ProjectSet instead of clearing the form; on any error the screen stays open.
     */
    public void SaveExit(View CvClick)				// ---------- 存檔離開 ----------
    {
    	if(ShowVibrate.equals("1"))   // 是否要有震動提醒功能?
   	 	{
		    try {              
		         Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		         myVibrator.vibrate(30);  // 震動30毫秒
		       } catch (Exception e) {} 
		}
    	if (AccountId==0) { ShowBox("訊息", "您尚未選擇欲作業的帳本"); return; }
    	
        INPUT_PROJECT_ID= PROJECT_ID.getText().toString().trim();
        INPUT_PROJECT_NOTE= PROJECT_NOTE.getText().toString().trim();
 	      	if (INPUT_PROJECT_ID.trim().equals("")) {
 	      		ShowBox("錯誤", "您尚未輸入專案資料代號");
 	      	  PROJECT_ID.setFocusable(true);								// 設定可取得焦點
		        PROJECT_ID.requestFocus();		                              // 取得焦點
			    PROJECT_ID.setFocusableInTouchMode(true);					// 觸控模式下可取得焦點

 	      	} else if (INPUT_PROJECT_NOTE.trim().equals("")) {
 	      		ShowBox("錯誤", "您尚未輸入專案資料名稱");
 	         	PROJECT_NOTE.setFocusable(true);								// 設定可取得焦點
 		        PROJECT_NOTE.requestFocus();		                              // 取得焦點
 			    PROJECT_NOTE.setFocusableInTouchMode(true);					// 觸控模式下可取得焦點

 	      } else {
 	    	  
 	    	   	// ---------- 打開資料庫 ----------    	
				try { 
	 			String tSDCardPath=Environment.getExternalStorageDirectory().getAbsolutePath();
	 			DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
				} catch (Exception e) {
					Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
					return;
				}
	        
	       		// 判斷資料是否已經存在資料庫 
	  	      	SQL = "SELECT * FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND PROJECT_ID = '" + INPUT_PROJECT_ID.replace("'", "").trim() + "'"; 
	  	      	cursor=DataDB.rawQuery(SQL, null);
	  	      	if(cursor.moveToNext())
	  	      	{
	  	      		cursor.close();
	  	      	    DataDB.close();  // 關閉資料庫
	  	      		ShowBox("錯誤", "您所輸入的專案代號"+ INPUT_PROJECT_ID.toString() +"已有使用記錄!");
	  	      		PROJECT_ID.setFocusable(true);								// 設定可取得焦點
		  	        PROJECT_ID.requestFocus();		                              // 取得焦點
		  		    PROJECT_ID.setFocusableInTouchMode(true);					// 觸控模式下可取得焦點
					} 
	  	      	else  
	  	      	{ 
	  	    	    cursor.close();  
	  	    	    
	  	    	    SQL = "INSERT INTO PROJECT_SET (USER_ID,ACCOUNT_ID,PROJECT_ID,PROJECT_NOTE)" + 
	  	    	           " VALUES ('admin',"+String.valueOf(AccountId)+",'"+ INPUT_PROJECT_ID.replace("'", "").trim() + "','" + INPUT_PROJECT_NOTE.replace("'", "").trim() + "')"; 
	  	    	    DataDB.execSQL(SQL);
		    	    // The database is closed before the next screen starts, so no connection
		    	    // outlives this activity.
		    	    DataDB.close();  // 關閉資料庫
	  	  		Intent back_focus=new Intent();
	  		        back_focus.setClass(ProjectSetAdd.this, ProjectSet.class);
	  		        startActivity(back_focus);
	  		        // Finishing removes this screen, so pressing back in ProjectSet does not
	  		        // return to the saved form.
	  		        finish();
	  	      	}
 	      }	    		
    }

 	/**
 	 * Leaves without saving. It touches neither the fields nor the database, so it also works when
 	 * no book is chosen.
 	 */
 	public void CloseExit(View CvClick)		// 結束畫面
	{
    	if(ShowVibrate.equals("1"))   // 是否要有震動提醒功能?
   	 	{
		    try {              
		         Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		         myVibrator.vibrate(30);  // 震動30毫秒
		       } catch (Exception e) {} 
		}
    	
  		Intent back_focus=new Intent();
        back_focus.setClass(ProjectSetAdd.this, ProjectSet.class);
        startActivity(back_focus);
        finish();
	}
	
	
	/**
	 * show() returns at once, so callers go on to move focus while the dialog is visible. The OK
	 * listener adds nothing beyond the dialog's default dismiss.
	 */
	public void ShowBox(String TitleString,String BodyString)							// 顯示AlertDialog視窗
    {

    	 String ShowTitleString=TitleString;
        if (TitleString=="") {ShowTitleString="訊息";};


		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ProjectSetAdd.this);
        MyAlertDialog.setTitle(ShowTitleString);
        MyAlertDialog.setMessage(BodyString);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
        {
		  public void onClick(DialogInterface dialog, int which) {}
        };
        MyAlertDialog.setPositiveButton("確定", OkClick);
        MyAlertDialog.show();
    }			
	
	
	 	// 實體按鈕功能的取消
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			boolean result = true;		
			switch (keyCode) {
            	case KeyEvent.KEYCODE_HOME:// Home鍵				
                  // Returning true reports the Home key as consumed.
                  result=true;
				       break;				
			       case KeyEvent.KEYCODE_BACK: // 返回鍵，返回上一頁後仍交由預設處理
            		Intent back_focus=new Intent();
            		back_focus.setClass(ProjectSetAdd.this, ProjectSet.class);
            		startActivity(back_focus);
            		finish();
			// The back case has no break, so after opening ProjectSet and finishing it also runs
			// this branch; the returned value is whatever the superclass reports for the key.
			default:
				result=super.onKeyDown(keyCode, event);
			}		
			return result;
		}	

}

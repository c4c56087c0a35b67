/*
 * Lets the user change the code and name of one existing project in PROJECT_SET for the selected
 * book; the original code arrives as the PROJECT_ID intent extra. onCreate requests portrait,
 * reads the book id, name and settings as the add screen does, then loads the project's name into
 * both fields before closing the database. SaveExit validates the fields and checks for a clash
 * only when the code changed. It then updates the master row keyed by the original code, rewrites
 * that code in MYMONEY_DATA on a rename, and returns to ProjectSet. PROJECT_ID_REC links the load
 * to the save.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ProjectSetEdit extends Activity {
	 
    private SQLiteDatabase DataDB;
    private Cursor cursor;
    /**
     * PROJECT_ID_REC holds the code the screen was opened with and is the WHERE key for both
     * updates; it is set only in onCreate, while INPUT_PROJECT_ID is reread from the field on each
     * save.
     */
    private String SQL,INPUT_PROJECT_ID,INPUT_PROJECT_NOTE,PROJECT_ID_REC;
    private TextView PROJECT_ID, PROJECT_NOTE;
    /**
     * Read as a double, so String.valueOf puts it into SQL with a decimal part, for example
     * ACCOUNT_ID = 3.0; 0 blocks saving.
     */
    private double AccountId;
    private String AccountName="";
    private String ShowVibrate="";    
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);  
    	setContentView(R.layout.projectsetedit);
    	
    	// 垂直方向固定顯示(直式)
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   	  
    			// ---------- 打開資料庫 ----------    	
				try { 
	 			String tSDCardPath=Environment.getExternalStorageDirectory().getAbsolutePath();
	 			// If opening fails the screen finishes, since the project to edit could not be
	 			// loaded.
	 			DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
				} catch (Exception e) {
					Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				
			    // ---------- 取得帳本編號 ----------
			   	SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
			   	cursor=DataDB.rawQuery(SQL, null);
		        AccountId=0;
		        if(cursor.moveToNext())
		        {
		        	// Only the first matching row is used; with none, AccountId stays 0.
		        	AccountId=cursor.getDouble(0);
		        }
		        cursor.close();
		        
		    	  // ---------- 取得帳本名稱 ----------
		        SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId);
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
					if(cursor.getString(0).trim().equals("1"))
					{
						// 垂直方向固定顯示(直式)
			        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
					}
				}
				cursor.close();  	     				
					
					// With no book, the fields are never bound and the intent extra is never read;
					// SaveExit checks AccountId before it touches them.
					if (AccountId==0)
					{
						ShowBox("訊息", "您尚未選擇欲作業的帳本");
						DataDB.close();
					}
					else
					{
				        // ---------- 是否要有震動提醒功能? ----------
						SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '按鈕振動提醒功能'";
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
						
		        // 設定 Layout 標題列文字
						setTitle(AccountName+" - 修改專案資料");
					    
				        // PROJECT_ID
				        PROJECT_ID = (TextView) findViewById(R.id.PROJECT_ID);
				
				        // PROJECT_NOTE
				        PROJECT_NOTE = (TextView) findViewById(R.id.PROJECT_NOTE);
				        
				        // 取得此專案代號ID
				        Bundle BUNDLE = this.getIntent().getExtras();
				        // Both values come from the same extra, which must be present. The first
				        // is the editable copy shown in the field; the second is the fixed key.
				        INPUT_PROJECT_ID=BUNDLE.getString("PROJECT_ID").toString().trim();
				        PROJECT_ID_REC=BUNDLE.getString("PROJECT_ID").toString().trim();
				        
				        // ---------- 取得此記錄的專案資料名稱 ----------
				        SQL = "SELECT PROJECT_NOTE FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND PROJECT_ID = '" + INPUT_PROJECT_ID.replace("'", "").trim() + "'"; 
			  	      	// Quotes are removed from the key as in the save. If no row matches,
			  	      	// INPUT_PROJECT_NOTE keeps its field default of null.
			  	      	cursor=DataDB.rawQuery(SQL, null);
			  	      	if(cursor.moveToNext())
			  	      	{
			  	      		INPUT_PROJECT_NOTE=cursor.getString(0);
			  	      	} 
				        cursor.close();	
				        
				        // ---------- 將內容借用元件顯示在畫面上 ----------
				        EditText EDIT_PROJECT_ID  = (EditText) findViewById(R.id.PROJECT_ID);
				        // These find the same views already held in PROJECT_ID and PROJECT_NOTE,
				        // cast to EditText to fill in their text.
				        EditText EDIT_PROJECT_NOTE  = (EditText) findViewById(R.id.PROJECT_NOTE);
				        EDIT_PROJECT_ID.setText(INPUT_PROJECT_ID);
				        EDIT_PROJECT_NOTE.setText(INPUT_PROJECT_NOTE);
				        
			    	    // Closed only after the load, because filling the name needs the query
			    	    // result.
			    	    DataDB.close();  // 關閉資料庫
				        
				        PROJECT_ID.setFocusable(true); 				// 設定可取得焦點
				        PROJECT_ID.requestFocus();	                // 取得焦點
					    PROJECT_ID.setFocusableInTouchMode(true);	// 觸控模式下可取得焦點
					}					    
    }	
    
    /**
     * Saves the edited project and returns to ProjectSet. On any validation, clash or open error
     * the screen stays open with the input kept.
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
 	      	// The code is validated before the name, so with both empty only the code error shows.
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
	            if (!INPUT_PROJECT_ID.trim().equals(PROJECT_ID_REC.trim())) 
	            {
	              // This lookup runs only when the trimmed code differs from the original, so the
	              // project's own row is never reported as a duplicate. For example, changing just
	              // the name of P01 skips it.
	              SQL = "SELECT * FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND PROJECT_ID = '" + INPUT_PROJECT_ID.replace("'", "").trim() + "'"; 
	  	      	  cursor=DataDB.rawQuery(SQL, null);
 	  	      	  if(cursor.moveToNext())
	  	      	  {
	  	      		cursor.close();
	  	      	    DataDB.close();  // 關閉資料庫
	  	      		ShowBox("錯誤", "您所輸入的專案代號" + INPUT_PROJECT_ID.toString() + "已有使用記錄!");
	  	      		PROJECT_ID.setFocusable(true);								// 設定可取得焦點
		  	        PROJECT_ID.requestFocus();		                              // 取得焦點
		  		    PROJECT_ID.setFocusableInTouchMode(true);					// 觸控模式下可取得焦點
	  	      		// The return skips both updates; the cursor and database were closed just
	  	      		// above.
	  	      		return;
	  	      	  }   
  	    	      // With no clash only the cursor closes; the database stays open for the updates
  	    	      // below.
  	    	      cursor.close();
	            }
	            
  	      		// 更新專案主檔，代號變更時一併更新明細檔
	  	    	SQL = "UPDATE PROJECT_SET SET PROJECT_ID = '"+INPUT_PROJECT_ID.replace("'", "")+"',PROJECT_NOTE = '"+INPUT_PROJECT_NOTE.replace("'", "")+"'"
	  	    			+" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND PROJECT_ID = '"+PROJECT_ID_REC.replace("'", "")+"'"; 
	  	    	// The row is found by the original code, so renaming P01 to P02 changes both its
	  	    	// code and its name in one statement.
	  	    	DataDB.execSQL(SQL);
 	      		
	  	    	// Detail rows are moved to the new code only on a rename. Both statements match on
	  	    	// the old code in different tables, so the first update does not change which
	  	    	// detail rows the second one hits.
	  	    	if (!INPUT_PROJECT_ID.trim().equals(PROJECT_ID_REC.trim())) 
                {
	  	    	    SQL = "UPDATE MYMONEY_DATA SET PROJECT_ID = '"+INPUT_PROJECT_ID.replace("'", "")+"'"
  	    			   +" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND PROJECT_ID = '"+PROJECT_ID_REC.replace("'", "")+"'"; 
  	    		    DataDB.execSQL(SQL);                	
                }
    		    
  	    	    // Closed before the next screen opens, after both updates have run.
  	    	    DataDB.close();  // 關閉資料庫
  	    	    
  	    	    Intent back_focus=new Intent();
  						  back_focus.setClass(ProjectSetEdit.this, ProjectSet.class);
  		                  startActivity(back_focus);		                
                          // Finishing removes this screen, so back from ProjectSet does not return
                          // to the edited form.
                          finish();
 	      } 
    }

 	/**
 	 * Leaves without saving; unsaved edits in the fields are discarded.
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
        back_focus.setClass(ProjectSetEdit.this, ProjectSet.class);
        startActivity(back_focus);
        finish();
	}
	
	/**
	 * show() does not block, so callers move focus while the dialog is up; OK only dismisses it.
	 */
	public void ShowBox(String TitleString,String BodyString)							// 顯示AlertDialog視窗
    {

    	 String ShowTitleString=TitleString;
        if (TitleString=="") {ShowTitleString="訊息";};

        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ProjectSetEdit.this);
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
            		back_focus.setClass(ProjectSetEdit.this, ProjectSet.class);
            		startActivity(back_focus);
            		finish();
				default:
				// The back case falls through to here, so after opening ProjectSet it returns the
				// superclass result for the key.
				result=super.onKeyDown(keyCode, event);
			}		
			return result;
		}
}

/*
 * Shows one ledger's yes/no display and behaviour settings as checkboxes and writes each change
 * straight back to the SQLite file under external storage. onCreate opens the database, finds the
 * ledger in use, reads each setting row into its checkbox, closes the database, and only then
 * attaches the change listeners. Each listener opens the database again, runs one UPDATE storing
 * '1' or '0' for its own DATA_NOTE key, and closes it, so the shared DataDB field is only open for
 * the length of one load or one write. The menu key and the back key both leave this screen for
 * another activity and finish this one.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

/**
 * The checkbox fields, DataDB, SQL and AccountId are shared between onCreate and the anonymous
 * listeners it creates, which read AccountId and reassign DataDB and SQL on every toggle.
 */
public class Sysset extends Activity 
{
    //宣告變數
    private CheckBox CheckBox1,CheckBox2,CheckBox3,CheckBox4,CheckBox5,CheckBox6,CheckBox7,ShowInvoiceData,ReturnMain,Rounding,ShowMount1,ShowMount2,ShowMount3,ShowMount4,ShowMount5,LockShowCynoMex;
    /**
     * Reassigned by onCreate and by every listener; onCreate closes it after the initial reads, so
     * no handle stays open between toggles.
     */
    private SQLiteDatabase DataDB;
    /**
     * Reused for each SELECT in onCreate; each query's cursor is replaced by the next rawQuery.
     */
    private Cursor cursor;
    /**
     * Holds whichever statement was built last; the listeners overwrite it as well, so its value
     * only matters right before the rawQuery or execSQL call that follows.
     */
    private String SQL;
    /**
     * Zero means no ledger is selected, and onCreate then skips loading and wiring. Because it is
     * a double, String.valueOf gives text such as "3.0" for ledger 3, so the queries compare
     * ACCOUNT_ID with 3.0, which SQLite treats as equal to an integer 3.
     */
    private double AccountId=0;
    /**
     * Stays empty when the NOTEPAD_DATA lookup finds no row, which leaves only the suffix in the
     * title.
     */
    private String AccountName="";  
    /**
     * Compared with "1" in onCreateOptionsMenu to decide whether the menu key gives a short
     * vibration.
     */
    private String ShowVibrate="";
    
	double ErrorPassword = 0;
    
    //建立系統選項
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        //返回主畫面
		if (ShowVibrate.equals("1"))
		{
			// Any failure to get or use the vibrator is swallowed, so the navigation below still
			// happens.
			try
			{
	            // The vibration lasts 30 milliseconds.
	            Vibrator myVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);  
	            myVibrator.vibrate(30);
			}
           catch(Exception e)
           {
           }
		}


			    	// Creating the options menu is used as the trigger to go back to
			    	// MyMoneyZeroActivity, so pressing the menu key leaves this screen instead of
			    	// showing a menu.
			    	Intent intent = new Intent();
					intent.setClass(Sysset.this, MyMoneyZeroActivity.class);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so going back from the
					// main screen does not return here.
					Sysset.this.finish();		
	    
     // The superclass result is returned after the new activity has already been started.
     return super.onCreateOptionsMenu(menu); 
    }       
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The layout must be set before the findViewById calls below, or they would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sysset);
        
        //建立實體
        CheckBox1 = (CheckBox)findViewById(R.id.CheckBox1);
        // Each lookup uses an id from the sysset layout; the cast holds only while those ids refer
        // to CheckBox widgets.
        CheckBox2 = (CheckBox)findViewById(R.id.CheckBox2);
        CheckBox3 = (CheckBox)findViewById(R.id.CheckBox3);
        CheckBox4 = (CheckBox)findViewById(R.id.CheckBox4);
        CheckBox5 = (CheckBox)findViewById(R.id.CheckBox5);
        CheckBox6 = (CheckBox)findViewById(R.id.CheckBox6);    
        CheckBox7 = (CheckBox)findViewById(R.id.CheckBox7);          
        ShowInvoiceData = (CheckBox)findViewById(R.id.ShowInvoiceData);        
        ReturnMain = (CheckBox)findViewById(R.id.ReturnMain);   
        Rounding = (CheckBox)findViewById(R.id.Rounding); 
        ShowMount1 = (CheckBox)findViewById(R.id.ShowMount1); 
        ShowMount2 = (CheckBox)findViewById(R.id.ShowMount2); 
        ShowMount3 = (CheckBox)findViewById(R.id.ShowMount3); 
        ShowMount4 = (CheckBox)findViewById(R.id.ShowMount4); 
        ShowMount5 = (CheckBox)findViewById(R.id.ShowMount5);    
         // Unlike the other boxes, this one is always disabled for an unregistered copy, together
         // with the five ShowMount boxes.
         LockShowCynoMex = (CheckBox)findViewById(R.id.LockShowCynoMex);     
        
        // Opening can fail when external storage is missing or the file does not exist, so it is
        // guarded and handled below.
        try
        {        
         // The database path is built as the external storage root followed by
         // /MyMoneyZero/mymoney.db, for example /storage/emulated/0/MyMoneyZero/mymoney.db.
         String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
         // Read-write mode opens an existing file without creating it, so a missing file throws
         // and lands in the catch.
         DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);        
        } 
        catch(Exception e)
        {
          // The toast tells the user the database could not be opened before the screen closes.
          Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
          finish();
          // finish() does not stop onCreate by itself, so the return keeps the queries below from
          // running on a null DataDB.
          return;
        }           
      
        
        // The ledger currently in use is stored for the admin user without an ACCOUNT_ID filter;
        // only the first matching row is read.
        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
        cursor = DataDB.rawQuery(SQL,null);
        // Reset before the query so a missing row leaves the no-ledger value of 0.
        AccountId = 0;
        // moveToNext on a fresh cursor moves to the first row and returns false when there is
        // none.
        if(cursor.moveToNext())
        {
            // Read as a double to match the field, so a stored 3 becomes 3.0.
            AccountId = cursor.getDouble(0);
        }
        // Each cursor is closed before the field is reused for the next query.
        cursor.close();      
        
        
        // With AccountId 3 this becomes ... AND ACCOUNT_ID = 3.0, which looks up the ledger's
        // display name.
        SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId);
        cursor = DataDB.rawQuery(SQL,null);
        // With no matching row AccountName keeps its initial empty string.
        if(cursor.moveToNext())
        {
            AccountName = cursor.getString(0);
        }
        cursor.close();       
               
        
        
   	    //取得強制直式顯示
        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '強制直式顯示'";
        // This orientation read happens before the zero-ledger check, so even with AccountId 0 it
        // queries ACCOUNT_ID = 0.0 and may lock portrait.
        cursor = DataDB.rawQuery(SQL,null);
        if(cursor.moveToNext())
        {
            // trim lets values stored with padding, such as "1 ", still count as on.
            if (cursor.getString(0).trim().equals("1"))
            {
            	// This activity applies the orientation only here in onCreate, so a later toggle
            	// of CheckBox6 affects later launches rather than the screen already showing.
            	this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        cursor.close(); 

          
        
        // With no ledger selected, none of the settings below are read and no listeners are
        // attached, so the checkboxes keep their layout defaults and toggling them writes nothing.
        if (AccountId==0)
        {
         // The dialog stays over this screen; the user leaves with the back key or the menu key.
         ShowBox("訊息","您尚未選擇欲作業的帳本");
         // The database is closed here because the else branch, which closes it otherwise, is
         // skipped.
         DataDB.close();
        }
        else
        {
         // For a ledger named Home the title reads "Home - 其它設定"; with no name found it starts
         // with " - ".
         setTitle(AccountName+" - 其它設定");
         
        //檢查是否註冊過
         Boolean RegStyle = false; 
     
    	 // GetInputSerial's boolean result alone decides RegStyle; true counts as registered.
    	 CheckSerial Serial=new CheckSerial();
    	 if (Serial.GetInputSerial())
    	  RegStyle=true;
    	 else
    	  RegStyle=false;
          
         // When not registered, the boxes below are disabled. Their checked state is still loaded
         // from the database further down, so stored values stay visible but cannot be toggled.
         if (RegStyle==false)
         {
        		ShowMount1.setEnabled(false); 
                ShowMount2.setEnabled(false); 
                ShowMount3.setEnabled(false); 
                ShowMount4.setEnabled(false); 
                ShowMount5.setEnabled(false); 
                LockShowCynoMex.setEnabled(false);
         }
         
         // Each setting follows this pattern: select DATA_VALUE for this ledger and key, check the
         // box for "1" and uncheck it for anything else. If no row exists, the box keeps its
         // layout default.
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示收付人欄位'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            // Any stored value other than "1", including "0" or an empty string, unchecks the box.
            if (cursor.getString(0).trim().equals("1"))
               CheckBox1.setChecked(true);
            else
             CheckBox1.setChecked(false);
         }
         cursor.close();            
        
        
         // The same read pattern loads each remaining key into its own box; the key text in each
         // query must match the one its listener updates, or reads and writes would use different
         // rows.
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示發票號碼欄位'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
               CheckBox2.setChecked(true);
            else
             CheckBox2.setChecked(false);
         }
         cursor.close();               
        
        
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示專案名稱欄位'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
               CheckBox3.setChecked(true);
            else
             CheckBox3.setChecked(false);
         }
         cursor.close();            
        
        
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示資產與負債項目餘額'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
               CheckBox4.setChecked(true);
            else
             CheckBox4.setChecked(false);
         }
         cursor.close();         
        
         // This key only drives CheckBox5 here; the ShowVibrate field used by the menu handler is
         // not filled from it in this method.
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '按鈕振動提醒功能'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
               CheckBox5.setChecked(true);
            else
             CheckBox5.setChecked(false);
         }
         cursor.close();        
        
         // Same key as the orientation read above, now shown on CheckBox6 so the user can change
         // it.
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '強制直式顯示'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
               CheckBox6.setChecked(true);
            else
             CheckBox6.setChecked(false);
         }
         cursor.close();            
 
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示最後異動'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
               CheckBox7.setChecked(true);
            else
             CheckBox7.setChecked(false);
         }
         cursor.close();            
        
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '帳務記錄顯示發票號碼'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
            	ShowInvoiceData.setChecked(true);
            else
            	ShowInvoiceData.setChecked(false);
         }
         cursor.close();             

         
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '回到主畫面'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
            	ReturnMain.setChecked(true);
            else
            	ReturnMain.setChecked(false);
         }
         cursor.close();   
         
         
         // Loads the rounding option into the Rounding box; the rounding itself is not done in
         // this class.
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '外幣轉台幣四捨五入'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
            	Rounding.setChecked(true);
            else
            	Rounding.setChecked(false);
         }
         cursor.close();          
         
         // The five ShowMount reads run whether or not the boxes were disabled above, so an
         // unregistered copy still shows their stored state.
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本日支出金額'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
            	ShowMount1.setChecked(true);
            else
            	ShowMount1.setChecked(false);
         }
         cursor.close();           

         
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本週支出金額'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
            	ShowMount2.setChecked(true);
            else
            	ShowMount2.setChecked(false);
         }
         cursor.close();
        
         
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本月支出金額'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
            	ShowMount3.setChecked(true);
            else
            	ShowMount3.setChecked(false);
         }
         cursor.close();
         
         
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本月收入金額'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
            	ShowMount4.setChecked(true);
            else
            	ShowMount4.setChecked(false);
         }        
         cursor.close();
         
         
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本月收支餘額'";
         // For this key the cursor is opened and read like the others, and the next query reuses
         // the cursor field.
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
            	ShowMount5.setChecked(true);
            else
            	ShowMount5.setChecked(false);
         }    
         
         
         // Last setting read; it fills LockShowCynoMex using the same "1" means checked rule.
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '關閉優惠廣告通知'";
         cursor = DataDB.rawQuery(SQL,null);
         if(cursor.moveToNext())
         {
            if (cursor.getString(0).trim().equals("1"))
            	LockShowCynoMex.setChecked(true);
            else
            	LockShowCynoMex.setChecked(false);
         }             
         cursor.close();          
           
        
         // The database is closed before any listener is attached, which is why every listener
         // below opens it again.
         DataDB.close();
        
          // Listeners are attached only after all setChecked calls above, so loading the stored
          // state does not trigger UPDATE statements that would write the same values back.
          CheckBox1.setOnCheckedChangeListener(new OnCheckedChangeListener()
	      {
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            // The shared DataDB field is reassigned here; the handle closed at the end of
	            // onCreate is not reused.
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                  
	            }                  
	            catch(Exception e)
	            {
	              // On failure the listener returns without writing, so the checkbox stays toggled
	              // on screen while the stored value is unchanged.
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }              
	          
	        	// Checked stores '1' and unchecked stores '0', the same values onCreate tests with
	        	// equals("1").
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示收付人欄位'";
	                // UPDATE changes only a row that already exists; if this ledger has no row for
	                // the key, nothing is stored and the box reloads at its layout default next
	                // time.
	                DataDB.execSQL(SQL);                   
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示收付人欄位'";
	                DataDB.execSQL(SQL);	        		
	        	}
	        	
            // Closing after each write means every toggle is one separate open, update and close.
            DataDB.close();
	        }	        	
	      });
	      
          // Same open, update and close cycle as CheckBox1, for the invoice number field key.
          CheckBox2.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                  
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示發票號碼欄位'";
	                DataDB.execSQL(SQL);
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示發票號碼欄位'";
	                DataDB.execSQL(SQL);	        		
	        	}        	
	        	
            DataDB.close();
	        }	        	
	      });
	      
          // Same cycle, writing the project name field key for this ledger.
          CheckBox3.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                  
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示專案名稱欄位'";
	                DataDB.execSQL(SQL);    	       	   
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示專案名稱欄位'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
            DataDB.close();
	        }	        	
	      });
	      
          // Same cycle, writing the key for showing asset and liability balances.
          CheckBox4.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                  
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示資產與負債項目餘額'";
	                DataDB.execSQL(SQL);   	       	        	       	   
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示資產與負債項目餘額'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
            DataDB.close();
	        }	        	
	      });	      
          
          
          // Writes the button vibration key; nothing in this class reads it back except onCreate's
          // load into CheckBox5.
          CheckBox5.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                  
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }              
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '按鈕振動提醒功能'";
	                DataDB.execSQL(SQL);                   
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '按鈕振動提醒功能'";
	                DataDB.execSQL(SQL);	        		
	        	}
	        	
            DataDB.close();
	        }	        	
	      });	      
          
	      
          // Writes the force-portrait key; the new value takes effect the next time onCreate runs
          // the orientation read.
          CheckBox6.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                  
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '強制直式顯示'";
	                DataDB.execSQL(SQL);	
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '強制直式顯示'";
	                DataDB.execSQL(SQL);	        		
	        	}
	            
	        	DataDB.close();

	        }	        	
	      });	   
 

          // Same cycle, writing the key for showing the last change.
          CheckBox7.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                    
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示最後異動'";
	                DataDB.execSQL(SQL);     	       	        	       
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示最後異動'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
	        	DataDB.close();
	        }	        	
	      });	       
          
          
          // Same cycle, writing the key for showing invoice numbers in account records.
          ShowInvoiceData.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                  
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '帳務記錄顯示發票號碼'";
	                DataDB.execSQL(SQL);     	       	        	       
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '帳務記錄顯示發票號碼'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
	        	DataDB.close();	        	
	        }	        	
	      });	       	      
          
	   //回到主畫面
          ReturnMain.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        // Writes the return-to-main-screen key; this class only stores it and does not act on
	        // it.
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                    
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '回到主畫面'";
	                DataDB.execSQL(SQL);     	       	        	       
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '回到主畫面'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
	        	DataDB.close();	        	
	        }	        	
	      });	          
          
	   //外幣轉台幣四捨五入
          Rounding.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        // Writes the rounding key for foreign currency converted to New Taiwan dollars.
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                    
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '外幣轉台幣四捨五入'";
	                DataDB.execSQL(SQL);     	       
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '外幣轉台幣四捨五入'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
	        	DataDB.close();	        	
	        }	        	
	      });	          
          
	      //顯示本日支出金額
          ShowMount1.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        // This and the next four listeners can only fire from a user tap when their boxes are
	        // enabled, that is, when GetInputSerial returned true.
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                    
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本日支出金額'";
	                DataDB.execSQL(SQL);     	       	        	       
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本日支出金額'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
	        	DataDB.close();	        	
	        }	        	
	      });	         
          
	      //顯示本週支出金額
          ShowMount2.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        // Same cycle, writing the key for showing this week's spending.
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                    
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本週支出金額'";
	                DataDB.execSQL(SQL);     	       	        	       
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本週支出金額'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
	        	DataDB.close();	        	
	        }	        	
	      });	          
          
	      //顯示本月支出金額
          ShowMount3.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        // Same cycle, writing the key for showing this month's spending.
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                    
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本月支出金額'";
	                DataDB.execSQL(SQL);     	       	        	       
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本月支出金額'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
	        	DataDB.close();	        	
	        }	        	
	      });	          

     	      //顯示本月收入金額
          ShowMount4.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        // Same cycle, writing the key for showing this month's income.
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                    
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本月收入金額'";
	                DataDB.execSQL(SQL);     	       	        	       
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本月收入金額'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
	        	DataDB.close();	        	
	        }	        	
	      });	         
          
     	      //顯示本月收支餘額
          ShowMount5.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        // Same cycle, writing the key for showing this month's balance of income and spending.
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                    
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本月收支餘額'";
	                DataDB.execSQL(SQL);     	       	        	       
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '顯示本月收支餘額'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
	        	DataDB.close();	        	
	        }	        	
	      });	         
          
          
	      //關閉優惠廣告通知
          LockShowCynoMex.setOnCheckedChangeListener(new OnCheckedChangeListener()
          {
	        // Same cycle for LockShowCynoMex, which is also disabled for an unregistered copy.
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
	        {
	            try
	            {
	              String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();       
	              DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);                    
	            }                  
	            catch(Exception e)
	            {
	              Toast.makeText(Sysset.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	              return;
	            }                
	          
	        	if (isChecked)
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '關閉優惠廣告通知'";
	                DataDB.execSQL(SQL);     	       	        	       
	        	}
	        	else
	        	{
	                SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '關閉優惠廣告通知'";
	                DataDB.execSQL(SQL);        		
	        	}
	        	
	        	DataDB.close();	        	
	        }	        	
	      });	         
          
          
          
          
        }
    }    
    
    
    /**
     * Shows a simple alert with one confirm button; the only call, in onCreate, passes both a
     * title and a body.
     */
    public void ShowBox(String TitleString,String BodyString)
    {
    String tempTitle="訊息";

    // When TitleString is the empty literal the default label is kept; otherwise the caller's
    // title is used, so the onCreate call takes the else branch.
    if (TitleString=="")
      tempTitle="訊息";
    else
     tempTitle=TitleString;

    // The builder is tied to this activity, so the dialog appears over this screen.
    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(Sysset.this);
     
    MyAlertDialog.setTitle(tempTitle);
        
    MyAlertDialog.setMessage(BodyString);
        
    // The click handler is empty; pressing the button only dismisses the dialog.
    DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() 
    {
      public void onClick(DialogInterface dialog, int which) 
        {
        }       
    };    
    // The button label is the confirm text shown to the user.
    MyAlertDialog.setPositiveButton("確定", OkClick);        
    MyAlertDialog.show();  
  }   
    
    
      //防呆 Start     
     public boolean onKeyDown(int keyCode, KeyEvent event) 
     {
        // Overrides key handling so the home and back keys do not simply close this screen.
        switch (keyCode)
        {
        // Returning true marks the home key event as consumed by this activity.
        case KeyEvent.KEYCODE_HOME:
        return true;
            // Back opens SystemSet and finishes this screen rather than returning to whatever
            // activity started it.
            case KeyEvent.KEYCODE_BACK:
            Intent intent = new Intent(); 
            intent.setClass(Sysset.this,SystemSet.class); 
            startActivity(intent); 
            // This case has no break, so after finishing, control continues to the superclass call
            // below.
            Sysset.this.finish(); 

         }
           // Keys other than home and back go to the default Activity handling, and so does back
           // after the navigation above.
           return super.onKeyDown(keyCode, event);
      }   
    
}

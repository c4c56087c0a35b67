/*
 * Shows the list of payer/payee names stored in table PAY_COLL_NAME for the account currently in
 * use, and lets the user add, edit, delete and reorder them. ShowData opens the SQLite file under
 * external storage, reads the account id and per-account settings from SYSTEM_DATA, and fills a
 * ListView and a spinner of MAKE_NO values in the same order, so one position indexes both. A tap
 * or context-menu choice copies the chosen row's MAKE_NO into the MakeNoRec text view, and the
 * edit, delete and move methods read the selection back from there. Moves swap MAKE_NO with the
 * neighbouring row, then redraw the list with the moved row selected.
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
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CollPayName extends Activity 
{

    /**
     * Query text shared by the database methods, rebuilt before each query or update.
     */
    private String  SQL ;
    private SQLiteDatabase DataDB;
    private Cursor cursor;
    /**
     * Set by ShowData from SYSTEM_DATA; 0 means no account is in use, and the button handlers
     * refuse to act on 0.
     */
    private double AccountId ;
    private String AccountName = "";
    private ListView NoteList;
    private Spinner MakeNoSpinner;
    private TextView MakeNoRec;
    /**
     * Name of the last row read; CDeleteData uses it in the confirmation message.
     */
    private String DATA_NOTE;
    /**
     * ShowData's loop leaves this at the last listed row's number, so the selection methods
     * re-read it from MakeNoRec before using it. KillData relies on the value CDeleteData stored.
     */
    private Double MAKE_NO;
    /**
     * Empty until ShowData finds the vibration setting for the account; only "1" makes the
     * handlers vibrate.
     */
    private String ShowVibrate = "";
    
	/**
	 * Item ids 0 to 3 match the ids onContextItemSelected dispatches on: edit, delete, move up,
	 * move down.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.setHeaderTitle("功能");
		menu.add(0,0,0,"修改此筆收付人資料");
		menu.add(0,1,0,"刪除此筆收付人資料");
		menu.add(0,2,0,"上移此筆收付人資料");
		menu.add(0,3,0,"下移此筆收付人資料");
	}   	
	
    @Override    
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	
		// The vibration is in a try block so a missing vibrator service does not stop the
		// navigation below.
		if (ShowVibrate.equals("1"))
		{
			try
			{
		        Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		        vibrator.vibrate(30);
			}catch(Exception E)
			{
				
			}
		}
        // Creating the options menu is used as a shortcut back to MyMoneyZeroActivity; this screen
        // finishes instead of showing a menu.
        Intent intent = new Intent();
        intent.setClass(CollPayName.this, MyMoneyZeroActivity.class);
        startActivity(intent);                
        CollPayName.this.finish();
    	return super.onCreateOptionsMenu(menu);
    }    
	
    @Override    
    public void onCreate(Bundle savedInstanceState) 
    {    
        super.onCreate(savedInstanceState);    
 
        setContentView(R.layout.collpayname);
  		
	        final ListView listView = (ListView)findViewById(R.id.NoteList);

	        final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);        
 
            final FrameLayout.LayoutParams listview_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            // Leaves 205 dp for the rest of the layout; for example, on a 1920 px tall screen with
            // density 3, the list gets 1920 - 615 = 1305 px.
            listview_params.height=metrics.heightPixels - dpToPx(205);
            listView.setLayoutParams(listview_params);  
            
		    // Passing 0 loads the list with no row preselected.
		    ShowData(0);
    }
	
    private int dpToPx(int PValue)
    {
      // Rounds to the nearest pixel, e.g. 205 dp at density 1.5 gives 307.5, which rounds to 308.
      float S = getApplicationContext().getResources().getDisplayMetrics().density;             
      return  Math.round(PValue * S);
    }    
    
    /**
     * Takes a View so it can be bound as a click handler; it finishes this screen, and the add
     * screen is responsible for whatever comes next.
     */
    public void AddData(View CvClick)
    {  
     if (ShowVibrate.equals("1"))
       {
        	try
           {
                Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
           }catch(Exception E)
           {
			
           }               	
	   }      	    	    	  	
        Intent intent = new Intent();
        intent.setClass(CollPayName.this, CollPayNameAdd.class);
        startActivity(intent);                
        CollPayName.this.finish();

    }
    
    public void EditData(View CvClick)
    {
     if (ShowVibrate.equals("1"))
       {
        	try
           {
                Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
           }catch(Exception E)
           {
			
           }               	
	   }      	    	    	  	        
     // AccountId comes from the last ShowData run; without an account there is nothing to edit.
     if (AccountId == 0)
     {
        ShowBox("訊息","您尚未選擇欲作業的帳本");
        return;
     }
    	CEditData();
    }
    
    public void CEditData()
    {
        Intent intent = new Intent();
    	Bundle bundle = new Bundle();
          
        // MakeNoRec holds String.valueOf of a double, such as "3.0", so it parses straight back.
        // "0.0", as written by ShowData(0), means nothing is selected.
        MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
        if (MAKE_NO == 0)
        {
           ShowBox("訊息提示","您尚未選取收付人資料!");	
        }else
        {                         
          // The edit screen receives the row number as a string extra under "MAKE_NO".
          bundle.putString("MAKE_NO",String.valueOf(MAKE_NO));
          intent.putExtras(bundle);
          intent.setClass(CollPayName.this, CollPayNameEdit.class);
          startActivity(intent);                
          this.finish();
        }        
    }
    
    public void DeleteData(View CvClick)
    {
     if (ShowVibrate.equals("1"))
       {
        	try
           {
                Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
           }catch(Exception E)
           {
			
           }               	
	   }      	    	    	  	        
     if (AccountId == 0)
     {
        ShowBox("訊息","您尚未選擇欲作業的帳本");
        return;
     }
        CDeleteData();
    }
    
    public void CDeleteData()
    {
        // Parses the selection into the MAKE_NO field, which KillData later uses after the dialog
        // is confirmed.
        MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
        if (MAKE_NO == 0)
        {
           ShowBox("訊息提示","您尚未選取收付人資料!");	
        }else
        {              
	    	try
	    	{           
	    		final String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    		DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db",null, SQLiteDatabase.OPEN_READWRITE);
	    	}catch(Exception E)
	    	{
	    		Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	    		return;
	    	}            	

            // Reads the row's name only to show it in the confirmation; if no row matches, no
            // dialog appears and nothing is deleted.
            SQL = "SELECT COLL_NAME FROM PAY_COLL_NAME WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND MAKE_NO = " + MAKE_NO ;
            cursor = DataDB.rawQuery(SQL,null);
            if (cursor.moveToNext())
            {
              DATA_NOTE = cursor.getString(0);

              AlertDialog.Builder alert = new AlertDialog.Builder(this);     	 
              alert.setTitle("收付人刪除");      
              alert.setMessage("請問您是否要將 " + DATA_NOTE.trim() + " 此筆收付人資料刪除嗎?");     	                         
              alert.setPositiveButton("確定刪除", new DialogInterface.OnClickListener() {    	                     
                  public void onClick(DialogInterface dialog, int whichButton)
                  {       
        	         // The database opened here is closed before the user answers, so KillData
        	         // opens its own connection.
        	         KillData();
                  }    
              }); 
              alert.setNegativeButton("取消",new DialogInterface.OnClickListener(){ 
                  public void onClick(DialogInterface dialog, int whichButton)
                  {
          
                  }
              }); 
              alert.show();      	                    
            }
            cursor.close();
	        DataDB.close();		
        }
    }    
    
    public void CDataUp()
    {
        MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
        if (MAKE_NO == 0)
        {
           ShowBox("訊息提示","您尚未選取收付人資料!");	
        }else
        {      
          // The selected row's number is kept so the three updates below can exchange it with its
          // neighbour.
          double Source_Make_No = MAKE_NO;	
          double Object_Make_No ;
	      try
	      {         	    	
		    final String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		    DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db",null, SQLiteDatabase.OPEN_READWRITE);
          }catch(Exception E)
          {
            Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
            return;
          }         	
        
          // Finds the closest smaller number in the account. For rows 1.0, 2.0 and 5.0 with 5.0
          // selected, this returns 2.0.
          SQL = "SELECT MAKE_NO FROM PAY_COLL_NAME WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND MAKE_NO < "  + MAKE_NO + " ORDER BY MAKE_NO DESC" ;
          cursor = DataDB.rawQuery(SQL,null);
          if (cursor.moveToNext())
          {
        	  Object_Make_No  = cursor.getDouble(0 );     	  
          }else
          {
        	  // The selected row is already first, so it returns without any update.
        	  cursor.close();
        	  DataDB.close();
        	  return ;
          }
          cursor.close();
        
          // Parking the selected row at -999 keeps it apart from the neighbour during the swap, so
          // the last update only hits this row. Tracing rows 2.0 and 5.0: 5.0 becomes -999, 2.0
          // becomes 5.0, and -999 becomes 2.0.
          SQL = "UPDATE PAY_COLL_NAME SET MAKE_NO = -999 WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND MAKE_NO = " + String.valueOf(Source_Make_No) ;
          DataDB.execSQL(SQL);
          SQL = "UPDATE PAY_COLL_NAME SET MAKE_NO = " + String.valueOf(Source_Make_No) + " WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND MAKE_NO = " + String.valueOf(Object_Make_No) ;
          DataDB.execSQL(SQL);
          SQL = "UPDATE PAY_COLL_NAME SET MAKE_NO = " + String.valueOf(Object_Make_No) + " WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND MAKE_NO = -999" ;
          DataDB.execSQL(SQL);    	
          DataDB.close();        
          // Redraws with the moved row's new number, so it stays selected and can be moved again
          // at once.
          ShowData(Object_Make_No);        	    	
        }
    }
    
    
    public void CDataDown()
    {
        MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
        if (MAKE_NO == 0)
        {
           ShowBox("訊息提示","您尚未選取收付人資料!");	
        }else
        {      
          double Source_Make_No = MAKE_NO;	
          double Object_Make_No ;
	      try
	      {         	    	
		    final String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		    DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db",null, SQLiteDatabase.OPEN_READWRITE);
          }catch(Exception E)
          {
            Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
            return;
          }         	
        
          // Mirror of CDataUp: the closest larger number, in ascending order, is the swap partner;
          // if none exists, the row is already last.
          SQL = "SELECT MAKE_NO FROM PAY_COLL_NAME WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND MAKE_NO > "  + MAKE_NO + " ORDER BY MAKE_NO" ;
          cursor = DataDB.rawQuery(SQL,null);
          if (cursor.moveToNext())
          {
        	  Object_Make_No  = cursor.getDouble(0 );     	  
          }else
          {
        	  cursor.close();
        	  DataDB.close();
        	  return ;
          }
          cursor.close();
        
          SQL = "UPDATE PAY_COLL_NAME SET MAKE_NO = -999 WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND MAKE_NO = " + String.valueOf(Source_Make_No) ;
          DataDB.execSQL(SQL);
          SQL = "UPDATE PAY_COLL_NAME SET MAKE_NO = " + String.valueOf(Source_Make_No) + " WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND MAKE_NO = " + String.valueOf(Object_Make_No) ;
          DataDB.execSQL(SQL);
          SQL = "UPDATE PAY_COLL_NAME SET MAKE_NO = " + String.valueOf(Object_Make_No) + " WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND MAKE_NO = -999" ;
          DataDB.execSQL(SQL);    	
          DataDB.close();        
          ShowData(Object_Make_No);      		    	
        }
    }        
 	
	   /**
	    * ItemNotePtr is the MAKE_NO to select after loading, or 0 for none. It also refreshes
	    * AccountId, the account title, the portrait setting and the vibration setting on each
	    * call.
	    */
	   public void  ShowData(double ItemNotePtr)
	    {
	    	int ItemCount = 0;
	        int ItemPtr = 0; 
	    	
   	     	try
   	     	{
   		     final String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
  			 DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db",null, SQLiteDatabase.OPEN_READWRITE);
   	        }catch(Exception E)
   	        {
   		        Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
   		        // Without the database this screen has nothing to show, so it closes.
   		        finish();
   		        return;
   	        }
   	     	
		    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'" ;
 		    cursor = DataDB.rawQuery(SQL,null);
		    // Reset first so a missing setting row reads as "no account" rather than keeping an
		    // older id.
		    AccountId = 0;
		    if (cursor.moveToNext())
		    { 
	    	   AccountId = cursor.getDouble(0 );
		    }
		    cursor.close();
	    	 
		    SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) ;
		    cursor = DataDB.rawQuery(SQL,null);
		    if (cursor.moveToNext())
		    { 
	    	    AccountName = cursor.getString(0 );    	
		    }
		    cursor.close();
		    
		    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '強制直式顯示'" ;
		    cursor = DataDB.rawQuery(SQL,null);
		    if (cursor.moveToNext())
		    {        	    
			  if (cursor.getString(0 ).trim().equals("1"))
			  {
			    // Portrait is forced only when the per-account setting is "1"; otherwise the
			    // orientation is left unchanged.
			    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		  
			  }
		    }
		    cursor.close();		    
		    

		    if (AccountId != 0)
		    {		    
   	           setTitle(AccountName + " - 收付人設定");		    
		    }else
		    {
		        // The list is left unfilled and the listeners unset, so taps do nothing until an
		        // account is chosen.
		        ShowBox("訊息","您尚未選擇欲作業的帳本");	    	
		        DataDB.close();
		        return ;
		    }
	    	
		    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'" ;
		    cursor = DataDB.rawQuery(SQL,null);
		    if (cursor.moveToNext())
		    {
		    	if (cursor.getString(0 ).trim().equals("1"))
		    	{
		    		ShowVibrate = "1";
		    	}else
		    	{
		    		ShowVibrate = "0";
		    	}
		    }		
		    cursor.close();	       	    
	    	
	    	
   	        NoteList = (ListView) findViewById(R.id.NoteList);
   	        MakeNoSpinner = (Spinner) findViewById(R.id.MakeNoList);
			MakeNoRec = (TextView) findViewById(R.id.MakeNoRec);
			// Records the requested row as the selection so the buttons and moves act on it
			// without a new tap.
			MakeNoRec.setText(String.valueOf(ItemNotePtr));
   			
	        ArrayList<String> NoteItems = new ArrayList<String>();
	        ArrayList<String> MakeNoList = new ArrayList<String>();
   	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listitem, NoteItems);
   	        // The spinner holds MAKE_NO strings in the same order as the visible names, so a list
   	        // position maps to that row's number.
   	        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MakeNoList);
   	        NoteList.setAdapter(adapter);
 		    MakeNoSpinner.setAdapter(adapter2);

		    // Ordering by MAKE_NO makes the list order the user-controlled order that the moves
		    // change.
		    String SQL = "SELECT MAKE_NO,COLL_NAME FROM PAY_COLL_NAME WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " ORDER BY MAKE_NO" ;
 		    cursor = DataDB.rawQuery(SQL,null);
		    while (cursor.moveToNext())
		    {
 			    MAKE_NO = cursor.getDouble(0);
		    	DATA_NOTE = cursor.getString(1);
		    	MakeNoList.add(String.valueOf(MAKE_NO));
		        NoteItems.add(DATA_NOTE.trim());
		        
		        ++ItemCount;     	                
		        // ItemPtr is 1-based so 0 can mean "not found". For numbers 1.0, 2.0 and 5.0 with
		        // ItemNotePtr 5.0, ItemCount is 3 at the match, so ItemPtr is 3.
		        if (ItemNotePtr != 0)
		        {		        	
		          if (ItemNotePtr == MAKE_NO)
		          {
		        	 ItemPtr = ItemCount;
		          }           
		        }
		      
		    }
		    cursor.close();
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    adapter.notifyDataSetChanged();   

   	        NoteList.setOnItemClickListener(new AdapterView.OnItemClickListener()
   	        {   	 
   	            @Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
   	            {	        	
   	                // Uses the spinner to turn the tapped position into its MAKE_NO before opening
   	                // the action menu.
   	                MakeNoSpinner.setSelection(position);
   	            	MakeNoRec.setText(MakeNoSpinner.getSelectedItem().toString());
      	
      	            view.showContextMenu();
   	            }
   	        });
   	        
		    // Same four items as the activity's own context menu, so every path reaches
		    // onContextItemSelected with ids 0 to 3.
		    NoteList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		    {
		  	     @Override
			     public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo) 
		  	     {
				     menu.setHeaderTitle("功能");
				     menu.add(0,0,0,"修改此筆收付人資料");
				     menu.add(0,1,0,"刪除此筆收付人資料");
				     menu.add(0,2,0,"上移此筆收付人資料");
				     menu.add(0,3,0,"下移此筆收付人資料");                   
			     }
          });	       	       	
   	        
           DataDB.close();    
            
           if (ItemPtr > 0)
            {
              try
              {
   	  		   
   	         // Converts the 1-based ItemPtr back to a list position, e.g. 3 becomes 2. Any
   	         // exception is ignored, so a failed scroll does not abort the redraw.
   	         NoteList.setSelection(ItemPtr - 1);
   	  	  
              }catch(Exception E)
              {
   	   	      
              }             	
            }
                 
	    }		    
    	   
    	    
       public boolean onContextItemSelected(MenuItem item)
       {
       	  
          // The menu info's position is the long-pressed or tapped row; the selection is set from
          // it before dispatching, so each action reads the right MAKE_NO.
          AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
  	      MakeNoSpinner.setSelection(info.position);
  	      MakeNoRec.setText(MakeNoSpinner.getSelectedItem().toString().trim());
  	          
          if (item.getItemId() == 0) 
          {
        	 CEditData();  
          }
     
          if (item.getItemId() == 1) 
          {
        	 CDeleteData();
          }
          
          if (item.getItemId() == 2) 
          {
        	 CDataUp();  
          }
          
          if (item.getItemId() == 3) 
          {
        	 CDataDown();  
          }          
          
          return super.onContextItemSelected(item);       
       }   	
       
       
       /**
        * Shows a dialog whose only button dismisses it; an empty title is replaced by a default
        * one.
        */
       public void ShowBox(String TitleString,String BodyString)
       {   	
      	  String title = TitleString;

      	  if (title == "")
      	  {
      	   	 title = "訊息";
      	  }

      	  AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
      	  MyAlertDialog.setTitle(title);
          MyAlertDialog.setMessage(BodyString);
          DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
          {
               public void onClick(DialogInterface dialog, int which) 
               {

               }
          };
          MyAlertDialog.setPositiveButton("確定", OkClick);
          MyAlertDialog.show();
       } 	       
       
       /**
        * Leaves for the SystemSet screen, the same destination the back key uses.
        */
       public void CloseExit(View CvClick)
       {
     	   if (ShowVibrate.equals("1"))
     	   {
     		   try
     		   {
     	            Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
     	            vibrator.vibrate(30);
     		   }catch(Exception E)
     		   {
     			   
     		   }     		   
     	   }
     	   
     	   Intent intent = new Intent();
           intent.setClass(CollPayName.this, SystemSet.class);
           startActivity(intent);          
           CollPayName.this.finish();     	       	
       }
       
       /**
        * Deletes the row whose number CDeleteData stored, then reloads the list with no selection,
        * since the deleted number no longer exists.
        */
       public void KillData() 
   	   {
  	       try
	       {           
	    	 final String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	 DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db",null, SQLiteDatabase.OPEN_READWRITE);
	       }catch(Exception E)
	       {
	      	 Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	      	 return;
	       }			
	       // Uses the AccountId and MAKE_NO fields as they stand when the dialog is confirmed.
	       SQL = "DELETE FROM PAY_COLL_NAME WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND MAKE_NO = "  + MAKE_NO ;
	       DataDB.execSQL(SQL);	           	       
	       DataDB.close();		  		  
	       
	       ShowData(0); 
   	   } 
       
       public boolean onKeyDown(int keyCode, KeyEvent event) 
       {    
          switch(keyCode) 
          {
             // Returning true reports the home key as handled here.
             case KeyEvent.KEYCODE_HOME :
            	 
             return true;              
             
             // This case has no return, so after starting SystemSet it falls out of the switch to
             // the default key handling.
             case KeyEvent.KEYCODE_BACK:
            	   
             Intent intent = new Intent();
             intent.setClass(CollPayName.this, SystemSet.class);
             startActivity(intent);             
             CollPayName.this.finish();
             }
             
          return super.onKeyDown(keyCode, event);  
       }                             
    
}

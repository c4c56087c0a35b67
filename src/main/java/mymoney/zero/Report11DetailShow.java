/*
 * Shows, for one item and its child items, twelve monthly expense totals for one year, read from a
 * SQLite file on external storage. onCreate reads the account settings, closes the database, takes
 * the item and year from the intent extras, then calls ShowData. ShowData reopens the database,
 * builds an ITEM_NOTE filter and runs one SUM query per month to fill the list. PmClick and
 * DmClick step GetYear back or forward and redraw through ShowData. Tapping a month row opens
 * Report11DataShow for that month and finishes this screen.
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
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Report11DetailShow extends Activity {
	private String SQL ;
	/**
	 * Selected account id from SYSTEM_DATA. A value of 0 means no row was found, and onCreate and
	 * both year buttons then refuse to work. Because it is a double, it enters the SQL text as
	 * e.g. "3.0".
	 */
	private double AccountId ;
	private String AccountName = "" ;
	/**
	 * Decimal suffix appended to "#,##0" in ShowData. For example, MountSub 2 gives ".00", so
	 * 1234.5 prints as "1,234.50". It stays empty when MountSub is 0 or less.
	 */
	private String MountFormat = "" ;
	private String ItemNote = "" ;
	private int MountSub = 0 ;
	/**
	 * Shared loop counter, reset before each loop in onCreate and ShowData.
	 */
	private int Loop_I = 0 ;
	/**
	 * Year the arrow buttons step from. It stays 0 if the YearData extra is not an integer, so a
	 * first tap would show -1 or 1.
	 */
	private int GetYear = 0 ;
	/**
	 * "1" turns on the 30 ms vibration in the year buttons. It stays "" when no setting row
	 * exists, which the buttons treat like "0".
	 */
	private String ShowVibrate = "" ;
	
	private TextView YearData ;
	
	private TextView ItemShow ;
	
	private ListView DataList ;
	
	private SQLiteDatabase DataDB;
	/**
	 * One cursor field is reused for every query, and each query's cursor is closed before the
	 * field is reassigned.
	 */
	private Cursor cursor ;
	
	/**
	 * No menu is ever shown: pressing the menu key starts MyMoneyZeroActivity and finishes this
	 * screen.
	 */
	public boolean onCreateOptionsMenu(Menu menu) { 
    	Intent intent = new Intent();
		//设定要开启的是Activity类別
		intent.setClass(Report11DetailShow.this, MyMoneyZeroActivity.class);
		//開啟Activity
		startActivity(intent);     
		finish();		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Order matters here, because ShowData needs MountFormat, ItemNote, YearData and DataList, all
	 * of which are set before it is called last.
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report11detailshow);
        // Leaves AccountName unchanged; it stays empty unless the NOTEPAD_DATA lookup below finds
        // a row.
        AccountName = AccountName + "" ;
		try {
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// If the file cannot be opened, a toast is shown and the activity finishes before any
			// query runs.
			DataDB = SQLiteDatabase.openDatabase(sdcardPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);				
		}
	    catch (Exception e) {
	    	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	    	finish();
	    	return;
	    }			
        //宣告使用帳目資訊
        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'" ;
        cursor = DataDB.rawQuery(SQL,null);
        AccountId = 0 ;
        if (cursor.moveToNext()) {
         	AccountId = cursor.getDouble(0) ;			
        }
        cursor.close() ;
        SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + AccountId  ;
        cursor = DataDB.rawQuery(SQL,null);
        if (cursor.moveToNext()) {
         	AccountName = cursor.getString(0) ;			
        }
        cursor.close() ;
        //宣告帳本螢幕顯示資訊
	    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + AccountId + " AND DATA_NOTE = '強制直式顯示'" ;
	    cursor = DataDB.rawQuery(SQL,null);
	    if (cursor.moveToNext()) {
	    	// Only a value of exactly "1" after trimming locks portrait; any other value, or no
	    	// row, leaves orientation alone.
	    	if (cursor.getString(0).trim().equals("1")) {
	    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	}
	    }
 		cursor.close() ;  
        // With no account, only the dialog appears. The views, the row listener and GetYear are
        // never set up, so the list stays empty.
        if (AccountId == 0) {
        	DataDB.close() ;
        	ShowBox("訊息", "您尚未選擇欲作業的帳本") ;	        	
        }
        else {
        	//宣告按鈕振動資訊
			SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + AccountId + " AND DATA_NOTE = '按鈕振動提醒功能'" ;
		    cursor = DataDB.rawQuery(SQL,null);
		    if (cursor.moveToNext()) {
		    	if (cursor.getString(0).trim().equals("1")) {
		    		ShowVibrate = "1" ;
		    	}
		    	else {
		    		ShowVibrate = "0" ;
		    	}
		    }
		    cursor.close() ;
	        //宣告金額小數點		   
		    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + AccountId + " AND DATA_NOTE = '金額小數點'" ;
		    cursor = DataDB.rawQuery(SQL,null);
		    MountSub = 0 ;
		    if (cursor.moveToNext()) {
		    	// The cast truncates, so a stored 2.0 or 2.9 both give 2 decimal places.
		    	MountSub = (int)cursor.getDouble(0)  ;
		    }
		    cursor.close() ;
		    MountFormat = "" ;
		    if (MountSub > 0) {
		    	MountFormat = "." ;
		    	Loop_I = 1 ;
		    	while (Loop_I <= MountSub) {
		     		MountFormat = MountFormat + "0" ;
		     	    Loop_I += 1 ;	
		     	}	    		
		    }	
			// Closed here because ShowData opens its own handle each time it runs.
			DataDB.close() ;
		    DataList = (ListView)findViewById(R.id.DataList) ;
			YearData = (TextView)findViewById(R.id.YearData) ;
			ItemShow = (TextView)findViewById(R.id.ItemShow) ;
            // The caller must supply "ItemNote" and "YearData" extras, since both are read without
            // a null check.
            Bundle bundle = getIntent().getExtras();
        	ItemNote =  bundle.getString("ItemNote") ;         
            YearData.setText(bundle.getString("YearData"));
            // start year navigation from the shown year
            try {
            	GetYear = Integer.parseInt(YearData.getText().toString().trim()) ;
            }
            catch (NumberFormatException e) {
            }
            ItemShow.setText(ItemNote) ;
            setTitle(ItemNote.trim() + " 項目年度各月支出統計") ;
			DataList= (ListView)findViewById(R.id.DataList);			
			// Row position maps to month. For example, with year "2020", position 0 gives
			// "2020/01", 8 gives "2020/09" and 9 gives "2020/10". This holds because ShowData adds
			// one row per month in order.
			DataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {            
	        	@Override
	            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	        		String DataMonth ;
	        		if (position <= 8) {
	        			DataMonth = YearData.getText().toString() + "/0" + String.valueOf(position + 1) ;
	        		}
	        		else {
	        			DataMonth = YearData.getText().toString() + "/" + String.valueOf(position + 1) ;
	        		}
	        		Intent intent = new Intent();
		        	Bundle bundle = new Bundle();
		        	bundle.putString("DataMonth", DataMonth);
		        	bundle.putString("ItemNote", ItemShow.getText().toString().trim());
		            intent.putExtras(bundle);
		            // This screen is finished, so Back from the month detail does not return here.
		            intent.setClass(Report11DetailShow.this, Report11DataShow.class);
		            startActivity(intent);
		            finish();		            
	            }
		    }) ;
			ShowData() ;	        	
        }
    }		
	
    public void ShowData() {
    	String ShowMount ;
	 	// The pattern is rebuilt on every call from MountFormat; with MountSub 0 it is "#,##0" and
	 	// amounts round to whole numbers.
	 	DecimalFormat MountDf = new DecimalFormat("#,##0" + MountFormat) ;	 	
        try {
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(sdcardPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);				
		}
	    catch (Exception e) {
	    	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	    	return;
	    }	    
	    // Collects the item itself plus every item whose PARENT_NOTE names it. The note is bound
	    // as a parameter.
	    SQL = "SELECT ITEM_NOTE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND (ITEM_NOTE = ? OR PARENT_NOTE = ?)" ;
		cursor = DataDB.rawQuery(SQL,new String[] {ItemNote, ItemNote});
		// Starting with ITEM_NOTE = '' keeps the OR chain valid even when nothing matches. For
		// example, items Food and Snack give " AND (ITEM_NOTE = '' OR ITEM_NOTE = 'Food' OR
		// ITEM_NOTE = 'Snack')". Single quotes in a name are doubled to stay inside the literal.
		String FindData = " AND (ITEM_NOTE = '' " ;
		while (cursor.moveToNext()) {
			FindData += " OR ITEM_NOTE = '"+ String.valueOf(cursor.getString(0)).replace("'", "''") + "'" ;
		}
		FindData += ")" ;
		cursor.close() ;  
	    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();    	  
    	Loop_I = 1 ;
    	String DataMonth = "" ;
    	// Runs months 1 to 12, padding to two digits so the LIKE prefix matches "yyyy/MM" dates.
    	while (Loop_I <= 12) {	        			
    		DataMonth = String.valueOf(Loop_I) ; 
    		if (DataMonth.length() == 1) {
    		   	DataMonth = "0" + DataMonth ;
    		}
    		// Net spending is IN_MOUNT minus OUT_MOUNT over the two expense classes. The LIKE
    		// value such as "2020/03%" matches any DATA_DATE that starts with that year and month.
    		SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE (ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出') AND DATA_DATE LIKE ? AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND USER_ID = 'admin'" + FindData ;
    		cursor = DataDB.rawQuery(SQL,new String[] {YearData.getText().toString() + "/" + DataMonth + "%"});
    		// SUM without GROUP BY returns one row even when no records match, so each month adds
    		// a list entry.
    		if (cursor.moveToNext()) {
    			ShowMount = MountDf.format(cursor.getDouble(0)) ;	        			 			    					
    			HashMap<String, Object> map = new HashMap<String, Object>();
    			map.put("DataMonth",YearData.getText() + "/" + DataMonth + " 月");
    			map.put("Mount", "$"+ShowMount);
    			listItem.add(map);	  							    						    	    	        			    				
    		}
    		cursor.close() ;  
    		Loop_I += 1 ;
    	}
	 	DataDB.close() ;
        // Binds the "DataMonth" and "Mount" map keys to the matching TextViews in each row layout.
        SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
                R.layout.report11detaillistitem,
                new String[] {"DataMonth", "Mount"},
                new int[] { R.id.DataMonth,R.id.Mount}
        );        
        DataList.setAdapter(listItemAdapter);
    }
    
    /**
     * Builds an alert whose OK listener does nothing, so tapping OK only closes it.
     */
    public void ShowBox(String TitleString,String BodyString) {    	
    	String title ;
    	if (TitleString == "") {
    		title = "訊息" ;
    	}
    	else {
    		title = TitleString ;
    	}
    	AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(Report11DetailShow.this) ;
	  	MyAlertDialog.setTitle(title);	
	  	MyAlertDialog.setMessage(BodyString);
	  	DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
	   	 	public void onClick(DialogInterface dialog, int which) {
	   	    }
	   	}; 	  
	  	MyAlertDialog.setPositiveButton("確定", OkClick);
	  	MyAlertDialog.show(); 	  
    }
    
    /**
     * Steps back one year. Vibration errors are swallowed so they cannot block the year change.
     * The account check runs after vibrating.
     */
    public void PmClick(View CvClick) {
    	if (ShowVibrate.equals("1")) {
	   		try {	 		
	    		Vibrator MyVibrator02 = (Vibrator)getSystemService(VIBRATOR_SERVICE);
	    		MyVibrator02.vibrate(30);
	     	}
	    	catch (Exception e) {
	     	}
   		}     
    	if (AccountId == 0) {
    		ShowBox("訊息", "您尚未選擇欲作業的帳本") ;
    		return ;
    	}
    	GetYear -= 1 ;
    	YearData.setText(String.valueOf(GetYear)) ;   			
    	ShowData() ;
    }
    
	/**
	 * Steps forward one year, with the same vibration and account checks as PmClick before
	 * redrawing.
	 */
	public void DmClick(View CvClick) {
		if (ShowVibrate.equals("1")) {
    		try {	 		
    			Vibrator MyVibrator02 = (Vibrator)getSystemService(VIBRATOR_SERVICE);
    			MyVibrator02.vibrate(30);
     		}
    		catch (Exception e) {
     		}
	   	}
    	if (AccountId == 0) {
    		ShowBox("訊息", "您尚未選擇欲作業的帳本") ;
    		return ;
    	}
    	GetYear += 1 ;
    	YearData.setText(String.valueOf(GetYear)) ;
    	ShowData() ;
    }
    
    /**
     * HOME is consumed. BACK finishes the activity, then falls through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
        case KeyEvent.KEYCODE_HOME:
            
            return true;
        case KeyEvent.KEYCODE_BACK:       
            Report11DetailShow.this.finish() ;
       }

       return super.onKeyDown(keyCode, event);
    }		
}

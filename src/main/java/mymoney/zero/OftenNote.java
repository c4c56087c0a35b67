/*
 * Lets the user browse, add, edit and delete the frequently used notes (OFTEN_NOTE rows) for the
 * active ledger, filtered first by a fixed class list and then by an item drawn from ITEM_DATA.
 * onCreate reads the ledger id, its name, the orientation setting and the vibration setting from
 * the SQLite file on external storage, then fills the class spinner. ShowClassItem fills the item
 * spinner, and ShowClassItemNote fills the note list along with a parallel spinner of MAKE_NO
 * values. Choosing a list row copies that row's MAKE_NO into MakeNoRec, which CEditData and
 * CDeleteData read, with "0" meaning nothing is chosen. Each helper opens its own database handle
 * and closes it before returning, and the navigation handlers start another activity and finish
 * this one.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

public class OftenNote extends Activity {
	
	/**
	 * Reassigned by every method that opens the database, so it only refers to the handle of the
	 * call in progress.
	 */
	private SQLiteDatabase DataDB;
	/**
	 * MakeNoSpinner holds MAKE_NO strings at the same positions as the rows of NoteList, and
	 * selection is kept in step by position.
	 */
	private Spinner ClassList,ItemList,MakeNoSpinner;
	private ListView NoteList;
	/**
	 * Holds the chosen note's MAKE_NO as text; ShowClassItemNote resets it to "0", the value
	 * CEditData and CDeleteData treat as no selection.
	 */
	private TextView MakeNoRec;
	private String SQL,AccountName="";
	private String CLASS_NAME,ITEM_NOTE;
	/**
	 * "1" turns on a 30 ms vibration for button handlers; it stays empty if the setting row is
	 * missing, which also leaves vibration off.
	 */
	private String ShowVibrate="";
	/**
	 * Ledger id read from SYSTEM_DATA; 0 when no row is found, which the handlers check before
	 * acting.
	 */
	private double AccountId;
	/**
	 * Set by CDeleteData and read later by KillData from the confirm dialog, so the deleted row is
	 * the one the dialog was built for.
	 */
	private Double MAKE_NO;
	private String DATA_NOTE;
	private Cursor cursor,cursor2; 

	/**
	 * Item ids 0 (edit) and 1 (delete) are the ids onContextItemSelected switches on.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {

		menu.setHeaderTitle("功能");

		menu.add(0, 0, 0, "修改此筆常用摘要資料");
		menu.add(0, 1, 0, "刪除此筆常用摘要資料");

	}
	
    /**
     * Opening the options menu does not show a menu; it returns to MyMoneyZeroActivity and
     * finishes this activity.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	
	  	if (ShowVibrate.equals("1")) {
			try {
			    Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			    myVibrator.vibrate(30);}
			catch (Exception e) {}}
    	
    	Intent intent = new Intent();
    	intent.setClass(OftenNote.this, MyMoneyZeroActivity.class);
		startActivity(intent);
    	OftenNote.this.finish();
    	
        return super.onCreateOptionsMenu(menu);
    }
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oftennote);
		
		// If the file cannot be opened, the toast shows and finish() plus return skip every query
		// below.
		try {
			String TPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(TPATH + "/" + "MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);}
		catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return; }
		
//		找出正在使用中的帳簿資料
	   	SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE " +
	   	      "USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
	   		
	   	cursor = DataDB.rawQuery(SQL, null);

	   	// Stays 0 when no row matches, which sends the code down the no-ledger branch further on.
	   	AccountId = 0;
	   	
	   	if (cursor.moveToNext()) {
	   		  
	   		AccountId = cursor.getDouble(0); }
	   		
	   	cursor.close();

	   	SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE " +
		      "USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId);
	   		
	   	cursor = DataDB.rawQuery(SQL, null);

	   	// AccountName stays "" if the ledger has no NOTEPAD_DATA row, so the title then starts
	   	// with " - ".
	   	if (cursor.moveToNext()) {
	   		  
	   		AccountName = cursor.getString(0); }
	   		
	   	cursor.close();

		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE " +
		      "USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) +
		      " AND DATA_NOTE = '強制直式顯示'";
		
		cursor = DataDB.rawQuery(SQL, null);
			
		// Portrait is forced only when the stored value trims to exactly "1"; any other value
		// leaves orientation alone.
		if (cursor.moveToNext()) {
		  	   
			String TChange = cursor.getString(0).trim();
				
			if (TChange.equals("1")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); } }
		
		cursor.close();
	   	
	   	// With no ledger, no spinner or listener is set up, so the screen only shows the message.
	   	if (AccountId == 0) {
	   		ShowBox("訊息", "您尚未選擇欲作業的帳本");
	   		DataDB.close(); }
	   	else {

	   	  SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE " +
			        "USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) +
				    " AND DATA_NOTE = '按鈕振動提醒功能'";
	   		
		  cursor = DataDB.rawQuery(SQL, null);
	   		
		  if (cursor.moveToNext()) {
	    
			ShowVibrate = cursor.getString(0).trim();
			// Normalises any stored value other than "1" to "0".
			if (ShowVibrate.equals("1")) {
				ShowVibrate = "1"; }
			else {
				ShowVibrate = "0"; } }
		  
		  cursor.close();
		  
		  this.setTitle(AccountName + " - 常用摘要設定");
   	
		  //取得套表物件

		  Bundle bundle = this.getIntent().getExtras();

		  CLASS_NAME = "";
		  ITEM_NOTE = "";

		  // If the activity was started without extras, the swallowed exception keeps both fields
		  // at "".
		  try {CLASS_NAME = bundle.getString("CLASS_NAME");
    	
		         ITEM_NOTE = bundle.getString("ITEM_NOTE"); }
		  catch (Exception e) {}
   	
		  // Spinner Drop down elements
                  
		  ArrayList<String> ClassNames = new ArrayList<String>();
	      // The displayed text is put straight into the ITEM_CLASS filters of later queries, so it
	      // must match the values stored in ITEM_DATA and OFTEN_NOTE.
	      ClassNames.add("資產");
	      ClassNames.add("負債");
	      ClassNames.add("收入");
	      ClassNames.add("支出");
	      ClassNames.add("業外收入");
	      ClassNames.add("業外支出");
	      ClassNames.add("其它");

	      // Creating adapter for spinner
	      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	    		  android.R.layout.simple_spinner_item, ClassNames);
                 
	      // Drop down layout style - list view with radio button
	      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                 
	      // attaching data adapter to spinner
	      ClassList = (Spinner) findViewById(R.id.ClassList);
                 
	      ClassList.setAdapter(adapter);

	      ClassList.setSelection(0, true);
          
	      // Closed here because ShowClassItem opens its own handle.
	      DataDB.close();
	      
	      ShowClassItem();
	      // ShowClassItem calls finish() when the database cannot be opened, leaving ItemList
	      // unassigned, so the listeners below must not be attached.
	      if (isFinishing()) return;
	      
    	  // A class change rebuilds the item spinner first, so ShowClassItemNote then queries with
    	  // the new item selection.
    	  ClassList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

  			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
  					long arg3) {
 
  				ShowClassItem();
  				
  				ShowClassItemNote();
  			}

  			public void onNothingSelected(AdapterView<?> arg0) {
  			}

  		});

    	  ItemList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

    			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
    					long arg3) {

    				ShowClassItemNote();
    			}

    			public void onNothingSelected(AdapterView<?> arg0) {
    			}

    		});

    	  // Restores the class chosen before AddData/CEditData left this screen; ShowClassItem
    	  // re-applies ITEM_NOTE on every rebuild, so the item is restored too.
    	  if (CLASS_NAME.toString().trim() != "") {
    		  for (int i = 0; i < ClassList.getCount(); i++) {
    			   if (ClassList.getItemAtPosition(i).toString().trim().
    			   equals(CLASS_NAME.toString().trim())) {
    			       ClassList.setSelection(i);
    			   	   break;
    	       	   }
    	       	   
    			} 
    	  	  }

	      ListView listView = (ListView) findViewById(R.id.NoteList);

	      DisplayMetrics metrics = new DisplayMetrics();
	      getWindowManager().getDefaultDisplay().getMetrics(metrics);

	      // 設定清單版面參數
	      FrameLayout.LayoutParams listview_params = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

	      // 設定清單之長度
	      listview_params.height = metrics.heightPixels - dpToPx(220);

	      // 套用版面參數
	      listView.setLayoutParams(listview_params);
	      
	}}
	
	/**
	 * Rounds dp × density to the nearest pixel; e.g. 220 dp at density 2.75 gives 605 px.
	 */
	private int dpToPx(int dp) {
        
        Context context = getApplicationContext();        
        float density = context.getResources().getDisplayMetrics().density;
            
        // 將 dp 值轉換為實際的像素數量
        return Math.round(dp * density);}
	
    public boolean onContextItemSelected(MenuItem item) {
    	                                      
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
                              
        // Selecting the same position in MakeNoSpinner yields the MAKE_NO of the pressed row; this
        // relies on both adapters being filled from one cursor in the same order.
        MakeNoSpinner.setSelection(menuInfo.position);

        MakeNoRec.setText(MakeNoSpinner.getSelectedItem().toString().trim());
        
        if (item.getItemId() == 0) {
            CEditData(); }

        if (item.getItemId() == 1) {
            CDeleteData(); }
        
        return super.onContextItemSelected(item);}
 
	/**
	 * Vibrates if enabled, then returns to MyMoneyZeroActivity and finishes.
	 */
	public void CloseReturn(View CvClick){
		
		if (ShowVibrate.equals("1")) {
			try {
			    Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			    myVibrator.vibrate(30);
			}
		catch (Exception e) {}}
		
		Intent intent = new Intent();
		intent.setClass(OftenNote.this, MyMoneyZeroActivity.class);
		startActivity(intent);
		OftenNote.this.finish();
		}
	
	/**
	 * Builds the item spinner as each top-level item (ITEM_NOTE equal to PARENT_NOTE) followed by
	 * its children, each level ordered by MAKE_NO; e.g. parent A with children A1 and A2 plus
	 * parent B gives A, A1, A2, B.
	 */
	public void ShowClassItem() {
		
		try {
			String TPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(TPATH + "/" + "MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);}
		catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return; }
		
		  // Spinner Drop down elements
        
        ArrayList<String> ItemNotes = new ArrayList<String>();

        // Creating adapter for spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, ItemNotes);
                   
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        SQL = "SELECT ITEM_NOTE FROM ITEM_DATA WHERE " +
	          "USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) +
	          " AND ITEM_CLASS = '" + ClassList.getSelectedItem().toString() +
	          "' AND ITEM_NOTE = PARENT_NOTE ORDER BY MAKE_NO";
        
        cursor = DataDB.rawQuery(SQL, null); 
        
	    while(cursor.moveToNext()){
       
	          String DATA_NOTE = cursor.getString(0).trim();
	        
	          ItemNotes.add(DATA_NOTE);
	    
	          SQL = "SELECT ITEM_NOTE FROM ITEM_DATA WHERE " +
		            "USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) +
		            " AND ITEM_CLASS = '" + ClassList.getSelectedItem().toString() +
		            "' AND ITEM_NOTE <> PARENT_NOTE AND PARENT_NOTE = ? ORDER BY MAKE_NO";
        
	          // The parent name is bound as a parameter, while the class text is concatenated into
	          // the SQL.
	          cursor2 = DataDB.rawQuery(SQL, new String[] {DATA_NOTE});
	          
	          while(cursor2.moveToNext()){
	       
	            String DATA_NOTE2 = cursor2.getString(0).trim();
	        
	            ItemNotes.add(DATA_NOTE2); }
	          
	          cursor2.close(); }

	    cursor.close();
	    
        // attaching data adapter to spinner
        ItemList = (Spinner) findViewById(R.id.ItemList);
        // A fresh adapter replaces the old one on each call, so nothing from the previous class
        // remains.
        ItemList.setAdapter(adapter);
        
        DataDB.close();
  	  // Selects the first entry whose trimmed text equals ITEM_NOTE; if none matches, the spinner
  	  // keeps its default selection.
  	  if (ITEM_NOTE.toString().trim() != "") {
		  for (int i = 0; i < ItemList.getCount(); i++) {

			   String TNote = ItemList.getItemAtPosition(i).toString().trim();
			   if (TNote.equals(ITEM_NOTE.toString().trim())) {
				   ItemList.setSelection(i);
				   break; }}
	  }}

	/**
	 * Rebuilds the note list for the selected class and item. Unlike ShowClassItem, a failed open
	 * only shows a toast and does not finish the activity.
	 */
	public void ShowClassItemNote() {
		
		try {
			String TPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(TPATH + "/" + "MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);}
		catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			return; }
		
        NoteList = (ListView) findViewById(R.id.NoteList);
        MakeNoSpinner = (Spinner) findViewById(R.id.MakeNoList);
        MakeNoRec = (TextView) findViewById(R.id.MakeNoRec);
        // Reset so a MAKE_NO from the previous list cannot be edited or deleted by mistake.
        MakeNoRec.setText("0");
        
        ArrayList<String> NoteItems = new ArrayList<String>();
        
        ArrayList<String> MakeNoList = new ArrayList<String>();

        // Creating adapters for list and spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listitem, NoteItems); 
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, MakeNoList);
                   
        // Both adapters are attached while their lists are still empty; rows are added below and
        // notifyDataSetChanged refreshes the list.
        NoteList.setAdapter(adapter);
        MakeNoSpinner.setAdapter(adapter2);

        // With no items for this class, both lists stay empty.
        if (ItemList.getCount() != 0) {
        
        SQL = "SELECT MAKE_NO,DATA_NOTE FROM OFTEN_NOTE WHERE " +
	          "USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) +
	          " AND ITEM_CLASS = '" + ClassList.getSelectedItem().toString() +
	          "' AND ITEM_NOTE = ? ORDER BY MAKE_NO";
        
        cursor = DataDB.rawQuery(SQL, new String[] {ItemList.getSelectedItem().toString()}); 
        
	    while(cursor.moveToNext()){
       
	    	  MAKE_NO = cursor.getDouble(0);
	    	  DATA_NOTE = cursor.getString(1);
	        
	    	  // String.valueOf of a double gives e.g. "5.0" for MAKE_NO 5; CEditData parses this
	    	  // text back with Double.valueOf.
	    	  MakeNoList.add(String.valueOf(MAKE_NO)); 
	          NoteItems.add(DATA_NOTE.trim()); }

	    cursor.close();
	    
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    adapter.notifyDataSetChanged();

	    NoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> Parent, View v, int position, long rowID)
			{

				// Records the tapped row's MAKE_NO before opening the context menu, so edit and
				// delete act on that row.
				MakeNoSpinner.setSelection(position);
				MakeNoRec.setText(MakeNoSpinner.getSelectedItem().toString());
				
				v.showContextMenu();
				 
			}});
    
	    // Gives the list the same menu ids as the activity-level onCreateContextMenu, so
	    // onContextItemSelected handles both.
	    NoteList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {

				menu.setHeaderTitle("功能");

				menu.add(0, 0, 0, "修改此筆常用摘要資料");
				menu.add(0, 1, 0, "刪除此筆常用摘要資料");


			}
	    	
	    }); 
	    
	    DataDB.close();}
	}
	
    /**
     * Falls back to a default title when TitleString is empty; the OK button only dismisses the
     * dialog.
     */
    public void ShowBox(String TitleString,String BodyString) {
		
		String TEMPTitle;
		
		if (TitleString == "") {
			TEMPTitle = "訊息"; }
		else {
			TEMPTitle = TitleString; }
		
    	AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(TEMPTitle);
        MyAlertDialog.setMessage(BodyString);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) { 
            	
        	}};
        	
        MyAlertDialog.setPositiveButton("確定", OkClick); 
        MyAlertDialog.show();
	    }
	
	/**
	 * Needs a ledger and at least one item; passes the current class and item to OftenNoteAdd,
	 * which lets this screen restore them when it is started again.
	 */
	public void AddData(View CvClick){
		
		if (ShowVibrate.equals("1")) {
			try {
			    Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			    myVibrator.vibrate(30);
			}
		catch (Exception e) {}}

		if (AccountId == 0) {
			ShowBox("訊息", "您尚未選擇欲作業的帳本"); return; }
		if (ItemList.getCount() == 0) {
			ShowBox("錯誤", "您尚未選擇項目"); return; }

		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putString("CLASS_NAME", ClassList.getSelectedItem().toString());
		bundle.putString("ITEM_NOTE", ItemList.getSelectedItem().toString());
		
		intent.putExtras(bundle);
		
		intent.setClass(OftenNote.this, OftenNoteAdd.class);
		startActivity(intent);
		
		OftenNote.this.finish();
		}
	
	public void EditData(View CvClick){
		
		if (ShowVibrate.equals("1")) {
			try {
			    Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			    myVibrator.vibrate(30);
			}
		catch (Exception e) {}}

		if (AccountId == 0) {
			ShowBox("訊息", "您尚未選擇欲作業的帳本"); return; }

		CEditData();
	}
	
	/**
	 * Uses the MAKE_NO in MakeNoRec; "0" shows a prompt, while e.g. "5.0" passes MAKE_NO "5.0"
	 * plus class and item to OftenNoteEdit and finishes.
	 */
	public void CEditData() {

		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		
		MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
		
		if (MAKE_NO == 0){
	   		ShowBox("訊息提示", "您尚未選取常用摘要資料!"); }
		else {
			bundle.putString("MAKE_NO", String.valueOf(MAKE_NO));
			bundle.putString("CLASS_NAME", ClassList.getSelectedItem().toString());
			bundle.putString("ITEM_NOTE", ItemList.getSelectedItem().toString());
		
			intent.putExtras(bundle);
		
			intent.setClass(OftenNote.this, OftenNoteEdit.class);
			startActivity(intent);
		
			OftenNote.this.finish(); }
	}
	
	/**
	 * Vibrates if enabled, checks that a ledger is selected, then hands off to CDeleteData.
	 */
	public void DeleteData(View CvClick){
		
		if (ShowVibrate.equals("1")) {
			try {
			    Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			    myVibrator.vibrate(30);
			}
		catch (Exception e) {}}

		if (AccountId == 0) {
			ShowBox("訊息", "您尚未選擇欲作業的帳本"); return; }

		CDeleteData();
	}
	
	/**
	 * Looks up the note text to build the confirm dialog; if no row matches the class and MAKE_NO,
	 * no dialog appears.
	 */
	public void CDeleteData() {
		
		MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
		
		if (MAKE_NO == 0) {
	   		ShowBox("訊息提示", "您尚未選取常用摘要資料!"); }
		else {
		
		try {
			String TPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(TPATH + "/" + "MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);}
		catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			return; }
		
		
		SQL = "SELECT DATA_NOTE FROM OFTEN_NOTE WHERE " +
	          "USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) +
	          " AND ITEM_CLASS = '" + ClassList.getSelectedItem().toString() +
	          "' AND MAKE_NO = " + MAKE_NO;
        
        cursor = DataDB.rawQuery(SQL, null); 
        
	    if (cursor.moveToNext()){
       
	    	DATA_NOTE = cursor.getString(0);
	    
	    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    	alert.setTitle("常用摘要刪除");
	    	alert.setMessage("請問您是否要將 " + DATA_NOTE.trim() + " 此筆常用摘要資料刪除嗎?");
	    
	    	alert.setPositiveButton("確定刪除", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {

	    		// Runs after this method has already closed the database, which is why KillData
	    		// opens its own handle.
	    		KillData();
                    }});

	    	alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
	    	public void onClick(DialogInterface dialog, int whichButton) {
                 
                             }
	    			});
                 
	    	alert.show(); }
	    
	    cursor.close();
	    
	    // Runs right after show() without waiting for the dialog, because dialogs do not block.
	    DataDB.close(); }
	}
	
	/**
	 * Vibrates if enabled, opens SystemSet and finishes this activity.
	 */
	public void CloseExit(View CvClick){
		
		if (ShowVibrate.equals("1")) {
			try {
			    Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			    myVibrator.vibrate(30);
			}
		catch (Exception e) {}}

		Intent intent = new Intent();
		intent.setClass(OftenNote.this, SystemSet.class);
		startActivity(intent);
		OftenNote.this.finish();
		}
    
    public void KillData() {
		
		try {
			String TPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(TPATH + "/" + "MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);}
		catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			return; }
		
		// Deletes by ledger, class and MAKE_NO without filtering on item; a double such as 5.0
		// concatenates as "MAKE_NO = 5.0".
		SQL = "DELETE FROM OFTEN_NOTE WHERE " +
		      "USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) +
		      " AND ITEM_CLASS = '" + ClassList.getSelectedItem().toString() +
		      "' AND MAKE_NO = " + MAKE_NO;

		DataDB.execSQL(SQL);
		
        DataDB.close();

        // Reloads the list so the deleted row disappears and MakeNoRec returns to "0".
        ShowClassItemNote(); }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
   	switch(keyCode)
        {     
        // Returning true consumes the HOME key event here.
        case KeyEvent.KEYCODE_HOME:
        	return true;
  
        // BACK opens SystemSet and finishes; with no return in this case, control then falls
        // through to super.onKeyDown.
        case KeyEvent.KEYCODE_BACK:
        	
	     	Intent intent = new Intent();
	     	intent.setClass(OftenNote.this, SystemSet.class);
	     	startActivity(intent);
	     	OftenNote.this.finish();
   }return super.onKeyDown(keyCode, event);}
}

/*
 * Lists every ledger in NOTEPAD_DATA and lets the user switch the active ledger stored in
 * SYSTEM_DATA. ShowData fills two lists in the same order: display rows for the ListView and id
 * strings for a Spinner, so a row position is also a Spinner position. A tap or long press copies
 * the matching id into the MakeNoRec text view. OpenAccount reads the id back from there to
 * confirm the switch and write it. Confirming, CloseExit, Back and creating the options menu each
 * start MyMoneyZeroActivity and finish this screen.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountSelect extends Activity {
	private SQLiteDatabase DataDB;
	private Cursor cursor;
	private String SQL;
	private double AccountId=0;	
	private String ShowVibrate = "";
	private Spinner AccountIdSpinner;
	private TextView MakeNoRec;
	private Double ACCOUNT_ID;
	private String ACCOUNT_NOTE;
	private ListView NoteList;
	
	//建立主選單功能
	@Override
	public boolean onCreateOptionsMenu (Menu menu){
		if(ShowVibrate.equals("1"))		
    	    try{
    	    	Vibrator myVibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        		myVibrator.vibrate(30);
				}catch (Exception e){}	 
		Intent intent = new Intent();
		intent.setClass(this, MyMoneyZeroActivity.class);
		startActivity(intent);
		finish(); // 結束程式			
	    return super.onCreateOptionsMenu(menu);
	}		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	    
		setContentView(R.layout.accountselect);
		//資料顯示
		ShowData();
	    //判斷是否為專業版
	    CheckSerial Serial = new CheckSerial();  //取得序號物件
	     // The serial check result only chooses which of two window titles is shown.
	     boolean ChkBoolean=Serial.GetInputSerial();   //取得序號檢查結果   	
	    if(ChkBoolean==true){	  
			this.setTitle("帳務小管家ZERO(專業版) - 帳本資料選擇");	        
	    }  
	    else{
	    	this.setTitle("帳務小管家ZERO - 帳本資料選擇");	     
	    }
		//取得ListView物件		
		ListView listView = (ListView) findViewById(R.id.NoteList);
		// The list height is the screen height in pixels minus 200 dp in pixels; e.g. 1920 px at
		// density 2.0 gives 1920 − 400 = 1520 px.
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        FrameLayout.LayoutParams listview_params =
            new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            );
        
        listview_params.height = dm.heightPixels - dpToPx(200);
        listView.setLayoutParams(listview_params);
	}

    /**
     * Converts density-independent pixels to device pixels with rounding, e.g. 200 dp at density
     * 1.5 gives 300.
     */
    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }
	
	//資料顯示功能
	public void ShowData() {		 
		//讀取記帳頁面
	    //開啟資料庫
	    try {
	    	String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
	    }catch (Exception e){
	    	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	    	// The activity finishes and the method returns before any query runs on the null
	    	// handle; onCreate still goes on to set the title and list height.
	    	finish();
	    	return;
	    }  
	    //找出要新增資料之使用帳本
	    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
	    cursor = DataDB.rawQuery(SQL, null);
	    AccountId=0;
	    if (cursor.moveToNext()) 
	    	AccountId=cursor.getDouble(0);  //取得使用帳本     
	    cursor.close();
	    //找出振動設定值
	    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '按鈕振動提醒功能'";
	    cursor = DataDB.rawQuery(SQL, null);
	    if (cursor.moveToNext()) {
	    	if(cursor.getString(0).trim().equals("1"))
	    		ShowVibrate = "1";  //顯示振動提示
	        else
	        	ShowVibrate = "0";   //不顯示振動提示
	    }    
	    cursor.close();
	    //找出強制直式顯示
	    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '強制直式顯示'";
	    cursor = DataDB.rawQuery(SQL, null);
	    if (cursor.moveToNext()) {
	    	if(cursor.getString(0).trim().equals("1"))
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   //強制直式顯示    
	    }    
	    cursor.close();	    
	    //控制項目初始化
		NoteList = (ListView) findViewById(R.id.NoteList);	//帳本名稱
		AccountIdSpinner = (Spinner) findViewById(R.id.AccountIdSpinner);	//帳本代碼清單
		MakeNoRec = (TextView)findViewById(R.id.MakeNoRec);	//選取帳本代號	
		ArrayList<String> NoteItems = new ArrayList<String>();	//建立存放帳本名稱之ArrayList	
		ArrayList<String> MakeNoList = new ArrayList<String>();	//建立存放帳本代碼之ArrayList
		// Spinner adapter backed by MakeNoList; the Spinner serves as the position-to-id table for
		// the list rows.
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MakeNoList);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();	    
	    //選單以及選單表格配接器連結
		AccountIdSpinner.setAdapter(adapter2); 
	    //取得記帳主檔資料
		String SQL = "SELECT ACCOUNT_ID,ACCOUNT_NOTE,BOOKED FROM NOTEPAD_DATA WHERE USER_ID = 'admin' ORDER BY ACCOUNT_ID";
	    cursor = DataDB.rawQuery(SQL, null);  //叫出帳務		    
    	while (cursor.moveToNext()){ 
    		ACCOUNT_ID = cursor.getDouble(0);
    		ACCOUNT_NOTE = cursor.getString(1);
    		HashMap<String, Object> map = new HashMap<String, Object>();
    		map.put("ItemImage", R.drawable.book1);
    		map.put("AccountNote", ACCOUNT_NOTE);
    		listItem.add(map);
    		NoteItems.add(ACCOUNT_NOTE.trim());
    		// Ids are stored in Double string form, e.g. 4 becomes "4.0", which OpenAccount later
    		// parses back with Double.valueOf.
    		MakeNoList.add(String.valueOf(ACCOUNT_ID));	   		
    	}
	    cursor.close();  	
	    NoteList.setOnItemClickListener(new ListView.OnItemClickListener(){
	    	  public void onItemClick(AdapterView<?> parent, View view, int position, long id){
	    		  AccountIdSpinner.setSelection(position);
	    		  MakeNoRec.setText(AccountIdSpinner.getSelectedItem().toString().trim());	    		  
	    	  }}); 
	    // A long press selects the row the same way and opens the switch confirmation; returning
	    // true marks the event as consumed.
	    NoteList.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
	    	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	    		AccountIdSpinner.setSelection(arg2);
	  		  	MakeNoRec.setText(AccountIdSpinner.getSelectedItem().toString().trim());
	  		  	OpenAccount();	    		
				return true;
			}});
	    // A tap selects the same position in the Spinner, copies its id into MakeNoRec and asks
	    // for confirmation through OpenAccount.
	    NoteList.setOnItemClickListener(new ListView.OnItemClickListener(){
	    	  public void onItemClick(AdapterView<?> parent, View view, int position, long id){
	    		  AccountIdSpinner.setSelection(position);
	    		  MakeNoRec.setText(AccountIdSpinner.getSelectedItem().toString().trim());
	    		  //帳本切換確認提醒
	    		  OpenAccount();
	    	  }});
	    // The rows are already held in listItem, so the adapter set below needs no open
	    // connection.
	    DataDB.close();
	    // Each map's "AccountNote" and "ItemImage" values go to the views R.id.AccountNote and
	    // R.id.ItemImage of the accountlist2 row layout, matched by position in the two arrays.
	    SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,// 資料來源   
	            R.layout.accountlist2,//每一行的佈局 //動態數組與顯示佈局檔案的對應
	            new String[] {"AccountNote", "ItemImage"},            
	            //分別對應每一行佈局中的元件 ID  
	            new int[] {R.id.AccountNote,R.id.ItemImage}
	            );
	    //為ListView 物件 ListView設定配接器      
	    NoteList.setAdapter(listItemAdapter);    
	}  
	
	
	//自訂提示視窗
	public void ShowBox(String TitleString,String BodyString) {
		// One-button message dialog; the OK listener is empty, so pressing OK only dismisses it.
		if(TitleString=="") 
			TitleString="訊息";
		//自訂提醒視窗
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		//設定視窗標題內容
		MyAlertDialog.setTitle(TitleString);
		//設定提示視窗方塊內容文字
		MyAlertDialog.setMessage(BodyString);
		//設定提示視窗按鈕A內容
		DialogInterface.OnClickListener OkClick=new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}};	
					  //內容為確定按鈕 
		MyAlertDialog.setPositiveButton("確定",OkClick); 	
		//顯示交談視窗
		MyAlertDialog.show();	  	
		//顯示交談視窗結束
	}
		
	//開啟帳本
	public void OpenAccount() {
		// An id of 0 counts as nothing selected and shows a message; any other id opens a confirm
		// dialog, and only its OK button writes the id as the active ledger.
		Double MakeNo=Double.valueOf(MakeNoRec.getText().toString());    
		// Stays empty when no row matches the id, and the dialog text then names no ledger.
		String AccountName="";
		if(MakeNo==0)
			ShowBox("訊息提示","您尚未選取帳本資料!");
		else{		
		    //開啟資料庫
		    try {
		    	String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		    	DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		    }catch (Exception e){
		    	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
		    	return;
		    }  			
			SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "
					+ MakeNo;
			cursor = DataDB.rawQuery(SQL, null);
			if (cursor.moveToNext()) {
				AccountName=cursor.getString(0);
			}
			cursor.close(); 
			//記帳帳本切換確認
				//自訂確認視窗
				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
				//設定提示視窗標題
				MyAlertDialog.setTitle("帳本切換確認");
				//設定提示視窗訊息   	
				MyAlertDialog.setMessage("您是否確定將您作業帳本切換為 "+AccountName+" 帳本");			
				// The name has been read, so the connection closes before the dialog waits for the
				// user; the OK handler opens its own.
				DataDB.close();
				//設定提示視窗按鈕A內容		
				DialogInterface.OnClickListener OkClick=new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//確定按鈕事項
						Double MakeNo=Double.valueOf(MakeNoRec.getText().toString());
						//開啟資料庫
					    try {
					    	String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					    	DataDB = SQLiteDatabase.openDatabase(tSDCardPath+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
					    }catch (Exception e){
					    	Toast.makeText(AccountSelect.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
					    	return;
					    }  					
					    // Writes the id in Double form, e.g. "4.0" gives DATA_VALUE = 4.0, into
					    // the active-ledger row that ShowData and AccountDataEdit read first.
					    SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = "
					    		+ MakeNo+" WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
					    DataDB.execSQL(SQL);		    
					    DataDB.close();

						Intent intent = new Intent();
						intent.setClass(AccountSelect.this, MyMoneyZeroActivity.class);				
						startActivity(intent);
						finish(); // 結束程式						    	  	
						//確定按鈕事項結束
						}};	
				//內容為確定按鈕A內容		  
				DialogInterface.OnClickListener CanCelClick=new DialogInterface.OnClickListener() {
						// Cancel only closes the dialog; nothing is written.
						public void onClick(DialogInterface dialog, int which) {}};	
				//內容為取消按鈕B內容       
				MyAlertDialog.setPositiveButton("確定",OkClick);
		    	MyAlertDialog.setNegativeButton("取消",CanCelClick);
				//顯示交談視窗
		        MyAlertDialog.show();	  	      
		    	//顯示交談視窗結束			
			//記帳帳本切換確認結束
		}
	}
	
	//關閉離開按鈕程式
	public void CloseExit(View CvClick){	
		if(ShowVibrate.equals("1"))		
    	    try{
    	    	Vibrator myVibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        		myVibrator.vibrate(30);
				}catch (Exception e){}		
		Intent intent = new Intent();
		intent.setClass(AccountSelect.this, MyMoneyZeroActivity.class);
		startActivity(intent);
		finish(); // 結束程式		
	}
	
	//系統離開功能控制	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home returns true with no other action; Back starts the main screen and finishes this
		// one, then still passes the key to the default handler; other keys go straight to the
		// default handler.
		boolean MyReturn_Value=false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:	
			MyReturn_Value=true;
			break;
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			intent.setClass(AccountSelect.this, MyMoneyZeroActivity.class);
			startActivity(intent);
			finish(); // 結束程式			
			MyReturn_Value=super.onKeyDown(keyCode,event);
			break;	
		default:	
			//其它功能鍵不做處理
			MyReturn_Value=super.onKeyDown(keyCode,event);
		}
		return MyReturn_Value;	
	}		
}

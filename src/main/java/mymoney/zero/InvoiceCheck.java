/*
 * Lists the current ledger's records that carry a receipt number for a chosen year and two-month
 * period, and checks them against a typed winning number by counting matching trailing digits.
 * onCreate reads the ledger id, ledger name and display settings from a SQLite file on external
 * storage, closes it, then calls ShowData to fill the list. Spinner changes call ShowData again.
 * The button handler calls ShowData or ShowCheckData, and the number field gets its value from
 * Calc2 through onActivityResult. Each database method opens, queries and closes its own
 * connection, and they share the DataDB, cursor, SQL, AccountId and MountFormat fields.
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
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class InvoiceCheck extends Activity {
	
	/**
	 * The year spinner holds the previous and current year, and the month spinner holds the six
	 * two-month periods; ShowData and ShowCheckData both build their date filter from these two
	 * selections.
	 */
	private Spinner YearData,MonthData;
	
	/**
	 * Set to TYPE_NULL in onCreate, so its text comes from the Calc2 result rather than from
	 * typing.
	 */
	private EditText InputInvoice;
	
	private ListView DataList;
	
	/**
	 * One cursor shared by every query in this class; each query reassigns it and closes it before
	 * the next one.
	 */
	private Cursor cursor;

	/**
	 * Opened at the start of each database method and closed at its end, so no connection is held
	 * between calls.
	 */
	private SQLiteDatabase DataDB;
	
	/**
	 * Ledger id read as a double, so it goes into SQL as its double text, for example 3.0; it
	 * stays 0 when no ledger setting row exists.
	 */
	private double AccountId;
	
	/**
	 * ShowVibrate is "1" only when the vibration setting is on; MountFormat is the decimal suffix
	 * added to the "#,##0" amount pattern in the record detail dialog.
	 */
	private String SQL,AccountName="",ShowVibrate="",MountFormat="";
	
	/**
	 * MountSub is the number of decimal places read from settings; Loop_I is the counter used to
	 * build MountFormat from it.
	 */
	private int MountSub=0,Loop_I=0;
	
	private Button CheckInvoData;
	
	/**
	 * Decides whether a focus gain on the number field opens Calc2; the focus listener's other
	 * branch sets it to true.
	 */
	private Boolean StopStyle;

//===============================================================================================================
	// >> 覆蓋onCreateOptionsMenu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		
		// >> 是否振動通知
		if(ShowVibrate.equals("1")) {
			// A missing or failing vibrator is ignored, so the switch below always runs.
			try {
			 Vibrator myvibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE); 		        	 
			 myvibrator.vibrate(30); 
				} catch(Exception Err){     
			}
		};
		
		// >> 離開發票對獎程式 , 轉換至系統程式
		Intent intent = new Intent();
		// Opening the options menu leaves this screen: the main activity is started and this one
		// is finished.
		intent.setClass(InvoiceCheck.this, MyMoneyZeroActivity.class);  
		
		startActivity(intent);
		finish();		
		
		return super.onCreateOptionsMenu(menu);
	}
    
// ==============================================================================================
	// >> Activity 間傳遞資料	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Invoice keeps the field's number when the result has no data or no extras.
		String Invoice = InputInvoice.getText().toString();
		// Extras are read only when a result intent came back; requestCode and resultCode are not
		// checked.
		Bundle bunde = data == null ? null : data.getExtras();
		if (bunde != null) 
		{
			Invoice = bunde.getString("Mount");
		}
		
		InputInvoice.setText(Invoice);
		// Focus is moved back to the button, so the next touch on the number field is a new focus
		// gain that opens Calc2 again.
		CheckInvoData = (Button)findViewById(R.id.CheckInvoData);
		CheckInvoData.setFocusable(true);
		CheckInvoData.requestFocus();
		CheckInvoData.setFocusableInTouchMode(true);
	}
		
// ==============================================================================================
	@Override	
	public void onCreate(Bundle savedInstanceState) {		
		
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.invoicecheck);
	        
	        InputInvoice = (EditText)findViewById(R.id.INVOICE_NO);
	        
	        DataList = (ListView)findViewById(R.id.DataList);
	        
            // No soft keyboard text entry; the number is entered through the Calc2 activity
            // instead.
            InputInvoice.setInputType(InputType.TYPE_NULL); 
            
	        //============================================================
            
	        GetNowDate GetNow = new GetNowDate();
	        // The returned year is not used here; the lines below call GetDateYear again.
	        GetNow.GetDateYear();
	        
	        // >> 
	        ArrayList<String> Years = new ArrayList<String>();
	        // Index 0 is last year and index 1 is this year; index 1 is selected first and may be
	        // changed by the month checks below.
	        Years.add(String.valueOf(GetNow.GetDateYear()-1));
	        Years.add(String.valueOf(GetNow.GetDateYear()));
	        ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Years);
	        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        YearData = (Spinner)findViewById(R.id.YearData);
	        YearData.setAdapter(adapterYear);
	        YearData.setSelection(1, true);
        
	        ArrayList<String> Months = new ArrayList<String>();
	        Months.add("01-02月");
	        Months.add("03-04月");
	        Months.add("05-06月");
	        Months.add("07-08月");
	        Months.add("09-10月");
	        Months.add("11-12月");
	        ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Months);
	        adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        MonthData = (Spinner)findViewById(R.id.MonthData);
	        MonthData.setAdapter(adapterMonth);
	        
	        // GetDateMonth plus one is tested as a 1 to 12 month, and the period before the
	        // current one is selected. For example, in May or June the year stays at index 1 and
	        // the period becomes index 1, "03-04月"; in January or February the year moves to index
	        // 0 and the period to "11-12月".
	        if((GetNow.GetDateMonth()+1) == 1 ||  (GetNow.GetDateMonth()+1) == 2) 
	        {
	            YearData.setSelection(0, true);
	            MonthData.setSelection(5, true);
	        }
	        if((GetNow.GetDateMonth()+1) == 3 ||  (GetNow.GetDateMonth()+1) == 4) 
	        {
	            YearData.setSelection(1, true);
	            MonthData.setSelection(0, true);
	        }
	        if((GetNow.GetDateMonth()+1) == 5 ||  (GetNow.GetDateMonth()+1) == 6) 
	        {
	            YearData.setSelection(1, true);
	            MonthData.setSelection(1, true);
	        }
	        if((GetNow.GetDateMonth()+1) == 7 ||  (GetNow.GetDateMonth()+1) == 8) 
	        {
	            YearData.setSelection(1, true);
	            MonthData.setSelection(2, true);
	        }	
	        if((GetNow.GetDateMonth()+1) == 9 ||  (GetNow.GetDateMonth()+1) == 10) 
	        {
	            YearData.setSelection(1, true);
	            MonthData.setSelection(3, true);
	        }
	        if((GetNow.GetDateMonth()+1) == 11 ||  (GetNow.GetDateMonth()+1) == 12) 
	        {
	            YearData.setSelection(1, true);
	            MonthData.setSelection(4, true);
	        }	        
		
			// If the file cannot be opened, the screen shows a toast and finishes before any
			// setting is read or any listener is attached.
			try 
			{	
				// >> 判斷記憶卡存取是否正常
			String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			// >> 啟動SQL資料庫
			DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/"+ "mymoney.db", null,SQLiteDatabase.OPEN_READWRITE);
			
			} catch(Exception Err){     
				Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
	        // >> SQL資料庫指定
	        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
	        
	        // >> 指定Cursor與SQL資料庫連接
	        cursor = DataDB.rawQuery(SQL,null);
	        
	        // Reset to 0 so the queries below use ledger 0 when no ledger setting row is found.
	        AccountId=0;
		    // >> 移動指定資料筆的指標		    
	        if(cursor.moveToNext())
	        {	 
	        	// >> 取得使用帳本編號
	        	AccountId = cursor.getDouble(0);
	        }
	        cursor.close();

	        // >> SQL資料庫指定	        
	        SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId);
	        
	        // >> 指定Cursor與SQL資料庫連接
	        cursor = DataDB.rawQuery(SQL,null);
	        
	        // >> 移動指定資料筆的指標		    
		    if(cursor.moveToNext()) 
		    {
		        // Left as an empty string when no name row exists, so the title then starts with "
		        // - ".
		        AccountName = cursor.getString(0);		        
		    }   
		    cursor.close();		    
		    
	        // >> 直式顯示控制
	        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '強制直式顯示'";
	        cursor = DataDB.rawQuery(SQL,null);
		    if(cursor.moveToNext()) 
		    {		    
		    	// >> 開啟直式顯示
		        if(cursor.getString(0).trim().equals("1")) 
		        {	        	
		        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        }
		    }	    
		    cursor.close();
		    
		    // >> 按鈕振動提醒功能設定
	        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'";
	        cursor = DataDB.rawQuery(SQL,null);
		    if(cursor.moveToNext()) 
		    {		    
		    	// >> 開啟按鈕振動提醒功能
		        if(cursor.getString(0).trim().equals("1")) 
		        {	        
		        	ShowVibrate = "1";
		        } else {
		        	ShowVibrate = "0";
		        }
		    } 
	        cursor.close();	      
	        
	        // >> SQL資料庫指定
	        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '金額小數點'";	        
	        cursor = DataDB.rawQuery(SQL,null);	        
	        // Reset so a missing setting row means no decimal places.
	        MountSub=0;
		    if(cursor.moveToNext()) 
		    {
		    	// >> 儲存金額小數點位數格式化
		        MountSub = (int)cursor.getDouble(0);
		    }   
		    cursor.close();
		    
		    // Builds a dot followed by MountSub zeros, for example 2 gives ".00", so "#,##0.00"
		    // formats 1234.5 as "1,234.50"; zero or a negative value gives an empty suffix.
		    if(MountSub>0) 
		    {
		        MountFormat = ".";	        
		        for(Loop_I=1;Loop_I<=MountSub;Loop_I++) 
		        {
		            MountFormat +="0";
		        }
		        
		    } else {
		        MountFormat = "";        
		    };		

	        // Closed before ShowData, which opens its own connection.
	        DataDB.close();
	        
	        setTitle(AccountName + " - 發票對獎作業");	        
		    
	        // >> 顯示資料
	        ShowData(); 
	        
	        // >> 選取年度變更
	        YearData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
	            	// >> 顯示資料
	    	        ShowData();           
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	            }
	            
	        }); 
	        
	        // >> 選取月份變更
	        MonthData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
	            	// >> 顯示資料
	    	        ShowData();           
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	            }
	            
	        }); 
	        
		// >> 發票號碼觸碰執行小型計算機	        	
	        InputInvoice.setOnFocusChangeListener(InvoicefocusListener);
	        // Focus goes to the button so the number field does not start out focused.
	        CheckInvoData = (Button)findViewById(R.id.CheckInvoData);
	        CheckInvoData.setFocusable(true);
	        CheckInvoData.requestFocus();
	        CheckInvoData.setFocusableInTouchMode(true);
	        
	        // Reset after the focus request above; the listener's else branch sets it back to
	        // true.
	        StopStyle = false;
	        
  }

// ===============================================================================================================
	// >> 輸入發票號碼 Focus 設定	
	private View.OnFocusChangeListener InvoicefocusListener = new View.OnFocusChangeListener() {
		// Opens Calc2 only when the field gains focus while StopStyle is true, passing the current
		// text under "InMount" with request code 0; any other focus event sets StopStyle and moves
		// focus to the button.
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus && StopStyle) {	
				// >> 呼叫Calc2 Activity
				Intent intent = new Intent();
				intent.setClass(InvoiceCheck.this,Calc2.class);  
				
				// >> 設定資料準備傳遞Calc2 Activity
				Bundle bundle = new Bundle();			
				bundle.putString("InMount",InputInvoice.getText().toString());
				intent.putExtras(bundle);
				// >> 啟動Calc2 Activity並設定接收執行結果   
				InvoiceCheck.this.startActivityForResult(intent, 0);
			} else {
				StopStyle = true;
		        CheckInvoData.setFocusable(true);
		        CheckInvoData.requestFocus();
		        CheckInvoData.setFocusableInTouchMode(true);
		        
			}
		}	
	};



  // ===================================================================================================================  
  // >> 顯示資料
  public void ShowData() {
	  
		// Left empty when no period string matches, in which case the query below has no date
		// filter.
		String MonthFind="";	  
	  
		if(MonthData.getSelectedItem().toString().trim().equals("01-02月"))		    
		{
			// DATA_DATE is compared as text in "yyyy/MM/dd" form, and day 31 is used as the upper
			// bound for every month so any real date sorts below it; for example "2023/02/28" is
			// before "2023/02/31".
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/01/01' AND '"+YearData.getSelectedItem().toString()+"/02/31'";
		}	  
		
		if(MonthData.getSelectedItem().toString().trim().equals("03-04月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/03/01' AND '"+YearData.getSelectedItem().toString()+"/04/31'";
		}
		
		if(MonthData.getSelectedItem().toString().trim().equals("05-06月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/05/01' AND '"+YearData.getSelectedItem().toString()+"/06/31'";
		}	  
		
		if(MonthData.getSelectedItem().toString().trim().equals("07-08月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/07/01' AND '"+YearData.getSelectedItem().toString()+"/08/31'";
		}
		
		if(MonthData.getSelectedItem().toString().trim().equals("09-10月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/09/01' AND '"+YearData.getSelectedItem().toString()+"/10/31'";
		}
		
		if(MonthData.getSelectedItem().toString().trim().equals("11-12月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/11/01' AND '"+YearData.getSelectedItem().toString()+"/12/31'";
		}			

	  try 
	  {	
		  // >> 判斷記憶卡存取是否正常
		  String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		  // >> 啟動SQL資料庫 
		  DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/"+ "mymoney.db", null,SQLiteDatabase.OPEN_READWRITE);
	  }  catch(Exception Err) {     
		  Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
		  // On an open failure the list keeps whatever it showed before.
		  return;
	  }
	  
	  // Only rows whose DATA_NO is '1' are read, sorted by date then MAKE_NO.
	  DataList = (ListView)findViewById(R.id.DataList);

	  // >> 宣告 <陣列Array/串列List> 
	  ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();

	  // ============================================================================================
	  // >> HashMap<上層資料型別,本層資料型別>
	  HashMap<String, Object> map ;
	 
	  String INVOICE;
	  	  
	  // >> SQL資料庫指定
	  SQL = "SELECT DATA_DATE,INVOICE_NO,MAKE_NO FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId)+MonthFind+" AND DATA_NO = '1' ORDER BY DATA_DATE,MAKE_NO";
	  // >> 指定Cursor與SQL資料庫連接
	  cursor = DataDB.rawQuery(SQL,null);
	  // >> 移動指定資料筆的指標
	  while(cursor.moveToNext()) 
	  {
		  // >> 宣告 (上層資料型別)
		  map = new HashMap<String,Object>(); 
		  
		// >> 判斷是否有輸入發票號碼
		if(cursor.getString(1).trim().length()>0) 
		{			  
		    
		    INVOICE = cursor.getString(1).trim();

		    //===============================================
		    // >> 將選單內 Map 內的資料 用 Map.put 加入"鍵值"與"數值"
		    map.put("DataDate",cursor.getString(0).substring(5,10));
		    map.put("InvoiceNo",INVOICE);
		    map.put("MakeNo",cursor.getDouble(2));
		    // Placeholder match count and prize text, because this list has not been checked.
		    map.put("CheckLen","0");
		    map.put("Mount","$0 ");
		    //===============================================

		    // >> 將 map 中的資料加入 listItem
		    listItem.add(map); 
		}
	  }
      cursor.close();

	  DataDB.close();
	  
	  // >> 指定抓取資料與資料連接
	  SimpleAdapter listItemAdapter = new SimpleAdapter(this,	 // >> Activity
	                   listItem, // listItem  
	                   R.layout.invoicechecklistitem,	// >> 版面  
	                   new String[] {"DataDate","MakeNo","InvoiceNo","CheckLen","Mount"},  // >> 資料中的"鍵值"  
	                   new int[] {R.id.DataDate, R.id.MakeNo, R.id.InvoiceNo, R.id.CheckLen, R.id.Mount});  // >> 對應的ID
	  
	  // A tap reads the row's MakeNo text, which is the Double's text such as "12.0", and loads
	  // every row with that MAKE_NO for the detail dialog.
	  DataList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	  {  
		  @Override  
		  public void onItemClick(AdapterView<?> parent, View view,  
	                int position, long id) 
	      {
				String DataDate="",SourceItem="",ObjectItem="",DataClass="",ShowClass="",ShowMount="",InvoiceNo="",DataNote="";
				
				String Week = "";
				
				double InMount=0,OutMount=0,InOutMount=0;
				
				DecimalFormat MountDf;							
				
				// >> 取得於功能選單上寫入的註記編號
				TextView MakeNo = (TextView)view.findViewById(R.id.MakeNo);
				
				try 
				{	
					// >> 判斷記憶卡存取是否正常
					String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

					// >> 啟動SQL資料庫
					DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/"+ "mymoney.db", null,SQLiteDatabase.OPEN_READWRITE);
				}  catch(Exception Err) {     
					Toast.makeText(InvoiceCheck.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
					return;
				}			
				
		        // MAKE_NO is put into the SQL as the row's text; DESC applies only to MAKE_NO and
		        // then DATA_NO ascending orders the rows of one entry.
		        SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2 FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId)+" AND MAKE_NO = "+MakeNo.getText()+" ORDER BY DATA_DATE,MAKE_NO DESC,DATA_NO";
				cursor = DataDB.rawQuery(SQL,null);		    

				while(cursor.moveToNext()) {
				     
				    // The DATA_NO "1" row's ITEM_NOTE is the source item, and the DATA_NO "2"
				    // row's ITEM_NOTE is the target item.
				    if(cursor.getString(0).equals("1")) 
				    {
				    	SourceItem = cursor.getString(2).trim();
				    }
				    if(cursor.getString(0).equals("2")) 
				    {
				    	ObjectItem = cursor.getString(2).trim();
				    }
				    
				    // Date, number and note are overwritten on each row, so the dialog shows the
				    // values from the last row read.
				    DataDate = cursor.getString(6).trim();
				    InvoiceNo = cursor.getString(9).trim();
				    DataNote = cursor.getString(7).trim();
				    DataClass = DataClass + cursor.getString(3).trim();
				    
				    // >> 選取模式判斷
				    if(cursor.getString(3).trim().equals("收入") || cursor.getString(3).trim().equals("支出") || cursor.getString(3).trim().equals("業外收入") || cursor.getString(3).trim().equals("業外支出")) {
				    	ShowClass = cursor.getString(3) + "至";
				    }
				    if(DataClass.indexOf("其它") > 0 ) {
				    	ShowClass = "到帳目";
				    }
				    if(ShowClass.trim().equals("業外收入至")) {
				    	ShowClass = "收入至";
				    }
				    if(ShowClass.trim().equals("業外支出至")) {
				    	ShowClass = "支出至";
				    }				    
				    // A nonzero IN_MOUNT or OUT_MOUNT becomes the amount; once both have been seen
				    // the OUT amount is used. These totals are reset after each DATA_NO "2" row.
				    if(cursor.getDouble(4)!=0 ) {
				        InOutMount = cursor.getDouble(4);
				        InMount = cursor.getDouble(4);				        
				    }
				    if(cursor.getDouble(5)!=0 ) {
				        InOutMount = cursor.getDouble(5);
				        OutMount = cursor.getDouble(5);				        
				    }
				    if(InMount!=0 && OutMount!=0) {
				        InOutMount = OutMount;
				    }
				    
				    if(cursor.getString(0).equals("2")) 
				    {
					    if(DataClass.trim().equals("資產資產")) 
					    {
					    	ShowClass = "轉帳至";
					    }
					    if(DataClass.trim().equals("負債負債")) 
					    {
					    	ShowClass = "轉帳至";
					    }
					    if(DataClass.trim().equals("資產負債")) 
					    {
					    	ShowClass = "支付至";
					    }
					    if(DataClass.trim().equals("負債資產")) 
					    {
					    	ShowClass = "轉帳至";
					    }
					    if(DataClass.trim().equals("資產其它")) 
					    {
					    	ShowClass = "支出至";
					    }					    
					    if(DataClass.trim().equals("負債其它")) 
					    {
					    	ShowClass = "支出至";
					    }
					    if(DataClass.trim().equals("其它資產")) 
					    {
					    	ShowClass = "收入至";
					    }					    
					    if(DataClass.trim().equals("其它負債")) 
					    {
					    	ShowClass = "收入至";
					    }
					    
					    // >> 建立一個星期陣列
				        String[] WeekData = new String[] {"","日","一","二","三","四","五","六"};
				        
						// The month is reduced by one because Calendar months start at 0; for
						// example "2023/03/15" sets year 2023, month 2, day 15.
						double y,m,d;
						
						//取得年
						y =  Double.valueOf(cursor.getString(6).toString().substring(0,4));				
						//取得月
						m = Double.valueOf(cursor.getString(6).toString().substring(5,7)) - 1;
						//取得日
						d =  Double.valueOf(cursor.getString(6).toString().substring(8,10));					
						//建立日曆Calendar物件
						Calendar c = Calendar.getInstance();
						//強制設定要顯示的年度、月份、日期
						c.set((int)y,(int)m,(int)d);
						
						Week = WeekData[c.get(Calendar.DAY_OF_WEEK)];
					    
					    // Amounts use grouping plus the decimal places from settings, for example
					    // "1,234.50" when MountFormat is ".00".
					    MountDf = new DecimalFormat("#,##0"+MountFormat);
					    ShowMount = MountDf.format(InOutMount);
					    
					    ObjectItem = cursor.getString(2).trim();
					    
					    InOutMount = 0;
					    InMount = 0;
					    OutMount = 0;
					    DataClass = "";
				    }  
				}
				
				// >> 釋放記憶體
				cursor.close();
				
				// >> 顯示登記發票明細
				ShowBox("發票記錄明細","記錄日期："+DataDate+"(星期"+Week+")"+"\n"+"發票號碼："+InvoiceNo+"\n"+"來源項目："+SourceItem+"\n"+"目的項目："+ObjectItem+"\n"+"支出金額："+ShowMount+"\n"+"摘票說明："+DataNote);				
	      }  
	  });	  
	  
	  // >> 新增資料
	  DataList.setAdapter(listItemAdapter);

  }
 
  // ==============================================================================
  // >> 發票對獎按鈕動作
  public void CheckInvoData(View CvClick) {
	  
		// >> 是否振動通知
		if(ShowVibrate.equals("1")) {
			// Same optional 30 ms vibration as the menu handler, with failures ignored.
			try {
			 Vibrator myvibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE); 		        	 
			 myvibrator.vibrate(30); 
				} catch(Exception Err){     
			}
		};	   
  
	  // A blank field reloads the plain list, and any other value runs the prize check; this keeps
	  // ShowCheckData from being reached with empty input.
	  if(InputInvoice.getText().toString().trim().equals("")) {
		  
		  // >> 顯示資料
	      ShowData();
		  
	  } else {
	  
		  // >> 開始進行驗證
		  ShowCheckData();
	  }
  }
  
  // ===============================================================================
  // >> 顯示中獎資料
  public void ShowCheckData() {
	  
	  // IN_INVOICE is padded or cut to 8 characters below, while IN_INVOICE_REC keeps the typed
	  // text.
	  String IN_INVOICE = InputInvoice.getText().toString().trim();
	  String IN_INVOICE_REC = InputInvoice.getText().toString().trim();

		String MonthFind="";	  
	  
		if(MonthData.getSelectedItem().toString().trim().equals("01-02月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/01/01' AND '"+YearData.getSelectedItem().toString()+"/02/31'";
		}	  
		
		if(MonthData.getSelectedItem().toString().trim().equals("03-04月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/03/01' AND '"+YearData.getSelectedItem().toString()+"/04/31'";
		}
		
		if(MonthData.getSelectedItem().toString().trim().equals("05-06月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/05/01' AND '"+YearData.getSelectedItem().toString()+"/06/31'";
		}	  
		
		if(MonthData.getSelectedItem().toString().trim().equals("07-08月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/07/01' AND '"+YearData.getSelectedItem().toString()+"/08/31'";
		}
		
		if(MonthData.getSelectedItem().toString().trim().equals("09-10月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/09/01' AND '"+YearData.getSelectedItem().toString()+"/10/31'";
		}
		
		if(MonthData.getSelectedItem().toString().trim().equals("11-12月"))		    
		{
			MonthFind=" AND DATA_DATE BETWEEN '"+YearData.getSelectedItem().toString()+"/11/01' AND '"+YearData.getSelectedItem().toString()+"/12/31'";
		}		    	  
 	  
	  // A typed number shorter than 8 characters is left-padded with "!" to exactly 8, so the
	  // suffix comparison below can index positions 0 to 7. Example: "123" becomes "!!!!!123".
	  // Input longer than 8 is cut to its last 8 characters, the digits the prizes compare.
	  if(IN_INVOICE_REC.length()>0 && IN_INVOICE_REC.length()<8) {
		  for(int Loopi=1;Loopi<=(8-IN_INVOICE_REC.length());Loopi++) {  
			  IN_INVOICE = "!"+IN_INVOICE;
		  }
	  }
	  if(IN_INVOICE_REC.length()>8) {
		  IN_INVOICE = IN_INVOICE_REC.substring(IN_INVOICE_REC.length()-8);
	  }
	  
	  try 
	  {	
		  // >> 判斷記憶卡存取是否正常
		  String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		  // >> 啟動SQL資料庫 
		  DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/"+ "mymoney.db", null,SQLiteDatabase.OPEN_READWRITE);
	  }  catch(Exception Err) {     
		  Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
		  return;
	  }
	  
	  DataList = (ListView)findViewById(R.id.DataList);

	  // >> 宣告 <陣列Array/串列List> 
	  ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
	  
	  // Checklen counts the winning records and CheckSumMount adds up their prize amounts for the
	  // summary dialog.
	  int Checklen = 0;
      long CheckMount = 0;
      long CheckSumMount = 0;
      
      String INVOICE;

	  // ============================================================================================
	  // >> HashMap<上層資料型別,本層資料型別>
	  HashMap<String, Object> map ;
	  
	  // >> SQL資料庫指定
	  SQL = "SELECT DATA_DATE,INVOICE_NO,MAKE_NO FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId)+MonthFind+" AND DATA_NO = '1' ORDER BY DATA_DATE,MAKE_NO";
	  // >> 指定Cursor與SQL資料庫連接
	  cursor = DataDB.rawQuery(SQL,null);
	  // >> 移動指定資料筆的指標
	  while(cursor.moveToNext()) 
	  {
		  // >> 宣告 (上層資料型別)
		  map = new HashMap<String,Object>(); 
		  
          int CheckNumber = 0;
          
          INVOICE = cursor.getString(1).trim();
          
          // Stored numbers are padded with "~" while the typed number uses "!", so padding never
          // matches padding. For example "!!!!!123" against "~~~~~123" matches 3 characters and
          // stops at position 4.
          String INVOICE_REC = cursor.getString(1).trim();
          
          if(INVOICE_REC.length()>0) {  
        	  if(INVOICE_REC.length()<8) 
        	  {		  	
        		  for(int Loopi=1;Loopi<=(8-INVOICE_REC.length());Loopi++) 
        		  {  
        		    INVOICE = "~"+INVOICE;
        		  }
        	  }
        	  // A longer stored number, such as one with its letter prefix, keeps its last 8 characters.
        	  if(INVOICE_REC.length()>8) 
        	  {
        		  INVOICE = INVOICE_REC.substring(INVOICE_REC.length()-8);
        	  }

        	  // >> 由末碼往前比對相同位數
        	  for(int Loopj=7;Loopj>=0;Loopj--) 
        	  {
        		String c1 = IN_INVOICE.substring(Loopj,(Loopj+1)).toString();
        		String c2 = INVOICE.substring(Loopj,(Loopj+1)).toString();
        		if((c1.equals(c2))) 
        		{
        			CheckNumber = CheckNumber + 1;
              	  } else {
              		Loopj = -1;
              	  }
        	  }
        	  // Fewer than 3 trailing matches is not a win; 3 to 8 matches map to 200, 1000, 4000,
        	  // 10000, 40000 and 200000, so the 5 matches above give 4000.
        	  if(CheckNumber>=3) 
        	  {
        		  if(CheckNumber==3) {
        			  CheckMount = 200;  
        		  }
        		  if(CheckNumber==4) {
        			  CheckMount = 1000;  
        		  }
        		  if(CheckNumber==5) {
        			  CheckMount = 4000;  
        		  }        		  
        		  if(CheckNumber==6) {
        			  CheckMount = 10000;  
        		  }
        		  if(CheckNumber==7) {
        			  CheckMount = 40000;  
        		  }
        		  if(CheckNumber==8) {
        			  CheckMount = 200000;  
        		  }        		  
        		  
        		  // Prize amounts are whole numbers, so no decimal suffix is used here.
        		  DecimalFormat MountDf = new DecimalFormat("#,##0");
        		  String ShowMount = MountDf.format(CheckMount);
	
        		  //===============================================
        		  // >> 將選單內 Map 內的資料 用 Map.put 加入"鍵值"與"數值"
        		  map.put("DataDate",cursor.getString(0).substring(5,10));
        		  map.put("MakeNo",cursor.getDouble(2));
        		  // The list shows the stored number as entered, not its padded or cut form.
        		  map.put("InvoiceNo",INVOICE_REC);
        		  map.put("CheckLen",String.valueOf(CheckNumber));
        		  map.put("Mount","$"+ShowMount);
        		  //===============================================

        		  CheckSumMount = CheckSumMount + CheckMount;
        		  
        		  // >> 將 map 中的資料加入 listItem
        		  listItem.add(map); 
        		  Checklen = Checklen + 1;
	  
        	  }    
          } 
	  }     
      cursor.close();

	  DataDB.close();
	  
	  // >> 指定抓取資料與資料連接
	  SimpleAdapter listItemAdapter = new SimpleAdapter(this,	 // >> Activity
	                   listItem, // listItem  
	                   R.layout.invoicechecklistitem,	// >> 版面  
	                   new String[] {"DataDate","MakeNo","InvoiceNo","CheckLen","Mount"},  // >> 資料中的"鍵值"  
	                   new int[] {R.id.DataDate, R.id.MakeNo, R.id.InvoiceNo, R.id.CheckLen, R.id.Mount});  // >> 對應的ID
	  
	  // >> 新增資料
	  DataList.setAdapter(listItemAdapter);
	  
	  // Either a total with the count and sum or a try-again message is shown, according to
	  // whether any record won.
	  if(Checklen>0) 
	  {
		  // >> 顯示留言提示
		  ShowBox("發票中獎通知","恭喜您 ! 您對中了 "+String.valueOf(Checklen) + " 張發票共計金額為 "+String.valueOf(CheckSumMount)+" 元");	  
	  }
	  if(Checklen==0) {
		  // >> 顯示留言提示
		  ShowBox("再接再勵","很抱歉 , 您這次沒有對中發票 , 下次請繼續加油喔!");	  		  
	  }
  }
  
  // =================================================================================
  // >> 顯示方塊
  public void ShowBox(String TitleString,String BodyString) {
	  
	  // Falls back to the title "訊息" when the caller passes the empty literal.
	  String ITitleString; 
	  
	  if(TitleString =="") 
	  {
		  ITitleString ="訊息" ;
	  } else
	  {
		  ITitleString = TitleString; 	  
	  }
	  
	    // 建立AlertDialog   
	    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(InvoiceCheck.this);  
	    
	    MyAlertDialog.setTitle(ITitleString);  
	    
	    MyAlertDialog.setMessage(BodyString);   
	    
	    // The OK button does nothing beyond closing the dialog.
	    DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {  
	        @Override
	        public void onClick(DialogInterface dialog, int which) {   
	      
	        }
	    }; 	    
	    
	    MyAlertDialog.setPositiveButton("確定", OkClick);  
	    
	    MyAlertDialog.show();   	  
  }

//===============================================================================

	// 覆蓋 Android系統功能按鈕
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
           // HOME is consumed here; BACK opens the settings screen, and every other key goes
           // straight to the default handling.
           switch (keyCode) {  
  
// *********************
//  Home 鍵所對應的 Code (KEYCODE_HOME=3) , 之所以會顯示 KeyCode=3 是因為已經被系統接手 , 並被標記為 KEYCODE_HOME
//  所以強制回傳 true , 阻止系統被回應
//	
           case KeyEvent.KEYCODE_HOME:  

               return true;    // 中斷繼續傳遞    
               
// **********************
// Back 鍵所對應的 Code (KEYCODE_BACK=4)
//

           case KeyEvent.KEYCODE_BACK: 

        	// >> 離開發票對獎程式 , 轉換至 SystemSet (設定選單程式)
        	Intent intent = new Intent();
    		// The BACK case has no return, so after SystemSet is started and this activity
    		// finished, the key still reaches super.onKeyDown.
    		intent.setClass(InvoiceCheck.this,SystemSet.class);  
    		
    		startActivity(intent);
    		finish();                

           } 
        
    // 這裡回到正常程序步驟 , 呼叫系統處理其它程序步驟
      return super.onKeyDown(keyCode, event);  
     }    
    
}

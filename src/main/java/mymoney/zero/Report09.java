/*
 * Shows a per-project income and expense summary for one month of the selected ledger, read from a
 * SQLite file under external storage. onCreate loads the ledger settings (ledger id, decimal
 * places, vibration, portrait lock), sets the starting month from GetYear/GetMonth, and calls
 * ShowData. ShowData reopens the database, sums each project's income and expense for the
 * "yyyy/MM" prefix shown in YearData, and fills the list, a hidden-order project-id spinner and
 * the two totals. PmClick and DmClick shift the shared GetYear/GetMonth month cursor, rewrite
 * YearData and call ShowData again. Tapping a row opens Report09InOutShow for that month and
 * project.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Report09 extends Activity{

	/**
	 * Opened and closed separately in onCreate and in every ShowData call, so no connection is
	 * held between calls.
	 */
	private SQLiteDatabase DataDB=null;
	private Cursor cursor=null;
	/**
	 * Walks the project list in ShowData while cursor is reused for the two sum queries, so both
	 * are open at the same time inside the loop.
	 */
	private Cursor cursor2=null;
	private ListView DataList;
	private TextView YearData;
	private TextView InSumMount;
	private TextView OutSumMount;
	/**
	 * Holds project IDs in the same order as the list rows, so a row's position doubles as the
	 * index of its project ID.
	 */
	private Spinner ProjectIDRec;
	private String DATA_MONTH;
	private String SQL;
	private String AccountName = "";
	/**
	 * Stays 0 when no ledger setting row exists, and 0 makes onCreate, PmClick and DmClick stop
	 * with a message instead of loading data.
	 */
	private double AccountId;
	private String MountFormat = "";
	/**
	 * Number of decimal places for amounts; MountFormat is built from it.
	 */
	private int MountSub = 0;
	private int Loop_I = 0;
	/**
	 * GetYear and GetMonth form the month cursor shared by onCreate, PmClick and DmClick; the
	 * wraparound steps keep GetMonth within 1 to 12.
	 */
	private int GetYear=0;
	private double GetMonth=0;
	/**
	 * Set to "1" or "0" from the settings table; stays empty when that row is missing, which
	 * disables vibration.
	 */
	private String ShowVibrate="";//按鈕振動提醒功能

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Opening the options menu vibrates for 30 ms when enabled, then starts
		// MyMoneyZeroActivity and finishes this screen; a vibrator failure is swallowed.
		if (ShowVibrate.equals("1"))
		  {
		     try
		     { 
	    	     Vibrator myVibrator;
	             myVibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	             myVibrator.vibrate(30);
		     }
		     catch(Exception e)
		     {}
		  }
			
		  Intent intent = new Intent();
		  intent.setClass(Report09.this, MyMoneyZeroActivity.class);
		  startActivity(intent);
		  finish();
		  
		  
		  return super.onCreateOptionsMenu(menu);
	} 
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.report09);
	      
	  	  AccountName = "";
	  	  //開啟資料庫檔案
	      try
	      {
	    	  String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	  
	  	      // If opening fails, the toast is shown and the activity finishes before any query
	  	      // runs.
	  	      DataDB = SQLiteDatabase.openDatabase(tSDCardPath+'/'+"MyMoneyZero"+'/'+"mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
	      }
	      catch(Exception e)
	      {
	      	  Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	      	  finish();
	      	  return;
	      }  
	  	 
	  	  // The ledger id is read first because every later settings query filters on ACCOUNT_ID.
	  	  SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
          
	  	  cursor = DataDB.rawQuery(SQL,null);
	  	  AccountId = 0;
	      if (cursor.moveToNext())  {
      	     AccountId = cursor.getDouble(0);
	      }
	      cursor.close();
            
	      // The id is a double, so String.valueOf turns an id of 3 into "3.0" in the SQL text.
	      SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) ;
          
	  	  cursor = DataDB.rawQuery(SQL,null);
	      if (cursor.moveToNext())  {
          	 AccountName = cursor.getString(0);
	      }
	      cursor.close();
	      
	      //讀取強制直式顯示設定值
          SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '強制直式顯示'";
          
	      cursor = DataDB.rawQuery(SQL,null);
	      if (cursor.moveToNext())  {
	     	  if (cursor.getString(0).trim().equals("1"))
	     	  {
	     	     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	     	  }
	      }
	      cursor.close();

	  	  // With no ledger, the database is closed and a dialog shown; views are never looked up
	  	  // and no listener is set.
	  	  if (AccountId == 0) {
	  		DataDB.close();
	  		ShowBox("訊息","您尚未選擇欲作業的帳本");
		  }
		  else {
		      setTitle(AccountName + " - 專案收支統計表");

	    	  SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '金額小數點'";

		      cursor = DataDB.rawQuery(SQL,null);
		      MountSub = 0;
		      if (cursor.moveToNext())  {
		    	 // Stored as a number and truncated to int, so 2.0 gives 2 decimal places.
		    	 MountSub = (int)cursor.getDouble(0);
		      }
		      cursor.close();
        
		      //讀取操作按鈕振動提醒設定值
	          SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'";
	          
		      cursor = DataDB.rawQuery(SQL,null);
		      if (cursor.moveToNext())  {
		     	  if (cursor.getString(0).trim().equals("1"))
		     	  {
		     	     ShowVibrate = "1";
		     	  }
		     	  else
		     	  {
		     		 ShowVibrate = "0";
		     	  }
		      }
		      cursor.close();

		      // Example: MountSub 2 builds ".00", so ShowData uses "#,##0.00" and 1234.56 prints
		      // as "1,234.56"; MountSub 0 gives "#,##0" and prints "1,235".
		      if (MountSub>0) {
		    	 MountFormat = ".";
		         Loop_I = 1;
			     while (Loop_I <= MountSub) {
			    	    MountFormat = MountFormat + "0";
			    	    Loop_I ++;
			     }
		      }
		      else {
		    	 MountFormat = "";
		      }

		      // Closed here because ShowData opens its own connection.
		      DataDB.close();
        
		      DataList = (ListView)findViewById(R.id.DataList);
		      YearData = (TextView)findViewById(R.id.YearData);
		      ProjectIDRec = (Spinner)findViewById(R.id.ItemNoteRec);
		      InSumMount = (TextView)findViewById(R.id.InSumMount);  
		      OutSumMount = (TextView)findViewById(R.id.OutSumMount);  

		      // Works because ShowData appends to the list rows and the spinner items together, so
		      // selecting the clicked position in the spinner yields that row's project ID.
		      DataList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position ,long id){
                	  // 使用setSelection将选择项设定为点选项
                	  ProjectIDRec.setSelection(position);
                	  
		              Intent intent = new Intent();
		              
		              Bundle bundle = new Bundle();
		        	  // DataMonth is the "yyyy/MM" text currently shown, which is the month the
		        	  // row's sums came from.
		        	  bundle.putString("DataMonth", YearData.getText().toString());
		        	  bundle.putString("ProjectID", ProjectIDRec.getSelectedItem().toString());

		        	  intent.putExtras(bundle);
		        	  
		              intent.setClass(Report09.this, Report09InOutShow.class);
		              startActivity(intent);
                  }
		      });

		      
		      GetNowDate GetNow=new GetNowDate();

              // The first seven characters of GetDate; this text is replaced below.
              DATA_MONTH = GetNow.GetDate().substring(0, 7);
	          YearData.setText(DATA_MONTH);

	          GetYear = GetNow.GetDateYear( );
	          GetMonth = GetNow.GetDateMonth( );
	          
	  		  //增加年月份(在做查詢前一個月起始日期)
	  		  GetMonth = GetMonth + 1;
	  		  //去掉超過今年月份數的部份
	  		  if (GetMonth>12)
	  		  {
	  			GetMonth = 1; 
	  			GetYear = GetYear + 1;
	  		  }
	  		  
	  		  Calendar cal2= Calendar.getInstance();
	  			  
	  		  cal2.set(GetYear,(int)GetMonth,1);
	  			  
	  		  SimpleDateFormat theDate2 = new SimpleDateFormat("yyyy/MM/dd ");
  		      // "yyyy/MM/dd " cut to seven characters leaves "yyyy/MM", the prefix ShowData
  		      // matches DATA_DATE against; this value is overwritten below.
  		      DATA_MONTH = theDate2.format(cal2.getTime()).substring(0, 7);  
  		      YearData.setText(DATA_MONTH);

	          //減少年月份(在做查詢前一個月起始日期)
	  		  GetMonth = GetMonth - 1;
	  		  //去掉低於十二月份數的部份
	  		  if (GetMonth<1)
	  		  {
	  			GetMonth = 12;
	  			GetYear = GetYear - 1;
	  		  }
	  		  
	  		  // Stepping forward and then back returns GetYear/GetMonth to the values read from
	  		  // GetNowDate; for example month 12 goes to 1 of the next year and back to 12 of the
	  		  // original year.
	  		  Calendar cal= Calendar.getInstance();
	  			  
	  		  cal.set(GetYear,(int)GetMonth,1);
	  			  
	  		  SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd ");
  		      DATA_MONTH = theDate.format(cal.getTime()).substring(0, 7);  
  		      YearData.setText(DATA_MONTH);
  		      
  		  	  ListView listView = (ListView) findViewById(R.id.DataList);
  	          DisplayMetrics metrics = new DisplayMetrics();
  	          getWindowManager().getDefaultDisplay().getMetrics(metrics);
  	  	      FrameLayout.LayoutParams listview_params =  new FrameLayout.LayoutParams(
  	  	    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  	

  	  	      // Example: 180 dp at density 2.0 is 360 px, so on a 1920 px tall screen the list
  	  	      // gets 1560 px.
  	  	      listview_params.height = metrics.heightPixels - dpToPx(180);  		  
  	  	      listView.setLayoutParams(listview_params);
  	  	      
          	  // Must follow the setText above, because ShowData reads its month from YearData.
          	  ShowData( );
		  }
	   } 
	
	  /**
	   * Rounds to the nearest pixel; 180 dp at density 1.5 gives 270 px.
	   */
	  private int dpToPx(int dp) {

         // 取得螢幕解析比例 
         float density = getApplicationContext().getResources().getDisplayMetrics().density;

         // 回傳dp * 解析比例 轉為px
         return Math.round(dp * density);
      }   
	
	  /**
	   * Adding 0.5 before the int cast rounds to nearest for positive values: 301 px at density
	   * 1.5 is 200.67, plus 0.5 is 201.17, giving 201.
	   */
	  public int pxTodp(int pxValue) {
          float density = getApplicationContext().getResources().getDisplayMetrics().density;
	
          // 用px單位的數值 / 解析比例，轉換為dp單位的數值
          return (int)((pxValue / density) + 0.5f);
   }	
	 
	  /**
	   * Rebuilds the whole report for the month in YearData; on an open failure it returns after
	   * the toast and leaves the previous list and totals in place.
	   */
	  public void ShowData() {
      	  try
          {
        	  String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        	  
      	      DataDB = SQLiteDatabase.openDatabase(tSDCardPath+'/'+"MyMoneyZero"+'/'+"mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
          }
          catch(Exception e)
          {
          	  Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
          	  return;
          }        	

      	  // Declared outside the loop, but each SUM query without GROUP BY returns exactly one
      	  // row, so both values are overwritten for every project.
      	  double InMount = 0;
      	  double OutMount = 0;
      	  double InSum = 0;
      	  double OutSum = 0;
      	  
		  ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		  
		  ArrayList<String> ItemListData = new ArrayList<String>();
		  ArrayAdapter<String> adapter2=  
				  new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ItemListData);
		  
		  SQL = "SELECT PROJECT_ID,PROJECT_NOTE FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " ORDER BY PROJECT_ID";

		  cursor2 = DataDB.rawQuery(SQL,null);
		  
		  // Used with a trailing % in LIKE, so only rows whose DATA_DATE starts with the shown
		  // "yyyy/MM" are summed.
		  String ReadDate = YearData.getText().toString();
		  while (cursor2.moveToNext())  {

			  // For the two income classes the sum is OUT_MOUNT minus IN_MOUNT; the month prefix
			  // and project ID are bound as parameters.
			  SQL = "SELECT SUM(OUT_MOUNT - IN_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_DATE LIKE ? AND (ITEM_CLASS = '收入' OR ITEM_CLASS = '業外收入') AND PROJECT_ID = ?";

			  cursor = DataDB.rawQuery(SQL,new String[] {ReadDate + "%", cursor2.getString(0)});
			  if (cursor.moveToNext())  {
				  
	      		  InMount = cursor.getDouble(0);
			  }
			  cursor.close();

			  // For the two expense classes the subtraction is reversed: IN_MOUNT minus OUT_MOUNT.
			  SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_DATE LIKE ? AND (ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出') AND PROJECT_ID = ?";

			  cursor = DataDB.rawQuery(SQL,new String[] {ReadDate + "%", cursor2.getString(0)});
			  if (cursor.moveToNext())  {
				  
	      		  OutMount = cursor.getDouble(0);
			  }
			  cursor.close();

			  DecimalFormat MountDf = new DecimalFormat("#,##0"+MountFormat);
			  
			  String ShowInMount = MountDf.format(InMount);
			  String ShowOutMount = MountDf.format(OutMount);
			  
			  // A project whose two sums are both zero gets no list row, no spinner entry and adds
			  // nothing to the totals, which keeps the row and spinner positions aligned.
			  if ((InMount != 0) || (OutMount != 0))
			  {
				  HashMap<String, Object> map = new HashMap<String, Object>();
				  map.put("ProjectNote", cursor2.getString(1)); 
				  map.put("InMount", "$" + ShowInMount); 
				  map.put("OutMount", "$" + ShowOutMount); 
	    		  listItem.add(map);

	    		  // The spinner receives the project ID from column 0, while the list row shows
	    		  // the note from column 1.
	    		  ItemListData.add(cursor2.getString(0)); 

	    		  InSum = InSum + InMount;
	    		  OutSum = OutSum + OutMount;
			  }
		  }
		  cursor2.close();
		  
      	  DataDB.close();
      	 
          // Each map key is bound to the view with the same position in the ID array of
          // report09listitem.
          SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,
        	    R.layout.report09listitem,new String[] {"ProjectNote","InMount","OutMount"}, 
        	    new int[] {R.id.ProjectNote,R.id.InMount,R.id.OutMount}  
         	);  
  
          //添加并且显示
  	      DataList.setAdapter(listItemAdapter);
  	      ProjectIDRec.setAdapter(adapter2);
  	      
  	      // The totals count only the projects that got a row.
  	      DecimalFormat MountDf = new DecimalFormat("#,##0"+MountFormat);
         
          String InSumMountShow = MountDf.format(InSum);
          String OutSumMountShow = MountDf.format(OutSum);
   	      
          InSumMount.setText("$" + InSumMountShow);
          OutSumMount.setText("$" + OutSumMountShow);
	  }

	  /**
	   * Shows a modal dialog with one OK button; the title falls back to the same "訊息" text when
	   * the given title is the empty literal.
	   */
	  public void ShowBox(String TitleString,String BodyString)
	  {
		  String title;

	      //彈出對話框
	      if (TitleString=="") {
	    	 title = "訊息";
	      }
	      else {
	    	 title = TitleString;
	      }

	      AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		  //設定對話盒標題
		  MyAlertDialog.setTitle(title);
		 
		  //設定對話盒內容
		  MyAlertDialog.setMessage(BodyString);
	  
		  //建立按鈕事件
		  DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
		  {
		     // Empty on purpose: pressing OK only dismisses the dialog.
		     public void onClick(DialogInterface dialog, int which)
		     { 
		     }
		  };

		  //建立對話盒按鈕名稱
		  MyAlertDialog.setPositiveButton("確定", OkClick);
	  
		  //顯示對話盒
		  MyAlertDialog.show();
	  }
	  
	  /**
	   * Steps the month cursor back by one and reloads; for example month 1 of year Y becomes
	   * month 12 of year Y-1.
	   */
	  public void PmClick(View CvClick) 
      {
      	  //按鈕振動提醒功能
	      if (ShowVibrate.equals("1"))
		  {
		     try
		     { 
	    	     Vibrator myVibrator;
	             myVibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	             myVibrator.vibrate(30);
		     }
		     catch(Exception e)
		     {}
		  }	      
	      // Checked before the month changes, so the cursor stays untouched when no ledger is
	      // selected.
	      if (AccountId == 0) {
	    	  ShowBox("訊息","您尚未選擇欲作業的帳本");
	    	  return;
	      }

	      //減少年月份(在做查詢前一個月起始日期)
	  	  GetMonth = GetMonth - 1;
	  		  //去掉低於十二月份數的部份
	  	  if (GetMonth<1)
	  	  {
	  	    GetMonth = 12;
	  	    GetYear = GetYear - 1;
	  	  }
	  		  
	  	  Calendar cal= Calendar.getInstance();
	  			  
	  	  cal.set(GetYear,(int)GetMonth,1);
	  			  
	  	  SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd ");
  		  // This local variable hides the field, so the DATA_MONTH field keeps its value from
  		  // onCreate.
  		  String DATA_MONTH = theDate.format(cal.getTime()).substring(0, 7);  
  		  YearData.setText(DATA_MONTH);
  		  
          ShowData( );
      }       	

	  /**
	   * Steps the month cursor forward by one and reloads; month 12 of year Y becomes month 1 of
	   * year Y+1.
	   */
	  public void DmClick(View CvClick) 
      {
      	  //按鈕振動提醒功能
	      if (ShowVibrate.equals("1"))
		  {
		     try
		     { 
	    	     Vibrator myVibrator;
	             myVibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	             myVibrator.vibrate(30);
		     }
		     catch(Exception e)
		     {}
		  }	      
	      if (AccountId == 0) {
	    	  ShowBox("訊息","您尚未選擇欲作業的帳本");
	    	  return;
	      }

	      //增加年月份(在做查詢前一個月起始日期)
	  	  GetMonth = GetMonth + 1;
	  		  //去掉超過今年月份數的部份
	  	  if (GetMonth>12)
	  		  {
	  	    GetMonth = 1; 
	  	    GetYear = GetYear + 1;
	  	  }
	  		  
	  	  Calendar cal= Calendar.getInstance();
	  			  
	  	  cal.set(GetYear,(int)GetMonth,1);
	  			  
	  	  SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd ");
	  			  //列印當月日期
	  	  String dateString = theDate.format(cal.getTime());
	  	  // Writes the full formatted date to standard output before it is shortened to "yyyy/MM".
	  	  System.out.println(dateString);
  		  String DATA_MONTH = dateString.substring(0, 7);  
  		  YearData.setText(DATA_MONTH);
  		  
          ShowData( );
      }       	

      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) 
      { 
          // Back opens ReportView and finishes this screen before the default handling runs; every
          // key except Home gets the default handling.
          switch (keyCode) 
          { 
              // 按下返回键 
              case KeyEvent.KEYCODE_BACK: 
                  Intent intent = new Intent();
                  intent.setClass(Report09.this, ReportView.class);
                  startActivity(intent);
                  finish();
                  return super.onKeyDown(keyCode, event); 
                  
              // 按下房子鍵 
              case KeyEvent.KEYCODE_HOME: 
                  
                  // Returning true marks the Home key as handled here.
                  return true; 
                  
              // 让其它键处理，不被拦截 
              default: 
                  return super.onKeyDown(keyCode, event); 
          } 
      } 

}

/*
 * Shows a daily income and expense report for the ledger in use, read from a SQLite file under
 * external storage. onCreate loads the ledger and its settings (orientation, vibration, decimal
 * places), sets the range from the first of this month to today and calls ShowData, which rebuilds
 * the list and totals. Tapping or long-pressing a row opens a one-item context menu that shows
 * that entry's detailed note through CShowDetail. Each date picker rewrites one end of the range
 * and reloads. AccountId, MountFormat, ShowVibrate and MakeNoRec are the state these methods
 * share.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Report01 extends Activity {

	/**
	 * Each query rebuilds this text from scratch before rawQuery, so no part of an earlier query
	 * carries over.
	 */
	private String SQL ;
	/**
	 * onCreate, ShowData and CShowDetail each open this connection anew and close it before
	 * finishing normally, so it is not held open between user actions.
	 */
	private SQLiteDatabase DataDB ;
	private Cursor cursor ;
	
	/**
	 * The ledger in use, read from SYSTEM_DATA; 0 means none was chosen, which blocks the report
	 * and both date pickers. It is a double placed into SQL with String.valueOf, so ledger 3
	 * appears as 3.0 in the query text.
	 */
	private double 	AccountId ;
	private String  AccountName = "" ;
	
	private TextView StartDate ;
	private TextView EndDate ;
	
	private ListView DataList ;

	private TextView InMount ;
	private TextView OutMount ;
	private TextView EndMount ;
	
	private TextView MAKE_NO ;

	/**
	 * MountSub is the number of decimal places for amounts, and MountFormat is the DecimalFormat
	 * suffix built from it in onCreate; for example, 2 gives ".00".
	 */
	private String MountFormat		= "" ;
	private int MountSub 			= 0 ;
	private int Loop_I				= 0 ;	
	
	/**
	 * "1" turns on a short vibration for each button; it stays "" until onCreate reads the
	 * setting, so a missing setting means no vibration.
	 */
	private String ShowVibrate		= "" ;
    
    /**
     * MAKE_NO of the chosen row; 0 means nothing is chosen, which CShowDetail reports instead of
     * querying.
     */
    private double MakeNoRec = 0 ;    
	

	/**
	 * Any options-menu request vibrates if that is enabled, jumps to MyMoneyZeroActivity and
	 * finishes this screen, so no menu items are ever added.
	 */
	@Override   
    public boolean onCreateOptionsMenu(Menu menu) {

    	//  播放按鈕振動
        if (ShowVibrate.equals("1")){   	
        	 //  設備振動
        	 try{
                 Vibrator MyVibrator01 =(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                 MyVibrator01.vibrate(30);           
        	 }catch (Exception e){}
        }   
        
		Intent intent = new Intent();
		intent.setClass(Report01.this, MyMoneyZeroActivity.class); 
	    startActivity(intent);	
        Report01.this.finish();	   
		
		
        return super.onCreateOptionsMenu(menu);
    }		
    
    
	/**
	 * Offers only item id 0, the one action onContextItemSelected handles.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){     	
		menu.setHeaderTitle("功能選單");   
        menu.add(0,  0, 0, "顯示詳細備註資料");
	}    

    
	/** 
     * 第一次啟動本activity時會呼叫此函數
    */  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report01);
                
        StartDate 	= (TextView)findViewById(R.id.StartDate);
        EndDate 	= (TextView)findViewById(R.id.EndDate);
        
        InMount	= (TextView)findViewById(R.id.InMount);
        OutMount = (TextView)findViewById(R.id.OutMount);
        EndMount = (TextView)findViewById(R.id.EndMount);
        
        AccountName = "" ;
        // The database sits at a fixed path under external storage; if it cannot be opened, the
        // screen closes at once.
        try{
            String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        	DataDB = SQLiteDatabase.openDatabase(PATH+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
        }catch (Exception e){
        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
        	finish();
        	return;
        }
        
        // 讀取系統設定檔中的使用帳本
        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA ";
        SQL = SQL + "WHERE USER_ID = 'admin' ";
        SQL = SQL + "AND DATA_NOTE = '使用帳本'";
       
        // The ledger id is stored in DATA_VALUE and read with getDouble; with no matching row,
        // AccountId stays 0.
        cursor = DataDB.rawQuery(SQL,null);
        AccountId = 0 ;
        if (cursor.moveToNext()){
        	AccountId = cursor.getDouble(0);
        }
        cursor.close();  
        
        SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA ";
        SQL = SQL + "WHERE USER_ID = 'admin' ";
        SQL = SQL + "AND ACCOUNT_ID = "+String.valueOf(AccountId);
        // The ledger name only feeds the title; without a NOTEPAD_DATA row it stays empty.
        cursor = DataDB.rawQuery(SQL,null);
        if (cursor.moveToNext()){
        	AccountName = cursor.getString(0);
        }
        cursor.close();         
        

        // 是否強制直式顯示
        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA ";
        SQL = SQL + "WHERE USER_ID = 'admin' ";
        SQL = SQL + "AND ACCOUNT_ID = "+String.valueOf(AccountId);
        SQL = SQL + " AND DATA_NOTE = '強制直式顯示'";
        
        cursor = DataDB.rawQuery(SQL,null);

        // Only a trimmed value of "1" locks the screen to portrait; any other value or no row
        // leaves the orientation alone.
        if (cursor.moveToNext()){
        	if (cursor.getString(0).trim().equals("1")){
        		//強制直式顯示
            	this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	}
        }  
        cursor.close();     
        
        //  沒有使用帳本則提示訊息
        if (AccountId == 0){
        	// With no ledger, the connection is closed and nothing else is set up: the date fields
        	// stay empty and the list is never filled, which is why both date pickers check
        	// AccountId first.
        	DataDB.close();
        	ShowBox("訊息","您尚未選擇欲作業的帳本");
        }else{	
        	//  動態修改抬頭
            this.setTitle(AccountName+" - 收支日報表");
            
            // 讀取系統設定檔中的按鈕振動提醒功能
            SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA ";
            SQL = SQL + "WHERE USER_ID = 'admin' ";
            SQL = SQL + "AND ACCOUNT_ID = "+String.valueOf(AccountId);
            SQL = SQL + " AND DATA_NOTE = '按鈕振動提醒功能'";
            
            cursor = DataDB.rawQuery(SQL,null);

            if (cursor.moveToNext()){
            	if (cursor.getString(0).trim().equals("1")){
            		ShowVibrate	= "1" ;
            	}else {
            		ShowVibrate	= "0" ;
            	}
            }  
            cursor.close();
            
            // 讀取系統設定檔中的金額小數點   
            SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA ";
            SQL = SQL + "WHERE USER_ID = 'admin' ";
            SQL = SQL + "AND ACCOUNT_ID = "+String.valueOf(AccountId);
            SQL = SQL + " AND DATA_NOTE = '金額小數點'";
            
            cursor = DataDB.rawQuery(SQL,null);
            MountSub = 0 ;
            if (cursor.moveToNext()){	  
            	// The decimal setting is truncated to an int, so 2.7 becomes 2.
            	MountSub 		= (int)cursor.getDouble(0);
            }  
            cursor.close();
            // 配合金額小數點建立格式
            if (MountSub > 0){
              	MountFormat	= "." ;
              	for (Loop_I=1; Loop_I <=MountSub; Loop_I++)
              	{
              		MountFormat = MountFormat+"0" ;
              	 }               	
            }else{
              	MountFormat	= "" ;
            }   
            // All settings are read, so the connection is closed here; ShowData opens its own.
            DataDB.close();
            
            // 設定開始與結束日期
    		GetNowDate GetNow = new GetNowDate() ;
    		String DateTemp = GetNow.GetDate() ;
    		// substring(0, 8) keeps the year, month and both separators of a yyyy/MM/dd date, and
    		// "01" replaces the day. Later parsing at fixed positions relies on this shape.
    		DateTemp = DateTemp.substring(0, 8) + "01";
    		StartDate.setText(DateTemp);
    		EndDate.setText (GetNow.GetDate().toString());     
            
            //  required screen resolution
    		ListView listView = (ListView)findViewById(R.id.DataList);
 
    		DisplayMetrics metrics = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
    		FrameLayout.LayoutParams listview_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
    		// Leaves 215 dp for the rest of the layout: at density 2.0 that is 430 px, so a 1920
    		// px tall screen gives the list 1490 px.
    		listview_params.height=metrics.heightPixels-dpToPx(215);
    		listView.setLayoutParams(listview_params);
		
            //  秀出資料
            ShowData() ;

            // DataList is first assigned inside ShowData, so the click and context-menu listeners
            // can only be attached after it has run.
            DataList.setOnItemClickListener(lvListener);
            
            DataList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() { 
                
             	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
            		menu.setHeaderTitle("功能"); 
            		menu.add(0,  0, 0, "顯示詳細備註資料");
            	} 
            }); 
        }
    }

    //  ListView點選事件
    private ListView.OnItemClickListener lvListener = new ListView.OnItemClickListener(){
		// Turns a plain tap into the same context menu that a long press opens.
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// 把選到的 MAKE_NO 取出
			MAKE_NO = (TextView)v.findViewById(R.id.MakeNoRec);

			// The clicked row's MAKE_NO is stored before the context menu opens; the menu
			// handler takes it again from the menu's row, so a long-press uses its own row too.
			MakeNoRec = Double.parseDouble(MAKE_NO.getText().toString());
            
			//  點選顯示交易詳細內容
	    	v.showContextMenu();
		}
    };

    //convert dp to pixels according to user density
    private int dpToPx(int dp)
    {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 215 dp at density 1.5 is 322.5, which becomes 323.
        int px = Math.round((float)dp * density);                          
        return px;
    }


    //  秀出資料
    public void ShowData(){
    	
    	// Rows come ordered by date, then MAKE_NO descending, then DATA_NO, so rows sharing a
    	// MAKE_NO arrive together in DATA_NO order, with higher MAKE_NO first within a day.
    	// SourceItem, ShowClass and DataClass carry values from the DATA_NO 1 row to the DATA_NO 2
    	// row, where the list line is built.
    	String SourceItem 	 = "" ;
        String ShowClass	 = "" ;
        String DataClass 	 = "" ;
        String TargetItem    = "" ;
        String ShowMount	 = "" ;
      
        // Amount of the current entry; reset to 0 after each DATA_NO 2 row.
        double InOutMount	 = 0 ;
        
        // Running totals of listed income and expense entries only; transfer-type entries never
        // reach them.
        double InAMount = 0 ;
        double OutAMount = 0 ;
        
  	   //  開啟資料庫
          try{
              String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        	  DataDB = SQLiteDatabase.openDatabase(PATH+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
          }catch (Exception e){
        	  Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
        	  return;
          }
          
          DataList = (ListView)findViewById(R.id.DataList);
          
          ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
          
          //  秀出資料
          SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE FROM MYMONEY_DATA ";
          SQL = SQL + "WHERE USER_ID = 'admin' ";
          SQL = SQL + "AND ACCOUNT_ID = "+String.valueOf(AccountId);
          // Both dates are compared as quoted text, so they must share the zero-padded yyyy/MM/dd
          // form for the BETWEEN range to work; onCreate and both pickers write them that way. A
          // start date after the end date gives an empty list and zero totals.
          SQL = SQL + " AND DATA_DATE BETWEEN "+"'"+StartDate.getText() + "' AND " + "'"+EndDate.getText()+"'" ; 
          SQL = SQL + " ORDER BY DATA_DATE,MAKE_NO DESC,DATA_NO";    
          
         cursor = DataDB.rawQuery(SQL,null);
         DataClass = "" ;
         while (cursor.moveToNext()){
        	 
        	 // DATA_NO is compared as text: "1" marks the source side of an entry and "2" the
        	 // target side.
        	 if (cursor.getString(0).equals("1")){	
        		 SourceItem = cursor.getString(2).trim() ;  
        	 }
        	 if (cursor.getString(0).equals("2")){	
        		 TargetItem = cursor.getString(2).trim() ;  
        	 }            	 
        	 // Joins the trimmed classes of the rows seen since the last reset; for example, an
        	 // asset row then a liability row gives "資產負債", which the DATA_NO 2 checks read.
        	 DataClass = DataClass + cursor.getString(3).trim() ;
        	 
        	 // 判斷類別欄位的類型
             if  (cursor.getString(3).trim().equals("收入") ||
            	  cursor.getString(3).trim().equals("支出") ||
            	  cursor.getString(3).trim().equals("業外收入") || 
            	  cursor.getString(3).trim().equals("業外支出") ){ 
            	 
            	 ShowClass = cursor.getString(3)+"至" ;	 
             }
             if  (ShowClass.trim().equals("業外收入至")){
            	 ShowClass = "收入至" ;
             }
             if  (ShowClass.trim().equals("業外支出至")){
            	 ShowClass = "支出至" ;
             }            	 
        	 // 判斷入或出帳
        	 if (cursor.getDouble(4) != 0 ){
        		 InOutMount  = cursor.getDouble(4) ;
        	 }
        	 
             if (cursor.getDouble(5) != 0){
        		 InOutMount  = cursor.getDouble(5) ;
        	 }
        	 // 判斷類別欄位的類型
            if  (cursor.getString(0).equals("2")){            	
            	//  準備存入類別
            	if  (DataClass.trim().equals("資產資產") ||
                	 DataClass.trim().equals("負債負債") ){
                	ShowClass = "轉帳至" ; 
                }
            	if (DataClass.trim().equals("資產負債")) ShowClass = "支付至" ;  
                if (DataClass.trim().equals("負債資產")) ShowClass = "轉帳至" ;  

                if (DataClass.trim().equals("資產其它")) ShowClass = "其它" ;
                if (DataClass.trim().equals("負債其它")) ShowClass = "其它" ;             
                if (DataClass.trim().equals("其它資產")) ShowClass = "其它" ;
                if (DataClass.trim().equals("其它負債")) ShowClass = "其它" ;
                
                //  取星期
                String WeekData[] = new String[8] ;
                WeekData[0] = "" ;
                WeekData[1] = "(日)" ;
                WeekData[2] = "(一)" ;
                WeekData[3] = "(二)" ;
                WeekData[4] = "(三)" ;
                WeekData[5] = "(四)" ;
                WeekData[6] = "(五)" ;
                WeekData[7] = "(六)" ;  
                
                // DATA_DATE is cut at fixed positions as yyyy/MM/dd; the month is made zero-based,
                // as Calendar.set expects, so 05 becomes 4.
                double y = Double.valueOf(cursor.getString(6).toString().substring(0, 4)) ;
                double m = Double.valueOf(cursor.getString(6).toString().substring(5, 7)) - 1 ;
                double d = Double.valueOf(cursor.getString(6).toString().substring(8, 10)) ;          
              
                Calendar c = Calendar.getInstance();  
                c.set((int)y, (int)m, (int)d);
                String Week = WeekData[c.get(Calendar.DAY_OF_WEEK)];                
            	
 		        // Uses the ledger's decimal pattern; DecimalFormat rounds HALF_EVEN by default.
 		        DecimalFormat MountDf = new DecimalFormat("#,##0"+MountFormat);
  		        ShowMount = MountDf.format(InOutMount); 
  		        
  		        String ObjectItem = cursor.getString(2).trim() ;
   		        // Only entries labelled income or expense become list lines and count toward the
   		        // totals.
   		        if (ShowClass.equals("收入至") || ShowClass.equals("支出至")){

   	            	//  存入資料
   	            	HashMap<String, Object> map = new HashMap<String, Object>();   
              
   	            	if (ShowClass.equals("收入至")){
   	            		InAMount = InAMount + InOutMount ;
   	            	}
   	            	if (ShowClass.equals("支出至")){
          		        OutAMount = OutAMount + InOutMount ; 
          	        }   	            	
   	            	// Bound to the row's MakeNoRec view so a tap or long press can read it back.
   	            	// As a Double it shows as text like 12.0, which Double.parseDouble accepts.
   	            	map.put("MakeNoRec", cursor.getDouble(1)) ;
   	            	// substring(5, 10) keeps only MM/dd.
   	            	map.put("DataDate", cursor.getString(6).substring(5, 10)) ;
   	            	map.put("Week", Week) ;
   	            	map.put("SourceItem", SourceItem.trim().toString()) ;  
   	            	map.put("ShowClass", ShowClass) ; 
   	            	map.put("ObjectItem", ObjectItem.trim().toString()) ;  
   	            	map.put("DataNote", cursor.getString(7).toString()) ;
                           	
   	            	// Each line fills just one of InMount and OutMount. SimpleAdapter gives keys
   	            	// that are absent, including TrnMount and PMount, empty text.
   	            	if (ShowClass.equals("收入至")){
   	            	   map.put("ItemImage", R.drawable.ai) ; 
                       map.put("InMount", "$"+ShowMount+" " ) ; 
   	            	}               
   	            	if (ShowClass.equals("支出至")){
   	            	   map.put("ItemImage", R.drawable.ae) ; 			   
                       map.put("OutMount", "$"+ShowMount+" " ) ;
   	            	}          	        
		            listItem.add(map);  
    	        }   	        
            	// Reset after each target row so the next entry's classes and amount start fresh.
            	DataClass = "" ; 
            	InOutMount = 0 ;
            } 
         } 
          cursor.close();         
          DataDB.close();
          
          //  產生Adapter
          SimpleAdapter listItemAdapter = new SimpleAdapter(this, 
        	    	       						listItem ,         		//  ListItem的資料來源 
        	    	                            R.layout.dayinoutlistitem ,   	// ListItem的XML實現 
        	    	                            //  動態陣列與ListItem對應子項        
        	    	                            new String[]{"MakeNoRec" , "DataDate" , "Week" , "SourceItem" , 
        	    	                            		     "ShowClass" , "ObjectItem" , "OutMount" , "InMount" , 
        	    	                            		     "TrnMount" , "PMount" , "DataNote" , "ItemImage"}, 
        	    	                            //  ListItem的XML檔里面的二進位制代件ID        
        	    	                            new int[]{R.id.MakeNoRec , R.id.DataDate , R.id.Week , R.id.SourceItem , 
        	    	                            		  R.id.ShowClass , R.id.ObjectItem , R.id.OutMount , R.id.InMount , 
        	    	                            		  R.id.TrnMount , R.id.PMount , R.id.DataNote , R.id.ItemImage}); 

          //  添加並且顯示 
          DataList.setAdapter(listItemAdapter); 
          
          //   顯示合計金額
  		  DecimalFormat MountDf = new DecimalFormat("#,##0"+MountFormat);
  		  ShowMount = MountDf.format(InAMount); 
  		  InMount.setText(" 期間收入金額： $"+ShowMount) ;
  		  ShowMount = MountDf.format(OutAMount); 
  		  OutMount.setText(" 期間支出金額： $"+ShowMount) ;
       	  // The balance is income minus expense and may be negative, which DecimalFormat prints
       	  // with a leading minus.
       	  ShowMount = MountDf.format(InAMount - OutAMount); 
  		  EndMount.setText(" 收支結餘金額： $"+ShowMount) ;
  } 
  
	// 綁定選單
	public boolean onContextItemSelected(MenuItem item) {
    	AdapterView.AdapterContextMenuInfo menuInfo 
					= (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Item 0 is the only action; the row comes from the menu info, so it overwrites any
		// MakeNoRec set earlier by a tap.
		switch (item.getItemId()) {
		case 0:
			// 長按或點選的那一列
			MakeNoRec = Double.parseDouble(((TextView)menuInfo.targetView.findViewById(R.id.MakeNoRec)).getText().toString());
			CShowDetail() ;
			break;
		default:
			break;
		}	

		return super.onContextItemSelected(item);
	}  
    
	//  顯示選取記錄的詳細備註
    public void CShowDetail() {
        // Reads DATA_NOTE2 for every row of the chosen entry; the last non-null value in the query
        // order is the one shown. MakeNoRec enters the SQL as text like 12.0.
        if (MakeNoRec  != 0){

	    	//  開啟資料庫
	        try{
	            String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	        	DataDB = SQLiteDatabase.openDatabase(PATH+"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
	        }catch (Exception e){
	        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	        	return;
	        }

	        //  秀出資料
	        SQL = "SELECT DATA_NOTE2 FROM MYMONEY_DATA ";
	        SQL = SQL + "WHERE USER_ID = 'admin' ";
	        SQL = SQL + "AND ACCOUNT_ID = "+String.valueOf(AccountId);
	        SQL = SQL + " AND MAKE_NO = "+String.valueOf(MakeNoRec) ;    
	        SQL = SQL + " ORDER BY DATA_DATE,MAKE_NO,DATA_NO";   	        	        
	        cursor = DataDB.rawQuery(SQL,null);
	              
	    	String  ShowDetail = "" ;
	        while (cursor.moveToNext()){
	        	if (cursor.getString(0) != null){
	        	   ShowDetail = cursor.getString(0).trim() ; 
	        	} 
	        }        
 	        cursor.close();    
	        DataDB.close();	        
	        
	    	// A note of only spaces trims to empty and counts as no note.
	    	if (!ShowDetail.equals("")){
				ShowBox("詳細備註明細",ShowDetail);
	    	}else{
				ShowBox("訊息","此筆帳務資料無記錄詳細備註!");
	    	}	    	
        }else{
			ShowBox("訊息提示","您尚未選取帳務記錄資料!");
        }
    }
    
	
    // 視窗顯示函數(利用AlertDialog)
    public void  ShowBox(String TitleString,String BodyString)
    {
		if (TitleString == "") TitleString = "訊息" ;
		// One button with an empty handler; the builder's button dismisses the dialog itself, and
		// show() returns at once without waiting.
		AlertDialog.Builder MyAlertDialog 		= new AlertDialog.Builder(this);
		MyAlertDialog.setTitle(TitleString);
		MyAlertDialog.setMessage(BodyString); 

		DialogInterface.OnClickListener  OkClick=new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
                   
			}
		};

		MyAlertDialog.setPositiveButton("確定", OkClick);
		MyAlertDialog.show();
    }
    
    //---------------------------------------
    //  離開並返回報表選單
    public void CloseExit(View CvClick){	

      	//  播放按鈕振動
        if (ShowVibrate.equals("1")){   	
        	 //  設備振動
        	 try{
                 // A 30 ms pulse; any exception is swallowed so that leaving still happens.
                 Vibrator MyVibrator01 =(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                 MyVibrator01.vibrate(30);           
        	 }catch (Exception e){}
        }   
        
		// Opens ReportView and finishes, so this screen does not stay on the back stack.
		Intent intent = new Intent();
		intent.setClass(Report01.this, ReportView.class); 
	    startActivity(intent);	
        Report01.this.finish();		
    }
    
    //-----------------------------------------    
    // 取代實體按鈕 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back opens ReportView and finishes this screen, then still falls through to the default
         // handling; Home is reported as consumed.
         switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
        	    //  離開程式
				Intent intent = new Intent();
				intent.setClass(Report01.this, ReportView.class); 
			    startActivity(intent);	
                Report01.this.finish();	
                break;
         case KeyEvent.KEYCODE_HOME:
              return true;
         }
         return super.onKeyDown(keyCode, event);
    }    
    
    
  //  日期選取
    public void StartDateSelect (View CvClick){
        // 設備是否振動
        if (ShowVibrate.equals("1")){   	
        	 //  設備振動
        	 try{
                 Vibrator MyVibrator01 =(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                 MyVibrator01.vibrate(30);           
        	 }catch (Exception e){}
        }  
        // Without a ledger the date fields were never filled, and the fixed-position parsing below
        // would fail on them.
        if (AccountId == 0){
        	ShowBox("訊息","您尚未選擇欲作業的帳本");
        	return;
        }
    	
    	String TempDate = StartDate.getText().toString() ;
    	final double y = Double.valueOf(TempDate.substring(0, 4)) ;
    	// DatePickerDialog takes a zero-based month, so 05 is passed as 4.
    	final double m = Double.valueOf(TempDate.substring(5, 7)) - 1 ;
    	final double d = Double.valueOf(TempDate.substring(8, 10)) ;
    	
        DatePickerDialog dpd = new DatePickerDialog(Report01.this,DatePickerDialog.THEME_TRADITIONAL,StartOnDateSetListener,(int)y,(int)m,(int)d);
        dpd.show();
    }

    private DatePickerDialog.OnDateSetListener StartOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                                // The picker gives a zero-based month, so one is added back. Month
                                // and day are zero-padded to keep the fixed yyyy/MM/dd shape that
                                // the query and the substring parsing expect; for example, month
                                // index 2 and day 7 give /03/07. The list reloads at once.
                                String NY = String.valueOf(year);
                                String NM = String.valueOf(monthOfYear + 1);
                                String ND = String.valueOf(dayOfMonth);
                                
                                if (NM.length() == 1){                      
                                	NM = "0"+NM ;
                                }
                                if (ND.length() == 1){                      
                                	ND = "0"+ND ;
                                }                                
                                StartDate.setText(NY+"/"+NM+"/"+ND);   
                                //  秀出資料
                                ShowData() ;
        }
    };     
    
    //  日期選取
    public void EndDateSelect (View CvClick){
        // 設備是否振動
        if (ShowVibrate.equals("1")){   	
        	 //  設備振動
        	 try{
                 Vibrator MyVibrator01 =(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                 MyVibrator01.vibrate(30);           
        	 }catch (Exception e){}
        }  
        if (AccountId == 0){
        	ShowBox("訊息","您尚未選擇欲作業的帳本");
        	return;
        }
    	
    	String TempDate = EndDate.getText().toString() ;
    	final double y = Double.valueOf(TempDate.substring(0, 4)) ;
    	final double m = Double.valueOf(TempDate.substring(5, 7)) - 1 ;
    	final double d = Double.valueOf(TempDate.substring(8, 10)) ;
    	
        // Same steps as StartDateSelect, opened on the end date with its own listener.
        DatePickerDialog dpd = new DatePickerDialog(Report01.this,DatePickerDialog.THEME_TRADITIONAL,EndOnDateSetListener,(int)y,(int)m,(int)d);
        dpd.show();
    }

    private DatePickerDialog.OnDateSetListener EndOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                                String NY = String.valueOf(year);
                                String NM = String.valueOf(monthOfYear + 1);
                                String ND = String.valueOf(dayOfMonth);
                                
                                if (NM.length() == 1){                      
                                	NM = "0"+NM ;
                                }
                                if (ND.length() == 1){                      
                                	ND = "0"+ND ;
                                }                                
                                // Writes the end of the range in the same padded form and reloads,
                                // exactly as the start listener does.
                                EndDate.setText(NY+"/"+NM+"/"+ND);     
                                //  秀出資料
                                ShowData() ;
        }
    };       
    
}

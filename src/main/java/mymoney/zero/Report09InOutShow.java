/*
 * Shows one project's ledger movements for one month as a list of income and expense entries; the
 * screen is opened with a project id and a month prefix in the intent extras. onCreate reads the
 * active account, the orientation setting and the decimal-place setting from the SQLite file on
 * external storage, then calls ShowData. ShowData reopens the database, merges each voucher's
 * debit and credit rows into one list entry and binds the entries through a SimpleAdapter. Tapping
 * an entry stores its voucher number in MakeNoRec and opens a context menu whose item leads to
 * CShowDetail, which shows that voucher's detailed note through ShowBox. AccountId, ProjectID,
 * MountFormat and the DataMonth text are all set in onCreate before ShowData reads them.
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
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Report09InOutShow extends Activity {
	private SQLiteDatabase DataDB;
	private String SQL;
	private Cursor cursor;
	/**
	 * Id of the account book in use, held as a double, so String.valueOf writes it into the SQL
	 * text with a decimal part, e.g. 3 becomes 3.0; 0 means no book is selected.
	 */
	private double AccountId;
	private String AccountName="";
	private ListView DataList;
	private TextView ItemNoteShow,DataMonth,MAKE_NO;
	private String ProjectID,ProjectNote,MountFormat="";
	private int MountSub=0,Loop_I=0;
	/**
	 * Voucher number of the entry last tapped or chosen; CShowDetail treats 0 as nothing selected.
	 */
	private double MakeNoRec=0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // Pressing the menu key shows no menu here: it returns to MyMoneyZeroActivity and
		 // finishes this screen.
		 Intent intent = new Intent();
	     intent.setClass(Report09InOutShow.this,MyMoneyZeroActivity.class);
	     startActivity(intent);
	     finish();

		 return super.onCreateOptionsMenu(menu);
		}
	
	//加入ListView的ContextMenu
	public void onCreateContextMenu(ContextMenu menu, View v,
			                        ContextMenu.ContextMenuInfo menuInfo){
     menu.setHeaderTitle("功能選單");
     // Item id 0 is the only id onContextItemSelected handles.
     menu.add(0, 0, 0, "顯示詳細備註資料");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.report09inoutshow); //執行畫面對應之XML檔
		DataMonth=(TextView)findViewById(R.id.DataMonth);
		ItemNoteShow=(TextView)findViewById(R.id.ItemNoteShow); 
		
		//接收 LIST傳遞過來的參數
		Bundle bundle=this.getIntent().getExtras();
        // getExtras() must be non-null, so the caller has to pass both ProjectID and DataMonth;
        // ProjectID is used trimmed as a query parameter and in the header.
        ProjectID =bundle.getString("ProjectID");  
        // This month text later becomes a LIKE prefix against DATA_DATE in ShowData, so it must
        // match the start of the stored date text.
        String GetDataMonth =bundle.getString("DataMonth");
		AccountName +="";
		
		//抓取資料庫中，使用中的帳本名稱
		try{
			//抓取資料庫的路徑
			String path = Environment.getExternalStorageDirectory().getAbsolutePath(); 
			//開啟資料庫
	     	DataDB = SQLiteDatabase.openDatabase(path +"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
		}	catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
	     	}

        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
		cursor = DataDB.rawQuery(SQL, null);
		AccountId=0;
		// If no book is recorded, AccountId stays 0, which sends onCreate into the message branch
		// below.
		if (cursor.moveToNext()){
			AccountId = cursor.getDouble(0);
		}
		cursor.close();
		
		SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId);
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext()){
			AccountName = cursor.getString(0);	 
		}
		cursor.close();
		
		//強制螢幕直式顯示,執行功能
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '強制直式顯示'";
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext()){
			// Only a stored value of "1" locks portrait; any other value leaves the default
			// orientation.
			if (cursor.getString(0).trim().equals("1")){ //強制直式顯示
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}		
		}
		cursor.close();
		
		
		if (AccountId==0){
			// The database is closed before the message is shown and ShowData is never reached, so
			// the list stays empty.
			DataDB.close();
			ShowBox("訊息","您尚未選擇欲作業的帳本");
		}else{
			//產生要執行的SQL字串
			SQL = "SELECT PROJECT_NOTE FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = " +
					 String.valueOf(AccountId) + " AND PROJECT_ID = ?";
			// The project id is bound as a parameter, while AccountId is concatenated into the SQL
			// text.
			cursor = DataDB.rawQuery(SQL, new String[] {ProjectID.trim()});
			if (cursor.moveToNext()){
				ProjectNote = cursor.getString(0);	 
			}
			//標頭文字,專案代號及名稱
			ItemNoteShow.setText(" 專案代號："+ProjectID.trim()+"-"+ProjectNote.trim());
			
			//抓取日期
			DataMonth.setText(GetDataMonth);
			
			setTitle(ProjectNote.trim()+" 專案帳務異動明細");
			
			//帳本金額小數點位數
			SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+" AND DATA_NOTE = '金額小數點'";
			cursor = DataDB.rawQuery(SQL, null);
			MountSub=0;
			if (cursor.moveToNext()){
				// The decimal-place count is stored as a number and truncated to an int; it sets
				// how many zeros follow the point.
				MountSub = (int)cursor.getDouble(0);
			}
			cursor.close();
			// E.g. MountSub 2 loops twice and yields ".00", so ShowData's pattern becomes
			// "#,##0.00"; 0 or a missing setting gives whole amounts.
			if (MountSub>0){
				MountFormat =".";
			    for (Loop_I=1;Loop_I<=MountSub;Loop_I=Loop_I+1){
			    	MountFormat =MountFormat+"0";
			    }
			}else{
				MountFormat ="";
			}
			// Closed here because ShowData opens its own connection.
			DataDB.close();
			
			ShowData();
		}
		
	}
	

	/**
	 * Rows arrive in DATA_DATE, MAKE_NO, DATA_NO order, so a voucher's DATA_NO 1 debit row comes
	 * before its DATA_NO 2 credit row; values from the first row are carried in locals and an
	 * entry can only be emitted while the credit row is read.
	 */
	public void ShowData(){
		String ShowClass="";
		double InOutMount=0;
		String DataClass="";
		String InOutTemp="";
		//設定頁面上之細項說明
		String SourceItem="";
		String ObjectItem;
		
		//抓取資料庫中的資料
		try{
			//抓取資料庫的路徑
			String path = Environment.getExternalStorageDirectory().getAbsolutePath(); 
			//開啟資料庫
	     	DataDB = SQLiteDatabase.openDatabase(path +"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
		}	catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
	     	}
		DataList = (ListView) findViewById(R.id.DataList);
        // 產生動態陣列,加入資料
        ArrayList<HashMap<String, Object>> listItem =new ArrayList<HashMap<String, Object>>();
        // 產生要執行的SQL字串
		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE FROM MYMONEY_DATA "+
		       "WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+
		       " AND DATA_DATE LIKE ? "+
		       "AND PROJECT_ID = ? "+
		       "ORDER BY DATA_DATE,MAKE_NO,DATA_NO";
		
		// The month text plus % matches every DATA_DATE that starts with that prefix.
		cursor = DataDB.rawQuery(SQL, new String[] {DataMonth.getText()+"%", ProjectID.trim()});

		// Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so slot
		// 0 is never used.
		String[] WeekData = new String[8];
        WeekData[0]="";
        WeekData[1]="(日)";
        WeekData[2]="(一)";
        WeekData[3]="(二)";
        WeekData[4]="(三)";
        WeekData[5]="(四)";
        WeekData[6]="(五)";
        WeekData[7]="(六)";	
		
 		while (cursor.moveToNext()){
        	//依據傳票,顯示不同之細項內容
            if (cursor.getString(0).equals("1")){  //當傳票之內容為借方
            	SourceItem = cursor.getString(2).trim();
            }
            if (cursor.getString(0).equals("2")){  //當傳票之內容為貸方
            	ObjectItem = cursor.getString(2).trim();
            }
            // ITEM_CLASS values accumulate across a voucher's rows, so after the credit row
            // DataClass holds both classes, e.g. 資產 then 其它 gives 資產其它, which the credit-row
            // checks below compare against.
            DataClass =DataClass+cursor.getString(3).trim(); //將借出收入支出轉帳貸出轉帳執行特殊處理
            if ((cursor.getString(3).trim().equals("收入")) ||
            	(cursor.getString(3).trim().equals("支出")) ||
            	(cursor.getString(3).trim().equals("業外收入")) ||	
            	(cursor.getString(3).trim().equals("業外支出")) 
               ){	
            	ShowClass = cursor.getString(3)+"至";
            }
            // indexOf > 0 matches 其它 only when it follows the first class, e.g. 資產其它 but not 其它資產;
            // the credit-row rules below may still replace this label.
            if (DataClass.indexOf("其它")>0){  //將資料類型為其它項目，改為"到帳目"
            	ShowClass="到帳目";
            }else{
            	// Non-operating income and expense are shown under the plain labels, and InOutTemp
            	// 1 or 2 records the original kind so a different icon can be chosen.
            	if (ShowClass.trim().equals("業外收入至")){  //將資料類型為業外收入，改為收入
            		InOutTemp ="1";
            		ShowClass="收入至";
            	}
            	if (ShowClass.trim().equals("業外支出至")){  //將資料類型為業外支出，改為支出
            		InOutTemp ="2";
            		ShowClass="支出至";
            	}
            }
            // When both columns are non-zero, OUT_MOUNT wins because it is checked last; when both
            // are zero, the earlier amount is kept until the reset at the end of the credit row.
            if (cursor.getDouble(4)!=0){  //借方
            	InOutMount = cursor.getDouble(4);
            }
            if (cursor.getDouble(5)!=0){  //貸方
            	InOutMount = cursor.getDouble(5);
            }
            // Everything from here runs once per voucher, on its credit row, where the combined
            // class pair decides the final label.
            if (cursor.getString(0).equals("2")){  //當傳票之內容為貸方
                if (DataClass.trim().equals("資產資產")){  //將貸出類資產交易，改為轉帳
                	ShowClass="轉帳至";
                }
                if (DataClass.trim().equals("負債負債")){  //將貸出類負債交易，改為轉帳
                	ShowClass="轉帳至";
                }
                if (DataClass.trim().equals("資產負債")){  //將貸出類信用卡交易，改為支付
                	ShowClass="支付至";
                }
                if (DataClass.trim().equals("負債資產")){  //將貸出類現金帳戶進出，改為轉帳
                	ShowClass="轉帳至";
                }
                if (DataClass.trim().equals("資產其它")){  //將貸出類其它類現金帳戶進出，改為支出
                	ShowClass="支出至";
                }
                if (DataClass.trim().equals("負債其它")){  //將貸出類其它類信用卡交易，改為支出
                	ShowClass="支出至";
                }
                if (DataClass.trim().equals("其它資產")){  //將貸出類現金或銀行進帳，改為收入
                	ShowClass="收入至";
                }
                if (DataClass.trim().equals("其它負債")){  //將貸出類現金或銀行進帳，改為收入
                	ShowClass="收入至";
                }
            	Calendar c = Calendar.getInstance();
                // DATA_DATE is read by fixed positions: characters 0-4 hold the year, 5-7 the
                // month and 8-10 the day, so other layouts make substring or Double.valueOf throw.
                // Calendar months start at 0, so a stored month of 03 becomes 2.
                double Year = Double.valueOf(cursor.getString(6).toString().substring(0,4));
                double Month = Double.valueOf(cursor.getString(6).toString().substring(5,7))-1;
                double Date = Double.valueOf(cursor.getString(6).toString().substring(8,10));
                c.set((int)Year,(int)Month,(int)Date);	
                String Week=WeekData[c.get(Calendar.DAY_OF_WEEK)];
                
                //金額加上小數位數以及千分號
                //顯式數字格式
	            DecimalFormat MountDf = new DecimalFormat("#,##0"+MountFormat);
	            // E.g. with the pattern "#,##0.00", 1234.5 formats as 1,234.50.
	            String ShowMount=MountDf.format(InOutMount);
	            // The credit row's item name is shown as the destination.
	            ObjectItem = cursor.getString(2).trim(); 
	            // Only entries labelled 收入至 or 支出至 are listed, so vouchers labelled 轉帳至 or 支付至 are
	            // dropped.
	            if ((ShowClass.equals("收入至")) ||
	               	(ShowClass.equals("支出至"))
	               ){	
	                //顯示至Android的表格中
	                HashMap<String, Object> map = new HashMap<String, Object>();
	                // Stored as a double, so the bound TextView shows text such as 15.0, which the
	                // click handlers parse back with Double.parseDouble.
	                map.put("MakeNoRec",cursor.getDouble(1));  //傳票號碼,隱藏在ListView上,為點選時同時將此變數抓取
	                map.put("DataYear",cursor.getString(6).substring(0,4));  //交易年度
	                map.put("DataDate",cursor.getString(6).substring(5,10));  //交易日期
	                map.put("Week",Week);  //星期
	                map.put("SourceItem",SourceItem.trim().toString());  //借方會計項目
	                map.put("ShowClass",ShowClass);  //轉帳型態（支付至、轉帳至、到帳目...)
	                map.put("ObjectItem",ObjectItem.trim().toString());  //貸方會計項目	
	                map.put("DataNote",cursor.getString(7).toString());  //備註說明
	                if (ShowClass.equals("收入至")){
	                   map.put("InMount","$"+ShowMount+" ");  //現金流入
	                   map.put("ItemImage", R.drawable.ai);  //現金流入圖片	                    
	                }
	                if (ShowClass.equals("支出至")){ 
	                  map.put("OutMount","$"+ShowMount+" ");  //現金流出
	                  map.put("ItemImage", R.drawable.ae);  //現金流出圖片	                    
	                }
	                if (ShowClass.equals("到帳目")){ 
	                   map.put("OutMount","$"+ShowMount+" ");  //現金流出
	                   map.put("ItemImage", R.drawable.ae);  //現金流出圖片	                    
	                }
	                //業外收入、業外支出,以另外的圖示顯示
	                if (InOutTemp.trim().equals("1")){
		                // These checks run after the label checks and replace the icon set above,
		                // which keeps the non-operating kinds visually distinct.
		                map.put("ItemImage", R.drawable.ai1);  //現金流入圖片
		                map.put("InMount","$"+ShowMount+" ");  //現金流入
	                }
	                if (InOutTemp.trim().equals("2")){
		                map.put("ItemImage", R.drawable.ae1);  //現金流出圖片
		                map.put("OutMount","$"+ShowMount+" ");  //現金流出
	                }
	                
	                //加入清單
	                listItem.add(map);
	               }
	            //清除暫存資料
	            InOutTemp="";
	            // Only InOutTemp, InOutMount and DataClass are cleared between vouchers; ShowClass
	            // and SourceItem keep their values until a later row replaces them.
	            InOutMount=0;
	            DataClass="";
            }
        }
        cursor.close();
        
     	// The adapter holds listItem, so closing the database here does not affect the rows on
     	// screen.
     	DataDB.close();
        // 產生適配器，加入ListItem,以及各map物件所要對應的欄位名稱
        SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
        		  R.layout.inoutdetailshowlistitem,
                  new String[] {"MakeNoRec","DataDate","Week","SourceItem",
        		                "DataYear","ShowClass","ObjectItem",
        		                "OutMount","InMount","DataNote","ItemImage"}, 
                  new int[] {R.id.MakeNoRec,R.id.DataDate,R.id.Week,R.id.SourceItem,
                	         R.id.DataYear,R.id.ShowClass,R.id.ObjectItem,
                	         R.id.OutMount,R.id.InMount,R.id.DataNote,R.id.ItemImage}
             );

        
        // Keys and view ids pair up by position; a map without OutMount or InMount leaves that
        // TextView blank.
        DataList.setAdapter(listItemAdapter);
       //點選項目時記下該筆傳票號碼，並開啟快顯功能表
        DataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The voucher number sits in a TextView of the row layout, so it is read from the
				// tapped view rather than from the adapter.
				MAKE_NO=(TextView)view.findViewById(R.id.MakeNoRec);
				MakeNoRec=Double.parseDouble(MAKE_NO.getText().toString());
				// Opens the menu built by the list's OnCreateContextMenuListener below, without
				// needing a long press.
				view.showContextMenu();
				
			}
        });
        //讓ListView觸發OnCreateContextMenuListener事件，產生快顯功能表
        DataList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("功能");
				// Uses the same item id 0 as the activity's own menu, so onContextItemSelected
				// handles both.
				menu.add(0, 0, 0,"顯示詳細備註資料");	
			}
        });

		
	}
	//快顯功能表對應按鈕事件
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info names the row the menu was opened for, and that row's voucher number is
		// read again before CShowDetail runs.
		AdapterView.AdapterContextMenuInfo info =
			   (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		switch(item.getItemId()) {
			case 0:
				//長按或點選的那一筆
				MakeNoRec=Double.parseDouble(((TextView)info.targetView.findViewById(R.id.MakeNoRec)).getText().toString());
				CShowDetail();
				break;
		}
			return super.onContextItemSelected(item);
	}
	
	/**
	 * Queries DATA_NOTE2 for every row of the voucher in MakeNoRec and shows the last non-null
	 * note, trimmed; a blank result, or a MakeNoRec of 0, each shows a message instead.
	 */
	public void CShowDetail(){
		  if (MakeNoRec!=0){
			  //抓取該筆傳票的詳細備註
			  try{
				//抓取資料庫的路徑
				String path = Environment.getExternalStorageDirectory().getAbsolutePath(); 
				//開啟資料庫
		     	DataDB = SQLiteDatabase.openDatabase(path +"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);
			  }	catch (Exception e) {
				Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
				// Unlike onCreate and ShowData, a failed open here only shows the toast and leaves
				// the screen open.
				return;
		     	}
			  String ShowDetail="";
			  // MakeNoRec is a double, so the condition reads like MAKE_NO = 15.0.
			  SQL = "SELECT DATA_NOTE2 FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId)+
					" AND MAKE_NO = "+String.valueOf(MakeNoRec)+
					" ORDER BY DATA_DATE,MAKE_NO,DATA_NO";
			  cursor = DataDB.rawQuery(SQL, null);
			  while (cursor.moveToNext()){
				  if (cursor.getString(0)!=null){
					// Each later non-null note overwrites the earlier one, so when both rows have
					// a note, the credit row's note is the one shown.
					ShowDetail = cursor.getString(0).trim();	  
				  }
			  }
			  cursor.close();
			  DataDB.close();
			  if (!ShowDetail.equals("")){
		    	  ShowBox("詳細備註明細",ShowDetail);
			  }else{
				  ShowBox("訊息","此筆帳務資料無記錄詳細備註!");
			  }
			  
		  }else{
	    	  ShowBox("訊息提示","您尚未選取帳務記錄資料!");		
		  }
		  
	  }
	
	//消息框
	  public void ShowBox(String TitleString,String BodyString){
		  // Shows a one-button dialog; the button's listener does nothing, so pressing it only
		  // closes the dialog.
		  String TitleShow;
		  if (TitleString==""){
			  TitleShow ="訊息";
		  }else{
			  TitleShow = TitleString;
		  }
		  //設定Dialog按鈕＂確定＂事件
		  android.content.DialogInterface.OnClickListener OkClick = new android.content.DialogInterface.OnClickListener() {
				
			public void onClick(DialogInterface dialog, int which) {	
			}
			};
		// 建立訊息盒子
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle(TitleShow);
		MyAlertDialog.setMessage(BodyString);
		MyAlertDialog.setPositiveButton("確定", OkClick);
		MyAlertDialog.show();
		
		}
	  
	  /**
	   * HOME is reported as handled without calling super; BACK finishes the screen and then falls
	   * through to the default handling.
	   */
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean isKeyDown = true;
			switch (keyCode) {
	        case KeyEvent.KEYCODE_HOME:  //HOME鍵
	        	break;
			case KeyEvent.KEYCODE_BACK:
				// There is no break, so execution continues into default and super.onKeyDown still
				// runs.
				finish();
				//繼續交由預設處理
			default:
				isKeyDown = super.onKeyDown(keyCode, event);
				break;	
			}
			return isKeyDown;
			}

}

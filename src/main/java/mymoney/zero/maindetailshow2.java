/*
 * Shows the chosen ledger's entries between two dates as a list of expense lines. The two dates
 * come from the launching intent. onCreate opens the SQLite file under the external storage folder
 * and reads the ledger id, its note, the portrait flag and the decimal-place setting. It closes
 * the database and calls ShowData, which reopens it, walks MYMONEY_DATA rows in pairs and binds
 * the result to the ListView. The menu key and the back key both start MyMoneyZeroActivity and
 * finish this screen.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class maindetailshow2 extends Activity {
	
	private SQLiteDatabase DataDB;							
	private String SQL;
	private Cursor cursor;
	/**
	 * Ledger id read from SYSTEM_DATA; it stays 0 when no row exists, and onCreate then shows a
	 * message instead of calling ShowData.
	 */
	private double AccountId;
	private String AccountName = "";
	private TextView StartDate;
	private TextView EndDate;
	/**
	 * Fraction part of the DecimalFormat pattern built in onCreate, e.g. MountSub 2 gives ".00";
	 * it is empty when MountSub is 0 or less.
	 */
	private String MountFormat = "";
	private int MountSub = 0;
	private int Loop_I = 0;
	private String GetStartDate;
	private String GetEndDate;
	private ListView DataList;
	/**
	 * Label between source and target; it keeps its value across loop rows, so a pair matching no
	 * rule reuses an earlier pair's label.
	 */
	private String ShowClass = "";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	      Intent intent = new Intent();
	      intent.setClass(maindetailshow2.this, MyMoneyZeroActivity.class);
	      // 切换至主要窗口
	      startActivity(intent);
	      // 结束目前的窗口
	      maindetailshow2.this.finish();
	    return super.onCreateOptionsMenu(menu);
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maindetailshow2);
		
       StartDate = (TextView)findViewById(R.id.StartDate);
       EndDate = (TextView)findViewById(R.id.EndDate); 
       // Expects the caller to have put both StartDate and EndDate; ShowData later reads these
       // TextViews back as the BETWEEN bounds, so they must match the text form of DATA_DATE.
       Bundle extras = getIntent().getExtras(); 
       GetStartDate = extras.getString("StartDate");
       GetEndDate = extras.getString("EndDate");
       

       StartDate.setText(GetStartDate);
       EndDate.setText(GetEndDate);
       
       AccountName += "";
       
       try{
			String strSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
			DataDB = SQLiteDatabase.openDatabase(strSDCardPath +"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE); 
        } catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
        }
       //取得預設帳本及名稱
       SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
       cursor = DataDB.rawQuery(SQL, null);
       AccountId = 0;
	   // With no matching row the id stays 0.
	   if(cursor.moveToNext()) {
		   AccountId = cursor.getDouble(0);
	   }
	   cursor.close();
	   
	   // The id is a double, so a stored 3 appears as "3.0" in the SQL text.
	   SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId);
	   cursor = DataDB.rawQuery(SQL, null);
       if(cursor.moveToNext()) {
    	   AccountName = cursor.getString(0);
	   }
       cursor.close();
       
       //系統設定
   	   SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '強制直式顯示'";
   	   cursor = DataDB.rawQuery(SQL, null);
       if(cursor.moveToNext()) {
    	   // Only a trimmed value of "1" forces portrait; any other value leaves orientation
    	   // alone.
    	   if(cursor.getString(0).trim().equals("1")) {
    		   //強制直式模式
    		   this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	   }
	   }
  	   cursor.close();
	   
	   // The database is closed here because ShowData, which would close it, is skipped.
	   if(AccountId == 0) {
   			ShowBox("訊息","您尚未選擇欲作業的帳本");
   			DataDB.close();
   	   } else {
   		  //取得預設貨幣金額小數點位數
   		  SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '金額小數點'";
 	      cursor = DataDB.rawQuery(SQL, null);
 	      MountSub = 0;
 		  if(cursor.moveToNext()) {
 			  MountSub = (int)cursor.getDouble(0);
 		  }
 		  cursor.close();
 		  // Appends one "0" per decimal place, e.g. MountSub 3 gives ".000".
 		  if(MountSub > 0) {
 			   MountFormat = ".";
 			   Loop_I = 1;
 			   while (Loop_I <= MountSub) {
 				   MountFormat += "0";
 				   Loop_I += 1;
 			   }
 		   } else {
 			   MountFormat = "";
 		   }
 		  
 		  // Closed before ShowData, which opens its own connection.
 		  DataDB.close();
 		  ShowData();
       }
	}
    
	public void ShowData() {
		String Week;
		String SourceItem = "";
		String ObjectItem;
		double InOutMount = 0;
		double InAMount = 0;
		double OutAMount = 0;
		String InOutTemp = "";
		try{
			String strSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
			DataDB = SQLiteDatabase.openDatabase(strSDCardPath +"/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE); 
        } catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
        }
		DataList = (ListView) findViewById(R.id.DataList);   
	     // 生成动态数组，加入数据
	     ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
         // Ordering by date, MAKE_NO descending, then DATA_NO puts each entry's DATA_NO 1 row just
         // before its DATA_NO 2 row; the loop depends on this pairing.
         SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+String.valueOf(AccountId) + " AND DATA_DATE BETWEEN ? AND ? ORDER BY DATA_DATE,MAKE_NO DESC,DATA_NO";
         cursor = DataDB.rawQuery(SQL, new String[] {String.valueOf(StartDate.getText()), String.valueOf(EndDate.getText())});
         String DataClass = "";
		 while(cursor.moveToNext()) {
			if(cursor.getString(0).equals("1")) {
				SourceItem = cursor.getString(2).trim();
			}
			if(cursor.getString(0).equals("2")) {
				ObjectItem = cursor.getString(2).trim();
			}
            // DataClass joins the ITEM_CLASS of the 1 row and then the 2 row, e.g. "資產" then "負債"
            // gives "資產負債"; it is cleared only after a 2 row.
            DataClass += cursor.getString(3).trim();
            if(cursor.getString(3).trim().equals("收入")||cursor.getString(3).trim().equals("支出")|| cursor.getString(3).trim().equals("業外收入")|| cursor.getString(3).trim().equals("業外支出")) {
            	ShowClass = cursor.getString(3) + "至";
            }
            // indexOf > 0 matches "其它" only after the first class, so "資產其它" sets "到帳目" here and
            // "其它資產" does not; the class table below may still replace it.
            if(DataClass.indexOf("其它")>0) {
              	ShowClass = "到帳目";
            }
            // Non-operating labels are folded into the plain ones, and InOutTemp records which, so
            // the row later gets the ai1 or ae1 image.
            if(ShowClass.trim().equals("業外收入至")) {
        		InOutTemp = "1";
        		ShowClass = "收入至";
        	}
        	if(ShowClass.trim().equals("業外支出至")) {
        		InOutTemp = "2";
        		ShowClass = "支出至";
        	}
            // Takes the nonzero amount; if both columns are nonzero, OUT_MOUNT wins. The value
            // persists from the 1 row to the 2 row until the reset at the end of the pair.
            if(cursor.getDouble(4)!=0) {
            	InOutMount = cursor.getDouble(4);
            }
            if(cursor.getDouble(5)!=0) {
            	InOutMount = cursor.getDouble(5);
            }  
            // Only the 2 row of a pair produces output; the joined class pair decides the label
            // here, overriding earlier choices.
            if(cursor.getString(0).equals("2")) {
            	if(DataClass.trim().equals("資產資產")) ShowClass = "轉帳至";
                if(DataClass.trim().equals("負債負債")) ShowClass = "轉帳至";
                if(DataClass.trim().equals("資產負債")) ShowClass = "支付至";
                if(DataClass.trim().equals("負債資產")) ShowClass = "轉帳至";
                if(DataClass.trim().equals("資產其它")) ShowClass = "支出至";
                if(DataClass.trim().equals("負債其它")) ShowClass = "支出至";
                if(DataClass.trim().equals("其它資產")) ShowClass = "收入至";
                if(DataClass.trim().equals("其它負債")) ShowClass = "收入至";
                
                String[] WeekData;
        	    // Index 0 is padding because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for
        	    // Saturday.
        	    WeekData = new String[8]; 
        	    WeekData[0] = "";
        	    WeekData[1] = "(日)"; 
        	    WeekData[2] = "(一)"; 
        	    WeekData[3] = "(二)"; 
        	    WeekData[4] = "(三)"; 
        	    WeekData[5] = "(四)"; 
        	    WeekData[6] = "(五)"; 
        	    WeekData[7] = "(六)"; 
        	    
                // DATA_DATE is cut by position: characters 0–3 are the year, 5–6 the month (minus
                // 1, as Calendar months start at 0), and 8–9 the day.
                double y = Double.valueOf( cursor.getString(6).toString().substring(0, 4));
        	    double m = Double.valueOf(cursor.getString(6).toString().substring(5, 7))-1;
        	    double d = Double.valueOf(cursor.getString(6).toString().substring(8, 10));
        	    Calendar c =   Calendar.getInstance();
        	    c.set((int)y, (int)m, (int)d);
        	    
                Week = WeekData[c.get(Calendar.DAY_OF_WEEK)];
                // With two decimal places the pattern is "#,##0.00", so 1234.5 prints as 1,234.50.
                DecimalFormat MountDf = new DecimalFormat("#,##0" + MountFormat);
                String ShowMount = MountDf.format(InOutMount);
                
                ObjectItem = cursor.getString(2).trim();
               	// Only pairs labelled "支出至" at this point are added to the list, and each adds its
               	// amount to OutAMount.
               	if(ShowClass.equals("支出至")){
            		if(ShowClass.equals("收入至")) {
            			InAMount += InOutMount;
            		} 
            		if(ShowClass.equals("支出至")) {
            			OutAMount += InOutMount; 
            		}
            		
            			// 生成子项，并且为每一个子项设置
            			HashMap<String, Object> map = new HashMap<String, Object>();
            			// Year and month-day are split into separate keys, each bound to its own
            			// view.
            			map.put("DataYear", cursor.getString(6).substring(0, 4)); // 年
            			map.put("DataDate", cursor.getString(6).substring(5, 10)); // 日期
            			map.put("Week", Week);
            			map.put("SourceItem", SourceItem.trim().toString());
            			map.put("ShowClass", ShowClass);
	                	map.put("ObjectItem", ObjectItem.trim().toString());
	                	map.put("DataNote", cursor.getString(7).toString());
            			if(ShowClass.equals("收入至")) {
            				map.put("InMount","$"+ShowMount+" "); // 金额
            				map.put("ItemImage", R.drawable.ai);
            			}
            			if(ShowClass.equals("支出至")) {
            				map.put("OutMount", "$"+ShowMount+" ");	
            				map.put("ItemImage", R.drawable.ae);
            			}
	        			if(ShowClass.equals("到帳目")) {
	        				map.put("OutMount", "$"+ShowMount+" ");	
	        				map.put("ItemImage", R.drawable.ae);
	        			}
            			
            			// For a pair folded from a non-operating class, these puts replace the
            			// image set above with ai1 or ae1.
            			if(InOutTemp.trim().equals("1")) {
            				 map.put("ItemImage", R.drawable.ai1);
            				 map.put("InMount","$"+ShowMount+" "); // 金额
            			}
            			if(InOutTemp.trim().equals("2")) {
            				map.put("ItemImage", R.drawable.ae1);
            				map.put("OutMount", "$"+ShowMount+" ");	
            			}
            			listItem.add(map);
                	}
            	 
     		    // Resets the per-pair state so the next 1 row starts fresh; SourceItem and
     		    // ShowClass are not reset.
     		    InOutTemp = "";
     		    InOutMount = 0;
     		    DataClass = "";
            }
         }
         cursor.close();
		 DataDB.close();
		 // Keys and view ids pair by position; a map without InMount or OutMount binds that
		 // TextView as empty text.
		 SimpleAdapter listItemAdapter = new SimpleAdapter(maindetailshow2.this, listItem,// 数据源 
		         R.layout.maindetailshowlistitem,//ListItem的XML实现
		         new String[] {"DataDate", "Week", "SourceItem", "DataYear","ShowClass", "ObjectItem", "OutMount","InMount", "DataNote","ItemImage"},
		         new int[] {R.id.DataDate, R.id.Week, R.id.SourceItem, R.id.DataYear, R.id.ShowClass, R.id.ObjectItem, R.id.OutMount,R.id.InMount, R.id.DataNote, R.id.ItemImage}
		     ); 
		       // 添加并且显示
		 DataList.setAdapter(listItemAdapter);
	}
	 public void ShowBox(String TitleString,String BodyString) {
		  if(TitleString=="") {		  		
			  TitleString = "訊息";
		  }
		  AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
	      MyAlertDialog.setTitle(TitleString);
	      MyAlertDialog.setMessage(BodyString);
	      // The OK button only dismisses the dialog.
	      DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	          }
	      };
	      MyAlertDialog.setPositiveButton("確定", OkClick);
	      MyAlertDialog.show();  
	 }
	 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    // Back behaves like the menu key: it returns to MyMoneyZeroActivity and ends this screen.
	    case KeyEvent.KEYCODE_BACK:	
	    	 Intent intent = new Intent();
             Bundle bundle = new Bundle();
             intent.setClass(maindetailshow2.this, MyMoneyZeroActivity.class);
             // 切换至主要窗口
             startActivity(intent);
             // 结束目前的窗口
             maindetailshow2.this.finish();
             return super.onKeyDown(keyCode, event);
	    // Home is reported as handled without any action.
	    case KeyEvent.KEYCODE_HOME:
	    	return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
}

/*
 * Lists one month's paired ledger entries from a SQLite file on external storage, for the month
 * given in the "DataMonth" intent extra. onCreate reads the active ledger id, the portrait setting
 * and the number of decimal places from SYSTEM_DATA, closes the database, then calls ShowData.
 * ShowData reopens the database, walks MYMONEY_DATA rows in pairs (DATA_NO "1" then "2"), picks a
 * display class for each pair and builds one list row per pair. The ledger id, amount format,
 * month text and display class are shared between these steps through fields. The back key and the
 * options menu both return to MyMoneyZeroActivity and finish this screen.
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

public class maindetailshow3 extends Activity {
    
    /**
     * Opened separately by onCreate and by ShowData, and closed by each before it returns
     * normally.
     */
    private SQLiteDatabase DataDB;
    /**
     * Reused for every query; each result is closed before the field is assigned the next one.
     */
    private Cursor cursor;
    private String AccountName = "";
    private String GetDataMonth;
    private TextView DataMonth;
    private String SQL;
    /**
     * Read with getDouble and joined into SQL text as a double, so an id of 3 appears as "3.0" in
     * the query string.
     */
    private double AccountId;
    private ListView DataList;
    /**
     * Suffix for the "#,##0" DecimalFormat pattern: empty, or "." followed by MountSub zeros.
     */
    private String MountFormat = "";
    private int MountSub = 0;
    private int Loop_I = 0;
    /**
     * Kept as a field, so a class set on one row carries over to the next row unless a later step
     * replaces it.
     */
    private String ShowClass = "";
	/**
	 * Opening the options menu does not show a menu: it starts the main activity and finishes this
	 * one.
	 */
	public boolean
    onCreateOptionsMenu(Menu menu)
    {
      //回主畫面
      Intent intent = new Intent();
      intent.setClass(maindetailshow3.this, MyMoneyZeroActivity.class);
      startActivity(intent);
      finish();
       return super.onCreateOptionsMenu(menu);
    }

    
    /**
     * Needs an extras bundle holding "DataMonth"; the month text put in DataMonth is later used as
     * a LIKE prefix and cut to 7 characters by the back key.
     */
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maindetailshow3);
        DataMonth = (TextView)findViewById(R.id.DataMonth);
        GetDataMonth = this.getIntent().getExtras().getString("DataMonth");
        DataMonth.setText(GetDataMonth);
        AccountName = AccountName + "";
        
        try 
        {
	        // The return in the catch block stops onCreate before any query runs against a
	        // database that failed to open.
	        String SDCardRoot = "";
	        //資料庫路徑
	        SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	        //資料庫檔案
	        DataDB = SQLiteDatabase.openDatabase(SDCardRoot + "/MyMoneyZero/mymoney.db", null,SQLiteDatabase.OPEN_READWRITE);
        } 
        catch(Exception e) 
        {
            Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        //取得帳本資料庫預設編號數據
        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
      	// If SYSTEM_DATA has no matching row, AccountId stays 0 and the branch below shows a
      	// message instead of a list.
      	cursor = DataDB.rawQuery(SQL, null);
      	
      	//記錄編號訊息
      	AccountId = 0;
      	//取得帳本資料庫預設編號數據
         if(cursor.moveToNext() == true)
         {
             AccountId = cursor.getDouble(0);
         }
      	cursor.close();
        //取得帳本資料庫名稱
      	SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + AccountId;
      	cursor = DataDB.rawQuery(SQL, null);
        //取得帳本名稱
         if(cursor.moveToNext() == true)
         {
             AccountName = cursor.getString(0);
         }
         cursor.close(); 
         //取得強制直式螢幕與否
         SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + AccountId + " AND DATA_NOTE = '強制直式顯示'";
       	// Portrait is forced only when the stored value, trimmed, is exactly "1"; a missing row
       	// leaves orientation unchanged.
       	cursor = DataDB.rawQuery(SQL, null);
       	//取得資料
          if(cursor.moveToNext() == true)
          {
              //強制直式顯示
        	  if(cursor.getString(0).trim().equals("1"))
        	  {
        		  //強制直式螢幕切換
                  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	  }
          }
          cursor.close();
        // An id of 0 means no ledger row was found, so nothing is listed and the database opened
        // here is closed.
        if(AccountId == 0)
        {
        	//顯示訊息
            ShowBox("訊息","您尚未選擇欲作業的帳本");
            DataDB.close();
        }
        else
        {
            //取得金額顯示小數點位數
            SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + AccountId + " AND DATA_NOTE = '金額小數點'";
          	cursor = DataDB.rawQuery(SQL, null);
          
          	//取得金額小數點位數
          	MountSub = 0;
            if(cursor.moveToNext() == true)
            {
                // The stored value is truncated to an int, so 2.0 gives 2 decimal places.
                MountSub = (int)cursor.getDouble(0);
            }
            cursor.close();
            //判斷小數點位數
            if(MountSub > 0)
            {
              
              	//清空資料
            	MountFormat = ".";
            	//設定顯示小數點
                for(Loop_I=1;Loop_I <= MountSub;Loop_I++)
                {
                	//加入零
                	MountFormat = MountFormat + "0";
                }
            }
            else
            {
            	//清空資料
            	MountFormat = "";
            }
       	    //關閉資料
  	        DataDB.close();
            //顯示資料
        	ShowData();
        }
    }
    
    /**
     * Builds the list for the month. State gathered from a DATA_NO "1" row (source item, class
     * text, amount) is combined with the following "2" row, and a list row is emitted only while
     * handling the "2" row.
     */
    public void ShowData()
    {
    	//項目A
        String SourceItem = "";
     
    	//金額
    	double InOutMount = 0;
        //資料總計
        double InAMount = 0;
        double OutAMount = 0;
        //項目B
        String ObjectItem = "";
        //業外收入支出
        String InOutTemp = "";
        
        try 
        {
	        String SDCardRoot = "";
	        //資料庫路徑
	        SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	        //資料庫檔案
	        DataDB = SQLiteDatabase.openDatabase(SDCardRoot + "/MyMoneyZero/mymoney.db", null,SQLiteDatabase.OPEN_READWRITE);
        } 
        catch(Exception e) 
        {
            Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        
    	DataList = (ListView) findViewById(R.id.DataList);
        //存放詳細資料用的
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        
        //取得資料
        SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + AccountId + " AND DATA_DATE LIKE ? ORDER BY DATA_DATE,MAKE_NO DESC,DATA_NO";
      	// The month text plus "%" is bound as the LIKE argument. Ordering by DATA_NO after date
      	// and MAKE_NO puts row 1 of a voucher before row 2 when both share the same date and
      	// MAKE_NO.
      	cursor = DataDB.rawQuery(SQL, new String[] {DataMonth.getText() + "%"});
      	//項目類別
      	String DataClass = "";
        // DataClass grows by one category per row and is cleared only after a "2" row, so it holds
        // the two categories of a pair joined together.
        while(cursor.moveToNext() == true)
        {
            //項目
            if(cursor.getString(0).equals("1"))
            {
            	SourceItem = cursor.getString(2).trim();
            }
            if(cursor.getString(0).equals("2"))
            {
            	ObjectItem = cursor.getString(2).trim();
            }
            //項目類別
            DataClass = DataClass + cursor.getString(3).trim();
            //項目轉出
            if(cursor.getString(3).trim().equals("收入") || cursor.getString(3).trim().equals("支出") || cursor.getString(3).trim().equals("業外收入") || cursor.getString(3).trim().equals("業外支出"))
            {
                // A category of 收入, 支出, 業外收入 or 業外支出 sets the class to that text plus "至".
                ShowClass = cursor.getString(3) + "至";
            }
            //項目轉出
            if(DataClass.indexOf("其它") > 0)
            {
                // indexOf must be greater than 0, so 其它 counts only after the first category:
                // "資產其它" (index 2) sets 到帳目, "其它資產" (index 0) does not.
                ShowClass = "到帳目";
            }
            //轉出業外
            if(ShowClass.trim().equals("業外收入至"))
            {
            	// The non-operating kinds are recorded in InOutTemp ("1" income, "2" spending) and
            	// then shown under the ordinary class text.
            	InOutTemp = "1";
                ShowClass = "收入至";
            }
            //轉出業外
            if(ShowClass.trim().equals("業外支出至"))
            {
            	InOutTemp = "2";
                ShowClass = "支出至";
            }
        	//金額
        	if(cursor.getDouble(4) != 0)
        	{
        		InOutMount = cursor.getDouble(4);
        	}
        	if(cursor.getDouble(5) != 0)
        	{
        		// OUT_MOUNT wins when both amounts are non-zero; when both are zero the amount
        		// from the earlier row of the pair is kept.
        		InOutMount = cursor.getDouble(5);
        	}
            //第二筆資料時處理整筆轉帳單
            if(cursor.getString(0).equals("2"))
            {
                //資產對資產
                if(DataClass.trim().equals("資產資產"))
                {
                    // For the eight listed pairs of asset, liability and other, the joined pair
                    // overrides the class set earlier; any other pair keeps whatever class was
                    // already set.
                    ShowClass = "轉帳至";
                }
                //負債對負債
                if(DataClass.trim().equals("負債負債"))
                {
                    ShowClass = "轉帳至";
                }
               
                //資產對負債
                if(DataClass.trim().equals("資產負債"))
                {
                    ShowClass = "支付至";
                }
                //負債對資產
                if(DataClass.trim().equals("負債資產"))
                {
                    ShowClass = "轉帳至";
                }
               
                //資產對其它只顯示支出
                if(DataClass.trim().equals("資產其它"))
                {
                    ShowClass = "支出至";
                }
                //負債對其它只顯示支出
                if(DataClass.trim().equals("負債其它"))
                {
                    ShowClass = "支出至";
                }
               
                //其它對資產只顯示收入
                if(DataClass.trim().equals("其它資產"))
                {
                    ShowClass = "收入至";
                }
                //其它對負債只顯示收入
                if(DataClass.trim().equals("其它負債"))
                {
                    ShowClass = "收入至";
                }
               
                //計算星期
                String[] WeekData = new String[8];
                // Index 0 is padding so Calendar.DAY_OF_WEEK (1 to 7) indexes the array directly.
                WeekData[0] = "";
                WeekData[1] = "(日)";
                WeekData[2] = "(一)";
                WeekData[3] = "(二)";
                WeekData[4] = "(三)";
                WeekData[5] = "(四)";
                WeekData[6] = "(五)";
                // The next lines read DATA_DATE by position, year at 0-4, month at 5-7 and day at
                // 8-10, and subtract 1 from the month because Calendar months start at 0.
                WeekData[7] = "(六)";
                //資料年
                double y = Double.valueOf(cursor.getString(6).toString().substring(0, 4));
                //資料月
                double m = Double.valueOf(cursor.getString(6).toString().substring(5, 7)) - 1;
                //資料日
                double d = Double.valueOf(cursor.getString(6).toString().substring(8, 10));
                //設定日期轉換工具
                Calendar c = Calendar.getInstance();
                //傳人年、月、日
                c.set((int)y, (int)m, (int)d);
                //星期計算
                //利用 Calendar.DAY_OF_WEEK 取得星期，其中日為1、一為2、二為3、三為4、四為5、五為6、六為7
                String Week = WeekData[c.get(Calendar.DAY_OF_WEEK)];
                //設定金額顯示模式
        		DecimalFormat MountDf = new DecimalFormat("#,##0"+MountFormat);
        		//顯示金額
        		String ShowMount = MountDf.format(InOutMount);
        		//項目取得
                ObjectItem = cursor.getString(2).trim();
       	        //只顯示支出至
            	if(ShowClass.equals("支出至"))
            	{
            	
	       	        //資料總計
			    	//收入
			    	if(ShowClass.equals("收入至"))
			    	{
			    		InAMount += InOutMount;
			    	}
			    	//支出
			    	if(ShowClass.equals("支出至"))
			    	{
			    		// Only pairs whose final class is 支出至 reach this block, so only this total
			    		// is added to.
			    		OutAMount += InOutMount;
			    	}
                    //存放需要的資料
	                HashMap<String, Object> map = new HashMap<String, Object>();
	                //資料年
	                map.put("DataYear", cursor.getString(6).substring(0, 4));
	                //資料月日
	                map.put("DataDate", cursor.getString(6).substring(5, 10));
	                //資料星期
	                map.put("Week", Week);
	                //項目A
	                map.put("SourceItem", SourceItem.trim().toString());
	                //資產A轉到資產B
	                map.put("ShowClass", ShowClass);
	                //項目B
	                map.put("ObjectItem", ObjectItem.trim().toString());
	                //備註
	                map.put("DataNote", cursor.getString(7).toString());
	                //收入
	                if(ShowClass.equals("收入至"))
	                {
	                	map.put("InMount", "$" + ShowMount + " ");
	        			//圖示
	        			map.put("ItemImage", R.drawable.ai);
	                }
	                //支出
	                if(ShowClass.equals("支出至"))
	                {
	                	// Amount strings get a "$" prefix and a trailing space; the icon set here
	                	// may be replaced by the InOutTemp branches below.
	                	map.put("OutMount", "$" + ShowMount + " ");
	        			//圖示
	        			map.put("ItemImage", R.drawable.ae);
	                }
	                //到帳目
	                if(ShowClass.equals("到帳目"))
	                {
	                	map.put("OutMount", "$" + ShowMount + " ");
	        			//圖示
	        			map.put("ItemImage", R.drawable.ae);
	                }
	                //業外收入
	                if(InOutTemp.trim().equals("1"))
	                {
	                	// These run after the class branches, so a non-operating pair gets its own
	                	// icon and may also fill the amount column for the other direction.
	                	map.put("ItemImage", R.drawable.ai1);
	                	map.put("InMount", "$" + ShowMount + " ");
	                }
	                //業外支出
	                if(InOutTemp.trim().equals("2"))
	                {
	                	map.put("ItemImage", R.drawable.ae1);
	                	map.put("OutMount", "$" + ShowMount + " ");
	                }
	                //放置資料
	                listItem.add(map);
            	}
                //清空資料
                InOutTemp = "";
                //清空資料
                InOutMount = 0;
                //清空資料
                DataClass = "";
            }
        }
        // Closed only after the loop, since every row is read from this same cursor.
        cursor.close();
	    //關閉資料
        DataDB.close();
        //存放ListItem用的SimpleAdapter
        //new String 存HashMap<String, Object>的名稱 / new int xml中的ID
        final  SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.maindetailshowlistitem,
        new String[] {"DataDate","Week","SourceItem","DataYear","ShowClass","ObjectItem","OutMount","InMount","DataNote","ItemImage"},
        new int[] {R.id.DataDate,R.id.Week,R.id.SourceItem,R.id.DataYear,R.id.ShowClass,R.id.ObjectItem,R.id.OutMount,R.id.InMount,R.id.DataNote,R.id.ItemImage}
        );
        // The key and view-id arrays given to the adapter are matched by position, so key i fills
        // view i of each row.
        DataList.setAdapter(listItemAdapter);
        
	

    }
    
    
    /**
     * An empty title falls back to "訊息". The OK listener does nothing, so the button just closes
     * the dialog.
     */
    public void ShowBox(String TitleString , String BodyString)
    {
        String title="";
    	if(TitleString=="")
    		title= "訊息";
        else title=TitleString;
    	AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        
        MyAlertDialog.setTitle(title);
        MyAlertDialog.setMessage(BodyString);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
            { public void onClick(DialogInterface dialog, int which) { 
                    } };
        MyAlertDialog.setPositiveButton("確定", OkClick); 
        MyAlertDialog.show();
    }
    
    /**
     * The back key returns to the main activity with the current month, then falls through to
     * default so the superclass also handles the key. Other keys go straight to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean temp=true;
         switch (keyCode)
         {
         //HOME鍵
         case KeyEvent.KEYCODE_HOME:
        	 // Home is reported as handled without calling the superclass.
        	 temp = true;
             break;
         //回上頁,之後繼續交給預設處理
         case KeyEvent.KEYCODE_BACK:
        	 Intent intent = new Intent();
             Bundle bundle = new Bundle();
             // Passes the first 7 characters of the month text as "NowMonthShow", so the text must
             // be at least 7 characters long.
             bundle.putString("NowMonthShow", DataMonth.getText().toString().substring(0, 7));
             intent.putExtras(bundle);
             intent.setClass(maindetailshow3.this, MyMoneyZeroActivity.class);
             startActivity(intent);
             finish();
         default:
             temp = super.onKeyDown(keyCode, event);
         
             break;
         }
         return temp;
    }
}

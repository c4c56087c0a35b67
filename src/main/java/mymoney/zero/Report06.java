/*
 * Shows a monthly expense-budget report for the ledger chosen in SYSTEM_DATA, reading a SQLite
 * file on external storage. onCreate reads the ledger's settings (name, portrait lock, button
 * vibration, decimal places), closes the database, sets the month label and calls ShowData.
 * ShowData reopens the database, rebuilds the list and the three total labels for the month shown
 * in YearData, then closes it again. PmClick and DmClick move the shared GetYear/GetMonth fields
 * back or forward, rewrite YearData and call ShowData, so YearData's text is the only month input
 * the queries see. The back key, the close button and the menu key each start another activity and
 * finish this one.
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

public class Report06 extends Activity {
    /**
     * Opened at the start of onCreate and of each ShowData call, and closed before each returns
     * normally; no connection is kept between calls.
     */
    private SQLiteDatabase DataDB;
    private String SQL;
    /**
     * One cursor per nesting level in ShowData: cursor walks top-level items, cursor2 their
     * children or per-item lookups, cursor3 lookups inside the cursor2 loop; each inner cursor is
     * closed before the outer one moves on.
     */
    private Cursor cursor;
    private Cursor cursor2;
    private Cursor cursor3;
    private Spinner ItemNoteRec;
    private ListView DataList;
    private TextView OutSumMountShow;
    private TextView PreMountSumShow;
    private TextView SubMountShow;
    private TextView YearData;
    /**
     * Ledger id read from SYSTEM_DATA; it stays 0 when no row exists, and onCreate, PmClick and
     * DmClick treat 0 as no ledger chosen.
     */
    private double AccountId;
    private String AccountName = "";
    /**
     * Decimal suffix appended to the #,##0 pattern in ShowData, built from MountSub in onCreate.
     */
    private String MountFormat = "";
    private int MountSub = 0;
    private int Loop_I = 0;
    /**
     * Holds "1" when tap vibration is on; the click and key handlers vibrate for 30 ms only in
     * that case.
     */
    private String ShowVibrate = "";
    private String DATA_MONTH;
    /**
     * Year and month being shown, moved by PmClick and DmClick; their wrap checks keep GetMonth
     * within 1..12 once it starts there.
     */
    private int GetYear = 0;
    private double GetMonth = 0;
    
    // 按下 menu 鍵
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      // Optional tap feedback; any failure getting or using the vibrator is swallowed so the
      // navigation below still runs.
      if (ShowVibrate.equals("1")) {
          try {
               Vibrator mVibrator01;
               mVibrator01 = ( Vibrator )getSystemService(Service.VIBRATOR_SERVICE);
               mVibrator01.vibrate(30);
          }
          catch (Exception e) {
          }   	
      }  
      
      // The menu key builds no menu: it opens MyMoneyZeroActivity and finishes this report.
      Intent intent = new Intent();
      intent.setClass(Report06.this, MyMoneyZeroActivity.class);
      startActivity(intent);
      finish();
      return super.onCreateOptionsMenu(menu);
    }       
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
        
      setContentView(R.layout.report06);
        
      DataList = (ListView)findViewById(R.id.DataList);
      YearData = (TextView)findViewById(R.id.YearData);	  
      AccountName = "";
      
      //　開啟資料庫
      try {
          // 取得記憶卡路徑
          String SDCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();		
          // Opened read-write from a fixed folder on external storage; on failure the activity
          // shows a toast and finishes before any query runs.
          DataDB = SQLiteDatabase.openDatabase(SDCardDir + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);	
      }
      catch (Exception e) {
          Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
          finish();
          return;
      }

      // 取得使用帳本
      SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin'";
      SQL += " AND DATA_NOTE = '使用帳本'";
      // Current ledger id; the first matching row wins, and AccountId stays 0 when the setting is
      // missing.
      cursor = DataDB.rawQuery(SQL, null);
      AccountId = 0;
      if (cursor.moveToNext()) {
    	    AccountId = cursor.getDouble(0);
      }
      cursor.close();
        
      SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA";
      SQL += " WHERE USER_ID = 'admin'";
      SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
      cursor = DataDB.rawQuery(SQL, null);
      if (cursor.moveToNext()) {
    	    AccountName = cursor.getString(0);
      }
      cursor.close();        

      SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin'";
      SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
      SQL += " AND DATA_NOTE = '強制直式顯示'";
      // The orientation lock is read even when AccountId is 0, so it applies before the no-ledger
      // dialog appears.
      cursor = DataDB.rawQuery(SQL, null);
      if (cursor.moveToNext()) {
          if (cursor.getString(0).trim().equals("1")) {
              // 強制直式顯示
              Report06.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);                                                       	    	
          }
      } 
      cursor.close();          	    
        
      // With no ledger the database is closed and only a dialog is shown; ShowData never runs, so
      // the list and totals stay as laid out and ItemNoteRec stays unassigned.
      if (AccountId == 0) {
          DataDB.close();
          ShowBox("訊息" ,"您尚未選擇欲作業的帳本");	
      }
      else {
    	    // 取得標題	    	    	
          Report06.this.setTitle(AccountName + " - 支出預算表");	
            
          // 按鈕震動提醒
          SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin'";
          SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId); 
          SQL += " AND DATA_NOTE = '按鈕振動提醒功能'";
          cursor = DataDB.rawQuery(SQL, null);
          if (cursor.moveToNext()) {
              if (cursor.getString(0).trim().equals("1")) {
                  // 按鈕震動提醒
                  ShowVibrate = "1";
              }
              else {
                  ShowVibrate = "0";
              }
          }
          cursor.close();            
            
          // 金額小數點
          SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin'";
          SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
          SQL += " AND DATA_NOTE = '金額小數點'";
          cursor = DataDB.rawQuery(SQL, null);
          MountSub = 0;
          if (cursor.moveToNext()) {
              // Decimal places, truncated to int; a stored 2 gives MountSub 2.
              MountSub = (int)cursor.getDouble(0);
          }
          cursor.close();         
            
          // Builds a dot plus MountSub zeros: MountSub 2 gives ".00", so ShowData's pattern
          // becomes #,##0.00 and 1234.5 prints as 1,234.50; MountSub 0 or below gives whole
          // numbers.
          if (MountSub > 0) {
              MountFormat = ".";
              Loop_I = 1;
              while (Loop_I <= MountSub) {
                  MountFormat = MountFormat + "0";
                  Loop_I++;
              }   	    	
          }
          else {
              MountFormat = "";
          }
            
          // Closed before ShowData, which opens its own connection.
          DataDB.close();       
            
          // 設定支出類別 
          ItemNoteRec  = (Spinner)findViewById(R.id.ItemNoteRec);
          // 資料列 
          DataList = (ListView)findViewById(R.id.DataList);
            
          // 取得現在日期
          final GetNowDate GetNow = new GetNowDate();
          // The first seven characters of the current date become the month label; ShowData reads
          // this label as the month filter in every query.
          DATA_MONTH = GetNow.GetDate().substring(0, 7);
          YearData.setText(DATA_MONTH);
            
          GetYear = GetNow.GetDateYear();
          GetMonth = GetNow.GetDateMonth();
            
          // Steps one month forward and then one back with the same wraps, so GetYear and GetMonth
          // end where GetNowDate put them: month 12 becomes 13, wraps to 1 with the year raised,
          // then drops to 0 and wraps back to 12 with the year lowered.
          GetMonth += 1;
          if (GetMonth > 12) {
              GetYear++;
              GetMonth = 1;
          }
            
          Calendar cal = Calendar.getInstance();
          // Calendar.set takes a zero-based month, so GetMonth is passed as that index directly;
          // the default lenient Calendar rolls an index of 12 into the next year.
          cal.set(GetYear, (int)GetMonth, 1);
          SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd");
          DATA_MONTH = theDate.format(cal.getTime()).substring(0, 7);  
          GetMonth -= 1;
          if (GetMonth < 1) {
              GetYear--;
              GetMonth = 12;
          }          
            
          cal.set(GetYear, (int)GetMonth, 1);
          DATA_MONTH = theDate.format(cal.getTime()).substring(0, 7);        

          // 動態調整清單高度
          ListView listView = (ListView) findViewById(R.id.DataList);
          DisplayMetrics metrics = new DisplayMetrics();
          getWindowManager().getDefaultDisplay().getMetrics(metrics);
          FrameLayout.LayoutParams listview_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
          // The list gets the screen height less 220 dp; at density 2 on a 1920 px screen that is
          // 1920 - 440 = 1480 px.
          listview_params.height = metrics.heightPixels - dpToPx(220);
          listView.setLayoutParams(listview_params); 
            
          // 顯示資料
          ShowData();     
      }	
    }    
    
    /**
     * Rounds dp times the screen density: 220 dp gives 440 px at density 2.0 and 330 px at 1.5.
     */
    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    
    /**
     * Inverse of dpToPx, rounding by adding 0.5 before truncation: 441 px at density 2.0 gives
     * 220.5 + 0.5, truncated to 221 dp.
     */
    public int pxTodp(int pxValue) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }    
    
    /**
     * Rebuilds the whole report for the month text in YearData. It relies on onCreate's ledger
     * branch having run, since it uses AccountId, MountFormat and ItemNoteRec set there; each call
     * starts from zeroed sums and fresh lists.
     */
    public void ShowData() {
    	    String ShowMount = "$0";
    	    String ShowPreMount = "$0";
          double PreMount = 0;
          double PreMountSum = 0;
          double ItemMount = 0;
          double EndMount = 0;
          double NowMount = 0;
          double Exchange = 0;

          // DecimalFormat rounds with its default half-even mode when MountFormat limits the
          // decimals.
          DecimalFormat MountDf = new DecimalFormat("#,##0" + MountFormat); 
          
          try {
              // 取得記憶卡路徑
              String SDCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();		
              // On open failure it returns after a toast, leaving the previous list and totals on
              // screen.
              DataDB = SQLiteDatabase.openDatabase(SDCardDir + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);	
          }
          catch (Exception e) {
              Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
              return;
          }

          DataList = (ListView)findViewById(R.id.DataList);
          OutSumMountShow = (TextView)findViewById(R.id.OutSumMountShow);
          PreMountSumShow = (TextView)findViewById(R.id.PreMountSumShow);
          SubMountShow = (TextView)findViewById(R.id.SubMountShow);
          
          // The spinner list starts empty on each call and gets each shown item name, parents and
          // children alike, in display order.
          ArrayList<String> ItemListData = new ArrayList<String>();
          ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ItemListData);
          ItemNoteRec.setAdapter(adapter);         
          
          // 取出支出資料
          ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
          // Top-level expense items are those whose ITEM_NOTE equals PARENT_NOTE, taken from both
          // expense classes in MAKE_NO order.
          SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA";
          SQL += " WHERE USER_ID = 'admin'";
          SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
          SQL += " AND (ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出')";
          SQL += " AND ITEM_NOTE = PARENT_NOTE";
          SQL += " ORDER BY MAKE_NO";
          cursor = DataDB.rawQuery(SQL, null);
          while (cursor.moveToNext()) {
              // 匯率
              Exchange = cursor.getDouble(2);
        		  // Net IN_MOUNT minus OUT_MOUNT for this item over rows whose DATA_DATE starts
        		  // with the month label, scaled by this item's EXCHANGE; an aggregate SUM always
        		  // returns one row, so the branch runs even with no matching data.
        		  SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin'";
        		  SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
        		  SQL += " AND ITEM_NOTE = ?";
        		  SQL += " AND DATA_DATE LIKE '" + YearData.getText() + "%'";
        		  cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
   	          NowMount = 0;
   		        if (cursor2.moveToNext()) {
            		NowMount = cursor2.getDouble(0);  		        	    		
    		        NowMount = NowMount * Exchange;
   		        }
   		        cursor2.close();
   		        ItemMount = NowMount;
   		        
   		        // 將父次項目加總
   		        SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin'";
              SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
              SQL += " AND (ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出')";
              SQL += " AND PARENT_NOTE <> ITEM_NOTE";
              SQL += " AND PARENT_NOTE = ?";
              SQL += " ORDER BY MAKE_NO";
              cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
              while (cursor2.moveToNext()) {
                  // 匯率
                  Exchange = cursor2.getDouble(2); 
            	    SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin'";
            	    SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
            	    SQL += " AND ITEM_NOTE = ?";
            	    SQL += " AND DATA_DATE LIKE '" + YearData.getText() + "%'";
            	    cursor3 = DataDB.rawQuery(SQL, new String[] {cursor2.getString(0).toString()});
       	          NowMount = 0;
       		        if (cursor3.moveToNext()) {
                		NowMount = cursor3.getDouble(0);  		        	    		
        		        NowMount = NowMount * Exchange;
       		        }
       		        cursor3.close();
       		        ItemMount = ItemMount + NowMount;
              }	   
              cursor2.close();
              
              // 預算金額
              PreMount = 0;
        		  // The budget is the YEAR_SPEND row whose YEAR_MONTH equals the label exactly;
        		  // when found it is added to PreMountSum here.
        		  SQL = "SELECT SPEND_MOUNT,ITEM_NOTE FROM YEAR_SPEND";
        		  SQL += " WHERE USER_ID = 'admin'";
        		  SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
        		  SQL += " AND ITEM_NOTE = ?";
        		  SQL += " AND YEAR_MONTH = '" + YearData.getText() + "'";
        		  cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
        		  if (cursor2.moveToNext()) {
   	              PreMount = cursor2.getDouble(0);
        		  	  PreMountSum = PreMountSum + cursor2.getDouble(0);
   		        }
        		  cursor2.close();        		
                    
              // With no parent budget, or one of 0, the children's budgets are summed instead and
              // each also goes into PreMountSum; this query has no class filter and also matches
              // the parent's own row, whose budget is already 0 or absent.
              if (PreMount == 0) {
                  // 取出子項目金額
                  SQL = "SELECT ITEM_NOTE FROM ITEM_DATA WHERE USER_ID = 'admin'";
                  SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
               	  SQL += " AND PARENT_NOTE = ?"; 
               	  cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
			    while (cursor2.moveToNext()) {
			        SQL = "SELECT SPEND_MOUNT FROM YEAR_SPEND WHERE USER_ID = 'admin'";
            		  SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
            		  SQL += " AND ITEM_NOTE = ?";
            		  SQL += " AND YEAR_MONTH = '" + YearData.getText() + "'";
            		  cursor3 = DataDB.rawQuery(SQL, new String[] {cursor2.getString(0).toString()});
            		  if (cursor3.moveToNext()) {
       	              PreMount += cursor3.getDouble(0);
            		  	  PreMountSum = PreMountSum + cursor3.getDouble(0);
       		        }
            		  cursor3.close();				    	
			    }
			    cursor2.close();	               	  	
              }                
                
              // 支出金額與預算不等於0才顯示
              if ((ItemMount != 0) || (PreMount != 0)) {
                   // 金額數字格式化
                   ShowMount = MountDf.format(ItemMount);
                   ShowPreMount = MountDf.format(PreMount);
                
   			   // 建立項目 HashMap 陣列
   			   HashMap<String, Object> map = new HashMap<String, Object>();
   			   map.put("ItemImage", R.drawable.ae);
   			   map.put("ItemNote", cursor.getString(0).toString());                   
   			   map.put("PreMount", "預算：$" + ShowPreMount);
   			   map.put("Mount", "$" + ShowMount);
   			   // The difference is budget minus spending, so 5000 and 3200 show $1,800 with no
   			   // decimals; with no budget it shows $0.
   			   if (PreMount != 0) {
   				   map.put("DiffMount", "$" + MountDf.format(PreMount - ItemMount));
   			   }
   			   else {
   				   map.put("DiffMount", "$" + MountDf.format(0));   				  
   			   } 
                   
                 // 儲存項目至下拉資料表
                 ItemListData.add(cursor.getString(0).toString());
             
                 // 儲存項目至顯示資料表
                 listItem.add(map);
              }
              
              // 支出金額加總
              EndMount = EndMount + ItemMount;
              
              // 顯示子次項目支出與預算
              SQL = "SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin'";
              // Child rows follow their parent, indented with leading spaces; they add nothing to
              // EndMount or PreMountSum, because the parent's ItemMount already holds their
              // spending and child budgets were summed above only when the parent had none.
              SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
              SQL += " AND (ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出')";
              SQL += " AND PARENT_NOTE <> ITEM_NOTE";
              SQL += " AND PARENT_NOTE = ?";
              SQL += " ORDER BY MAKE_NO";
              cursor2 = DataDB.rawQuery(SQL, new String[] {cursor.getString(0).toString()});
              while (cursor2.moveToNext()) {
                  // 匯率
                  Exchange = cursor2.getDouble(2); 
                  
                  // 預算金額
                  PreMount = 0;
        		      SQL = "SELECT SPEND_MOUNT FROM YEAR_SPEND WHERE USER_ID = 'admin'";
        		      SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
        		      SQL += " AND ITEM_NOTE = ?";
        		      SQL += " AND YEAR_MONTH = '" + YearData.getText() + "'";
        		      // A child's budget comes from its own YEAR_SPEND row only and stays 0
        		      // without one.
        		      cursor3 = DataDB.rawQuery(SQL, new String[] {cursor2.getString(0).toString()});
        		      if (cursor3.moveToNext()) {
        		    	      PreMount = cursor3.getDouble(0); 		    	      
   		            }	      	
        		      cursor3.close();
        		      
        		      // 實際支出
            	    SQL = "SELECT SUM(IN_MOUNT - OUT_MOUNT) AS AMOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin'";
            	    SQL += " AND ACCOUNT_ID = " + String.valueOf(AccountId);
            	    SQL += " AND ITEM_NOTE = ?";
            	    SQL += " AND DATA_DATE LIKE '" + YearData.getText() + "%'";
            	    cursor3 = DataDB.rawQuery(SQL, new String[] {cursor2.getString(0).toString()});
       	          NowMount = 0;
       		        if (cursor3.moveToNext()) {
                		NowMount = cursor3.getDouble(0);  		        	    		
        		        NowMount = NowMount * Exchange;
       		        }
       		        cursor3.close();
       		        // ItemMount is overwritten with the child's own amount; the parent's total was
       		        // already added to EndMount.
       		        ItemMount = NowMount;
       		        
       		        // 預算與支出都等於零才不顯示此最小單位項目
       		        if ((ItemMount != 0) || (PreMount !=0)) {
       	               // 金額數字格式化
       	               ShowMount = MountDf.format(ItemMount);
       	               ShowPreMount = MountDf.format(PreMount);
                    
       				     // 建立項目 HashMap 陣列
       				     HashMap<String, Object> map2 = new HashMap<String, Object>();
       				     map2.put("ItemImage", R.drawable.ae);
       				     map2.put("ItemNote", "    " + cursor2.getString(0).toString());                   
       				     map2.put("PreMount", "     預算：$" + ShowPreMount);
       				     map2.put("Mount", "$" + ShowMount);
       				     if (PreMount != 0) {
       		                   map2.put("DiffMount", "$" + MountDf.format(PreMount - ItemMount));       				     	
       				     }
       				     else {
       		                   map2.put("DiffMount", "$" + MountDf.format(0));       				    	 
       				     }
                       
                       // 儲存項目至下拉資料表
                       ItemListData.add(cursor2.getString(0).toString());
                
                       // 儲存項目至顯示資料表
                       listItem.add(map2);                	  
       		        }
                
   		        }            
              cursor2.close();                  
          }
          cursor.close();
          
          // 關閉資料庫
          DataDB.close();            

          // 建立 Adapter
          SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.report06listitem,
                                              new String[] {"ItemImage", "ItemNote", "PreMount", "Mount", "DiffMount"}, 
                                              new int[] {R.id.ItemImage, R.id.ItemNote, R.id.PreMount, R.id.Mount, R.id.DiffMount}); 

          // 關聯 DataList 與 Adapter
          DataList.setAdapter(listItemAdapter);
          
          // 預算總額
          ShowMount = MountDf.format(PreMountSum);
          // Budget total comes from PreMountSum, which counts each parent's own budget or else its
          // children's budgets.
          PreMountSumShow.setText("$" + ShowMount);   
          
          // 實際支出總額
          ShowMount = MountDf.format(EndMount);
          OutSumMountShow.setText("$" + ShowMount); 
    
          // Remaining budget is total budget minus total spending: 8000 and 6500 show $1,500.
          ShowMount = MountDf.format(PreMountSum - EndMount);
          SubMountShow.setText("$" + ShowMount);   
    }     
    
    /**
     * Shows a titled message with a single OK button whose listener does nothing, so tapping it
     * only closes the dialog.
     */
    public void ShowBox(String TitleString, String BodyString) {
        // 設定訊息視窗標題
        String showtitle = "";

        if (TitleString == "") {
        	    showtitle = "訊息";
        }
        else {
        	    showtitle = TitleString;
        }  
        
        // 顯示訊息視窗
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(showtitle);
        MyAlertDialog.setMessage(BodyString);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        MyAlertDialog.setPositiveButton("確定", OkClick);
        MyAlertDialog.show();
    }         
    
    // 返回報表選單
    public void CloseExit(View CvClick) {
       if (ShowVibrate.equals("1")) {
           try {
               Vibrator mVibrator01;
               mVibrator01 = ( Vibrator )getSystemService(Service.VIBRATOR_SERVICE);
               mVibrator01.vibrate(30);
           }
           catch (Exception e) {
           }   	
       }      

       // The close button returns to ReportView and finishes this activity.
       Intent intent = new Intent();
       intent.setClass(Report06.this, ReportView.class);
       startActivity(intent);
       finish();
    }     
    
    // 按下 Home 或返回
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
       
        // Home leaves result true and skips super. Back has no break, so after starting ReportView
        // and finishing it also runs the default case and returns super.onKeyDown's result; other
        // keys go straight to super.
        switch (keyCode) {     	   
            // 按下主頁鍵 
            case (KeyEvent.KEYCODE_HOME): {
               break;
            }
            // 按下返回鍵 
            case (KeyEvent.KEYCODE_BACK): {
               Intent intent = new Intent();
               intent.setClass(Report06.this, ReportView.class);
               startActivity(intent);
               finish(); 
            }  
            default: {
               result = super.onKeyDown(keyCode, event);
            }
        }
        return result;
    }    
    
    public void PmClick(View CvClick) {
        if (ShowVibrate.equals("1")) {
             try {
                 Vibrator mVibrator01;
                 mVibrator01 = ( Vibrator )getSystemService(Service.VIBRATOR_SERVICE);
                 mVibrator01.vibrate(30);
             }
             catch (Exception e) {
             }   	
        }    
        // Without a ledger, onCreate never set ItemNoteRec or the amount format that ShowData
        // uses, so the click stops at the dialog.
        if (AccountId == 0) {
            ShowBox("訊息" ,"您尚未選擇欲作業的帳本");
            return;
        }
        
        // 上一個月份資料    	
        GetMonth -= 1;
        if (GetMonth < 1) {
            GetYear--;
            GetMonth = 12;
        }
        
        Calendar cal = Calendar.getInstance();
        cal.set(GetYear, (int)GetMonth, 1);
        SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd ");
        // This local DATA_MONTH shadows the field; only YearData's new text reaches ShowData,
        // which rereads it in every query.
        String DATA_MONTH = theDate.format(cal.getTime()).substring(0, 7);          
        YearData.setText(DATA_MONTH);
        
        // 重新顯示資料
    	  ShowData();   
    }
    
    public void DmClick(View CvClick) {
        if (ShowVibrate.equals("1")) {
             try {
                 Vibrator mVibrator01;
                 mVibrator01 = ( Vibrator )getSystemService(Service.VIBRATOR_SERVICE);
                 mVibrator01.vibrate(30);
             }
             catch (Exception e) {
             }    	
        }     	
        if (AccountId == 0) {
            ShowBox("訊息" ,"您尚未選擇欲作業的帳本");
            return;
        }
    	
        // 下一個月份資料
        GetMonth += 1;
        if (GetMonth > 12) {
            GetYear++;
            GetMonth = 1;
        }        
    	
        Calendar cal = Calendar.getInstance();
        cal.set(GetYear, (int)GetMonth, 1);
        SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd ");
        String dateString = theDate.format(cal.getTime());
        
        // Writes the formatted date to standard output, which Android routes to the system log.
        System.out.println(dateString);
        
        // substring(0, 7) drops the day and the pattern's trailing space, so the label has the
        // same yyyy/MM shape as in PmClick.
        String DATA_MONTH = dateString.substring(0, 7);
        YearData.setText(DATA_MONTH);
        
        // 重新顯示資料
    	  ShowData();      	
    }      
}

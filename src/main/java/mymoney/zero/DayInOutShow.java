/*
 * Lists the ledger entries of the selected account book from an SQLite file on external storage,
 * as one month, a search result or the 30 newest entries, and lets the user edit, delete, copy,
 * reorder or inspect one entry. Each entry is two MYMONEY_DATA rows sharing a MAKE_NO, with
 * DATA_NO 1 as the source and DATA_NO 2 as the target. ShowData joins each pair into one list row
 * and fills MakeNoSpinner with the MAKE_NO of every row in the same order. A list tap or context
 * menu pick copies the chosen MAKE_NO into MakeNoRec; the action methods read it from there,
 * change the database, and most of them call ShowData to rebuild the list. GetYear and GetMonth
 * hold the displayed month and are shared by onCreate, PmClick and DmClick.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

@SuppressWarnings("deprecation")
public class DayInOutShow extends Activity {
    /**
     * Filled by ShowData; row positions line up one to one with the items of MakeNoSpinner.
     */
    private ListView DataList;
    /**
     * Holds the MAKE_NO of each list row as the string from String.valueOf(double), such as
     * "12.0". It serves as a position-to-MAKE_NO lookup: setSelection(position) followed by
     * getSelectedItem.
     */
    private Spinner MakeNoSpinner;
    /**
     * MakeNoRec carries the MAKE_NO of the picked row as text, which the action methods parse with
     * Double.valueOf. DataDate is the heading above the list.
     */
    private TextView MakeNoRec, DataDate;
    private TextView MenuClick;
    /**
     * When checked, ShowData lists the newest entries of the book instead of one month, and month
     * paging is disabled.
     */
    private CheckBox ShowTop30;
	private Button Pm,Dm;  
	/**
	 * Shared connection field: each method opens the database into it, and ShowData reopens it
	 * after another method has closed it.
	 */
	private SQLiteDatabase DataDB; // 資料庫物件
	/**
	 * An AccountId of 0 means no book is selected; the button handlers check this before doing
	 * anything. MAKE_NO holds the entry being worked on.
	 */
	private double AccountId,MAKE_NO,SHOW_MAKE_NO;
	private String AccountName = "";
	private Cursor cursor; // 資料記錄Cursor
	private String SQL;
	/**
	 * DATA_MONTH is a "yyyy/MM" prefix used in a LIKE filter on DATA_DATE; DATA_MONTH_VIEW is its
	 * display form used in the heading.
	 */
	private String DATA_MONTH,DATA_MONTH_VIEW;
	/**
	 * Decimal suffix appended to the "#,##0" amount pattern, built in onCreate from the configured
	 * number of decimals.
	 */
	private String MountFormat = "";
	private int MountSub = 0;
	private int Loop_I = 0;
    /**
     * GetMonth is passed to Calendar.set, which counts January as 0, but it is wrapped on a 1 to
     * 12 range. The lenient Calendar rolls month 12 over to January of the next year, so January
     * can be held either as (year, 0) or as (year - 1, 12).
     */
    private double GetYear = 0;
	private double GetMonth = 0;
	/**
	 * "1" turns on the short vibration in the button handlers.
	 */
	private String ShowVibrate = "";
    /**
     * Optional "yyyy/MM" month passed in by the caller; empty means the current month.
     */
    private String ShowDataMonth = "";
    /**
     * 0 sorts newest first (DESC), any other value sorts oldest first; the value is loaded from
     * SYSTEM_DATA and changed by SetSort.
     */
    private double SortType = 0;
    /**
     * Set by CDeleteData from PC_MAKE_NO and read later by KillData once the user confirms, so the
     * two must run in that order.
     */
    private boolean LinkPC = false;	
    /**
     * Item ids 0 to 5 match the branches in onContextItemSelected; the list's own menu listener
     * set in ShowData uses the same ids.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) { 
            menu.setHeaderTitle("功能選單"); 
            menu.add(0, 0, 0, "修改此筆記錄資料"); 
            menu.add(0, 1, 0, "刪除此筆記錄資料"); 
            menu.add(0, 2, 0, "複製此筆記錄資料"); 
            menu.add(0, 3, 0, "上移此筆記錄資料"); 
            menu.add(0, 4, 0, "下移此筆記錄資料");
            menu.add(0, 5, 0, "顯示詳細備註資料");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dayinoutshow);
        AccountName = "";
        // Opening the database is required for everything below; if it fails the screen closes at
        // once.
        try { 
			// 開啟系統SD記憶卡    			    			
			String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// 建立存取所用之連接物件 
			DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
				null, SQLiteDatabase.OPEN_READWRITE);
       	 } 
        catch (Exception e) { 			
        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
        	finish();
        	return;
         }	
        // 查詢資料
        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
        // The book id is stored as DATA_VALUE of a SYSTEM_DATA setting row; AccountId stays 0 when
        // no such row exists.
        cursor = DataDB.rawQuery(SQL, null); 
        AccountId = 0;
        if (cursor.moveToNext()) { 
        	AccountId = cursor.getDouble(0); 
        }
        cursor.close();
        // 取出帳本名稱
        SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId);
        // Leaves AccountName empty when the book row is not found.
        cursor = DataDB.rawQuery(SQL, null);
		if(cursor.moveToNext()) {
			AccountName = cursor.getString(0);
		}				
        cursor.close();
        //  強制直式顯示
        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "
        	+ String.valueOf(AccountId) + " AND DATA_NOTE = '強制直式顯示'";
    	// Only a value of "1" forces portrait; a missing row or any other value keeps the default
    	// orientation.
    	cursor = DataDB.rawQuery(SQL, null);
    	if(cursor.moveToNext()) {
    		if(cursor.getString(0).trim().equals("1")) {
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		}
    	}
    	cursor.close();

    	// 設定清單顯示可捲動區段的高度
    	int view_height;
	    ListView listView = (ListView) findViewById(R.id.DataList);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        FrameLayout.LayoutParams listview_params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The list gets the screen height minus 180 dp for the header and buttons. For example, at
        // density 2.0 on a 1920 px screen it is 1920 - 360 = 1560 px.
        view_height = metrics.heightPixels - dpToPx(180);
        listview_params.height = view_height;  // change height
        listView.setLayoutParams(listview_params);
    	
        // With no book selected the rest of the setup is skipped, so the heading, checkbox and
        // buttons are never looked up and the list stays empty.
        if(AccountId==0) {
        	// 設定對話方塊內容
    		ShowBox("訊息","您尚未選擇欲作業的帳本");
    		DataDB.close();
        } else {
        	// 取出帳本資料
        	setTitle(AccountName+" - 帳務記錄明細");
        	// 取出要顯示的帳本記錄月份
        	Bundle bundle = getIntent().getExtras();
        	// The extras may be absent when the screen is opened without a month, in which case
        	// ShowDataMonth stays empty.
        	if(bundle!=null) {
            	ShowDataMonth = bundle.getString("ShowDataMonth");
        	}
	        // 取出是否要使用按鈕震動功能
	    	SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "
	        	+ String.valueOf(AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'";
	    	// Leaves ShowVibrate empty when no setting row exists, which behaves like "0".
	    	cursor = DataDB.rawQuery(SQL, null);
	    	if(cursor.moveToNext()) {
	    		if (cursor.getString(0).trim().equals("1")) {
	    			ShowVibrate = "1";
	    		} else {
	    			ShowVibrate = "0";
	    		}
	    	}
	    	cursor.close();
	        // 取出小數點位數
	    	SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "
	        	+ String.valueOf(AccountId) + " AND DATA_NOTE = '金額小數點'";
	    	// Reads the number of decimal places for amounts; a missing row means whole numbers.
	    	cursor = DataDB.rawQuery(SQL, null);
	    	MountSub = 0;
	    	if(cursor.moveToNext()) {
	    		MountSub = (int) cursor.getDouble(0); 
	    	}
	    	cursor.close();
	    	// Builds one "0" per decimal place. For example, MountSub 2 gives ".00", so the
	    	// pattern "#,##0.00" formats 1234.5 as "1,234.50".
	    	if(MountSub>0) {
	    		MountFormat = ".";
	    		Loop_I = 1;
	    		while (Loop_I<= MountSub) {
	    			MountFormat = MountFormat + "0";
	    			Loop_I = Loop_I + 1;
	    		}
	    	} else {
	    		MountFormat = "";
	    	}
	    	// 取出排序方式
	    	SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+" AND DATA_NOTE = '排序方式'";
	    	// A missing sort row leaves SortType at 0, which means newest first.
	    	cursor = DataDB.rawQuery(SQL, null);
	    	if (cursor.moveToNext()) {
	    		SortType = Double.valueOf(cursor.getString(0));
	    		cursor.close();
	    	} else {
	    		cursor.close();
	    	}
	    	// 關閉資料庫檔
	    	DataDB.close();
	        DataDate = (TextView)this.findViewById(R.id.DataDate);
            MenuClick = (TextView)this.findViewById(R.id.MenuClick);
            ShowTop30 = (CheckBox) this.findViewById(R.id.ShowTop30);
            Pm = (Button)this.findViewById(R.id.Pm);    
            Dm = (Button)this.findViewById(R.id.Dm);    
            // Any toggle reloads the list; ShowData reads the checkbox state to choose its query.
            ShowTop30.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() { 
            	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
            		ShowData("","","");
                }
            });
            MenuClick.setOnClickListener(new TextView.OnClickListener() { 
            	public void onClick(View v) {   
            		ShowMenu();
                }
            });	    	
            GetNowDate GetNow = new GetNowDate();
            // Sets the heading and the month cursor. The first replace turns "2024/03" into
            // "2024年03", to which the month suffix text is appended.
            if(ShowDataMonth.equals("")) {
                DATA_MONTH = GetNow.GetDate().substring(0,7);
                DATA_MONTH_VIEW = DATA_MONTH;
                DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace( "/", "年" );
                DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace( "/", "月" );
                DataDate.setText(DATA_MONTH_VIEW+"月份帳務明細");
                GetYear = GetNow.GetDateYear();
                GetMonth = GetNow.GetDateMonth();        	
            } else {
                DATA_MONTH_VIEW = ShowDataMonth;
                DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace( "/", "年" );
                DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace( "/", "月" );
                DataDate.setText(DATA_MONTH_VIEW+"月份帳務明細");
                DATA_MONTH = ShowDataMonth;
                // For "2024/03" this gives GetYear 2024 and GetMonth 2, which is March when passed
                // to Calendar.set.
                GetYear = Double.valueOf(ShowDataMonth.substring(0,4));
                GetMonth = Double.valueOf(ShowDataMonth.substring(5,7)) - 1;
                // For "2024/01" the month becomes 0, which is mapped to (2023, 12); the lenient
                // Calendar reads that pair back as January 2024.
                if(GetMonth<1) {
                	GetYear--;
                	GetMonth = 12;
                }
                if(GetMonth>12) {
                	GetYear++;
                	GetMonth = 1;
                }
            }                 
            // Steps one month forward and then back, so the month ends where it started.
            // DATA_MONTH is finally taken from the Calendar at the second cal.set. For (2024, 2)
            // this gives "2024/03".
            GetMonth++;
            if(GetMonth>12) {
            	GetYear++;
            	GetMonth = 1;
            }
        	Calendar cal = Calendar.getInstance();
        	cal.set((int) GetYear, ((int)GetMonth), 1);
        	SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd");
        	DATA_MONTH = theDate.format(cal.getTime()).substring(0,7);
        	DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace( "/", "年" );
        	DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace( "/", "月" );
        	GetMonth--;
            if(GetMonth<1) {
            	GetYear--;
            	GetMonth = 12;
            }
        	cal.set((int) GetYear, ((int)GetMonth), 1);
        	DATA_MONTH = theDate.format(cal.getTime()).substring(0,7);
        	SHOW_MAKE_NO = 0;
            // 取出指定編號資料
        	MAKE_NO = 0;
            try {
            	// Bundle.getDouble returns 0 when the key is missing; a null bundle throws here,
            	// the exception is caught, and MAKE_NO stays 0.
            	MAKE_NO = bundle.getDouble("MAKE_NO");
            } catch (Exception ex) {
            }
            // 顯示清單
            ShowData("","","");
        	// Finds the list position of the requested entry by walking the spinner, which holds
        	// MAKE_NO strings in list order. Both sides use String.valueOf(double), so "12.0"
        	// matches "12.0".
        	if(MAKE_NO!=0) {
        		Loop_I = 0;
                while (Loop_I<= DataList.getCount()-1) {
                	MakeNoSpinner.setSelection(Loop_I);
        			if(MakeNoSpinner.getSelectedItem().toString().trim().compareTo(String.valueOf(MAKE_NO).trim())==0) {
        				try {
                       		DataList.setSelection(Loop_I);
                		} catch (Exception ex) {
                			
                		}
        				break;
        			}
        			Loop_I = Loop_I + 1;
                }
        	}            
        }
    }
    // DP 轉 PX
    private int dpToPx(int dp) {
		// Rounds dp times the display density; for example, 180 dp at density 1.5 gives 270 px.
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		return Math.round(dp * scale);
	}		
	// 顯示帳本記錄資料
	public void ShowData(String InputNote,String InputNote1,String InputNote2) {
        // Rebuilds the list and the hidden MAKE_NO spinner from scratch on each call. The first
        // non-empty argument picks the filter: InputNote searches the summary, InputNote1 the
        // payee, and InputNote2 the detail note. Passing three empty strings shows DATA_MONTH. The
        // Top 30 checkbox overrides all of these.
        String  SourceItem = "";
        double  InMount = 0;
        double  OutMount = 0;
        String  ShowClass = "";
        double  MakeNO = 0;
        String  DataClass = "";
        String  DATA_NOTE2 = "";
        double  InOutMount = 0;
        String  InOutTemp = "";
    	// On failure it returns before touching the list, so the previous contents stay on screen.
    	try { 
			// 開啟系統SD記憶卡    			    			
			String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// 建立存取所用之連接物件 
			DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
				null, SQLiteDatabase.OPEN_READWRITE);
       	 } 
        catch (Exception e) { 			
        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
        	return;
         }	    	
    	// 取出明細資料
    	DataList = (ListView) findViewById(R.id.DataList);
    	// 設定Spinner 總類裡面的資料
    	MakeNoSpinner = (Spinner)this.findViewById(R.id.MakeNoSpinner);
    	MakeNoRec = (TextView)this.findViewById(R.id.MakeNoRec);
    	// The spinner items and listItem are appended together, so position i in the list always
    	// corresponds to MakeNoList entry i.
    	final ArrayList<String> MakeNoList = new ArrayList<String>();
    	final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,MakeNoList);
        final ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        MakeNoSpinner.setAdapter(adapter2); 
        // 取出日期
        GetNowDate GetNow = new GetNowDate();
        String ShowDate = DataDate.getText().toString().trim();
        GetNow.CDateToEDate(ShowDate);
        // 指定排序
    	if(InputNote.trim().equals("")) {
        	if(SortType==0) {
        		// Sorting by DATA_NO ascending within each MAKE_NO keeps row 1 before row 2, which
        		// the pairing loop below depends on.
        		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2" +
        			" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
        			" AND DATA_DATE LIKE '"+DATA_MONTH+"%' ORDER BY DATA_DATE DESC,MAKE_NO DESC,DATA_NO";    		
        	} else {
        		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2" +
    				" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
    				" AND DATA_DATE LIKE '"+DATA_MONTH+"%' ORDER BY DATA_DATE,MAKE_NO,DATA_NO";    			
        	}    		
    	} else {
        	if(SortType==0) {
        		// The summary search covers all months of the book; single quotes are stripped
        		// from the input before it is placed inside the LIKE literal.
        		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2" +
        			" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
        			" AND DATA_NOTE LIKE '%"+InputNote.replace("'", "")+"%' ORDER BY DATA_DATE DESC,MAKE_NO DESC,DATA_NO";    		
        	} else {
        		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2" +
    				" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
    				" AND DATA_NOTE LIKE '%"+InputNote.replace("'", "")+"%' ORDER BY DATA_DATE,MAKE_NO,DATA_NO";    			
        	}    		
    	}
    	// 指定尋找收付人內容
    	if(!InputNote1.trim().equals("")) {
        	if(SortType==0) {
        		// The payee search also spans all months and replaces the summary query if both
        		// inputs are given.
        		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2" +
        			" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
        			" AND PAY_COLL_NAME LIKE '%"+InputNote1.replace("'", "")+"%' ORDER BY DATA_DATE DESC,MAKE_NO DESC,DATA_NO";    		
        	} else {
        		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2" +
    				" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
    				" AND PAY_COLL_NAME LIKE '%"+InputNote1.replace("'", "")+"%' ORDER BY DATA_DATE,MAKE_NO,DATA_NO";    			
        	}    		
    	}
    	// 指定尋找詳細備註內容
    	if(!InputNote2.trim().equals("")) {
        	if(SortType==0) {
        		// SQL only narrows to rows with a detail note; matching against the typed text
        		// happens per entry further down.
        		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2" +
        			" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
        			" AND DATA_NOTE2 <> '' ORDER BY DATA_DATE DESC,MAKE_NO DESC,DATA_NO";    		
        	} else {
        		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2" +
    				" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
    				" AND DATA_NOTE2 <> '' ORDER BY DATA_DATE,MAKE_NO,DATA_NO";    			
        	}    		
    	}
        // 顯示最新輸入的 30 筆記錄
        if(ShowTop30.isChecked()) {
        	Pm.setEnabled(false);
        	Dm.setEnabled(false);
        	double LimitMakeNO = 0;
        	if(SortType!=0) {
        		// With oldest-first sorting, the last of the 60 newest rows gives the smallest
        		// MAKE_NO to keep. For example, if the newest 60 rows span MAKE_NO 71 to 100,
        		// LimitMakeNO ends at 71 and the second query lists 71 to 100 in ascending order.
        		SQL = "SELECT MAKE_NO FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+" ORDER BY MAKE_NO DESC,DATA_NO LIMIT 60";    
        		cursor = DataDB.rawQuery(SQL, null);
        		while (cursor.moveToNext()) {
    	        	LimitMakeNO = cursor.getDouble(0);
    			}
        		cursor.close();
    			SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2" +
    				" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+" AND MAKE_NO >= "+String.valueOf(LimitMakeNO)+" ORDER BY MAKE_NO,DATA_NO LIMIT 60";    
        	} else {
        		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,DATA_NOTE2" +
    				" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+" ORDER BY MAKE_NO DESC,DATA_NO LIMIT 60";    			
        	}
        	DataDate.setText("最近輸入的 30 筆記錄");
        } else {
        	Pm.setEnabled(true);
        	Dm.setEnabled(true);
        	DataDate.setText(DATA_MONTH_VIEW+"月份帳務明細");
        }
    	// Runs whichever query was chosen above; the loop below emits a list row only on the
    	// second row of each pair.
    	cursor = DataDB.rawQuery(SQL, null); 
    	DataClass = "";
    	while (cursor.moveToNext()) {
    		// Row 1 of a pair is the source account; its name is kept until the matching row 2
    		// arrives.
    		if(cursor.getString(0).equals("1")) {
    			SourceItem = cursor.getString(2).trim();
    		}
    		if(cursor.getString(0).equals("2")) {
    			cursor.getString(2).trim();
    		}
    		MakeNO = cursor.getDouble(1);
    		// Concatenates the ITEM_CLASS of both rows, so an asset-to-asset pair produces "資產資產",
    		// which the row 2 branch uses to label the entry.
    		DataClass = DataClass + cursor.getString(3).trim();
    		DATA_NOTE2 = cursor.getString(10) == null ? "" : cursor.getString(10).trim();
    		// An income or expense class gives a label such as "收入至", meaning the entry goes into
    		// income or expense.
    		if( (cursor.getString(3).trim().equals("收入")) 
    			|| (cursor.getString(3).trim().equals("支出"))
    			|| (cursor.getString(3).trim().equals("業外收入"))
    			|| (cursor.getString(3).trim().equals("業外支出")) ) {
    			ShowClass = cursor.getString(3) + "至";
    		}
    		// This is true only when "其它" appears after the first class, for example "資產其它" but
    		// not "其它資產".
    		if(DataClass.indexOf("其它") > 0) {
    			ShowClass = "到帳目";
    		}
    		// Non-operating income and expense are shown as plain income and expense labels;
    		// InOutTemp remembers the original type so a distinct icon is used.
    		if(ShowClass.trim().equals("業外收入至")) {
    			InOutTemp = "1";
    			ShowClass = "收入至";
    		}
    		if(ShowClass.trim().equals("業外支出至")) {
    			InOutTemp = "2";
    			ShowClass = "支出至";
    		}
    		// Either row can carry the amount. When both an in-amount and an out-amount are seen
    		// across the pair, the out-amount is the one displayed.
    		if(cursor.getDouble(4)!=0) {
    			InOutMount = cursor.getDouble(4);
    			InMount = cursor.getDouble(4);
    		}
			if(cursor.getDouble(5)!=0) {
				InOutMount = cursor.getDouble(5);
    			OutMount = cursor.getDouble(5);
			}
			if(InMount!=0 && OutMount!=0) {
				InOutMount = OutMount;
			}
			// Row 2 completes the entry, and the combined class of both rows decides the label:
			// asset and liability moves are transfers or payments, while moves to or from the "其它"
			// class count as expense or income.
			if(cursor.getString(0).equals("2")) {
	    		if(DataClass.trim().equals("資產資產")) {ShowClass = "轉帳至";}	    		
	    		if(DataClass.trim().equals("負債負債")) {ShowClass = "轉帳至";}
	    		if(DataClass.trim().equals("資產負債")) {ShowClass = "支付至";}	    		
	    		if(DataClass.trim().equals("負債資產")) {ShowClass = "轉帳至";}
	    		if(DataClass.trim().equals("資產其它")) {ShowClass = "支出至";}	    		
	    		if(DataClass.trim().equals("負債其它")) {ShowClass = "支出至";}
	    		if(DataClass.trim().equals("其它資產")) {ShowClass = "收入至";}	    		
	    		if(DataClass.trim().equals("其它負債")) {ShowClass = "收入至";}				
	    		// Index 0 is unused because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7
	    		// (Saturday).
	    		final String[] WeekData = new String[8];
				WeekData[0] = "";
				WeekData[1] = "(日)";
				WeekData[2] = "(一)";
				WeekData[3] = "(二)";
				WeekData[4] = "(三)";
				WeekData[5] = "(四)";
				WeekData[6] = "(五)";
				WeekData[7] = "(六)";				
	            // DATA_DATE is read as "yyyy/MM/dd" by fixed positions; the month is decreased by
	            // 1 for Calendar, so "2024/03/15" becomes set(2024, 2, 15).
	            double y = Double.valueOf(cursor.getString(6).toString().substring(0,4));
				double m = Double.valueOf(cursor.getString(6).toString().substring(5,7))-1;
				double d = Double.valueOf(cursor.getString(6).toString().substring(8,10));
				Calendar c = Calendar.getInstance();		
				c.set((int) y, ((int)m),((int)d));
				String Week = WeekData[c.get(Calendar.DAY_OF_WEEK)];
				// Mount
				DecimalFormat MountDf = new DecimalFormat("#,##0"+MountFormat);
				String ShowMount = MountDf.format(InOutMount);
				// 顯示帳本記錄資料內容
				String ObjectItem = cursor.getString(2).trim();
	            HashMap<String,Object> map = new HashMap<String,Object>();
	            // The keys must match the from-array given to SimpleAdapter below. Only the amount
	            // key matching the label is set, so the other amount columns of the row get no
	            // value.
	            map.put("DataDate", cursor.getString(6).substring(5,10));
	            map.put("Week", Week);
	            map.put("DataYear", cursor.getString(6).substring(0,4));
	            map.put("SourceItem", SourceItem.trim().toString());
	            map.put("ShowClass", ShowClass);
	            map.put("ObjectItem", ObjectItem.trim().toString());
	            map.put("DataNote", cursor.getString(7).toString());
				if(ShowClass.equals("收入至")) {
					map.put("ItemImage", R.drawable.ai);
					map.put("InMount", "$"+ShowMount+" ");								
				}
				if(ShowClass.equals("支出至")) {
		            map.put("ItemImage", R.drawable.ae);
		            map.put("OutMount", "$"+ShowMount+" ");
				}
				if(ShowClass.equals("到帳目")) {
		            map.put("ItemImage", R.drawable.ae);
		            map.put("OutMount", "$"+ShowMount+" ");
				}
				if(ShowClass.equals("轉帳至")) {
		            map.put("ItemImage", R.drawable.aa);
		            map.put("TrnMount", "$"+ShowMount+" ");
				}				
				if(ShowClass.equals("支付至")) {
		            map.put("ItemImage", R.drawable.al);
		            map.put("PMount", "$"+ShowMount+" ");
				}
				// Placed after the label branches so that non-operating entries overwrite the
				// income or expense icon with their own.
				if(InOutTemp.trim().equals("1")) {
					map.put("ItemImage", R.drawable.ai1);
					map.put("InMount", "$"+ShowMount+" ");								
				}
				if(InOutTemp.trim().equals("2")) {
					map.put("ItemImage", R.drawable.ae1);
					map.put("OutMount", "$"+ShowMount+" ");
				}
				// The payee and invoice icons appear only when those fields are non-empty after
				// trimming.
				if(!cursor.getString(8).trim().equals("")) {
					map.put("CollNameImage", R.drawable.user);
				}
				if(!cursor.getString(9).trim().equals("")) {
					map.put("InvoiceImage", R.drawable.write);
				}
				if(DATA_NOTE2!=null && !DATA_NOTE2.trim().equals("")) {
					map.put("DetailImage", R.drawable.edit2);
				}
				// Resets the per-entry accumulators so the next pair starts from zero.
				InOutTemp = "";
				InOutMount = 0;
				InMount = 0;
				OutMount = 0;
	            // For a detail-note search, an entry is kept only when its row 2 detail note
	            // contains the typed text; the spinner is updated in step so positions stay
	            // aligned.
	            if(InputNote2.trim().equals("")) {
		            listItem.add(map);
		            MakeNoList.add(String.valueOf(MakeNO));	            		
	            } else {
	            	if(DATA_NOTE2!=null && DATA_NOTE2.indexOf(InputNote2.trim())>-1) {
	    	            listItem.add(map);
	    	            MakeNoList.add(String.valueOf(MakeNO));
	            	}
	            }
				DataClass = "";
			}
		}
		cursor.close();
		// A tap selects the row's MAKE_NO into MakeNoRec before opening the context menu, so the
		// chosen action knows which entry it applies to.
		DataList.setOnItemClickListener(new OnItemClickListener() { 
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
        	MakeNoSpinner.setSelection(position);
        	MakeNoRec.setText(MakeNoSpinner.getSelectedItem().toString().trim());
        	view.showContextMenu();
        }});
		
	// The list builds its own context menu with the same ids 0 to 5 as the Activity's
	// onCreateContextMenu.
	DataList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
      @Override
      public void onCreateContextMenu(ContextMenu menu, View v,
                        ContextMenuInfo menuInfo) {
          menu.setHeaderTitle("功能"); 
          menu.add(0, 0, 0, "修改此筆記錄資料"); 
          menu.add(0, 1, 0, "刪除此筆記錄資料"); 
          menu.add(0, 2, 0, "複製此筆記錄資料"); 
          menu.add(0, 3, 0, "上移此筆記錄資料"); 
          menu.add(0, 4, 0, "下移此筆記錄資料");
          menu.add(0, 5, 0, "顯示詳細備註資料");
      }
	});			
	// 關閉資料庫檔
	DataDB.close();	
	// 設定資料顯示面板
	SimpleAdapter listItemAdapter = new SimpleAdapter(
		this,listItem,R.layout.dayinoutlistitem,
		new String[] {"DataDate","Week","SourceItem","DataYear","ShowClass","ObjectItem","OutMount","InMount","TrnMount","PMount","DataNote","ItemImage","CollNameImage","InvoiceImage","DetailImage"},
		new int[] {R.id.DataDate,R.id.Week,R.id.SourceItem,R.id.DataYear,R.id.ShowClass,R.id.ObjectItem,R.id.OutMount,R.id.InMount,R.id.TrnMount,R.id.PMount,R.id.DataNote,R.id.ItemImage,R.id.CollNameImage,R.id.InvoiceImage,R.id.DetailImage}
    );
	DataList.setAdapter(listItemAdapter);
    }
	// 處理清單項目功能選單
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        //設定選單對應的工作 
    	AdapterView.AdapterContextMenuInfo menuInfo=(AdapterContextMenuInfo) item.getMenuInfo();
    	// The menu position indexes the spinner to get the MAKE_NO, which the action methods then
    	// read from MakeNoRec.
    	MakeNoSpinner.setSelection(menuInfo.position);
    	MakeNoRec.setText(MakeNoSpinner.getSelectedItem().toString().trim());
        if(item.getItemId()==0) {
        	CEditData();
        }
        if(item.getItemId()==1) {
        	CDeleteData();
        }
        if(item.getItemId()==2) {
        	CCopyData();        	
        }
        if(item.getItemId()==3) {
        	CMoveUpData();
        }
        if(item.getItemId()==4) {
        	CMoveDownData();
        }
        if(item.getItemId()==5) {
        	CShowDetail();
        }
        return super.onContextItemSelected(item); 
    }	
	// 設定對話方塊內容
	public void ShowBox(String TitleString,String BodyString)	{
		// A title equal to the empty literal is replaced with the default message title.
		if(TitleString=="")
		{
			TitleString = "訊息";
		}
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle(TitleString);
		MyAlertDialog.setMessage(BodyString);
		@SuppressWarnings("unused")
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// 接收如果回應訊號
			}
		};
		MyAlertDialog.setPositiveButton("確定", OkClick);
		MyAlertDialog.show();
	}
	// 按鈕 pm click
	public void PmClick(View CvClick) {
        // 設定按鈕振動
		if(ShowVibrate.equals("1")) {
			try 
			{ 
				Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE); 
				myVibrator.vibrate(30); 
			} 
			catch (Exception e) 
			{ 
			}
		}
		// Without a book the heading and list were never set up, so the handler stops here.
		if(AccountId==0) { ShowBox("訊息","您尚未選擇欲作業的帳本"); return; }
        // Moves one month back. For example, (2024, 1), which is February, becomes (2024, 0),
        // which is below 1, so it becomes (2023, 12). The lenient Calendar reads that as January
        // 2024. One more step gives (2023, 11), which is December 2023.
        GetMonth--;
        if(GetMonth<1) {
        	GetYear--;
        	GetMonth = 12;
        }
    	Calendar cal = Calendar.getInstance();
    	cal.set((int) GetYear, ((int)GetMonth), 1);
    	// The pattern carries a trailing space, but only the first seven characters "yyyy/MM" are
    	// used.
    	SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd ");
    	DATA_MONTH = theDate.format(cal.getTime()).substring(0,7);
    	DATA_MONTH_VIEW = DATA_MONTH;
    	DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace( "/", "年" );
    	DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace( "/", "月" );
        DataDate.setText(DATA_MONTH_VIEW+"月份帳務明細");
        ShowData("","","");
	}
	// 按鈕 dm click
	public void DmClick(View CvClick) {
        // 設定按鈕振動
		if(ShowVibrate.equals("1")) {
			try 
			{ 
				Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE); 
				myVibrator.vibrate(30); 
			} 
			catch (Exception e) 
			{ 
			}
		}
		if(AccountId==0) { ShowBox("訊息","您尚未選擇欲作業的帳本"); return; }
        // Moves one month forward. For example, (2024, 11), which is December, becomes (2024, 12),
        // read as January 2025; the next step exceeds 12 and becomes (2025, 1), which is February
        // 2025.
        GetMonth++;
        if(GetMonth>12) {
        	GetYear++;
        	GetMonth = 1;
        }
    	Calendar cal = Calendar.getInstance();
    	cal.set((int) GetYear, ((int)GetMonth), 1);
    	SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd ");
    	DATA_MONTH = theDate.format(cal.getTime()).substring(0,7);
    	DATA_MONTH_VIEW = DATA_MONTH;
    	DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace( "/", "年" );
    	DATA_MONTH_VIEW = DATA_MONTH_VIEW.replace( "/", "月" );
        DataDate.setText(DATA_MONTH_VIEW+"月份帳務明細");
        ShowData("","","");
	} 	    
	// 按鈕 edit click
	public void EditData(View CvClick) {
        // 設定按鈕振動
		if(ShowVibrate.equals("1")) {
			try 
			{ 
				Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE); 
				myVibrator.vibrate(30); 
			} 
			catch (Exception e) 
			{ 
			}
		}
		// Same guard as the paging buttons; after it, editing goes through the same path as the
		// context menu.
		if(AccountId==0) { ShowBox("訊息","您尚未選擇欲作業的帳本"); return; }
		CEditData();
	}
    public void CEditData() {
		// 取出指定編號的帳本資料
		String 	ShowClass = "";
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Works on the MAKE_NO most recently copied into MakeNoRec by a tap or menu pick.
		MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
		if (MAKE_NO != 0) {
			// SqlitZLib 資料庫處理
	    	try { 
				// 開啟系統SD記憶卡    			    			
				String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// 建立存取所用之連接物件 
				DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
					null, SQLiteDatabase.OPEN_READWRITE);
	       	 } 
	        catch (Exception e) { 			
	        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	        	return;
	         }
			SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT" +
	    	" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
	    	" AND MAKE_NO = "+ String.valueOf(MAKE_NO)+
	    	" ORDER BY DATA_DATE,MAKE_NO,DATA_NO"; 
	    	cursor = DataDB.rawQuery(SQL, null); 
	    	String DataClass = "";
	    	// Collects the class of each row of the pair, and the class of any income or expense
	    	// row, to decide which editor screen opens.
	    	while (cursor.moveToNext()) {  
	    		DataClass = DataClass + cursor.getString(3).trim();
	    		if((cursor.getString(3).trim().equals("收入")) 
	    			|| (cursor.getString(3).trim().equals("支出"))
	    			|| (cursor.getString(3).trim().equals("業外收入"))
	    			|| (cursor.getString(3).trim().equals("業外支出"))) {
	    			ShowClass = cursor.getString(3);
	    		}			
	    		if(ShowClass.trim().equals("業外收入至")) {
	    			ShowClass = "收入至";
	    		}
	    		if(ShowClass.trim().equals("業外支出至")) {
	    			ShowClass = "支出至";
	    		}
	    	}
	    	cursor.close();
	        // 關閉資料庫檔
	    	DataDB.close();
			// Passes the MAKE_NO to the editor, which receives it under the same key.
			bundle.putDouble("MAKE_NO", MAKE_NO); 
			intent.putExtras(bundle); 
			// Asset and liability combinations override the row class: any asset or liability pair
			// is a transfer, and a pair involving "其它" is an income or an expense depending on its
			// direction.
			if(DataClass.trim().equals("資產資產")) {ShowClass = "轉帳";}	    		
			if(DataClass.trim().equals("負債負債")) {ShowClass = "轉帳";}
			if(DataClass.trim().equals("資產負債")) {ShowClass = "轉帳";}	    		
			if(DataClass.trim().equals("負債資產")) {ShowClass = "轉帳";}
			if(DataClass.trim().equals("資產其它")) {ShowClass = "支出";}	    		
			if(DataClass.trim().equals("負債其它")) {ShowClass = "支出";}
			if(DataClass.trim().equals("其它資產")) {ShowClass = "收入";}	    		
			if(DataClass.trim().equals("其它負債")) {ShowClass = "收入";}
			// Opens the expense, income or transfer editor and closes this screen; if the class
			// matches none of them, nothing happens.
			if(ShowClass.trim().equals("支出") 
					|| (ShowClass.trim().equals("業外支出"))) {
				intent.setClass(this, Editout.class); 	
				startActivity(intent); 	
				this.finish();
			}
			if(ShowClass.trim().equals("收入")
					|| (ShowClass.trim().equals("業外收入"))) {
				intent.setClass(this, Editin.class); 	
				startActivity(intent); 				
				this.finish();
			}
			if(ShowClass.trim().equals("轉帳")) {
				intent.setClass(this, Edittransfer.class); 	
				startActivity(intent); 				
				this.finish();
			}
		} else {
	    	ShowBox("訊息提示","您尚未選取帳務記錄資料!");  	
		}
}
	// 開啟摘要搜尋對話框
    public void NoteFind() {
       // On OK the typed text becomes the summary filter; cancel leaves the list as it is.
       AlertDialog.Builder alert = new AlertDialog.Builder(this);
       alert.setTitle("摘要搜尋");
       alert.setMessage("請輸入要搜尋摘要的文字");
       final EditText input = new EditText(this);
       alert.setView(input);
       input.setText("");
       //OK click 
       DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
           String InputNote = input.getText().toString();
           ShowData(InputNote,"","");
         }
       };
       //CanCel click
       DialogInterface.OnClickListener CanCelClick = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
         }
       };
       alert.setPositiveButton("確定", OkClick);
       alert.setNegativeButton("取消", CanCelClick);
       alert.show();
    }
	// 開啟收付人搜尋對話框
    public void Note1Find() {
       // On OK the typed text becomes the payee filter passed to ShowData.
       AlertDialog.Builder alert = new AlertDialog.Builder(this);
       alert.setTitle("收付人搜尋");
       alert.setMessage("請輸入要搜尋收付人的文字");
       final EditText input = new EditText(this);
       alert.setView(input);
       input.setText("");
       //OK click 
       DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
           String InputNote = input.getText().toString();
           ShowData("",InputNote,"");
         }
       };
       //CanCel click
       DialogInterface.OnClickListener CanCelClick = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
         }
       };
       alert.setPositiveButton("確定", OkClick);
       alert.setNegativeButton("取消", CanCelClick);
       alert.show();
    }
	// 開啟詳細備註搜尋對話框
    public void Note2Find() {
       // On OK the typed text is matched against each entry's detail note inside ShowData.
       AlertDialog.Builder alert = new AlertDialog.Builder(this);
       alert.setTitle("詳細備註搜尋");
       alert.setMessage("請輸入要搜尋詳細備註的文字");
       final EditText input = new EditText(this);
       alert.setView(input);
       input.setText("");
       //OK click 
       DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
           String InputNote = input.getText().toString();
           ShowData("","",InputNote);
         }
       };
       //CanCel click
       DialogInterface.OnClickListener CanCelClick = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
         }
       };
       alert.setPositiveButton("確定", OkClick);
       alert.setNegativeButton("取消", CanCelClick);
       alert.show();
    }
    // 設定排序方式
    public void SetSort(int SetSortType) {
    	try { 
			// 開啟系統SD記憶卡    			    			
			String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// 建立存取所用之連接物件 
			DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
				null, SQLiteDatabase.OPEN_READWRITE);
       	 } 
        catch (Exception e) { 			
        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
        	return;
         } 
    	SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+" AND DATA_NOTE = '排序方式'";
    	cursor = DataDB.rawQuery(SQL, null); 
    	// Creates the sort row with a default of '0' when it is missing, so the UPDATE below
    	// always has a row to change.
    	if(cursor.moveToNext()) {
    		cursor.close();
    	} else {
    		cursor.close();
    		SQL = "INSERT INTO SYSTEM_DATA (USER_ID,ACCOUNT_ID,DATA_NOTE,DATA_VALUE)" +
        		" VALUES ('admin',"+ String.valueOf(AccountId)+",'排序方式','0')";						
    		DataDB.execSQL(SQL);
    	}
   		// The field is set at once, so the ShowData call that follows uses the new order even
   		// before the database write completes.
   		SortType = SetSortType;
   		// 跟新系統資料
    	SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = "+ String.valueOf(SetSortType)+
			" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
			" AND DATA_NOTE = '排序方式'";
    	DataDB.execSQL(SQL);    	
    	DataDB.close();
    }
	// 顯示詳細備註明細
    public void CShowDetail() {
    	// 取出指定編號的帳本資料
		String 	ShowDetail = "";
		// Takes the last non-null detail note found among the entry's rows; an empty result shows
		// a "no detail note" message instead.
		MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
		if (MAKE_NO != 0) {
			// SqlitZLib 資料庫處理
	    	try { 
				// 開啟系統SD記憶卡    			    			
				String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// 建立存取所用之連接物件 
				DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
					null, SQLiteDatabase.OPEN_READWRITE);
	       	 } 
	        catch (Exception e) { 			
	        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	        	return;
	         }
			SQL = "SELECT DATA_NOTE2 FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
	    	" AND MAKE_NO = "+ String.valueOf(MAKE_NO)+
	    	" ORDER BY DATA_DATE,MAKE_NO,DATA_NO"; 
	    	cursor = DataDB.rawQuery(SQL, null); 
	    	while (cursor.moveToNext()) {
	    		if(cursor.getString(0)!=null)
	    			ShowDetail = cursor.getString(0).trim();
	    	}
	    	cursor.close();
	        // 關閉資料庫檔
	    	DataDB.close();
	    	if(!ShowDetail.equals("")) {
	    		ShowBox("詳細備註明細",ShowDetail);
	    	} else {
		    	ShowBox("訊息","此筆帳務資料無記錄詳細備註!");	    		
	    	}
		} else {
	    	ShowBox("訊息提示","您尚未選取帳務記錄資料!");	
		}
    }
	// 修改收付人資料
    public void CEditCollNameData() {
    	// 取出指定編號的帳本資料
		String 	ShowClass = "";
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ShowClass = ShowClass + "";
		// Reads the classes of the entry's rows before opening the payee editor; only MAKE_NO is
		// handed to that screen.
		MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
		if (MAKE_NO != 0) {
			// SqlitZLib 資料庫處理
	    	try { 
				// 開啟系統SD記憶卡    			    			
				String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// 建立存取所用之連接物件 
				DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
					null, SQLiteDatabase.OPEN_READWRITE);
	       	 } 
	        catch (Exception e) { 			
	        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	        	return;
	         }
			SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT" +
	    	" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
	    	" AND MAKE_NO = "+ String.valueOf(MAKE_NO)+
	    	" ORDER BY DATA_DATE,MAKE_NO,DATA_NO"; 
	    	cursor = DataDB.rawQuery(SQL, null); 
	    	String DataClass = "";
	    	while (cursor.moveToNext()) {  
	    		DataClass = DataClass + cursor.getString(3).trim();
	    		if((cursor.getString(3).trim().equals("收入")) 
	    			|| (cursor.getString(3).trim().equals("支出"))
	    			|| (cursor.getString(3).trim().equals("業外收入"))
	    			|| (cursor.getString(3).trim().equals("業外支出"))) {
	    			ShowClass = cursor.getString(3);
	    		}			
	    		if(DataClass.indexOf("其它") > 0) {
	    			ShowClass = "到帳目";
	    		}	
	    		if(ShowClass.trim().equals("業外收入至")) {
	    			ShowClass = "收入至";
	    		}
	    		if(ShowClass.trim().equals("業外支出至")) {
	    			ShowClass = "支出至";
	    		}
	    	}
	    	cursor.close();
	        // 關閉資料庫檔
	    	DataDB.close();
			bundle.putDouble("MAKE_NO", MAKE_NO); 
			intent.putExtras(bundle); 
			intent.setClass(this, EditCollName.class); 	
			startActivity(intent); 		
			this.finish();
		} else {
	    	ShowBox("訊息提示","您尚未選取帳務記錄資料!");  	
		}
    }
	// 按鈕 delete click
	public void DeleteData(View CvClick) {
        // 設定按鈕振動
		if(ShowVibrate.equals("1")) {
			try 
			{ 
				Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE); 
				myVibrator.vibrate(30); 
			} 
			catch (Exception e) 
			{ 
			}
		}
		// Deletion needs a book and a selected entry; the actual delete happens only after the
		// confirmation dialog.
		if(AccountId==0) { ShowBox("訊息","您尚未選擇欲作業的帳本"); return; }
		CDeleteData();
	}
    public void CDeleteData() {		
		double  InOutMount = 0;
		String  SourceItem = "";
		String  ObjectItem = "";
		String 	ShowClass = "";
		ShowClass = ShowClass + "";
		// 取出指定編號的帳本資料
		MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
		if (MAKE_NO != 0) {
			// SqlitZLib 資料庫處理
	    	try { 
				// 開啟系統SD記憶卡    			    			
				String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// 建立存取所用之連接物件 
				DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
					null, SQLiteDatabase.OPEN_READWRITE);
	       	 } 
	        catch (Exception e) { 			
	        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	        	return;
	         }
			SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,PC_MAKE_NO" +
	    	" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
	    	" AND MAKE_NO = "+ String.valueOf(MAKE_NO)+
	    	" ORDER BY DATA_DATE,MAKE_NO,DATA_NO"; 
	    	cursor = DataDB.rawQuery(SQL, null); 	
	    	String DataClass = "";
	    	while (cursor.moveToNext()) {  
	    		// Each row overwrites LinkPC, so the final value comes from the last row read,
	    		// which is row 2 under the DATA_NO ordering.
	    		if(cursor.getDouble(6) != 0) {
	    			LinkPC = true;
	    		} else {
	    			LinkPC = false;
	    		}
	    		DataClass = DataClass + cursor.getString(3).trim();
	    		if(cursor.getString(0).equals("1")) {
	    			SourceItem = cursor.getString(2).trim();
	    		}
	    		if(cursor.getString(0).equals("2")) {
	    			ObjectItem = cursor.getString(2).trim();
	    		}
	    		if( (cursor.getString(3).trim().equals("收入")) 
	    			|| (cursor.getString(3).trim().equals("支出"))
	    			|| (cursor.getString(3).trim().equals("業外收入"))
	    			|| (cursor.getString(3).trim().equals("業外支出")) ) {
	    			ShowClass = cursor.getString(3) + "至";
	    		}
	    		if(DataClass.indexOf("其它") > 0) {
	    			ShowClass = "到帳目";
	    		}
	    		if(ShowClass.trim().equals("業外收入至")) {
	    			ShowClass = "收入至";
	    		}
	    		if(ShowClass.trim().equals("業外支出至")) {
	    			ShowClass = "支出至";
	    		}
	    		// A move from or to the "其它" class is labelled as plain expense or income in the
	    		// message.
	    		if(DataClass.trim().equals("資產其它")) {ShowClass = "支出";}	    		
	    		if(DataClass.trim().equals("負債其它")) {ShowClass = "支出";}
	    		if(DataClass.trim().equals("其它資產")) {ShowClass = "收入";}	    		
	    		if(DataClass.trim().equals("其它負債")) {ShowClass = "收入";}
	    		if(cursor.getDouble(4)!=0) {
	    			InOutMount = cursor.getDouble(4);
	    		}
				if(cursor.getDouble(5)!=0) {
	    			InOutMount = cursor.getDouble(5);
				}
	    	}
	    	cursor.close();
	        // 關閉資料庫檔
	    	DataDB.close();
			// Asset and liability pairs are labelled as transfer or payment, matching the labels
			// used in the list.
			if(DataClass.trim().equals("資產資產")) {ShowClass = "轉帳至";}	    		
			if(DataClass.trim().equals("負債負債")) {ShowClass = "轉帳至";}
			if(DataClass.trim().equals("資產負債")) {ShowClass = "支付至";}	    		
			if(DataClass.trim().equals("負債資產")) {ShowClass = "轉帳至";}
			// An empty label means the query found no rows for this MAKE_NO.
			if(ShowClass.equals("")) {
				ShowBox("訊息提示","已無帳務記錄資料可供刪除!");  
			} else {
				// 千分號格式
				DecimalFormat MountDf = new DecimalFormat("#,##0"+MountFormat);
				String ShowMount = MountDf.format(InOutMount);	        
		        AlertDialog.Builder alert = new AlertDialog.Builder(this);
		        alert.setTitle("帳務記錄刪除");
		        alert.setMessage("請問您是否要將\n從帳目【"+ SourceItem.trim() +"】\n"+ ShowClass.toString()+"【"+ObjectItem+
		        	"】\n金額："+ShowMount.toString()+"\n"+"此筆帳務記錄資料刪除嗎?");
		        // KillData re-reads MakeNoRec and LinkPC when pressed, so both must still hold
		        // this entry's values at that moment.
		        alert.setPositiveButton("確定刪除", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int whichButton) {
		  			// 進行資料刪除動作  		
		        	KillData();
		          }
		        });
		        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int whichButton) {
		            // Canceled.
		          }
		        });
		        alert.show();						
			}
		} else {
	    	ShowBox("訊息提示","您尚未選取帳務記錄資料!");  	
		}
    }
	// 複製帳本記錄資料
    public void CCopyData() {
    	// SqlitZLib 資料庫處理
    	try { 
			// 開啟系統SD記憶卡    			    			
			String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// 建立存取所用之連接物件 
			DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
				null, SQLiteDatabase.OPEN_READWRITE);
       	 } 
        catch (Exception e) { 			
        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
        	return;
         }
    	double  NEW_MAKE_NO;
    	MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
    	// 產生 MAKE_NO
    	SQL = "SELECT MAKE_NO FROM MYMONEY_DATA ORDER BY MAKE_NO DESC";
        cursor = DataDB.rawQuery(SQL, null);
		if(cursor.moveToNext()) {
    		NEW_MAKE_NO = cursor.getDouble(0) + 1;
    	} else {
    		NEW_MAKE_NO = 1;
    	}
		cursor.close();
		// 產生 DATA KEY
    	GetNowDate GetNow = new GetNowDate();
		// One key is generated and shared by every row of the copy, so both rows of the new pair
		// carry the same DATA_KEY.
		String DATA_KEY = GetNow.GetDataKey();		
    	SQL = "SELECT ITEM_CLASS,DATA_DATE,ITEM_NOTE,IN_MOUNT,OUT_MOUNT,DATA_NOTE,INVOICE_NO,DATA_NO,PAY_COLL_NAME,PROJECT_ID,EXCHANGE,DATA_NOTE2" +
			" FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
			" AND MAKE_NO = "+ String.valueOf(MAKE_NO)+
			" ORDER BY DATA_DATE,MAKE_NO,DATA_NO"; 
		cursor = DataDB.rawQuery(SQL, null);
		while (cursor.moveToNext()) {
			// Copies each row under the new MAKE_NO with today's date, an empty LINK_PC and EXPORT
			// '0'. Single quotes in text fields are doubled so they fit inside the SQL literals.
			SQL = "INSERT INTO MYMONEY_DATA (USER_ID,ACCOUNT_ID,MAKE_NO,ITEM_CLASS,DATA_DATE,ITEM_NOTE,IN_MOUNT,OUT_MOUNT,DATA_NOTE,INVOICE_NO,DATA_NO,PAY_COLL_NAME,PROJECT_ID,EXCHANGE,LINK_PC,EXPORT,DATA_NOTE2,DATA_KEY)" +
    		" VALUES ('admin',"+ String.valueOf(AccountId)+","+ String.valueOf(NEW_MAKE_NO)+",'"+ cursor.getString(0).replaceAll("'", "''")+
    		"','"+ GetNow.GetDate() +"','"+ cursor.getString(2).replaceAll("'", "''") +"',"+ String.valueOf(cursor.getDouble(3))+
    		","+ String.valueOf(cursor.getDouble(4))+",'"+ cursor.getString(5).replaceAll("'", "''") +"','"+ cursor.getString(6).replaceAll("'", "''") +
    		"','"+ cursor.getString(7).replaceAll("'", "''") +"','"+ cursor.getString(8).replaceAll("'", "''") +"','"+ cursor.getString(9).replaceAll("'", "''") +
    		"',"+ String.valueOf(cursor.getDouble(10))+",'','0','"+ (cursor.getString(11) == null ? "" : cursor.getString(11)).replaceAll("'", "''")+"','"+ DATA_KEY +"')";	
    		DataDB.execSQL(SQL);
		}
		cursor.close();
        // 關閉資料庫檔
    	DataDB.close();
    	Toast.makeText(this, "帳務記錄資料複製完成!", Toast.LENGTH_SHORT).show();
    	// 更新桌面 Widget
    	try {
	    	// Notifies the home screen widget; any failure is ignored so the copy still counts as
	    	// done.
	    	Intent i = new Intent(getBaseContext(), MyWidget.class);   
	        i.setAction("com.android.mymoneyzero");   
	        sendBroadcast(i);
    	} catch (Exception e) {
    		
    	}   	     
        ShowData("","","");
    	Toast.makeText(this, "資料已複製完成!", Toast.LENGTH_SHORT).show();
		// Scrolls back to the source entry, whose MAKE_NO is still in MAKE_NO, rather than to the
		// new copy.
		Loop_I = 0;
        while (Loop_I<= DataList.getCount()-1) {
        	MakeNoSpinner.setSelection(Loop_I);
			if(MakeNoSpinner.getSelectedItem().toString().trim().compareTo(String.valueOf(MAKE_NO).trim())==0) {
				try {
               		DataList.setSelection(Loop_I);
        		} catch (Exception ex) {
        			
        		}
				break;
			}
			Loop_I = Loop_I + 1;
        }        
    }
	// 刪除帳務記錄資料
    public void KillData() {		
		// 取出指定編號的帳本資料
		double  MAKE_NO2;
		// Picks the neighbour entry to select after the delete: the next list position if there is
		// one, otherwise the previous one. For example, with 5 rows and the last one (position 4)
		// selected, it uses position 3. A list of a single row leaves MAKE_NO2 at 0.
		MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
		MAKE_NO2 = 0;
		if(MakeNoSpinner.getAdapter().getCount()>1) {
			if(MakeNoSpinner.getSelectedItemPosition()+1 < MakeNoSpinner.getAdapter().getCount()) {
				MAKE_NO2 = Double.valueOf(MakeNoSpinner.getItemAtPosition(MakeNoSpinner.getSelectedItemPosition() + 1).toString());
			} else if(MakeNoSpinner.getAdapter().getCount()>0) {
				MAKE_NO2 = Double.valueOf(MakeNoSpinner.getItemAtPosition(MakeNoSpinner.getSelectedItemPosition() - 1).toString());
			}
		}			
    	// SqlitZLib 資料庫處理
    	try { 
			// 開啟系統SD記憶卡    			    			
			String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// 建立存取所用之連接物件 
			DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
				null, SQLiteDatabase.OPEN_READWRITE);
       	 } 
        catch (Exception e) { 			
        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
        	return;
         }
        // 資料庫處理-----------------------------------------------------------
        String DATA_KEY = "";
		// For an entry that is linked (PC_MAKE_NO not 0), its DATA_KEY is logged in
		// MYMONEY_DATA_KILL. This must happen before the DELETE below, because afterwards the key
		// can no longer be read.
		if(LinkPC) {
			SQL = "SELECT DATA_KEY FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
	    	" AND MAKE_NO = "+ String.valueOf(MAKE_NO); 
	    	cursor = DataDB.rawQuery(SQL, null); 
	    	if (cursor.moveToNext()) {
	    		DATA_KEY = cursor.getString(0); 
	    	}
	    	cursor.close();
			if(!DATA_KEY.equals("")) {
	        	SQL = "INSERT INTO MYMONEY_DATA_KILL (USER_ID,ACCOUNT_ID,DATA_KEY)" +
	    		" VALUES ('admin',"+ String.valueOf(AccountId)+
	    		","+  DatabaseUtils.sqlEscapeString(DATA_KEY.trim()) +")";
	    		DataDB.execSQL(SQL);   
			}
      	}
		// 刪除資料
		SQL = "DELETE FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
    	" AND MAKE_NO = "+ String.valueOf(MAKE_NO);
		DataDB.execSQL(SQL);    	
        // 資料庫處理-----------------------------------------------------------
        // 關閉資料庫檔
    	DataDB.close();
    	Toast.makeText(this, "刪除帳務記錄資料完成!", Toast.LENGTH_SHORT).show();
    	// 更新桌面 Widget
    	try {
	    	Intent i = new Intent(getBaseContext(), MyWidget.class);   
	        i.setAction("com.android.mymoneyzero");   
	        sendBroadcast(i);
    	} catch (Exception e) {
    		
    	}    	
        ShowData("","","");
		// After the reload, the neighbour's MAKE_NO is looked up in the spinner to scroll the list
		// to it.
		if(MAKE_NO2!=0) {
        	// 移到欲選取的位置上
    		Loop_I = 0;
            while (Loop_I<= DataList.getCount()-1) {
            	MakeNoSpinner.setSelection(Loop_I);
    			if(MakeNoSpinner.getSelectedItem().toString().trim().compareTo(String.valueOf(MAKE_NO2).trim())==0) {
    				try {
                   		DataList.setSelection(Loop_I);
            		} catch (Exception ex) {
            			
            		}
    				break;
    			}
    			Loop_I = Loop_I + 1;
            }
    	}      
    }	
    // 向上移動帳務記錄資料
    public void CMoveUpData() {
		// 取出指定編號的帳本資料
    	double  NEW_MAKE_NO,OLD_MAKE_NO,PC_MAKE_NO;
		String  DataDate = "";
		NEW_MAKE_NO = 0;
		PC_MAKE_NO = 0;
		// SqlitZLib 資料庫處理
    	try { 
			// 開啟系統SD記憶卡    			    			
			String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// 建立存取所用之連接物件 
			DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
				null, SQLiteDatabase.OPEN_READWRITE);
       	 } 
        catch (Exception e) { 			
        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
        	return;
         }
		// Reads the date and link marker of the selected entry; entries with a non-zero PC_MAKE_NO
		// are not moved.
		OLD_MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
		SQL = "SELECT DATA_DATE,PC_MAKE_NO FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)
		+" AND MAKE_NO = "+OLD_MAKE_NO;
		cursor = DataDB.rawQuery(SQL, null);
		if(cursor.moveToNext()) {
			DataDate = cursor.getString(0);
			PC_MAKE_NO = cursor.getDouble(1);
		}
		cursor.close();
		if(PC_MAKE_NO!=0) {
			Toast.makeText(this, "此筆記錄已同步到電腦版上,您無法再上下移動此筆記錄!", Toast.LENGTH_SHORT).show();
		} else {
			// 產生 MAKE_NO
			SQL = "SELECT MAKE_NO FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)
			+" AND DATA_DATE = ? AND MAKE_NO > "+String.valueOf(OLD_MAKE_NO)+" ORDER BY MAKE_NO";
			cursor = DataDB.rawQuery(SQL, new String[] { String.valueOf(DataDate) });
			if(cursor.moveToNext()) {
				NEW_MAKE_NO = cursor.getDouble(0);
			}
			// The numbers are swapped in three steps through a temporary -9999, because renaming
			// OLD straight to NEW would merge both pairs under one MAKE_NO and they could no
			// longer be told apart. If there is no neighbour on the same date, nothing changes but
			// the completion message still shows.
			if(NEW_MAKE_NO!=0) {
				// 交換資料1
				SQL = "UPDATE MYMONEY_DATA SET MAKE_NO = -9999"+
					" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)
					+" AND MAKE_NO = "+String.valueOf(OLD_MAKE_NO);
				DataDB.execSQL(SQL);
				// 交換資料2
				SQL = "UPDATE MYMONEY_DATA SET MAKE_NO = "+String.valueOf(OLD_MAKE_NO)+
					" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)
					+" AND MAKE_NO = "+String.valueOf(NEW_MAKE_NO);
				DataDB.execSQL(SQL);
				// 交換資料3
				SQL = "UPDATE MYMONEY_DATA SET MAKE_NO = "+String.valueOf(NEW_MAKE_NO)+
					" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)
					+" AND MAKE_NO = -9999";
				DataDB.execSQL(SQL);
			}			
	        // 關閉資料庫檔
	    	DataDB.close();
	    	Toast.makeText(this, "帳務記錄資料向上移動完成!", Toast.LENGTH_LONG).show();
	        ShowData("","","");
		}
    }
    // 向下移動帳務記錄資料
    public void CMoveDownData() {
		// 取出指定編號的帳本資料
    	double  NEW_MAKE_NO,OLD_MAKE_NO,PC_MAKE_NO;
		String  DataDate = "";
		NEW_MAKE_NO = 0;
		PC_MAKE_NO = 0;
		// SqlitZLib 資料庫處理
    	try { 
			// 開啟系統SD記憶卡    			    			
			String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// 建立存取所用之連接物件 
			DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
				null, SQLiteDatabase.OPEN_READWRITE);
       	 } 
        catch (Exception e) { 			
        	Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
        	return;
         }
		OLD_MAKE_NO = Double.valueOf(MakeNoRec.getText().toString());
		SQL = "SELECT DATA_DATE,PC_MAKE_NO FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)
		+" AND MAKE_NO = "+OLD_MAKE_NO;
		cursor = DataDB.rawQuery(SQL, null);
		if(cursor.moveToNext()) {
			DataDate = cursor.getString(0);
			PC_MAKE_NO = cursor.getDouble(1);
		}
		cursor.close();
		if(PC_MAKE_NO!=0) {
			Toast.makeText(this, "此筆記錄已同步到電腦版上,您無法再上下移動此筆記錄!", Toast.LENGTH_LONG).show();
		} else {
			// 產生 MAKE_NO
			SQL = "SELECT MAKE_NO FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)
			+" AND DATA_DATE = ? AND MAKE_NO < "+String.valueOf(OLD_MAKE_NO)+" ORDER BY MAKE_NO DESC";
			cursor = DataDB.rawQuery(SQL, new String[] { String.valueOf(DataDate) });
			if(cursor.moveToNext()) {
				NEW_MAKE_NO = cursor.getDouble(0);
			}
			if(NEW_MAKE_NO!=0) {
				// 交換資料1
				SQL = "UPDATE MYMONEY_DATA SET MAKE_NO = -9999"+
					" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)
					+" AND MAKE_NO = "+String.valueOf(OLD_MAKE_NO);
				DataDB.execSQL(SQL);
				// 交換資料2
				SQL = "UPDATE MYMONEY_DATA SET MAKE_NO = "+String.valueOf(OLD_MAKE_NO)+
					" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)
					+" AND MAKE_NO = "+String.valueOf(NEW_MAKE_NO);
				DataDB.execSQL(SQL);
				// 交換資料3
				SQL = "UPDATE MYMONEY_DATA SET MAKE_NO = "+String.valueOf(NEW_MAKE_NO)+
					" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)
					+" AND MAKE_NO = -9999";
				DataDB.execSQL(SQL);
			}						
	        // 關閉資料庫檔
	    	DataDB.close();
	    	Toast.makeText(this, "帳務記錄資料向下移動完成!", Toast.LENGTH_SHORT).show();
	        ShowData("","","");
		}
    }
	// 結束並回到主畫面
	public void CloseExit(View CvClick) {
        // 設定按鈕振動
		if(ShowVibrate.equals("1")) {
			try 
			{ 
				Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE); 
				myVibrator.vibrate(30); 
			} 
			catch (Exception e) 
			{ 
			}
		}
  		// Returns to the main screen by starting it and closing this one.
  		Intent intent = new Intent();  		
  		intent.setClass(this, MyMoneyZeroActivity.class); 	
  		startActivity(intent); 		
  		this.finish();
	}
	// 按鈕事件
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		switch (keyCode)
        {
            // The Home key is reported as handled here; the Back key goes to the main screen the
            // same way the exit button does.
            case KeyEvent.KEYCODE_HOME:
                return true;
            case KeyEvent.KEYCODE_BACK:
        		Intent intent = new Intent();       		
        		intent.setClass(this, MyMoneyZeroActivity.class); 	
        		startActivity(intent); 		
        		this.finish();
                return super.onKeyDown(keyCode,event);
            default:
               return super.onKeyDown(keyCode,event);
        }
    }	
    // 顯示長清單對話方塊功能選單	
    public void ShowMenu() {
    	// The click handler compares the picked label text, so a label changed in this array must
    	// be changed in the matching branch as well.
    	final String[] ListStr = { "摘要搜尋記錄","收付人搜尋記錄","詳細備註搜尋記錄","日期由近到遠排序顯示","日期由遠到近排序顯示","顯示/取消發票號碼與收付人欄" }; 
    	AlertDialog.Builder MyListAlertDialog = new AlertDialog.Builder(this); 
    	MyListAlertDialog.setTitle("功能選單"); 
    	DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog, int which) { 
    			// Click ListItem Action    	    	
    			if(ListStr[which].toString().trim().equals("摘要搜尋記錄")) {
    	        	NoteFind();
    			}
    			if(ListStr[which].toString().trim().equals("收付人搜尋記錄")) {
    	        	Note1Find();
    			}
    			if(ListStr[which].toString().trim().equals("詳細備註搜尋記錄")) {
    	        	Note2Find();
    			}
    			// Both sort choices store the new order and then reload the list with it.
    			if(ListStr[which].toString().trim().equals("日期由近到遠排序顯示")) {
    	        	SetSort(0);
    	        	ShowData("","","");
    			}
    			if(ListStr[which].toString().trim().equals("日期由遠到近排序顯示")) {
    	        	SetSort(1);
    	        	ShowData("","","");
    			}
    			if(ListStr[which].toString().trim().equals("顯示/取消發票號碼與收付人欄")) {
    				try { 
        				// 開啟系統SD記憶卡    			    			
        				String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        				// 建立存取所用之連接物件 
        				DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db", 
        					null, SQLiteDatabase.OPEN_READWRITE);
                   	 } 
                    catch (Exception e) { 			
                    	Toast.makeText(DayInOutShow.this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
                    	return;
                     }
        	        // 設定顯示發票號碼	
    				SQL = "UPDATE SYSTEM_DATA SET DATA_VALUE = '1'"+
					" WHERE USER_ID = 'admin' AND ACCOUNT_ID = "+ String.valueOf(AccountId)+
					" AND DATA_NOTE = '帳務記錄顯示發票號碼'";
					DataDB.execSQL(SQL);					        	
    				Intent intent = new Intent();  		
    		  		intent.setClass(DayInOutShow.this, DayInOutShow2.class); 	
    		  		startActivity(intent); 		
    		  		finish();            	        	
    			}
    		} 
    	}; 
    	// Button 
    	DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog, int which) { 
    		} 
    	};  
    	// Setting 
    	MyListAlertDialog.setItems(ListStr, ListClick); 
    	MyListAlertDialog.setNeutralButton("取消", OkClick);
    	MyListAlertDialog.show(); 
    }	
}

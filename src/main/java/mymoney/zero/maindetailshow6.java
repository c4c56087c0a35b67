/*
 * Shows, for one month, every ledger entry that touches a given item or its child items, reading
 * an SQLite database on external storage. onCreate takes the item name and month from the
 * launching intent and loads the account book in use and its display settings. It then calls
 * ShowData to fill the list, and can move the list to the entry whose MAKE_NO was passed in.
 * ShowData treats the rows of an entry as a pair of source and target lines: it decides the row's
 * label and amount only on the second line, then adds list rows. The Back key and the options menu
 * both return to MyMoneyZeroActivity.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class maindetailshow6 extends Activity {

    //================== Account and item data ===================//
    private double AccountId           = 0;                   // ID of the account book in use
    private String ItemClass;

    private String GetItemNote;
    private String GetDataMonth;
    private String AccountName         = "";
    /**
     * Decimal part of the DecimalFormat pattern, built in onCreate from MountSub and read by
     * ShowData, so it must be set before ShowData runs.
     */
    private String MountFormat         = "";

    //================== Amount format ===================//
    private int MountSub               = 0;

    //================== Views ===================//
    private TextView DataMonth;
    private TextView ItemNoteShow;

    //================== Display class ===================//
    private String ShowClass           = "";

    //================== Database ===================//
    private String SQL;
    private SQLiteDatabase DataDB;
    private Cursor cursor;

    private int Loop_I                  = 0;       // loop counter
    /**
     * Entry number taken from the launching intent's extras; it stays 0 when the extra is absent,
     * and 0 turns off the scroll-to-entry step in onCreate.
     */
    private double MAKE_NO              = 0;
    private TextView MakeNoRec;
    private double SHOW_MAKE_NO         = 0;
    /**
     * Hidden index of entry numbers: position i holds the MAKE_NO of list row i, because ShowData
     * appends to both in the same step.
     */
    private Spinner MakeNoSpinner;
    /**
     * Set only by ShowData, so it stays null when no account book is chosen and ShowData is never
     * called.
     */
    private ListView DataList;

    /**
     * Any creation of the options menu sends the user back to MyMoneyZeroActivity and closes this
     * screen instead of showing a menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	Intent intent = new Intent();
        intent.setClass(maindetailshow6.this, MyMoneyZeroActivity.class);
        startActivity(intent);
        finish(); 
    	return super.onCreateOptionsMenu(menu);
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    
    	setContentView(R.layout.maindetailshow6);
    	
        DataMonth= (TextView)findViewById(R.id.DataMonth);
        ItemNoteShow = (TextView)findViewById(R.id.ItemNoteShow);
        
    	//============== Read the passed parameters ================//
        Bundle bundle = this.getIntent().getExtras();
    	// The intent must carry these extras; bundle is read without a null check, and DataMonth's
    	// text later becomes the LIKE prefix for the record query.
    	GetItemNote            = bundle.getString("ItemNote");
    	GetDataMonth           = bundle.getString("DataMonth");
    	
        ItemNoteShow.setText(" \u9805\u76ee\u540d\u7a31\uff1a" + GetItemNote);
    	DataMonth.setText(GetDataMonth);
    	
        setTitle(GetItemNote + " \u9805\u76ee\u7570\u52d5\u660e\u7d30");
        AccountName = AccountName + "";
        
	    //================== Open the database on external storage ===================//
		try {
	    	// The database file sits at a fixed path under the external storage root; if opening
	    	// fails the activity closes before any query runs.
	    	String SDRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	        DataDB = SQLiteDatabase.openDatabase(SDRootPath+"/MyMoneyZero/mymoney.db", null,SQLiteDatabase.OPEN_READWRITE);      
		} catch (Exception e) {
			Toast.makeText(this, "\u8cc7\u6599\u5eab\u958b\u555f\u5931\u6557!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		//================== Account book in use ===================//
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '\u4f7f\u7528\u5e33\u672c'";
		cursor = DataDB.rawQuery(SQL, null);
		// Reset so that a missing setting row leaves AccountId at 0, which the check below treats
		// as no account book chosen.
		AccountId = 0;
        if (cursor.moveToNext()) {
        	AccountId    = cursor.getDouble(0);
        }
        cursor.close();
        
		//================== Account book name ===================//
		SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId);
		cursor = DataDB.rawQuery(SQL, null);
        if (cursor.moveToNext()) {
        	AccountName = cursor.getString(0);
        }
        cursor.close();
		
		
        //================== Forced portrait setting ===================//
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId)  + " AND DATA_NOTE = '\u5f37\u5236\u76f4\u5f0f\u986f\u793a'";
		cursor = DataDB.rawQuery(SQL, null);
        // Portrait is forced only when the setting row exists and its trimmed value is exactly
        // "1"; any other value keeps the default orientation.
        if (cursor.moveToNext() && cursor.getString(0).trim().equals("1")) {
          	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        cursor.close();
		
		
        
		// Without an account book, only the message dialog is shown and ShowData is skipped, so
		// the list, spinner and scroll step are never set up.
		if(AccountId==0)       
        {
        	ShowBox("\u8a0a\u606f","\u60a8\u5c1a\u672a\u9078\u64c7\u6b32\u4f5c\u696d\u7684\u5e33\u672c");
        	DataDB.close();
        }
        else
        {
			//================== Number of decimal places for amounts ===================//
    		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId)  + " AND DATA_NOTE = '\u91d1\u984d\u5c0f\u6578\u9ede'";
    		cursor = DataDB.rawQuery(SQL, null);
            MountSub    = 0;
            if (cursor.moveToNext()) {
            	// The stored value is read as a double and cut to int, so a value such as 2.7
            	// gives two decimal places.
            	MountSub    = (int) cursor.getDouble(0);
            }
            cursor.close();
        
            //================== Build the decimal part of the amount format ===================//
            if(MountSub>0)
            {
            	// One zero per decimal place: MountSub 2 gives ".00" and the pattern "#,##0.00",
            	// so 1234.5 shows as "1,234.50"; with 0 the pattern is "#,##0" and 1234.6 shows as
            	// "1,235".
            	MountFormat = ".";
            	for (Loop_I=1;Loop_I<=MountSub;Loop_I++)
            	{
                	MountFormat=MountFormat +"0";
            	}
            }
            else
            {
            	MountFormat="";
            }
        
    		// ShowData opens its own connection, so this one is closed first.
    		DataDB.close();
    		
    		SHOW_MAKE_NO=0;
            MAKE_NO=0;
            // getDouble on a missing key returns 0 rather than throwing, so MAKE_NO stays 0 when
            // no entry number was passed.
            try
    		{
        		MAKE_NO=bundle.getDouble("MAKE_NO");
    		} catch (Exception e)
    		{ 	
    		}
            
			// ShowData may call finish() if it cannot open the database, which is why the next
			// step checks isFinishing() before touching DataList.
			ShowData();
			
			//================== Scroll to the entry with the passed MAKE_NO ===================//
			if(MAKE_NO!=0 && !isFinishing())
        	{
				// Walks the spinner in step with the list; both use String.valueOf of a double, so
				// an entry number 12 matches as "12.0" on both sides.
				for(Loop_I=0;Loop_I<=DataList.getCount()-1;Loop_I++)
				{	
					MakeNoSpinner.setSelection(Loop_I);
					// The spinner's selection is used only as a lookup into the hidden number
					// list; the first matching position is the list row to show.
					if(MakeNoSpinner.getSelectedItem().toString().trim().compareTo(String.valueOf(MAKE_NO).trim())==0)
					{
						try
		        		{
			        		DataList.setSelection(Loop_I);
		        		} catch (Exception e)
		        		{
		        		}
			        	break;
					}
				}
        	}
		}
    }
    
    public void ShowData()
    {
        // Carry values across the rows of one entry: the source item comes from the row with
        // DATA_NO "1" and the target item from the row with DATA_NO "2".
        String SourceItem                = "";
        String ObjectItem                = "";
        
	    double InOutMount                = 0;
        double InAMount                  = 0;
        double OutAMount                 = 0;
	    
	    double MakeNO                    = 0;
	    
	    String InOutTemp                 = "";
	    
	    // The number list starts empty on each call and is filled in the same order as listItem,
	    // keeping spinner positions aligned with list rows.
	    MakeNoSpinner                    = (Spinner)this.findViewById(R.id.MakeNoSpinner);
	    MakeNoRec                        = (TextView)this.findViewById(R.id.MakeNoRec);
	    ArrayList<String> MakeNoList     = new ArrayList<String>();
		ArrayAdapter<String> adapter2    = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,MakeNoList);
		MakeNoSpinner.setAdapter(adapter2);

		//================== Open the database on external storage ===================//
		try {
	    	String SDRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	        DataDB = SQLiteDatabase.openDatabase(SDRootPath+"/MyMoneyZero/mymoney.db", null,SQLiteDatabase.OPEN_READWRITE);      
		} catch (Exception e) {
			Toast.makeText(this, "\u8cc7\u6599\u5eab\u958b\u555f\u5931\u6557!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// Holds the names to match as ",name ,name " with a comma before each name and a trailing
		// space; matching trims each piece.
		String FindData = "";
		
		//================== Collect the item and its child items ===================//
		SQL = "SELECT ITEM_NOTE,ITEM_CLASS FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND (ITEM_NOTE = ? OR PARENT_NOTE = ?)";
		// Picks the item itself and its direct children in this account book, binding the name
		// twice as a parameter.
		cursor = DataDB.rawQuery(SQL, new String[] {String.valueOf(GetItemNote), String.valueOf(GetItemNote)});
		while (cursor.moveToNext())
		{
			ItemClass    = cursor.getString(1);
			FindData = FindData + ","+ cursor.getString(0) +" ";
		}
		cursor.close();
		
		//================== List data ===================//
		DataList                   = (ListView)findViewById(R.id.DataList);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		 
		//================== Records of the month ===================//
		SQL = "SELECT DATA_NO,MAKE_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE FROM MYMONEY_DATA" + " WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_DATE LIKE ?" + " ORDER BY DATA_DATE,MAKE_NO DESC,DATA_NO";

		String DataClass = "";
		// The month text is used as a prefix, so every DATA_DATE that starts with it is returned;
		// the sort keeps both rows of an entry next to each other, with DATA_NO "1" before "2".
		cursor = DataDB.rawQuery(SQL, new String[] {DataMonth.getText() + "%"});
		
		while (cursor.moveToNext())
		{
			if(cursor.getString(0).equals("1"))
			{
				SourceItem    = cursor.getString(2).trim();
			}
			if(cursor.getString(0).equals("2"))
			{
				ObjectItem    = cursor.getString(2).trim();
			}
			
			// Concatenates the item classes of the entry's rows; it is cleared only after the
			// DATA_NO "2" row, so on that row it holds both classes in order.
			DataClass    = DataClass + cursor.getString(3).trim();
			MakeNO       = cursor.getDouble(1);
			
			// For one of these four classes the label becomes the class name plus a fixed suffix;
			// ShowClass is a field, so otherwise it keeps the value from the previous row or
			// entry.
			if( cursor.getString(3).trim().equals("\u6536\u5165") || cursor.getString(3).trim().equals("\u652f\u51fa") || cursor.getString(3).trim().equals("\u696d\u5916\u6536\u5165") || cursor.getString(3).trim().equals("\u696d\u5916\u652f\u51fa"))
			{
				ShowClass  = cursor.getString(3) + "\u81f3";
			}
			// Matches only when the substring is found past position 0, so a first-row class that
			// begins with it does not set this label.
			if(DataClass.indexOf("\u5176\u5b83")>0)
			{
				ShowClass  = "\u5230\u5e33\u76ee";
			}
			// The two classes tested here and below are folded into the two plain labels, with
			// InOutTemp recording which one so the row can get its own icon.
			if(ShowClass.trim().equals("\u696d\u5916\u6536\u5165\u81f3"))
			{
				InOutTemp = "1";
				ShowClass = "\u6536\u5165\u81f3";
			}
			if(ShowClass.trim().equals("\u696d\u5916\u652f\u51fa\u81f3"))
			{
				InOutTemp = "2";
				ShowClass = "\u652f\u51fa\u81f3";
			}
			
			// OUT_MOUNT is checked after IN_MOUNT, so the last nonzero amount seen across the
			// entry's rows is the one displayed.
			if(cursor.getDouble(4)!=0)
			{
				InOutMount    = cursor.getDouble(4);
			}
			
			if(cursor.getDouble(5)!=0)
			{
				InOutMount    = cursor.getDouble(5);
			}
			
			// the second row of an entry completes it: classify by both item classes
			if(cursor.getString(0).equals("2"))
			{
				  // Each exact pair of classes maps to one label; a pair not listed keeps whatever
				  // label earlier steps left in ShowClass.
				  if(DataClass.trim().equals("\u8cc7\u7522\u8cc7\u7522"))
				  {
					  ShowClass = "\u8f49\u5e33\u81f3";
				  }
				  if(DataClass.trim().equals("\u8ca0\u50b5\u8ca0\u50b5"))
				  {
					  ShowClass = "\u8f49\u5e33\u81f3";
				  }
				  if(DataClass.trim().equals("\u8cc7\u7522\u8ca0\u50b5"))
				  {
					  ShowClass = "\u652f\u4ed8\u81f3";
				  }
				  if(DataClass.trim().equals("\u8ca0\u50b5\u8cc7\u7522"))
				  {
					  ShowClass = "\u8f49\u5e33\u81f3";
				  }
				  if(DataClass.trim().equals("\u8cc7\u7522\u5176\u5b83"))
				  {
					  ShowClass = "\u652f\u51fa\u81f3";
				  }
				  if(DataClass.trim().equals("\u8ca0\u50b5\u5176\u5b83"))
				  {
					  ShowClass = "\u652f\u51fa\u81f3";
				  }
				  if(DataClass.trim().equals("\u5176\u5b83\u8cc7\u7522"))
				  {
					  ShowClass = "\u6536\u5165\u81f3";
				  }
				  if(DataClass.trim().equals("\u5176\u5b83\u8ca0\u50b5"))
				  {
					  ShowClass = "\u6536\u5165\u81f3";
				  }

				  //================== Day of week of the record date ===================//
				  String DataTempYY  = cursor.getString(6).toString().substring(0, 4);;
				  String DataTempMM  = cursor.getString(6).toString().substring(5, 7);;
				  String DataTempDD  = cursor.getString(6).toString().substring(8, 10);;
				  String Week        = "";
				  
				  DataTempYY                     = DataTempYY.trim();
				  DataTempMM                     = DataTempMM.trim();
				  DataTempDD                     = DataTempDD.trim();
				  
				  // DATA_DATE is expected to hold year, month and day at fixed character offsets;
				  // Calendar months start at 0, hence the subtraction.
				  double DataDD                  = Double.valueOf(DataTempDD);
				  double DataMM                  = Double.valueOf(DataTempMM) - 1;
				  double DataYY                  = Double.valueOf(DataTempYY);

				  Calendar calendar              = Calendar.getInstance();
				  calendar.set((int) DataYY,(int) DataMM,(int) DataDD);
				  String ItemWeekData[]          = new String[8];
				  ItemWeekData[0]                = "";
				  ItemWeekData[1] = "(\u65e5)";
				  ItemWeekData[2] = "(\u4e00)";
				  ItemWeekData[3] = "(\u4e8c)";
				  ItemWeekData[4] = "(\u4e09)";
				  ItemWeekData[5] = "(\u56db)";
				  ItemWeekData[6] = "(\u4e94)";
				  ItemWeekData[7] = "(\u516d)";
				  // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so slot 0 of the label array
				  // is never used.
				  Week      = ItemWeekData[calendar.get (Calendar.DAY_OF_WEEK)];
				  
				  String ShowMount = "";
			    	
				  // The pattern always shows at least one integer digit with thousands grouping,
				  // followed by the decimal part built in onCreate.
				  DecimalFormat MountDf    = new DecimalFormat("#,##0"+ MountFormat);
				  ShowMount     = MountDf.format(InOutMount);
				  
				  // Always taken from the current row, the DATA_NO "2" row, so it overrides any
				  // target item read before.
				  ObjectItem    = cursor.getString(2).trim();
				  
			
				  // Only entries labelled with one of these two labels reach the list; entries
				  // with any other final label are counted nowhere and not shown.
				  if(ShowClass.equals("\u6536\u5165\u81f3") || ShowClass.equals("\u652f\u51fa\u81f3") )
				  {
					  if (ShowClass.equals("\u6536\u5165\u81f3"))
					  {
						  InAMount  = InAMount + InOutMount;
					  }
					  if (ShowClass.equals("\u652f\u51fa\u81f3"))
					  {
						  OutAMount = OutAMount + InOutMount;
					  }
					  // Splitting the leading comma yields an empty first piece, followed by one
					  // piece per collected item name.
					  String[] DataTemp = FindData.split(",");
					  for(String FindTemp : DataTemp)
					  {
						    System.out.println(FindTemp);
						    
							// A row is added once per matching name, so an entry whose source and
							// target items are both collected appears twice.
							if(SourceItem.trim().toString().equals(FindTemp.trim().toString()) || ObjectItem.trim().toString().equals(FindTemp.trim().toString()) )
							{
							    HashMap<String, Object> map = new HashMap<String, Object>();
							    
							    //================== Row data ===================//
							    map.put("DataYear"    , cursor.getString(6).substring(0, 4));
							    map.put("DataDate"    , cursor.getString(6).substring(5, 10));
							    map.put("Week"        , Week);
							    map.put("SourceItem"  , SourceItem.trim().toString());
							    map.put("ShowClass"   , ShowClass);
		
							    map.put("ObjectItem"  , ObjectItem.trim().toString());
							    map.put("DataNote"    , cursor.getString(7).toString());
							    
							    if (ShowClass.equals("\u6536\u5165\u81f3"))
							    {
							    	map.put("InMount"     , "$" + ShowMount+ " ");
							    	map.put("ItemImage"   , R.drawable.ai);
							    }
							    if (ShowClass.equals("\u652f\u51fa\u81f3"))
							    {
							    	map.put("OutMount"    , "$" + ShowMount+ " ");
							    	map.put("ItemImage"   , R.drawable.ae);
							    }
							    if (ShowClass.equals("\u5230\u5e33\u76ee"))
							    {
							    	map.put("OutMount"    , "$" + ShowMount+ " ");
							    	map.put("ItemImage"   , R.drawable.ae);
							    }
							    
							    // Checked after the label-based branches, so for the two folded
							    // classes this icon replaces the one chosen above while the amount
							    // column stays the same.
							    if(InOutTemp.trim().equals("1"))
							    {
							    	map.put("ItemImage"   , R.drawable.ai1);
							    	map.put("InMount"     , "$" + ShowMount+ " ");
							    }
							    if(InOutTemp.trim().equals("2"))
							    {
							    	map.put("ItemImage"   , R.drawable.ae1);
							    	map.put("OutMount"    , "$" + ShowMount+ " ");
							    }
							    
							    listItem.add(map);
							    // Appended next to listItem.add so the spinner position still
							    // equals the list row index.
							    MakeNoList.add(String.valueOf(MakeNO));
							}
						}
				  }
				  
				  // Clears the per-entry state after the second row so the next entry starts from
				  // zero; ShowClass is not reset and carries over.
				  InOutTemp  = "";
			      InOutMount = 0;
				  DataClass  = "";
			}
		}
		cursor.close();
		DataDB.close();
		
		
		//================== Bind the rows to the list ===================//
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,
		   	        R.layout.maininoutdetailshowlistitem,
		    	    new String[] {"DataDate", "Week", "SourceItem","DataYear","ShowClass","ObjectItem","OutMount","InMount","DataNote","ItemImage"},
		    	    new int[] {R.id.DataDate,R.id.Week,R.id.SourceItem,R.id.DataYear,R.id.ShowClass,R.id.ObjectItem,R.id.OutMount,R.id.InMount,R.id.DataNote,R.id.ItemImage }
		    	    );

		// Rebinds the list to a new adapter built from this call's rows.
		DataList.setAdapter(listItemAdapter);
    }
    

	 /**
	  * Shows a one-button message box; the button's listener is empty, so tapping it only closes
	  * the dialog.
	  */
	 public void ShowBox(String TitleString,String BodyString) {
     	
      if (TitleString =="")    TitleString   ="\u8a0a\u606f";
          AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
          MyAlertDialog.setTitle(TitleString);
          MyAlertDialog.setMessage(BodyString);
          DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() 
          {
          	@Override
              public void onClick(DialogInterface dialog, int which) {        
              }
          };
          MyAlertDialog.setPositiveButton("\u78ba\u5b9a", OkClick);
          MyAlertDialog.show();
    }
	 
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			// The Home key is reported as handled here and does nothing else.
			case KeyEvent.KEYCODE_HOME:
				return true;
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Passes the first seven characters of the month text back to the main screen, so
				// DataMonth must hold at least seven characters or substring throws.
				bundle.putString("NowMonthShow", DataMonth.getText().toString().substring(0, 7));
				intent.putExtras(bundle);
				intent.setClass(maindetailshow6.this, MyMoneyZeroActivity.class);
				startActivity(intent);
				finish();
				return super.onKeyDown(keyCode, event);
			}
			return super.onKeyDown(keyCode, event);
		}
}

/*
 * Edits a month-by-month spending budget for one expense item and one year, stored in the
 * YEAR_SPEND table of an SQLite file on external storage. onCreate reads the active account and
 * display settings, then builds the year and item spinners; selecting in either spinner reloads
 * the twelve month fields through GetYearSpandData. The amount fields take no keyboard input:
 * gaining focus records the field's name in FocusFeild and starts Calc for a result, and
 * onActivityResult writes the returned amount into the field FocusFeild names. SaveData replaces
 * the year's twelve rows in one transaction, and Identical and Average fill the months from the
 * Mount total; each method that touches the database opens and closes its own connection.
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
import android.widget.Spinner;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class YearSpandSet extends Activity{

	/**
	 * Active account read from SYSTEM_DATA in onCreate; 0 means no account is chosen, and
	 * SaveData, Identical and Average then stop with a dialog. It is a double concatenated into
	 * SQL through String.valueOf, so an id of 3 appears in the statements as 3.0.
	 */
	private double AccountId;
	/**
	 * Account name shown in the title; stays empty when NOTEPAD_DATA has no row for the account.
	 */
	private String AccountName="";
	/**
	 * FocusFeild holds "m1" to "m12" or "Mount", the field that last gained focus;
	 * onActivityResult and NumberPut pick their target by it. MountFormat is the decimal suffix
	 * added to the "#,##0" pattern, for example ".00" for two places or empty for whole numbers.
	 */
	private String FocusFeild,MountFormat="";
	/**
	 * SQL is shared scratch text reused by every query. ShowVibrate is "1" when the button
	 * handlers should vibrate for 30 ms; "0" or the empty default means no vibration.
	 */
	private String SQL,ShowVibrate="";
	/**
	 * Reassigned by each method that opens the database and closed by the same method before it
	 * returns.
	 */
	private SQLiteDatabase DataDB;
	/**
	 * Shared cursors: cursor walks the outer query and cursor2 the nested child query in
	 * ShowClassItem.
	 */
	private Cursor cursor,cursor2;
	/**
	 * Number of decimal places read from the settings; it drives how many zeros MountFormat gets.
	 */
	private int MountSub = 0;
	/**
	 * ItemList lists expense item names and YearData five years around the current one; their
	 * selections together key every YEAR_SPEND read, delete and insert.
	 */
	private Spinner ItemList,YearData;
	private Button SaveExit;
	/**
	 * m1 to m12 hold January to December, matching the "/01" to "/12" suffixes written by SaveData
	 * and matched by GetYearSpandData; Mount holds the amount that Identical copies and Average
	 * divides.
	 */
	private EditText Mount,m1,m2,m3,m4,m5,m6,m7,m8,m9,m10,m11,m12;
	
	/**
	 * Receives the amount chosen in Calc under the "Mount" extra. All fields start Calc with
	 * request code 0 and resultCode is not checked, so the target field comes only from
	 * FocusFeild. If data is null, getExtras throws, the catch swallows it and the field keeps its
	 * text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {      
		// Shared by every branch; FocusFeild holds one name, so at most one branch writes a field.
		String InMount = null;
 		if (FocusFeild.equals("m1")) {
 			m1 = (EditText) findViewById(R.id.m1);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m1.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m2")) {
 			m2 = (EditText) findViewById(R.id.m2);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m2.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m3")) {
 			m3 = (EditText) findViewById(R.id.m3);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m3.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m4")) {
 			m4 = (EditText) findViewById(R.id.m4);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m4.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m5")) {
 			m5 = (EditText) findViewById(R.id.m5);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m5.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m6")) {
 			m6 = (EditText) findViewById(R.id.m6);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m6.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m7")) {
 			m7 = (EditText) findViewById(R.id.m7);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m7.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m8")) {
 			m8 = (EditText) findViewById(R.id.m8);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m8.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m9")) {
 			m9 = (EditText) findViewById(R.id.m9);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m9.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m10")) {
 			m10 = (EditText) findViewById(R.id.m10);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m10.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m11")) {
 			m11 = (EditText) findViewById(R.id.m11);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m11.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("m12")) {
 			m12 = (EditText) findViewById(R.id.m12);
			try {
		            Bundle bunde = data.getExtras();
		            if(bunde != null) {
		            	InMount = bunde.getString("Mount");
		            }
			    m12.setText(InMount);
			} catch (Exception ex) {
			}
		}
        if (FocusFeild.equals("Mount")) {
            Mount = (EditText) findViewById(R.id.Mount);
            try {
	            Bundle bunde = data.getExtras();
	            if(bunde != null) {
	            	InMount = bunde.getString("Mount");
	            }
	            Mount.setText(InMount);
            } catch (Exception ex) {
            }
        }
        // Refills any empty field with "0" and regroups the thirteen amounts, so a raw Calc result
        // such as 1234.5 shows as "1,234.50" when MountFormat is ".00".
        CheckZero();
        // Moving focus to the save button takes it off the edited field, so tapping that field
        // again is a fresh focus gain that reopens Calc; the field's listener also runs once with
        // hasFocus false and reformats it.
        SaveExit = (Button) findViewById(R.id.SaveExit);
		SaveExit.setFocusable(true);
		SaveExit.requestFocus();
		SaveExit.setFocusableInTouchMode(true);
		super.onActivityResult(requestCode, resultCode, data); 
   }

	/**
	 * Instead of building a menu, this leaves for MyMoneyZeroActivity and finishes the screen
	 * whenever the platform asks for the options menu, with the same optional vibration as the
	 * buttons.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (ShowVibrate.equals("1")) {
	    	try {
	  	      Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	    	  vibrator.vibrate(30);
	    	} catch (Exception ex) { 
	    	}
		}
		Intent intent = new Intent();
		intent.setClass(YearSpandSet.this, MyMoneyZeroActivity.class);
		startActivity(intent);
		finish();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Builds the screen in a fixed order: open the database, load settings, wire the fields, fill
	 * the year spinner, close, then fill the item spinner through ShowClassItem. The spinner
	 * listeners are attached last so the selections made while filling them run no reloads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.yearspandset);
		try {
			// The database sits at a fixed folder under external storage; if opening fails the
			// screen shows a toast and finishes before any view is set up.
			String DataDBPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(DataDBPath + "/MyMoneyZero/mymoney.db" , null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) { 
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
	    // Finds the active account; when no row exists AccountId stays 0, which the branch further
	    // down treats as no account selected.
	    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
 		cursor = DataDB.rawQuery(SQL, null);
 		AccountId = 0;
 		if (cursor.moveToNext()) {
 			AccountId = cursor.getDouble(0);
 		}
 		cursor.close();
 		// Looks up the display name for the active account; without a row AccountName keeps its
 		// empty default.
 		SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId);
 		cursor = DataDB.rawQuery(SQL, null);
 		if (cursor.moveToNext()) {
 			AccountName = cursor.getString(0);
 		}
 		cursor.close();
 		// Only a trimmed value of exactly "1" turns vibration on; any other value sets "0", and a
 		// missing row leaves the empty default, which the button handlers also treat as off.
 		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'";
 		cursor = DataDB.rawQuery(SQL, null);
 		if (cursor.moveToNext()) {
 			if (cursor.getString(0).trim().equals("1")) {
 				ShowVibrate = "1";
 			} else {
 				ShowVibrate = "0";
 			}
 		}
 		cursor.close();
	    // A trimmed value of "1" locks the screen to portrait; any other value or no row leaves
	    // the orientation unchanged.
	    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '強制直式顯示'";
 		cursor = DataDB.rawQuery(SQL, null);
 		if (cursor.moveToNext()) {
 			if (cursor.getString(0).trim().equals("1")) {
 				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 			}
 		}
 		cursor.close();
 		// Without an account only a dialog is shown and the database is closed; no field listeners
 		// or spinner adapters are set up, so nothing on the screen reacts.
 		if (AccountId == 0) {
 			ShowBox("訊息", "您尚未選擇欲作業的帳本");
 			DataDB.close();
 		} else {
 			setTitle(AccountName + " - 年度支出預算設定");
 		    // Reads the vibration setting again with the same query and rules as above.
 		    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'";
 		    cursor = DataDB.rawQuery(SQL, null);
 		    if (cursor.moveToNext()) {
 		 	   if (cursor.getString(0).trim().equals("1")) {
 		 		   ShowVibrate = "1";
 		 	   } else {
 		 		   ShowVibrate = "0";
 		 	   }
 		    }
 		    cursor.close();
 		    // The decimal-places setting is read as a double and truncated, so a stored 2.0 gives
 		    // 2; a missing row keeps 0.
 		    SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '金額小數點'";
 		    cursor = DataDB.rawQuery(SQL, null);
 		    MountSub=0;
 		    if (cursor.moveToNext()) {
 		    	 MountSub=(int) cursor.getDouble(0);
 		    }
 		    cursor.close();
 		    // Appends one zero per decimal place, so MountSub 2 yields ".00" and the pattern
 		    // "#,##0.00"; zero or a negative count leaves the pattern at whole numbers.
 		    if ((MountSub) > 0) {
 			   MountFormat=".";
 			   for (int Loop_I=1; Loop_I<=(MountSub); Loop_I++) {
 				   MountFormat = MountFormat + "0";
 			   }
 		    } else {
 			  MountFormat="";
 		    }
 		    // All thirteen fields are looked up before any listener is attached, because every
 		    // listener calls CheckZero, which reads them all.
 		    m1 = (EditText) findViewById(R.id.m1);
 		    m2 = (EditText) findViewById(R.id.m2);
 		    m3 = (EditText) findViewById(R.id.m3);
 		    m4 = (EditText) findViewById(R.id.m4);
 		    m5 = (EditText) findViewById(R.id.m5);
 		    m6 = (EditText) findViewById(R.id.m6);
 		    m7 = (EditText) findViewById(R.id.m7);
 		    m8 = (EditText) findViewById(R.id.m8);
 		    m9 = (EditText) findViewById(R.id.m9);
 		    m10 = (EditText) findViewById(R.id.m10);
 		    m11 = (EditText) findViewById(R.id.m11);
 		    m12 = (EditText) findViewById(R.id.m12);
 		    Mount = (EditText) findViewById(R.id.Mount);
 		    // Each field has its own listener that records its name, normalizes the text and opens
 		    // Calc when focus arrives.
 		    m1.setOnFocusChangeListener(m1focusListener);
 		    m2.setOnFocusChangeListener(m2focusListener);
 		    m3.setOnFocusChangeListener(m3focusListener);
 		    m4.setOnFocusChangeListener(m4focusListener);
 		    m5.setOnFocusChangeListener(m5focusListener);
 		    m6.setOnFocusChangeListener(m6focusListener);
 		    m7.setOnFocusChangeListener(m7focusListener);
 		    m8.setOnFocusChangeListener(m8focusListener);
 		    m9.setOnFocusChangeListener(m9focusListener);
 		    m10.setOnFocusChangeListener(m10focusListener);
 		    m11.setOnFocusChangeListener(m11focusListener);
 		    m12.setOnFocusChangeListener(m12focusListener);
 		    Mount.setOnFocusChangeListener(MountfocusListener);
 		    // TYPE_NULL keeps the soft keyboard from editing the amounts; values arrive only
 		    // through Calc and the fill buttons.
 		    m1.setInputType(InputType.TYPE_NULL);
 		    m2.setInputType(InputType.TYPE_NULL);
 		    m3.setInputType(InputType.TYPE_NULL);
 		    m4.setInputType(InputType.TYPE_NULL);
 		    m5.setInputType(InputType.TYPE_NULL);
 		    m6.setInputType(InputType.TYPE_NULL);
 		    m7.setInputType(InputType.TYPE_NULL);
 		    m8.setInputType(InputType.TYPE_NULL);
 		    m9.setInputType(InputType.TYPE_NULL);
 		    m10.setInputType(InputType.TYPE_NULL);
 		    m11.setInputType(InputType.TYPE_NULL);
 		    m12.setInputType(InputType.TYPE_NULL);
 		    Mount.setInputType(InputType.TYPE_NULL);
 		    // The save button takes focus before any amount field can, so entering the screen does
 		    // not fire a field's focus listener and open Calc at once.
 		    SaveExit = (Button) findViewById(R.id.SaveExit);
 		    SaveExit.setFocusable(true);
 		    SaveExit.requestFocus();
 		    SaveExit.setFocusableInTouchMode(true);
 		    // The total starts at zero, so Identical or Average pressed right away fill every
 		    // month with zero.
 		    Mount.setText("0");
 		    // The list holds five years from two before to two after the year GetDateYear returns;
 		    // the first GetDateYear call's result is not used.
 		    GetNowDate GetNow = new GetNowDate();
 			GetNow.GetDateYear();
 	        List<String> Years = new ArrayList<String>();
 		    Years.add(String.valueOf(GetNow.GetDateYear()-2));
 		    Years.add(String.valueOf(GetNow.GetDateYear()-1));
 		    Years.add(String.valueOf(GetNow.GetDateYear()));
 		    Years.add(String.valueOf(GetNow.GetDateYear()+1));
 		    Years.add(String.valueOf(GetNow.GetDateYear()+2));
 		    ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Years);    
 		    adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 		    YearData = (Spinner) findViewById(R.id.YearData); 
 			YearData.setAdapter(adapterYear);
 			// Index 2 is the middle entry, the current year; it is selected before the listener
 			// exists, so it triggers no reload by itself.
 			YearData.setSelection(2,true);
 		    // Closed here because ShowClassItem opens its own connection.
 		    DataDB.close();
 			ShowClassItem();
 			// ShowClassItem finishes the activity when the database will not open, leaving
 			// ItemList unset, so setup stops before a listener is attached to it.
 			if (isFinishing()) return;
 			// Nothing in onCreate calls GetYearSpandData directly; the months are filled when a
 			// spinner reports a selection, and each later change of year reloads them.
 			YearData.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
                 @Override
                 public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {  
                	GetYearSpandData();
                 }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
             });
 			// Changing the expense item reloads the months for the same year.
 			ItemList.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {  
               		GetYearSpandData();
                }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
            });
 		}
	}

    /**
     * Normalizes all thirteen fields in two passes: blank text becomes "0", then each value is
     * parsed and rewritten with the grouped pattern. Text that already has grouping commas, such
     * as "1,234", fails Double.valueOf, and the swallowed exception leaves it as it was.
     */
    public void CheckZero() {
 	   if (m1.getText().toString().trim().length() == 0) {
         m1.setText("0");
 	   }
 	   if (m2.getText().toString().trim().length() == 0) {
           m2.setText("0");
 	   }
 	   if (m3.getText().toString().trim().length() == 0) {
           m3.setText("0");
 	   }
 	   if (m4.getText().toString().trim().length() == 0) {
           m4.setText("0");
 	   }
 	   if (m5.getText().toString().trim().length() == 0) {
           m5.setText("0");
 	   }
 	   if (m6.getText().toString().trim().length() == 0) {
           m6.setText("0");
 	   }
 	   if (m7.getText().toString().trim().length() == 0) {
           m7.setText("0");
 	   }
 	   if (m8.getText().toString().trim().length() == 0) {
           m8.setText("0");
 	   }
 	   if (m9.getText().toString().trim().length() == 0) {
           m9.setText("0");
 	   }
 	   if (m10.getText().toString().trim().length() == 0) {
           m10.setText("0");
 	   }
 	   if (m11.getText().toString().trim().length() == 0) {
           m11.setText("0");
 	   }
 	   if (m12.getText().toString().trim().length() == 0) {
           m12.setText("0");
 	   }
 	   if (Mount.getText().toString().trim().length() == 0) {
 		  Mount.setText("0");
 	   }
 	   // DecimalFormat rounds half-even by default: with an empty MountFormat 1234.5 becomes
 	   // "1,234", and with ".00" it becomes "1,234.50".
 	   DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
 	   try {
           m1.setText(df2.format(Double.valueOf(m1.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m2.setText(df2.format(Double.valueOf(m2.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m3.setText(df2.format(Double.valueOf(m3.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m4.setText(df2.format(Double.valueOf(m4.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m5.setText(df2.format(Double.valueOf(m5.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m6.setText(df2.format(Double.valueOf(m6.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m7.setText(df2.format(Double.valueOf(m7.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m8.setText(df2.format(Double.valueOf(m8.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m9.setText(df2.format(Double.valueOf(m9.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m10.setText(df2.format(Double.valueOf(m10.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m11.setText(df2.format(Double.valueOf(m11.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
           m12.setText(df2.format(Double.valueOf(m12.getText().toString())));
 	   } catch (Exception e) { 
 	   }
 	   try {
          Mount.setText(df2.format(Double.valueOf(Mount.getText().toString())));
 	   } catch (Exception e) { 
 	   }
     }
    
	/**
	 * Returns to MyMoneyZeroActivity and finishes this screen, with the optional vibration first.
	 */
	public void CloseReturn (View CvClick) {
		if (ShowVibrate.equals("1")) {
	    	try {
	  	      Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	    	  vibrator.vibrate(30);
	    	} catch (Exception ex) { 
	    	}
		}
		Intent intent = new Intent();
		intent.setClass(YearSpandSet.this, MyMoneyZeroActivity.class);
		startActivity(intent);
		finish();
	}
	

    /**
     * Fills ItemList with each top-level item of the two expense classes (ITEM_NOTE equal to
     * PARENT_NOTE), in MAKE_NO order, each followed at once by its child items in MAKE_NO order.
     * Top items A and B where A has children A1 and A2 give A, A1, A2, B. Only the bare name is
     * kept, so a parent and a child with the same name would key the same YEAR_SPEND rows.
     */
    public void ShowClassItem() {
 	   try {
 		  String ItemDBPath = Environment.getExternalStorageDirectory().getAbsolutePath();
 		  DataDB = SQLiteDatabase.openDatabase(ItemDBPath + "/MyMoneyZero/mymoney.db" , null, SQLiteDatabase.OPEN_READWRITE);
 	   } catch (Exception e) { 
 		  Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
 		  finish();
 		  return;
 	   }
 	   // The adapter wraps this list; the rows are added before setAdapter below, so the spinner
 	   // shows the full list when first attached.
 	   List<String> ItemNotes = new ArrayList<String>();
 	   ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ItemNotes);    
 	   adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 	   String DATA_NOTE;
 	   SQL = "SELECT ITEM_NOTE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND (ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出') AND ITEM_NOTE = PARENT_NOTE ORDER BY MAKE_NO";
 	   cursor = DataDB.rawQuery(SQL, null);
 	   while (cursor.moveToNext()) {
 		  DATA_NOTE = cursor.getString(0);
 		  ItemNotes.add(DATA_NOTE);
 		  // The parent's name is bound as a parameter, so names with quotes do not break the child
 		  // query.
 		  SQL = "SELECT ITEM_NOTE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND (ITEM_CLASS = '支出' OR ITEM_CLASS = '業外支出') AND ITEM_NOTE <> PARENT_NOTE AND PARENT_NOTE = ? ORDER BY MAKE_NO";
 		  cursor2 = DataDB.rawQuery(SQL, new String[] {DATA_NOTE});
 		  while (cursor2.moveToNext()) {
 			 DATA_NOTE = cursor2.getString(0);
 			 ItemNotes.add(DATA_NOTE);
 		  }
 		  cursor2.close();
 	   }
 	   cursor.close();
 	   ItemList = (Spinner) findViewById(R.id.ItemList); 
 	   ItemList.setAdapter(adapter);
 	   DataDB.close();
    }
    
    /**
     * Shows a one-button dialog whose button only closes it. show returns at once, so callers keep
     * running; in onCreate the database is closed while the message is still on screen.
     */
    public void ShowBox(String TitleString,String BodyString) {
		 if (TitleString == "") {
			TitleString = "訊息";
		 }
		 AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		 MyAlertDialog.setTitle(TitleString);
		 MyAlertDialog.setMessage(BodyString);
		 DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
		 @Override
	     public void onClick(DialogInterface dialog, int which) {
	     }
	     };
	     MyAlertDialog.setPositiveButton("確定", OkClick);
	     MyAlertDialog.show();
    }
    
	/**
	 * Runs on focus gain and loss. On gain it records "m1", normalizes every field, blanks a zero
	 * value so Calc starts empty, and sends the comma-free text to Calc. The field is reformatted
	 * in both cases: for "1,234.50", Calc receives "1234.50" while the field shows "1,234.50"
	 * again. For a value of 0, Calc receives "" and the field falls back to "0".
	 */
	android.view.View.OnFocusChangeListener m1focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m1";
			}
			CheckZero();
			if (hasFocus) {
				// CheckZero has just added grouping commas, so they are removed before parsing;
				// without that, "1,000" would throw here, since this parse has no catch.
				if (Double.valueOf(m1.getText().toString().replace(",", "").toString())==0) {
    				m1.setText("");
    			}
			}
			// This comma-free text is both shown for a moment and kept as the amount passed to
			// Calc.
			String INOUT_MOUNT_TEMP = m1.getText().toString().replace(",", "");
			m1.setText(INOUT_MOUNT_TEMP);
       	    // A field blanked for the zero case shows "0" again while Calc is open.
       	    if(m1.getText().toString().trim().length() == 0){
       	    	m1.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    m1.setText(df2.format(Double.valueOf(m1.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m1.equals("")) {
       	    	m1.setText("0");
       	    }
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            // Request code 0 is shared by every field; the result is routed by FocusFeild
	            // instead.
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence as the m1 listener, for the February field; on focus gain FocusFeild becomes
	 * "m2" so the Calc result lands in m2.
	 */
	android.view.View.OnFocusChangeListener m2focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m2";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m2.getText().toString().replace(",", "").toString())==0) {
    				m2.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m2.getText().toString().replace(",", "");
			m2.setText(INOUT_MOUNT_TEMP);
       	    if(m2.getText().toString().trim().length() == 0){
       	    	m2.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    m2.setText(df2.format(Double.valueOf(m2.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m2.equals("")) {
       	    	m2.setText("0");
       	    }
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for March; focus gain sets FocusFeild to "m3".
	 */
	android.view.View.OnFocusChangeListener m3focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m3";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m3.getText().toString().replace(",", "").toString())==0) {
    				m3.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m3.getText().toString().replace(",", "");
			m3.setText(INOUT_MOUNT_TEMP);
       	    if(m3.getText().toString().trim().length() == 0){
        	    m3.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   		        m3.setText(df2.format(Double.valueOf(m3.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m3.equals("")) {
       	    	m3.setText("0");
       	    }
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for April; focus gain sets FocusFeild to "m4".
	 */
	android.view.View.OnFocusChangeListener m4focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m4";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m4.getText().toString().replace(",", "").toString())==0) {
    				m4.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m4.getText().toString().replace(",", "");
			m4.setText(INOUT_MOUNT_TEMP);
       	    if(m4.getText().toString().trim().length() == 0){
        	    m4.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   		        m4.setText(df2.format(Double.valueOf(m4.getText().toString())));
   			} catch (Exception e) { 
   			}
       	    if (m4.equals("")) {
       	    	m4.setText("0");
       	    }
       	    if (hasFocus) {
       	        Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for May; focus gain sets FocusFeild to "m5".
	 */
	android.view.View.OnFocusChangeListener m5focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m5";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m5.getText().toString().replace(",", "").toString())==0) {
    				m5.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m5.getText().toString().replace(",", "");
			m5.setText(INOUT_MOUNT_TEMP);
       	    if(m5.getText().toString().trim().length() == 0){
       	    	m5.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    m5.setText(df2.format(Double.valueOf(m5.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m5.equals("")) {
       	    	m5.setText("0");
       	    }
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for June; focus gain sets FocusFeild to "m6".
	 */
	android.view.View.OnFocusChangeListener m6focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m6";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m6.getText().toString().replace(",", "").toString())==0) {
    				m6.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m6.getText().toString().replace(",", "");
			m6.setText(INOUT_MOUNT_TEMP);
       	    if(m6.getText().toString().trim().length() == 0){
       	    	m6.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    m6.setText(df2.format(Double.valueOf(m6.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m6.equals("")) {
       	    	m6.setText("0");
       	    }
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for July; focus gain sets FocusFeild to "m7".
	 */
	android.view.View.OnFocusChangeListener m7focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m7";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m7.getText().toString().replace(",", "").toString())==0) {
    				m7.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m7.getText().toString().replace(",", "");
			m7.setText(INOUT_MOUNT_TEMP);
       	    if(m7.getText().toString().trim().length() == 0){
       	    	m7.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    m7.setText(df2.format(Double.valueOf(m7.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m7.equals("")) {
       	    	m7.setText("0");
       	    }
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for August; focus gain sets FocusFeild to "m8".
	 */
	android.view.View.OnFocusChangeListener m8focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m8";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m8.getText().toString().replace(",", "").toString())==0) {
    				m8.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m8.getText().toString().replace(",", "");
			m8.setText(INOUT_MOUNT_TEMP);
       	    if(m8.getText().toString().trim().length() == 0){
       	    	m8.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    m8.setText(df2.format(Double.valueOf(m8.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m8.equals("")) {
       	    	m8.setText("0");
       	    }
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for September; focus gain sets FocusFeild to "m9".
	 */
	android.view.View.OnFocusChangeListener m9focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m9";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m9.getText().toString().replace(",", "").toString())==0) {
    				m9.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m9.getText().toString().replace(",", "");
			m9.setText(INOUT_MOUNT_TEMP);
       	    if(m9.getText().toString().trim().length() == 0){
       	    	m9.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    m9.setText(df2.format(Double.valueOf(m9.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m9.equals("")) {
       	    	m9.setText("0");
       	    }	
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for October; focus gain sets FocusFeild to "m10".
	 */
	android.view.View.OnFocusChangeListener m10focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m10";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m10.getText().toString().replace(",", "").toString())==0) {
    				m10.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m10.getText().toString().replace(",", "");
			m10.setText(INOUT_MOUNT_TEMP);
       	    if(m10.getText().toString().trim().length() == 0){
       	    	m10.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    m10.setText(df2.format(Double.valueOf(m10.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m10.equals("")) {
       	    	m10.setText("0");
       	    }
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for November; focus gain sets FocusFeild to "m11".
	 */
	android.view.View.OnFocusChangeListener m11focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m11";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m11.getText().toString().replace(",", "").toString())==0) {
    				m11.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m11.getText().toString().replace(",", "");
			m11.setText(INOUT_MOUNT_TEMP);
       	    if(m11.getText().toString().trim().length() == 0){
       	    	m11.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    m11.setText(df2.format(Double.valueOf(m11.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m11.equals("")) {
       	    	m11.setText("0");
       	    }
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for December; focus gain sets FocusFeild to "m12".
	 */
	android.view.View.OnFocusChangeListener m12focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "m12";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(m12.getText().toString().replace(",", "").toString())==0) {
    				m12.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = m12.getText().toString().replace(",", "");
			m12.setText(INOUT_MOUNT_TEMP);
       	    if(m12.getText().toString().trim().length() == 0){
       	    	m12.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    m12.setText(df2.format(Double.valueOf(m12.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (m12.equals("")) {
       	    	m12.setText("0");
       	    }  
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};

	/**
	 * Same sequence for the Mount total, whose value Identical copies and Average divides;
	 * SaveData never stores it, and a reload does not reset it.
	 */
	android.view.View.OnFocusChangeListener MountfocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				FocusFeild = "Mount";
			}
			CheckZero();
			if (hasFocus) {
				if (Double.valueOf(Mount.getText().toString().replace(",", "").toString())==0) {
    				Mount.setText("");
    			}
			}
			String INOUT_MOUNT_TEMP = Mount.getText().toString().replace(",", "");
			Mount.setText(INOUT_MOUNT_TEMP);
       	    if(Mount.getText().toString().trim().length() == 0){
       	    	Mount.setText("0");
       	    }
       	    try {
   		        DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
   			    Mount.setText(df2.format(Double.valueOf(Mount.getText().toString())));
       	    } catch (Exception e) { 
       	    }
       	    if (Mount.equals("")) {
       	    	Mount.setText("0");
       	    }	
       	    if (hasFocus) {
	            Intent intent = new Intent();
	 	        intent.setClass(YearSpandSet.this, Calc.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("InMount", INOUT_MOUNT_TEMP);
	            intent.putExtras(bundle);
	            startActivityForResult(intent, 0);
       	    }
		}
	};
	
    /**
     * Leaves for SystemSet and finishes the screen, with the optional vibration first.
     */
    public void CloseExit (View CvClick) {
		if (ShowVibrate.equals("1")) {
	    	try {
	  	      Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	    	  vibrator.vibrate(30);
	    	} catch (Exception ex) { 
	    	}
		}
		Intent intent = new Intent();
		intent.setClass(YearSpandSet.this, SystemSet.class);
		startActivity(intent);
		finish();
	}
    
    /**
     * Appends PutKey to the text of the field FocusFeild names and moves the cursor to the end.
     * Only the twelve month fields are handled; with Mount focused nothing changes.
     */
    public void NumberPut(String PutKey) {
    	if (FocusFeild.equals("m1")) {
    		m1.setText(m1.getText()+PutKey);
       	    m1.setSelection(m1.length());
    	}
    	if (FocusFeild.equals("m2")) {
    		m2.setText(m2.getText()+PutKey);
       	    m2.setSelection(m2.length());
    	}
    	if (FocusFeild.equals("m3")) {
    		m3.setText(m3.getText()+PutKey);
       	    m3.setSelection(m3.length());
    	}
    	if (FocusFeild.equals("m4")) {
    		m4.setText(m4.getText()+PutKey);
       	    m4.setSelection(m4.length());
    	}
    	if (FocusFeild.equals("m5")) {
    		m5.setText(m5.getText()+PutKey);
       	    m5.setSelection(m5.length());
    	}
    	if (FocusFeild.equals("m6")) {
    		m6.setText(m6.getText()+PutKey);
       	    m6.setSelection(m6.length());
    	}
    	if (FocusFeild.equals("m7")) {
    		m7.setText(m7.getText()+PutKey);
       	    m7.setSelection(m7.length());
    	}
    	if (FocusFeild.equals("m8")) {
    		m8.setText(m8.getText()+PutKey);
       	    m8.setSelection(m8.length());
    	}
    	if (FocusFeild.equals("m9")) {
    		m9.setText(m9.getText()+PutKey);
       	    m9.setSelection(m9.length());
    	}
    	if (FocusFeild.equals("m10")) {
    		m10.setText(m10.getText()+PutKey);
       	    m10.setSelection(m10.length());
    	}
    	if (FocusFeild.equals("m11")) {
    		m11.setText(m11.getText()+PutKey);
       	    m11.setSelection(m11.length());
    	}
    	if (FocusFeild.equals("m12")) {
    		m12.setText(m12.getText()+PutKey);
       	    m12.setSelection(m12.length());
    	}
    }
   
    /**
     * Shows the stored budget for the selected year and item. Every month is first reset to a
     * formatted zero, so months with no row show 0 instead of the previous item's value. Each
     * row's YEAR_MONTH is the year followed by "/MM", as SaveData writes it, so characters 5 and 6
     * give the month: "YYYY/03" yields "03" and fills m3. Two rows for the same month leave the
     * later one in YEAR_MONTH order on screen.
     */
    public void GetYearSpandData() {
    	// Only SpandMount is used; it holds each row's amount before formatting.
    	double SpandMount=0,d;
		DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
 	   	try {
 		   String ItemDBPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		   DataDB = SQLiteDatabase.openDatabase(ItemDBPath + "/MyMoneyZero/mymoney.db" , null, SQLiteDatabase.OPEN_READWRITE);
	   	} catch (Exception e) { 
	   		Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	   		return;
	   	}
       	// Formatting 0 gives "0" for whole numbers or "0.00" with two decimal places, matching
       	// what CheckZero produces.
       	m1.setText(df2.format(0));
      	m2.setText(df2.format(0));
      	m3.setText(df2.format(0));
      	m4.setText(df2.format(0));
      	m5.setText(df2.format(0));
      	m6.setText(df2.format(0));
      	m7.setText(df2.format(0));
      	m8.setText(df2.format(0));
      	m9.setText(df2.format(0));
      	m10.setText(df2.format(0));
      	m11.setText(df2.format(0));
      	m12.setText(df2.format(0));
	 	// The year is matched as a prefix through LIKE, the same prefix SaveData deletes by, so
	 	// the rows read here are the rows a save replaces; the item name is bound as a parameter.
	 	SQL = "SELECT YEAR_MONTH,SPEND_MOUNT FROM YEAR_SPEND WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND YEAR_MONTH LIKE '" + YearData.getSelectedItem().toString() + "%' AND ITEM_NOTE = ? ORDER BY YEAR_MONTH";
	 	cursor = DataDB.rawQuery(SQL, new String[] {ItemList.getSelectedItem().toString()});
	 	d=0;
	 	while (cursor.moveToNext()) {
	 		String DataMonth = cursor.getString(0).trim();
	 		SpandMount = cursor.getDouble(1);
	 		if (DataMonth.substring(5,7).equals("01")) {
	 	       	try {
	 			   m1.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 		}
	 		if (DataMonth.substring(5,7).equals("02")) {
	 	       	try {
	 			   m2.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 		}
	 		if (DataMonth.substring(5,7).equals("03")) {
	 	       	try {
	 			   m3.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 		}
	 		if (DataMonth.substring(5,7).equals("04")) {
	 	       	try {
	 			   m4.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 		}
	 		if (DataMonth.substring(5,7).equals("05")) {
	       	    try {
	 			   m5.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 		}
	 		if (DataMonth.substring(5,7).equals("06")) {
	 	       	try {
	 			   m6.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 		}
	 		if (DataMonth.substring(5,7).equals("07")) {
	 	       	try {
	 			   m7.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 		}
	 		if (DataMonth.substring(5,7).equals("08")) {
	 	       	try {
	 			   m8.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 		}
	 		if (DataMonth.substring(5,7).equals("09")) {
		       	try {
	 				   m9.setText(df2.format(SpandMount));
		 		} catch (Exception e) { 
		 		}
		 	}
	 		if (DataMonth.substring(5,7).equals("10")) {
	 	       	try {
	 			   m10.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 		}
	 		if (DataMonth.substring(5,7).equals("11")) {
	 	       	try {
	 			   m11.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 		}
	 		if (DataMonth.substring(5,7).equals("12")) {
	 	       	try {
	 			   m12.setText(df2.format(SpandMount));
	 		    } catch (Exception e) { 
	 		    }
	 	    }
	 	}
 	   	// The Mount field is left as it was; only the twelve months come from the database.
 	   	DataDB.close();
	}
    
    /**
     * Back goes to SystemSet and finishes this screen before passing the key on to the default
     * handling. A Home key event reaching this method is reported as handled and does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch(keyCode) {
    		case KeyEvent.KEYCODE_BACK:
    		    Intent intent = new Intent(); 
    		    intent.setClass(YearSpandSet.this, SystemSet.class);
                startActivity(intent);
                finish();
    			return super.onKeyDown(keyCode, event);
    		case KeyEvent.KEYCODE_HOME:
    			return true;
    	 }
    	 return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Replaces the selected item's twelve monthly rows for the selected year with the amounts on
     * screen. Each amount is read back from its formatted text with the commas removed, so the
     * saved value is what the field shows, including any rounding: "1,234.50" is inserted as
     * 1234.5.
     */
    public void SaveData(View CvClick) {
    	double SaveMount=0;
		if (ShowVibrate.equals("1")) {
	    	try {
	  	      Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	    	  vibrator.vibrate(30);
	    	} catch (Exception ex) { 
	    	}
		}
		// Checked before opening the database, so with no account nothing is opened or changed.
		if (AccountId == 0) {
			ShowBox("訊息", "您尚未選擇欲作業的帳本");
			return;
		}
		try {
 			   String ItemDBPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			   DataDB = SQLiteDatabase.openDatabase(ItemDBPath + "/MyMoneyZero/mymoney.db" , null, SQLiteDatabase.OPEN_READWRITE);
	   	} catch (Exception e) { 
	   		Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	   		return;
	   	}
		// Every statement runs inside one transaction, so a parse failure on any month stops the
		// remaining inserts and rolls back the delete as well; the success box shows only when all
		// twelve months were written.
		DataDB.beginTransaction();
		try {
			   // Clears every existing row for this item whose YEAR_MONTH starts with the selected
			   // year, so a save never leaves duplicates for a month.
			   SQL = "DELETE FROM YEAR_SPEND WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND ITEM_NOTE = ? AND YEAR_MONTH LIKE '" + YearData.getSelectedItem().toString() + "%'";  
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   // A field whose text does not parse throws here and skips to the catch before its
			   // insert runs.
			   SaveMount = Double.valueOf(m1.getText().toString().replace(",", ""));
			   // YEAR_MONTH is built as the selected year plus "/01"; GetYearSpandData depends on
			   // this exact layout to read the month from characters 5 and 6.
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/01',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m2.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/02',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m3.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/03',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m4.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/04',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m5.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/05',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m6.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/06',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m7.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/07',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m8.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/08',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m9.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/09',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m10.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/10',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m11.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/11',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   SaveMount = Double.valueOf(m12.getText().toString().replace(",", ""));
			   SQL = "INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin'," + 
			   String.valueOf(AccountId) + ",'" + YearData.getSelectedItem().toString() + "/12',?," + String.valueOf(SaveMount) + ")";
			   DataDB.execSQL(SQL, new Object[] {ItemList.getSelectedItem().toString()});
			   // Marked only after all twelve inserts succeed, so the commit below includes the
			   // delete together with every insert.
			   DataDB.setTransactionSuccessful();
			   ShowBox("訊息","預算資料寫入完成!");
		} catch (Exception e) { 
			ShowBox("錯誤","預算資料寫入失敗!");
		}
		// Commits when the transaction was marked successful and rolls back otherwise; it runs
		// after the catch so the transaction ends on both paths.
		DataDB.endTransaction();
		DataDB.close();
    }		

    /**
     * Copies the Mount amount, with commas removed, into all twelve months: "1,200" fills each
     * month with "1,200". Nothing is saved until SaveData runs.
     */
    public void Identical(View CvClick) {
		if (ShowVibrate.equals("1")) {
	    	try {
	  	      Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	    	  vibrator.vibrate(30);
	    	} catch (Exception ex) { 
	    	}
		}
		if (AccountId == 0) {
			ShowBox("訊息", "您尚未選擇欲作業的帳本");
			return;
		}
		DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
		double InputMount;
		InputMount = Double.valueOf(Mount.getText().toString().replaceAll(",", ""));
		m1.setText(df2.format(InputMount));
		m2.setText(df2.format(InputMount));
		m3.setText(df2.format(InputMount));
		m4.setText(df2.format(InputMount));
		m5.setText(df2.format(InputMount));
		m6.setText(df2.format(InputMount));
		m7.setText(df2.format(InputMount));
		m8.setText(df2.format(InputMount));
		m9.setText(df2.format(InputMount));
		m10.setText(df2.format(InputMount));
		m11.setText(df2.format(InputMount));
		m12.setText(df2.format(InputMount));
	}		
        
    /**
     * Spreads the Mount amount evenly over the months by dividing by 12. With whole numbers 1,000
     * becomes 83.33 per month, shown and later saved as "83", so the twelve months add up to 996;
     * with two decimal places each month shows "83.33". Nothing is saved until SaveData runs.
     */
    public void Average(View CvClick) {
		if (ShowVibrate.equals("1")) {
	    	try {
	  	      Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	    	  vibrator.vibrate(30);
	    	} catch (Exception ex) { 
	    	}
		}
		if (AccountId == 0) {
			ShowBox("訊息", "您尚未選擇欲作業的帳本");
			return;
		}
		DecimalFormat df2 = new DecimalFormat("#,##0" + MountFormat);
		double InputMount;
		InputMount = Double.valueOf(Mount.getText().toString().replaceAll(",", ""));
		m1.setText(df2.format(InputMount/12));
		m2.setText(df2.format(InputMount/12));
		m3.setText(df2.format(InputMount/12));
		m4.setText(df2.format(InputMount/12));
		m5.setText(df2.format(InputMount/12));
		m6.setText(df2.format(InputMount/12));
		m7.setText(df2.format(InputMount/12));
		m8.setText(df2.format(InputMount/12));
		m9.setText(df2.format(InputMount/12));
		m10.setText(df2.format(InputMount/12));
		m11.setText(df2.format(InputMount/12));
		m12.setText(df2.format(InputMount/12));
	}		
}

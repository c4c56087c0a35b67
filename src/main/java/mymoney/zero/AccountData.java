/*
 * Screen that lists the ledgers (NOTEPAD_DATA rows) read from a SQLite file on external storage,
 * with a check icon on rows whose BOOKED is "1". ShowData opens the file, copies the rows into
 * list items and into a spinner of ledger ids in the same order, then closes it. A click or long
 * press maps a list position to that spinner entry and copies the id into MakeNoRec; edit and
 * delete read the id back from there. Delete refuses the ledger in use, asks for confirmation,
 * then KillData removes that ledger's rows from eight tables and reloads the list.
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
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountData extends Activity {
	private Cursor cursor;
	/**
	 * Reopened and closed by each operation that needs it; it is never held open between user
	 * actions.
	 */
	private SQLiteDatabase DataDB;
	private ListView NoteList;
	private Spinner AccountIdSpinner;
	private TextView MakeNoRec;
	private String SQL;
	/**
	 * Set by CDeleteData and KillData; CEditData uses a local variable of the same name.
	 */
	private Double MakeNo;
	private String ACCOUNT_NOTE;
	private Double ACCOUNT_ID;
	/**
	 * The ledger in use, read from SYSTEM_DATA; 0 when no setting row exists.
	 */
	private double AccountId = 0;
	/**
	 * "1" enables a 30 ms vibration on button handlers. It stays "" until ShowData finds a setting
	 * row.
	 */
	private String ShowVibrate = "";

	/**
	 * Item ids 0 (edit) and 1 (delete) are what onContextItemSelected matches on.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// 建立上下文選單
		menu.setHeaderTitle("功能");
		menu.add(0,0,0,"修改此筆帳本資料");
		menu.add(0,1,0,"刪除此筆帳本資料");
	}

	/**
	 * Runs when the system builds the options menu. Instead of showing a menu, it vibrates if
	 * enabled, opens MyMoneyZeroActivity and finishes this screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(ShowVibrate.equals("1")) {
			try {
		 		Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		 		myVibrator.vibrate(30);
			} catch (Exception e) { }
		}
		Intent intent = new Intent();
		intent.setClass(AccountData.this,MyMoneyZeroActivity.class);//起動Activity
		startActivity(intent);			 
		finish();
   		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountdata);
		ListView listView = (ListView) findViewById(R.id.NoteList);
		
		
		//Get display size
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

		//Set ListView's height from bottom-205dp to fill parent's height
		FrameLayout.LayoutParams listview_params = 
				 new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				 FrameLayout.LayoutParams.WRAP_CONTENT);
		// The list fills the screen less 205 dp. For example, 1920 px at density 3 gives 1920 −
		// 615 = 1305 px.
		listview_params.height = 
		 dMetrics.heightPixels
		 - dpToPx(205);
		listView.setLayoutParams(listview_params);
		
		ShowData();
	}
	
	/**
	 * Math.round rounds halves up; for example 205 dp at density 1.5 is 307.5, which becomes 308
	 * px.
	 */
	private int dpToPx(int dp) {
        // Get the screen's density scale
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return Math.round((float) dp * scale);
    }
	
	public void ShowData() {

		String DataFilePath;
		// If the file cannot be opened, the screen shows a toast and finishes, and nothing below
		// runs.
		try {
			DataFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(DataFilePath + "/MyMoneyZero/mymoney.db", null,  SQLiteDatabase.OPEN_READWRITE);		//開啟資料庫
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		CheckSerial Serial = new CheckSerial();
		if (Serial.GetInputSerial()) {
			setTitle("帳務小管家ZERO(專業版) - 帳本資料設定");
		} else {
			setTitle("帳務小管家ZERO - 帳本資料設定");
		}
		
		//取得目前使用帳本
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
		cursor = DataDB.rawQuery(SQL, null);
		AccountId = 0d; 
		if (cursor.moveToNext()) {
			AccountId = cursor.getDouble(0);		//帳本代碼
		}
		cursor.close();	

		//按鈕振動提醒功能
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'";
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext()) {
			String DataValue = cursor.getString(0).trim();
			if (DataValue.equals("1")){
				ShowVibrate = "1";
			} else{
				ShowVibrate = "0";
			}
		}
		cursor.close();	

		//強制直式顯示
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " AND DATA_NOTE = '強制直式顯示'";
		// Portrait is forced only for the value "1"; any other value leaves the orientation as it
		// was.
		cursor = DataDB.rawQuery(SQL, null);
		if (cursor.moveToNext()) {
			String DataValue = cursor.getString(0).trim();
			if (DataValue.equals("1")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		cursor.close();
		
		NoteList = (ListView)findViewById(R.id.NoteList);
		
		AccountIdSpinner = (Spinner)findViewById(R.id.AccountIdSpinner);
		MakeNoRec = (TextView)findViewById(R.id.MakeNoRec);
		
		ArrayList<String> NoteItems = new ArrayList<String>();
		ArrayList<String> MakeNoList = new ArrayList<String>();
		// ArrayAdapter keeps the list it is given, so ids added to MakeNoList below appear in the
		// spinner.
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MakeNoList);

		//建立要顯示在ListView的項目物件LIST
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		AccountIdSpinner.setAdapter(adapter2);

		//讀取帳本資料
		String SQL = "SELECT ACCOUNT_ID,ACCOUNT_NOTE,BOOKED FROM NOTEPAD_DATA WHERE USER_ID = 'admin' ORDER BY ACCOUNT_ID";
		cursor = DataDB.rawQuery(SQL, null);
		while (cursor.moveToNext()) {
			ACCOUNT_ID = cursor.getDouble(0);		//帳本代碼
			ACCOUNT_NOTE = cursor.getString(1);		//帳本項目說明
			
			//建立項目物件，項目：帳本項目說明、圖：打勾圖示
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("AccountNote", ACCOUNT_NOTE);
			String BOOKED = cursor.getString(2).toString().trim();
			// Only booked rows get an ItemImage key in their map.
			if (BOOKED.equals("1")){
				map.put("ItemImage", R.drawable.ok);
			}
			listItem.add(map);

			NoteItems.add(ACCOUNT_NOTE.trim());
			// Adding to listItem and MakeNoList in step keeps list position n and spinner position
			// n on the same ledger. The id text reads like "3.0".
			MakeNoList.add(String.valueOf(ACCOUNT_ID));
		}
		cursor.close();

		NoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> adapter, View view, int position, long id ) {
		    	// Turns the clicked position into its ledger id through the spinner, then opens
		    	// the same context menu a long press would.
		    	AccountIdSpinner.setSelection(position);
		    	MakeNoRec.setText(AccountIdSpinner.getSelectedItem().toString().trim());
		    	view.showContextMenu();
	        }
	    });

		NoteList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// 建立上下文選單
				menu.setHeaderTitle("功能");
				menu.add(0,0,0,"修改此筆帳本資料");
				menu.add(0,1,0,"刪除此筆帳本資料");
			}
		});

		// The database is closed here; the adapters below only use the lists already filled.
		DataDB.close();

		//配置Adapter and 設置顯示圖形的from和view
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,
														  R.layout.accountlist,
														  new String[] {"AccountNote",
														  				"ItemImage"},
														  				new int[] {R.id.AccountNote,
														  				  		   R.id.ItemImage }
														  );

		//添加並且顯示
		NoteList.setAdapter(listItemAdapter);
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {		//取得長押所點及的Item
		// Recomputes the selection from the pressed position, because a long press does not go
		// through the click listener.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		AccountIdSpinner.setSelection(info.position);
	    MakeNoRec.setText(AccountIdSpinner.getSelectedItem().toString().trim());
		
		if( item.getItemId()==0 ) {		//編輯按鍵
			CEditData();
		}

		if( item.getItemId()==1 ) {	//刪除按鍵
			CDeleteData();
		}
	    return super.onContextItemSelected(item);
	}
	
	/**
	 * One-button message dialog. The OK listener does nothing beyond letting the dialog close.
	 */
	public void ShowBox(String TitleString, String BodyString)		//顯示訊息視窗
	{
		String Title = TitleString;
        if (TitleString == "") {
            Title = "訊息";
        }
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(Title);
        MyAlertDialog.setMessage(BodyString);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){}
        };
        MyAlertDialog.setPositiveButton("確定", OkClick);			//設定【確定】按鈕
        MyAlertDialog.show();										//秀出訊息視窗
	}

	/**
	 * Vibrates if enabled, then replaces this screen with AccountDataAdd.
	 */
	public void AddData(View CvClick) {

		if(ShowVibrate.equals("1")) {
			try {
		 		Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		 		myVibrator.vibrate(30);
			} catch (Exception e) { }
		}

		Intent intent = new Intent();
		intent.setClass(AccountData.this,AccountDataAdd.class);//起動Activity
		startActivity(intent);			 
		finish();
	}

	public void EditData(View CvClick) {

		if(ShowVibrate.equals("1")) {
			try {
		 		Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		 		myVibrator.vibrate(30);
			} catch (Exception e) { }
		}
		
		CEditData();
		
	}
	
	/**
	 * A MakeNoRec value of 0 means no ledger is selected. Otherwise the id is passed to
	 * AccountDataEdit as the string "MAKE_NO", for example "3.0".
	 */
	public void CEditData() {

		//編輯帳本資料
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		Double MakeNo = Double.valueOf(MakeNoRec.getText().toString());
		// Unboxes the Double, so both "0" and "0.0" count as no selection.
		if (MakeNo == 0) {
            ShowBox("訊息提示","您尚未選取帳本資料!");
        } else {
			bundle.putString("MAKE_NO", String.valueOf(MakeNo));					//取出帳本代碼
			intent.putExtras(bundle);
			intent.setClass(AccountData.this,AccountDataEdit.class);		//起動Activity
			startActivity(intent);			
			finish();
		}
		
	}
	
	public void DeleteData(View CvClick) {

		if(ShowVibrate.equals("1")) {
			try {
		 		Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		 		myVibrator.vibrate(30);
			} catch (Exception e) { }
		}
		
		CDeleteData();
		
	}
	
	/**
	 * Opens the file again to learn the ledger in use, because ShowData closed it.
	 */
	public void CDeleteData() {

		MakeNo = Double.valueOf(MakeNoRec.getText().toString());
		if (MakeNo == 0) {
            ShowBox("訊息提示","您尚未選取帳本資料!");
        } else {
			String DataFilePath;
			try {
				DataFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				DataDB = SQLiteDatabase.openDatabase(DataFilePath + "/MyMoneyZero/mymoney.db", null,  SQLiteDatabase.OPEN_READWRITE);		//開啟資料庫
			} catch (Exception e) {
				Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
				return;
			}

			//取得現在帳本代碼
			SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
			cursor = DataDB.rawQuery(SQL, null);
			AccountId = 0d;
			if (cursor.moveToNext()) {
				AccountId = cursor.getDouble(0);		//帳本代碼
			}
			cursor.close();

            // The Double is unboxed, so this compares numbers: ledger 3.0 matches an AccountId of
            // 3.0.
            if (MakeNo == AccountId) {
                DataDB.close();
                ShowBox("訊息","您不可以刪除目前正在使用中的帳本!");
            } else {
				String ACCOUNT_NOTE = "";
				SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + MakeNo;
				cursor = DataDB.rawQuery(SQL, null);
				if (cursor.moveToNext()) {
					ACCOUNT_NOTE = cursor.getString(0);		//取出項目說明
				}
				cursor.close();

				// The confirmation dialog appears only when a NOTEPAD_DATA row exists for the id;
				// otherwise nothing happens.
				SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + MakeNo;
				cursor = DataDB.rawQuery(SQL, null);
				if (cursor.moveToNext()) {
					String DATA_NOTE = cursor.getString(0);		//取出項目說明

					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("帳本刪除");
					alert.setMessage("請問您是否要將 " + DATA_NOTE.trim() + " 此筆帳本資料刪除嗎?");

					alert.setPositiveButton("確定刪除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Runs later, when the user confirms. By then DataDB has been closed
							// below, so KillData reopens the file.
							KillData();
						}
					});

					alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							//Cancelled
						}
					});
					alert.show();
				}
				cursor.close();
				
				// Closed as soon as the dialog is shown, before the user answers.
				DataDB.close();
			}

		}
		
	}
	
	/**
	 * Reads the id from MakeNoRec again at confirm time and deletes that ledger's rows from eight
	 * tables. Each statement runs separately, without a transaction. ShowData then reopens the
	 * file and rebuilds both lists.
	 */
	public void KillData() {
		String DataFilePath;
		try {
			DataFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(DataFilePath + "/MyMoneyZero/mymoney.db", null,  SQLiteDatabase.OPEN_READWRITE);		//開啟資料庫
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			return;
		}
		
		MakeNo = Double.valueOf(MakeNoRec.getText().toString());
		SQL = "DELETE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + MakeNo;		//資料刪除
		DataDB.execSQL(SQL);
		
		SQL = "DELETE FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + MakeNo;		//資料刪除
		DataDB.execSQL(SQL);

		SQL = "DELETE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + MakeNo;		//資料刪除
		DataDB.execSQL(SQL);
		
		SQL = "DELETE FROM OFTEN_NOTE WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + MakeNo;		//資料刪除
		DataDB.execSQL(SQL);
		
		SQL = "DELETE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + MakeNo;		//資料刪除
		DataDB.execSQL(SQL);

		SQL = "DELETE FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + MakeNo;		//資料刪除
		DataDB.execSQL(SQL);

		SQL = "DELETE FROM YEAR_SPEND WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + MakeNo;		//資料刪除
		DataDB.execSQL(SQL);

		SQL = "DELETE FROM PAY_COLL_NAME WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + MakeNo;		//資料刪除
		DataDB.execSQL(SQL);

		DataDB.close();

		ShowData();	//重新載入顯示資料

	}

	/**
	 * Vibrates if enabled, then returns to SystemSet and finishes.
	 */
	public void CloseExit(View CvClick) {
		if(ShowVibrate.equals("1")) {
			try {
		 		Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		 		myVibrator.vibrate(30);
			} catch (Exception e) { }
		}
		
		Intent intent = new Intent();
		intent.setClass(AccountData.this,SystemSet.class);//起動Activity
		startActivity(intent);			 
		finish();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME and CALL are consumed with no action. BACK goes to SystemSet instead of the default
		// back behaviour. Every other key falls through to the default.
		switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_CALL:
				break;
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent();
				intent.setClass(AccountData.this,SystemSet.class);//起動Activity
				startActivity(intent);
				finish();
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
}

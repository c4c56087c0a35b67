/*
 * Lists the project records (PROJECT_SET rows) of the account book currently chosen in
 * SYSTEM_DATA, read from an SQLite file on external storage, and lets the user pick one to edit or
 * delete. ShowData opens the database, reads the active account id, its name, the orientation and
 * vibration settings, then fills a ListView and a hidden Spinner with the same project ids in the
 * same order. Tapping or long-pressing a row copies that row's id into a hidden TextView, which
 * CEditData and CDeleteData read. Deletion asks for confirmation, then KillData runs the DELETE
 * and calls ShowData to rebuild the list. Each method opens and closes its own connection in the
 * shared DataDB field, and every move to another screen finishes this activity.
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

public class ProjectSet extends Activity {
	/**
	 * PROJECT_ID carries the selected id from CDeleteData to KillData across the confirmation
	 * dialog. ShowVibrate starts empty, so buttons do not vibrate until ShowData finds the setting
	 * set to "1".
	 */
	private String SQL,PROJECT_ID,PROJECT_NOTE,AccountName="",ShowVibrate="";
	/**
	 * Zero means no account book is chosen. It is read with getDouble and pasted into SQL through
	 * String.valueOf, so an account stored as 3 appears in the query text as 3.0.
	 */
	private double AccountId;
	
	private Cursor cursor;
	private SQLiteDatabase DataDB;	
	private ListView NoteList; // 記錄清單
	/**
	 * Used only as a position-to-id lookup: its items are added in the same loop and order as the
	 * list rows.
	 */
	private Spinner ProjectIDSpinner; // 記錄ID
	/**
	 * An empty text means no row is selected; ShowData clears it on every rebuild.
	 */
	private TextView ProjectIDRec; // 記錄ID顯示(隱藏)

	// 右鍵功能選單
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("功能");
		// Item ids 0 and 1 are what onContextItemSelected dispatches on; the list's own listener
		// adds the same two items.
		menu.add(0, 0, 0, "修改此筆專案資料");
		menu.add(0, 1, 0, "刪除此筆專案資料");
	}
	
	// 開啟選單時回到主畫面
	public boolean onCreateOptionsMenu(Menu menu) {

		// Opening the options menu never shows a menu here; it jumps back to the main screen and
		// closes this one.
		if (ShowVibrate.equals("1")) {
         	try {
         		// 震動回饋
  	    		Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
  	    		myVibrator.vibrate(30);  
	        } catch (Exception e) {
	        }
         }
		
		Intent intent = new Intent();
		intent.setClass(this, MyMoneyZeroActivity.class);		
		startActivity(intent);
		finish();
		
        return (super.onCreateOptionsMenu(menu));
	}
	
	// 建立畫面
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectset);

		final ListView listView = (ListView)findViewById(R.id.NoteList);
		 
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        FrameLayout.LayoutParams listview_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT); 
        // The list gets whatever height is left after 205dp of other controls, e.g. a 1920px
        // screen at density 3 gives 1920 - 615 = 1305px.
        listview_params.height = dm.heightPixels - dpToPx(205);
        listView.setLayoutParams(listview_params);
		
		// 秀出資料
		ShowData();
	}

	// 把DP單位換成PX
	private int dpToPx(int dp) {
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// Rounds rather than truncates, e.g. 205dp at density 1.5 is 307.5, which becomes 308px.
		return Math.round((float) dp * density);
	}

	// 新增專案資料
	public void AddData(View CvClick) { 
		 if (ShowVibrate.equals("1")) {
         	try {
         		// 震動回饋
  	    		Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
  	    		myVibrator.vibrate(30);  
	        } catch (Exception e) {
	        }
         }
		
		Intent intent = new Intent();
		intent.setClass(this, ProjectSetAdd.class);		
		startActivity(intent);
		finish();
	}
		
	// 修改專案資料
	public void EditData(View CvClick) {
	   // 振動
	   if (ShowVibrate.equals("1")) {
        	try {
        		// 震動回饋
 	    		Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
 	    		myVibrator.vibrate(30);  
	        } catch (Exception e) {
	        }
        }
	   // Editing is refused until an account book is active, since the list is empty otherwise.
	   if (AccountId == 0) { ShowBox("訊息","您尚未選擇欲作業的帳本"); return; }
		
       // 執行修改動作
	   CEditData();
	}
	
	// 執行修改資料
	public void CEditData() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		PROJECT_ID = ProjectIDRec.getText().toString();
		
		// Nothing has been tapped yet, so there is no id to hand to the edit screen.
		if (PROJECT_ID.equals("")) {
			ShowBox("訊息提示","您尚未選取專案資料資料!");
		} else {  
		   // 開啟異動頁面
			bundle.putString("PROJECT_ID",PROJECT_ID.toString().trim());
		    intent.putExtras(bundle);
		    intent.setClass(this, ProjectSetEdit.class);
			startActivity(intent);
			finish();	
		}
	}	
	
	// 刪除專案資料
	public void DeleteData(View CvClick) {
		 // 振動
		 if (ShowVibrate.equals("1")) {
         	try {
         		// 震動回饋
  	    		Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
  	    		myVibrator.vibrate(30);  
	        } catch (Exception e) {
	        }
         }
		 if (AccountId == 0) { ShowBox("訊息","您尚未選擇欲作業的帳本"); return; }
		
		// 執行刪除
	    CDeleteData();
	}
	
	// 刪除記錄
	public void CDeleteData() {		
		// 取記錄資料
	    PROJECT_ID = ProjectIDRec.getText().toString().trim();
	    
	    if (PROJECT_ID.equals("")) {
		   ShowBox("訊息提示","您尚未選取專案資料!");
		} else {
		   // 宣告資料庫
	       try {
	    	   String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	   // Every method reopens the same file on external storage; a missing file or storage
	    	   // makes openDatabase throw, which is caught here.
	    	   DataDB  = SQLiteDatabase.openDatabase(sdCard+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);	 	   
	       } catch (Exception e) {
	    	   Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	    	   return;
	       }
			 
	       // 取資料
		   SQL = "SELECT PROJECT_NOTE FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(this.AccountId) + " AND PROJECT_ID = ?";
		   cursor = DataDB.rawQuery(SQL, new String[] { PROJECT_ID.toString().trim() });
		   // If the id matches no row for this account, no dialog appears and the method just
		   // releases the cursor and database.
		   if(cursor.moveToNext()) { 
		      PROJECT_NOTE = cursor.getString(0);
		   
		      // 建立一個警告式對話視窗(AlertDialog.Builder)
		      AlertDialog.Builder alert = new AlertDialog.Builder(this);
		   
		      // 加入訊息標題
		      alert.setTitle("專案資料刪除");
		      // 加入訊息內容
		      alert.setMessage("請問您是否要將 "+PROJECT_NOTE.trim()+" 此筆專案資料刪除嗎?");
		   
		      //增加確定按鈕
		      alert.setPositiveButton("確定刪除",new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int whichButton) {
		            // alert.show() does not block, so the connection below is already closed when
		            // this runs; KillData therefore opens its own and uses the PROJECT_ID captured
		            // before the dialog.
		            KillData(); // 刪除專案資料
		         }
		      });
		   
		      //增加返回按鈕
		      alert.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int whichButton) {
		            //結束
		         }
		      });
		      //顯示出該對話方塊
		      alert.show();
		   }
		   cursor.close();  
		   DataDB.close();	
		}
	}
	
	// 讀取資料
	public void ShowData() {
		// 宣告資料庫
		try {
	 	   String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
	 	   DataDB  = SQLiteDatabase.openDatabase(sdCard+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);	 	   
	    } catch (Exception e) {
	 	   Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
	 	   // Without a database the screen has nothing to show, so it closes instead of returning
	 	   // to a half-built view.
	 	   finish();
	 	   return;
	    }
		
		// 使用帳本檔
        SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
		cursor = DataDB.rawQuery(SQL, null);
		// Reset before the lookup so a missing setting row leaves the screen in the no-account
		// state rather than keeping an old id after a rebuild.
		AccountId = 0;
		if(cursor.moveToNext()) { 
	   	   AccountId = cursor.getDouble(0);
		}cursor.close();
		
		// 帳本名稱
		SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(this.AccountId);
		cursor = DataDB.rawQuery(SQL, null);
		if(cursor.moveToNext()) {
		   AccountName = cursor.getString(0);
		}cursor.close();
		
		// 強制直式顯示
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(this.AccountId) + " AND DATA_NOTE = '強制直式顯示'";
		cursor = DataDB.rawQuery(SQL, null);
		if(cursor.moveToNext()){
			// Only the value "1" forces portrait; any other value leaves the orientation as it is.
			if (cursor.getString(0).trim().equals("1")) {
				 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			}
		} cursor.close();
		
		// 有使用帳本
	    if (AccountId != 0) {
	       setTitle(this.AccountName+" - 專案資料設定");
			
	       // 取按鈕振動提醒功能
	       SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(this.AccountId) + " AND DATA_NOTE = '按鈕振動提醒功能'";
	       cursor = DataDB.rawQuery(SQL, null);
	       if(cursor.moveToNext()) {
	    	  // Any value other than "1" switches vibration off, but a missing row keeps the
	    	  // previous value.
	    	  if (cursor.getString(0).trim().equals("1")) {
	    		  ShowVibrate = "1";
	    	  } else {
	    		  ShowVibrate = "0";  
	    	  }
	       } cursor.close();
	    	    
		// 抓取要變動的 ID 放到記錄清單上
		NoteList = (ListView) findViewById(R.id.NoteList);
		// 建立 Spinner
		ProjectIDSpinner = (Spinner) findViewById(R.id.ProjectIDSpinner);
		// 建立 ID 記錄變數
		ProjectIDRec = (TextView) findViewById(R.id.ProjectIDRec);
		// Cleared on each rebuild so that an id from a row just deleted cannot be edited or
		// deleted again.
		ProjectIDRec.setText("");
		ArrayList<String> ProjectIDList = new ArrayList<String>();
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				ProjectIDList);
		// Apply the adapter to the spinner
		ProjectIDSpinner.setAdapter(adapter2);
		   	   	
		// 宣告關於 ListView 的 Adapter
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// 取回專案資料
		SQL = "SELECT PROJECT_ID,PROJECT_NOTE FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(AccountId) + " ORDER BY PROJECT_ID";
		// Ordering by PROJECT_ID and filling both lists inside one loop keeps list position n and
		// spinner position n pointing at the same project.
		cursor = DataDB.rawQuery(SQL, null);
		while (cursor.moveToNext()) {
			PROJECT_ID = cursor.getString(0);
			PROJECT_NOTE = cursor.getString(1);			
													
			// 加入記錄變數
			ProjectIDList.add(PROJECT_ID);
			
			// 加入記錄清單資料
			HashMap<String, Object> map = new HashMap<String, Object>();
			// 記錄ID
			map.put("ProjectId", PROJECT_ID);
			// 記錄名稱
			map.put("ProjectNote", PROJECT_NOTE);
			
			listItem.add(map);
		}
		cursor.close();
		
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.projectlist, new String[] { "ProjectId","ProjectNote" },
				new int[] { R.id.ProjectId,R.id.ProjectNote });

		NoteList.setAdapter(listItemAdapter);

		NoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The spinner is moved to the tapped position so its selected item gives that
				// row's id.
				ProjectIDSpinner.setSelection(position); // 執行專案ID Spinner 移動
				ProjectIDRec.setText(ProjectIDSpinner.getSelectedItem()
						.toString()); // 執行編號取代
                // A plain tap opens the same edit and delete menu as a long press.
                view.showContextMenu();
			}
		});

		// 清單右鍵功能
		NoteList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {

				menu.setHeaderTitle("功能");
				menu.add(0, 0, 0, "修改此筆專案資料");
				menu.add(0, 1, 0, "刪除此筆專案資料");
			}
		});
		
	    // 釋放資料庫
	    DataDB.close();
	  } else {
		ShowBox("訊息","您尚未選擇欲作業的帳本");
		
		// 釋放資料庫
	    DataDB.close();
	  }
	}

	// 點下去會呼叫的 contextMenu
	public boolean onContextItemSelected(MenuItem item) {
		
		// The menu info position is the row that was long-pressed or tapped, so the hidden id is
		// refreshed before either action reads it.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();		
		
		ProjectIDSpinner.setSelection(info.position); // 執行記錄ID Spinner 移動
		ProjectIDRec.setText(ProjectIDSpinner.getSelectedItem().toString()); // 執行編號取代
		
		if (item.getItemId() == 0) { // 修改此筆專案資料
			CEditData();
		}
		if (item.getItemId() == 1) { // 刪除此筆專案資料
			CDeleteData();
		}
		// Both actions have already run; the superclass result is returned as is.
		return super.onContextItemSelected(item);
	}

	// 訊息視窗再利用的敘述
	public void ShowBox(String TitleString, String BodyString) {
		if (TitleString == "") {
			TitleString = "訊息";
		}
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
				ProjectSet.this);
		MyAlertDialog.setTitle(TitleString);
		MyAlertDialog.setMessage(BodyString);
		// The OK button only dismisses the dialog; no follow-up action is tied to it.
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		MyAlertDialog.setPositiveButton("確定", OkClick);
		MyAlertDialog.show();
	}
	
	// 回系統設定
	public void CloseExit(View CvClick) { 
		 if (ShowVibrate.equals("1")) {
         	try {
         		// 震動回饋
  	    		Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
  	    		myVibrator.vibrate(30);  
	        } catch (Exception e) {
	        }
         }
			    
		Intent intent = new Intent();
		intent.setClass(this, SystemSet.class);
		startActivity(intent);
		finish();
	}	

	// 刪除專案資料
	public void KillData() {
		try {
		   String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
		   DataDB  = SQLiteDatabase.openDatabase(sdCard+"/MyMoneyZero/mymoney.db",null,SQLiteDatabase.OPEN_READWRITE);	 	   
		} catch (Exception e) {
		 	   Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
		 	   return;
		}		
		
	    // 刪除專案資料
	    SQL="DELETE FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = " + String.valueOf(this.AccountId) + " AND PROJECT_ID = ?"; 
		 
		// Deletes only within the active account and only the id chosen before the dialog.
		DataDB.execSQL(SQL, new Object[] { PROJECT_ID.toString().trim() });
			
		// 釋放資料庫
		DataDB.close();
	    
		// 重新顯示資料
		ShowData();
	}	
	
	// 關閉或 BACK KEY --- BACK KEY 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean Temp = true;

		switch (keyCode) {

		// Home is reported as handled and does nothing else here.
		case KeyEvent.KEYCODE_HOME:
			Temp = true;
			break;
		
		case KeyEvent.KEYCODE_BACK:
			{		
				// Back always returns to the system settings screen and closes this one.
				Intent intent = new Intent();
				intent.setClass(this, SystemSet.class);		
				startActivity(intent);
				finish();
			}
			// 繼續交由預設處理

		default:
			// Back falls through to here as well, so the superclass also gets the key after the
			// new screen is started.
			Temp = super.onKeyDown(keyCode, event);
			break;
		}
		return Temp;
	}
}

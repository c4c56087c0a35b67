/*
 * Extends DayInOutShow by intercepting the parent's own calls. setContentView swaps the layout
 * whatever id the parent passes. ShowData lets the parent fill the list, then rebuilds each row
 * with the invoice number and payee of that entry's DATA_NO '2' row. startActivity turns the
 * parent's request to open this class into switching the invoice setting off and opening
 * DayInOutShow instead.
 */
package mymoney.zero;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

// 帳務記錄明細 (顯示發票號碼與收付人欄): 與 DayInOutShow 相同,只換版面、清單列與功能選單的切換
public class DayInOutShow2 extends DayInOutShow {
	// 使用 dayinoutshow2 版面
	@Override
	public void setContentView(int layoutResID) {
		// The requested id is ignored, so every layout the parent sets becomes dayinoutshow2.
		super.setContentView(R.layout.dayinoutshow2);
	}
	// 功能選單: 加上修改收付人
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Id 6 is added after the parent's items, and onContextItemSelected below handles it.
		menu.add(0, 6, 0, "修改此筆收付人資料");
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The parent handles every item first, and its return value is kept.
		boolean Done = super.onContextItemSelected(item);
		if(item.getItemId()==6) {
			CEditCollNameData();
		}
		return Done;
	}
	// 顯示帳本記錄資料,每列再加上發票號碼與收付人
	@Override
	public void ShowData(String InputNote,String InputNote1,String InputNote2) {
		// The parent fills DataList and MakeNoSpinner; the code below reads both, so they must be
		// populated by the parent's ShowData.
		super.ShowData(InputNote, InputNote1, InputNote2);
		ListView DataList = (ListView) findViewById(R.id.DataList);
		Spinner MakeNoSpinner = (Spinner) findViewById(R.id.MakeNoSpinner);
		// The parent's row maps are reused, so all their keys stay and only InvoiceNo and CollName
		// are added.
		ListAdapter OldAdapter = DataList.getAdapter();
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		SQLiteDatabase DataDB;
		try {
			DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db",
				null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			// 開啟失敗已由 DayInOutShow.ShowData 提示
			return;
		}
		for (int i = 0; i < OldAdapter.getCount(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) OldAdapter.getItem(i);
			// 清單與 MakeNoSpinner 的位置一一對應; MAKE_NO 為各帳本共用的序號
			Cursor cursor = DataDB.rawQuery("SELECT INVOICE_NO,PAY_COLL_NAME FROM MYMONEY_DATA WHERE USER_ID = 'admin'"
				+ " AND MAKE_NO = ? AND DATA_NO = '2'", new String[] { MakeNoSpinner.getItemAtPosition(i).toString() });
			// Without a matching row the map is kept without the two extra values, and those views
			// are not filled.
			if(cursor.moveToNext()) {
				map.put("InvoiceNo", cursor.getString(0));
				map.put("CollName", cursor.getString(1));
			}
			cursor.close();
			listItem.add(map);
		}
		DataDB.close();
		// Replaces the parent's adapter with one on dayinoutlistitem2 that also binds InvoiceNo
		// and CollName.
		DataList.setAdapter(new SimpleAdapter(
			this,listItem,R.layout.dayinoutlistitem2,
			new String[] {"DataDate","Week","SourceItem","DataYear","ShowClass","ObjectItem","OutMount","InMount","TrnMount","PMount","DataNote","ItemImage","CollNameImage","InvoiceImage","DetailImage","InvoiceNo","CollName"},
			new int[] {R.id.DataDate,R.id.Week,R.id.SourceItem,R.id.DataYear,R.id.ShowClass,R.id.ObjectItem,R.id.OutMount,R.id.InMount,R.id.TrnMount,R.id.PMount,R.id.DataNote,R.id.ItemImage,R.id.CollNameImage,R.id.InvoiceImage,R.id.DetailImage,R.id.InvoiceNo,R.id.CollName}
		));
		// 清單的功能選單改用本畫面的 onCreateContextMenu
		registerForContextMenu(DataList);
	}
	// 功能選單的「顯示/取消發票號碼與收付人欄」: 關閉顯示並回到 DayInOutShow
	@Override
	public void startActivity(Intent intent) {
		// Only a request for this class is redirected; every other intent passes through
		// unchanged.
		if(intent.getComponent()!=null && intent.getComponent().getClassName().equals(DayInOutShow2.class.getName())) {
			String SdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			SQLiteDatabase DataDB = SQLiteDatabase.openDatabase(SdPath+"/MyMoneyZero/mymoney.db",
				null, SQLiteDatabase.OPEN_READWRITE);
			// Sets the invoice display setting of the book in use to 0, so screens that pick the
			// list by it, such as EditCollName, go back to DayInOutShow.
			DataDB.execSQL("UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE USER_ID = 'admin' AND DATA_NOTE = '帳務記錄顯示發票號碼'"
				+ " AND ACCOUNT_ID = (SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本')");
			DataDB.close();
			// The same intent and its extras are sent to DayInOutShow instead.
			intent.setClass(this, DayInOutShow.class);
		}
		super.startActivity(intent);
	}
}

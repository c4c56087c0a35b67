/*
 * Lists the ledger's items of two classes, with sub-items indented, under a year picker, and opens
 * a detail screen for the tapped item and the shown year. onCreate gets the layout, row layout,
 * item classes, title and detail screen from overridable hooks, so a subclass changes all five
 * without touching the flow. The year is kept both in GetYear and in the YearData text. The arrows
 * change both, while a tap reads the text.
 */
package mymoney.zero;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 項目年度各月支出統計:選擇年度與支出項目,開啟 Report11DetailShow(其返回鍵回到此畫面)。
 */
public class Report11 extends ReportScreen {
	private TextView YearData;
	//清單各列的項目名稱
	private ArrayList<String> ItemNotes = new ArrayList<String>();
	/**
	 * Starts at the current year in onCreate. Only the arrow methods move it, by one per click,
	 * with no range limit.
	 */
	private int GetYear = 0;

	//版面、清單列、項目類別、標題與開啟的統計畫面(收入統計 Report12 改用自己的)
	int ShowLayout() {
		return R.layout.report11;
	}

	int ListLayout() {
		return R.layout.report11listitem;
	}

	String[] ItemClasses() {
		return new String[] {"支出", "業外支出"};
	}

	String ShowTitle() {
		return " - 項目年度各月支出統計";
	}

	Class<?> DetailShow() {
		return Report11DetailShow.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OpenScreen(ShowLayout(), ShowTitle())) {
			YearData = (TextView) findViewById(R.id.YearData);
			GetYear = new GetNowDate().GetDateYear();
			YearData.setText(String.valueOf(GetYear));

			//項目清單,子項目縮排
			SQLiteDatabase DataDB = OpenDatabase();
			String[] Classes = ItemClasses();
			// Only rows of the ledger in use and of the two classes from ItemClasses are read, in
			// MAKE_NO order, which is the order the list shows.
			Cursor cursor = DataDB.rawQuery("SELECT ITEM_NOTE,PARENT_NOTE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ?"
					+ " AND (ITEM_CLASS = ? OR ITEM_CLASS = ?) ORDER BY MAKE_NO",
					new String[] {String.valueOf(AccountId), Classes[0], Classes[1]});
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// A row whose note equals its parent note is a top item and shows bare. Any other
				// row gets four leading spaces, so note Lunch with parent Food shows as "
				// Lunch".
				map.put("ItemNote", (cursor.getString(0).equals(cursor.getString(1)) ? "" : "    ") + cursor.getString(0));
				listItem.add(map);
				// The raw note, without padding, is stored at the same index as its list row, so
				// the click handler can map a position back to the name.
				ItemNotes.add(cursor.getString(0));
			}
			cursor.close();
			DataDB.close();
			ListView DataList = (ListView) findViewById(R.id.DataList);
			DataList.setAdapter(new SimpleAdapter(this, listItem, ListLayout(),
					new String[] {"ItemNote"}, new int[] {R.id.ItemNote}));

			//點選項目:開啟該項目所選年度的各月統計
			DataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Vibrate();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("ItemNote", ItemNotes.get(position));
					bundle.putString("YearData", YearData.getText().toString());
					intent.putExtras(bundle);
					intent.setClass(Report11.this, DetailShow());
					startActivity(intent);
				}
			});
		}
	}

	//前一年
	public void PmClick(View CvClick) {
		Vibrate();
		// YearData is only assigned when OpenScreen succeeded, which needs a non-zero AccountId,
		// so this check keeps a screen that failed to open from touching a null view.
		if (AccountId == 0) {
			ShowNoAccount();
			return;
		}
		GetYear -= 1;
		YearData.setText(String.valueOf(GetYear));
	}

	//後一年
	public void DmClick(View CvClick) {
		Vibrate();
		if (AccountId == 0) {
			ShowNoAccount();
			return;
		}
		GetYear += 1;
		YearData.setText(String.valueOf(GetYear));
	}
}

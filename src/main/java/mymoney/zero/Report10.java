/*
 * Lists each day of the month shown in YearData with its income and expense totals, plus the month
 * totals, and opens Report10InOutShow for a tapped amount. ShowData rebuilds the list when the
 * screen opens, on each month step and whenever the 含業外收支 box toggles; it opens and closes its own
 * database connection each time. The detail screen is started without finishing this one, so back
 * returns here.
 */
package mymoney.zero;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 每日收支統計表:一個月內每天的收入與支出合計,點選金額開啟該日的收入或支出明細 (Report10InOutShow)。
 * 收入與支出的認定與 Report10InOutShow 相同:收入/支出項目,其它項目轉入資產或負債為收入,
 * 資產或負債轉出至其它項目為支出;勾選「含業外收支」時加上業外收入與業外支出。
 */
public class Report10 extends ReportScreen {
	private TextView YearData;
	private ListView DataList;
	private TextView InSumMount;
	private TextView OutSumMount;
	private CheckBox SumOtherMount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only when OpenScreen returns true; otherwise none of the view fields are
		// assigned.
		if (OpenScreen(R.layout.report10, " - 每日收支統計表")) {
			YearData = (TextView) findViewById(R.id.YearData);
			DataList = (ListView) findViewById(R.id.DataList);
			InSumMount = (TextView) findViewById(R.id.InSumMount);
			OutSumMount = (TextView) findViewById(R.id.OutSumMount);
			SumOtherMount = (CheckBox) findViewById(R.id.SumOtherMount);

			//本月
			YearData.setText(new GetNowDate().GetDate().substring(0, 7));
			//切換是否含業外收支時重新顯示
			SumOtherMount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					ShowData();
				}
			});
			ShowData();
		}
	}

	//顯示月份內每天的收入與支出
	public void ShowData() {
		// Here MountFormat is the whole pattern, not just a decimal suffix.
		DecimalFormat MountDf = new DecimalFormat(MountFormat);
		//不含業外時以收入/支出代替,條件不變
		String OtherIn = SumOtherMount.isChecked() ? "業外收入" : "收入";
		// Unchecked, the two placeholders repeat 收入 and 支出, so the SQL stays the same while the
		// extra condition matches nothing new.
		String OtherOut = SumOtherMount.isChecked() ? "業外支出" : "支出";
		double InSum = 0;
		double OutSum = 0;

		SQLiteDatabase DataDB;
		try {
			DataDB = OpenDatabase();
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			return;
		}
		// For matching rows the income column sums OUT_MOUNT minus IN_MOUNT and the expense column
		// IN_MOUNT minus OUT_MOUNT; a 其它 row counts as income when DATA_NO is "1" and as expense
		// when it is "2".
		String SQL = "SELECT DATA_DATE,"
				+ " SUM(CASE WHEN ITEM_CLASS = '收入' OR ITEM_CLASS = ? OR (ITEM_CLASS = '其它' AND DATA_NO = '1') THEN OUT_MOUNT - IN_MOUNT ELSE 0 END),"
				+ " SUM(CASE WHEN ITEM_CLASS = '支出' OR ITEM_CLASS = ? OR (ITEM_CLASS = '其它' AND DATA_NO = '2') THEN IN_MOUNT - OUT_MOUNT ELSE 0 END)"
				+ " FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND DATA_DATE LIKE ?"
				+ " GROUP BY DATA_DATE ORDER BY DATA_DATE";
		// YearData holds yyyy/MM, so the trailing % matches every day of that month.
		Cursor cursor = DataDB.rawQuery(SQL, new String[] {OtherIn, OtherOut, String.valueOf(AccountId), YearData.getText() + "%"});
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		while (cursor.moveToNext()) {
			//只有轉帳的日子不列出
			if (cursor.getDouble(1) != 0 || cursor.getDouble(2) != 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DateRec", cursor.getString(0));
				map.put("InMount", "$" + MountDf.format(cursor.getDouble(1)));
				map.put("OutMount", "$" + MountDf.format(cursor.getDouble(2)));
				listItem.add(map);
				// Month totals add up only the listed days, so skipped days cannot change them.
				InSum = InSum + cursor.getDouble(1);
				OutSum = OutSum + cursor.getDouble(2);
			}
		}
		cursor.close();
		DataDB.close();

		DataList.setAdapter(new SimpleAdapter(this, listItem, R.layout.report10listitem,
				new String[] {"DateRec", "InMount", "OutMount"},
				new int[] {R.id.DateRec, R.id.InMount, R.id.OutMount}));
		InSumMount.setText("$" + MountDf.format(InSum));
		OutSumMount.setText("$" + MountDf.format(OutSum));
	}

	//點選某日的收入金額
	public void InClick(View CvClick) {
		ShowDetail(CvClick, "收入");
	}

	//點選某日的支出金額
	public void OutClick(View CvClick) {
		ShowDetail(CvClick, "支出");
	}

	//開啟該日的收入或支出明細,本畫面保留(明細按返回鍵時回到此)
	private void ShowDetail(View CvClick, String ShowClass) {
		Vibrate();
		// The date is taken from the same list row as the tapped amount.
		TextView DateRec = (TextView) ((View) CvClick.getParent()).findViewById(R.id.DateRec);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("ShowClass", ShowClass);
		bundle.putString("ShowDate", DateRec.getText().toString());
		// Passed on so the detail screen applies the same rule for non-operating items.
		bundle.putString("SumOtherMount", SumOtherMount.isChecked() ? "1" : "0");
		intent.putExtras(bundle);
		intent.setClass(this, Report10InOutShow.class);
		startActivity(intent);
	}

	//上一個月
	public void PmClick(View CvClick) {
		MoveMonth(-1);
	}

	//下一個月
	public void DmClick(View CvClick) {
		MoveMonth(1);
	}

	private void MoveMonth(int Step) {
		Vibrate();
		// Without a ledger the month is not changed and nothing is queried.
		if (AccountId == 0) {
			ShowNoAccount();
			return;
		}
		String Month = YearData.getText().toString();
		Calendar cal = Calendar.getInstance();
		// Calendar rolls month -1 or 12 into the neighbouring year; day 1 avoids spilling into the
		// next month.
		cal.set(Integer.parseInt(Month.substring(0, 4)), Integer.parseInt(Month.substring(5, 7)) - 1 + Step, 1);
		YearData.setText(new SimpleDateFormat("yyyy/MM", Locale.US).format(cal.getTime()));
		ShowData();
	}
}

/*
 * Builds the report menu from two parallel arrays. The position of a tapped row picks both the
 * name shown and the screen opened, so the arrays must keep the same length and order. The menu
 * closes itself when a report opens, and the overridden ExitTo sends exit and back to the main
 * screen.
 */
package mymoney.zero;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 報表選單:列出各報表,點選後開啟該報表並關閉選單(各報表離開時再開啟選單);離開與返回鍵回到主畫面。
 */
public class ReportView extends ReportScreen {
	//報表名稱與對應畫面
	private static final String[] ReportNames = {"收支日報表", "支出預算表", "專案收支統計表", "每日收支統計表",
			"項目年度各月支出統計", "項目年度各月收入統計", "損益表", "資產負債表"};
	/**
	 * Entry i here must be the screen for ReportNames[i]. A name without a matching class would
	 * throw an index error when tapped.
	 */
	private static final Class<?>[] ReportClasses = {Report01.class, Report06.class, Report09.class, Report10.class,
			Report11.class, Report12.class, Report14.class, Report15.class};

	@Override
	Class<?> ExitTo() {
		return MyMoneyZeroActivity.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OpenScreen(R.layout.reportview, " - 統計報表")) {
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			for (String Name : ReportNames) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ReportName", Name);
				listItem.add(map);
			}
			ListView DataList = (ListView) findViewById(R.id.DataList);
			DataList.setAdapter(new SimpleAdapter(this, listItem, R.layout.reportlistitem,
					new String[] {"ReportName"}, new int[] {R.id.ReportName}));
			//點選報表:開啟報表並關閉選單
			DataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Vibrate();
					StartAndFinish(ReportClasses[position]);
				}
			});
		}
	}
}

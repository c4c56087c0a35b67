/*
 * Reuses the whole flow of the expense screen and overrides only its five hooks, so the list shows
 * income and non-operating income items and a tap opens the income detail screen.
 */
package mymoney.zero;

/**
 * 項目年度各月收入統計:選擇年度與收入項目,開啟 Report12DetailShow(返回鍵回到此畫面)。
 */
public class Report12 extends Report11 {
	@Override
	int ShowLayout() {
		return R.layout.report12;
	}

	@Override
	int ListLayout() {
		return R.layout.report12listitem;
	}

	@Override
	String[] ItemClasses() {
		return new String[] {"收入", "業外收入"};
	}

	@Override
	String ShowTitle() {
		return " - 項目年度各月收入統計";
	}

	@Override
	Class<?> DetailShow() {
		return Report12DetailShow.class;
	}
}

/*
 * Inherits the monthly detail flow and changes only the layout and the screen that exit and back
 * return to.
 */
package mymoney.zero;

/**
 * 收入項目(含子項目)一個月的帳務明細,由 Report12DetailShow 點選月份開啟;
 * 離開與返回鍵回到該項目該年度的各月收入統計。
 */
public class Report12DataShow extends Report11DataShow {
	@Override
	int ShowLayout() {
		return R.layout.report12datashow;
	}

	@Override
	Class<?> DetailShow() {
		return Report12DetailShow.class;
	}
}

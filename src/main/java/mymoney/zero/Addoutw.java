package mymoney.zero;

/**
 * 新增支出記錄: 由資產或負債項目支出至支出 (或業外支出, 其它) 項目。
 * 主畫面與桌面 Widget 開啟此畫面。
 */
public class Addoutw extends InOutInput {
	protected int LayoutId() {
		return R.layout.addout;
	}

	protected String KindName() {
		return "支出";
	}

	/**
	 * Money leaves these items, so they are written as row 1 with OUT_MOUNT.
	 */
	protected String[] SourceClasses() {
		return new String[] {"資產", "負債"};
	}

	protected String[] ObjectClasses() {
		return new String[] {"支出", "業外支出", "其它"};
	}
}

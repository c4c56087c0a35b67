/*
 * InOutInput fills both spinners with the same asset and liability items, and common notes come
 * from the receiving item.
 */
package mymoney.zero;

/**
 * 新增轉帳記錄: 資產與負債項目之間的轉帳 (例如提款, 繳信用卡費)。
 * 主畫面與桌面 Widget 開啟此畫面。
 */
public class Addtransferw extends InOutInput {
	protected int LayoutId() {
		return R.layout.addtransfer;
	}

	protected String KindName() {
		return "轉帳";
	}

	protected String[] SourceClasses() {
		return new String[] {"資產", "負債"};
	}

	protected String[] ObjectClasses() {
		return new String[] {"資產", "負債"};
	}
}

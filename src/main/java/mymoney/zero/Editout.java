package mymoney.zero;

/**
 * 修改帳務記錄 (DayInOutShow 以 putDouble("MAKE_NO") 開啟): 與 Addoutw 相同的欄位,
 * 載入並更新該記錄的兩筆資料後回到帳務記錄明細。
 */
public class Editout extends Addoutw {
	protected int LayoutId() {
		return R.layout.editout;
	}

	protected boolean EditMode() {
		return true;
	}
}

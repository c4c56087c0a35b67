package mymoney.zero;

/**
 * 修改帳務記錄 (DayInOutShow 以 putDouble("MAKE_NO") 開啟): 與 Addinw 相同的欄位,
 * 載入並更新該記錄的兩筆資料後回到帳務記錄明細。
 */
public class Editin extends Addinw {
	protected int LayoutId() {
		return R.layout.editin;
	}

	protected boolean EditMode() {
		return true;
	}
}

package mymoney.zero;

/**
 * 修改帳務記錄 (DayInOutShow 以 putDouble("MAKE_NO") 開啟): 與 Addtransferw 相同的欄位,
 * 載入並更新該記錄的兩筆資料後回到帳務記錄明細。
 */
public class Edittransfer extends Addtransferw {
	protected int LayoutId() {
		return R.layout.edittransfer;
	}

	protected boolean EditMode() {
		return true;
	}
}

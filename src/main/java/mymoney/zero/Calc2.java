package mymoney.zero;

import android.view.View;
import android.widget.Button;

/**
 * 發票號碼數字鍵盤: InvoiceCheck 的中獎號碼欄位取得焦點時開啟,以 "InMount" 帶入目前號碼.
 * 只能輸入數字 (保留開頭的 0,最多 8 碼);確定 傳回輸入的號碼,
 * 取消 與 返回鍵 也一律以 "Mount" 傳回原號碼 (沒有傳回資料時 InvoiceCheck 保留原號碼).
 */
public class Calc2 extends Calc {

	@Override
	int LayoutId() {
		return R.layout.calc2;
	}

	//數字鍵,號碼照輸入順序串接
	@Override
	public void NumberKey(View CvClick) {
		Vibrate();
		if (NewInput) {
			InputText = "";
			NewInput = false;
		}
		// Digits are kept as text, so leading zeros stay. A ninth digit is ignored.
		if (InputText.length() < 8) {
			InputText = InputText + ((Button) CvClick).getText().toString();
		}
		Mount.setText(InputText);
	}

	/**
	 * The text is returned without Calculate, so the number is never parsed and keeps its leading
	 * zeros.
	 */
	@Override
	public void ReturnData(View CvClick) {
		Vibrate();
		SendMount(RESULT_OK, InputText);
	}

	@Override
	public void CancelExit(View CvClick) {
		Vibrate();
		// Cancel still sends "Mount", carrying the number that came in unchanged.
		SendMount(RESULT_CANCELED, InMount);
	}
}

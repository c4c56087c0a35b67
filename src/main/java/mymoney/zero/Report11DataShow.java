/*
 * Shows one month's records for an item by reusing maindetailshow6. It loads its own layout
 * through setContentView and sends exit and back to the item's year statistics instead. The
 * ShowLayout and DetailShow hooks let the income screen reuse the same flow.
 */
package mymoney.zero;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 支出項目(含子項目)一個月的帳務明細,由 Report11DetailShow 點選月份開啟。
 * 明細清單與 maindetailshow6 相同(支出項目的記錄即支出帳務),只是版面不同,
 * 離開與返回鍵回到該項目該年度的各月統計。
 */
public class Report11DataShow extends maindetailshow6 {
	//本畫面的版面與返回的統計畫面(收入明細 Report12DataShow 改用自己的)
	int ShowLayout() {
		return R.layout.report11datashow;
	}

	Class<?> DetailShow() {
		return Report11DetailShow.class;
	}

	//maindetailshow6 載入自己的版面,這裡換成本畫面的版面(ids 相同)
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(ShowLayout());
	}

	//離開:回到各月統計
	public void CloseExit(View CvClick) {
		ReturnDetail();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下返回鍵回到各月統計
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ReturnDetail();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//開啟該項目該年度的各月統計,並關閉本畫面
	private void ReturnDetail() {
		TextView DataMonth = (TextView) findViewById(R.id.DataMonth);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("ItemNote", getIntent().getExtras().getString("ItemNote"));
		// The year is the first four characters of the DataMonth text, so that text must begin
		// with a four-digit year. The item comes from the extras that opened this screen.
		bundle.putString("YearData", DataMonth.getText().toString().substring(0, 4));
		intent.putExtras(bundle);
		intent.setClass(this, DetailShow());
		startActivity(intent);
		finish();
	}
}

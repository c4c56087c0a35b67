/*
 * Runs a two-operand calculator on four pieces of state: InputText (the number shown), SumMount
 * (the running result), Oper (the view id of the pending operator) and NewInput (whether the next
 * digit starts a new number). Digit keys edit InputText, and operator and equal keys fold it into
 * SumMount through Calculate. ReturnData completes the pending step before SendMount returns the
 * shown text. Calc2 reuses this flow with its own layout through LayoutId.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 小型計算機: YearSpandSet 的金額欄位取得焦點時開啟,以 "InMount" 帶入欄位金額.
 * 確定 以 "Mount" 傳回計算結果 (純數字,不含千分位);取消 與 返回鍵 不傳回資料,欄位維持原值.
 */
public class Calc extends Activity {
	private SQLiteDatabase DataDB;
	private Cursor cursor;
	private String SQL,ShowVibrate="";
	TextView Mount;
	//呼叫程式傳入的數值
	String InMount="";
	//輸入中(或計算後)的數字
	String InputText="";
	//下一個數字鍵重新開始輸入
	boolean NewInput=true;
	//前一個數字與待計算的運算鍵
	private BigDecimal SumMount=BigDecimal.ZERO;
	/**
	 * 0 means no operator is pending. Otherwise it holds the id of the pressed button, which
	 * Calculate compares with R.id.badd, bsub, bm and br.
	 */
	private int Oper=0;

	//畫面版面,Calc2 改用 calc2
	int LayoutId() {
		// Calc2 overrides this, and onCreate uses it for setContentView.
		return R.layout.calc;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutId());
		try {
			String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		//使用帳本的 按鈕振動提醒功能 與 強制直式顯示
		SQL = "SELECT DATA_NOTE,DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE IN ('按鈕振動提醒功能','強制直式顯示')"
				+ " AND ACCOUNT_ID = (SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本')";
		cursor = DataDB.rawQuery(SQL, null);
		while (cursor.moveToNext()) {
			if (cursor.getString(0).equals("按鈕振動提醒功能")) {
				ShowVibrate = cursor.getString(1).trim();
			}
			if (cursor.getString(0).equals("強制直式顯示") && cursor.getString(1).trim().equals("1")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		cursor.close();
		DataDB.close();
		Bundle bunde = getIntent().getExtras();
		// Without the extra the display starts empty and InMount stays "".
		if (bunde != null && bunde.getString("InMount") != null) {
			InMount = bunde.getString("InMount");
		}
		// The passed amount is shown first. Because NewInput starts true, a digit key replaces it,
		// while an operator key uses it as the first operand.
		InputText = InMount;
		Mount = (TextView) findViewById(R.id.Mount);
		Mount.setText(InputText);
	}

	void Vibrate() {
		if (ShowVibrate.equals("1")) {
			try {
				Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
				myVibrator.vibrate(30);
			} catch (Exception e) {
			}
		}
	}

	//數字鍵 0-9, 00 與小數點
	public void NumberKey(View CvClick) {
		Vibrate();
		String Key = ((Button) CvClick).getText().toString();
		if (NewInput) {
			InputText = "";
			NewInput = false;
		}
		if (Key.equals(".")) {
			// Only one point is allowed, so a second one is ignored. A point typed first becomes
			// "0.".
			if (InputText.indexOf(".") < 0) {
				InputText = (InputText.length() == 0 ? "0" : InputText) + ".";
			}
		} else if (InputText.length() == 0 || InputText.equals("0")) {
			// A lone 0 is replaced instead of extended: 0 then 5 shows "5", and "00" on an empty
			// or zero display stays "0".
			InputText = Key.equals("00") ? "0" : Key;
		} else {
			InputText = InputText + Key;
		}
		Mount.setText(InputText);
	}

	//運算鍵 + - × ÷ : 先算出前一個運算,連按運算鍵時只換運算
	public void OperKey(View CvClick) {
		Vibrate();
		// Calculates only when a new number was typed or nothing is pending, so pressing + then ×
		// just swaps the operator. Example: 5 + 3 × shows 8 before × is stored. After =, Oper is
		// 0, so the result becomes the first operand.
		if (!NewInput || Oper == 0) {
			Calculate();
		}
		Oper = CvClick.getId();
		NewInput = true;
	}

	//等於鍵
	public void EqualKey(View CvClick) {
		Vibrate();
		Calculate();
		NewInput = true;
	}

	//清除鍵
	public void ClearKey(View CvClick) {
		Vibrate();
		InputText = "";
		SumMount = BigDecimal.ZERO;
		Oper = 0;
		NewInput = false;
		Mount.setText(InputText);
	}

	//倒退鍵
	public void BackKey(View CvClick) {
		Vibrate();
		// Backspace also edits a shown result, so a result can be corrected before an operator is
		// pressed.
		NewInput = false;
		if (InputText.length() > 0) {
			InputText = InputText.substring(0, InputText.length() - 1);
		}
		// A lone minus left from a negative result is cleared so Calculate is not given "-" to
		// parse.
		if (InputText.equals("-")) {
			InputText = "";
		}
		Mount.setText(InputText);
	}

	//算出待計算的運算,結果成為輸入中的數字 (除以 0 得 0)
	void Calculate() {
		// An empty display counts as 0.
		BigDecimal Value = new BigDecimal(InputText.length() == 0 ? "0" : InputText);
		if (Oper == R.id.badd) {
			SumMount = SumMount.add(Value);
		} else if (Oper == R.id.bsub) {
			SumMount = SumMount.subtract(Value);
		} else if (Oper == R.id.bm) {
			SumMount = SumMount.multiply(Value);
		} else if (Oper == R.id.br) {
			// Division keeps 10 decimal places rounded half up: 10 ÷ 3 gives 3.3333333333.
			// Dividing by 0 gives 0 instead of throwing.
			SumMount = Value.signum() == 0 ? BigDecimal.ZERO : SumMount.divide(Value, 10, RoundingMode.HALF_UP);
		} else {
			// With no pending operator, the typed number becomes the running result.
			SumMount = Value;
		}
		Oper = 0;
		// stripTrailingZeros with toPlainString shows 2.50 as "2.5" and 10 as "10", without an
		// exponent.
		InputText = SumMount.stripTrailingZeros().toPlainString();
		Mount.setText(InputText);
	}

	//確定: 完成待計算的運算後傳回
	public void ReturnData(View CvClick) {
		Vibrate();
		Calculate();
		// The returned text is the plain number from Calculate, with no thousands separators.
		SendMount(RESULT_OK, InputText);
	}

	//取消: 不傳回資料
	public void CancelExit(View CvClick) {
		Vibrate();
		setResult(RESULT_CANCELED);
		finish();
	}

	//以 "Mount" 傳回呼叫程式並結束
	void SendMount(int ResultCode, String SendText) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("Mount", SendText);
		intent.putExtras(bundle);
		setResult(ResultCode, intent);
		finish();
	}

	//返回鍵等同取消
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				CancelExit(null);
				return true;
			// The home key is consumed here.
			case KeyEvent.KEYCODE_HOME:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Tests the yearly budget screen YearSpandSet. Before each test the main activity's first start
 * creates the database, and checks read it through the file or the Screens helpers. The tests
 * cover saving twelve monthly amounts per item and reading them back grouped, a failed save,
 * buttons with no ledger, and the Identical and Average fills. They also cover the Calc screen
 * that a month field starts on focus, its returned amount, vibration feedback and Back. The main
 * looper is idled so that posted work, such as the spinner's selection callback, runs before the
 * checks.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class YearSpandSetTest {
	/**
	 * Saved months are keyed as this year, a slash and a two-digit month.
	 */
	private final int Year = new GetNowDate().GetDateYear();

	@Before
	public void createDatabase() {
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
	}

	private static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
	}

	private static YearSpandSet open() {
		YearSpandSet a = Robolectric.buildActivity(YearSpandSet.class).setup().get();
		// Runs posted main-thread work, such as the item spinner's selection callback that fills
		// the month fields.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void budgetIsSavedForTheYearAndReadBack() {
		YearSpandSet a = open();
		assertEquals("餐飲費", ((Spinner) a.findViewById(R.id.ItemList)).getSelectedItem());
		((EditText) a.findViewById(R.id.m3)).setText("1500");
		a.findViewById(R.id.SaveExit).performClick();
		// Saved twice, yet exactly twelve rows must follow, so a save replaces the item's year
		// instead of adding rows.
		a.findViewById(R.id.SaveExit).performClick();

		SQLiteDatabase db = db();
		Cursor c = db.rawQuery("SELECT YEAR_MONTH,SPEND_MOUNT FROM YEAR_SPEND WHERE ITEM_NOTE = '餐飲費' ORDER BY YEAR_MONTH", null);
		assertEquals(12, c.getCount());
		// Position 2 in YEAR_MONTH order is March, because the zero-padded month makes text order
		// match month order.
		c.moveToPosition(2);
		assertEquals(Year + "/03", c.getString(0));
		assertEquals(1500, c.getDouble(1), 0);
		c.close();
		db.close();

		YearSpandSet b = open();
		// Read back with thousands grouping: 1500 shows as 1,500.
		assertEquals("1,500", text(b, R.id.m3));
		((Spinner) b.findViewById(R.id.ItemList)).setSelection(2);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The third item has no budget saved, so its March field shows 0.
		assertEquals("0", text(b, R.id.m3));
	}

	// A month that cannot be read leaves the year as it was saved, and no success is shown.
	@Test
	public void aFailedSaveKeepsTheSavedYear() {
		YearSpandSet a = open();
		((EditText) a.findViewById(R.id.m3)).setText("1500");
		a.findViewById(R.id.SaveExit).performClick();
		((EditText) a.findViewById(R.id.m5)).setText("x");
		// m5 holds x, which cannot be read as an amount, so this second save fails after the first
		// one stored 1500 for March.
		a.findViewById(R.id.SaveExit).performClick();
		assertEquals("預算資料寫入失敗!", Screens.message());
		// Twelve rows summing to 1500 are still there: the failed save left the first save's rows
		// untouched.
		assertEquals("12|1500", Screens.rows("SELECT COUNT(*),SUM(SPEND_MOUNT) FROM YEAR_SPEND"));
	}

	// With no ledger in use the buttons only repeat the message, and nothing is written.
	@Test
	public void buttonsWithNoLedgerWriteNothing() {
		Screens.noLedger();
		YearSpandSet a = open();
		for (int button : new int[] {R.id.Identical, R.id.Average, R.id.SaveExit}) {
			a.findViewById(button).performClick();
			assertEquals("您尚未選擇欲作業的帳本", Screens.message());
		}
		assertEquals("0", Screens.rows("SELECT COUNT(*) FROM YEAR_SPEND"));
	}

	@Test
	public void identicalCopiesTheYearlyAmountAndAverageDividesIt() {
		YearSpandSet a = open();
		((EditText) a.findViewById(R.id.Mount)).setText("1200");
		// Identical copies the yearly 1200 into all twelve months, shown as 1,200.
		a.findViewById(R.id.Identical).performClick();
		assertEquals("1,200", text(a, R.id.m1));
		assertEquals("1,200", text(a, R.id.m12));
		// Average splits the yearly amount: 1200 ÷ 12 = 100 in each month.
		a.findViewById(R.id.Average).performClick();
		assertEquals("100", text(a, R.id.m1));
		assertEquals("100", text(a, R.id.m12));
	}

	@Test
	public void calculatorWorksTheSumAndItsResultFillsTheField() {
		YearSpandSet a = open();
		// Nothing is started until a month field takes focus.
		assertNull(Shadows.shadowOf(a).getNextStartedActivityForResult());
		// Focus alone starts Calc for a result, passing the field's text, empty here, as InMount.
		a.findViewById(R.id.m4).requestFocus();
		ShadowActivity.IntentForResult calcCall = Shadows.shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Calc.class.getName(), calcCall.intent.getComponent().getClassName());
		assertEquals("", calcCall.intent.getStringExtra("InMount"));

		Calc calc = Robolectric.buildActivity(Calc.class, calcCall.intent).setup().get();
		// 1000 ÷ 8 × 3 − 75.5 + 2.5 = 302, a 9 keyed by mistake is erased
		for (int id : new int[] {R.id.b1, R.id.b00, R.id.b0, R.id.br, R.id.b8, R.id.bm, R.id.b3, R.id.bsub, R.id.b7,
				R.id.b5, R.id.bdot, R.id.b5, R.id.badd, R.id.b9, R.id.bb, R.id.b2, R.id.bdot, R.id.b5, R.id.bq})
			calc.findViewById(id).performClick();
		// Worked left to right: 1000 ÷ 8 = 125, × 3 = 375, − 75.5 = 299.5, + 2.5 = 302; a whole
		// result shows with no decimal part.
		assertEquals("302", ((TextView) calc.findViewById(R.id.Mount)).getText().toString());
		// 確定 finishes the pending × 2
		calc.findViewById(R.id.bm).performClick();
		calc.findViewById(R.id.b2).performClick();
		// 302 × 2 = 604 goes back as text in the Mount extra with RESULT_OK.
		calc.findViewById(R.id.Return).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(calc).getResultCode());
		Intent result = Shadows.shadowOf(calc).getResultIntent();
		assertEquals("604", result.getStringExtra("Mount"));

		// The result is handed over by hand, since the two built activities are not linked; the
		// field takes 604 and focus moves on to SaveExit.
		Shadows.shadowOf(a).receiveResult(calcCall.intent, Activity.RESULT_OK, result);
		assertEquals("604", text(a, R.id.m4));
		assertTrue(a.findViewById(R.id.SaveExit).isFocused());
	}

	@Test
	public void cancelledCalculatorLeavesTheFieldAsItWas() {
		YearSpandSet a = open();
		((EditText) a.findViewById(R.id.m2)).setText("250");
		a.findViewById(R.id.m2).requestFocus();
		ShadowActivity.IntentForResult calcCall = Shadows.shadowOf(a).getNextStartedActivityForResult();
		// The field's current text, 250, goes to Calc as InMount.
		assertEquals("250", calcCall.intent.getStringExtra("InMount"));
		Calc calc = Robolectric.buildActivity(Calc.class, calcCall.intent).setup().get();
		calc.findViewById(R.id.b7).performClick();
		calc.findViewById(R.id.Cancel).performClick();
		assertNull(Shadows.shadowOf(calc).getResultIntent());

		// Cancel sets no result intent, and a cancelled result leaves m2 at 250.
		Shadows.shadowOf(a).receiveResult(calcCall.intent, Activity.RESULT_CANCELED, null);
		assertEquals("250", text(a, R.id.m2));
	}

	@Test
	public void buttonsVibrateWhenTheLedgerSettingIsOn() {
		SQLiteDatabase db = db();
		// Ledger 1's button vibration setting is switched on before the screen is opened.
		db.execSQL("UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE ACCOUNT_ID = 1 AND DATA_NOTE = '按鈕振動提醒功能'");
		db.close();
		YearSpandSet a = open();
		a.findViewById(R.id.Identical).performClick();
		Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		// Pressing Identical vibrates for 30 ms.
		assertEquals(30, Shadows.shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void backReturnsToTheSettingsMenu() {
		YearSpandSet a = open();
		// Back starts SystemSet and finishes this screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SystemSet.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}

/*
 * Checks the receipt-matching screen against entries saved through Entry, together with the number
 * pad, Calc2, that it opens to key in a receipt number. Setup saves four entries, three of them
 * with receipt numbers, then selects the year and the two-month period on the screen's spinners
 * and idles the looper so the list loads. Tests key a number with keyNumber, press the check
 * button and read the list adapter's row maps and the latest alert. The pad's round trip is driven
 * by hand: the started intent is taken from the shadow, the pad is built from it, and its result
 * is fed back with receiveResult.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class InvoiceCheckTest {
	/**
	 * Taken from the app's own date helper, so the seeded dates fall in the year the screen lists.
	 */
	private final int Year = new GetNowDate().GetDateYear();
	private InvoiceCheck screen;

	// Receipts of this year's 01-02月 and one of 03-04月; the screen is set to this year's 01-02月.
	@Before
	public void openWithReceipts() {
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
		// Only the two receipts dated 01/05 and 02/10 fall in the chosen period, which gives 2
		// rows. The 02/11 entry has no receipt number, and the 03/01 receipt lies outside the
		// period.
		new Entry(Year + "/01/05", "現金", "餐飲費", 150).invoice("12345678").save();
		new Entry(Year + "/02/10", "現金", "餐飲費", 60).invoice("78").save();
		new Entry(Year + "/02/11", "現金", "餐飲費", 80).save();
		new Entry(Year + "/03/01", "現金", "餐飲費", 90).invoice("99945678").save();
		//觸控模式, 如同手指操作
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		screen = Robolectric.buildActivity(InvoiceCheck.class).setup().get();
		((Spinner) screen.findViewById(R.id.YearData)).setSelection(1);
		((Spinner) screen.findViewById(R.id.MonthData)).setSelection(0);
		// Idling runs the work that the spinner selections post, so the list is filled before a
		// test reads it.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	// One tap of a finger on the number field.
	private void tapNumberField() {
		// A down and an up event at the same moment and at point (5,5), in touch mode, act as one
		// tap, and that tap starts the pad.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			screen.findViewById(R.id.INVOICE_NO).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
	}

	// Taps the number field once and keys the digits on Calc2; returns Calc2's result.
	private Intent keyNumber(String digits) {
		tapNumberField();
		// The tap must start Calc2 for a result; taking the intent from the shadow lets the test
		// build the pad with that same intent.
		ShadowActivity.IntentForResult call = Shadows.shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Calc2.class.getName(), call.intent.getComponent().getClassName());
		Calc2 pad = Robolectric.buildActivity(Calc2.class, call.intent).setup().get();
		for (char d : digits.toCharArray())
			pad.findViewById(pad.getResources().getIdentifier("b" + d, "id", pad.getPackageName())).performClick();
		pad.findViewById(R.id.Return).performClick();
		Intent result = Shadows.shadowOf(pad).getResultIntent();
		// Feeding the pad's result back as RESULT_OK is what puts the digits into INVOICE_NO.
		Shadows.shadowOf(screen).receiveResult(call.intent, Activity.RESULT_OK, result);
		return result;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> row(int i) {
		// Each adapter item is a map keyed by names such as InvoiceNo, Mount and CheckLen.
		return (Map<String, Object>) ((ListView) screen.findViewById(R.id.DataList)).getAdapter().getItem(i);
	}

	private int rows() {
		return ((ListView) screen.findViewById(R.id.DataList)).getAdapter().getCount();
	}

	@Test
	public void winningReceiptIsFoundWithItsPrize() {
		assertEquals(2, rows());
		assertEquals("12345678", row(0).get("InvoiceNo"));
		// Before any check, every receipt in the period is listed with the amount "$0 ".
		assertEquals("$0 ", row(0).get("Mount"));

		// 12345678 and 00045678 share the trailing five digits 45678, giving CheckLen 5 and a
		// prize of $4,000. 99945678 also ends in 45678 but falls outside the period, so it is not
		// counted.
		keyNumber("00045678");
		assertEquals("00045678", ((EditText) screen.findViewById(R.id.INVOICE_NO)).getText().toString());
		screen.findViewById(R.id.CheckInvoData).performClick();
		assertEquals(1, rows());
		assertEquals("12345678", row(0).get("InvoiceNo"));
		assertEquals("5", row(0).get("CheckLen"));
		assertEquals("$4,000", row(0).get("Mount"));
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("發票中獎通知", Shadows.shadowOf(box).getTitle().toString());
		assertTrue(Shadows.shadowOf(box).getMessage().toString().contains("1 張發票共計金額為 4000 元"));
	}

	// Short numbers are padded differently on each side, so "78" does not win on its padding.
	@Test
	public void numberThatMatchesTooFewDigitsWinsNothing() {
		keyNumber("78");
		screen.findViewById(R.id.CheckInvoData).performClick();
		assertEquals(0, rows());
		// With no match, the list is empty and the alert has its own title, unlike the winning
		// alert's.
		assertEquals("再接再勵", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void tappingAReceiptShowsItsEntry() {
		ListView list = screen.findViewById(R.id.DataList);
		// Clicking the first row opens an alert that shows that receipt's entry: its number,
		// source, object and amount.
		Shadows.shadowOf(list).performItemClick(0);
		String detail = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(detail, detail.contains("發票號碼：12345678\n來源項目：現金\n目的項目：餐飲費\n支出金額：150"));
	}

	// Back on the number pad returns the number the field had.
	@Test
	public void backOnTheNumberPadKeepsTheNumber() {
		keyNumber("123");
		tapNumberField();
		ShadowActivity.IntentForResult call = Shadows.shadowOf(screen).getNextStartedActivityForResult();
		Calc2 pad = Robolectric.buildActivity(Calc2.class, call.intent).setup().get();
		pad.findViewById(R.id.b9).performClick();
		// Back after pressing 9 finishes the pad, and the cancelled result leaves the field at the
		// previous 123.
		pad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pad.isFinishing());
		Shadows.shadowOf(screen).receiveResult(call.intent, Activity.RESULT_CANCELED, Shadows.shadowOf(pad).getResultIntent());
		assertEquals("123", ((EditText) screen.findViewById(R.id.INVOICE_NO)).getText().toString());
	}

	// A pad closed with no result data also keeps the number.
	@Test
	public void aPadClosedWithoutDataKeepsTheNumber() {
		keyNumber("123");
		tapNumberField();
		ShadowActivity.IntentForResult call = Shadows.shadowOf(screen).getNextStartedActivityForResult();
		// Null result data with RESULT_CANCELED must also leave the field unchanged.
		Shadows.shadowOf(screen).receiveResult(call.intent, Activity.RESULT_CANCELED, null);
		assertEquals("123", ((EditText) screen.findViewById(R.id.INVOICE_NO)).getText().toString());
	}

	// A stored number with its letter prefix is compared by its last 8 digits.
	@Test
	public void aPrefixedNumberIsComparedByItsLastEightDigits() {
		// A January receipt is added whose last eight digits equal the keyed number exactly,
		// giving CheckLen 8 and $200,000; it is listed after 12345678 as row 1.
		new Entry(Year + "/01/20", "現金", "餐飲費", 30).invoice("AB00045678").save();
		keyNumber("00045678");
		screen.findViewById(R.id.CheckInvoData).performClick();
		assertEquals(2, rows());
		assertEquals("AB00045678", row(1).get("InvoiceNo"));
		assertEquals("8", row(1).get("CheckLen"));
		assertEquals("$200,000", row(1).get("Mount"));
	}

	@Test
	public void backReturnsToTheSettingsMenu() {
		// The back key on this screen starts the settings menu.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SystemSet.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}

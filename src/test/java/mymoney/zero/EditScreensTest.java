/*
 * Opens each edit screen on an entry saved with Entry after the main screen has set up the
 * database. It changes fields through the EntryScreensTest helpers and checks the MYMONEY_DATA
 * rows and the intent the screen starts on leaving. The list returned to and its month extra
 * depend on the display flags and on the entry's new date.
 */
package mymoney.zero;

import static mymoney.zero.EntryScreensTest.exec;
import static mymoney.zero.EntryScreensTest.pick;
import static mymoney.zero.EntryScreensTest.pickDate;
import static mymoney.zero.EntryScreensTest.rows;
import static mymoney.zero.EntryScreensTest.text;
import static mymoney.zero.EntryScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The edit screens, opened as DayInOutShow opens them (putDouble "MAKE_NO"), change an entry
 * saved through an add screen and return to the entry list.
 */
@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {
	private final String today = new GetNowDate().GetDate();

	private static <T extends Activity> T edit(Class<T> screen, double makeNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Put as a double, matching what DayInOutShow puts.
		intent.putExtra("MAKE_NO", makeNo);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	// The list the screen returned to, with its extras
	private static Intent back(Activity e, Class<?> list) {
		Intent back = shadowOf(e).getNextStartedActivity();
		assertEquals(list.getName(), back.getComponent().getClassName());
		return back;
	}

	private static String selected(Activity a, int spinner) {
		return ((Spinner) a.findViewById(spinner)).getSelectedItem().toString();
	}

	@Before
	public void start() {
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
	}

	@Test
	public void editoutChangesTheExpenseAndReturnsToTheList() {
		new Entry(today, "現金", "早餐", 120).note("原摘要").save();
		new Entry(today, "信用卡", "餐飲費", 60).note("原摘要").save();
		// Rows come in MAKE_NO, DATA_NO order, so index 2 is the first row of the second entry,
		// whose key must survive the edit.
		String key = rows("DATA_KEY").get(2);
		Editout e = edit(Editout.class, 2);
		assertEquals("信用卡", selected(e, R.id.SOURCE_ITEM));
		assertEquals("餐飲費", selected(e, R.id.OBJECT_ITEM));
		assertEquals("60", text(e, R.id.INOUT_MOUNT));
		assertEquals("原摘要", text(e, R.id.DATA_NOTE));
		// The edit screen hides SaveNext, leaving only save and exit.
		assertEquals(View.GONE, e.findViewById(R.id.SaveNext).getVisibility());
		pick(e, R.id.OBJECT_ITEM, "交通費");
		type(e, R.id.INOUT_MOUNT, "95");
		e.findViewById(R.id.SaveExit).performClick();

		// Only entry 2 changes: both of its rows take the new item and 95, while entry 1 stays at
		// 120.
		assertEquals("[1|1|現金|0|120, 1|2|早餐|120|0, 2|1|信用卡|0|95, 2|2|交通費|95|0]",
				rows("MAKE_NO,DATA_NO,ITEM_NOTE,IN_MOUNT,OUT_MOUNT").toString());
		assertEquals("[" + key + ", " + key + "]", rows("DATA_KEY").subList(2, 4).toString());
		Intent back = back(e, DayInOutShow.class);
		assertEquals(today.substring(0, 7), back.getStringExtra("ShowDataMonth"));
		assertEquals(2.0, back.getDoubleExtra("MAKE_NO", 0), 0);
		// The widget's last-entry line reflects the edited entry.
		assertTrue(new MyWidget().GetEndData().endsWith(" 信用卡 支出至 交通費 95"));
	}

	@Test
	public void editinMovesTheIncomeToAnotherMonthAndReturnsToThatMonth() {
		new Entry(today, "薪資收入", "銀行存款", 30000).note("原摘要").save();
		Editin e = edit(Editin.class, 1);
		// pickDate takes a zero-based month, so 0 gives 2024/01/05, moving the entry out of the
		// current month.
		pickDate(e, 2024, 0, 5);
		pick(e, R.id.SOURCE_ITEM, "獎金收入");
		e.findViewById(R.id.SaveExit).performClick();

		assertEquals("[1|2024/01/05|獎金收入|收入|0|30000, 2|2024/01/05|銀行存款|資產|30000|0]",
				rows("DATA_NO,DATA_DATE,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT").toString());
		Intent back = back(e, DayInOutShow.class);
		// The returned month is the entry's new month, not the month it was edited in.
		assertEquals("2024/01", back.getStringExtra("ShowDataMonth"));
	}

	@Test
	public void edittransferChangesThePayeeAndReturnsToTheListWithReceiptNumbers() {
		// Turning on both display flags makes the screen return to DayInOutShow2 instead of
		// DayInOutShow.
		exec("UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE DATA_NOTE IN ('帳務記錄顯示發票號碼', '顯示收付人欄位')");
		new Entry(today, "銀行存款", "信用卡", 5000).note("原摘要").save();
		Edittransfer e = edit(Edittransfer.class, 1);
		assertEquals("銀行存款", selected(e, R.id.SOURCE_ITEM));
		assertEquals("信用卡", selected(e, R.id.OBJECT_ITEM));
		type(e, R.id.PAY_COLL_NAME, "玉山銀行");
		e.findViewById(R.id.SaveExit).performClick();

		// The payer typed once is written to both rows; IN_MOUNT + OUT_MOUNT gives 5000 on each
		// since one side is zero.
		assertEquals("[1|銀行存款|5000|玉山銀行, 2|信用卡|5000|玉山銀行]",
				rows("DATA_NO,ITEM_NOTE,IN_MOUNT + OUT_MOUNT,PAY_COLL_NAME").toString());
		Intent back = back(e, DayInOutShow2.class);
		assertEquals(1.0, back.getDoubleExtra("MAKE_NO", 0), 0);
	}

	@Test
	public void backLeavesTheEntryAsItWasAndReturnsToTheList() {
		new Entry(today, "現金", "早餐", 120).note("原摘要").save();
		Editout e = edit(Editout.class, 1);
		type(e, R.id.INOUT_MOUNT, "999");
		// Back is sent straight to onKeyDown; the typed 999 is discarded, the screen finishes and
		// still returns to the current month's list.
		e.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertTrue(e.isFinishing());
		assertEquals("[0|120, 120|0]", rows("IN_MOUNT,OUT_MOUNT").toString());
		Intent back = back(e, DayInOutShow.class);
		assertEquals(today.substring(0, 7), back.getStringExtra("ShowDataMonth"));
	}
}

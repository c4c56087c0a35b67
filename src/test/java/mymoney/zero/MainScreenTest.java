/*
 * Checks the main screen's spending and income figures, the detail lists those figures open, month
 * stepping, item balances, the ledger password prompt, the menu grid and the display settings, all
 * against entries saved through Entry. Setup runs the main activity once to create the database,
 * then holds one connection that tests use to change SYSTEM_DATA and other rows directly; @After
 * closes it. Figures are read from a main activity that start() builds after the rows are saved.
 * Detail screens are built from the intent that the main screen started, and their DataList
 * adapter is counted.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final String today = new GetNowDate().GetDate();
	private String lastMonth;
	private SQLiteDatabase db;

	@Before
	public void createDatabase() {
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
		db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		// Calendar.add carries over into the year, so in January 2024 lastMonth is "2023/12".
		lastMonth = new SimpleDateFormat("yyyy/MM", Locale.US).format(cal.getTime());
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	private void setting(String note, String value) {
		// Bound parameters set the value only on the row for ACCOUNT_ID 1 whose DATA_NOTE matches.
		db.execSQL("UPDATE SYSTEM_DATA SET DATA_VALUE = ? WHERE ACCOUNT_ID = 1 AND DATA_NOTE = ?", new Object[] {value, note});
	}

	private static Activity start(Intent intent) {
		return Robolectric.buildActivity(MyMoneyZeroActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// Clicks the view and returns the screen it starts.
	private static Intent click(Activity activity, View view) {
		view.performClick();
		// Returns the intent the click started, or null if the click started nothing.
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	private static int listCount(Class<? extends Activity> screen, Intent intent) {
		Activity detail = Robolectric.buildActivity(screen, intent).setup().get();
		return ((ListView) detail.findViewById(R.id.DataList)).getAdapter().getCount();
	}

	@Test
	public void entriesShowInTheFiguresAndTheirDetailLists() {
		// Spending is 150 + 30 = 180. Income is the 1000 salary. The 500 transfer between assets
		// counts as neither, and last month's 70 is outside the day, week and month, so the
		// balance is 1000 - 180 = 820.
		new Entry(today, "現金", "餐飲費", 150).save();
		new Entry(today, "現金", "手續費", 30).save();
		new Entry(today, "薪資收入", "銀行存款", 1000).save();
		new Entry(today, "現金", "銀行存款", 500).save();
		new Entry(lastMonth + "/15", "現金", "交通費", 70).save();
		Activity main = start(null);
		assertEquals("本日支出金額：$180", text(main, R.id.DayOut));
		assertEquals("本週支出金額：$180", text(main, R.id.WeekOutMount));
		assertEquals("本月支出金額：$180", text(main, R.id.MonthOutMount));
		assertEquals("本月收入金額：$1,000", text(main, R.id.InMount));
		assertEquals("本月收支餘額：$820", text(main, R.id.InOutMount));

		Intent day = click(main, main.findViewById(R.id.DayOut));
		assertEquals(today, day.getStringExtra("DataDay"));
		// The day list shows only the two expense entries.
		assertEquals(2, listCount(maindetailshow1.class, day));
		main = start(null);
		Intent week = click(main, main.findViewById(R.id.WeekOutMount));
		// The week intent carries a start and end date that bracket today.
		assertTrue(week.getStringExtra("StartDate").compareTo(today) <= 0 && week.getStringExtra("EndDate").compareTo(today) >= 0);
		assertEquals(2, listCount(maindetailshow2.class, week));
		main = start(null);
		Intent month = click(main, main.findViewById(R.id.MonthOutMount));
		assertEquals(today.substring(0, 7), month.getStringExtra("DataMonth"));
		assertEquals(2, listCount(maindetailshow3.class, month));
	}

	@Test
	public void monthSteppingShowsThatMonthAndTheMonthListReturnsToIt() {
		// The only entry is last month's, so this month shows $0 until UpMonth steps back one
		// month.
		new Entry(lastMonth + "/15", "現金", "交通費", 70).save();
		Activity main = start(null);
		assertEquals(today.substring(0, 7), text(main, R.id.NowMonthShow));
		assertEquals("本月支出金額：$0", text(main, R.id.MonthOutMount));
		main.findViewById(R.id.UpMonth).performClick();
		assertEquals(lastMonth, text(main, R.id.NowMonthShow));
		assertEquals("本月支出金額：$70", text(main, R.id.MonthOutMount));

		Intent month = click(main, main.findViewById(R.id.MonthOutMount));
		Activity detail = Robolectric.buildActivity(maindetailshow3.class, month).setup().get();
		// Back from the month list starts the main screen again with an intent that keeps the
		// stepped month, so it reopens on lastMonth with $70.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity back = start(Shadows.shadowOf(detail).getNextStartedActivity());
		assertEquals(lastMonth, text(back, R.id.NowMonthShow));
		assertEquals("本月支出金額：$70", text(back, R.id.MonthOutMount));
		back.findViewById(R.id.DownMonth).performClick();
		assertEquals(today.substring(0, 7), text(back, R.id.NowMonthShow));
	}

	@Test
	public void anItemBalanceOpensItsDetailList() {
		setting("顯示資產與負債項目餘額", "1");
		// The cash item starts at 1000, so after 150 is spent its balance is $850, while the
		// credit-card item shows the 200 charged to it.
		db.execSQL("UPDATE ITEM_DATA SET BEFORE_MOUNT = 1000 WHERE ITEM_NOTE = '現金'");
		new Entry(today, "現金", "餐飲費", 150).save();
		new Entry(today, "信用卡", "交通費", 200).save();
		Activity main = start(null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tableLayout0).getVisibility());
		assertEquals("現金", text(main, R.id.ItemNote1));
		assertEquals("$850", text(main, R.id.Mount1));
		assertEquals("信用卡", text(main, R.id.ItemNote3));
		assertEquals("$200", text(main, R.id.Mount3));
		// The row that holds ItemNote4 is hidden.
		assertEquals(View.GONE, ((View) main.findViewById(R.id.ItemNote4).getParent()).getVisibility());

		// Clicking a balance row opens that item's list for the current month, which holds the one
		// cash entry.
		Intent item = click(main, (View) main.findViewById(R.id.ItemNote1).getParent());
		assertEquals("現金", item.getStringExtra("ItemNote"));
		assertEquals(today.substring(0, 7), item.getStringExtra("DataMonth"));
		assertEquals(1, listCount(maindetailshow6.class, item));
	}

	@Test
	public void aProtectedLedgerAsksForItsPassword() {
		db.execSQL("UPDATE NOTEPAD_DATA SET NPASSWORD = 'abc' WHERE ACCOUNT_ID = 1");
		db.execSQL("INSERT INTO SYSTEM_DATA (USER_ID,ACCOUNT_ID,DATA_NOTE,DATA_VALUE) VALUES ('admin',1,'密碼提示','my hint')");
		new Entry(today, "現金", "餐飲費", 150).save();
		Activity main = start(null);
		// With a password set, the main frame is hidden and a dialog asks for the password,
		// showing the stored hint.
		assertEquals(View.GONE, main.findViewById(R.id.frameLayoutMain).getVisibility());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(Shadows.shadowOf(ask).getMessage().toString().contains("my hint"));

		((EditText) ask.findViewById(R.id.PassWord)).setText("wrong");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper runs the work that the dialog's button posts, before the screen is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, main.findViewById(R.id.frameLayoutMain).getVisibility());
		// A wrong password keeps the frame hidden and leaves the figures unset. The next dialog's
		// positive button then leads back to the password prompt.
		assertEquals("", text(main, R.id.DayOut));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.PassWord)).setText("abc");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The right password shows the frame, with the figures computed.
		assertEquals(View.VISIBLE, main.findViewById(R.id.frameLayoutMain).getVisibility());
		assertEquals("本日支出金額：$150", text(main, R.id.DayOut));
	}

	@Test
	public void theMenuOpensEachScreen() {
		// Grid positions 0 to 6 start these screens in this order; a fresh main screen is used for
		// each click.
		Class<?>[] screens = {DayInOutShow.class, Addoutw.class, Addinw.class, Addtransferw.class,
				AccountSelect.class, ReportView.class, SystemSet.class};
		for (int i = 0; i < screens.length; i++) {
			Activity main = start(null);
			GridView grid = main.findViewById(R.id.gridview);
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// With this setting on, position 0 opens DayInOutShow2 instead, and passes the current
		// month.
		setting("帳務記錄顯示發票號碼", "1");
		Activity main = start(null);
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Intent list = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(DayInOutShow2.class.getName(), list.getComponent().getClassName());
		assertEquals(today.substring(0, 7), list.getStringExtra("ShowDataMonth"));
	}

	@Test
	public void screensOpenedFromTheMainScreenFinishWithoutTheDatabase() {
		Screens.noDatabase();
		// Carries every extra any of these screens reads, so each screen fails only for lack of
		// the database and is expected to finish at once.
		Intent extras = new Intent().putExtra("DataDay", today).putExtra("StartDate", today).putExtra("EndDate", today)
				.putExtra("DataMonth", today.substring(0, 7)).putExtra("ItemNote", "現金");
		Class<?>[] screens = {maindetailshow1.class, maindetailshow2.class, maindetailshow3.class, maindetailshow6.class,
				DayInOutShow.class, DayInOutShow2.class, Addoutw.class, Addinw.class, Addtransferw.class};
		for (Class<?> screen : screens)
			assertTrue(screen.getName(), Robolectric.buildActivity(screen.asSubclass(Activity.class), extras).setup().get().isFinishing());
	}

	@Test
	public void settingsHideFiguresAndSetDecimalsAndPortrait() {
		// Hiding the week figure, setting two decimals and forcing portrait show up as a GONE
		// view, "$150.00" and the requested orientation. The balance table stays hidden because
		// its setting is left at the default.
		setting("顯示本週支出金額", "0");
		setting("金額小數點", "2");
		setting("強制直式顯示", "1");
		new Entry(today, "現金", "餐飲費", 150).save();
		Activity main = start(null);
		assertEquals(View.GONE, main.findViewById(R.id.WeekOutMount).getVisibility());
		assertEquals("本日支出金額：$150.00", text(main, R.id.DayOut));
		assertEquals(View.GONE, main.findViewById(R.id.tableLayout0).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
	}
}

/*
 * Runs each statistics report screen under Robolectric over a database created by a real start of
 * MyMoneyZeroActivity, posting entries and then checking list rows, totals, navigation intents and
 * dialogs. The @Before method opens the database file directly as db and works out this month,
 * last month and this year, so tests dated relative to today hold on any run date; @After closes
 * db. Helpers read texts outside lists, build row views from the adapter, click rows and buttons
 * and then idle the main looper, and check the next started screen. Tests that need fixed dates
 * pick them in the date dialogs.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	/**
	 * Connection to the same file the screens use, for setup SQL.
	 */
	private SQLiteDatabase db;
	//本月、上個月 yyyy/MM,今年
	private String month;
	/**
	 * "yyyy/MM" of the month before this one.
	 */
	private String lastMonth;
	private int year;

	@Before
	public void createDatabase() {
		// Starting the main screen creates the database file before it is opened here.
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
		db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		// The first seven characters of GetNowDate's date are taken as "yyyy/MM".
		month = new GetNowDate().GetDate().substring(0, 7);
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar rolls January back to December of the year before.
		cal.add(Calendar.MONTH, -1);
		// Calendar.MONTH is 0-based, hence the +1.
		lastMonth = String.format("%04d/%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
	}

	//收支日報表、損益表與資產負債表共用的帳務
	private void entriesOf2024March() {
		// Income 30000 and 50 go into 銀行存款; expenses are 100 and 50 from cash and 250 on 信用卡; a
		// 2000 transfer moves bank to cash; the 99 entry falls after the month.
		new Entry("2024/03/05", "薪資收入", "銀行存款", 30000).save();
		new Entry("2024/03/06", "利息收入", "銀行存款", 50).save();
		new Entry("2024/03/15", "現金", "餐飲費", 100).detail("與同事午餐").save();
		new Entry("2024/03/16", "現金", "早餐", 50).save();
		new Entry("2024/03/20", "銀行存款", "現金", 2000).save();
		new Entry("2024/03/20", "信用卡", "交通費", 250).save();
		new Entry("2024/04/01", "現金", "交通費", 99).save();
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		// A null intent builds the screen with its default intent.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	//畫面上(清單以外)的文字:清單列與合計欄位有同名的 id
	private static String text(Activity a, int id) {
		// findViewById would return the first match, which may sit in a list row; outsideLists
		// finds the one outside the lists.
		return ((TextView) outsideLists(a.getWindow().getDecorView(), id)).getText().toString();
	}

	/**
	 * Depth-first search that never descends into a ListView; returns null when no view has the
	 * id.
	 */
	private static View outsideLists(View v, int id) {
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup && !(v instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = outsideLists(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.DataList);
	}

	//清單第 row 列上的文字
	private static String cell(Activity a, int row, int id) {
		ListView l = list(a);
		// Asks the adapter for a new view of the row (convertView null), so rows can be read
		// whether or not they are laid out.
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs posted work, such as list refreshes and dialogs, before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	//畫面上清單的第 row 列
	private static View rowView(Activity a, int row) {
		ListView l = list(a);
		// Idling lets the list lay out its children.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only visible children, so the row is offset by the first visible
		// position.
		return l.getChildAt(row - l.getFirstVisiblePosition());
	}

	private static void clickRow(Activity a, int row) {
		ListView l = list(a);
		// Passing the real row view lets click handlers that read the clicked view work.
		l.performItemClick(rowView(a, row), row, l.getItemIdAtPosition(row));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(Activity a) {
		// Sends the back key straight to onKeyDown.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	//開啟的下一個畫面必須是 c
	private static Intent next(Activity a, Class<?> c) {
		// getNextStartedActivity removes the intent from the queue, so each started screen is
		// checked once; it fails here if nothing was started.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	//按下選擇日期按鈕並在日期對話框選 y/m/d
	private static void pickDate(Activity a, int button, int y, int m, int d) {
		click(a, button);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are 0-based, so a month of 3 is passed as 2.
		dialog.updateDate(y, m - 1, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reportViewOpensEachReportAndEachReportReturnsToIt() {
		Class<?>[] reports = {Report01.class, Report06.class, Report09.class, Report10.class, Report11.class, Report12.class,
				Report14.class, Report15.class};
		// A fresh ReportView is opened for each report because each row click finishes it.
		for (int i = 0; i < reports.length; i++) {
			ReportView view = open(ReportView.class, null);
			assertEquals("我的帳本 - 統計報表", view.getTitle().toString());
			// One row per report in reports, in the same order, so row i opens reports[i].
			assertEquals(reports.length, list(view).getAdapter().getCount());
			clickRow(view, i);
			Activity report = open(reports[i].asSubclass(Activity.class), next(view, reports[i]));
			assertTrue(view.isFinishing());
			// Back from a report starts ReportView again.
			back(report);
			next(report, ReportView.class);
			assertTrue(report.isFinishing());
		}
		ReportView view = open(ReportView.class, null);
		// From ReportView, both back and CloseExit lead to the main screen.
		back(view);
		next(view, MyMoneyZeroActivity.class);
		view = open(ReportView.class, null);
		click(view, R.id.CloseExit);
		next(view, MyMoneyZeroActivity.class);
	}

	@Test
	public void report01ListsIncomeAndExpenseOfThePickedDatesWithTotals() {
		entriesOf2024March();
		Report01 r = open(Report01.class, null);
		assertEquals("我的帳本 - 收支日報表", r.getTitle().toString());
		// The end date starts out as today.
		assertEquals(new GetNowDate().GetDate(), text(r, R.id.EndDate));
		pickDate(r, R.id.StartDateSelect, 2024, 3, 1);
		pickDate(r, R.id.EndDateSelect, 2024, 3, 31);
		assertEquals("2024/03/01", text(r, R.id.StartDate));

		//轉帳不列出,業外收入併入收入
		assertEquals(5, list(r).getAdapter().getCount());
		assertEquals("03/15", cell(r, 2, R.id.DataDate));
		assertEquals("現金", cell(r, 2, R.id.SourceItem));
		assertEquals("支出至", cell(r, 2, R.id.ShowClass));
		assertEquals("餐飲費", cell(r, 2, R.id.ObjectItem));
		assertEquals("$100 ", cell(r, 2, R.id.OutMount));
		assertEquals("$50 ", cell(r, 1, R.id.InMount));
		// Income 30000 + 50 = 30050, expense 100 + 50 + 250 = 400, balance 30050 − 400 = 29650.
		assertEquals(" 期間收入金額： $30,050", text(r, R.id.InMount));
		assertEquals(" 期間支出金額： $400", text(r, R.id.OutMount));
		assertEquals(" 收支結餘金額： $29,650", text(r, R.id.EndMount));

		//點選一列顯示其詳細備註
		clickRow(r, 2);
		// The row tap opens a menu; item 0 shows the detail note.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("與同事午餐", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		click(r, R.id.CloseExit);
		next(r, ReportView.class);
	}

	@Test
	public void report06ComparesTheMonthsSpendingWithItsBudgetAndSteps() {
		new Entry(month + "/01", "現金", "餐飲費", 100).save();
		new Entry(month + "/02", "現金", "早餐", 50).save();
		new Entry(lastMonth + "/03", "現金", "交通費", 80).save();
		// This month's budgets are 200 for 餐飲費 and 300 for 交通費, 500 in all.
		db.execSQL("INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin',1,?,'餐飲費',200)", new Object[] {month});
		db.execSQL("INSERT INTO YEAR_SPEND (USER_ID,ACCOUNT_ID,YEAR_MONTH,ITEM_NOTE,SPEND_MOUNT) VALUES ('admin',1,?,'交通費',300)", new Object[] {month});
		// Turns the button-vibration setting on so that the Pm tap vibrates.
		db.execSQL("UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE DATA_NOTE = '按鈕振動提醒功能'");
		Report06 r = open(Report06.class, null);
		assertEquals(month, text(r, R.id.YearData));

		//餐飲費含子項目早餐
		assertEquals(3, list(r).getAdapter().getCount());
		assertEquals("餐飲費", cell(r, 0, R.id.ItemNote));
		assertEquals("預算：$200", cell(r, 0, R.id.PreMount));
		// 150 = 100 + the 50 of child 早餐, leaving 200 − 150 = 50.
		assertEquals("$150", cell(r, 0, R.id.Mount));
		assertEquals("$50", cell(r, 0, R.id.DiffMount));
		assertEquals("    早餐", cell(r, 1, R.id.ItemNote));
		assertEquals("$50", cell(r, 1, R.id.Mount));
		assertEquals("交通費", cell(r, 2, R.id.ItemNote));
		// With no 交通費 spending this month, all 300 remain; the totals are 500 budget, 150 spent
		// and 350 left.
		assertEquals("$300", cell(r, 2, R.id.DiffMount));
		assertEquals("$500", text(r, R.id.PreMountSumShow));
		assertEquals("$150", text(r, R.id.OutSumMountShow));
		assertEquals("$350", text(r, R.id.SubMountShow));

		//上個月;按鈕振動提醒功能開啟時振動
		click(r, R.id.Pm);
		assertEquals(lastMonth, text(r, R.id.YearData));
		assertEquals(1, list(r).getAdapter().getCount());
		assertEquals("$80", cell(r, 0, R.id.Mount));
		assertEquals("$80", text(r, R.id.OutSumMountShow));
		// The Pm tap vibrated for 30 ms.
		assertEquals(30, shadowOf((Vibrator) r.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// Two Dm taps return to this month and then move on to the next, which has no entries and
		// no budget.
		click(r, R.id.Dm);
		click(r, R.id.Dm);
		assertEquals(0, list(r).getAdapter().getCount());
		assertEquals("$0", text(r, R.id.OutSumMountShow));
	}

	@Test
	public void report09SumsEachProjectsMonthAndOpensItsEntries() {
		db.execSQL("INSERT INTO PROJECT_SET (USER_ID,ACCOUNT_ID,PROJECT_ID,PROJECT_NOTE) VALUES ('admin',1,'P01','裝修')");
		// Only the two entries tagged 裝修 count, 1000 in and 300 out; the untagged 40 stays out of
		// the project.
		new Entry(month + "/01", "薪資收入", "銀行存款", 1000).project("裝修").save();
		new Entry(month + "/02", "現金", "日常用品", 300).project("裝修").save();
		new Entry(month + "/02", "現金", "餐飲費", 40).save();
		Report09 r = open(Report09.class, null);
		assertEquals(month, text(r, R.id.YearData));
		assertEquals(1, list(r).getAdapter().getCount());
		assertEquals("裝修", cell(r, 0, R.id.ProjectNote));
		assertEquals("$1,000", cell(r, 0, R.id.InMount));
		assertEquals("$300", cell(r, 0, R.id.OutMount));
		assertEquals("$300", text(r, R.id.OutSumMount));

		clickRow(r, 0);
		// Tapping the project row passes the month and the project code, not its name.
		Intent intent = next(r, Report09InOutShow.class);
		assertEquals(month, intent.getStringExtra("DataMonth"));
		assertEquals("P01", intent.getStringExtra("ProjectID"));
		Report09InOutShow detail = open(Report09InOutShow.class, intent);
		assertEquals(" 專案代號：P01-裝修", text(detail, R.id.ItemNoteShow));
		// The detail lists both tagged entries, with 日常用品 second.
		assertEquals(2, list(detail).getAdapter().getCount());
		assertEquals("日常用品", cell(detail, 1, R.id.ObjectItem));
		back(detail);
		assertTrue(detail.isFinishing());
		// Back only finishes the detail and starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Dm moves to next month, which has no entries.
		click(r, R.id.Dm);
		assertEquals(0, list(r).getAdapter().getCount());
		assertEquals("$0", text(r, R.id.InSumMount));
	}

	@Test
	public void report10ListsEachDaysIncomeAndExpenseAndOpensThem() {
		new Entry(month + "/01", "現金", "餐飲費", 120).save();
		new Entry(month + "/02", "薪資收入", "銀行存款", 30000).save();
		new Entry(month + "/02", "利息收入", "銀行存款", 50).save();
		new Entry(month + "/02", "現金", "其它項目", 70).save();
		new Entry(month + "/03", "銀行存款", "現金", 500).save();
		new Entry(lastMonth + "/05", "現金", "交通費", 30).save();
		Report10 r = open(Report10.class, null);
		assertEquals(month, text(r, R.id.YearData));
		//只有轉帳的日子不列出
		assertEquals(2, list(r).getAdapter().getCount());
		// Day 02 shows 30000 in and 70 out; the day with only the transfer is not listed.
		assertEquals(month + "/01", cell(r, 0, R.id.DateRec));
		assertEquals("$120", cell(r, 0, R.id.OutMount));
		assertEquals("$30,000", cell(r, 1, R.id.InMount));
		assertEquals("$70", cell(r, 1, R.id.OutMount));
		// 120 + 70 = 190.
		assertEquals("$190", text(r, R.id.OutSumMount));

		//點選某日的支出金額:該日的支出明細,本畫面保留
		rowView(r, 1).findViewById(R.id.OutMount).performClick();
		Intent intent = next(r, Report10InOutShow.class);
		assertEquals("支出", intent.getStringExtra("ShowClass"));
		assertEquals(month + "/02", intent.getStringExtra("ShowDate"));
		// "0" means the SumOtherMount box was unchecked.
		assertEquals("0", intent.getStringExtra("SumOtherMount"));
		assertTrue(!r.isFinishing());
		Report10InOutShow detail = open(Report10InOutShow.class, intent);
		assertEquals(1, list(detail).getAdapter().getCount());
		assertEquals("$70 ", cell(detail, 0, R.id.OutMount));
		back(detail);
		assertTrue(detail.isFinishing());
		assertNull(shadowOf(detail).getNextStartedActivity());

		//含業外收支
		((CheckBox) r.findViewById(R.id.SumOtherMount)).setChecked(true);
		// Checking the box refreshes at once: 30000 + 50 = 30050.
		assertEquals("$30,050", cell(r, 1, R.id.InMount));
		assertEquals("$30,050", text(r, R.id.InSumMount));
		rowView(r, 1).findViewById(R.id.InMount).performClick();
		intent = next(r, Report10InOutShow.class);
		assertEquals("1", intent.getStringExtra("SumOtherMount"));
		detail = open(Report10InOutShow.class, intent);
		// Both the salary and the interest entries are listed.
		assertEquals(2, list(detail).getAdapter().getCount());
		click(detail, R.id.CloseExit);
		// CloseExit starts Report10 with no extras.
		assertNull(next(detail, Report10.class).getExtras());

		click(r, R.id.Pm);
		assertEquals(lastMonth, text(r, R.id.YearData));
		assertEquals(1, list(r).getAdapter().getCount());
		// Last month holds only the 30 transport entry.
		assertEquals("$30", text(r, R.id.OutSumMount));
	}

	@Test
	public void report11PicksAnExpenseItemAndYearAndShowsItsMonthsAndEntries() {
		// The entries go into last year while the screen opens on this year; Pm switches to last
		// year before a row is picked.
		int y = year - 1;
		new Entry(y + "/03/05", "現金", "餐飲費", 100).save();
		new Entry(y + "/03/06", "現金", "早餐", 50).save();
		new Entry(y + "/03/07", "現金", "交通費", 30).save();
		new Entry(y + "/04/01", "現金", "餐飲費", 10).save();
		Report11 r = open(Report11.class, null);
		assertEquals(String.valueOf(year), text(r, R.id.YearData));
		// The five rows already show with no entries in the shown year, so the rows come from
		// expense items; child items are indented by four spaces.
		assertEquals(5, list(r).getAdapter().getCount());
		assertEquals("    早餐", cell(r, 1, R.id.ItemNote));
		click(r, R.id.Pm);
		clickRow(r, 0);
		Intent intent = next(r, Report11DetailShow.class);
		assertEquals("餐飲費", intent.getStringExtra("ItemNote"));
		assertEquals(String.valueOf(y), intent.getStringExtra("YearData"));

		//各月支出含子項目
		Report11DetailShow detail = open(Report11DetailShow.class, intent);
		// One row per month: row 2 is March with 100 + 50 = 150, row 3 is April with 10; the 30
		// 交通費 entry is not counted.
		assertEquals(12, list(detail).getAdapter().getCount());
		assertEquals(y + "/03 月", cell(detail, 2, R.id.DataMonth));
		assertEquals("$150", cell(detail, 2, R.id.Mount));
		assertEquals("$10", cell(detail, 3, R.id.Mount));
		clickRow(detail, 2);
		intent = next(detail, Report11DataShow.class);
		assertEquals(y + "/03", intent.getStringExtra("DataMonth"));

		Report11DataShow data = open(Report11DataShow.class, intent);
		// March's 餐飲費 and 早餐 entries, two rows.
		assertEquals(2, list(data).getAdapter().getCount());
		assertEquals("餐飲費", cell(data, 0, R.id.ObjectItem));
		assertEquals("$100 ", cell(data, 0, R.id.OutMount));
		assertEquals("早餐", cell(data, 1, R.id.ObjectItem));
		back(data);
		// Back returns to the detail with the same item and year.
		intent = next(data, Report11DetailShow.class);
		assertEquals("餐飲費", intent.getStringExtra("ItemNote"));
		assertEquals(String.valueOf(y), intent.getStringExtra("YearData"));
		assertTrue(data.isFinishing());
	}

	@Test
	public void report12PicksAnIncomeItemAndShowsItsMonthsAndEntries() {
		new Entry(year + "/01/05", "薪資收入", "銀行存款", 30000).save();
		new Entry(year + "/01/20", "獎金收入", "銀行存款", 5000).save();
		Report12 r = open(Report12.class, null);
		// Three income item rows, with 獎金收入 in row 1; its detail row 0 is January with 5000.
		assertEquals(3, list(r).getAdapter().getCount());
		assertEquals("獎金收入", cell(r, 1, R.id.ItemNote));
		clickRow(r, 1);
		Report12DetailShow detail = open(Report12DetailShow.class, next(r, Report12DetailShow.class));
		assertEquals("$5,000", cell(detail, 0, R.id.Mount));
		clickRow(detail, 0);
		Report12DataShow data = open(Report12DataShow.class, next(detail, Report12DataShow.class));
		assertEquals(1, list(data).getAdapter().getCount());
		assertEquals("$5,000 ", cell(data, 0, R.id.InMount));
		click(data, R.id.CloseExit);
		// CloseExit returns to the detail with the same item and year, as back does in Report11.
		Intent intent = next(data, Report12DetailShow.class);
		assertEquals("獎金收入", intent.getStringExtra("ItemNote"));
		assertEquals(String.valueOf(year), intent.getStringExtra("YearData"));
	}

	@Test
	public void report14ShowsTheIncomeStatementOfThePickedDates() {
		entriesOf2024March();
		Report14 r = open(Report14.class, null);
		pickDate(r, R.id.StartDateSelect, 2024, 3, 1);
		pickDate(r, R.id.EndDateSelect, 2024, 3, 31);
		assertEquals("2024/03/31", text(r, R.id.EndDate));
		// Six rows: income total, 薪資收入, expense total, 餐飲費, 早餐, 交通費; the 50 interest is left out
		// of the 30000 income total.
		assertEquals(6, list(r).getAdapter().getCount());
		assertEquals("收入總計", cell(r, 0, R.id.ItemNote1));
		assertEquals("$30,000", cell(r, 0, R.id.SumMount1));
		assertEquals("薪資收入", cell(r, 1, R.id.ItemNote));
		assertEquals("支出總計", cell(r, 2, R.id.ItemNote2));
		assertEquals("$400", cell(r, 2, R.id.SumMount2));
		assertEquals("$150", cell(r, 3, R.id.Mount));
		// 150 / 400 = 37.50%.
		assertEquals("37.50%", cell(r, 3, R.id.Rate));
		assertEquals("    早餐", cell(r, 4, R.id.ItemNote));
		// 30000 − 400 = 29600; with the other income included, 29650.
		assertEquals("$29,600", text(r, R.id.EndMountShow));
		((CheckBox) r.findViewById(R.id.SumOtherMount)).setChecked(true);
		assertEquals("$29,650", text(r, R.id.EndMountShow));
	}

	@Test
	public void report15ShowsTheBalanceSheetAtThePickedDate() {
		entriesOf2024March();
		Report15 r = open(Report15.class, null);
		pickDate(r, R.id.EndDateSelect, 2024, 3, 31);
		assertEquals("資產總計", cell(r, 0, R.id.ItemNote1));
		// Cash 2000 − 100 − 50 = 1850 and bank 30000 + 50 − 2000 = 28050 make 29900 in assets.
		assertEquals("$29,900", cell(r, 0, R.id.SumMount1));
		assertEquals("現金", cell(r, 1, R.id.ItemNote));
		assertEquals("$1,850", cell(r, 1, R.id.Mount));
		assertEquals("$28,050", cell(r, 2, R.id.Mount));
		assertEquals("負債總計", cell(r, 3, R.id.ItemNote2));
		assertEquals("$250", cell(r, 3, R.id.SumMount2));
		// 29900 − 250 owed on the card = 29650.
		assertEquals("$29,650", text(r, R.id.EndMountShow));
		pickDate(r, R.id.EndDateSelect, 2024, 4, 30);
		// The later 99 cash expense lowers it to 29551.
		assertEquals("$29,551", text(r, R.id.EndMountShow));
		click(r, R.id.CloseExit);
		next(r, ReportView.class);
	}

	//點選一列後開啟的功能選單:選「顯示詳細備註資料」
	private static String detailNote() {
		// Picks menu item 0 and returns the message of the dialog it opens.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void reportScreensJustFinishWhenTheDatabaseIsMissing() {
		Screens.noDatabase();
		Class<?>[] screens = {ReportView.class, Report01.class, Report06.class, Report09.class, Report10.class, Report11.class,
				Report12.class, Report14.class, Report15.class, Report10InOutShow.class, Report11DetailShow.class, Report12DetailShow.class};
		for (Class<?> c : screens) {
			assertTrue(c.getName(), open(c.asSubclass(Activity.class), null).isFinishing());
		}
		// Report09InOutShow is opened on its own, with a project and a month in its intent.
		Intent intent = new Intent().putExtra("ProjectID", "P01").putExtra("DataMonth", month);
		assertTrue(open(Report09InOutShow.class, intent).isFinishing());
		// The latest toast is the database failure.
		assertEquals("資料庫開啟失敗!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportButtonsWithNoLedgerOnlyShowTheMessage() {
		Screens.noLedger();
		// Each screen gets two buttons clicked and then the message is checked; Report15 has one
		// date button, listed twice.
		Object[][] screens = {{Report01.class, R.id.StartDateSelect, R.id.EndDateSelect}, {Report06.class, R.id.Pm, R.id.Dm},
				{Report09.class, R.id.Pm, R.id.Dm}, {Report10.class, R.id.Pm, R.id.Dm}, {Report11.class, R.id.Pm, R.id.Dm},
				{Report12.class, R.id.Pm, R.id.Dm}, {Report11DetailShow.class, R.id.Pm, R.id.Dm},
				{Report12DetailShow.class, R.id.Pm, R.id.Dm}, {Report14.class, R.id.StartDateSelect, R.id.EndDateSelect},
				{Report15.class, R.id.EndDateSelect, R.id.EndDateSelect}};
		for (Object[] screen : screens) {
			Activity a = open(((Class<?>) screen[0]).asSubclass(Activity.class), null);
			click(a, (Integer) screen[1]);
			click(a, (Integer) screen[2]);
			assertEquals("您尚未選擇欲作業的帳本", Screens.message());
		}
	}

	@Test
	public void longPressShowsThePressedRowsNote() {
		entriesOf2024March();
		Report01 r = open(Report01.class, null);
		pickDate(r, R.id.StartDateSelect, 2024, 3, 1);
		pickDate(r, R.id.EndDateSelect, 2024, 3, 31);
		// A long press opens the same menu as a tap.
		rowView(r, 2).performLongClick();
		assertEquals("與同事午餐", detailNote());

		// The expense detail for the 15th, whose single row is the meal entry.
		Report10InOutShow d = open(Report10InOutShow.class, new Intent().putExtra("ShowClass", "支出")
				.putExtra("ShowDate", "2024/03/15").putExtra("SumOtherMount", "0"));
		rowView(d, 0).performLongClick();
		assertEquals("與同事午餐", detailNote());
	}

	@Test
	public void projectDetailNoteWithTheDatabaseGoneShowsTheFailure() {
		db.execSQL("INSERT INTO PROJECT_SET (USER_ID,ACCOUNT_ID,PROJECT_ID,PROJECT_NOTE) VALUES ('admin',1,'P01','裝修')");
		new Entry(month + "/02", "現金", "日常用品", 300).project("裝修").detail("油漆").save();
		Report09InOutShow r = open(Report09InOutShow.class, new Intent().putExtra("ProjectID", "P01").putExtra("DataMonth", month));
		// The file is deleted after the screen loaded its rows, so only the note lookup fails.
		Screens.noDatabase();
		clickRow(r, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("資料庫開啟失敗!", ShadowToast.getTextOfLatestToast());
		// The failure shows a toast and leaves the screen open.
		assertTrue(!r.isFinishing());
	}

	@Test
	public void report14TotalsUseTheItemsExchangeRateAsTheRowsDo() {
		entriesOf2024March();
		// At rate 2, 早餐's 50 counts as 100: expense 100 + 100 + 250 = 450, 餐飲費 200, 200 / 450 =
		// 44.44%, net 30000 − 450 = 29550.
		db.execSQL("UPDATE ITEM_DATA SET EXCHANGE = 2 WHERE ITEM_NOTE = '早餐'");
		Report14 r = open(Report14.class, null);
		pickDate(r, R.id.StartDateSelect, 2024, 3, 1);
		pickDate(r, R.id.EndDateSelect, 2024, 3, 31);
		assertEquals("$450", cell(r, 2, R.id.SumMount2));
		assertEquals("$200", cell(r, 3, R.id.Mount));
		assertEquals("44.44%", cell(r, 3, R.id.Rate));
		assertEquals("$29,550", text(r, R.id.EndMountShow));
	}

	@Test
	public void report15WithDecimalsOpensInACommaDecimalLocale() {
		entriesOf2024March();
		// Amounts are shown with two decimals.
		db.execSQL("UPDATE SYSTEM_DATA SET DATA_VALUE = '2' WHERE DATA_NOTE = '金額小數點'");
		Locale before = Locale.getDefault();
		// The German locale groups with '.' and uses ',' for decimals, so 29551 becomes
		// "29.551,00".
		Locale.setDefault(Locale.GERMANY);
		try {
			Report15 r = open(Report15.class, null);
			assertEquals("$29.551,00", text(r, R.id.EndMountShow));
		} finally {
			// Restores the default locale so later tests keep theirs.
			Locale.setDefault(before);
		}
	}
}

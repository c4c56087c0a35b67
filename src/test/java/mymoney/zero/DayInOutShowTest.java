/*
 * Tests the entry-list screen DayInOutShow and its variant DayInOutShow2 on a database set up by
 * launching the main screen before each test. Entries are seeded with Entry and results read
 * straight from the database file. Helpers open a screen for a month, read the list's adapter maps
 * and drive the item menu, the function menu and the search dialog through Robolectric shadows.
 * Each step idles the main looper so list reloads and dialogs have run. Tests cover month paging,
 * the last-30 view, three searches, sort order kept per ledger, delete, copy, move, detail notes,
 * edit routing and the switch between the two lists.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DayInOutShowTest {
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		// Launching the main screen sets up the database that is then opened here directly at its
		// path on external storage.
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
		db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * Binds every argument as a string and returns the first column of the first row, or null when
	 * the query returns no rows; a COUNT(*) therefore comes back as text such as "2".
	 */
	private String value(String sql, Object... args) {
		String[] s = new String[args.length];
		for (int i = 0; i < args.length; i++)
			s[i] = String.valueOf(args[i]);
		Cursor c = db.rawQuery(sql, s);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * month is a "yyyy/MM" extra. With null no extra is put, and the screen opens on the current
	 * month, as withoutExtrasItOpensOnThisMonth checks. Idling afterwards lets the list load
	 * before it is read.
	 */
	private static DayInOutShow open(Class<? extends DayInOutShow> screen, String month) {
		Intent intent = new Intent();
		if (month != null)
			intent.putExtra("ShowDataMonth", month);
		DayInOutShow a = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return a;
	}

	/**
	 * Each adapter item is a map whose keys, such as DataNote, DataDate and OutMount, hold the
	 * texts of one row.
	 */
	private static Map<?, ?> row(Activity a, int position) {
		return (Map<?, ?>) ((ListView) a.findViewById(R.id.DataList)).getAdapter().getItem(position);
	}

	// 清單各列的摘要
	private static List<String> notes(Activity a) {
		List<String> notes = new ArrayList<String>();
		for (int i = 0; i < ((ListView) a.findViewById(R.id.DataList)).getCount(); i++)
			notes.add((String) row(a, i).get("DataNote"));
		return notes;
	}

	private static String header(Activity a) {
		return ((TextView) a.findViewById(R.id.DataDate)).getText().toString();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// 點選清單的一列,再點功能選單的一項
	private static void choose(Activity a, int position, String title) {
		// setSelection scrolls the row into view so getChildAt, which counts only visible children
		// from getFirstVisiblePosition, finds a view for it. The click opens a dialog whose
		// adapter items are MenuItems, and the one whose title matches is clicked.
		ListView list = a.findViewById(R.id.DataList);
		list.setSelection(position);
		idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle();
		Adapter items = shadowOf(dialog()).getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (((MenuItem) items.getItem(i)).getTitle().equals(title))
				shadowOf(dialog()).clickOnItem(i);
		idle();
	}

	// 按下對話框的按鈕
	private static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	// 點「功能選單」,再點其中一項
	private static void menu(Activity a, String title) {
		// The function-menu dialog's items are plain strings, so the title is found by its index
		// in getItems().
		a.findViewById(R.id.MenuClick).performClick();
		shadowOf(dialog()).clickOnItem(Arrays.asList(shadowOf(dialog()).getItems()).indexOf(title));
		idle();
	}

	// 搜尋對話框: 輸入文字後按確定,傳回對話框標題
	private static String search(Activity a, String menuTitle, String text) {
		menu(a, menuTitle);
		AlertDialog d = dialog();
		((EditText) shadowOf(d).getView()).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
		return shadowOf(d).getTitle().toString();
	}

	@Test
	public void monthListShowsOneMonthAndPagesAcrossTheYear() {
		// The entry on 2023/12/31 sits across the year boundary, so Pm from January must reach it
		// and the two Dm clicks then land on February.
		new Entry("2023/12/31", "現金", "餐飲費", 50).note("十二月").save();
		new Entry("2024/01/05", "現金", "交通費", 30).note("一月").save();
		new Entry("2024/02/10", "薪資收入", "銀行存款", 30000).note("二月").save();
		DayInOutShow a = open(DayInOutShow.class, "2024/01");
		assertEquals("我的帳本 - 帳務記錄明細", a.getTitle().toString());
		assertEquals("2024年01月份帳務明細", header(a));
		assertEquals(Arrays.asList("一月"), notes(a));
		Map<?, ?> r = row(a, 0);
		// The row is built from separate map fields: the week field gives the weekday of
		// 2024/01/05 in parentheses, and an expense shows its amount under OutMount as "$30".
		assertEquals("2024 01/05(五) 現金 支出至 交通費 $30 ", r.get("DataYear") + " " + r.get("DataDate") + r.get("Week") + " "
				+ r.get("SourceItem") + " " + r.get("ShowClass") + " " + r.get("ObjectItem") + " " + r.get("OutMount"));
		a.findViewById(R.id.Pm).performClick();
		assertEquals("2023年12月份帳務明細", header(a));
		assertEquals(Arrays.asList("十二月"), notes(a));
		a.findViewById(R.id.Dm).performClick();
		a.findViewById(R.id.Dm).performClick();
		assertEquals("2024年02月份帳務明細", header(a));
		// Income shows under InMount instead, with a thousands separator: 30000 becomes "$30,000".
		assertEquals("收入至 $30,000 ", row(a, 0).get("ShowClass") + " " + row(a, 0).get("InMount"));
	}

	@Test
	public void withoutExtrasItOpensOnThisMonth() {
		// Setting the day to 1 before adding a month gives the first day of next month, an entry
		// that must stay out of this month's list.
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		String today = new GetNowDate().GetDate();
		new Entry(today, "現金", "餐飲費", 80).note("今天").save();
		new Entry(new java.text.SimpleDateFormat("yyyy/MM/dd").format(next.getTime()), "現金", "餐飲費", 80).note("下個月").save();
		DayInOutShow a = open(DayInOutShow.class, null);
		assertEquals(today.substring(0, 4) + "年" + today.substring(5, 7) + "月份帳務明細", header(a));
		assertEquals(Arrays.asList("今天"), notes(a));
	}

	@Test
	public void top30ShowsTheLastThirtyEntriesOfAllMonths() {
		// Thirty-one entries dated 2024/03/01 to 2024/03/31, each noted with its day number, while
		// the screen opens on May, which has none.
		for (int i = 1; i <= 31; i++)
			new Entry(String.format("2024/03/%02d", i), "現金", "餐飲費", i).note(String.valueOf(i)).save();
		DayInOutShow a = open(DayInOutShow.class, "2024/05");
		CheckBox top30 = a.findViewById(R.id.ShowTop30);
		top30.performClick();
		assertEquals("最近輸入的 30 筆記錄", header(a));
		List<String> notes = notes(a);
		assertEquals(30, notes.size());
		// Newest first: entry 31 heads the list and entry 1, the oldest, is the one left out, so
		// entry 2 is last.
		assertEquals("31", notes.get(0));
		assertEquals("2", notes.get(29));
		// Month paging is disabled while the last-30 view is on and enabled again when it is
		// turned off.
		assertFalse(a.findViewById(R.id.Pm).isEnabled());
		top30.performClick();
		assertEquals("2024年05月份帳務明細", header(a));
		assertTrue(notes(a).isEmpty());
		assertTrue(a.findViewById(R.id.Pm).isEnabled());
	}

	private DayInOutShow searchEntries() {
		new Entry("2024/01/05", "現金", "餐飲費", 100).note("午餐").payer("小明").save();
		new Entry("2024/03/05", "現金", "餐飲費", 100).note("午餐便當").detail("收據在抽屜").save();
		new Entry("2024/03/06", "現金", "交通費", 100).note("公車").payer("小明").save();
		// The January and March entries share the note prefix and the payer, so each search must
		// reach outside the open month; the detail note exists only on the 2024/03/05 entry.
		return open(DayInOutShow.class, "2024/03");
	}

	@Test
	public void memoSearchFindsEntriesOfEveryMonth() {
		DayInOutShow a = searchEntries();
		assertEquals("摘要搜尋", search(a, "摘要搜尋記錄", "午餐"));
		// Results cross months and come newest first: the March entry before the January one.
		assertEquals(Arrays.asList("午餐便當", "午餐"), notes(a));
	}

	@Test
	public void payerSearchFindsEntriesByPayerUnderItsOwnTitle() {
		DayInOutShow a = searchEntries();
		assertEquals("收付人搜尋", search(a, "收付人搜尋記錄", "小明"));
		assertEquals(Arrays.asList("公車", "午餐"), notes(a));
	}

	@Test
	public void detailNoteSearchFindsEntriesByTheirDetailNote() {
		DayInOutShow a = searchEntries();
		assertEquals("詳細備註搜尋", search(a, "詳細備註搜尋記錄", "抽屜"));
		assertEquals(Arrays.asList("午餐便當"), notes(a));
	}

	@Test
	public void sortMenuOrdersAsLabelledAndTheChoiceIsKept() {
		new Entry("2024/03/05", "現金", "餐飲費", 100).note("早").save();
		new Entry("2024/03/20", "現金", "餐飲費", 100).note("晚").save();
		DayInOutShow a = open(DayInOutShow.class, "2024/03");
		// By default later dates come first. The menu choice reverses this, and reopening the
		// screen shows the choice was stored.
		assertEquals(Arrays.asList("晚", "早"), notes(a));
		menu(a, "日期由遠到近排序顯示");
		assertEquals(Arrays.asList("早", "晚"), notes(a));
		a = open(DayInOutShow.class, "2024/03");
		assertEquals(Arrays.asList("早", "晚"), notes(a));
		menu(a, "日期由近到遠排序顯示");
		assertEquals(Arrays.asList("晚", "早"), notes(a));
	}

	@Test
	public void sortChoiceOfASecondLedgerIsKept() {
		// Adds ledger 2, creates its system rows with AddAccountData and makes it the ledger in
		// use, so the sort choice must be kept for that ledger too.
		db.execSQL("INSERT INTO NOTEPAD_DATA (USER_ID,ACCOUNT_ID,ACCOUNT_NOTE,BOOKED,NPASSWORD) VALUES ('admin',2,'第二本','','')");
		MyMoneyZeroActivity.AddAccountData(db, 2);
		db.execSQL("UPDATE SYSTEM_DATA SET DATA_VALUE = '2' WHERE DATA_NOTE = '使用帳本'");
		new Entry("2024/03/05", "現金", "餐飲費", 100).note("早").save();
		new Entry("2024/03/20", "現金", "餐飲費", 100).note("晚").save();
		menu(open(DayInOutShow.class, "2024/03"), "日期由遠到近排序顯示");
		assertEquals(Arrays.asList("早", "晚"), notes(open(DayInOutShow.class, "2024/03")));
	}

	@Test
	public void deleteAsksFirstThenRemovesBothRowsOfTheEntry() {
		// save() returns the entry's MAKE_NO, and each entry is stored as two MYMONEY_DATA rows,
		// as the counts of 2 below show.
		int lunch = new Entry("2024/03/05", "現金", "餐飲費", 120).note("午餐").save();
		int bus = new Entry("2024/03/06", "現金", "交通費", 30).note("公車").save();
		DayInOutShow a = open(DayInOutShow.class, "2024/03");
		// Position 1 is the lunch entry, since the list shows the later bus entry first.
		choose(a, 1, "刪除此筆記錄資料");
		assertEquals("帳務記錄刪除", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", value("SELECT COUNT(*) FROM MYMONEY_DATA WHERE MAKE_NO = ?", lunch));
		assertEquals("2", value("SELECT COUNT(*) FROM MYMONEY_DATA WHERE MAKE_NO = ?", bus));
		// An entry with no PC link leaves no key in MYMONEY_DATA_KILL.
		assertEquals("0", value("SELECT COUNT(*) FROM MYMONEY_DATA_KILL"));
		assertEquals(Arrays.asList("公車"), notes(a));
	}

	@Test
	public void deletingAPcLinkedEntryRecordsItsKeyForThePc() {
		int lunch = new Entry("2024/03/05", "現金", "餐飲費", 120).save();
		// A nonzero PC_MAKE_NO makes the delete store the entry's DATA_KEY in MYMONEY_DATA_KILL
		// under ledger 1.
		db.execSQL("UPDATE MYMONEY_DATA SET PC_MAKE_NO = 7 WHERE MAKE_NO = ?", new Object[] {lunch});
		String key = value("SELECT DATA_KEY FROM MYMONEY_DATA");
		DayInOutShow a = open(DayInOutShow.class, "2024/03");
		choose(a, 0, "刪除此筆記錄資料");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", value("SELECT COUNT(*) FROM MYMONEY_DATA"));
		assertEquals(key, value("SELECT DATA_KEY FROM MYMONEY_DATA_KILL WHERE ACCOUNT_ID = 1"));
	}

	@Test
	public void copyAddsTheSameEntryDatedToday() {
		int lunch = new Entry("2024/03/05", "現金", "餐飲費", 120).note("午餐").payer("小明").save();
		// The copy must not carry these PC fields over: its rows end in an empty LINK_PC and a
		// PC_MAKE_NO of 0.
		db.execSQL("UPDATE MYMONEY_DATA SET PC_MAKE_NO = 3, LINK_PC = 'x' WHERE MAKE_NO = ?", new Object[] {lunch});
		DayInOutShow a = open(DayInOutShow.class, "2024/03");
		choose(a, 0, "複製此筆記錄資料");
		String copy = "SELECT DATA_DATE || ITEM_NOTE || ITEM_CLASS || IN_MOUNT || OUT_MOUNT || DATA_NOTE || PAY_COLL_NAME"
				+ " || LINK_PC || PC_MAKE_NO FROM MYMONEY_DATA WHERE MAKE_NO = ? AND DATA_NO = ?";
		String today = new GetNowDate().GetDate();
		// The copy gets the next MAKE_NO and today's date, and keeps the note and the payer.
		// DATA_NO 1 is the cash row with 120 out and DATA_NO 2 the expense row with 120 in. Both
		// rows share one new DATA_KEY, and the original stays dated 2024/03/05.
		assertEquals(today + "現金資產0.0120.0午餐小明0", value(copy, lunch + 1, 1));
		assertEquals(today + "餐飲費支出120.00.0午餐小明0", value(copy, lunch + 1, 2));
		assertEquals("1", value("SELECT COUNT(DISTINCT DATA_KEY) FROM MYMONEY_DATA WHERE MAKE_NO = ?", lunch + 1));
		assertNotEquals(value("SELECT DATA_KEY FROM MYMONEY_DATA WHERE MAKE_NO = ?", lunch),
				value("SELECT DATA_KEY FROM MYMONEY_DATA WHERE MAKE_NO = ?", lunch + 1));
		assertEquals("2", value("SELECT COUNT(*) FROM MYMONEY_DATA WHERE MAKE_NO = ? AND DATA_DATE = '2024/03/05'", lunch));
	}

	@Test
	public void moveSwapsAnEntryWithItsNeighbourOfTheSameDate() {
		new Entry("2024/03/05", "現金", "餐飲費", 100).note("A").save();
		int b = new Entry("2024/03/05", "現金", "餐飲費", 100).note("B").save();
		new Entry("2024/03/06", "現金", "餐飲費", 100).note("C").save();
		DayInOutShow a = open(DayInOutShow.class, "2024/03");
		// The list shows C, B, A: the later date first, then the later-entered of the same date.
		assertEquals(Arrays.asList("C", "B", "A"), notes(a));
		// Moving A up swaps it with B, its same-date neighbour; the check on B's MAKE_NO shows the
		// contents were exchanged between the two entry numbers.
		choose(a, 2, "上移此筆記錄資料");
		assertEquals(Arrays.asList("C", "A", "B"), notes(a));
		assertEquals("A", value("SELECT DATA_NOTE FROM MYMONEY_DATA WHERE MAKE_NO = ? AND DATA_NO = '2'", b));
		// A's upper neighbour is now C, on a later date, so moving it up changes nothing.
		choose(a, 1, "上移此筆記錄資料");
		assertEquals(Arrays.asList("C", "A", "B"), notes(a));
		choose(a, 1, "下移此筆記錄資料");
		assertEquals(Arrays.asList("C", "B", "A"), notes(a));
	}

	@Test
	public void movingAPcLinkedEntryIsRefused() {
		int linked = new Entry("2024/03/05", "現金", "餐飲費", 100).note("A").save();
		new Entry("2024/03/05", "現金", "餐飲費", 100).note("B").save();
		db.execSQL("UPDATE MYMONEY_DATA SET PC_MAKE_NO = 9 WHERE MAKE_NO = ?", new Object[] {linked});
		DayInOutShow a = open(DayInOutShow.class, "2024/03");
		// Position 1 is the linked entry A; its PC_MAKE_NO of 9 makes the move be refused with a
		// toast.
		choose(a, 1, "上移此筆記錄資料");
		assertEquals("此筆記錄已同步到電腦版上,您無法再上下移動此筆記錄!", ShadowToast.getTextOfLatestToast());
		assertEquals("A", value("SELECT DATA_NOTE FROM MYMONEY_DATA WHERE MAKE_NO = ?", linked));
	}

	@Test
	public void detailNoteIsShownOrItsAbsenceSaid() {
		new Entry("2024/03/05", "現金", "餐飲費", 100).detail("收據在抽屜").save();
		new Entry("2024/03/06", "現金", "餐飲費", 100).save();
		DayInOutShow a = open(DayInOutShow.class, "2024/03");
		// Position 1 is the older entry, the one with a detail note; the title and message are
		// joined with ":" for one assertion.
		choose(a, 1, "顯示詳細備註資料");
		assertEquals("詳細備註明細:收據在抽屜", shadowOf(dialog()).getTitle() + ":" + shadowOf(dialog()).getMessage());
		choose(a, 0, "顯示詳細備註資料");
		assertEquals("此筆帳務資料無記錄詳細備註!", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void editOpensTheEditScreenOfTheEntrysKind() {
		// Each triple gives an entry's source item, its target item and the edit screen that entry
		// must open.
		String[][] entries = {{"現金", "餐飲費", "Editout"}, {"薪資收入", "銀行存款", "Editin"}, {"銀行存款", "現金", "Edittransfer"},
				{"銀行存款", "信用卡", "Edittransfer"}, {"現金", "其它項目", "Editout"}, {"其它項目", "現金", "Editin"},
				{"利息收入", "銀行存款", "Editin"}};
		int[] made = new int[entries.length];
		for (int i = 0; i < entries.length; i++)
			made[i] = new Entry("2024/03/05", entries[i][0], entries[i][1], 100).save();
		for (int i = 0; i < entries.length; i++) {
			DayInOutShow a = open(DayInOutShow.class, "2024/03");
			// All entries share a date, so the list shows them newest first and entry i sits at
			// position length - 1 - i.
			choose(a, entries.length - 1 - i, "修改此筆記錄資料");
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals("mymoney.zero." + entries[i][2], started.getComponent().getClassName());
			// MAKE_NO travels as a double extra, hence the delta comparison against the int from
			// save().
			assertEquals(made[i], started.getExtras().getDouble("MAKE_NO"), 0);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void editAndDeleteButtonsAskForAnEntryFirst() {
		new Entry("2024/03/05", "現金", "餐飲費", 100).note("A").save();
		DayInOutShow a = open(DayInOutShow.class, "2024/03");
		a.findViewById(R.id.EditData).performClick();
		assertEquals("您尚未選取帳務記錄資料!", shadowOf(dialog()).getMessage().toString());
		a.findViewById(R.id.DeleteData).performClick();
		assertEquals("您尚未選取帳務記錄資料!", shadowOf(dialog()).getMessage().toString());
		// Both rows of the one entry remain, so neither button acted without a selection.
		assertEquals("2", value("SELECT COUNT(*) FROM MYMONEY_DATA"));
	}

	@Test
	public void menuSwitchesToTheListWithReceiptAndPayerAndBack() {
		// Dated today so the screen opened without a month extra shows it.
		new Entry(new GetNowDate().GetDate(), "現金", "餐飲費", 100).note("午餐").invoice("AB12345678").payer("小明").save();
		String flag = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE ACCOUNT_ID = 1 AND DATA_NOTE = '帳務記錄顯示發票號碼'";
		DayInOutShow a = open(DayInOutShow.class, null);
		menu(a, "顯示/取消發票號碼與收付人欄");
		// The toggle is stored per ledger in SYSTEM_DATA, and the screen hands over to
		// DayInOutShow2 and finishes; toggling there sets it back and returns.
		assertEquals("1", value(flag));
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(DayInOutShow2.class.getName(), started.getComponent().getClassName());
		assertTrue(a.isFinishing());
		DayInOutShow a2 = Robolectric.buildActivity(DayInOutShow2.class, started).setup().get();
		idle();
		ListView list = a2.findViewById(R.id.DataList);
		assertEquals("AB12345678 小明 午餐", ((TextView) list.getChildAt(0).findViewById(R.id.InvoiceNo)).getText() + " "
				+ ((TextView) list.getChildAt(0).findViewById(R.id.CollName)).getText() + " "
				+ ((TextView) list.getChildAt(0).findViewById(R.id.DataNote)).getText());
		menu(a2, "顯示/取消發票號碼與收付人欄");
		assertEquals("0", value(flag));
		assertEquals(DayInOutShow.class.getName(), shadowOf(a2).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a2.isFinishing());
	}

	@Test
	public void payerEditFromTheSecondListChangesBothRowsAndReturns() {
		int lunch = new Entry("2024/03/05", "現金", "餐飲費", 100).note("午餐").payer("小明").save();
		db.execSQL("INSERT INTO PAY_COLL_NAME (USER_ID,ACCOUNT_ID,MAKE_NO,COLL_NAME) VALUES ('admin',1,1,'大華')");
		db.execSQL("UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE ACCOUNT_ID = 1 AND DATA_NOTE = '帳務記錄顯示發票號碼'");
		// DayInOutShow2 is opened directly with the flag already set; open accepts it because it
		// is a DayInOutShow subclass.
		DayInOutShow a = open(DayInOutShow2.class, "2024/03");
		choose(a, 0, "修改此筆收付人資料");
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(EditCollName.class.getName(), started.getComponent().getClassName());
		EditCollName e = Robolectric.buildActivity(EditCollName.class, started).setup().get();
		EditText payer = e.findViewById(R.id.PAY_COLL_NAME);
		assertEquals("小明", payer.getText().toString());
		e.findViewById(R.id.SCollPayName).performClick();
		// Item 0 of the payer dialog is the only stored name, which replaces the old payer on both
		// rows of the entry.
		shadowOf(dialog()).clickOnItem(0);
		e.findViewById(R.id.SaveExit).performClick();
		assertEquals("2", value("SELECT COUNT(*) FROM MYMONEY_DATA WHERE MAKE_NO = ? AND PAY_COLL_NAME = '大華'", lunch));
		Intent back = shadowOf(e).getNextStartedActivity();
		assertEquals(DayInOutShow2.class.getName(), back.getComponent().getClassName());
		// The return intent carries the entry's month and its MAKE_NO, so the second list reopens
		// where the edit began.
		assertEquals("2024/03", back.getStringExtra("ShowDataMonth"));
		assertEquals(lunch, back.getDoubleExtra("MAKE_NO", 0), 0);
	}
}

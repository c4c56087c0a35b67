/*
 * Drives the three entry screens under Robolectric the way a user would, then reads the stored
 * rows straight from the app's SQLite file to check what each save wrote. Each test begins after
 * start() has set up the main activity, which these tests rely on to create the database and the
 * item and setting rows they read. Helpers open a screen with an empty Bundle, pick spinner items
 * by their text, set the date through the real date dialog and type into fields. A saved entry is
 * checked as two rows that share a MAKE_NO, and also through the widget line built from the last
 * entry. Settings are changed by writing SYSTEM_DATA rows before a screen is opened.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The entry screens (Addoutw, Addinw, Addtransferw) driven as a user enters an entry, and the
 * widget that opens them and shows the last entry.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {
	/**
	 * Opens the file the app keeps at MyMoneyZero/mymoney.db under external storage.
	 * OPEN_READWRITE without the create flag fails when the file is absent, so this works only
	 * after start() has run the main activity.
	 */
	static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Runs the statements in order on one fresh connection and then closes it, so any screen
	 * opened afterwards reads the changed rows.
	 */
	static void exec(String... statements) {
		SQLiteDatabase db = db();
		for (String sql : statements)
			db.execSQL(sql);
		db.close();
	}

	// The rows of MYMONEY_DATA, one string per row
	static List<String> rows(String columns) {
		SQLiteDatabase db = db();
		// The columns string is pasted into the SELECT, so it may hold expressions such as
		// typeof(...), DISTINCT or OUT_MOUNT + IN_MOUNT. Ordering by MAKE_NO and then DATA_NO
		// keeps each entry's two rows together, with the source row first.
		Cursor c = db.rawQuery("SELECT " + columns + " FROM MYMONEY_DATA ORDER BY MAKE_NO, DATA_NO", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			// Joins the columns with "|" and puts no separator before the first one; for example,
			// MAKE_NO 1 with DATA_NO 2 reads "1|2".
			for (int i = 0; i < c.getColumnCount(); i++)
				row.append(i == 0 ? "" : "|").append(c.getString(i));
			rows.add(row.toString());
		}
		c.close();
		db.close();
		return rows;
	}

	// Opens an entry screen as the widget does (an empty Bundle)
	static <T extends Activity> T open(Class<T> screen) {
		// setup() takes the activity through create, start and resume, so the returned screen
		// already shows its default lists and date.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtras(new Bundle())).setup().get();
	}

	/**
	 * The loop has no break, so the last matching position is the one selected. The assertion
	 * makes an item missing from the list fail the test, rather than letting the entry save with
	 * whatever item was already chosen.
	 */
	static void pick(Activity a, int spinner, String item) {
		Spinner s = a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).equals(item))
				s.setSelection(i);
		assertEquals(item, s.getSelectedItem());
	}

	/**
	 * month is zero-based, as DatePickerDialog expects, so pickDate(a, 2024, 2, 20) sets
	 * 2024/03/20. Idling the main looper lets the work posted by the positive button run before
	 * the test reads the date field.
	 */
	static void pickDate(Activity a, int year, int month, int day) {
		a.findViewById(R.id.DATA_DATE).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
	}

	static String text(View a, int view) {
		return ((TextView) a.findViewById(view)).getText().toString();
	}

	/**
	 * Reads through the decor view, so the View overload serves both screens and inflated widget
	 * views.
	 */
	static String text(Activity a, int view) {
		return text(a.getWindow().getDecorView(), view);
	}

	@Before
	public void start() {
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
	}

	@Test
	public void expenseIsSavedAsTwoRowsAndShownOnTheWidget() {
		// The screen opens on today's date, in the same form that GetNowDate returns.
		Addoutw a = open(Addoutw.class);
		String today = new GetNowDate().GetDate();
		assertEquals(today, text(a, R.id.DATA_DATE));
		pick(a, R.id.SOURCE_ITEM, "信用卡");
		pick(a, R.id.OBJECT_ITEM, "早餐");
		type(a, R.id.INOUT_MOUNT, "120");
		type(a, R.id.DATA_NOTE, "燒餅");
		// With the default settings the payer field's frame stays hidden; the switched-on test
		// below shows it after setting its SYSTEM_DATA row to 1.
		assertEquals(View.GONE, a.findViewById(R.id.ShowPayCollFrame).getVisibility());
		a.findViewById(R.id.SaveExit).performClick();

		assertTrue(a.isFinishing());
		// With the default settings, SaveExit only finishes the screen and starts nothing else.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		List<String> r = rows("MAKE_NO,DATA_NO,DATA_DATE,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_NOTE,"
				+ "INVOICE_NO,PAY_COLL_NAME,PROJECT_ID,DATA_NOTE2,ACCOUNT_ID");
		assertEquals(2, r.size());
		// One entry makes two rows under MAKE_NO 1. The source row holds 120 in OUT_MOUNT and the
		// object row holds it in IN_MOUNT, and both carry the same date, note and ACCOUNT_ID 1.
		assertEquals("1|1|" + today + "|信用卡|負債|0|120|燒餅|||||1", r.get(0));
		assertEquals("1|2|" + today + "|早餐|支出|120|0|燒餅|||||1", r.get(1));
		// SQLite's typeof shows that, on both rows, the amounts are stored as real and MAKE_NO and
		// ACCOUNT_ID as integer.
		assertEquals("[real|real|integer|integer, real|real|integer|integer]", rows("typeof(IN_MOUNT),typeof(OUT_MOUNT),typeof(MAKE_NO),typeof(ACCOUNT_ID)").toString());
		// DISTINCT across the two rows gives a single value, so both rows share one non-empty
		// DATA_KEY.
		List<String> keys = rows("DISTINCT DATA_KEY");
		assertEquals(1, keys.size());
		assertFalse(keys.get(0).isEmpty());

		// Saving sends a broadcast with this action to MyWidget. Its line drops the year, since
		// substring(5) of "yyyy/MM/dd" leaves "MM/dd", then lists source, verb, object and amount.
		Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.mymoneyzero", refresh.getAction());
		assertEquals(MyWidget.class.getName(), refresh.getComponent().getClassName());
		assertEquals("最後異動：" + today.substring(5) + " 信用卡 支出至 早餐 120", new MyWidget().GetEndData());
	}

	@Test
	public void incomeIsSavedAndSaveNextClearsTheFormForTheNextEntry() {
		Addinw a = open(Addinw.class);
		pick(a, R.id.SOURCE_ITEM, "薪資收入");
		pick(a, R.id.OBJECT_ITEM, "銀行存款");
		type(a, R.id.INOUT_MOUNT, "30000");
		type(a, R.id.DATA_NOTE, "三月薪資");
		a.findViewById(R.id.SaveNext).performClick();

		// SaveNext stores the entry but keeps the screen open, clearing the amount and note for
		// the next entry.
		assertFalse(a.isFinishing());
		assertEquals("", text(a, R.id.INOUT_MOUNT));
		assertEquals("", text(a, R.id.DATA_NOTE));
		assertEquals("[1|薪資收入|收入|0|30000, 2|銀行存款|資產|30000|0]",
				rows("DATA_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT").toString());
		// The widget shows the amount with grouping, so 30000 appears as "30,000".
		assertTrue(new MyWidget().GetEndData().endsWith(" 薪資收入 收入至 銀行存款 30,000"));
	}

	@Test
	public void transferOnAPickedDateIsSaved() {
		Addtransferw a = open(Addtransferw.class);
		// Month 2 is March in the dialog's zero-based months, so the field reads 2024/03/20 and
		// WeekView shows that day's weekday.
		pickDate(a, 2024, 2, 20);
		assertEquals("2024/03/20", text(a, R.id.DATA_DATE));
		assertEquals("(三)", text(a, R.id.WeekView));
		pick(a, R.id.SOURCE_ITEM, "銀行存款");
		pick(a, R.id.OBJECT_ITEM, "信用卡");
		type(a, R.id.INOUT_MOUNT, "5000");
		a.findViewById(R.id.SaveExit).performClick();

		assertEquals("[1|2024/03/20|銀行存款|資產|0|5000, 2|2024/03/20|信用卡|負債|5000|0]",
				rows("DATA_NO,DATA_DATE,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT").toString());
		assertEquals("最後異動：03/20 銀行存款 支付至 信用卡 5,000", new MyWidget().GetEndData());
	}

	@Test
	public void anEmptyAmountIsRefused() {
		Addoutw a = open(Addoutw.class);
		type(a, R.id.DATA_NOTE, "午餐");
		a.findViewById(R.id.SaveExit).performClick();

		// With no amount typed, the save stops at an alert, the screen stays open and MYMONEY_DATA
		// stays empty.
		assertEquals("您尚未輸入金額", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(a.isFinishing());
		assertEquals(0, rows("MAKE_NO").size());
	}

	@Test
	public void aMissingItemIsRefused() {
		// Deleting every item of these classes leaves the income screen with nothing to pick, so
		// the save is refused with an alert and no row is written.
		exec("DELETE FROM ITEM_DATA WHERE ITEM_CLASS IN ('收入', '業外收入', '其它')");
		Addinw a = open(Addinw.class);
		type(a, R.id.INOUT_MOUNT, "100");
		a.findViewById(R.id.SaveNext).performClick();

		assertEquals("您尚未選擇項目", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, rows("MAKE_NO").size());
	}

	@Test
	public void theSwitchedOnFieldsAreFilledFromTheirListsAndSavedOnBothRows() {
		// Switches on the payer, receipt-number and project fields, then seeds two common notes
		// for different items, one payer name and one project whose id differs from its name.
		exec("UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE DATA_NOTE IN ('顯示收付人欄位', '顯示發票號碼欄位', '顯示專案名稱欄位')",
				"INSERT INTO OFTEN_NOTE (ACCOUNT_ID, ITEM_CLASS, ITEM_NOTE, MAKE_NO, DATA_NOTE) VALUES (1, '支出', '交通費', 1, '捷運')",
				"INSERT INTO OFTEN_NOTE (ACCOUNT_ID, ITEM_CLASS, ITEM_NOTE, MAKE_NO, DATA_NOTE) VALUES (1, '支出', '餐飲費', 1, '午餐')",
				"INSERT INTO PAY_COLL_NAME (ACCOUNT_ID, MAKE_NO, COLL_NAME) VALUES (1, 1, '王小明')",
				"INSERT INTO PROJECT_SET (ACCOUNT_ID, PROJECT_ID, PROJECT_NOTE) VALUES (1, 'P1', '旅遊')");
		Addoutw a = open(Addoutw.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ShowPayCollFrame).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ShowInvoiceFrame).getVisibility());
		pick(a, R.id.OBJECT_ITEM, "餐飲費");
		a.findViewById(R.id.SOften).performClick();
		// The common-note list holds only the note for the chosen object item, which is 1 of the 2
		// seeded notes.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		a.findViewById(R.id.SCollPayName).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(a, R.id.INVOICE_NO, "AB12345678");
		pick(a, R.id.PROJECT_NAME, "旅遊");
		type(a, R.id.INOUT_MOUNT, "80");
		a.findViewById(R.id.SaveExit).performClick();

		// Both rows carry the picked note, payer and receipt number, and the project is stored as
		// its PROJECT_ID P1 rather than its name.
		assertEquals("[1|午餐|王小明|AB12345678|P1, 2|午餐|王小明|AB12345678|P1]",
				rows("DATA_NO,DATA_NOTE,PAY_COLL_NAME,INVOICE_NO,PROJECT_ID").toString());
	}

	@Test
	public void amountsFollowTheDecimalSetting() {
		// The decimal setting is 2, so amounts keep two places.
		exec("UPDATE SYSTEM_DATA SET DATA_VALUE = 2 WHERE DATA_NOTE = '金額小數點'");
		Addoutw a = open(Addoutw.class);
		type(a, R.id.INOUT_MOUNT, "12.345");
		a.findViewById(R.id.SaveExit).performClick();

		// 12.345 is stored as 12.35. Adding the two columns gives 12.35 on each row because the
		// other column is 0.
		assertEquals("[12.35, 12.35]", rows("OUT_MOUNT + IN_MOUNT").toString());
		// No item was picked, so the entry uses the items the screen opened with.
		assertTrue(new MyWidget().GetEndData().endsWith(" 現金 支出至 餐飲費 12.35"));
	}

	@Test
	public void closingGoesToTheMainScreenWhenTheSettingSaysSo() {
		// With this setting on, CloseExit finishes the screen and starts the main activity.
		exec("UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE DATA_NOTE = '回到主畫面'");
		Addinw a = open(Addinw.class);
		a.findViewById(R.id.CloseExit).performClick();

		assertTrue(a.isFinishing());
		assertEquals(MyMoneyZeroActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widgetShowsTheLastEntryAndItsButtonsOpenTheScreens() {
		Addoutw a = open(Addoutw.class);
		type(a, R.id.INOUT_MOUNT, "50");
		a.findViewById(R.id.SaveExit).performClick();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// createWidget builds an instance of the widget from the layout, and getViewFor returns
		// its inflated view, filled by MyWidget's update.
		View widget = widgets.getViewFor(widgets.createWidget(MyWidget.class, R.layout.widget));

		assertEquals(new MyWidget().GetEndData(), text(widget, R.id.ShowView));
		assertTrue(text(widget, R.id.ShowView).endsWith(" 現金 支出至 餐飲費 50"));
		// The buttons are paired by index with the screens they start; the fourth opens the main
		// activity.
		int[] buttons = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageView1};
		Class<?>[] screens = {Addoutw.class, Addinw.class, Addtransferw.class, MyMoneyZeroActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			widget.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void theRefreshBroadcastKeepsTheLastEntryBesideTheButtons() throws Exception {
		// The refresh updates the widget by its ComponentName through AppWidgetManager's service.
		// A dynamic proxy put in place of mService keeps the RemoteViews passed as the second
		// argument of updateAppWidgetProvider and returns null for every call.
		final RemoteViews[] sent = new RemoteViews[1];
		Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
		// The widget updates itself by its ComponentName; keep what it sends there
		ReflectionHelpers.setField(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()), "mService",
				Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
					if (method.getName().equals("updateAppWidgetProvider"))
						sent[0] = (RemoteViews) args[1];
					return null;
				}));
		Addoutw a = open(Addoutw.class);
		type(a, R.id.INOUT_MOUNT, "50");
		a.findViewById(R.id.SaveExit).performClick();
		// Delivers the broadcast that the save recorded straight to onReceive, so the refresh runs
		// without the system routing it.
		new MyWidget().onReceive(RuntimeEnvironment.getApplication(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0));

		// apply inflates the kept RemoteViews, so both its text and its button intents can be
		// checked like a real view.
		View widget = sent[0].apply(RuntimeEnvironment.getApplication(), null);
		assertTrue(text(widget, R.id.ShowView).endsWith(" 現金 支出至 餐飲費 50"));
		widget.findViewById(R.id.imageButton1).performClick();
		assertEquals(Addoutw.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWidgetLineIsEmptyWithoutTheDatabase() {
		// Once Screens.noDatabase has run, the widget line is expected to be empty rather than the
		// call failing.
		Screens.noDatabase();
		assertEquals("", new MyWidget().GetEndData());
	}
}

package mymoney.zero;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the screen tests share: the database, moving between screens, list menus and dialogs. */
final class Screens {
	private Screens() { }

	/** The first start of the app creates the database with ledger 1. */
	static void firstStart() {
		// Opens the main screen once, which creates the database file and ledger 1.
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The screen that `from` started, checked to be `screen` and then shown. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T shown = Robolectric.buildActivity(screen, intent).setup().get();
		// Idles so the new screen has finished its posted work before the test reads it.
		ShadowLooper.idleMainLooper();
		return shown;
	}

	/** Taps a row of a list and picks an entry of the menu that the tap opens. */
	static void menu(ListView list, int row, String entry) {
		// Idles first, so the list has laid out its rows. getChildAt(row) expects the row to be on
		// screen.
		ShadowLooper.idleMainLooper();
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		ListView entries = dialog().getListView();
		// Clicks every entry with that label. With no match, nothing is clicked.
		for (int i = 0; i < entries.getCount(); i++)
			if (entries.getItemAtPosition(i).toString().equals(entry))
				entries.performItemClick(entries.getChildAt(i), i, i);
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog dialog() {
		// Always the dialog shown last, so message() and confirm() act on the newest dialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message() {
		return Shadows.shadowOf(dialog()).getMessage().toString();
	}

	static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The database file is gone, as when external storage is not mounted. */
	static void noDatabase() {
		new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyMoneyZero/mymoney.db").delete();
	}

	/** No ledger is in use: the 使用帳本 row says 0. */
	static void noLedger() {
		sql("UPDATE SYSTEM_DATA SET DATA_VALUE = '0' WHERE DATA_NOTE = '使用帳本'");
	}

	static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** The rows of a query, each row's columns joined by '|', rows joined by ','. */
	static String rows(String sql, Object... args) {
		// Arguments are bound as text, and a null argument becomes "null".
		String[] text = new String[args.length];
		for (int i = 0; i < args.length; i++)
			text[i] = String.valueOf(args[i]);
		// Each call opens its own connection and closes it.
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, text);
		StringBuilder out = new StringBuilder();
		// No rows give "". A null column is written as "null".
		while (c.moveToNext()) {
			if (out.length() > 0)
				out.append(',');
			for (int i = 0; i < c.getColumnCount(); i++)
				out.append(i > 0 ? "|" : "").append(c.getString(i));
		}
		c.close();
		db.close();
		return out.toString();
	}

	static void sql(String sql, Object... args) {
		// Opens a fresh connection and closes it after the statement.
		SQLiteDatabase db = db();
		db.execSQL(sql, args);
		db.close();
	}
}

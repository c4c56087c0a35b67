/*
 * Checks that the main activity's first start builds the database on external storage with its
 * default rows for ledger 1, and that a later start keeps what is there. The test opens the file
 * directly, marks the single NOTEPAD_DATA row, closes the file and starts the activity again.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Reads the first column of the first row as a long; with no row, moveToFirst fails and
	 * getLong throws, so every query here must return a row.
	 */
	private static long count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		long n = c.getLong(0);
		c.close();
		return n;
	}

	@Test
	public void firstStartCreatesTheDatabaseAndLaterStartsKeepIt() {
		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		assertEquals(1, count(db, "SELECT COUNT(*) FROM NOTEPAD_DATA WHERE ACCOUNT_ID = 1.0 AND BOOKED = '1'"));
		// Not a count: count reads this setting's DATA_VALUE, which must read as the number 1.
		assertEquals(1, count(db, "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE DATA_NOTE = '使用帳本'"));
		assertEquals(19, count(db, "SELECT COUNT(*) FROM SYSTEM_DATA WHERE ACCOUNT_ID = 1.0"));
		assertEquals(7, count(db, "SELECT COUNT(DISTINCT ITEM_CLASS) FROM ITEM_DATA WHERE ACCOUNT_ID = 1.0"));
		// The mark shows that the second start reused the file; a database made anew would hold
		// the row without it.
		db.execSQL("UPDATE NOTEPAD_DATA SET ACCOUNT_NOTE = 'kept'");
		db.close();

		Robolectric.buildActivity(MyMoneyZeroActivity.class).setup();
		db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		assertEquals(1, count(db, "SELECT COUNT(*) FROM NOTEPAD_DATA WHERE ACCOUNT_NOTE = 'kept'"));
		// Still one row in all, so the second start added no default row.
		assertEquals(1, count(db, "SELECT COUNT(*) FROM NOTEPAD_DATA"));
		db.close();
	}
}

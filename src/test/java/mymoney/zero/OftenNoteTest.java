/*
 * Drives the memo screens OftenNote, OftenNoteAdd and OftenNoteEdit under Robolectric through the
 * shared Screens helpers, checking both the widgets and the OFTEN_NOTE table. Every test first
 * runs Screens.firstStart to create the database with ledger 1. It then either walks list → add →
 * list via Screens.next, or breaks one precondition (database file removed, no ledger in use, no
 * memo selected, no item for the class). In those cases it checks that only a dialog message
 * appears and that no screen is started.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OftenNoteTest {
	@Test
	public void aMemoAddedForAClassAndItemIsListedUnderThem() {
		Screens.firstStart();
		OftenNote memos = Screens.open(OftenNote.class);
		((Spinner) memos.findViewById(R.id.ClassList)).setSelection(3);	// 支出
		// Idling lets the class selection's listener reload the item spinner before the test reads
		// it.
		ShadowLooper.idleMainLooper();
		Spinner items = (Spinner) memos.findViewById(R.id.ItemList);
		assertEquals("早餐", items.getItemAtPosition(1));
		// Picking 早餐 makes the new memo belong to 支出/早餐.
		items.setSelection(1);
		ShadowLooper.idleMainLooper();
		memos.findViewById(R.id.AddData).performClick();

		// Screens.next asserts that Add started OftenNoteAdd and builds it from that intent, so
		// the chosen class and item reach the add screen.
		OftenNoteAdd add = Screens.next(memos, OftenNoteAdd.class);
		((EditText) add.findViewById(R.id.DATA_NOTE)).setText("豆漿");
		add.findViewById(R.id.SaveExit).performClick();
		memos = Screens.next(add, OftenNote.class);

		// The one row of ledger 1 holds class, item, MAKE_NO 1 and the typed text, joined by '|'.
		assertEquals("支出|早餐|1|豆漿", Screens.rows("SELECT ITEM_CLASS,ITEM_NOTE,MAKE_NO,DATA_NOTE FROM OFTEN_NOTE WHERE ACCOUNT_ID = 1"));
		// Back on the list, the item chosen before adding is selected again and its memo is listed
		// first.
		assertEquals("早餐", ((Spinner) memos.findViewById(R.id.ItemList)).getSelectedItem());
		assertEquals("豆漿", ((ListView) memos.findViewById(R.id.NoteList)).getItemAtPosition(0));
	}

	@Test
	public void eachScreenJustFinishesWithTheDatabaseMissing() {
		Screens.firstStart();
		Screens.noDatabase();
		// Each screen finishes during its own setup once the file is gone.
		assertTrue(Screens.open(OftenNote.class).isFinishing());
		assertTrue(Screens.open(OftenNoteAdd.class).isFinishing());
		assertTrue(Screens.open(OftenNoteEdit.class).isFinishing());
	}

	@Test
	public void theButtonsOnlyAskForALedgerWhenNoneIsInUse() {
		Screens.firstStart();
		Screens.noLedger();
		OftenNote memos = Screens.open(OftenNote.class);
		memos.AddData(null);
		memos.EditData(null);
		memos.DeleteData(null);
		// None of the three list buttons started another screen.
		assertNull(Shadows.shadowOf(memos).getNextStartedActivity());
		OftenNoteAdd add = Screens.open(OftenNoteAdd.class);
		add.SaveNext(null);
		add.SaveExit(null);
		Screens.open(OftenNoteEdit.class).SaveExit(null);

		// Screens.message reads only the latest dialog, so this checks the last call; the empty
		// table shows that none of the saves wrote a row.
		assertEquals("您尚未選擇欲作業的帳本", Screens.message());
		assertEquals("", Screens.rows("SELECT * FROM OFTEN_NOTE"));
	}

	@Test
	public void editAfterADeleteAsksForAMemo() {
		Screens.firstStart();
		Screens.sql("INSERT INTO OFTEN_NOTE (ACCOUNT_ID,ITEM_CLASS,ITEM_NOTE,MAKE_NO,DATA_NOTE) VALUES (1,'資產','現金',1,'提款')");
		OftenNote memos = Screens.open(OftenNote.class);
		// Deletes the only memo through its row menu; after the confirm, Edit must not treat the
		// deleted row as selected.
		Screens.menu((ListView) memos.findViewById(R.id.NoteList), 0, "刪除此筆常用摘要資料");
		Screens.confirm();
		memos.EditData(null);

		assertEquals("您尚未選取常用摘要資料!", Screens.message());
		assertNull(Shadows.shadowOf(memos).getNextStartedActivity());
	}

	@Test
	public void addWithoutAnItemAsksForOne() {
		Screens.firstStart();
		// With every 資產 item removed, the item spinner is empty for the class the screen starts
		// on, so Add has no item to attach a memo to.
		Screens.sql("DELETE FROM ITEM_DATA WHERE ITEM_CLASS = '資產'");
		OftenNote memos = Screens.open(OftenNote.class);
		memos.AddData(null);

		assertEquals("您尚未選擇項目", Screens.message());
		assertNull(Shadows.shadowOf(memos).getNextStartedActivity());
	}
}

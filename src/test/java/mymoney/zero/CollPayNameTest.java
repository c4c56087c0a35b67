/*
 * Drives the payer-name list and its add and edit screens, checking what the list shows and the
 * PAY_COLL_NAME rows of ledger 1. The database is set up by Screens.firstStart() before each test.
 * Rows are added through the add screen or inserted with SQL, then renamed, moved or deleted.
 * Other tests check the refusals when the database or the ledger in use is absent.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CollPayNameTest {
	/**
	 * The expected strings show each row as MAKE_NO|COLL_NAME, rows joined by commas in MAKE_NO
	 * order.
	 */
	private static final String NAMES = "SELECT MAKE_NO,COLL_NAME FROM PAY_COLL_NAME WHERE ACCOUNT_ID = 1 ORDER BY MAKE_NO";

	@Before
	public void start() {
		Screens.firstStart();
	}

	private static ListView list(CollPayName screen) {
		return (ListView) screen.findViewById(R.id.NoteList);
	}

	@Test
	public void addSavesEachNameWithTheNextNumber() {
		CollPayName names = Screens.open(CollPayName.class);
		names.findViewById(R.id.AddData).performClick();
		CollPayNameAdd add = Screens.next(names, CollPayNameAdd.class);
		EditText name = (EditText) add.findViewById(R.id.DATA_NOTE);
		name.setText("王先生");
		// SaveNext keeps the add screen open, so the same field is reused for the second name,
		// which gets MAKE_NO 2.
		add.findViewById(R.id.SaveNext).performClick();
		name.setText("李小姐");
		add.findViewById(R.id.SaveExit).performClick();
		names = Screens.next(add, CollPayName.class);

		assertEquals(2, list(names).getCount());
		assertEquals("1|王先生,2|李小姐", Screens.rows(NAMES));
	}

	@Test
	public void editRenamesTheTappedName() {
		Screens.sql("INSERT INTO PAY_COLL_NAME (ACCOUNT_ID,MAKE_NO,COLL_NAME) VALUES (1,1,'王先生'),(1,2,'李小姐')");
		CollPayName names = Screens.open(CollPayName.class);
		Screens.menu(list(names), 1, "修改此筆收付人資料");
		CollPayNameEdit edit = Screens.next(names, CollPayNameEdit.class);
		EditText name = (EditText) edit.findViewById(R.id.DATA_NOTE);
		assertEquals("李小姐", name.getText().toString());
		name.setText("李太太");
		edit.findViewById(R.id.SaveExit).performClick();
		Screens.next(edit, CollPayName.class);
		assertEquals("1|王先生,2|李太太", Screens.rows(NAMES));
	}

	@Test
	public void moveSwapsWithTheNeighbourAndKeepsTheMovedNameSelectedAcrossAGap() {
		// MAKE_NO 3 is left out so moves must cross a gap. Moving C (number 4) up swaps the names
		// held by numbers 2 and 4 and leaves the numbers as they were, and the selection follows C
		// to position 1.
		Screens.sql("INSERT INTO PAY_COLL_NAME (ACCOUNT_ID,MAKE_NO,COLL_NAME) VALUES (1,1,'A'),(1,2,'B'),(1,4,'C')");
		CollPayName names = Screens.open(CollPayName.class);
		Screens.menu(list(names), 2, "上移此筆收付人資料");
		assertEquals("1|A,2|C,4|B", Screens.rows(NAMES));
		assertEquals("C", list(names).getSelectedItem());

		// Position 1 now holds C; moving it down swaps it back with B and the selection follows it
		// to position 2.
		Screens.menu(list(names), 1, "下移此筆收付人資料");
		assertEquals("1|A,2|B,4|C", Screens.rows(NAMES));
		assertEquals("C", list(names).getSelectedItem());
	}

	@Test
	public void deleteRemovesTheTappedNameAfterConfirmation() {
		Screens.sql("INSERT INTO PAY_COLL_NAME (ACCOUNT_ID,MAKE_NO,COLL_NAME) VALUES (1,1,'王先生'),(1,2,'李小姐')");
		CollPayName names = Screens.open(CollPayName.class);
		Screens.menu(list(names), 0, "刪除此筆收付人資料");
		Screens.confirm();
		assertEquals(1, list(names).getCount());
		assertEquals("2|李小姐", Screens.rows(NAMES));
	}

	@Test
	public void eachScreenJustFinishesWithTheDatabaseMissing() {
		Screens.noDatabase();
		assertTrue(Screens.open(CollPayName.class).isFinishing());
		assertTrue(Screens.open(CollPayNameAdd.class).isFinishing());
		assertTrue(Screens.open(CollPayNameEdit.class).isFinishing());
	}

	@Test
	public void theButtonsOnlyAskForALedgerWhenNoneIsInUse() {
		Screens.noLedger();
		CollPayName names = Screens.open(CollPayName.class);
		// With no ledger in use neither handler may start a screen, which the assertion below
		// checks.
		names.EditData(null);
		names.DeleteData(null);
		assertNull(Shadows.shadowOf(names).getNextStartedActivity());
		CollPayNameAdd add = Screens.open(CollPayNameAdd.class);
		add.SaveNext(null);
		add.SaveExit(null);
		Screens.open(CollPayNameEdit.class).SaveExit(null);

		// Only the latest message is read, so this shows the final SaveExit gave the prompt. The
		// empty row string shows none of the saves wrote a row.
		assertEquals("您尚未選擇欲作業的帳本", Screens.message());
		assertEquals("", Screens.rows("SELECT * FROM PAY_COLL_NAME"));
	}

	@Test
	public void editAfterADeleteAsksForAName() {
		Screens.sql("INSERT INTO PAY_COLL_NAME (ACCOUNT_ID,MAKE_NO,COLL_NAME) VALUES (1,1,'王先生'),(1,2,'李小姐')");
		CollPayName names = Screens.open(CollPayName.class);
		Screens.menu(list(names), 0, "刪除此筆收付人資料");
		Screens.confirm();
		// The tapped row was deleted, so EditData has no selection left and must ask for one
		// instead of starting the edit screen.
		names.EditData(null);

		assertEquals("您尚未選取收付人資料!", Screens.message());
		assertNull(Shadows.shadowOf(names).getNextStartedActivity());
	}
}

/*
 * Drives the ledger screens through the Screens helpers on a freshly started database, tapping
 * buttons and list menus, then checks rows read straight from the tables. Screens.rows joins
 * columns with "|" and rows with ",", so "1|,2|1" reads as ledger 1 with an empty BOOKED and
 * ledger 2 with BOOKED 1. Each test starts from the single ledger the first start creates.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {
	@Before
	public void start() {
		Screens.firstStart();
	}

	/** Adds a ledger through the add screen and returns the ledger list it goes back to. */
	static AccountData addLedger(String name) {
		AccountDataAdd add = Screens.open(AccountDataAdd.class);
		((EditText) add.findViewById(R.id.DATA_NOTE)).setText(name);
		add.findViewById(R.id.SaveExit).performClick();
		return Screens.next(add, AccountData.class);
	}

	private static ListView list(AccountData screen) {
		return (ListView) screen.findViewById(R.id.NoteList);
	}

	@Test
	public void addWritesTheLedgerWithTheSettingsAndChartOfTheFirstStart() {
		AccountData ledgers = Screens.open(AccountData.class);
		ledgers.findViewById(R.id.AddData).performClick();
		AccountDataAdd add = Screens.next(ledgers, AccountDataAdd.class);
		((EditText) add.findViewById(R.id.DATA_NOTE)).setText(" 旅行 ");
		add.findViewById(R.id.SaveExit).performClick();
		ledgers = Screens.next(add, AccountData.class);

		assertEquals(2, list(ledgers).getCount());
		assertEquals("2|旅行||", Screens.rows("SELECT ACCOUNT_ID,ACCOUNT_NOTE,BOOKED,NPASSWORD FROM NOTEPAD_DATA WHERE ACCOUNT_ID = 2"));
		String settings = "SELECT DATA_NOTE,DATA_VALUE FROM SYSTEM_DATA WHERE ACCOUNT_ID = ? ORDER BY DATA_NOTE";
		// The new ledger must get the same settings and the same item chart as ledger 1, row for
		// row.
		assertEquals(Screens.rows(settings, 1), Screens.rows(settings, 2));
		String chart = "SELECT MAKE_NO,ITEM_CLASS,ITEM_NOTE,PARENT_NOTE FROM ITEM_DATA WHERE ACCOUNT_ID = ? ORDER BY MAKE_NO";
		assertEquals(Screens.rows(chart, 1), Screens.rows(chart, 2));
	}

	@Test
	public void aTickedNewLedgerTakesTheCheckAndSaveNextStaysForTheNext() {
		AccountDataAdd add = Screens.open(AccountDataAdd.class);
		EditText name = (EditText) add.findViewById(R.id.DATA_NOTE);
		name.setText("公司");
		((CheckBox) add.findViewById(R.id.BOOKED)).setChecked(true);
		add.findViewById(R.id.SaveNext).performClick();

		// Ticking the new ledger moves the tick: ledger 1 loses BOOKED and ledger 2 gets 1.
		// SaveNext also clears the name and stays on this screen.
		assertEquals("1|,2|1", Screens.rows("SELECT ACCOUNT_ID,BOOKED FROM NOTEPAD_DATA ORDER BY ACCOUNT_ID"));
		assertEquals("", name.getText().toString());
		assertNull(Shadows.shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void anEmptyNameIsRefused() {
		AccountDataAdd add = Screens.open(AccountDataAdd.class);
		add.findViewById(R.id.SaveExit).performClick();
		assertEquals("您尚未輸入帳本名稱", Screens.message());
		assertEquals("1", Screens.rows("SELECT COUNT(*) FROM NOTEPAD_DATA"));
		// A refused save starts no other screen.
		assertNull(Shadows.shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void editRenamesTheTappedLedger() {
		AccountData ledgers = Screens.open(AccountData.class);
		Screens.menu(list(ledgers), 0, "修改此筆帳本資料");
		AccountDataEdit edit = Screens.next(ledgers, AccountDataEdit.class);
		EditText name = (EditText) edit.findViewById(R.id.DATA_NOTE);
		// The edit screen opens holding the tapped ledger's current name.
		assertEquals("我的帳本", name.getText().toString());
		name.setText("家用");
		edit.findViewById(R.id.SaveExit).performClick();
		Screens.next(edit, AccountData.class);
		// Renaming leaves ledger 1's BOOKED value at 1.
		assertEquals("家用|1", Screens.rows("SELECT ACCOUNT_NOTE,BOOKED FROM NOTEPAD_DATA WHERE ACCOUNT_ID = 1"));
	}

	@Test
	public void deleteRemovesTheLedgerAndAllItsRows() {
		AccountData ledgers = addLedger("旅行");
		// A payer row is added for ledger 2 so that the delete is also checked on a table outside
		// the ledger and settings tables.
		Screens.sql("INSERT INTO PAY_COLL_NAME (ACCOUNT_ID,MAKE_NO,COLL_NAME) VALUES (2,1,'導遊')");
		Screens.menu(list(ledgers), 1, "刪除此筆帳本資料");
		Screens.confirm();

		assertEquals(1, list(ledgers).getCount());
		assertEquals("0", Screens.rows("SELECT (SELECT COUNT(*) FROM NOTEPAD_DATA WHERE ACCOUNT_ID = 2)"
				+ " + (SELECT COUNT(*) FROM SYSTEM_DATA WHERE ACCOUNT_ID = 2) + (SELECT COUNT(*) FROM ITEM_DATA WHERE ACCOUNT_ID = 2)"
				+ " + (SELECT COUNT(*) FROM PAY_COLL_NAME WHERE ACCOUNT_ID = 2)"));
		// Ledger 1's settings count must stay at the first-start figure, which shows the delete
		// touched only ledger 2.
		assertEquals("19", Screens.rows("SELECT COUNT(*) FROM SYSTEM_DATA WHERE ACCOUNT_ID = 1"));
	}

	@Test
	public void theLedgerInUseIsNotDeleted() {
		AccountData ledgers = Screens.open(AccountData.class);
		Screens.menu(list(ledgers), 0, "刪除此筆帳本資料");
		// Row 0 is ledger 1, the ledger in use, so the delete is refused with a message and the
		// row stays.
		assertEquals("您不可以刪除目前正在使用中的帳本!", Screens.message());
		assertEquals("1", Screens.rows("SELECT COUNT(*) FROM NOTEPAD_DATA WHERE ACCOUNT_ID = 1"));
	}
}

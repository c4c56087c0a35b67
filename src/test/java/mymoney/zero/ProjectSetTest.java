/*
 * Exercises the project screens ProjectSet, ProjectSetAdd and ProjectSetEdit under Robolectric
 * against the PROJECT_SET table. Each test starts from the fresh ledger-1 database. It then adds a
 * project through the add screen, checks that a code used twice is refused, or removes a
 * precondition (database file, ledger in use, selected project). In those last cases it checks
 * that the buttons only show a dialog and start nothing.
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
public class ProjectSetTest {
	@Before
	public void start() {
		Screens.firstStart();
	}

	/**
	 * Only fills the code and name fields; nothing is saved until a button is clicked.
	 */
	private static void type(ProjectSetAdd add, String id, String name) {
		((EditText) add.findViewById(R.id.PROJECT_ID)).setText(id);
		((EditText) add.findViewById(R.id.PROJECT_NOTE)).setText(name);
	}

	@Test
	public void aProjectAddedIsListed() {
		ProjectSet projects = Screens.open(ProjectSet.class);
		projects.findViewById(R.id.AddData).performClick();
		// Asserts that Add opened ProjectSetAdd and shows it.
		ProjectSetAdd add = Screens.next(projects, ProjectSetAdd.class);
		type(add, "P01", "裝修");
		add.findViewById(R.id.SaveExit).performClick();
		projects = Screens.next(add, ProjectSet.class);

		// Exactly one list row, and the table holds that code and name for ledger 1.
		assertEquals(1, ((ListView) projects.findViewById(R.id.NoteList)).getCount());
		assertEquals("P01|裝修", Screens.rows("SELECT PROJECT_ID,PROJECT_NOTE FROM PROJECT_SET WHERE ACCOUNT_ID = 1"));
	}

	@Test
	public void aCodeAlreadyUsedIsRefused() {
		ProjectSetAdd add = Screens.open(ProjectSetAdd.class);
		type(add, "P01", "裝修");
		// SaveNext saves and stays on the add screen, so the same screen takes the second entry.
		add.findViewById(R.id.SaveNext).performClick();
		type(add, "P01", "旅遊");
		add.findViewById(R.id.SaveNext).performClick();

		// The second save is refused with the code in the message, and the first project's name is
		// kept.
		assertEquals("您所輸入的專案代號P01已有使用記錄!", Screens.message());
		assertEquals("P01|裝修", Screens.rows("SELECT PROJECT_ID,PROJECT_NOTE FROM PROJECT_SET"));
	}

	@Test
	public void eachScreenJustFinishesWithTheDatabaseMissing() {
		Screens.noDatabase();
		// Each screen finishes during setup once the database file is deleted.
		assertTrue(Screens.open(ProjectSet.class).isFinishing());
		assertTrue(Screens.open(ProjectSetAdd.class).isFinishing());
		assertTrue(Screens.open(ProjectSetEdit.class).isFinishing());
	}

	@Test
	public void theButtonsOnlyAskForALedgerWhenNoneIsInUse() {
		Screens.noLedger();
		ProjectSet projects = Screens.open(ProjectSet.class);
		projects.EditData(null);
		projects.DeleteData(null);
		// Neither Edit nor Delete started a screen.
		assertNull(Shadows.shadowOf(projects).getNextStartedActivity());
		ProjectSetAdd add = Screens.open(ProjectSetAdd.class);
		add.SaveNext(null);
		add.SaveExit(null);
		Screens.open(ProjectSetEdit.class).SaveExit(null);

		// Only the latest dialog is read; the empty table shows that no save wrote a row.
		assertEquals("您尚未選擇欲作業的帳本", Screens.message());
		assertEquals("", Screens.rows("SELECT * FROM PROJECT_SET"));
	}

	@Test
	public void editAfterADeleteAsksForAProject() {
		Screens.sql("INSERT INTO PROJECT_SET (ACCOUNT_ID,PROJECT_ID,PROJECT_NOTE) VALUES (1,'P01','裝修')");
		ProjectSet projects = Screens.open(ProjectSet.class);
		// Deleting the one project through its row menu and confirming leaves nothing selected, so
		// Edit must ask for a project.
		Screens.menu((ListView) projects.findViewById(R.id.NoteList), 0, "刪除此筆專案資料");
		Screens.confirm();
		projects.EditData(null);

		assertEquals("您尚未選取專案資料資料!", Screens.message());
		assertNull(Shadows.shadowOf(projects).getNextStartedActivity());
	}
}

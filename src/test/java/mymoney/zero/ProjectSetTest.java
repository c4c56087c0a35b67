package mymoney.zero;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectSetTest {
	@Before
	public void start() {
		Screens.firstStart();
	}

	private static void type(ProjectSetAdd add, String id, String name) {
		((EditText) add.findViewById(R.id.PROJECT_ID)).setText(id);
		((EditText) add.findViewById(R.id.PROJECT_NOTE)).setText(name);
	}

	@Test
	public void aProjectAddedIsListed() {
		ProjectSet projects = Screens.open(ProjectSet.class);
		projects.findViewById(R.id.AddData).performClick();
		ProjectSetAdd add = Screens.next(projects, ProjectSetAdd.class);
		type(add, "P01", "裝修");
		add.findViewById(R.id.SaveExit).performClick();
		projects = Screens.next(add, ProjectSet.class);

		assertEquals(1, ((ListView) projects.findViewById(R.id.NoteList)).getCount());
		assertEquals("P01|裝修", Screens.rows("SELECT PROJECT_ID,PROJECT_NOTE FROM PROJECT_SET WHERE ACCOUNT_ID = 1"));
	}

	@Test
	public void aCodeAlreadyUsedIsRefused() {
		ProjectSetAdd add = Screens.open(ProjectSetAdd.class);
		type(add, "P01", "裝修");
		add.findViewById(R.id.SaveNext).performClick();
		type(add, "P01", "旅遊");
		add.findViewById(R.id.SaveNext).performClick();

		assertEquals("您所輸入的專案代號P01已有使用記錄!", Screens.message());
		assertEquals("P01|裝修", Screens.rows("SELECT PROJECT_ID,PROJECT_NOTE FROM PROJECT_SET"));
	}
}

package mymoney.zero;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OftenNoteTest {
	@Test
	public void aMemoAddedForAClassAndItemIsListedUnderThem() {
		Screens.firstStart();
		OftenNote memos = Screens.open(OftenNote.class);
		((Spinner) memos.findViewById(R.id.ClassList)).setSelection(3);	// 支出
		ShadowLooper.idleMainLooper();
		Spinner items = (Spinner) memos.findViewById(R.id.ItemList);
		assertEquals("早餐", items.getItemAtPosition(1));
		items.setSelection(1);
		ShadowLooper.idleMainLooper();
		memos.findViewById(R.id.AddData).performClick();

		OftenNoteAdd add = Screens.next(memos, OftenNoteAdd.class);
		((EditText) add.findViewById(R.id.DATA_NOTE)).setText("豆漿");
		add.findViewById(R.id.SaveExit).performClick();
		memos = Screens.next(add, OftenNote.class);

		assertEquals("支出|早餐|1|豆漿", Screens.rows("SELECT ITEM_CLASS,ITEM_NOTE,MAKE_NO,DATA_NOTE FROM OFTEN_NOTE WHERE ACCOUNT_ID = 1"));
		assertEquals("早餐", ((Spinner) memos.findViewById(R.id.ItemList)).getSelectedItem());
		assertEquals("豆漿", ((ListView) memos.findViewById(R.id.NoteList)).getItemAtPosition(0));
	}
}

/*
 * Checks that choosing a second ledger on the ledger-selection screen shows a confirmation naming
 * it. Confirming stores it as the ledger in use, and later screens title themselves with its name.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountSelectTest {
	@Test
	public void tappingALedgerAndConfirmingSwitchesTheLedgerInUse() {
		Screens.firstStart();
		AccountDataTest.addLedger("旅行");
		AccountSelect select = Screens.open(AccountSelect.class);
		ListView list = (ListView) select.findViewById(R.id.NoteList);
		// Runs pending main-thread work so the list has laid out its rows before getChildAt(1) is
		// read.
		ShadowLooper.idleMainLooper();
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(Screens.message().contains("旅行"));
		Screens.confirm();

		assertEquals(2.0, Double.valueOf(Screens.rows("SELECT DATA_VALUE FROM SYSTEM_DATA WHERE DATA_NOTE = '使用帳本'")), 0);
		Screens.next(select, MyMoneyZeroActivity.class);
		assertEquals("旅行 - 收付人設定", Screens.open(CollPayName.class).getTitle().toString());
	}
}

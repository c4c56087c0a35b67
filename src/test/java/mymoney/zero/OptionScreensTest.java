/*
 * Checks the option screens against ledger 1's SYSTEM_DATA rows. Each Sysset check box flips its
 * setting between "0" and "1" as soon as it is clicked, and the registered-only boxes stay
 * disabled. MountSubSet and ExchangeSubSet store the picked decimal count and return to SystemSet.
 * SETTING reads one setting by its DATA_NOTE name, and every test starts from a fresh
 * Screens.firstStart database.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionScreensTest {
	/**
	 * The one parameter is the setting name; Screens.rows returns its value as text, or "" when no
	 * row matches.
	 */
	private static final String SETTING = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE ACCOUNT_ID = 1 AND DATA_NOTE = ?";

	@Before
	public void start() {
		Screens.firstStart();
	}

	@Test
	public void eachSwitchWritesItsRowAndTheRegisteredOnlyOnesStayLocked() {
		Sysset options = Screens.open(Sysset.class);
		// Each pair maps a check box id to the SYSTEM_DATA name that it writes.
		Object[][] switches = {
			{R.id.CheckBox1, "顯示收付人欄位"}, {R.id.CheckBox2, "顯示發票號碼欄位"}, {R.id.CheckBox3, "顯示專案名稱欄位"},
			{R.id.CheckBox4, "顯示資產與負債項目餘額"}, {R.id.CheckBox5, "按鈕振動提醒功能"}, {R.id.CheckBox6, "強制直式顯示"},
			{R.id.CheckBox7, "顯示最後異動"}, {R.id.ShowInvoiceData, "帳務記錄顯示發票號碼"}, {R.id.ReturnMain, "回到主畫面"},
			{R.id.Rounding, "外幣轉台幣四捨五入"}};
		for (Object[] s : switches) {
			CheckBox box = (CheckBox) options.findViewById((Integer) s[0]);
			String before = Screens.rows(SETTING, s[1]);
			// The box starts out matching the stored value.
			assertEquals(before, box.isChecked() ? "1" : "0");
			box.performClick();
			// One click writes the opposite value at once, with no save step.
			assertEquals(before.equals("1") ? "0" : "1", Screens.rows(SETTING, s[1]));
		}
		// These six views are shown but disabled.
		for (int locked : new int[] {R.id.ShowMount1, R.id.ShowMount2, R.id.ShowMount3, R.id.ShowMount4, R.id.ShowMount5, R.id.LockShowCynoMex})
			assertFalse(options.findViewById(locked).isEnabled());
	}

	/**
	 * Selects a spinner position, saves, and asserts that saving opened SystemSet.
	 */
	private static void pickAndSave(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		screen.findViewById(R.id.SaveExit).performClick();
		Screens.next(screen, SystemSet.class);
	}

	@Test
	public void amountDecimalsAreSaved() {
		// Position 2 is stored as "2", so for this spinner the position and the stored count
		// coincide.
		pickAndSave(Screens.open(MountSubSet.class), R.id.MountSubSet, 2);
		assertEquals("2", Screens.rows(SETTING, "金額小數點"));
	}

	@Test
	public void exchangeRateDecimalsAreSaved() {
		// Position 4 is stored as "4".
		pickAndSave(Screens.open(ExchangeSubSet.class), R.id.ExchangeSubSet, 4);
		assertEquals("4", Screens.rows(SETTING, "匯率小數點"));
	}

	// With no ledger in use, save only repeats the message and writes nothing.
	@Test
	public void saveWithNoLedgerWritesNothing() {
		Screens.noLedger();
		// Snapshot of the whole table, compared after both saves.
		String before = Screens.rows("SELECT * FROM SYSTEM_DATA");
		Screens.open(MountSubSet.class).SaveExit(null);
		assertEquals("您尚未選擇欲作業的帳本", Screens.message());
		Screens.open(ExchangeSubSet.class).SaveExit(null);
		assertEquals("您尚未選擇欲作業的帳本", Screens.message());
		assertEquals(before, Screens.rows("SELECT * FROM SYSTEM_DATA"));
	}
}

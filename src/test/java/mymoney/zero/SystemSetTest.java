/*
 * Drives the settings menu SystemSet through the Screens helpers. Each labelled button must start
 * its own screen and finish the menu. Back moves from a settings screen to the menu and from the
 * menu to the main screen. With the database removed, each listed screen must finish as soon as it
 * opens. press finds buttons by their visible text, so these labels must match the layout's.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SystemSetTest {
	/**
	 * findViewsWithText matches any text that contains the label, ignoring case, so a label inside
	 * a longer button text clicks both buttons. Only Button views are clicked, and a label that
	 * matches nothing clicks nothing; the caller's assertion then fails.
	 */
	private static void press(Activity screen, String label) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (v instanceof Button)
				v.performClick();
	}

	@Test
	public void eachButtonOpensItsScreenAndCloseGoesToTheMainScreen() {
		Screens.firstStart();
		Object[][] buttons = {
			{"帳本資料設定", AccountData.class}, {"帳本密碼設定", EditAccountPassword.class},
			{"收付人設定", CollPayName.class}, {"常用摘要設定", OftenNote.class}, {"專案資料設定", ProjectSet.class},
			{"金額小數點位數設定", MountSubSet.class}, {"匯率小數點位數設定", ExchangeSubSet.class},
			{"年度支出預算設定", YearSpandSet.class}, {"發票對獎作業", InvoiceCheck.class}, {"其它設定", Sysset.class},
			{"關閉", MyMoneyZeroActivity.class}};
		// A fresh menu for each row, because every press finishes the menu that received it.
		for (Object[] button : buttons) {
			SystemSet menu = Screens.open(SystemSet.class);
			press(menu, (String) button[0]);
			// Only the class name in the intent the menu started is compared, so the target screen
			// itself is never created here.
			assertEquals(((Class<?>) button[1]).getName(),
					Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			// Every button, 關閉 included, finishes the menu after starting its target.
			assertTrue(menu.isFinishing());
		}
	}

	@Test
	public void backGoesToTheMainScreenAndASettingsScreenComesBackHere() {
		Screens.firstStart();
		SystemSet menu = Screens.open(SystemSet.class);
		press(menu, "其它設定");
		Sysset options = Screens.next(menu, Sysset.class);
		options.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Each step passes the screen whose Back was pressed and the class that Back must lead to.
		menu = Screens.next(options, SystemSet.class);
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.next(menu, MyMoneyZeroActivity.class);
	}

	// With the database file gone each screen just closes, with no crash.
	@Test
	public void eachScreenClosesWhenTheDatabaseIsMissing() {
		Screens.firstStart();
		Screens.noDatabase();
		Class<?>[] screens = {SystemSet.class, Sysset.class, MountSubSet.class, ExchangeSubSet.class, AccountData.class,
			AccountDataAdd.class, AccountDataEdit.class, AccountSelect.class, EditAccountPassword.class, EditCollName.class,
			InvoiceCheck.class, Calc.class, Calc2.class, YearSpandSet.class};
		// The class name is the assertion message, so a failure names the screen that stayed open.
		for (Class<?> screen : screens)
			assertTrue(screen.getName(), Screens.open(screen.asSubclass(Activity.class)).isFinishing());
	}
}

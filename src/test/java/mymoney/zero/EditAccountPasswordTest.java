/*
 * Checks the password screen of the ledger in use after Screens.firstStart(). Matching entries
 * save the password to NOTEPAD_DATA and the hint to SYSTEM_DATA for ledger 1, and a mismatched
 * confirmation saves nothing.
 */
package mymoney.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditAccountPasswordTest {
	private EditAccountPassword screen;

	@Before
	public void open() {
		Screens.firstStart();
		screen = Screens.open(EditAccountPassword.class);
	}

	private void type(int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	@Test
	public void savesThePasswordAndHintOfTheLedgerInUseAndHidesIt() {
		// The password field masks what is typed.
		assertTrue(((EditText) screen.findViewById(R.id.PassWord)).getTransformationMethod() instanceof PasswordTransformationMethod);
		type(R.id.PassWord, "1234");
		type(R.id.PassWord2, "1234");
		type(R.id.PassWordShow, "生日");
		screen.findViewById(R.id.SaveExit).performClick();

		assertEquals("帳本密碼資料設定完成", Screens.message());
		assertEquals("1234", Screens.rows("SELECT NPASSWORD FROM NOTEPAD_DATA WHERE ACCOUNT_ID = 1"));
		assertEquals("生日", Screens.rows("SELECT DATA_VALUE FROM SYSTEM_DATA WHERE ACCOUNT_ID = 1 AND DATA_NOTE = '密碼提示'"));
	}

	@Test
	public void aMismatchedConfirmationSavesNothing() {
		type(R.id.PassWord, "1234");
		type(R.id.PassWord2, "4321");
		screen.findViewById(R.id.SaveExit).performClick();

		assertEquals("您所輸入的密碼與確認密碼不相符", Screens.message());
		// The empty result shows ledger 1's password stayed blank.
		assertEquals("", Screens.rows("SELECT NPASSWORD FROM NOTEPAD_DATA WHERE ACCOUNT_ID = 1"));
	}
}

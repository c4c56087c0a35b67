package mymoney.zero;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import java.text.DecimalFormat;

/**
 * An entry made as a user makes it: on the entry screen that lists both items (Addoutw, Addinw or
 * Addtransferw), the date picked, the items chosen, the fields typed, then SaveExit. A payer,
 * receipt number or project first switches its field on by its SYSTEM_DATA row.
 */
final class Entry {
	/**
	 * The date is kept as "yyyy/MM/dd" text; save() cuts it by position, so other shapes fail to
	 * parse or give wrong fields.
	 */
	private final String date, source, object;
	private final double amount;
	private String note = "", detail = "", payer = "", invoice = "", project = "";

	Entry(String date, String source, String object, double amount) {
		this.date = date;
		this.source = source;
		this.object = object;
		this.amount = amount;
	}

	Entry note(String text) {
		note = text;
		return this;
	}

	Entry detail(String text) {
		detail = text;
		return this;
	}

	Entry payer(String name) {
		payer = name;
		return this;
	}

	Entry invoice(String number) {
		invoice = number;
		return this;
	}

	Entry project(String name) {
		project = name;
		return this;
	}

	/** Saves the entry and returns the MAKE_NO the screen gave it. */
	int save() {
		// Each non-empty payer, receipt number or project sets its SYSTEM_DATA row to '1' before
		// the screen opens, so that field is shown when the screen is built.
		String[][] switches = {{payer, "顯示收付人欄位"}, {invoice, "顯示發票號碼欄位"}, {project, "顯示專案名稱欄位"}};
		for (String[] s : switches)
			if (!s[0].isEmpty())
				Screens.sql("UPDATE SYSTEM_DATA SET DATA_VALUE = '1' WHERE DATA_NOTE = ?", s[1]);
		InOutInput screen = screen();
		// The picker's month is zero-based: "2024/03/20" is picked as 2024, 2, 20.
		EntryScreensTest.pickDate(screen, Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
				Integer.parseInt(date.substring(8, 10)));
		// "0.##" drops a zero fraction: 150.0 is typed as "150" and 12.5 as "12.5".
		type(screen, R.id.INOUT_MOUNT, new DecimalFormat("0.##").format(amount));
		type(screen, R.id.DATA_NOTE, note);
		type(screen, R.id.DetailInput, detail);
		type(screen, R.id.PAY_COLL_NAME, payer);
		type(screen, R.id.INVOICE_NO, invoice);
		// A project is chosen from its list, not typed. This fails if the name is not listed or
		// the list is hidden.
		assertTrue(project.isEmpty() || pick(screen, R.id.PROJECT_NAME, project));
		screen.findViewById(R.id.SaveExit).performClick();
		assertTrue(screen.isFinishing());
		// The new entry is taken to be the one with the highest MAKE_NO.
		return Integer.parseInt(Screens.rows("SELECT MAX(MAKE_NO) FROM MYMONEY_DATA"));
	}

	// The first entry screen whose lists hold both items, with them chosen
	private InOutInput screen() {
		for (Class<?> kind : new Class<?>[] {Addoutw.class, Addinw.class, Addtransferw.class}) {
			InOutInput screen = Screens.open(kind.asSubclass(InOutInput.class));
			// Screens are tried in this order. The first whose lists hold both items wins, and the
			// others are finished before the next opens.
			if (pick(screen, R.id.SOURCE_ITEM, source) && pick(screen, R.id.OBJECT_ITEM, object))
				return screen;
			screen.finish();
		}
		throw new AssertionError("No entry screen lists " + source + " and " + object);
	}

	private static boolean pick(InOutInput screen, int spinner, String item) {
		Spinner s = screen.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).equals(item)) {
				s.setSelection(i);
				// A hidden spinner counts as not picked, even though its selection was set.
				return s.isShown();
			}
		return false;
	}

	private static void type(InOutInput screen, int field, String text) {
		// An empty value leaves the field alone, so fields that are switched off are never checked
		// for being shown.
		if (text.isEmpty())
			return;
		EditText e = screen.findViewById(field);
		assertTrue(e.isShown());
		e.setText(text);
	}
}

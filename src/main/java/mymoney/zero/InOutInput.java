/*
 * onCreate reads the book in use and its settings, builds the item and project spinners and shows
 * today's date. On edit screens it then overwrites the fields from the stored entry before closing
 * the database. Spinner positions match the parallel lists SourceClass, ObjectClass and ProjectId,
 * which SaveData and LoadData use to turn a position into ITEM_CLASS or PROJECT_ID. Each later
 * action reopens DataDB through OpenDatabase and closes it before returning, reusing the shared
 * cursor and SQL fields. Saving and leaving end in SaveData and CloseView.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 帳務記錄的輸入畫面 (支出, 收入, 轉帳的新增與修改共用)。一筆記錄寫成兩筆 MYMONEY_DATA,
 * 共用 MAKE_NO, DATA_DATE 與 DATA_KEY: DATA_NO '1' 為金額轉出的項目 (OUT_MOUNT),
 * DATA_NO '2' 為金額轉入的項目 (IN_MOUNT)。子類別決定畫面與兩個項目的類別;
 * 修改畫面以傳入的 MAKE_NO 載入兩筆記錄, 儲存時更新這兩筆並回到帳務記錄明細。
 */
public abstract class InOutInput extends Activity {
	private SQLiteDatabase DataDB;
	private Cursor cursor, cursor2;
	private String SQL;
	/**
	 * 0 when no book is in use. onCreate then shows a message, and the item queries find nothing.
	 */
	private double AccountId;
	private String AccountName = "";
	private String ShowVibrate = "";
	/**
	 * "1" makes an add screen return to the main screen when it closes.
	 */
	private String ReturnMain = "";
	private String ShowInvoiceList = "";
	/**
	 * Decimal part of the display pattern, built from MountSub: 2 gives ".00" and 0 gives "".
	 */
	private String MountFormat = "";
	/**
	 * Number of decimal places for amounts. SaveData rounds to this scale, and LoadData displays
	 * it.
	 */
	private int MountSub = 0;
	/**
	 * MAKE_NO of the entry being edited. LoadData sets it, and SaveData's update and CloseView's
	 * extras use it.
	 */
	private double EditMakeNo = 0;
	/**
	 * Date of the edited entry, refreshed after a save so CloseView returns to the month just
	 * saved.
	 */
	private String EditDate = "";
	private Button DATA_DATE;
	private TextView WeekView;
	private Spinner SOURCE_ITEM, OBJECT_ITEM, PROJECT_NAME;
	private EditText INOUT_MOUNT, DATA_NOTE, DetailInput, PAY_COLL_NAME, INVOICE_NO;
	/**
	 * ITEM_CLASS of each spinner position, kept because two items in different classes can share a
	 * name.
	 */
	private ArrayList<String> SourceClass, ObjectClass;
	/**
	 * Matches PROJECT_NAME positions; position 0 holds "" for no project.
	 */
	private ArrayList<String> ProjectId = new ArrayList<String>();

	// 畫面
	protected abstract int LayoutId();
	// 記錄種類: 支出, 收入, 轉帳
	protected abstract String KindName();
	// 轉出項目 (DATA_NO '1') 的類別
	protected abstract String[] SourceClasses();
	// 轉入項目 (DATA_NO '2') 的類別
	protected abstract String[] ObjectClasses();
	// 常用摘要取自轉出項目 (收入) 或轉入項目 (支出, 轉帳)
	protected boolean NoteOnSource() {
		return false;
	}
	// 修改畫面傳回 true
	protected boolean EditMode() {
		return false;
	}

	/**
	 * The menu key goes back to the main screen, as on every other screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Vibrate();
		Intent intent = new Intent();
		intent.setClass(this, MyMoneyZeroActivity.class);
		startActivity(intent);
		finish();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutId());
		if (!OpenDatabase()) {
			finish();
			return;
		}

		// 使用帳本
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'";
		cursor = DataDB.rawQuery(SQL, null);
		// Reset first so a missing setting leaves 0 and not a previous value.
		AccountId = 0;
		if (cursor.moveToNext()) {
			AccountId = cursor.getDouble(0);
		}
		cursor.close();
		// 帳本名稱
		SQL = "SELECT ACCOUNT_NOTE FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ?";
		cursor = DataDB.rawQuery(SQL, new String[] {String.valueOf(AccountId)});
		if (cursor.moveToNext()) {
			AccountName = cursor.getString(0);
		}
		cursor.close();

		// 強制直式顯示
		if (GetSetting("強制直式顯示").equals("1")) {
			// All settings are read after AccountId is set, since GetSetting filters by it.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// 按鈕振動提醒功能
		ShowVibrate = GetSetting("按鈕振動提醒功能").equals("1") ? "1" : "0";
		ReturnMain = GetSetting("回到主畫面");
		ShowInvoiceList = GetSetting("帳務記錄顯示發票號碼");
		// 金額小數點: 例如 2 → ".00"
		String Sub = GetSetting("金額小數點");
		// An empty setting means whole amounts. A stored "2.0" is parsed as a double and cut to 2.
		MountSub = Sub.equals("") ? 0 : (int) Double.parseDouble(Sub);
		MountFormat = "";
		if (MountSub > 0) {
			MountFormat = ".";
			// Adds one zero per decimal place after the point.
			for (int Loop_I = 1; Loop_I <= MountSub; Loop_I++) {
				MountFormat = MountFormat + "0";
			}
		}

		DATA_DATE = (Button) findViewById(R.id.DATA_DATE);
		WeekView = (TextView) findViewById(R.id.WeekView);
		SOURCE_ITEM = (Spinner) findViewById(R.id.SOURCE_ITEM);
		OBJECT_ITEM = (Spinner) findViewById(R.id.OBJECT_ITEM);
		INOUT_MOUNT = (EditText) findViewById(R.id.INOUT_MOUNT);
		DATA_NOTE = (EditText) findViewById(R.id.DATA_NOTE);
		DetailInput = (EditText) findViewById(R.id.DetailInput);
		PAY_COLL_NAME = (EditText) findViewById(R.id.PAY_COLL_NAME);
		INVOICE_NO = (EditText) findViewById(R.id.INVOICE_NO);
		PROJECT_NAME = (Spinner) findViewById(R.id.PROJECT_NAME);

		// 依系統設定顯示收付人, 發票號碼, 專案名稱欄位
		findViewById(R.id.ShowPayCollFrame).setVisibility(GetSetting("顯示收付人欄位").equals("1") ? View.VISIBLE : View.GONE);
		findViewById(R.id.ShowInvoiceFrame).setVisibility(GetSetting("顯示發票號碼欄位").equals("1") ? View.VISIBLE : View.GONE);
		findViewById(R.id.ShowProjectFrame).setVisibility(GetSetting("顯示專案名稱欄位").equals("1") ? View.VISIBLE : View.GONE);
		// 修改畫面沒有「儲存後新增」
		if (EditMode()) {
			// Edit screens have no button for saving and adding another entry.
			findViewById(R.id.SaveNext).setVisibility(View.GONE);
		}

		// 項目清單
		SourceClass = ShowItem(SOURCE_ITEM, SourceClasses());
		// Each call fills its spinner and returns the class list that matches its positions.
		ObjectClass = ShowItem(OBJECT_ITEM, ObjectClasses());

		// 專案清單, 第一項為不指定專案
		ArrayList<String> ProjectNote = new ArrayList<String>();
		ProjectNote.add("無");
		// Keeps ProjectId matched with ProjectNote, so choosing "無" saves "" as PROJECT_ID.
		ProjectId.add("");
		SQL = "SELECT PROJECT_ID,PROJECT_NOTE FROM PROJECT_SET WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? ORDER BY PROJECT_ID";
		cursor = DataDB.rawQuery(SQL, new String[] {String.valueOf(AccountId)});
		while (cursor.moveToNext()) {
			ProjectId.add(cursor.getString(0));
			ProjectNote.add(cursor.getString(1).trim());
		}
		cursor.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ProjectNote);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PROJECT_NAME.setAdapter(adapter);

		// Today's date comes first, and LoadData replaces it with the stored date on edit screens.
		ShowDate(new GetNowDate().GetDate());
		if (EditMode()) {
			// Needs the spinners, class lists, ProjectId and MountFormat built above, and DataDB
			// still open.
			LoadData();
		}
		DataDB.close();

		// With no book in use, the form stays open with the default title and a message.
		if (AccountId == 0) {
			ShowBox("訊息", "您尚未選擇欲作業的帳本");
		} else {
			setTitle(AccountName + " - " + (EditMode() ? "修改" : "新增") + KindName() + "記錄");
		}
	}

	// 讀取本帳本的設定值, 沒有設定時傳回 ""
	private String GetSetting(String DataNote) {
		// Uses the shared cursor and SQL fields, so it must not run while another query on cursor
		// is still being read. A missing row returns "".
		String Value = "";
		SQL = "SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND DATA_NOTE = ?";
		cursor = DataDB.rawQuery(SQL, new String[] {String.valueOf(AccountId), DataNote});
		if (cursor.moveToNext()) {
			Value = cursor.getString(0).trim();
		}
		cursor.close();
		return Value;
	}

	/**
	 * Fills the spinner with the items of the given classes: each top-level item (ITEM_NOTE =
	 * PARENT_NOTE) followed by its children, both in MAKE_NO order, as OftenNote and YearSpandSet
	 * list them. Returns each position's ITEM_CLASS.
	 */
	private ArrayList<String> ShowItem(Spinner ItemSpinner, String[] Classes) {
		ArrayList<String> ItemNote = new ArrayList<String>();
		ArrayList<String> ItemClass = new ArrayList<String>();
		// Args holds the book id and then one value per class, and Marks holds one ? per class:
		// three classes give "?,?,?".
		String[] Args = new String[Classes.length + 1];
		String Marks = "";
		Args[0] = String.valueOf(AccountId);
		for (int i = 0; i < Classes.length; i++) {
			Args[i + 1] = Classes[i];
			Marks = Marks + (i == 0 ? "?" : ",?");
		}
		SQL = "SELECT ITEM_NOTE,ITEM_CLASS FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ?"
				+ " AND ITEM_CLASS IN (" + Marks + ") AND ITEM_NOTE = PARENT_NOTE ORDER BY MAKE_NO";
		cursor = DataDB.rawQuery(SQL, Args);
		while (cursor.moveToNext()) {
			ItemNote.add(cursor.getString(0));
			ItemClass.add(cursor.getString(1));
			// For each top-level item, a second query fetches its children in the same class, so
			// children appear right after their parent.
			SQL = "SELECT ITEM_NOTE,ITEM_CLASS FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ?"
					+ " AND ITEM_CLASS = ? AND ITEM_NOTE <> PARENT_NOTE AND PARENT_NOTE = ? ORDER BY MAKE_NO";
			// The inner query uses cursor2 because cursor is still being read.
			cursor2 = DataDB.rawQuery(SQL, new String[] {String.valueOf(AccountId), cursor.getString(1), cursor.getString(0)});
			while (cursor2.moveToNext()) {
				ItemNote.add(cursor2.getString(0));
				ItemClass.add(cursor2.getString(1));
			}
			cursor2.close();
		}
		cursor.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ItemNote);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ItemSpinner.setAdapter(adapter);
		return ItemClass;
	}

	// 選取指定類別與名稱的項目
	private void SelectItem(Spinner ItemSpinner, ArrayList<String> ItemClass, String Note, String Class) {
		// Both the name and the class must match. When nothing matches, the selection does not
		// change.
		for (int i = 0; i < ItemSpinner.getCount(); i++) {
			if (ItemSpinner.getItemAtPosition(i).toString().equals(Note) && ItemClass.get(i).equals(Class)) {
				ItemSpinner.setSelection(i);
				break;
			}
		}
	}

	// 載入要修改的記錄 (兩筆): DATA_NO 1 為轉出項目, 2 為轉入項目
	private void LoadData() {
		double Mount = 0;
		// Expects the opener to have passed MAKE_NO in the extras.
		EditMakeNo = getIntent().getExtras().getDouble("MAKE_NO");
		SQL = "SELECT DATA_NO,ITEM_NOTE,ITEM_CLASS,IN_MOUNT,OUT_MOUNT,DATA_DATE,DATA_NOTE,DATA_NOTE2,PAY_COLL_NAME,INVOICE_NO,PROJECT_ID"
				+ " FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND MAKE_NO = ? ORDER BY DATA_NO";
		cursor = DataDB.rawQuery(SQL, new String[] {String.valueOf(AccountId), String.valueOf(EditMakeNo)});
		while (cursor.moveToNext()) {
			// The DATA_NO '1' row supplies the source item, the amount from OUT_MOUNT and the
			// date.
			if (cursor.getString(0).equals("1")) {
				SelectItem(SOURCE_ITEM, SourceClass, cursor.getString(1), cursor.getString(2));
				Mount = cursor.getDouble(4);
				EditDate = cursor.getString(5);
				ShowDate(EditDate);
			} else {
				SelectItem(OBJECT_ITEM, ObjectClass, cursor.getString(1), cursor.getString(2));
				// 兩筆都有金額時 (外幣) 以轉出金額為準, 與清單相同
				if (Mount == 0) Mount = cursor.getDouble(3);
				DATA_NOTE.setText(cursor.getString(6));
				DetailInput.setText(cursor.getString(7));
				PAY_COLL_NAME.setText(cursor.getString(8));
				INVOICE_NO.setText(cursor.getString(9));
				// Position 0 means no project, so only an index above 0 changes the selection; an
				// unknown id gives -1 and is ignored.
				int Project = ProjectId.indexOf(cursor.getString(10));
				if (Project > 0) PROJECT_NAME.setSelection(Project);
			}
		}
		cursor.close();
		// Shows the amount with MountSub decimals: with 2 places, 12.5 is shown as "12.50".
		INOUT_MOUNT.setText(new DecimalFormat("0" + MountFormat).format(Mount));
	}

	// 顯示日期 yyyy/MM/dd 與星期
	private void ShowDate(String DataDate) {
		// Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7.
		final String[] WeekData = {"", "(日)", "(一)", "(二)", "(三)", "(四)", "(五)", "(六)"};
		Calendar c = Calendar.getInstance();
		// Expects yyyy/MM/dd: the year from characters 0 to 3, the month from 5 and 6 (minus 1 for
		// Calendar), and the day from 8 and 9.
		c.set(Integer.parseInt(DataDate.substring(0, 4)), Integer.parseInt(DataDate.substring(5, 7)) - 1,
				Integer.parseInt(DataDate.substring(8, 10)));
		DATA_DATE.setText(DataDate);
		WeekView.setText(WeekData[c.get(Calendar.DAY_OF_WEEK)]);
	}

	// 日期選取器
	public void DateSelect(View CvClick) {
		Vibrate();
		String TempDate = DATA_DATE.getText().toString();
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is 0-based, so 1 is added back. %02d keeps the fixed
				// positions ShowDate reads.
				ShowDate(String.format("%04d/%02d/%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, Integer.parseInt(TempDate.substring(0, 4)), Integer.parseInt(TempDate.substring(5, 7)) - 1,
				Integer.parseInt(TempDate.substring(8, 10)));
		dpd.show();
	}

	// 常用摘要: 列出所選項目 (OftenNote 設定) 的摘要
	public void OftenNoteSelect(View CvClick) {
		Vibrate();
		// Income takes notes from the source item; other kinds take them from the target item.
		Spinner ItemSpinner = NoteOnSource() ? SOURCE_ITEM : OBJECT_ITEM;
		ArrayList<String> ItemClass = NoteOnSource() ? SourceClass : ObjectClass;
		ArrayList<String> Notes = new ArrayList<String>();
		// With no item selected, Notes stays empty and ShowList shows the empty message.
		if (ItemSpinner.getSelectedItemPosition() >= 0) {
			if (!OpenDatabase()) return;
			SQL = "SELECT DATA_NOTE FROM OFTEN_NOTE WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND ITEM_CLASS = ? AND ITEM_NOTE = ? ORDER BY MAKE_NO";
			cursor = DataDB.rawQuery(SQL, new String[] {String.valueOf(AccountId),
					ItemClass.get(ItemSpinner.getSelectedItemPosition()), ItemSpinner.getSelectedItem().toString()});
			while (cursor.moveToNext()) {
				Notes.add(cursor.getString(0).trim());
			}
			cursor.close();
			DataDB.close();
		}
		ShowList("常用摘要", "此項目尚未設定常用摘要", Notes, DATA_NOTE);
	}

	// 收付人: 列出收付人設定的名稱
	public void CollNameSelect(View CvClick) {
		Vibrate();
		ArrayList<String> Names = new ArrayList<String>();
		if (!OpenDatabase()) return;
		SQL = "SELECT COLL_NAME FROM PAY_COLL_NAME WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? ORDER BY MAKE_NO";
		cursor = DataDB.rawQuery(SQL, new String[] {String.valueOf(AccountId)});
		while (cursor.moveToNext()) {
			Names.add(cursor.getString(0).trim());
		}
		cursor.close();
		DataDB.close();
		ShowList("收付人", "尚未設定收付人資料", Names, PAY_COLL_NAME);
	}

	// 清單對話框, 選取的文字寫入欄位
	private void ShowList(String Title, String EmptyMessage, final ArrayList<String> Items, final EditText Target) {
		// An empty list shows only a message box, and no list opens.
		if (Items.isEmpty()) {
			ShowBox("訊息", EmptyMessage);
			return;
		}
		AlertDialog.Builder MyListAlertDialog = new AlertDialog.Builder(this);
		MyListAlertDialog.setTitle(Title);
		// Items and Target are final so the click handler can write the chosen text into the
		// field.
		MyListAlertDialog.setItems(Items.toArray(new String[0]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Target.setText(Items.get(which));
			}
		});
		MyListAlertDialog.setNegativeButton("取消", null);
		MyListAlertDialog.show();
	}

	/**
	 * Checks the input and writes the entry's two rows: new rows with the next MAKE_NO, or, on an
	 * edit screen, the loaded entry's rows. Then tells the widget to refresh. Returns false when
	 * the input is refused or the database cannot be opened.
	 */
	private boolean SaveData() {
		// A position of -1 means the spinner has no items to choose from.
		if (SOURCE_ITEM.getSelectedItemPosition() < 0 || OBJECT_ITEM.getSelectedItemPosition() < 0) {
			ShowBox("錯誤", "您尚未選擇項目");
			return false;
		}
		double Mount;
		// Rounds half up to MountSub places: with 2 places, 12.345 is saved as 12.35.
		try {
			// 依金額小數點位數四捨五入
			Mount = new BigDecimal(INOUT_MOUNT.getText().toString().trim()).setScale(MountSub, RoundingMode.HALF_UP).doubleValue();
		} catch (NumberFormatException e) {
			// Empty or non-numeric text throws NumberFormatException and is reported as a missing
			// amount.
			ShowBox("錯誤", "您尚未輸入金額");
			return false;
		}
		String DataDate = DATA_DATE.getText().toString();
		String[] ItemNote = {SOURCE_ITEM.getSelectedItem().toString(), OBJECT_ITEM.getSelectedItem().toString()};
		String[] ItemClass = {SourceClass.get(SOURCE_ITEM.getSelectedItemPosition()), ObjectClass.get(OBJECT_ITEM.getSelectedItemPosition())};
		// Index 0 is the DATA_NO '1' row and index 1 is DATA_NO '2'. For 100, row 1 gets IN 0 and
		// OUT 100, and row 2 gets IN 100 and OUT 0.
		double[] InMount = {0, Mount};
		double[] OutMount = {Mount, 0};
		String Note = DATA_NOTE.getText().toString().trim();
		String Note2 = DetailInput.getText().toString().trim();
		String CollName = PAY_COLL_NAME.getText().toString().trim();
		String InvoiceNo = INVOICE_NO.getText().toString().trim();
		String Project = ProjectId.get(PROJECT_NAME.getSelectedItemPosition());

		if (!OpenDatabase()) return false;
		if (EditMode()) {
			// Rewrites every field of both rows of the edited entry, chosen by DATA_NO '1' and
			// '2'.
			for (int i = 0; i < 2; i++) {
				SQL = "UPDATE MYMONEY_DATA SET ITEM_CLASS = ?,DATA_DATE = ?,ITEM_NOTE = ?,IN_MOUNT = ?,OUT_MOUNT = ?,DATA_NOTE = ?,"
						+ "INVOICE_NO = ?,PAY_COLL_NAME = ?,PROJECT_ID = ?,DATA_NOTE2 = ?"
						+ " WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND MAKE_NO = ? AND DATA_NO = ?";
				DataDB.execSQL(SQL, new Object[] {ItemClass[i], DataDate, ItemNote[i], InMount[i], OutMount[i], Note,
						InvoiceNo, CollName, Project, Note2, AccountId, EditMakeNo, String.valueOf(i + 1)});
			}
			EditDate = DataDate;
		} else {
			// 產生 MAKE_NO: 全部記錄的最大值 + 1
			double MAKE_NO = 1;
			// The highest MAKE_NO is taken over every row, whatever the book or user. An empty
			// table starts at 1.
			SQL = "SELECT MAKE_NO FROM MYMONEY_DATA ORDER BY MAKE_NO DESC";
			cursor = DataDB.rawQuery(SQL, null);
			if (cursor.moveToNext()) {
				MAKE_NO = cursor.getDouble(0) + 1;
			}
			cursor.close();
			// One DATA_KEY is shared by both rows so they can be matched.
			String DATA_KEY = new GetNowDate().GetDataKey();
			for (int i = 0; i < 2; i++) {
				SQL = "INSERT INTO MYMONEY_DATA (USER_ID,ACCOUNT_ID,MAKE_NO,ITEM_CLASS,DATA_DATE,ITEM_NOTE,IN_MOUNT,OUT_MOUNT,DATA_NOTE,"
						+ "INVOICE_NO,DATA_NO,PAY_COLL_NAME,PROJECT_ID,EXCHANGE,LINK_PC,EXPORT,DATA_NOTE2,DATA_KEY)"
						+ " VALUES ('admin',?,?,?,?,?,?,?,?,?,?,?,?,1,'','0',?,?)";
				// The statement itself fixes USER_ID 'admin', EXCHANGE 1, LINK_PC '' and EXPORT
				// '0'.
				DataDB.execSQL(SQL, new Object[] {AccountId, MAKE_NO, ItemClass[i], DataDate, ItemNote[i], InMount[i], OutMount[i], Note,
						InvoiceNo, String.valueOf(i + 1), CollName, Project, Note2, DATA_KEY});
			}
		}
		DataDB.close();
		// 更新桌面 Widget
		try {
			// The widget refresh is best effort: any failure is ignored, and the save still
			// returns true.
			Intent i = new Intent(getBaseContext(), MyWidget.class);
			i.setAction("com.android.mymoneyzero");
			sendBroadcast(i);
		} catch (Exception e) {}
		return true;
	}

	// 儲存後繼續新增
	public void SaveNext(View CvClick) {
		Vibrate();
		if (SaveData()) {
			// Date, items and project stay selected so the next entry can reuse them.
			INOUT_MOUNT.setText("");
			DATA_NOTE.setText("");
			DetailInput.setText("");
			PAY_COLL_NAME.setText("");
			INVOICE_NO.setText("");
			Toast.makeText(this, "帳務記錄資料儲存完成!", Toast.LENGTH_SHORT).show();
		}
	}

	// 儲存後離開
	public void SaveExit(View CvClick) {
		Vibrate();
		if (SaveData()) {
			CloseView();
		}
	}

	// 離開
	public void CloseExit(View CvClick) {
		Vibrate();
		CloseView();
	}

	/**
	 * Leaves the screen. An edit screen goes back to the entry list (DayInOutShow2 when the list
	 * shows receipt numbers) on the entry's month with its MAKE_NO; an add screen goes to the main
	 * screen when 回到主畫面 is set, otherwise it only closes.
	 */
	private void CloseView() {
		Intent intent = new Intent();
		if (EditMode()) {
			Bundle bundle = new Bundle();
			// Only the yyyy/MM part of the date is passed; a shorter value passes "".
			bundle.putString("ShowDataMonth", EditDate.length() >= 7 ? EditDate.substring(0, 7) : "");
			bundle.putDouble("MAKE_NO", EditMakeNo);
			intent.putExtras(bundle);
			// ShowInvoiceList was read in onCreate, so a setting changed since then has no effect
			// here.
			intent.setClass(this, ShowInvoiceList.equals("1") ? DayInOutShow2.class : DayInOutShow.class);
			startActivity(intent);
		} else if (ReturnMain.equals("1")) {
			//主畫面已開啟時回到它,不再多開一個
			intent.setClass(this, MyMoneyZeroActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// finish runs on every path, so an add screen with ReturnMain off just closes.
		finish();
	}

	/**
	 * Stores the connection in DataDB. On failure it shows a toast and returns false, and the
	 * caller must stop.
	 */
	private boolean OpenDatabase() {
		try {
			String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			DataDB = SQLiteDatabase.openDatabase(tSDCardPath + "/MyMoneyZero/mymoney.db", null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			Toast.makeText(this, "資料庫開啟失敗!", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	// 按鈕振動
	private void Vibrate() {
		if (ShowVibrate.equals("1")) {
			try {
				Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVibrator.vibrate(30);
			} catch (Exception e) {}
		}
	}

	/**
	 * Shows a message dialog whose only button closes it.
	 */
	public void ShowBox(String TitleString, String BodyString) {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle(TitleString);
		MyAlertDialog.setMessage(BodyString);
		MyAlertDialog.setPositiveButton("確定", null);
		MyAlertDialog.show();
	}

	// 實體按鈕: 返回鍵與「離開」相同
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The home key is consumed here; back behaves like the leave button and does not save.
			case KeyEvent.KEYCODE_HOME:
				return true;
			case KeyEvent.KEYCODE_BACK:
				CloseView();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}

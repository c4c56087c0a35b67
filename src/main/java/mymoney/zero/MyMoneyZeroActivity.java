/*
 * Opens the ledger database on external storage, creating it with one ledger on the first run, and
 * shows the hub screen for the selected ledger. onCreate reads the ledger's name, password and
 * display settings into fields, closes the database, wires the amount rows and the menu grid, then
 * shows a message (no ledger), calls ShowData, or hides MainFrame behind AskPassWord. ShowData
 * reopens the database and fills the five spending sums through InOutSum and up to five asset or
 * liability balances through ItemBalance. StepMonth and onRestart re-run ShowData. OpenScreen
 * starts other screens and finishes this one unless told to keep it.
 */
package mymoney.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cynomex.PushAd;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The launcher and the hub every screen returns to. On the first start it creates
 * <external storage>/MyMoneyZero/mymoney.db with its tables, the first ledger and its settings.
 */
public class MyMoneyZeroActivity extends Activity {
	//資料表
	private static final String[] CREATE_TABLES = {
		"CREATE TABLE SYSTEM_DATA (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL DEFAULT 0,"
			+ " DATA_NOTE TEXT NOT NULL DEFAULT '', DATA_VALUE TEXT NOT NULL DEFAULT '')",
		"CREATE TABLE NOTEPAD_DATA (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL,"
			+ " ACCOUNT_NOTE TEXT NOT NULL DEFAULT '', BOOKED TEXT NOT NULL DEFAULT '', NPASSWORD TEXT NOT NULL DEFAULT '')",
		"CREATE TABLE ITEM_DATA (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, MAKE_NO INTEGER NOT NULL DEFAULT 0,"
			+ " ITEM_CLASS TEXT NOT NULL, ITEM_NOTE TEXT NOT NULL, PARENT_NOTE TEXT NOT NULL,"
			+ " BEFORE_MOUNT REAL NOT NULL DEFAULT 0, EXCHANGE REAL NOT NULL DEFAULT 1)",
		"CREATE TABLE MYMONEY_DATA (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, MAKE_NO INTEGER NOT NULL,"
			+ " DATA_NO TEXT NOT NULL, DATA_DATE TEXT NOT NULL, ITEM_NOTE TEXT NOT NULL DEFAULT '', ITEM_CLASS TEXT NOT NULL DEFAULT '',"
			+ " IN_MOUNT REAL NOT NULL DEFAULT 0, OUT_MOUNT REAL NOT NULL DEFAULT 0, DATA_NOTE TEXT NOT NULL DEFAULT '',"
			+ " DATA_NOTE2 TEXT NOT NULL DEFAULT '', PAY_COLL_NAME TEXT NOT NULL DEFAULT '', INVOICE_NO TEXT NOT NULL DEFAULT '',"
			+ " PROJECT_ID TEXT NOT NULL DEFAULT '', EXCHANGE REAL NOT NULL DEFAULT 1, LINK_PC TEXT NOT NULL DEFAULT '',"
			+ " EXPORT TEXT NOT NULL DEFAULT '0', DATA_KEY TEXT NOT NULL DEFAULT '', PC_MAKE_NO INTEGER NOT NULL DEFAULT 0)",
		"CREATE TABLE MYMONEY_DATA_KILL (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, DATA_KEY TEXT NOT NULL DEFAULT '')",
		"CREATE TABLE OFTEN_NOTE (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, ITEM_CLASS TEXT NOT NULL DEFAULT '',"
			+ " ITEM_NOTE TEXT NOT NULL DEFAULT '', MAKE_NO INTEGER NOT NULL, DATA_NOTE TEXT NOT NULL DEFAULT '')",
		"CREATE TABLE PROJECT_SET (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, PROJECT_ID TEXT NOT NULL,"
			+ " PROJECT_NOTE TEXT NOT NULL DEFAULT '')",
		"CREATE TABLE YEAR_SPEND (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, YEAR_MONTH TEXT NOT NULL,"
			+ " ITEM_NOTE TEXT NOT NULL, SPEND_MOUNT REAL NOT NULL DEFAULT 0)",
		"CREATE TABLE PAY_COLL_NAME (USER_ID TEXT NOT NULL DEFAULT 'admin', ACCOUNT_ID INTEGER NOT NULL, MAKE_NO INTEGER NOT NULL,"
			+ " COLL_NAME TEXT NOT NULL DEFAULT '')"
	};
	//每個帳本的設定值與初始值
	private static final String[][] ACCOUNT_SETTINGS = {
		{"按鈕振動提醒功能", "0"}, {"強制直式顯示", "0"}, {"金額小數點", "0"}, {"匯率小數點", "0"},
		{"排序方式", "0"}, {"帳務記錄顯示發票號碼", "0"}, {"顯示收付人欄位", "0"}, {"顯示發票號碼欄位", "0"},
		{"顯示專案名稱欄位", "0"}, {"顯示資產與負債項目餘額", "0"}, {"顯示最後異動", "1"}, {"回到主畫面", "0"},
		{"外幣轉台幣四捨五入", "0"}, {"顯示本日支出金額", "1"}, {"顯示本週支出金額", "1"}, {"顯示本月支出金額", "1"},
		{"顯示本月收入金額", "1"}, {"顯示本月收支餘額", "1"}, {"關閉優惠廣告通知", "0"}
	};
	//預設會計科目: 類別, 項目, 上層項目
	private static final String[][] ACCOUNT_ITEMS = {
		{"資產", "現金", "現金"}, {"資產", "銀行存款", "銀行存款"}, {"負債", "信用卡", "信用卡"},
		{"收入", "薪資收入", "薪資收入"}, {"收入", "獎金收入", "獎金收入"},
		{"支出", "餐飲費", "餐飲費"}, {"支出", "早餐", "餐飲費"}, {"支出", "交通費", "交通費"}, {"支出", "日常用品", "日常用品"},
		{"業外收入", "利息收入", "利息收入"}, {"業外支出", "手續費", "手續費"}, {"其它", "其它項目", "其它項目"}
	};

	//主畫面金額: 顯示設定 (Sysset ShowMount1..5), 畫面上去掉"顯示"即為標題
	private static final String[] MOUNT_SETTINGS = {
		"顯示本日支出金額", "顯示本週支出金額", "顯示本月支出金額", "顯示本月收入金額", "顯示本月收支餘額"
	};
	/**
	 * Index-aligned with MOUNT_SETTINGS, ShowMount and the Mount array built in ShowData, so entry
	 * i of each describes the same amount line; reordering one array without the others mislabels
	 * the amounts.
	 */
	private static final int[] MOUNT_VIEWS = {R.id.DayOut, R.id.WeekOutMount, R.id.MonthOutMount, R.id.InMount, R.id.InOutMount};
	//資產與負債項目餘額
	private static final int[] ITEM_NOTE_VIEWS = {R.id.ItemNote1, R.id.ItemNote2, R.id.ItemNote3, R.id.ItemNote4, R.id.ItemNote5};
	/**
	 * Paired with ITEM_NOTE_VIEWS row by row; the length of these arrays caps how many asset and
	 * liability items ShowData lists.
	 */
	private static final int[] ITEM_MOUNT_VIEWS = {R.id.Mount1, R.id.Mount2, R.id.Mount3, R.id.Mount4, R.id.Mount5};
	//功能選單
	private static final String[] MENU_ITEMS = {"帳務記錄", "新增支出", "新增收入", "新增轉帳", "帳本選擇", "統計報表", "系統設定"};

	/**
	 * Open only inside onCreate (up to its close) and inside each ShowData call; GetSetting,
	 * InOutSum and ItemBalance need it open when called.
	 */
	private SQLiteDatabase DataDB;
	private Cursor cursor;
	private String SQL;
	/**
	 * 0 means no ledger is in use: onCreate then shows a message instead of ShowData, and
	 * onRestart skips the refresh.
	 */
	private double AccountId = 0;
	private String AccountName = "";
	private String ShowVibrate = "";
	private String ShowInvoice = "";
	private String ShowItemMount = "";
	/**
	 * One flag per MOUNT_SETTINGS entry at the same index; "1" makes that amount line visible.
	 */
	private String[] ShowMount = new String[5];
	private String PassWord = "";
	private String PassWordShow = "";
	/**
	 * Decimal suffix for the amount pattern, from the ledger's 金額小數點 setting: 2 gives ".00", 0
	 * gives "".
	 */
	private String MountFormat = "";
	/**
	 * Sunday and Saturday of the current week as yyyy/MM/dd text, computed once in onCreate;
	 * BETWEEN compares them as text, which orders correctly only because the fields are
	 * zero-padded.
	 */
	private String WeekStartDate, WeekEndDate;
	private TextView NowMonthShow;
	/**
	 * Kept GONE until the ledger password is accepted; onRestart checks it so a refresh never
	 * shows a locked ledger.
	 */
	private View MainFrame;
	/**
	 * Names of the items shown in the balance rows, by row index; the row click handlers read it
	 * at click time, so ShowData must refill it whenever rows change.
	 */
	private ArrayList<String> ItemNoteList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before any setting is read; it is closed again before the views are wired, and
		// ShowData reopens it.
		DataDB = OpenDatabase();
		setContentView(R.layout.main);
		this.setTitle("帳務小管家Zero");
		//使用帳本
		cursor = DataDB.rawQuery("SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND DATA_NOTE = '使用帳本'", null);
		// With no 使用帳本 row AccountId stays 0; that row is global, stored with ACCOUNT_ID 0, so
		// this query does not filter by ledger.
		if (cursor.moveToNext())
			AccountId = cursor.getDouble(0);
		cursor.close();
		//帳本名稱及密碼
		cursor = DataDB.rawQuery("SELECT ACCOUNT_NOTE,NPASSWORD FROM NOTEPAD_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ?",
				new String[] {String.valueOf(AccountId)});
		if (cursor.moveToNext()) {
			AccountName = cursor.getString(0);
			// Trimmed so it can be compared with the trimmed input in AskPassWord.
			PassWord = cursor.getString(1).trim();
		}
		cursor.close();
		//帳本設定值
		PassWordShow = GetSetting("密碼提示");
		ShowVibrate = GetSetting("按鈕振動提醒功能");
		ShowInvoice = GetSetting("帳務記錄顯示發票號碼");
		ShowItemMount = GetSetting("顯示資產與負債項目餘額");
		for (int i = 0; i < MOUNT_SETTINGS.length; i++)
			ShowMount[i] = GetSetting(MOUNT_SETTINGS[i]);
		if (GetSetting("強制直式顯示").equals("1"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   //強制直式顯示
		// Reads a setting through DataDB, so it has to run before the close below.
		SetPushAd();
		//金額小數點
		int MountSub = 0;
		cursor = DataDB.rawQuery("SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND DATA_NOTE = '金額小數點'",
				new String[] {String.valueOf(AccountId)});
		if (cursor.moveToNext())
			MountSub = (int) cursor.getDouble(0);
		cursor.close();
		// Example: MountSub 3 gives "." then three zeros, ".000"; the pattern in ShowData becomes
		// "#,##0.000".
		MountFormat = MountSub > 0 ? "." : "";
		for (int i = 1; i <= MountSub; i++)
			MountFormat = MountFormat + "0";
		// Everything below only touches views; ShowData opens its own connection.
		DataDB.close();

		//顯示月份: 明細畫面返回時帶回 NowMonthShow, 否則為本月
		NowMonthShow = (TextView) findViewById(R.id.NowMonthShow);
		MainFrame = findViewById(R.id.frameLayoutMain);
		String ShowMonth = null;
		if (getIntent().getExtras() != null)
			ShowMonth = getIntent().getExtras().getString("NowMonthShow");
		if (ShowMonth == null)
			ShowMonth = new GetNowDate().GetDate().substring(0, 7);
		NowMonthShow.setText(ShowMonth);
		//本週: 星期日至星期六
		SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK is 1 for Sunday, so a Wednesday (4) moves back 3 days; a Sunday moves 0.
		cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		WeekStartDate = theDate.format(cal.getTime());
		// Six days after Sunday is Saturday, closing the week range; it stays fixed even when the
		// shown month changes.
		cal.add(Calendar.DAY_OF_MONTH, 6);
		WeekEndDate = theDate.format(cal.getTime());

		//金額點選: 本日/本週/本月支出明細
		findViewById(R.id.DayOut).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The day total always uses today, unlike the month total, which follows the
				// displayed month.
				bundle.putString("DataDay", new GetNowDate().GetDate());
				OpenScreen(maindetailshow1.class, bundle, true);
			}
		});
		findViewById(R.id.WeekOutMount).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("StartDate", WeekStartDate);
				bundle.putString("EndDate", WeekEndDate);
				OpenScreen(maindetailshow2.class, bundle, true);
			}
		});
		findViewById(R.id.MonthOutMount).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passes the displayed month, which may differ from the current one after
				// StepMonth.
				bundle.putString("DataMonth", NowMonthShow.getText().toString());
				OpenScreen(maindetailshow3.class, bundle, true);
			}
		});
		//項目點選: 項目異動明細
		for (int i = 0; i < ITEM_NOTE_VIEWS.length; i++) {
			// Copied into a final local so each anonymous listener keeps its own row index.
			final int ItemNo = i;
			((View) findViewById(ITEM_NOTE_VIEWS[i]).getParent()).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Read at click time; rows past the list size are GONE after ShowData, so they
					// cannot be tapped.
					bundle.putString("ItemNote", ItemNoteList.get(ItemNo));
					bundle.putString("DataMonth", NowMonthShow.getText().toString());
					OpenScreen(maindetailshow6.class, bundle, true);
				}
			});
		}
		//功能選單
		ArrayList<HashMap<String, Object>> MenuList = new ArrayList<HashMap<String, Object>>();
		for (String MenuItem : MENU_ITEMS) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", MenuItem);
			MenuList.add(map);
		}
		GridView MenuGrid = (GridView) findViewById(R.id.gridview);
		MenuGrid.setAdapter(new SimpleAdapter(this, MenuList, R.layout.grid_view_item,
				new String[] {"ItemText"}, new int[] {R.id.ItemText}));
		MenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter list was built from MENU_ITEMS in order, so position maps straight
				// back to the menu text.
				MenuClick(MENU_ITEMS[position]);
			}
		});

		// With a password set, ShowData runs only from AskPassWord after a correct entry.
		if (AccountId == 0)
			ShowBox("訊息", "您尚未選擇欲作業的帳本");
		else if (PassWord.equals(""))
			ShowData();
		else {
			//帳本有密碼: 輸入正確密碼前不顯示帳本內容
			MainFrame.setVisibility(View.GONE);
			AskPassWord();
		}
	}

	//由新增帳務畫面返回時重新計算金額
	@Override
	protected void onRestart() {
		super.onRestart();
		// Screens opened with CloseMain false come back here; the visibility test keeps a locked
		// ledger hidden.
		if (AccountId != 0 && MainFrame.getVisibility() == View.VISIBLE)
			ShowData();
	}

	//取得使用帳本的設定值
	//關閉優惠廣告通知: 使用中帳本的設定不是'1'就開啟推播廣告,是'1'就關閉
	private void SetPushAd() {
		// Any value other than "1", including a missing row (""), turns the push ads on.
		if (GetSetting("關閉優惠廣告通知").equals("1"))
			PushAd.disablePush(this);
		else {
			//推播廣告的檢查不過(例如權限未允許)時,主畫面照常開啟
			try {
				// Only these two exception types are swallowed; others still propagate out of
				// onCreate.
				PushAd.enablePush(this, getPackageName());
			} catch (IllegalArgumentException | IllegalStateException e) {
			}
		}
	}

	/**
	 * Returns the trimmed value for this ledger, or "" when no row exists; the caller must have
	 * DataDB open.
	 */
	private String GetSetting(String DataNote) {
		String Value = "";
		Cursor Setting = DataDB.rawQuery("SELECT DATA_VALUE FROM SYSTEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND DATA_NOTE = ?",
				new String[] {String.valueOf(AccountId), DataNote});
		if (Setting.moveToNext())
			Value = Setting.getString(0).trim();
		Setting.close();
		return Value;
	}

	//顯示金額與項目餘額
	public void ShowData() {
		// Reopened on each call because onCreate closed it; it is closed again before the views
		// are updated.
		DataDB = OpenDatabase();
		// Example: MountFormat ".00" formats 1234.5 as 1,234.50.
		DecimalFormat MountDf = new DecimalFormat("#,##0" + MountFormat);
		String NowMonth = NowMonthShow.getText().toString();
		// Index 0 is spending and index 1 income for every date in the displayed month.
		double[] MonthInOut = InOutSum("DATA_DATE LIKE ?", new String[] {NowMonth + "%"});
		// Order must match MOUNT_VIEWS: today out, week out, month out, month in, and month in
		// minus out; in 5000 and out 3200 give a balance of 1800.
		double[] Mount = {
			InOutSum("DATA_DATE = ?", new String[] {new GetNowDate().GetDate()})[0],
			InOutSum("DATA_DATE BETWEEN ? AND ?", new String[] {WeekStartDate, WeekEndDate})[0],
			MonthInOut[0], MonthInOut[1], MonthInOut[1] - MonthInOut[0]
		};
		for (int i = 0; i < MOUNT_VIEWS.length; i++) {
			TextView MountView = (TextView) findViewById(MOUNT_VIEWS[i]);
			MountView.setText(MOUNT_SETTINGS[i].substring(2) + "：$" + MountDf.format(Mount[i]));
			MountView.setVisibility(ShowMount[i].equals("1") ? View.VISIBLE : View.GONE);
		}
		//資產與負債項目餘額 (同資產負債表: 期初金額加上月底前的異動, 含子項目)
		ItemNoteList.clear();
		ArrayList<String> ItemMount = new ArrayList<String>();
		// Only top-level items (their own parent); sorting on the boolean ITEM_CLASS = '負債' puts
		// assets (0) before liabilities (1), then by MAKE_NO.
		SQL = "SELECT ITEM_CLASS,ITEM_NOTE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ? AND ITEM_NOTE = PARENT_NOTE"
				+ " AND ITEM_CLASS IN ('資產','負債') ORDER BY ITEM_CLASS = '負債',MAKE_NO";
		cursor = DataDB.rawQuery(SQL, new String[] {String.valueOf(AccountId)});
		// Stops after five items even if more rows remain.
		while (cursor.moveToNext() && ItemNoteList.size() < ITEM_NOTE_VIEWS.length) {
			ItemNoteList.add(cursor.getString(1));
			// Appending "/31" gives a text upper bound that covers every day of the month,
			// including shorter months.
			ItemMount.add("$" + MountDf.format(ItemBalance(cursor.getString(0), cursor.getString(1), NowMonth + "/31")));
		}
		cursor.close();
		DataDB.close();
		for (int i = 0; i < ITEM_NOTE_VIEWS.length; i++) {
			View ItemRow = (View) findViewById(ITEM_NOTE_VIEWS[i]).getParent();
			ItemRow.setVisibility(i < ItemNoteList.size() ? View.VISIBLE : View.GONE);
			if (i < ItemNoteList.size()) {
				((TextView) findViewById(ITEM_NOTE_VIEWS[i])).setText(ItemNoteList.get(i));
				((TextView) findViewById(ITEM_MOUNT_VIEWS[i])).setText(ItemMount.get(i));
			}
		}
		// The whole balance block is toggled by the ledger setting, independent of how many rows
		// were filled.
		findViewById(R.id.tableLayout0).setVisibility(ShowItemMount.equals("1") ? View.VISIBLE : View.GONE);
	}

	//期間的支出與收入金額 [支出, 收入], 與明細畫面相同的成對判斷 (支出至/收入至, 含業外)
	private double[] InOutSum(String DateWhere, String[] DateArgs) {
		double[] Sum = {0, 0};
		// The account id goes first to match the first placeholder, then the caller's date
		// arguments in order.
		String[] Args = new String[DateArgs.length + 1];
		Args[0] = String.valueOf(AccountId);
		System.arraycopy(DateArgs, 0, Args, 1, DateArgs.length);
		Cursor Data = DataDB.rawQuery("SELECT DATA_NO,ITEM_CLASS,IN_MOUNT,OUT_MOUNT FROM MYMONEY_DATA WHERE USER_ID = 'admin'"
				+ " AND ACCOUNT_ID = ? AND " + DateWhere + " ORDER BY DATA_DATE,MAKE_NO DESC,DATA_NO", Args);
		String DataClass = "";
		String ShowClass = "";
		double InOutMount = 0;
		while (Data.moveToNext()) {
			String ItemClass = Data.getString(1).trim();
			DataClass = DataClass + ItemClass;
			if (ItemClass.equals("收入") || ItemClass.equals("業外收入"))
				ShowClass = "收入至";
			if (ItemClass.equals("支出") || ItemClass.equals("業外支出"))
				ShowClass = "支出至";
			// Greater than 0, not >= 0: it fires only when 其它 is not the first class in the run,
			// such as "資產其它".
			if (DataClass.indexOf("其它") > 0)
				ShowClass = "到帳目";
			if (Data.getDouble(2) != 0)
				InOutMount = Data.getDouble(2);
			// When both columns are nonzero, OUT_MOUNT wins; across a run the last nonzero amount
			// is used.
			if (Data.getDouble(3) != 0)
				InOutMount = Data.getDouble(3);
			// A single 支出 row followed by an asset row ("支出資產") matches none of the tests below,
			// so the 支出至 set earlier stands.
			if (Data.getString(0).equals("2")) {
				if (DataClass.equals("資產資產") || DataClass.equals("負債負債") || DataClass.equals("負債資產"))
					ShowClass = "轉帳至";
				if (DataClass.equals("資產負債"))
					ShowClass = "支付至";
				if (DataClass.equals("資產其它") || DataClass.equals("負債其它"))
					ShowClass = "支出至";
				if (DataClass.equals("其它資產") || DataClass.equals("其它負債"))
					ShowClass = "收入至";
				if (ShowClass.equals("支出至"))
					Sum[0] = Sum[0] + InOutMount;
				if (ShowClass.equals("收入至"))
					Sum[1] = Sum[1] + InOutMount;
				// Reset so the next record's classes and amount start empty.
				DataClass = "";
				InOutMount = 0;
			}
		}
		Data.close();
		return Sum;
	}

	//項目及其子項目的餘額: 資產為收入減支出, 負債為支出減收入
	private double ItemBalance(String ItemClass, String ItemNote, String EndDate) {
		double Balance = 0;
		// Assets grow with IN_MOUNT and liabilities with OUT_MOUNT, so both come out positive in
		// normal use.
		String MountSQL = ItemClass.equals("資產") ? "SUM(IN_MOUNT - OUT_MOUNT)" : "SUM(OUT_MOUNT - IN_MOUNT)";
		Cursor Item = DataDB.rawQuery("SELECT ITEM_NOTE,BEFORE_MOUNT,EXCHANGE FROM ITEM_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ?"
				+ " AND ITEM_CLASS = ? AND (ITEM_NOTE = ? OR PARENT_NOTE = ?)",
				new String[] {String.valueOf(AccountId), ItemClass, ItemNote, ItemNote});
		while (Item.moveToNext()) {
			Balance = Balance + Item.getDouble(1) * Item.getDouble(2);   //期初金額
			Cursor Data = DataDB.rawQuery("SELECT " + MountSQL + " FROM MYMONEY_DATA WHERE USER_ID = 'admin' AND ACCOUNT_ID = ?"
					+ " AND ITEM_NOTE = ? AND DATA_DATE <= ?", new String[] {String.valueOf(AccountId), Item.getString(0), EndDate});
			if (Data.moveToNext())
				Balance = Balance + Data.getDouble(0) * Item.getDouble(2);   //截止日的金額
			Data.close();
		}
		Item.close();
		return Balance;
	}

	//上個月
	public void UpMonthClick(View CvClick) {
		StepMonth(-1);
	}

	//下個月
	public void DownMonthClick(View CvClick) {
		StepMonth(1);
	}

	/**
	 * Example: stepping back from month 01 sets month index -1, which Calendar rolls to December
	 * of the year before.
	 */
	private void StepMonth(int Step) {
		Vibrate();
		String NowMonth = NowMonthShow.getText().toString();
		Calendar cal = Calendar.getInstance();
		// Day 1 is set so a current day such as 31 cannot spill into the following month.
		cal.set(Integer.parseInt(NowMonth.substring(0, 4)), Integer.parseInt(NowMonth.substring(5, 7)) - 1 + Step, 1);
		NowMonthShow.setText(new SimpleDateFormat("yyyy/MM", Locale.US).format(cal.getTime()));
		ShowData();
	}

	//功能選單點選
	public void MenuClick(String MenuItem) {
		if (MenuItem.equals("帳務記錄")) {
			Bundle bundle = new Bundle();
			bundle.putString("ShowDataMonth", NowMonthShow.getText().toString());
			// The 帳務記錄顯示發票號碼 setting chooses between the two list screens.
			OpenScreen(ShowInvoice.equals("1") ? DayInOutShow2.class : DayInOutShow.class, bundle, true);
		}
		//新增帳務畫面關閉後回到此畫面
		if (MenuItem.equals("新增支出"))
			OpenScreen(Addoutw.class, new Bundle(), false);
		if (MenuItem.equals("新增收入"))
			OpenScreen(Addinw.class, new Bundle(), false);
		if (MenuItem.equals("新增轉帳"))
			OpenScreen(Addtransferw.class, new Bundle(), false);
		if (MenuItem.equals("帳本選擇"))
			OpenScreen(AccountSelect.class, null, true);
		if (MenuItem.equals("統計報表"))
			OpenScreen(ReportView.class, null, true);
		if (MenuItem.equals("系統設定"))
			OpenScreen(SystemSet.class, null, true);
	}

	//開啟畫面, 畫面離開時會再開啟主畫面者關閉主畫面
	private void OpenScreen(Class<?> Screen, Bundle bundle, boolean CloseMain) {
		Vibrate();
		Intent intent = new Intent();
		intent.setClass(this, Screen);
		if (bundle != null)
			intent.putExtras(bundle);
		startActivity(intent);
		// The target screen is then expected to start this screen again when it closes, which is
		// why onCreate reads the NowMonthShow extra.
		if (CloseMain)
			finish();
	}

	//按鈕振動
	private void Vibrate() {
		// Only when the ledger setting is "1"; any failure is swallowed so a click still works
		// without vibration.
		if (ShowVibrate.equals("1"))
			try {
				Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
				myVibrator.vibrate(30);
			} catch (Exception e) {
			}
	}

	//帳本密碼輸入
	public void AskPassWord() {
		final EditText PassWordInput = new EditText(this);
		// A fixed id lets the framework save and restore the typed text with the dialog.
		PassWordInput.setId(R.id.PassWord);
		PassWordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		String BodyString = "請輸入 " + AccountName + " 帳本密碼";
		if (!PassWordShow.equals(""))
			BodyString = BodyString + "\n密碼提示：" + PassWordShow;
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("帳本密碼");
		MyAlertDialog.setMessage(BodyString);
		MyAlertDialog.setView(PassWordInput);
		// Not cancelable, so the back key cannot close the prompt and leave a blank screen open.
		MyAlertDialog.setCancelable(false);
		MyAlertDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Input is trimmed the same way the stored password was.
				if (PassWordInput.getText().toString().trim().equals(PassWord)) {
					MainFrame.setVisibility(View.VISIBLE);
					ShowData();
				} else {
					//密碼錯誤: 再次輸入
					AlertDialog.Builder ErrorDialog = new AlertDialog.Builder(MyMoneyZeroActivity.this);
					ErrorDialog.setTitle("訊息");
					ErrorDialog.setMessage("帳本密碼錯誤");
					ErrorDialog.setCancelable(false);
					ErrorDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Builds a fresh prompt each time; the loop ends only with a correct
							// password or 取消.
							AskPassWord();
						}
					});
					ErrorDialog.show();
				}
			}
		});
		//不輸入密碼即離開
		MyAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Leaving without the password closes the hub screen entirely.
				finish();
			}
		});
		MyAlertDialog.show();
	}

	//自訂提示視窗
	public void ShowBox(String TitleString, String BodyString) {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle(TitleString);
		MyAlertDialog.setMessage(BodyString);
		// A null listener just dismisses the dialog.
		MyAlertDialog.setPositiveButton("確定", null);
		MyAlertDialog.show();
	}

	//開啟資料庫,第一次執行時建立資料庫
	static SQLiteDatabase OpenDatabase() {
		String tSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File DBFile = new File(tSDCardPath + "/MyMoneyZero/mymoney.db");
		// Checked before opening, because CREATE_IF_NECESSARY creates the file and it would then
		// always exist.
		boolean NewDB = !DBFile.exists();
		// The MyMoneyZero folder must exist before SQLite can create the file in it.
		DBFile.getParentFile().mkdirs();
		SQLiteDatabase DB = SQLiteDatabase.openDatabase(DBFile.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		if (NewDB) {
			// Tables, first ledger and settings are written in one transaction, so a crash part
			// way leaves none of them committed.
			DB.beginTransaction();
			for (String SQL : CREATE_TABLES)
				DB.execSQL(SQL);
			DB.execSQL("INSERT INTO NOTEPAD_DATA (USER_ID,ACCOUNT_ID,ACCOUNT_NOTE,BOOKED,NPASSWORD) VALUES ('admin',?,?,'1','')",
					new Object[] {1, "我的帳本"});
			// Ledger 1 becomes the ledger in use; this row is global, so it uses ACCOUNT_ID 0.
			DB.execSQL("INSERT INTO SYSTEM_DATA (USER_ID,ACCOUNT_ID,DATA_NOTE,DATA_VALUE) VALUES ('admin',0,'使用帳本',?)",
					new Object[] {"1"});
			AddAccountData(DB, 1);
			DB.setTransactionSuccessful();
			DB.endTransaction();
		}
		return DB;
	}

	//新帳本的設定值與預設會計科目
	static void AddAccountData(SQLiteDatabase DB, double AccountId) {
		for (String[] Setting : ACCOUNT_SETTINGS)
			DB.execSQL("INSERT INTO SYSTEM_DATA (USER_ID,ACCOUNT_ID,DATA_NOTE,DATA_VALUE) VALUES ('admin',?,?,?)",
					new Object[] {AccountId, Setting[0], Setting[1]});
		for (int i = 0; i < ACCOUNT_ITEMS.length; i++)
			DB.execSQL("INSERT INTO ITEM_DATA (USER_ID,ACCOUNT_ID,MAKE_NO,ITEM_CLASS,ITEM_NOTE,PARENT_NOTE,BEFORE_MOUNT,EXCHANGE)"
					+ " VALUES ('admin',?,?,?,?,?,0,1)",
					new Object[] {AccountId, i + 1, ACCOUNT_ITEMS[i][0], ACCOUNT_ITEMS[i][1], ACCOUNT_ITEMS[i][2]});
	}
}

package mymoney.zero;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * Today's date in the forms the screens use.
 */
public class GetNowDate {
	/**
	 * Captured once at construction, so every method of one instance reports the same moment.
	 */
	private final Calendar Now = Calendar.getInstance();

	//今天日期 yyyy/MM/dd
	public String GetDate() {
		// Locale.US keeps the digits ASCII, so substring parsing of "yyyy/MM/dd" works in any
		// locale.
		return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(Now.getTime());
	}

	//今年
	public int GetDateYear() {
		return Now.get(Calendar.YEAR);
	}

	//本月,與 Calendar.MONTH 相同 (0..11)
	public int GetDateMonth() {
		return Now.get(Calendar.MONTH);
	}

	//每筆記錄的唯一鍵值
	public String GetDataKey() {
		// The key is a 17-digit timestamp followed by the 32 hex characters of a random UUID with
		// its hyphens removed, 49 characters in all.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(Now.getTime())
				+ UUID.randomUUID().toString().replace("-", "");
	}

	//中文日期 (yyyy年MM月dd日) 轉為 yyyy/MM/dd;其它文字原樣傳回
	public String CDateToEDate(String CDate) {
		// find() accepts the date anywhere in the text. The month and day must have two digits
		// each, so "5月" does not match and the text is returned unchanged.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})年(\\d{2})月(\\d{2})日").matcher(CDate);
		return m.find() ? m.group(1) + "/" + m.group(2) + "/" + m.group(3) : CDate;
	}
}

/*
 * Static helpers for date and time text in yyyy-MM-dd and HH:mm form, calendar conversion, day
 * numbers for date arithmetic, and escaping for the tab-separated export and import. The
 * formatters zero-pad through pad. The parsers are strict and report bad input as null or as the
 * unchanged string, and replaceCsvtoDb undoes replaceDbtoCsv.
 */
package info.androidx.lovelycalenf.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date, time and text helpers. Dates are "yyyy-MM-dd", times "HH:mm".
 */
public class UtilString {

	/**
	 * 2桁のゼロ埋め (9 → "09")
	 */
	public static String pad(int v) {
		// Only 0 to 9 are padded; negative values and two or more digits pass through, so -3 stays
		// "-3".
		if (v >= 0 && v < 10) {
			return "0" + v;
		}
		return String.valueOf(v);
	}

	/**
	 * 年月日 (月は1から) → "yyyy-MM-dd"
	 */
	public static String dateformat(int y, int m, int d) {
		// The year is not padded: 7, 3, 9 gives "7-03-09".
		return y + "-" + pad(m) + "-" + pad(d);
	}

	/**
	 * "yyyy-M-d" を "yyyy-MM-dd" にそろえる。"" は "" のまま。
	 */
	public static String dateformat(String s) {
		if (s == null || s.equals("")) {
			return "";
		}
		String[] p = s.split("-");
		if (p.length != 3) {
			// Text that does not split into three parts, or has a non-numeric part, is returned
			// unchanged.
			return s;
		}
		try {
			return dateformat(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
					Integer.parseInt(p[2].trim()));
		} catch (NumberFormatException e) {
			return s;
		}
	}

	/**
	 * "HH:mm"
	 */
	public static String timeFormat(int h, int m) {
		return pad(h) + ":" + pad(m);
	}

	/**
	 * 年月日をカレンダーに設定する (月は1から)。存在しない日はget()で例外になる。
	 */
	public static Calendar toCalendar(int y, int m, int d, Calendar cal) {
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		cal.clear();
		// Strict mode: an impossible day such as 31 in month 2 is accepted here and only fails
		// when a field is computed.
		cal.setLenient(false);
		cal.set(y, m - 1, d);
		return cal;
	}

	/**
	 * "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" to a calendar; null when it
	 * can't be read.
	 */
	public static Calendar toCalendar(String s, Calendar cal) {
		if (s == null) {
			return null;
		}
		String pattern;
		// The colon count picks the pattern: none for a date only, one for minutes, two or more
		// for seconds.
		int colons = s.length() - s.replace(":", "").length();
		if (colons == 0) {
			pattern = "yyyy-MM-dd";
		} else if (colons == 1) {
			pattern = "yyyy-MM-dd HH:mm";
		} else {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = sdf.parse(s, pos);
		// Requiring the parse to reach the end rejects trailing text that parse alone would
		// accept.
		if (date == null || pos.getIndex() != s.length()) {
			return null;
		}
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		cal.setTime(date);
		return cal;
	}

	/**
	 * "HH:mm" の表示用。24時間表示ならそのまま、それ以外は "AM 9:05" の形。時刻でなければそのまま。
	 */
	public static String getHour12(String hhmm, boolean is24) {
		if (is24 || hhmm == null || !hhmm.matches("\\d{1,2}:\\d{2}")) {
			return hhmm;
		}
		int i = hhmm.indexOf(':');
		int h = Integer.parseInt(hhmm.substring(0, i));
		// Examples: "0:05" gives "AM 12:05", "13:30" gives "PM 1:30", and "12:00" gives "PM
		// 12:00".
		String ampm = h < 12 ? "AM " : "PM ";
		int h12 = h % 12 == 0 ? 12 : h % 12;
		return ampm + h12 + hhmm.substring(i);
	}

	/**
	 * 数値 (小数を含む) ならtrue
	 */
	public static boolean checkNum(String s) {
		// Accepts an optional minus and digits with an optional fraction; "+5", ".5" and "5." are
		// rejected.
		return s != null && s.matches("-?\\d+(\\.\\d+)?");
	}

	/**
	 * ユリウス日 (通日)。差と%7だけに使う。月は1から。
	 */
	public static long getJuliusGetL(int y, int m, int d) {
		// Integer Gregorian day-number formula: a is 1 for January and February, which moves them
		// to the end of the previous year so the leap day comes last; consecutive dates differ by
		// exactly 1.
		long a = (14 - m) / 12;
		long yy = y + 4800 - a;
		long mm = m + 12 * a - 3;
		return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
	}

	/**
	 * 日数の差 a - b (符号つき)
	 */
	public static int differenceDays(long a, long b) {
		return (int) (a - b);
	}

	/**
	 * Value for the tab-separated export: "\" → "\\", tab → "\t", CR → "\r", LF → "\n";
	 * null → "".
	 */
	public static String replaceDbtoCsv(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		// Each character is handled once, so the escapes produced are never escaped again; a tab
		// between a and b becomes a, backslash, t, b.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\n':
				sb.append("\\n");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The reverse of replaceDbtoCsv, for the import.
	 */
	public static String replaceCsvtoDb(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// An unknown escape keeps both characters, and a lone trailing backslash is kept as it
			// is.
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				if (n == 't') {
					sb.append('\t');
				} else if (n == 'r') {
					sb.append('\r');
				} else if (n == 'n') {
					sb.append('\n');
				} else if (n == '\\') {
					sb.append('\\');
				} else {
					sb.append(c).append(n);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

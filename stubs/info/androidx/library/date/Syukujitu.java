package info.androidx.library.date;

import android.content.Context;

import java.util.Calendar;

/**
 * Small working replacement for the app maker's outside library, written from
 * the app's calls: the Japanese public holiday name of a date by the current
 * rules (fixed days, Monday holidays, equinoxes, substitute and in-between days).
 */
public class Syukujitu {

	/** Holiday name on hiduke ("yyyy-MM-dd"), "" when none or on bad input. */
	public static String getSyukuName(Context context, String hiduke) {
		Calendar cal = Calendar.getInstance();
		try {
			String[] s = hiduke.split("-");
			cal.clear();
			cal.set(Integer.parseInt(s[0]), Integer.parseInt(s[1]) - 1,
					Integer.parseInt(s[2].trim()));
		} catch (Exception e) {
			return "";
		}
		String name = baseName(cal);
		if (!name.equals("")) {
			return name;
		}
		// substitute holiday: the first non-holiday day after a holiday on Sunday
		Calendar c = (Calendar) cal.clone();
		while (true) {
			c.add(Calendar.DATE, -1);
			if (baseName(c).equals("")) {
				break;
			}
			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				return "振替休日";
			}
		}
		// citizens' holiday: a day between two holidays
		Calendar prev = (Calendar) cal.clone();
		prev.add(Calendar.DATE, -1);
		Calendar next = (Calendar) cal.clone();
		next.add(Calendar.DATE, 1);
		if (!baseName(prev).equals("") && !baseName(next).equals("")) {
			return "国民の休日";
		}
		return "";
	}

	private static String baseName(Calendar cal) {
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		// which Monday of the month, 0 when not a Monday
		int mon = cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? (d - 1) / 7 + 1 : 0;
		switch (m) {
		case 1:
			if (d == 1) return "元日";
			if (mon == 2) return "成人の日";
			break;
		case 2:
			if (d == 11) return "建国記念の日";
			if (d == 23) return "天皇誕生日";
			break;
		case 3:
			if (d == (int) (20.8431 + 0.242194 * (y - 1980)) - (y - 1980) / 4) return "春分の日";
			break;
		case 4:
			if (d == 29) return "昭和の日";
			break;
		case 5:
			if (d == 3) return "憲法記念日";
			if (d == 4) return "みどりの日";
			if (d == 5) return "こどもの日";
			break;
		case 7:
			if (mon == 3) return "海の日";
			break;
		case 8:
			if (d == 11) return "山の日";
			break;
		case 9:
			if (mon == 3) return "敬老の日";
			if (d == (int) (23.2488 + 0.242194 * (y - 1980)) - (y - 1980) / 4) return "秋分の日";
			break;
		case 10:
			if (mon == 2) return "スポーツの日";
			break;
		case 11:
			if (d == 3) return "文化の日";
			if (d == 23) return "勤労感謝の日";
			break;
		}
		return "";
	}
}

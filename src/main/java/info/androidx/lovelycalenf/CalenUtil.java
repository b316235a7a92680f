/*
 * Decides whether a recurring notice (Osirase) falls on the day y/m/d, with weekday w, two
 * week-of-month numbers and the month's last day ld. chkCalen applies filters in a fixed order:
 * date range, weekday flags, week-of-month flags, every-N-weeks, every-N-days, month, and then the
 * day lists and month-end rule. Any failing filter returns false at once, and any exception, such
 * as a non-numeric field, also returns false. Flag fields count as set only when equal to "Y".
 */
package info.androidx.lovelycalenf;

import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.util.UtilString;

import java.util.Calendar;

public class CalenUtil {
	private static Calendar mCalen = Calendar.getInstance();
	private static Calendar mTmpcal = Calendar.getInstance();
	private static Calendar mTmpcal2 = Calendar.getInstance();

	/**
	 * 日付のチェック
	 * 指定カレンダーは、カレンダーの描画の日付を判定し、true/falseを返す。
	 */
	public static boolean chkCalen(Osirase o, int y, int m, int d, int w, int szkubn1, int szkubn2, int ld) {
		try {
			// The date is packed as year*10000 + month*100 + day, so comparing integers compares
			// dates.
			long check = y * 10000 + m * 100 + d;

			// An empty start date becomes 99999999, which is above any check value with a year
			// below 9999, so a notice with no start never matches. An empty end date makes the
			// range open-ended.
			int fromy = 9999;
			int fromm = 99;
			int fromd = 99;
			if (!o.getHidukeFrom().equals("")) {
				fromy = o.getFromy();
				fromm = o.getFromm();
				fromd = o.getFromd();
			}
			int fromdate = fromy * 10000 + fromm * 100 + fromd;

			int toy = 9999;
			int tom = 99;
			int tod = 99;
			if (!o.getHidukeTo().equals("")) {
				toy = o.getToy();
				tom = o.getTom();
				tod = o.getTod();
			}
			int todate = toy * 10000 + tom * 100 + tod;

			// 開始日より前の場合
			if (fromdate > check) {
				return false;
			}
			// 範囲あり
			if (check >= fromdate && check <= todate) {

			} else {
				return false;
			}
			// 曜日の比較
			boolean found = false;

			// w follows Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7; any other value
			// leaves found false.
			switch (w) {
				case 1: // 日曜日
					if (o.getSun().equals("Y"))
						found = true;
					break;
				case 2: // 月曜日
					if (o.getMon().equals("Y"))
						found = true;
					break;
				case 3: // 火曜日
					if (o.getTue().equals("Y"))
						found = true;
					break;
				case 4: // 水曜日
					if (o.getWed().equals("Y"))
						found = true;
					break;
				case 5: // 木曜日
					if (o.getThu().equals("Y"))
						found = true;
					break;
				case 6: // 金曜日
					if (o.getFri().equals("Y"))
						found = true;
					break;
				case 7: // 土曜日
					if (o.getSat().equals("Y"))
						found = true;
					break;
			}

			if (!found) {
				return false;
			}

			// weekkbn picks which of the two week numbers is tested: szkubn2 when weekkbn is "Y"
			// or empty, otherwise szkubn1.
			int week = szkubn1;
			if (o.getWeekkbn().equals("Y") || o.getWeekkbn().equals("")) {
				week = szkubn2;
			}

			found = false;
			switch (week) {
				case 1: // 第1週目
					if (o.getWeek1().equals("Y"))
						found = true;
					break;
				case 2: // 第2週目
					if (o.getWeek2().equals("Y"))
						found = true;
					break;
				case 3: // 第3週目
					if (o.getWeek3().equals("Y"))
						found = true;
					break;
				case 4: // 第4週目
					if (o.getWeek4().equals("Y"))
						found = true;
					break;
				case 5: // 第5週目
					if (o.getWeek5().equals("Y"))
						found = true;
					break;
				case 6: // 第6週目
					if (o.getWeek6().equals("Y"))
						found = true;
					break;
			}
			if (!found) {
				return false;
			}

			// 繰り返し指定（何週ごと）
			if (!o.getKakusyu().equals("1"))
			{
				int start;
				long sage = 0;
				try {
					sage = UtilString.getJuliusGetL(fromy, fromm, fromd);
				} catch (Exception e) {
					return false;
				}
				long day = UtilString.getJuliusGetL(y, m, d);
				try {
					// 日曜日を1、土曜日を7とする
					start = w - UtilString.differenceDays(day, sage) % 7;
					if (start <= 0)
						start += 7;
				} catch (Exception e) {
					return false;
				}
				start = UtilString.differenceDays(day, sage - start + 1);
				// A kakusyu that is not numeric throws, and "0" throws on % 0; the catch below
				// turns both into false.
				int kakusyu = Integer.valueOf(o.getKakusyu());
				int a = start / 7 % kakusyu;
				if (a != 0)
					return false;
			}

			// 何日ごとの指定
			if (!o.getNitigoto2().equals("") && !o.getNitigoto2().equals("0")) {
				long sage = UtilString.getJuliusGetL(fromy, fromm, fromd);
				long day = UtilString.getJuliusGetL(y, m, d);
				int nitigoto = Integer.valueOf(o.getNitigoto2());
				// nitigoto2 = N matches every N+1 days counted from the start date, so N = 2
				// matches gaps of 0, 3, 6 days.
				if (UtilString.differenceDays(day, sage) % (nitigoto + 1) != 0)
					return false;
			}

			// 月の指定
			if (!o.getTuki().equals("")) {
				if (!(UtilString.checkNum(o.getTuki())
						&& Integer.valueOf(o.getTuki()).intValue() == m))
					return false;
			}

			boolean match = true;
			// 指定日
			if (!o.getShiteibi().equals("")) {
				match = false;
				// shiteibi holds @-separated day numbers. Entries are trimmed, and entries that
				// fail checkNum are ignored.
				String[] days = o.getShiteibi().split("@");
				for (int i = 0; i < days.length; i++) {
					days[i] = days[i].trim();
					if (UtilString.checkNum(days[i])
							&& Integer.valueOf(days[i]).intValue() == d) {
						match = true;
						break;
					}
				}
			}
			// 月末指定のときは31日も対象にする
			String strDays = o.getDays();
			if (o.getGetumatu().equals("Y")) {
				// Adding 31 lets a 31st match. Shorter months are covered by the last-day check
				// below.
				strDays += "@31";
			}
			// 日付の指定（この結果が指定日の結果より優先される）
			if (!strDays.equals("")) {
				match = false;
				String[] days = strDays.split("@");
				for (int i = 0; i < days.length; i++) {
					days[i] = days[i].trim();
					if (UtilString.checkNum(days[i])
							&& Integer.valueOf(days[i]).intValue() == d) {
						match = true;
						break;
					}
				}
			}
			// 月末指定で月の最終日
			if (o.getGetumatu().equals("Y") && ld == d) {
				return true;
			}
			return match;
		} catch (Exception ex) {

			// Any exception, such as a null field or a failed number parse, means no match.
			return false;
		}
	}

}

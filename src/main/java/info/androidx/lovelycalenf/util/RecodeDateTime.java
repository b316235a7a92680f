package info.androidx.lovelycalenf.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * Date text (without time) in the device's date format.
 */
public class RecodeDateTime {
	private static DateFormat mFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	/**
	 * 端末の日付形式を使う
	 */
	public static void setFormat(Context c) {
		mFormat = android.text.format.DateFormat.getDateFormat(c);
	}

	/**
	 * 日付のみの文字列
	 */
	public static String toStaticStringNotime(long millis) {
		return mFormat.format(new Date(millis));
	}
}

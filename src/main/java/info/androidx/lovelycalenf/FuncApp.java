package info.androidx.lovelycalenf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import info.androidx.lovelycalenf.db.Holiday;
import info.androidx.lovelycalenf.db.HolidayDao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The app's settings (loaded from the default preferences), the mark list and the holidays.
 * The static values below are usable before the first load.
 */
public class FuncApp {

	public static boolean mIs24Hours = true;
	public static String mPassword = "";
	public static String mMarkId = SelectMarkAdapter.mThumbIds[0];
	public static String mMarkId2 = SelectMarkAdapter.mThumbIds[0];
	public static int mMarkPos = 0;
	public static int mMarkPos2 = 0;
	// comma-joined names of the marks not in use
	public static String mNouseMark = "";
	public static List<String> mImageList = new ArrayList<String>();

	public static boolean mIsVibrate = false;
	public static boolean mIsHelpdisp = true;
	public static boolean mStandbyoff_key = false;
	public static int mStartweek_key = 0;
	public static boolean mIsHeighttitle = false;
	public static int mCalenderwide = 0;
	public static String mCalenfontsize = "3";
	public static int mIconwide = 0;
	// style of the today marker (0..3), not a colour
	public static int mFontTodayNowBackColor = 0;
	public static boolean mIsTouchupdown = false;
	public static int mTouchsensitivity = 3;
	public static boolean mIsGallerydisp = false;
	public static boolean mSyosaiout = false;
	public static boolean mIsMsgkaigyo = false;
	public static boolean mIsOpenEnd = false;
	public static boolean isnewtimepicker = true;

	// alarm (SelectSoundActivity): 0 = no sound, 1..3 = a default sound of the system
	public static int mSelectSound = 0;
	// vibration seconds
	public static int mAlermVibrator = 0;
	public static boolean mMannermode = false;
	// STREAM_MUSIC volume before SoundTask raised it
	public static int mAlermOldVolume = 0;

	// colours of the theme (ConstApp, index 0..6)
	public static int mCalenderbackcolor;
	public static int mCalendertitle_Fontcolor;
	public static int mFont_WeekTitleColor;
	public static int mFont_WeekTitleSunColor;
	public static int mFont_WeekTitleSatColor;
	public static int mFontTodayNowColor;
	public static int mFontTodayNowSeleColor;
	public static int mFontSunColor;
	public static int mFontSatColor;
	public static int mFontNoColor;
	public static int mFontHoliColor;
	public static int mTodayTitle_FontColor;
	public static int mBuyMainBackColor;

	static {
		setColor(0);
	}

	// holiday ranges already requested in this process
	private static Set<String> mHolidayReq = new HashSet<String>();

	public FuncApp() {
	}

	/**
	 * Loads every setting from sp and sets MainActivity's paths. The context may be any
	 * Context (an activity, a dialog's context or a receiver's).
	 */
	public static void getSharedPreferences(SharedPreferences sp, Context context) {
		mIs24Hours = sp.getBoolean("time24_key", true);
		mPassword = sp.getString("password_key", "");
		mMarkId = sp.getString("mMarkId", SelectMarkAdapter.mThumbIds[0]);
		mMarkId2 = sp.getString("mMarkId2", SelectMarkAdapter.mThumbIds[0]);
		mMarkPos = sp.getInt("mMarkPos", 0);
		mMarkPos2 = sp.getInt("mMarkPos2", 0);
		mNouseMark = sp.getString("nousemark", "");

		mIsVibrate = sp.getBoolean("vibrate_key", false);
		mIsHelpdisp = sp.getBoolean("helpdisp_key", true);
		mStandbyoff_key = sp.getBoolean("standbyoff_key", false);
		mStartweek_key = Integer.parseInt(sp.getString("startweek_key", "0"));
		mIsHeighttitle = sp.getBoolean("heighttitle_key", false);
		mCalenderwide = Integer.parseInt(sp.getString("calenderwide_key", "0"));
		mCalenfontsize = sp.getString("calenfontsize_key", "3");
		mIconwide = Integer.parseInt(sp.getString("iconwide_key", "0"));
		mFontTodayNowBackColor = Integer.parseInt(sp.getString("todaynowback_key", "0"));
		mIsTouchupdown = sp.getBoolean("touchupdown_key", false);
		mTouchsensitivity = Integer.parseInt(sp.getString("touchsensitivity_key", "3"));
		mIsGallerydisp = sp.getBoolean("gallerydisp_key", false);
		mSyosaiout = sp.getBoolean("syosaiout_key", false);
		mIsMsgkaigyo = sp.getBoolean("msgkaigyo_key", false);
		mIsOpenEnd = sp.getBoolean("openend_key", false);

		mSelectSound = Integer.parseInt(sp.getString("selectsound_key", "0"));
		mAlermVibrator = Integer.parseInt(sp.getString("alermvibrator_key", "0"));
		mMannermode = sp.getBoolean("mannermode_key", false);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mAlermOldVolume = sp.getInt("alermoldvolume_key",
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// colour theme
		setColor(Integer.parseInt(sp.getString("color_key", "0")));

		// the data folder: hidden from the gallery unless mIsGallerydisp
		String dir = MainActivity.ZIPDIR + (mIsGallerydisp ? "" : ".") + MainActivity.APPNAME + "/";
		MainActivity.APPDIR = dir;
		MainActivity.SCREENFILE = dir + "screen.jpg";
		MainActivity.LOGTEXT = dir + "log.txt";
		MainActivity.NEW1FILE = dir + "new1.jpg";
		MainActivity.NEW2FILE = dir + "new2.jpg";
		MainActivity.BACKFILETODO = dir + "todo_back.csv";
		MainActivity.BACKFILEOSIRASE = dir + "osirase_back.csv";
		MainActivity.BACKFILEMEMO = dir + "memo_back.csv";
		MainActivity.BACKFILEDAYMEMO = dir + "daymemo_back.csv";
		MainActivity.BACKFILEHOLIDAY = dir + "holiday_back.csv";
		MainActivity.LOADFILETODO = dir + "todo.csv";
		MainActivity.LOADFILEOSIRASE = dir + "osirase.csv";
		MainActivity.LOADFILEMEMO = dir + "memo.csv";
		MainActivity.LOADFILEDAYMEMO = dir + "daymemo.csv";
		MainActivity.LOADFILEHOLIDAY = dir + "holiday.csv";

		getImageList();
	}

	/** The colours of theme color (0..6, the index of the ConstApp arrays). */
	private static void setColor(int color) {
		mCalenderbackcolor = Color.parseColor(ConstApp.CALENDERBACKCOLOR[color]);
		mCalendertitle_Fontcolor = Color.parseColor(ConstApp.CALENDERTITLE_FONTCOLOR[color]);
		mFont_WeekTitleColor = Color.parseColor(ConstApp.FONT_WEEKTITLECOLOR[color]);
		mFont_WeekTitleSunColor = Color.parseColor(ConstApp.FONT_WEEKTITLESUNCOLOR[color]);
		mFont_WeekTitleSatColor = Color.parseColor(ConstApp.FONT_WEEKTITLESATCOLOR[color]);
		mFontTodayNowColor = Color.parseColor(ConstApp.FONT_TODAYNOWCOLOR[color]);
		mFontTodayNowSeleColor = Color.parseColor(ConstApp.FONT_TODAYNOWSELECOLOR[color]);
		mFontSunColor = Color.parseColor(ConstApp.FONT_SUNCOLOR[color]);
		mFontSatColor = Color.parseColor(ConstApp.FONT_SATCOLOR[color]);
		mFontNoColor = Color.parseColor(ConstApp.FONT_NOCOLOR[color]);
		// holidays are drawn like Sundays
		mFontHoliColor = Color.parseColor(ConstApp.FONT_SUNCOLOR[color]);
		mTodayTitle_FontColor = Color.parseColor(ConstApp.TODAYTITLE_FONTCOLOR[color]);
		mBuyMainBackColor = Color.parseColor(ConstApp.BUYMAINBACKCOLOR[color]);
	}

	/**
	 * mImageList = SelectMarkAdapter.mThumbIds without the marks listed in mNouseMark.
	 */
	public static void getImageList() {
		Set<String> nouse = new HashSet<String>(Arrays.asList(mNouseMark.split(",")));
		List<String> list = new ArrayList<String>();
		for (String name : SelectMarkAdapter.mThumbIds) {
			if (!nouse.contains(name)) {
				list.add(name);
			}
		}
		mImageList = list;
	}

	/** Position of the mark in mImageList, -1 if it isn't there. */
	public static int getImagePos(String markId) {
		return mImageList.indexOf(markId);
	}

	/**
	 * The stored holidays from startday to endday (yyyy-MM-dd). When there are none, they are
	 * fetched once per range in this process (HolidayReqTask).
	 */
	public List<Holiday> getHoliday(Context context, String startday, String endday) {
		HolidayDao dao = new HolidayDao(context);
		String[] args = { startday, endday };
		List<Holiday> list = dao.list("hiduke >= ? and hiduke <= ?", args, "hiduke");
		if (list.size() == 0 && mHolidayReq.add(startday + "@" + endday)) {
			new HolidayReqTask(context, startday, endday).execute();
		}
		return list;
	}

	/**
	 * The public holiday calendar as iCalendar text (off the UI thread). The address is the
	 * string m_holidayurl unless the preference holidayurl_key gives another.
	 */
	public String getHolidayGoogle(Context context, String startday, String endday) throws Exception {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String address = sp.getString("holidayurl_key", context.getString(R.string.m_holidayurl));
		URLConnection con = new URL(address).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} finally {
			br.close();
			if (con instanceof HttpURLConnection) {
				((HttpURLConnection) con).disconnect();
			}
		}
		return sb.toString();
	}

	/**
	 * Saves the events of text dated from startday to endday as Holiday rows (dates already
	 * stored are skipped), then redraws MainActivity. "" (a failed fetch) does nothing.
	 */
	public void getHolidayGoogleSub(Context context, String startday, String endday, String text) {
		if (text == null || text.equals("")) {
			return;
		}
		HolidayDao dao = new HolidayDao(context);
		// unfold the folded lines
		String[] lines = text.replace("\r\n", "\n").replace("\n ", "").replace("\n\t", "").split("\n");
		String date = "";
		String summary = "";
		int count = 0;
		for (String line : lines) {
			if (line.equals("BEGIN:VEVENT")) {
				date = "";
				summary = "";
			} else if (line.startsWith("DTSTART")) {
				date = line.substring(line.indexOf(':') + 1);
			} else if (line.startsWith("SUMMARY")) {
				summary = line.substring(line.indexOf(':') + 1).replace("\\,", ",").replace("\\;", ";");
			} else if (line.equals("END:VEVENT") && date.length() >= 8) {
				String hiduke = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
				if (hiduke.compareTo(startday) >= 0 && hiduke.compareTo(endday) <= 0
						&& dao.list("hiduke = ?", new String[] { hiduke }, null).size() == 0) {
					Holiday holiday = new Holiday();
					holiday.setLocale(Locale.getDefault().getCountry());
					holiday.setHiduke(hiduke);
					holiday.setContent(summary);
					dao.save(holiday);
					count++;
				}
			}
		}
		if (count > 0 && context instanceof MainActivity) {
			((MainActivity) context).setData(MainActivity.INICAL);
		}
	}
}

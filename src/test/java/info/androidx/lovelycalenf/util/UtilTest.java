package info.androidx.lovelycalenf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import info.androidx.lovelycalenf.GoogleCalendar;
import info.androidx.lovelycalenf.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * The rules the jobs rest on: date parsing and formatting, the export escape, and the automatic
 * database backups.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void datesAndTimes() {
		// the three stored forms; a null calendar is accepted
		Calendar c = UtilString.toCalendar("2024-03-05", null);
		assertEquals(2024, c.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(5, c.get(Calendar.DATE));
		assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
		c = UtilString.toCalendar("2024-03-05 07:45", c);
		assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, c.get(Calendar.MINUTE));
		c = UtilString.toCalendar("2024-12-31 23:59:30", c);
		assertEquals(30, c.get(Calendar.SECOND));
		assertEquals(31, c.get(Calendar.DATE));
		// empty or bad input gives null, never an exception
		assertNull(UtilString.toCalendar("", c));
		assertNull(UtilString.toCalendar("2024-02-30", c));
		assertNull(UtilString.toCalendar("2024-03-05 25:00", c));
		assertNull(UtilString.toCalendar("abc", null));

		// the int form is non-lenient: a day that doesn't exist throws on get()
		Calendar bad = UtilString.toCalendar(2023, 2, 29, Calendar.getInstance());
		try {
			bad.get(Calendar.DATE);
			fail("2023-02-29 must not roll over");
		} catch (IllegalArgumentException expected) {
		}
		Calendar leap = UtilString.toCalendar(2024, 2, 29, bad);
		assertEquals(29, leap.get(Calendar.DATE));
		assertEquals(Calendar.THURSDAY, leap.get(Calendar.DAY_OF_WEEK));

		assertEquals("2024-01-05", UtilString.dateformat(2024, 1, 5));
		assertEquals("2024-01-05", UtilString.dateformat("2024-1-5"));
		assertEquals("2024-12-31", UtilString.dateformat("2024-12-31"));
		assertEquals("", UtilString.dateformat(""));
		assertEquals("09:05", UtilString.timeFormat(9, 5));

		// 12-hour display passes "" and anything that is not a time through
		assertEquals("", UtilString.getHour12("", false));
		assertEquals("2024-03-05", UtilString.getHour12("2024-03-05", false));
		assertEquals("13:05", UtilString.getHour12("13:05", true));
		assertEquals("PM 1:05", UtilString.getHour12("13:05", false));
		assertEquals("AM 12:10", UtilString.getHour12("00:10", false));

		// signed day differences, across a leap day and a year end
		long feb28 = UtilString.getJuliusGetL(2024, 2, 28);
		long mar1 = UtilString.getJuliusGetL(2024, 3, 1);
		assertEquals(2, UtilString.differenceDays(mar1, feb28));
		assertEquals(-2, UtilString.differenceDays(feb28, mar1));
		assertEquals(1, UtilString.differenceDays(UtilString.getJuliusGetL(2025, 1, 1),
				UtilString.getJuliusGetL(2024, 12, 31)));

		assertTrue(UtilString.checkNum("3"));
		assertTrue(UtilString.checkNum("2.1"));
		assertTrue(UtilString.checkNum("4.4"));
		assertFalse(UtilString.checkNum(""));
		assertFalse(UtilString.checkNum("2.x"));
	}

	@Test
	public void calendarAuthorityOfTwoDigitRelease() {
		assertEquals("15", android.os.Build.VERSION.RELEASE);
		assertEquals("com.android.calendar", GoogleCalendar.AUTHORITY);
	}

	@Test
	public void exportEscapeRoundTrip() {
		String value = "line1\r\nline2\ttab \\ back\\nslash-n\\";
		String escaped = UtilString.replaceDbtoCsv(value);
		assertFalse(escaped.contains("\t"));
		assertFalse(escaped.contains("\n"));
		assertFalse(escaped.contains("\r"));
		assertEquals(value, UtilString.replaceCsvtoDb(escaped));
		assertEquals("", UtilString.replaceDbtoCsv(null));
		assertEquals("plain", UtilString.replaceCsvtoDb(UtilString.replaceDbtoCsv("plain")));

		// a record split on tabs comes back field by field
		String record = UtilString.replaceDbtoCsv("a\tb") + "\t" + UtilString.replaceDbtoCsv("") + "\t"
				+ UtilString.replaceDbtoCsv("c\n");
		String[] fields = record.split("\t", -1);
		assertEquals(3, fields.length);
		assertEquals("a\tb", UtilString.replaceCsvtoDb(fields[0]));
		assertEquals("", UtilString.replaceCsvtoDb(fields[1]));
		assertEquals("c\n", UtilString.replaceCsvtoDb(fields[2]));
	}

	@Test
	public void backupAndRecoverDatabase() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		MainActivity.APPDIR = tmp.getRoot().getPath() + "/";
		File db = app.getDatabasePath("ALARMCALEN.db");
		int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;

		// one snapshot per versionCode, taken before the database opens, never overwritten
		write(db, "v1");
		UtilEtc.verupBackup(activity);
		write(db, "v2");
		UtilEtc.verupBackup(activity);

		// leaving the app: database and preferences into files dir and APPDIR
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("screen_key", "1").commit();
		UtilCipher.backupBeforFile(app);
		assertEquals("v2", read(new File(MainActivity.APPDIR + "ALARMCALEN.db-BEF")));
		assertTrue(new File(MainActivity.APPDIR + "ALARMCALEN.db-PREF").exists());

		// later changes, then the safety copy and the recovery
		write(db, "v3");
		write(new File(db.getPath() + "-wal"), "stale");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("screen_key", "2").commit();
		UtilCipher.prebackupFile(app);
		UtilCipher.recoverBeforFile(app);
		assertEquals("v2", read(db));
		assertFalse(new File(db.getPath() + "-wal").exists());
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("screen_key", ""));

		// the safety copy wrote none of the files the recover methods read
		UtilCipher.recoverMorningFile(app);
		assertEquals("v2", read(db));
		UtilCipher.versionRecoverFile(app, versionCode);
		assertEquals("v1", read(db));
		// no snapshot for that version: the database stays as it is
		UtilCipher.versionRecoverFile(app, versionCode - 1);
		assertEquals("v1", read(db));

		// after a reinstall only APPDIR holds the backup
		new File(app.getFilesDir(), "ALARMCALEN.db-BEF").delete();
		new File(app.getFilesDir(), "ALARMCALEN.db-PREF").delete();
		write(db, "fresh");
		UtilCipher.recoverBeforFile(app);
		assertEquals("v2", read(db));
	}

	private static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}

/*
 * Makes and restores plain file copies of the app database and of the serialized default
 * preferences. backupBeforFile is the exit-time path: it rotates the previous exit copy into a
 * once-a-day morning copy, then writes the current database and preferences to the files directory
 * and mirrors both into APPDIR. The recover methods delete the database's journal files and copy a
 * chosen snapshot over it. recoverBeforFile also replaces every preference.
 */
package info.androidx.lovelycalenf.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.lovelycalenf.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Automatic backups of the database and the preferences, as plain copies (no encryption).
 * Files in getFilesDir() (and -BEF/-PREF also in APPDIR):
 * ALARMCALEN.db-BEF / -PREF  the state when the app was last left (backupBeforFile)
 * ALARMCALEN.db-MORNING      the state before the first backup of the day
 * ALARMCALEN.db-V(code)      the state at the first start of that versionCode (UtilEtc.verupBackup)
 * ALARMCALEN.db-PRE          the state just before a recovery (prebackupFile; never restored here)
 */
public class UtilCipher {
	public static final String DBNAME = "ALARMCALEN.db";
	public static final String BEF = DBNAME + "-BEF";
	public static final String PREF = DBNAME + "-PREF";
	public static final String MORNING = DBNAME + "-MORNING";
	public static final String PRE = DBNAME + "-PRE";

	/**
	 * 終了時のバックアップ。その日の最初の1回は、その前の状態を朝のバックアップに残す。
	 */
	public static void backupBeforFile(Context c) {
		// Nothing is backed up before the database file has been created.
		String db = c.getDatabasePath(DBNAME).getPath();
		if (!UtilFile.existsFile(db)) {
			return;
		}
		String dir = c.getFilesDir().getPath() + "/";
		File morning = new File(dir + MORNING);
		// The morning copy is refreshed only on the first backup of a calendar day. It takes the
		// previous exit copy when one exists, so it holds the state from before today's changes;
		// on a first run it falls back to the live database.
		if (!morning.exists() || !isToday(morning.lastModified())) {
			UtilFile.copyFile(UtilFile.existsFile(dir + BEF) ? dir + BEF : db, morning.getPath());
		}
		// BEF is overwritten only after it has been rotated into MORNING, so the two steps cannot
		// be swapped.
		UtilFile.copyFile(db, dir + BEF);
		savePreferences(c, dir + PREF);
		// The APPDIR copies come from the files copies just written; copyFile only logs errors, so
		// a failed mirror does not stop the backup.
		UtilFile.copyFile(dir + BEF, MainActivity.APPDIR + BEF);
		UtilFile.copyFile(dir + PREF, MainActivity.APPDIR + PREF);
	}

	/**
	 * 終了時のバックアップから戻す (files と APPDIR の新しい方)
	 */
	public static void recoverBeforFile(Context c) {
		String dir = c.getFilesDir().getPath() + "/";
		// The database and the preferences each pick the newer of their two copies on their own,
		// so they may come from different locations.
		restoreDb(c, newer(dir + BEF, MainActivity.APPDIR + BEF));
		loadPreferences(c, newer(dir + PREF, MainActivity.APPDIR + PREF));
	}

	/**
	 * 朝のバックアップから戻す
	 */
	public static void recoverMorningFile(Context c) {
		restoreDb(c, c.getFilesDir().getPath() + "/" + MORNING);
	}

	/**
	 * そのバージョンを最初に起動したときの状態に戻す
	 */
	public static void versionRecoverFile(Context c, int versionCode) {
		restoreDb(c, versionFile(c, versionCode));
	}

	/**
	 * 復元の直前に今の状態を残す
	 */
	public static void prebackupFile(Context c) {
		UtilFile.copyFile(c.getDatabasePath(DBNAME).getPath(), c.getFilesDir().getPath() + "/" + PRE);
	}

	static String versionFile(Context c, int versionCode) {
		// For example, versionCode 12 gives files/ALARMCALEN.db-V12.
		return c.getFilesDir().getPath() + "/" + DBNAME + "-V" + versionCode;
	}

	private static void restoreDb(Context c, String src) {
		// A null or missing snapshot leaves the current database untouched.
		if (src == null || !UtilFile.existsFile(src)) {
			return;
		}
		File db = c.getDatabasePath(DBNAME);
		// an old journal would be replayed over the restored file
		UtilFile.deleteFile(db.getPath() + "-wal");
		UtilFile.deleteFile(db.getPath() + "-shm");
		UtilFile.deleteFile(db.getPath() + "-journal");
		// Creates the databases directory in case it does not exist yet.
		db.getParentFile().mkdirs();
		UtilFile.copyFile(src, db.getPath());
	}

	private static String newer(String a, String b) {
		File fa = new File(a);
		File fb = new File(b);
		// a is preferred: b wins only if it exists and is strictly newer. Equal timestamps keep a,
		// and if neither file exists a is returned, which the callers then find missing.
		if (!fb.isFile()) {
			return a;
		}
		if (!fa.isFile() || fb.lastModified() > fa.lastModified()) {
			return b;
		}
		return a;
	}

	private static boolean isToday(long millis) {
		Calendar t = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		t.setTimeInMillis(millis);
		// Compares year and day of year in the default time zone, so the day rolls over at local
		// midnight.
		return t.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& t.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	private static void savePreferences(Context c, String path) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			// getAll is copied into a HashMap so a serializable Map is written, which
			// loadPreferences reads back.
			out.writeObject(new HashMap<String, Object>(sp.getAll()));
		} catch (Exception e) {
			Log.e("UtilCipher", "savePreferences", e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void loadPreferences(Context c, String path) {
		if (!UtilFile.existsFile(path)) {
			return;
		}
		Map<String, Object> map;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			map = (Map<String, Object>) in.readObject();
		} catch (Exception e) {
			Log.e("UtilCipher", "loadPreferences", e);
			return;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
		// Clearing first makes the restore exact, because keys absent from the backup are removed.
		// Values of any other type are skipped, and commit writes before returning.
		editor.clear();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			Object v = e.getValue();
			if (v instanceof String) {
				editor.putString(e.getKey(), (String) v);
			} else if (v instanceof Boolean) {
				editor.putBoolean(e.getKey(), (Boolean) v);
			} else if (v instanceof Integer) {
				editor.putInt(e.getKey(), (Integer) v);
			} else if (v instanceof Long) {
				editor.putLong(e.getKey(), (Long) v);
			} else if (v instanceof Float) {
				editor.putFloat(e.getKey(), (Float) v);
			} else if (v instanceof Set) {
				editor.putStringSet(e.getKey(), (Set<String>) v);
			}
		}
		editor.commit();
	}
}

/*
 * Opens the SQLite database file named DB_NAME and, when the file is first created, builds six
 * tables, each keyed by an autoincrementing _id. BaseDao builds a new helper for each call and
 * closes it afterwards, so nothing here is kept open between calls. No migration is defined.
 */
package info.androidx.lovelycalenf.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database ALARMCALEN.db and creates its six tables.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "ALARMCALEN.db";
	/**
	 * Raising this makes SQLite call onUpgrade, which is empty, so existing tables keep their old
	 * columns.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Prefix shared by every CREATE TABLE; AUTOINCREMENT stops SQLite from reusing ids of deleted
	 * rows, and the trailing comma expects more columns.
	 */
	private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

	public DatabaseOpenHelper(Context context) {
		// a broken file is kept and fails to open, so MainActivity restores the -BEF backup
		super(context, DB_NAME, null, DB_VERSION, new DatabaseErrorHandler() {
			// Doing nothing replaces the platform default handler, which deletes the corrupt file.
			public void onCorruption(SQLiteDatabase db) {
			}
		});
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE todo (" + ID + "idmedicine INTEGER, title TEXT, content TEXT, hiduke TEXT, jikanfrom TEXT, jikanto TEXT, "
				+ "checkm TEXT, commenta TEXT, checka TEXT, jikana TEXT, commentb TEXT, checkb TEXT, jikanb TEXT, commentc TEXT, checkc TEXT, "
				+ "jikanc TEXT, icon TEXT, rhiduke TEXT, rjikan TEXT, backid INTEGER, priority TEXT, delosirase TEXT)");
		// sortno is the only INTEGER column here besides _id; the rest are TEXT, in the names
		// OsiraseDao uses.
		db.execSQL("CREATE TABLE osirase (" + ID + "title TEXT, content TEXT, hidukefrom TEXT, hiduketo TEXT, jikanfrom TEXT, jikanto TEXT, "
				+ "sun TEXT, mon TEXT, tue TEXT, wed TEXT, thu TEXT, fri TEXT, sat TEXT, sortno INTEGER, icon TEXT, filepath TEXT, "
				+ "btday TEXT, btyear TEXT, shiteibi TEXT, getumatu TEXT, weekkbn TEXT, week1 TEXT, week2 TEXT, week3 TEXT, week4 TEXT, "
				+ "week5 TEXT, week6 TEXT, alarma TEXT, alarmb TEXT, alarmc TEXT, jikana TEXT, jikanb TEXT, jikanc TEXT, daya TEXT, "
				+ "dayb TEXT, dayc TEXT, eata TEXT, eatb TEXT, eatc TEXT, days TEXT, tuki TEXT, priority TEXT, kakusyu TEXT, "
				+ "nitigoto TEXT, nitigoto2 TEXT)");
		db.execSQL("CREATE TABLE memo (" + ID + "title TEXT, content TEXT, hiduke TEXT, checka TEXT, rhiduke TEXT, rjikan TEXT, "
				+ "husen1 TEXT, husen2 TEXT, husen3 TEXT, husen4 TEXT, husen5 TEXT)");
		db.execSQL("CREATE TABLE daymemo (" + ID + "title TEXT, content TEXT, hiduke TEXT, checka TEXT, mark TEXT, mark2 TEXT, "
				+ "markid TEXT, mark2id TEXT)");
		db.execSQL("CREATE TABLE holiday (" + ID + "locale TEXT, hiduke TEXT, content TEXT)");
		// hidukei is INTEGER, so it holds a 64-bit millisecond value.
		db.execSQL("CREATE TABLE iconhistory (" + ID + "markid TEXT, hidukei INTEGER)");
	}

	/**
	 * Empty: no schema change runs when DB_VERSION rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

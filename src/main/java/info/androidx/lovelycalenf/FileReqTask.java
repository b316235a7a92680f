/*
 * Runs the import off the UI thread. For each table whose export file exists, it reads the
 * records, builds row objects from their fields, then deletes the table's rows and inserts the new
 * ones, with a horizontal progress bar counting the inserts. Each table has its own try block, so
 * an error in one file is logged and the other tables are still read. A table whose file is absent
 * is left as it is. At the end the dialog closes and, if the caller is MainActivity, its init
 * reloads the screen.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import info.androidx.lovelycalenf.db.BaseDao;
import info.androidx.lovelycalenf.db.DayMemo;
import info.androidx.lovelycalenf.db.DayMemoDao;
import info.androidx.lovelycalenf.db.Holiday;
import info.androidx.lovelycalenf.db.HolidayDao;
import info.androidx.lovelycalenf.db.Memo;
import info.androidx.lovelycalenf.db.MemoDao;
import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Row;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.UtilString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * インポート: reads the LOADFILE* files that FileWriteReqTask writes (tab-separated, UTF-8,
 * header line first) and replaces the rows of each table that has a file. Osirase and Todo
 * keep their ids, so Todo.idmedicine and the photos (backid) still match.
 */
public class FileReqTask extends AsyncTask<String, Integer, Boolean> {

	public static final String TAG = "FileReqTask";

	/**
	 * Fields are split on a tab, not a comma, even though the file names end in .csv.
	 */
	private static final String CSVDELIMITER = "\t";

	private static final String CHARSET = "UTF-8";

	private Activity mActivity;

	private MemoDao mMemoDao;
	private TodoDao mTodoDao;
	private OsiraseDao mOsiraseDao;
	private HolidayDao mHolidayDao;
	private DayMemoDao mDayMemoDao;

	// 読込件数
	private int mFileRecs;
	// プログレスダイアログ
	private ProgressDialog mProgressDialog = null;

	/**
	 * One DAO per table, opened on the activity and used from doInBackground.
	 */
	public FileReqTask(Activity activity) {
		mActivity = activity;
		mMemoDao = new MemoDao(mActivity);
		mTodoDao = new TodoDao(mActivity);
		mOsiraseDao = new OsiraseDao(mActivity);
		mHolidayDao = new HolidayDao(mActivity);
		mDayMemoDao = new DayMemoDao(mActivity);
	}

	@Override
	protected void onPreExecute() {
		// Created on the UI thread before doInBackground starts; replace later sets its maximum
		// for each table.
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage(mActivity.getText(R.string.m_importing));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Osirase first: Todo.idmedicine points at its ids
		readOsiraseCsv();
		// The remaining tables don't depend on one another here; each read method touches only its
		// own DAO.
		readCsv();
		readMemoCsv();
		readHolidayCsv();
		readDayMemoCsv();
		// Always true, whatever the read methods hit; failures show only in the log.
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the running count from replace, measured against the maximum set for the
		// current table.
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		mProgressDialog.dismiss();
		// init runs only for MainActivity; any other activity gets no reload.
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).init();
		}
	}

	@Override
	protected void onCancelled() {
		mProgressDialog.dismiss();
		super.onCancelled();
	}

	/**
	 * The records of the file (header skipped), fields split on tabs, or null when the file
	 * is missing.
	 */
	private List<String[]> readFile(String path, int columns) throws IOException {
		// A missing file gives null, so the caller keeps the table. A file holding only the header
		// gives an empty list instead, and that empties the table.
		if (!new File(path).exists()) {
			return null;
		}
		List<String[]> list = new ArrayList<String[]>();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), CHARSET));
		try {
			// 項目行
			String line = br.readLine();
			// line has already consumed the header, so the loop starts at the first record.
			while ((line = br.readLine()) != null) {
				// Limit -1 keeps trailing empty fields: "a\t\t" gives three fields, not one, so a
				// record whose last columns are empty still passes the column check.
				String[] fields = line.split(CSVDELIMITER, -1);
				// Records with fewer fields than expected are dropped without notice; extra fields
				// are kept and ignored.
				if (fields.length >= columns) {
					list.add(fields);
				}
			}
		} finally {
			br.close();
		}
		return list;
	}

	/** Replaces the rows of the table with list, keeping their ids. */
	private <E extends Row> void replace(BaseDao<E> dao, List<E> list) {
		// One progress run per table: the bar restarts at 0 of list.size().
		mProgressDialog.setMax(list.size());
		// All parsing happens before this point, so a bad field in the file leaves the old rows in
		// place.
		dao.deleteAll();
		mFileRecs = 0;
		for (E rec : list) {
			publishProgress(++mFileRecs);
			dao.insert(rec);
		}
	}

	/** A field the export escaped. */
	private static String esc(String field) {
		return raw(UtilString.replaceCsvtoDb(field));
	}

	/** A field written as is: "null" was a null. */
	private static String raw(String field) {
		return field.equals("null") ? "" : field;
	}

	private static Long toLong(String field) {
		// Both the text null and an empty field mean no value. Anything else must be a number, or
		// Long.valueOf throws and the whole table is skipped.
		if (field.equals("null") || field.equals("")) {
			return null;
		}
		return Long.valueOf(field);
	}

	/*******************************************************************************
	 TODOのデータを読み込む
	 *******************************************************************************/
	private void readCsv() {
		try {
			List<String[]> recs = readFile(MainActivity.LOADFILETODO, 22);
			if (recs == null) {
				return;
			}
			List<Todo> list = new ArrayList<Todo>();
			for (String[] f : recs) {
				Todo rec = new Todo();
				rec.setRowid(toLong(f[0]));
				// idmedicine and backid pass through replaceCsvtoDb before parsing, unlike rowid.
				rec.setIdmedicine(toLong(UtilString.replaceCsvtoDb(f[1])));
				rec.setTitle(esc(f[2]));
				rec.setContent(esc(f[3]));
				rec.setHiduke(esc(f[4]));
				rec.setJikanFrom(esc(f[5]));
				rec.setJikanTo(esc(f[6]));
				rec.setCheckm(esc(f[7]));
				rec.setCommenta(esc(f[8]));
				rec.setChecka(esc(f[9]));
				rec.setJikana(esc(f[10]));
				rec.setCommentb(esc(f[11]));
				rec.setCheckb(esc(f[12]));
				rec.setJikanb(esc(f[13]));
				rec.setCommentc(esc(f[14]));
				rec.setCheckc(esc(f[15]));
				rec.setJikanc(esc(f[16]));
				rec.setIcon(esc(f[17]));
				rec.setRhiduke(esc(f[18]));
				rec.setRjikan(esc(f[19]));
				rec.setBackid(toLong(UtilString.replaceCsvtoDb(f[20])));
				rec.setPriority(esc(f[21]));
				list.add(rec);
			}
			replace(mTodoDao, list);
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}
	}

	/*******************************************************************************
	 おしらせを読み込む
	 *******************************************************************************/
	private void readOsiraseCsv() {
		try {
			// 47 columns, f[0] to f[46]; f[42] is not read.
			List<String[]> recs = readFile(MainActivity.LOADFILEOSIRASE, 47);
			if (recs == null) {
				return;
			}
			List<Osirase> list = new ArrayList<Osirase>();
			for (String[] f : recs) {
				Osirase rec = new Osirase();
				rec.setRowid(toLong(UtilString.replaceCsvtoDb(f[0])));
				rec.setTitle(esc(f[1]));
				rec.setContent(esc(f[2]));
				rec.setHidukeFrom(esc(f[3]));
				rec.setHidukeTo(esc(f[4]));
				rec.setJikanFrom(esc(f[5]));
				rec.setJikanTo(esc(f[6]));
				rec.setSun(esc(f[7]));
				rec.setMon(esc(f[8]));
				rec.setTue(esc(f[9]));
				rec.setWed(esc(f[10]));
				rec.setThu(esc(f[11]));
				rec.setFri(esc(f[12]));
				rec.setSat(esc(f[13]));
				String sort = esc(f[14]);
				// An empty sort becomes 0; any other non-number throws and the whole Osirase
				// import is skipped.
				rec.setSort(sort.equals("") ? 0 : Integer.parseInt(sort));
				rec.setIcon(esc(f[15]));
				rec.setFilepath(esc(f[16]));
				rec.setBtday(esc(f[17]));
				rec.setBtyear(esc(f[18]));
				rec.setShiteibi(esc(f[19]));
				rec.setGetumatu(esc(f[20]));
				rec.setWeekkbn(esc(f[21]));
				rec.setWeek1(esc(f[22]));
				rec.setWeek2(esc(f[23]));
				rec.setWeek3(esc(f[24]));
				rec.setWeek4(esc(f[25]));
				rec.setWeek5(esc(f[26]));
				rec.setWeek6(esc(f[27]));
				rec.setAlarma(esc(f[28]));
				rec.setAlarmb(esc(f[29]));
				rec.setAlarmc(esc(f[30]));
				rec.setJikana(esc(f[31]));
				rec.setJikanb(esc(f[32]));
				rec.setJikanc(esc(f[33]));
				rec.setDaya(esc(f[34]));
				rec.setDayb(esc(f[35]));
				rec.setDayc(esc(f[36]));
				rec.setEata(esc(f[37]));
				rec.setEatb(esc(f[38]));
				rec.setEatc(esc(f[39]));
				rec.setDays(esc(f[40]));
				rec.setTuki(esc(f[41]));
				// f[42] "backid" is the id again
				rec.setPriority(esc(f[43]));
				rec.setKakusyu(esc(f[44]));
				rec.setNitigoto(esc(f[45]));
				rec.setNitigoto2(esc(f[46]));
				list.add(rec);
			}
			replace(mOsiraseDao, list);
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}
	}

	/*******************************************************************************
	 メモを読み込む (calenid is a constant: the memos get new ids)
	 *******************************************************************************/
	private void readMemoCsv() {
		try {
			// f[0] is not read, so each Memo has no id set before insert.
			List<String[]> recs = readFile(MainActivity.LOADFILEMEMO, 12);
			if (recs == null) {
				return;
			}
			List<Memo> list = new ArrayList<Memo>();
			for (String[] f : recs) {
				Memo rec = new Memo();
				rec.setTitle(esc(f[1]));
				rec.setContent(esc(f[2]));
				rec.setHiduke(esc(f[3]));
				rec.setChecka(esc(f[4]));
				rec.setRhiduke(esc(f[5]));
				rec.setRjikan(esc(f[6]));
				rec.setHusen1(esc(f[7]));
				rec.setHusen2(esc(f[8]));
				rec.setHusen3(esc(f[9]));
				rec.setHusen4(esc(f[10]));
				rec.setHusen5(esc(f[11]));
				list.add(rec);
			}
			replace(mMemoDao, list);
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}
	}

	/*******************************************************************************
	 祝日を読み込む (written as is)
	 *******************************************************************************/
	private void readHolidayCsv() {
		try {
			// Four columns: id, locale, hiduke and content.
			List<String[]> recs = readFile(MainActivity.LOADFILEHOLIDAY, 4);
			if (recs == null) {
				return;
			}
			List<Holiday> list = new ArrayList<Holiday>();
			for (String[] f : recs) {
				Holiday rec = new Holiday();
				rec.setRowid(toLong(f[0]));
				rec.setLocale(raw(f[1]));
				rec.setHiduke(raw(f[2]));
				rec.setContent(raw(f[3]));
				list.add(rec);
			}
			replace(mHolidayDao, list);
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}
	}

	/*******************************************************************************
	 日毎メモを読み込む (title and content escaped, the rest written as is)
	 *******************************************************************************/
	private void readDayMemoCsv() {
		try {
			List<String[]> recs = readFile(MainActivity.LOADFILEDAYMEMO, 9);
			if (recs == null) {
				return;
			}
			List<DayMemo> list = new ArrayList<DayMemo>();
			for (String[] f : recs) {
				DayMemo rec = new DayMemo();
				rec.setRowid(toLong(f[0]));
				rec.setTitle(esc(f[1]));
				rec.setContent(esc(f[2]));
				rec.setHiduke(raw(f[3]));
				rec.setChecka(raw(f[4]));
				rec.setMark(raw(f[5]));
				rec.setMark2(raw(f[6]));
				rec.setMarkid(raw(f[7]));
				rec.setMark2id(raw(f[8]));
				list.add(rec);
			}
			replace(mDayMemoDao, list);
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}
	}
}

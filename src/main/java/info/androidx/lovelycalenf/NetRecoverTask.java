/*
 * Unzips the archive at the given path. The database entry is written over the app database, each
 * entry directly under the app folder name goes into APPDIR, and all other entries are skipped.
 * Success means only that the database entry was present. An exception ends the restore as a
 * failure and leaves any entries already written in place. Either way, MainActivity, if it is the
 * caller, is reinitialised.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ネット復元: restores the database and the files of APPDIR from the archive the net backup
 * sends (entry "ALARMCALEN.db" and entries "lovelycalen/<file>"), then redraws MainActivity.
 */
public class NetRecoverTask extends AsyncTask<String, Integer, Boolean> {

	private static final String DBNAME = "ALARMCALEN.db";

	private Activity mActivity;
	private String mPath;

	public NetRecoverTask(Activity activity, String path) {
		mActivity = activity;
		mPath = path;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean bolDb = false;
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(mPath));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				String name = entry.getName();
				File outFile = null;
				if (name.equals(DBNAME)) {
					outFile = mActivity.getDatabasePath(DBNAME);
					bolDb = true;
				} else if (name.startsWith(MainActivity.APPNAME + "/")) {
					String fileName = name.substring(MainActivity.APPNAME.length() + 1);
					// only the files directly in the folder
					if (!fileName.equals("") && fileName.indexOf('/') < 0) {
						outFile = new File(MainActivity.APPDIR + fileName);
					}
				}
				if (outFile != null) {
					// Creates the databases folder or APPDIR when it doesn't exist yet.
					outFile.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(outFile);
					try {
						byte[] buf = new byte[8192];
						int len;
						// read returns -1 at the end of the current entry, which ends the copy for
						// that entry.
						while ((len = zis.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} finally {
						out.close();
					}
				}
				zis.closeEntry();
			}
		} catch (Exception e) {
			Log.e("DEBUGTAG", "NetRecoverTask", e);
			return false;
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
			} catch (Exception e) {
			}
		}
		// False when the archive had no database entry, so an archive holding only files is
		// reported as an error.
		return bolDb;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (!success) {
			Toast.makeText(mActivity, R.string.m_netrecovererr, Toast.LENGTH_LONG).show();
		}
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).init();
		}
	}
}

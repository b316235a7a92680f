package info.androidx.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small working replacement for the app maker's outside library (net backup),
 * written from the app's calls. The archive is zipDir + appName + ".zip" with
 * the entry "<dbName>" (the database) and "<appName>/<name>" for each file of appDir.
 */
public class UtilNetCmn {

	/** Default SharedPreferences key: time (ms) of the last net backup. */
	private static final String NETBACKUP_KEY = "netbackupdate_key";

	/** Packs the database and appDir into the archive and hands it on with ACTION_SEND. */
	public static void netbackupCmn(Activity activity, String dbName,
			String zipDir, String appDir, String appName, String packageName) {
		File zipFile = new File(zipDir + appName + ".zip");
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
			try {
				putEntry(zos, dbName, activity.getDatabasePath(dbName));
				File[] files = new File(appDir).listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.isFile()) {
							putEntry(zos, appName + "/" + f.getName(), f);
						}
					}
				}
			} finally {
				zos.close();
			}
		} catch (IOException e) {
			Toast.makeText(activity, "Backup failed", Toast.LENGTH_LONG).show();
			return;
		}
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong(NETBACKUP_KEY, System.currentTimeMillis()).commit();

		Uri uri = FileProvider.getUriForFile(activity, packageName
				+ ".fileprovider", zipFile);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/zip");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, "Backup"));
	}

	/**
	 * Offers netbackupCmn when the last net backup is over a month old; the month counts from
	 * the first start when no backup was made yet.
	 */
	public static void mustBackupCmn(final Activity activity,
			final String dbName, final String zipDir, final String appDir,
			final String appName, final String packageName) {
		long last = PreferenceManager.getDefaultSharedPreferences(activity)
				.getLong(NETBACKUP_KEY, 0);
		if (last == 0) {
			PreferenceManager.getDefaultSharedPreferences(activity).edit()
					.putLong(NETBACKUP_KEY, System.currentTimeMillis()).commit();
			return;
		}
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		if (last > cal.getTimeInMillis()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Backup");
		builder.setMessage("No backup for a month. Back up now?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				netbackupCmn(activity, dbName, zipDir, appDir, appName,
						packageName);
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
	}

	private static void putEntry(ZipOutputStream zos, String name, File file)
			throws IOException {
		zos.putNextEntry(new ZipEntry(name));
		InputStream is = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) > 0) {
				zos.write(buf, 0, len);
			}
		} finally {
			is.close();
		}
		zos.closeEntry();
	}
}

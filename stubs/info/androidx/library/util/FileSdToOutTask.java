package info.androidx.library.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Small working replacement for the app maker's outside library, written from
 * the app's calls: copies the files of the app folder (<external>/<appName>/ or
 * the hidden <external>/.<appName>/) to Documents/<appName>/.
 */
public class FileSdToOutTask extends AsyncTask<Void, Void, Integer> {

	private Activity mActivity;
	private String mAppName;

	public FileSdToOutTask(Activity activity, String appName) {
		mActivity = activity;
		mAppName = appName;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return copyFiles(appFolder(mAppName), outFolder(mAppName));
	}

	@Override
	protected void onPostExecute(Integer count) {
		Toast.makeText(mActivity, count + " files copied to "
				+ outFolder(mAppName), Toast.LENGTH_LONG).show();
	}

	/** The app folder: <external>/<appName>/, else the hidden <external>/.<appName>/. */
	static File appFolder(String appName) {
		String ext = Environment.getExternalStorageDirectory().getPath();
		File dir = new File(ext + "/" + appName + "/");
		if (dir.exists()) {
			return dir;
		}
		return new File(ext + "/." + appName + "/");
	}

	/** The outside folder: Documents/<appName>/. */
	static File outFolder(String appName) {
		return new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOCUMENTS), appName);
	}

	/** Copies the regular files of from into to; returns how many. */
	static int copyFiles(File from, File to) {
		File[] files = from.listFiles();
		if (files == null) {
			return 0;
		}
		to.mkdirs();
		int count = 0;
		for (File f : files) {
			if (f.isFile()) {
				UtilFileCmn.copyFile(f.getPath(), new File(to, f.getName()).getPath());
				count++;
			}
		}
		return count;
	}
}

package info.androidx.library.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Small working replacement for the app maker's outside library, written from
 * the app's calls: copies the files of Documents/<appName>/ back into the app
 * folder (the reverse of FileSdToOutTask).
 */
public class FileSdFromOutTask extends AsyncTask<Void, Void, Integer> {

	private Activity mActivity;
	private String mAppName;

	public FileSdFromOutTask(Activity activity, String appName) {
		mActivity = activity;
		mAppName = appName;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return FileSdToOutTask.copyFiles(FileSdToOutTask.outFolder(mAppName),
				FileSdToOutTask.appFolder(mAppName));
	}

	@Override
	protected void onPostExecute(Integer count) {
		Toast.makeText(mActivity, count + " files copied from "
				+ FileSdToOutTask.outFolder(mAppName), Toast.LENGTH_LONG).show();
	}
}

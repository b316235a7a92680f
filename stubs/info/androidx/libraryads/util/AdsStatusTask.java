package info.androidx.libraryads.util;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Plain stand-in for an ad service: checks nothing, the app stays unpaid and
 * nothing is changed.
 */
public class AdsStatusTask extends AsyncTask<Void, Void, Void> {

	public AdsStatusTask(Activity activity, String free, Object funcApp) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}

/*
 * Fetches holiday data in the background and then hands the result to the main thread.
 * doInBackground asks FuncApp.getHolidayGoogle for the start and end days given to the
 * constructor. onPostExecute then passes the returned string, together with the same context and
 * days, to FuncApp.getHolidayGoogleSub on the UI thread.
 */
package info.androidx.lovelycalenf;

import android.content.Context;
import android.os.AsyncTask;

public class HolidayReqTask extends AsyncTask<String, Integer, String> {
	public final static String TAG = "HttpReqTask";

	private Context mContext;
	private String mStartDay;
	private String mEndDay;
	private FuncApp mFuncApp;

	public HolidayReqTask(Context mcontext,String startday,String endday) {
		this.mContext = mcontext;
		this.mStartDay = startday;
		this.mEndDay = endday;
		// One FuncApp instance is used for both the background fetch and the main-thread
		// follow-up.
		this.mFuncApp = new FuncApp();
	}

	@Override
	protected void onPreExecute() {
		// メインスレッドコンテキスト
	}

	@Override
	protected String doInBackground(String... unused) {
		// 非同期非UIスレッドコンテキスト
		return getOperations();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// メインスレッドコンテキスト
	}

	/* UIスレッド */
	@Override
	protected void onPostExecute(String args) {
		//googleカレンダーの祝日
		mFuncApp.getHolidayGoogleSub(mContext, mStartDay, mEndDay, args);
	}

	/**
	 * Any exception is printed and swallowed, and the method returns "", so onPostExecute still
	 * runs, with an empty string.
	 */
	private String getOperations() {
		String setumei = "";
		try {
			//googleカレンダーの祝日
			setumei = mFuncApp.getHolidayGoogle(mContext, mStartDay, mEndDay);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return setumei;
	}

}

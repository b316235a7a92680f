package info.androidx.libraryads.util;

import android.app.Activity;

/**
 * Plain stand-in for an ad service: shows no ads and reports the app unpaid.
 */
public class AdsViewCmn {

	/** Shows no ads. */
	public static void setAds(Activity activity, String free, Object funcApp) {
	}

	/** No end screen; just ends the activity. */
	public static void getEndViewsetAdsStatus(Activity activity, String free,
			Object funcApp, boolean openEnd) {
		activity.finish();
	}

	/** Nothing to release. */
	public static void execFinish(Activity activity) {
	}
}

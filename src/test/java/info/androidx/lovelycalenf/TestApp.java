package info.androidx.lovelycalenf;

// The fresh-process set-up the job tests share: in one JVM statics keep the first test's state.

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

final class TestApp {
	private TestApp() {
	}

	/**
	 * Before MainActivity starts: the data folder and FileProvider's cached roots of this test's
	 * storage, not of an earlier test's deleted one, and the holiday feed an empty local file (no
	 * network). A test that needs a feed with content writes its own afterwards.
	 */
	static void fresh() throws Exception {
		MainActivity.ZIPDIR = Environment.getExternalStorageDirectory() + "/";
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("holidayurl_key", File.createTempFile("hol", ".ics").toURI().toString()).commit();
	}

	/** An app that answers the image crop intent is installed; returns that intent. */
	static Intent cropApp() {
		Intent intent = new Intent("com.android.camera.action.CROP").setType("image/*");
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = "crop.app";
		crop.activityInfo.name = "crop.app.Crop";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, crop);
		return intent;
	}
}

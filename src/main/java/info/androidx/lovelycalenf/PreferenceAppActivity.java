package info.androidx.lovelycalenf;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 設定画面: the user settings (res/xml/preferences.xml) on the default preferences, which
 * FuncApp loads.
 */
public class PreferenceAppActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}

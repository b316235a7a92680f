/*
 * Loads the settings into FuncApp and preselects the radio buttons and check box from them. On OK
 * it maps the checked buttons back to a sound index and a vibration length, saves them with manner
 * mode, and closes. A value with no matching button falls back to the first button of its group.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import info.androidx.lovelycalenf.util.UtilEtc;

/**
 * アラーム設定: the alarm sound (none or a default sound of the system, see SoundTask), the
 * vibration seconds and manner mode, written to the default preferences for FuncApp.
 */
public class SelectSoundActivity extends Activity {

	// radio buttons by sound index (0 = none)
	private static final int[] SOUNDIDS = { R.id.RadioSound0, R.id.RadioSound1,
			R.id.RadioSound2, R.id.RadioSound3 };
	// radio buttons and their vibration seconds
	private static final int[] VIBRATORIDS = { R.id.RadioVibrator0, R.id.RadioVibrator1,
			R.id.RadioVibrator3, R.id.RadioVibrator5 };
	/**
	 * Parallel to VIBRATORIDS: the button at index i stands for VIBRATORSEC[i] seconds.
	 */
	private static final int[] VIBRATORSEC = { 0, 1, 3, 5 };

	private SharedPreferences sharedPreferences;
	private RadioGroup mRadioSound;
	private RadioGroup mRadioVibrator;
	private CheckBox mCheckMannermode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectsound);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Fills FuncApp from the stored preferences so the controls below show the saved choices.
		FuncApp.getSharedPreferences(sharedPreferences, this);
		UtilEtc.setScreenOrientation(this);

		mRadioSound = (RadioGroup) findViewById(R.id.RadioGroupSound);
		mRadioVibrator = (RadioGroup) findViewById(R.id.RadioGroupVibrator);
		mCheckMannermode = (CheckBox) findViewById(R.id.CheckBoxMannermode);

		mRadioSound.check(SOUNDIDS[0]);
		// A sound index outside 1..3 leaves the no-sound button, checked above, in place.
		if (FuncApp.mSelectSound > 0 && FuncApp.mSelectSound < SOUNDIDS.length) {
			mRadioSound.check(SOUNDIDS[FuncApp.mSelectSound]);
		}
		mRadioVibrator.check(VIBRATORIDS[0]);
		for (int i = 0; i < VIBRATORSEC.length; i++) {
			// A stored length such as 2 matches no entry and keeps the 0-second button.
			if (VIBRATORSEC[i] == FuncApp.mAlermVibrator) {
				mRadioVibrator.check(VIBRATORIDS[i]);
			}
		}
		mCheckMannermode.setChecked(FuncApp.mMannermode);

		Button btnOk = (Button) findViewById(R.id.BtnSoundOk);
		btnOk.setOnClickListener(okClickListener);
	}

	private View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int sound = 0;
			for (int i = 0; i < SOUNDIDS.length; i++) {
				// If nothing is checked, the id is -1 and sound stays 0.
				if (SOUNDIDS[i] == mRadioSound.getCheckedRadioButtonId()) {
					sound = i;
				}
			}
			int vibrator = 0;
			for (int i = 0; i < VIBRATORIDS.length; i++) {
				if (VIBRATORIDS[i] == mRadioVibrator.getCheckedRadioButtonId()) {
					vibrator = VIBRATORSEC[i];
				}
			}
			SharedPreferences.Editor ed = sharedPreferences.edit();
			// Saved as strings because FuncApp reads these keys with getString and
			// Integer.parseInt.
			ed.putString("selectsound_key", String.valueOf(sound));
			ed.putString("alermvibrator_key", String.valueOf(vibrator));
			ed.putBoolean("mannermode_key", mCheckMannermode.isChecked());
			// commit writes before finish, so the next screen that loads FuncApp sees the new
			// values.
			ed.commit();
			finish();
		}
	};
}

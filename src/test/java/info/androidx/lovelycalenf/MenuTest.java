/*
 * Drives MainActivity's options menu by passing item ids to onMenuItemSelected. It then checks
 * what each item leaves behind: the next started intent, the latest dialog, default
 * SharedPreferences, FuncApp's static fields and files under the app's directories. The fields ctl
 * and a hold one activity per test, and menu() builds it through start() on first use. A test that
 * calls start() itself, as restoreBackup does, therefore keeps control of the lifecycle. Steps
 * whose work is posted idle the main looper before asserting.
 */
package info.androidx.lovelycalenf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.Memo;
import info.androidx.lovelycalenf.db.MemoDao;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The options menu of the calendar and FuncApp's settings reload. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private ActivityController<MainActivity> ctl;
	private MainActivity a;

	/**
	 * Resets the app through TestApp.fresh before building. It then empties the started-activity
	 * queue, so the next getNextStartedActivity call sees only what a menu item launches and not
	 * anything launched during setup.
	 */
	private void start() throws Exception {
		TestApp.fresh();
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		a = ctl.get();
		shadowOf(a).clearNextStartedActivities();
	}

	private Intent menu(int id) throws Exception {
		if (a == null) {
			start();
		}
		a.onMenuItemSelected(0, new RoboMenuItem(id));
		// Robolectric returns null here when the item launched no activity, as for the dialog
		// items.
		return shadowOf(a).getNextStartedActivity();
	}

	private SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(a);
	}

	private void memo(String text) {
		Memo m = new Memo();
		m.setContent(text);
		new MemoDao(a).save(m);
	}

	@Test
	public void sharePictureOfMonth() throws Exception {
		Intent send = menu(0);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("info.androidx.lovelycalenf.fileprovider", uri.getAuthority());
		// A length above zero shows the month image was written into files/work before being
		// shared through the FileProvider.
		assertTrue(new File(a.getFilesDir(), "work/screen.jpg").length() > 0);
	}

	@Test
	public void settingsReloadOnReturn() throws Exception {
		Intent pref = menu(1);
		PreferenceAppActivity p = Robolectric.buildActivity(PreferenceAppActivity.class, pref).setup().get();
		((ListPreference) p.findPreference("startweek_key")).setValue("1");
		((ListPreference) p.findPreference("color_key")).setValue("3");
		((CheckBoxPreference) p.findPreference("gallerydisp_key")).setChecked(true);
		// This picture is in the APPDIR in use before the change. The later asserts show it ends
		// up under the new APPDIR and is gone from here, so the reload moves pictures when
		// gallerydisp_key is turned on.
		File hidden = new File(MainActivity.APPDIR + "x.jpg");
		hidden.createNewFile();
		// Pause, deliver the result, resume is the order Android uses when the settings screen
		// returns. The result is cancelled with no data, and the reload still happens.
		ctl.pause();
		shadowOf(a).receiveResult(pref, Activity.RESULT_CANCELED, null);
		ctl.resume();
		// startweek_key 1 puts Monday's label in the first weekday header.
		assertEquals(a.getText(R.string.mon), ((TextView) a.findViewById(R.id.caltitle01)).getText());
		// The month title color that color_key 3 selects.
		assertEquals(0xFFCC0000, ((TextView) a.findViewById(R.id.txtmonth)).getCurrentTextColor());
		assertEquals(MainActivity.ZIPDIR + "lovelycalen/", MainActivity.APPDIR);
		assertTrue(new File(MainActivity.APPDIR + "x.jpg").exists());
		assertFalse(hidden.exists());
	}

	@Test
	public void passwordSetChangeRemove() throws Exception {
		menu(4);
		Dialog d = ShadowDialog.getLatestDialog();
		pin(d, R.id.BtnPass, "12");
		pin(d, R.id.BtnRepass, "13");
		d.findViewById(R.id.BtnOk).performClick();
		// Entries 12 and 13 differ, so OK only warns with passwordconfirm and nothing is stored.
		assertEquals(a.getText(R.string.passwordconfirm),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("", sp().getString("password_key", ""));
		pin(d, R.id.BtnRepass, "12");
		d.findViewById(R.id.BtnOk).performClick();
		assertEquals("12", sp().getString("password_key", ""));
		assertEquals("12", FuncApp.mPassword);
		// reopened, both fields hold the password; emptying both removes it
		menu(4);
		d = ShadowDialog.getLatestDialog();
		assertEquals("***", ((TextView) d.findViewById(R.id.BtnPass)).getText().toString());
		pin(d, R.id.BtnPass, "");
		pin(d, R.id.BtnRepass, "");
		d.findViewById(R.id.BtnOk).performClick();
		// The default x tells an empty stored value from a missing key: the key stays, with an
		// empty value.
		assertEquals("", sp().getString("password_key", "x"));
	}

	/**
	 * Opens the digit pad from a field's button, clears it, presses each digit and confirms. An
	 * empty string leaves the pad cleared, which empties the field.
	 */
	private void pin(Dialog d, int button, String digits) {
		d.findViewById(button).performClick();
		Dialog calc = ShadowDialog.getLatestDialog();
		calc.findViewById(R.id.BtnCalcClear).performClick();
		for (char c : digits.toCharArray()) {
			// c - '0' maps '0'..'9' to indexes 0..9, so digits may hold only those characters; '7'
			// becomes index 7, R.id.BtnCalc7.
			calc.findViewById(DIGITS[c - '0']).performClick();
		}
		calc.findViewById(R.id.BtnCalcOk).performClick();
	}

	private static final int[] DIGITS = { R.id.BtnCalc0, R.id.BtnCalc1, R.id.BtnCalc2, R.id.BtnCalc3,
			R.id.BtnCalc4, R.id.BtnCalc5, R.id.BtnCalc6, R.id.BtnCalc7, R.id.BtnCalc8, R.id.BtnCalc9 };

	@Test
	public void alarmSound() throws Exception {
		Intent i = menu(3);
		SelectSoundActivity s = Robolectric.buildActivity(SelectSoundActivity.class, i).setup().get();
		((RadioGroup) s.findViewById(R.id.RadioGroupSound)).check(R.id.RadioSound2);
		((RadioGroup) s.findViewById(R.id.RadioGroupVibrator)).check(R.id.RadioVibrator3);
		s.findViewById(R.id.CheckBoxMannermode).performClick();
		s.findViewById(R.id.BtnSoundOk).performClick();
		assertTrue(s.isFinishing());
		// Still 0 after OK: the choices reach FuncApp only when MainActivity receives the result.
		assertEquals(0, FuncApp.mSelectSound);
		shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertEquals(2, FuncApp.mSelectSound);
		assertEquals(3, FuncApp.mAlermVibrator);
		assertTrue(FuncApp.mMannermode);
	}

	@Test
	public void netBackup() throws Exception {
		menu(5);
		// Created after the menu opens but before OK, so finding it in the zip shows the archive
		// is built at confirmation.
		new File(MainActivity.APPDIR + "1l.jpg").createNewFile();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// The archive holds the database at its root and the APPDIR pictures under lovelycalen/.
		ZipFile zip = new ZipFile(MainActivity.ZIPDIR + "lovelycalen.zip");
		assertNotNull(zip.getEntry("ALARMCALEN.db"));
		assertNotNull(zip.getEntry("lovelycalen/1l.jpg"));
		zip.close();
	}

	@Test
	public void restoreBackup() throws Exception {
		start();
		memo("v1");
		ctl.pause().stop().destroy();
		// the next start keeps this version's first state
		start();
		memo("kept");
		// A note saved while stopped: the default restore below brings back v1 and kept but not
		// lost, so the restore point is the state at this stop.
		ctl.pause().stop();
		memo("lost");
		ctl.restart().start().resume();
		menu(8);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.BtnOk).performClick();
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getText(R.string.execMsg), shadowOf(ok).getMessage());
		ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, new MemoDao(a).list().size());
		assertEquals("kept", new MemoDao(a).list().get(1).getContent());
		// radio 2: the state at this version's first start
		menu(8);
		d = ShadowDialog.getLatestDialog();
		((RadioGroup) d.findViewById(R.id.radioRecover)).check(R.id.radioRecover2);
		d.findViewById(R.id.BtnOk).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, new MemoDao(a).list().size());
		assertEquals("v1", new MemoDao(a).list().get(0).getContent());
	}

	@Test
	public void exitAndBattery() throws Exception {
		Intent battery = menu(11);
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
		assertEquals("package:info.androidx.lovelycalenf", battery.getDataString());
		// Item 10 finishes the activity, and destroying it then kills the process.
		menu(10);
		assertTrue(a.isFinishing());
		ctl.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

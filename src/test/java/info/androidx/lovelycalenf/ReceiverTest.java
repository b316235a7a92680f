package info.androidx.lovelycalenf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;

import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** TodoReceiver's tick, repeat-event alarms and entry reminders, and MainActivity's side. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final TimeZone zone = TimeZone.getDefault();
	private String today;

	@Before
	public void setUp() throws Exception {
		// AsyncTasks, such as SoundTask, run inline on the calling thread, so their effects show
		// right after fire().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestApp.fresh();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** Sets the time zone so that it is now hour:mm here; today's date is kept in today. */
	private long at(int hour) {
		long now = System.currentTimeMillis();
		// Offset that turns the current UTC hour into hour, kept in -12..+11. Example: hour 10 at
		// 22 UTC gives ((10-22)%24+36)%24-12 = 24%24-12 = -12, so GMT-12:00 and 22-12 = 10 local.
		// The +36 keeps Java's % from going negative; the minutes stay as they are.
		int off = ((hour - (int) (now / 3600000 % 24)) % 24 + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", off)));
		// Formatted after the zone change, so today is the local date in the shifted zone.
		today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
		return now;
	}

	private static long ms(String dateTime) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime();
	}

	/** A repeating event of every day since 2000 with its three alarm slots ticked. */
	private Osirase daily(String a, String b, String c) {
		Osirase o = new Osirase();
		o.setTitle("Pill");
		o.setContent("after meal\nwith water");
		o.setHidukeFrom("2000-01-01");
		o.setKakusyu("1");
		o.setSun("Y"); o.setMon("Y"); o.setTue("Y"); o.setWed("Y"); o.setThu("Y"); o.setFri("Y"); o.setSat("Y");
		o.setWeek1("Y"); o.setWeek2("Y"); o.setWeek3("Y"); o.setWeek4("Y"); o.setWeek5("Y"); o.setWeek6("Y");
		o.setAlarma("Y"); o.setAlarmb("Y"); o.setAlarmc("Y");
		o.setJikana(a); o.setJikanb(b); o.setJikanc(c);
		return new OsiraseDao(app).save(o);
	}

	private Todo todo(String hiduke, String rhiduke, String rjikan) {
		Todo t = new Todo();
		t.setTitle("Dentist");
		t.setContent("bring card\nand money");
		t.setHiduke(hiduke);
		t.setRhiduke(rhiduke);
		t.setRjikan(rjikan);
		return new TodoDao(app).save(t);
	}

	/** The alarm's type, or for a slot alarm (its setData clears the type) the end of its data. */
	private static String type(ScheduledAlarm a) {
		Intent i = shadowOf(a.operation).getSavedIntent();
		return i.getType() != null ? i.getType() : i.getData().getLastPathSegment();
	}

	/** The alarms set: type of the broadcast → time. */
	private Map<String, Long> alarms() {
		// Keyed by type, so two alarms of one type would leave only the last one in the map.
		Map<String, Long> m = new HashMap<String, Long>();
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			m.put(type(a), a.triggerAtTime);
		}
		return m;
	}

	/** The scheduler tick as MainActivity.setAlarm sends it. */
	private void tick() {
		new TodoReceiver().onReceive(app, new Intent(app, TodoReceiver.class).setType("1"));
	}

	/** The alarm set of that type goes off. */
	private void fire(String type) {
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (type(a).equals(type)) {
				shadowOf(am).fireAlarm(a);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tickAndFire(String type) {
		tick();
		fire(type);
	}

	private ActivityController<MainActivity> start(Intent intent) throws Exception {
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	@Test
	public void tickSchedulesTodaysSlotsInWindowAndReminders() throws Exception {
		// At 10:00 the window is 10:00-16:00: slot a at 12:00 is inside, b at 08:00 has passed and
		// c at 18:00 lies beyond it. For entries, 13:00 today is set and 09:00 has passed.
		// Tomorrow's 08:00 is set though outside the window, so reminders are not limited by it.
		long now = at(10);
		Osirase o = daily("12:00", "08:00", "18:00");
		Todo later = todo(today, today, "13:00");
		todo(today, today, "09:00");
		Todo tomorrow = todo(today, new SimpleDateFormat("yyyy-MM-dd").format(new Date(now + 86400000L)), "08:00");
		tick();

		Map<String, Long> m = alarms();
		// the tick comes again at the window end, now + 6 h
		assertEquals(now + 6 * 3600000L, m.remove("1"), 60000);
		// slot b has passed, slot c lies after the window: they wait
		Map<String, Long> expected = new HashMap<String, Long>();
		expected.put(o.getRowid() + "1", ms(today + " 12:00"));
		expected.put(later.getRowid() + "@", ms(today + " 13:00"));
		expected.put(tomorrow.getRowid() + "@", ms(tomorrow.getRhiduke() + " 08:00"));
		assertEquals(expected, m);
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (type(a).equals(o.getRowid() + "1")) {
				assertEquals(o.getRowid(), i.getExtras().get("KEY"));
				assertEquals("1", i.getStringExtra("DAY"));
			} else if (type(a).endsWith("@")) {
				assertEquals("Y", i.getStringExtra("TODO"));
			}
		}
	}

	@Test
	public void windowEndsAtMidnight() throws Exception {
		// At 20:00 the six-hour window would reach 02:00 tomorrow, but the tick is capped at
		// 23:59:59 today. Slot c at 19:00 has already passed.
		at(20);
		Osirase o = daily("23:30", "", "19:00");
		tick();
		Map<String, Long> m = alarms();
		assertEquals("23:59:59", new SimpleDateFormat("HH:mm:ss").format(new Date(m.remove("1"))));
		// an empty time is 00:00, long past
		assertEquals(Map.of(o.getRowid() + "1", ms(today + " 23:30")), m);
	}

	@Test
	public void slotAlarmNotifiesAndTapReturnsToApp() throws Exception {
		// Vibrator setting 2 and sound setting 1; the 2000 ms vibration asserted below follows
		// from setting 2.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("alermvibrator_key", "2")
				.putString("selectsound_key", "1").commit();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume is 5 before the alarm, so the asserts can see it raised to the maximum and later
		// put back.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// no speaker here: the player fails at once instead of playing for 10 s
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
				new RuntimeException("no speaker"));
		at(10);
		Osirase o = daily("11:00", "12:00", "13:00");
		// At 10:00 all three slots fall in the window; slot b at 12:00 is the one fired.
		tickAndFire(o.getRowid() + "2");

		// Slot notifications use the event rowid as their id.
		Notification n = shadowOf(nm).getNotification(o.getRowid().intValue());
		assertEquals("lovelycalen2", n.getChannelId());
		assertEquals("Pill after meal", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(2000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// SoundTask plays at full volume
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// Extras 0 and 2 on the tap intent are a flag and the event rowid. Starting MainActivity
		// with it clears the notification and restores the volume to 5.
		assertTrue(tap.getBooleanExtra("0", false));
		assertEquals(o.getRowid().intValue(), tap.getIntExtra("2", 0));
		start(tap);
		assertEquals(0, shadowOf(nm).size());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void slotAlarmSilentWhenTodaysEntryDoneOrHiddenOrEventDeleted() throws Exception {
		// A today entry linked to the event through idmedicine controls the slot. Ticked (checka
		// Y) or hidden (delosirase Y), it silences the slot; only with both cleared does the slot
		// notify. Deleting the event between tick and fire keeps the count at one.
		at(10);
		Osirase o = daily("11:00", "12:00", "13:00");
		Todo t = todo(today, "", "");
		t.setIdmedicine(o.getRowid());
		t.setChecka("Y");
		new TodoDao(app).save(t);
		tickAndFire(o.getRowid() + "1");
		assertEquals(0, shadowOf(nm).size());
		t.setChecka("");
		t.setDelosirase("Y");
		new TodoDao(app).save(t);
		tickAndFire(o.getRowid() + "1");
		assertEquals(0, shadowOf(nm).size());
		t.setDelosirase("");
		new TodoDao(app).save(t);
		tickAndFire(o.getRowid() + "1");
		assertEquals(1, shadowOf(nm).size());
		tick();
		new OsiraseDao(app).delete(o);
		fire(o.getRowid() + "1");
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void mannerModeSilencesAlarm() throws Exception {
		// Manner mode on and the ringer silent: the reminder still posts, but there is no
		// vibration.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("alermvibrator_key", "2")
				.putBoolean("mannermode_key", true).commit();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		at(10);
		Todo t = todo(today, today, "13:00");
		tickAndFire(t.getRowid() + "@");
		assertEquals(1, shadowOf(nm).size());
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void entryReminderNotifies() throws Exception {
		at(10);
		// Only slot a has a time; the empty b and c read as 00:00 and have passed.
		Osirase o = daily("11:00", "", "");
		Todo t = todo(today, today, "13:00");
		tickAndFire(t.getRowid() + "@");
		fire(o.getRowid() + "1");
		// event 1 and entry 1 each keep their own notification
		assertEquals(2, shadowOf(nm).size());
		// Entries use the negative rowid as their id, so entry 1 and event 1 do not collide.
		Notification n = shadowOf(nm).getNotification(-t.getRowid().intValue());
		assertEquals("lovelycalen", n.getChannelId());
		// Date, then title, then the first content line; the tap intent carries the date in extra
		// 1.
		assertEquals(today + "Dentist bring card", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(today, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("1"));
	}

	@Test
	public void exactAlarmPermissionThenTickFromOnDestroy() throws Exception {
		// Without exact-alarm permission, the first start asks for it through settings for a
		// result and sets no alarm.
		ActivityController<MainActivity> c = start(null);
		IntentForResult settings = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.intent.getAction());
		assertTrue(alarms().isEmpty());
		// without the permission no exact alarm is asked for, not even at destroy
		start(null).pause().stop().destroy();
		assertTrue(alarms().isEmpty());

		ShadowAlarmManager.setCanScheduleExactAlarms(true);
		shadowOf(c.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		ScheduledAlarm tick = shadowOf(am).getNextScheduledAlarm();
		assertEquals("1", type(tick));
		assertEquals(System.currentTimeMillis() + 58000, tick.triggerAtTime, 5000);
		assertEquals(TodoReceiver.class.getName(), shadowOf(tick.operation).getSavedIntent().getComponent().getClassName());

		c.pause().stop().destroy();
		assertEquals("1", type(shadowOf(am).getNextScheduledAlarm()));
	}
}

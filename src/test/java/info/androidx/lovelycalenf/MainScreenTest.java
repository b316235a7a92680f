/*
 * Works the main calendar screen as a user would: swipes on day cells, the day-step and Today
 * buttons, the entry list, search, the PIN pad, collapsing the calendar, links to other screens,
 * window flags, holidays read from an iCalendar feed, and month pictures from gallery, crop and
 * camera. start() resets the app, writes the feed text to a local h.ics whose file: URI is stored
 * as holidayurl_key, and builds MainActivity from a saved-state Bundle holding the date, so the
 * calendar opens on that day. Tests set preferences before start() and use the controller field
 * for later lifecycle steps.
 */
package info.androidx.lovelycalenf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.Holiday;
import info.androidx.lovelycalenf.db.HolidayDao;
import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The main calendar screen (MainActivity, layout main) as a user works it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Set by each start(), so a test can take the same activity through Home, restart or destroy.
	 */
	private ActivityController<MainActivity> controller;
	// the holiday feed the app reads (null: no file there)
	private String feed = "BEGIN:VCALENDAR\nEND:VCALENDAR\n";

	/** Starts the calendar on y-m-d (the state the screen keeps across a restart). */
	private MainActivity start(int y, int m, int d) throws Exception {
		TestApp.fresh();
		// The file is deleted first, so a null feed leaves no file and the fetch has nothing to
		// read.
		File ics = new File(RuntimeEnvironment.getApplication().getFilesDir(), "h.ics");
		ics.delete();
		if (feed != null) {
			FileOutputStream out = new FileOutputStream(ics);
			out.write(feed.getBytes("UTF-8"));
			out.close();
		}
		// The feed address is a file: URI pointing at h.ics, so the fetch reads the local file.
		pref().putString("holidayurl_key", ics.toURI().toString()).commit();
		// Given to setup(state) as saved instance state; the month here is 1-based, so start(2026,
		// 1, 31) opens on 31 January and the next day is in February.
		Bundle state = new Bundle();
		state.putInt("year", y);
		state.putInt("month", m);
		state.putInt("day", d);
		controller = Robolectric.buildActivity(MainActivity.class).setup(state);
		// Drops intents fired during startup, so each test reads only what its own clicks start.
		shadowOf(controller.get()).clearNextStartedActivities();
		return controller.get();
	}

	private static android.content.SharedPreferences.Editor pref() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The day cell of the grid that shows day d. */
	private static TextView cell(MainActivity a, int d) {
		// mCellsId holds the view ids of the grid rows; the first cell whose text equals d is
		// returned, and null if none shows it.
		for (Integer[] row : MainActivity.mCellsId) {
			for (int id : row) {
				TextView tv = (TextView) a.findViewById(id).findViewById(R.id.calcell);
				if (tv.getText().toString().equals(String.valueOf(d))) {
					return tv;
				}
			}
		}
		return null;
	}

	/** A finger put down on v and lifted dx, dy further. */
	private static void swipe(View v, float dx, float dy) {
		// Both events share the same timestamps, so only the coordinates give the direction: dx
		// -90 lifts the finger at x 10 after putting it down at x 100.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	private static void addEntries() {
		Todo todo = new Todo();
		// A dated entry, shown only on 1 January 2026 in the tests below.
		todo.setHiduke("2026-01-01");
		todo.setTitle("Shrine");
		todo.setPriority("2");
		new TodoDao(RuntimeEnvironment.getApplication()).save(todo);
		Osirase o = new Osirase();
		o.setTitle("Walk");
		o.setHidukeFrom("2025-12-01");
		// Every weekday and every week of the month is set from 1 December 2025, so Walk shows on
		// both 1 and 5 January 2026.
		o.setSun("Y"); o.setMon("Y"); o.setTue("Y"); o.setWed("Y"); o.setThu("Y"); o.setFri("Y"); o.setSat("Y");
		o.setWeek1("Y"); o.setWeek2("Y"); o.setWeek3("Y"); o.setWeek4("Y"); o.setWeek5("Y"); o.setWeek6("Y");
		o.setKakusyu("1");
		o.setPriority("1");
		new OsiraseDao(RuntimeEnvironment.getApplication()).save(o);
	}

	private static String titles(MainActivity a) {
		ListView list = (ListView) a.findViewById(R.id.ListView01);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((Todo) list.getAdapter().getItem(i)).getTitle()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void swipeMonthAndYear() throws Exception {
		// touchupdown_key enables the vertical swipe used at the end to change the year.
		pref().putBoolean("touchupdown_key", true).commit();
		MainActivity a = start(2026, 1, 15);
		// A left swipe of 90 goes a month forward, January to February; the two right swipes below
		// go back two months to December 2025, the first still counted as horizontal despite its
		// 5-pixel vertical drift.
		swipe(cell(a, 10), -90, 0);
		assertEquals("February", text(a, R.id.txtmonth));
		swipe(cell(a, 10), 90, 5);
		swipe(cell(a, 10), 90, 0);
		assertEquals("December", text(a, R.id.txtmonth));
		assertEquals("2025", text(a, R.id.txtyear));
		// An upward swipe moves a year forward and keeps the month: December 2025 becomes December
		// 2026.
		swipe(cell(a, 10), 0, -90);
		assertEquals("2026", text(a, R.id.txtyear));
		assertEquals("December", text(a, R.id.txtmonth));
	}

	@Test
	public void selectDayShowsEntriesAndHoliday() throws Exception {
		addEntries();
		MainActivity a = start(2026, 1, 5);
		assertEquals("Walk", titles(a));
		// A swipe of 0,0 acts as a tap and selects 1 January, which adds the dated entry after the
		// repeating one.
		swipe(cell(a, 1), 0, 0);
		assertEquals("Walk Shrine", titles(a));
		// The title is also the assertion message, so a failure prints the whole text.
		assertTrue(text(a, R.id.txttodotitle), text(a, R.id.txttodotitle).endsWith(" 元日"));
		// The day summary counts both entries shown.
		assertEquals("2 Memo", text(a, R.id.txttodaysum));
	}

	/** Keys typed on the number pad now showing: digits, K = OK, C = Cancel. */
	private static void pad(MainActivity a, String keys) {
		// Keys go to the newest dialog, which must be showing before and closed after the
		// sequence.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		for (char c : keys.toCharArray()) {
			// Ids are resolved by name at run time: '4' becomes BtnCalc4, K BtnCalcOk and C
			// BtnCalcCancel.
			String id = c == 'K' ? "BtnCalcOk" : c == 'C' ? "BtnCalcCancel" : "BtnCalc" + c;
			d.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
		}
		assertFalse(d.isShowing());
	}

	@Test
	public void passwordAtStartAndAfterHome() throws Exception {
		MainActivity a = start(2026, 1, 5);
		// Back logs out (an earlier test may have logged in)
		a.onBackPressed();
		// The PIN is stored before the second start, so that start opens the pad at once.
		pref().putString("password_key", "42").commit();
		a = start(2026, 1, 5);
		pad(a, "42K");
		assertFalse(a.isFinishing());
		// Home, then back to the app: asked again; Cancel closes the app
		controller.userLeaving().pause().stop().restart().start().resume();
		pad(a, "C");
		assertTrue(a.isFinishing());
		// the next start asks again; after Home a wrong PIN closes the app
		a = start(2026, 1, 5);
		pad(a, "42K");
		controller.userLeaving().pause().stop().restart().start().resume();
		// A wrong PIN, 4 instead of 42, closes the app as Cancel does.
		pad(a, "4K");
		assertTrue(a.isFinishing());
		a = start(2026, 1, 5);
		pad(a, "C");
		assertTrue(a.isFinishing());
	}

	@Test
	public void today() throws Exception {
		// The start date lies far from today, so the Today button must move the calendar.
		MainActivity a = start(2031, 11, 20);
		a.findViewById(R.id.BtnToday).performClick();
		java.util.Date now = new java.util.Date();
		assertEquals(new java.text.SimpleDateFormat("yyyy").format(now), text(a, R.id.txtyear));
		assertEquals(new java.text.SimpleDateFormat("MMMM").format(now), text(a, R.id.txtmonth));
		// The day title begins with the date in the device's short date format and may carry more
		// text after it.
		assertTrue(text(a, R.id.txttodotitle).startsWith(android.text.format.DateFormat.getDateFormat(a).format(now)));
	}

	@Test
	public void stepDayOverMonthEdge() throws Exception {
		MainActivity a = start(2026, 1, 31);
		java.text.DateFormat f = android.text.format.DateFormat.getDateFormat(a);
		// One day after 31 January crosses into February, and the month label follows.
		a.findViewById(R.id.BtnNextDay).performClick();
		assertEquals("February", text(a, R.id.txtmonth));
		// GregorianCalendar months are 0-based, so (2026, 1, 1) is 1 February, unlike start()
		// whose month is 1-based.
		assertEquals(f.format(new java.util.GregorianCalendar(2026, 1, 1).getTime()), text(a, R.id.txttodotitle));
		a.findViewById(R.id.BtnPrevDay).performClick();
		// Two steps back from 1 February land on 30 January, crossing the edge the other way.
		a.findViewById(R.id.BtnPrevDay).performClick();
		assertEquals("January", text(a, R.id.txtmonth));
		assertEquals(f.format(new java.util.GregorianCalendar(2026, 0, 30).getTime()), text(a, R.id.txttodotitle));
	}

	@Test
	public void collapseAndBack() throws Exception {
		MainActivity a = start(2026, 1, 5);
		View flipper = a.findViewById(R.id.flipper);
		// BtnUpdown hides the calendar flipper; three idle seconds let any delayed work on the
		// main looper run before the check.
		a.findViewById(R.id.BtnUpdown).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, flipper.getVisibility());
		// The first Back only shows the calendar again; the second closes the activity.
		a.onBackPressed();
		assertEquals(View.VISIBLE, flipper.getVisibility());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void addEntryForDay() throws Exception {
		MainActivity a = start(2026, 3, 9);
		// The empty-list view and BtnAdd each start the editor, so two requests are queued and
		// read in order below.
		a.findViewById(R.id.TextviewEmpty).performClick();
		a.findViewById(R.id.BtnAdd).performClick();
		for (int n = 0; n < 2; n++) {
			ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(TodoEditActivity.class.getName(), r.intent.getComponent().getClassName());
			// The selected day goes as yyyy-MM-dd: 9 March 2026 becomes 2026-03-09.
			assertEquals("2026-03-09", r.intent.getStringExtra("KEY_HIDUKE"));
			assertEquals(5, r.requestCode);
		}
	}

	@Test
	public void openEntry() throws Exception {
		addEntries();
		MainActivity a = start(2026, 1, 1);
		ListView list = (ListView) a.findViewById(R.id.ListView01);
		// Position 1 is Shrine, after the repeating Walk at 0; opening an entry uses request code
		// 0, adding one uses 5.
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(TodoEditActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals("Shrine", ((Todo) r.intent.getSerializableExtra("KEY_TODO")).getTitle());
		assertEquals(0, r.requestCode);
	}

	@Test
	public void search() throws Exception {
		addEntries();
		MainActivity a = start(2026, 1, 1);
		// 2 January has an icon before the search and none after it, so a search hides the icons
		// of days without a match.
		View icon2 = ((View) cell(a, 2).getParent()).findViewById(R.id.calcellimgt);
		assertTrue(icon2.getBackground() != null);
		a.findViewById(R.id.BtnSearch).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.EditTextTag)).setText("hri");
		d.findViewById(R.id.BtnRegist).performClick();
		assertFalse(d.isShowing());
		assertEquals("Shrine", titles(a));
		assertNull(icon2.getBackground());
		a.findViewById(R.id.BtnSearch).performClick();
		d = ShadowDialog.getLatestDialog();
		// The dialog reopens with the last search text; BtnClear drops the filter and both entries
		// come back.
		assertEquals("hri", ((EditText) d.findViewById(R.id.EditTextTag)).getText().toString());
		d.findViewById(R.id.BtnClear).performClick();
		assertEquals("Walk Shrine", titles(a));
	}

	@Test
	public void otherViews() throws Exception {
		MainActivity a = start(2026, 1, 5);
		int[] buttons = { R.id.BtnWeek, R.id.BtnList, R.id.BtnRepeated };
		Class<?>[] screens = { WeekActivity.class, TodoMonthListActivity.class, AlarmViewActivity.class };
		// Each button is clicked and its intent read before the next click, so every intent
		// belongs to its own button.
		for (int n = 0; n < 3; n++) {
			a.findViewById(buttons[n]).performClick();
			ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(screens[n].getName(), r.intent.getComponent().getClassName());
			assertEquals("2026-01-05", r.intent.getStringExtra("KEY_HIDUKE"));
			// for a result, so that coming back does not ask for the PIN as after Home
			assertEquals(5, r.requestCode);
		}
	}

	@Test
	public void linksAndMenu() throws Exception {
		MainActivity a = start(2026, 1, 5);
		int[] links = { R.id.imageApp, R.string.appurl, R.id.imageHelp, R.string.helpurl };
		// links holds pairs of a view id and the string id of its URL, hence the step of 2.
		for (int n = 0; n < 4; n += 2) {
			a.findViewById(links[n]).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(a.getString(links[n + 1]), i.getDataString());
		}
		// The options menu is created only when imageMenu is tapped.
		assertNull(shadowOf(a).getOptionsMenu());
		a.findViewById(R.id.imageMenu).performClick();
		assertEquals(10, shadowOf(a).getOptionsMenu().size());
	}

	@Test
	public void screenOnAndOrientation() throws Exception {
		// standbyoff_key keeps the screen on and screen_key "1" gives portrait, as the asserts
		// show.
		pref().putBoolean("standbyoff_key", true).putString("screen_key", "1").commit();
		MainActivity a = start(2026, 1, 5);
		assertTrue((a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		controller.pause().stop().destroy();
		// Destroying the activity clears the keep-screen-on flag again.
		assertEquals(0, a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	// the holidays of the feed colour the grid; a failed fetch stores nothing
	@Test
	public void holidaysFromFeed() throws Exception {
		// AsyncTasks run inline, so the feed fetch has finished once the looper is idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		HolidayDao dao = new HolidayDao(RuntimeEnvironment.getApplication());
		// With no h.ics the fetch fails and no holiday row may be stored.
		feed = null;
		start(2031, 10, 20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dao.list().size());
		// Lines end in CR LF as iCalendar uses; the second SUMMARY is folded, its next line
		// starting with a space, so unfolding joins "Labour Thanks" and "giving Day" into Labour
		// Thanksgiving Day. The December event is not among the stored rows the assert below
		// expects.
		feed = "BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nDTSTART;VALUE=DATE:20311103\r\nSUMMARY:Culture Day\r\nEND:VEVENT\r\n"
				+ "BEGIN:VEVENT\r\nDTSTART;VALUE=DATE:20311123\r\nSUMMARY:Labour Thanks\r\n giving Day\r\nEND:VEVENT\r\n"
				+ "BEGIN:VEVENT\r\nDTSTART;VALUE=DATE:20311201\r\nSUMMARY:Later\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
		MainActivity a = start(2031, 11, 20);
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		// Rows are read ordered by hiduke, so the expected string lists them by date.
		for (Holiday h : dao.list(null, null, "hiduke")) {
			sb.append(h.getHiduke()).append(' ').append(h.getContent()).append(';');
		}
		assertEquals("2031-11-03 Culture Day;2031-11-23 Labour Thanksgiving Day;", sb.toString());
		TextView day3 = (TextView) ((View) cell(a, 3).getParent()).findViewById(R.id.calday);
		TextView day4 = (TextView) ((View) cell(a, 4).getParent()).findViewById(R.id.calday);
		// 3 November is a feed holiday and takes the holiday colour; 4 November keeps the plain
		// one.
		assertEquals(FuncApp.mFontHoliColor, day3.getCurrentTextColor());
		assertEquals(FuncApp.mFontNoColor, day4.getCurrentTextColor());
	}

	/** A JPEG picture w x h. */
	private static byte[] jpeg(int w, int h) {
		// A solid blue bitmap compressed at quality 90 gives a valid JPEG of the given size for
		// the size checks.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static int[] size(String path) {
		// The tests that decode run in NATIVE graphics mode, so the sizes come from real decoding.
		Bitmap b = BitmapFactory.decodeFile(path);
		return new int[] { b.getWidth(), b.getHeight() };
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void monthPictures() throws Exception {
		// Called before start; the returned intent's action is what the crop request is checked
		// against.
		Intent crop = TestApp.cropApp();
		MainActivity a = start(2026, 3, 9);
		String file = MainActivity.APPDIR + "3l.jpg";
		a.findViewById(R.id.imageLeftPic).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Clear is disabled while the month has no picture.
		assertFalse(d.findViewById(R.id.BtnClear).isEnabled());
		// the gallery
		d.findViewById(R.id.BtnPicture).performClick();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
		assertEquals("image/*", r.intent.getType());
		// Each source has its own request code: 9 for the gallery, 9998 for crop, 8 for the
		// camera.
		assertEquals(9, r.requestCode);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		byte[] pic = jpeg(40, 30);
		// The supplier gives a fresh stream on every open, so the app can read the picture more
		// than once.
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(pic));
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertArrayEquals(new int[] { 40, 30 }, size(file));
		// rotate
		d.findViewById(R.id.BtnRotationR).performClick();
		// Rotating right swaps the sides: 40 x 30 becomes 30 x 40.
		assertArrayEquals(new int[] { 30, 40 }, size(file));
		// crop
		assertEquals(View.VISIBLE, d.findViewById(R.id.BtnClip).getVisibility());
		d.findViewById(R.id.BtnClip).performClick();
		r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(crop.getAction(), r.intent.getAction());
		assertEquals(9998, r.requestCode);
		// The crop request names an output Uri; the test writes a 20 x 10 JPEG there, and
		// RESULT_OK with no data makes the app take that picture as the month file.
		OutputStream out = a.getContentResolver().openOutputStream((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		out.write(jpeg(20, 10));
		out.close();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
		assertArrayEquals(new int[] { 20, 10 }, size(file));
		// clear
		d.dismiss();
		a.findViewById(R.id.imageLeftPic).performClick();
		d = ShadowDialog.getLatestDialog();
		assertTrue(d.findViewById(R.id.BtnClear).isEnabled());
		d.findViewById(R.id.BtnClear).performClick();
		// Clear asks for confirmation; after OK and an idle looper the file is gone and the
		// picture dialog is closed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(file).exists());
		assertFalse(d.isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void monthPictureFromCamera() throws Exception {
		MainActivity a = start(2026, 3, 9);
		a.findViewById(R.id.imageRightPic).performClick();
		// the device's rule for apps aimed at API 24 and later: no file: Uri handed to another app
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
		try {
			// A file: Uri handed out here would kill the process under this policy; finally
			// restores LAX so later tests run without it.
			ShadowDialog.getLatestDialog().findViewById(R.id.BtnPhoto).performClick();
		} finally {
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		assertEquals(8, r.requestCode);
		// The camera's picture is written as 400 x 200 to the EXTRA_OUTPUT Uri.
		OutputStream out = a.getContentResolver().openOutputStream((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		out.write(jpeg(400, 200));
		out.close();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
		// The stored picture is 100 x 50, each side a quarter of 400 x 200, the 2:1 ratio kept.
		assertArrayEquals(new int[] { 100, 50 }, size(MainActivity.APPDIR + "3r.jpg"));
	}
}

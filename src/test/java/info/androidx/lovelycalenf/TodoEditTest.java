package info.androidx.lovelycalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.IconhistoryDao;
import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.UtilString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The entry editor, opened the way MainActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TodoEditTest {
	/**
	 * Built on the application context, it reads what the activities stored, so assertions see
	 * what leaving the editor or a dialog button saved; entry also seeds rows through it.
	 */
	private final TodoDao dao = new TodoDao(RuntimeEnvironment.getApplication());
	private ActivityController<MainActivity> mainCtl;
	/**
	 * Null until startMain runs; the two-argument open checks it, so MainActivity is created at
	 * most once per test, and a test that called startMain itself keeps that instance.
	 */
	private MainActivity main;
	/**
	 * Replaced on every open; leave acts only on the latest one.
	 */
	private ActivityController<TodoEditActivity> editCtl;
	private TodoEditActivity edit;

	// MainActivity on today
	private void startMain() throws Exception {
		// This has to run before the activity is built, because otherwise statics would carry the
		// folder, provider cache and holiday feed over from an earlier test in the same JVM.
		TestApp.fresh();
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainCtl.get();
	}

	// the editor as a click opens it: on a view (listPos < 0) or on an item of an adapter view
	private void open(Activity from, int viewId, int listPos) throws Exception {
		// A negative position means a plain click on the view, as for BtnAdd; otherwise the view
		// must be a ListView.
		if (listPos < 0) {
			from.findViewById(viewId).performClick();
		} else {
			ListView lv = (ListView) from.findViewById(viewId);
			// The row view is built fresh from the adapter, and both position and id are passed as
			// listPos, so the item listener sees an id equal to the position;
			// open(R.id.ListView01, 0) clicks today's first row.
			lv.performItemClick(lv.getAdapter().getView(listPos, null, lv), listPos, listPos);
		}
		// The click only records the editor intent; the editor is then built from exactly that
		// intent, extras included.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// MainActivity is paused and stopped as when the editor covers it, so leave can bring it
		// back through restart.
		mainCtl.pause().stop();
		editCtl = Robolectric.buildActivity(TodoEditActivity.class, intent).setup();
		edit = editCtl.get();
	}

	private void open(int viewId, int listPos) throws Exception {
		// Only the first open of a test starts MainActivity; later opens reuse it once leave has
		// resumed it.
		if (main == null) {
			startMain();
		}
		open(main, viewId, listPos);
	}

	// Back (unless a button already closed it), then MainActivity shows again
	private void leave() {
		// Delete's OK finishes the editor itself, so Back is skipped then; otherwise Back begins
		// the leaving that saves the entry, as newEntryAutoSaves checks.
		if (!edit.isFinishing()) {
			edit.onBackPressed();
		}
		// The editor is destroyed before MainActivity restarts and resumes, so what the editor
		// writes while closing is already stored when the tests read today's list again.
		editCtl.pause().stop().destroy();
		mainCtl.restart().start().resume();
	}

	private void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	// the OK button of the latest picker or confirmation
	private void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work the OK click posted before the test asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Today plus add days, in UtilString's date text; Calendar months start at 0, hence the plus
	 * one, and day(-1) rolls back across month and year ends.
	 */
	private static String day(int add) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, add);
		return UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	/**
	 * Parses day's text by fixed positions: a four-digit year, a two-digit month at 5 to 7 and the
	 * day from 8 on. clear zeroes the time, so the result is local midnight, to which reminder
	 * adds the hour and minute.
	 */
	private static Calendar cal(String date) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
				Integer.parseInt(date.substring(8)));
		return c;
	}

	/**
	 * The latest dialog must be a date picker; its date is set, then OK hands it to the editor's
	 * listener.
	 */
	private void pickDate(String date) {
		Calendar c = cal(date);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE));
		ok();
	}

	private void pickTime(int h, int m) {
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(h, m);
		ok();
	}

	/**
	 * Seeds a saved entry for today, bypassing the editor. backid is the key that photo file names
	 * start with; backid 7 gives 7a1.jpg in delete.
	 */
	private Todo entry(String title, String content, long backid) {
		Todo t = new Todo();
		t.setTitle(title);
		t.setContent(content);
		t.setHiduke(day(0));
		t.setBackid(backid);
		t.setPriority("3");
		return dao.save(t);
	}

	// a repeating event on today only
	private long repeat(String title) {
		Osirase o = new Osirase();
		o.setTitle(title);
		// From and to are both today, and every weekday and every week flag is Y, so the event
		// occurs today only and appears in today's list.
		o.setHidukeFrom(day(0));
		o.setHidukeTo(day(0));
		o.setSun("Y"); o.setMon("Y"); o.setTue("Y"); o.setWed("Y"); o.setThu("Y"); o.setFri("Y"); o.setSat("Y");
		o.setWeek1("Y"); o.setWeek2("Y"); o.setWeek3("Y"); o.setWeek4("Y"); o.setWeek5("Y"); o.setWeek6("Y");
		o.setKakusyu("1");
		o.setPriority("1");
		// This row id is what a hidden occurrence stores as idmedicine, checked in hideOccurrence.
		return new OsiraseDao(RuntimeEnvironment.getApplication()).save(o).getRowid();
	}

	private int dayListCount() {
		// Counts today's rows in MainActivity, repeat occurrences included, as moveDay's row order
		// shows.
		return ((ListView) main.findViewById(R.id.ListView01)).getAdapter().getCount();
	}

	private static byte[] jpeg(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static void write(String path, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		out.write(data);
		out.close();
	}

	private static int[] size(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the header is read, filling outWidth and outHeight without building a bitmap.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return new int[] { o.outWidth, o.outHeight };
	}

	// new entry from the day's Add button; leaving saves it, an empty one is not saved
	@Test
	public void newEntryAutoSaves() throws Exception {
		open(R.id.BtnAdd, -1);
		// Leaving with nothing typed must not create a row.
		leave();
		assertEquals(0, dao.list().size());
		open(R.id.BtnAdd, -1);
		((EditText) edit.findViewById(R.id.EditTextTitle)).setText("Dentist");
		((EditText) edit.findViewById(R.id.EditContent)).setText("bring card");
		// High priority is stored as 1, checked below.
		edit.findViewById(R.id.radioPriorityh).performClick();
		leave();
		List<Todo> list = dao.list();
		assertEquals(1, list.size());
		assertEquals(day(0), list.get(0).getHiduke());
		assertEquals("bring card", list.get(0).getContent());
		assertEquals("1", list.get(0).getPriority());
		assertEquals("Dentist", ((Todo) ((ListView) main.findViewById(R.id.ListView01)).getAdapter().getItem(0)).getTitle());
	}

	// start and end time through the time picker; the end starts at the start time; clear
	@Test
	public void times() throws Exception {
		open(R.id.BtnAdd, -1);
		edit.findViewById(R.id.BtnJikanfrom).performClick();
		pickTime(9, 5);
		assertEquals("09:05", ((Button) edit.findViewById(R.id.BtnJikanfrom)).getText().toString());
		edit.findViewById(R.id.BtnJikanto).performClick();
		// The end picker opens at the start hour, 9, not at the current time.
		assertEquals(9, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());
		pickTime(10, 30);
		leave();
		assertEquals("09:05", dao.list().get(0).getJikanFrom());
		assertEquals("10:30", dao.list().get(0).getJikanTo());
		open(R.id.ListView01, 0);
		// Clearing the end time stores an empty string rather than null.
		edit.findViewById(R.id.BtnJikantoClear).performClick();
		leave();
		assertEquals("", dao.list().get(0).getJikanTo());
	}

	// icon from the mark dialog (kept in the recently used list) and the done mark
	@Test
	public void iconAndDone() throws Exception {
		open(R.id.BtnAdd, -1);
		edit.findViewById(R.id.ImgIcon).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// The mark id of the first grid item; clicking that item sets the entry's icon.
		String mark = (String) grid.getAdapter().getItem(0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		edit.findViewById(R.id.imageCheck).performClick();
		leave();
		Todo t = dao.list().get(0);
		assertEquals(mark, t.getIcon());
		assertEquals("Y", t.getCheckm());
		// The icon history lists the mark just chosen first.
		assertEquals(mark, new IconhistoryDao(edit).list().get(0).getMarkid());
	}

	/**
	 * Keeps the alarms on MainActivity's AlarmManager whose pending intent type is the row id
	 * followed by @; for row 1 that is 1@, which singles out one entry's reminder.
	 */
	private List<ShadowAlarmManager.ScheduledAlarm> reminders(long rowid) {
		List<ShadowAlarmManager.ScheduledAlarm> list = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) main.getSystemService(Activity.ALARM_SERVICE))
				.getScheduledAlarms()) {
			if ((rowid + "@").equals(shadowOf(a.operation).getSavedIntent().getType())) {
				list.add(a);
			}
		}
		return list;
	}

	// reminder date and time; on leaving an exact alarm to TodoReceiver; a cleared date cancels it
	@Test
	public void reminder() throws Exception {
		long rowid = entry("Pay rent", "", 1).getRowid();
		open(R.id.ListView01, 0);
		edit.findViewById(R.id.ImgAlarm).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		click(dlg, R.id.BtnHiduke);
		pickDate(day(1));
		click(dlg, R.id.BtnJikan);
		pickTime(8, 30);
		// Register keeps the picked date and time; the alarm itself is expected only after leave.
		click(dlg, R.id.BtnRegist);
		leave();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = reminders(rowid);
		assertEquals(1, alarms.size());
		// The expected trigger is tomorrow at 8:30 local time: midnight from cal plus the hour and
		// minute.
		Calendar at = cal(day(1));
		at.set(Calendar.HOUR_OF_DAY, 8);
		at.set(Calendar.MINUTE, 30);
		assertEquals(at.getTimeInMillis(), alarms.get(0).triggerAtTime);
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
		// another date picked, then Cancel: the reminder set stays
		open(R.id.ListView01, 0);
		edit.findViewById(R.id.ImgAlarm).performClick();
		// dlg is reassigned to the second reminder dialog, so the Cancel click below acts on it.
		click(dlg = ShadowDialog.getLatestDialog(), R.id.BtnHiduke);
		pickDate(day(3));
		// Cancel drops the date three days ahead, so both the alarm time and the stored reminder
		// date stay tomorrow.
		click(dlg, R.id.BtnCancel);
		leave();
		alarms = reminders(rowid);
		assertEquals(at.getTimeInMillis(), alarms.get(0).triggerAtTime);
		assertEquals(day(1), dao.load(rowid).getRhiduke());
		Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
		assertEquals(TodoReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(rowid, fired.getLongExtra("KEY", 0));
		assertEquals("Y", fired.getStringExtra("TODO"));

		open(R.id.ListView01, 0);
		edit.findViewById(R.id.ImgAlarm).performClick();
		dlg = ShadowDialog.getLatestDialog();
		// Clearing the date and registering cancels the alarm on leave and empties the stored
		// reminder time.
		click(dlg, R.id.BtnHidukeClear);
		click(dlg, R.id.BtnRegist);
		leave();
		assertEquals(0, reminders(rowid).size());
		assertEquals("", dao.load(rowid).getRjikan());
	}

	// photo 1 from the gallery, turned, cropped and cleared
	@Test
	public void photoFromGallery() throws Exception {
		// MainActivity starts first, so the crop handler is registered with the package manager
		// before the editor opens.
		startMain();
		TestApp.cropApp();
		open(R.id.BtnAdd, -1);
		edit.findViewById(R.id.imgPhoto1).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		click(dlg, R.id.BtnPicture);
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		final byte[] photo = jpeg(600, 400);
		Uri uri = Uri.parse("content://gallery/photo/1");
		// The resolver serves the JPEG bytes for the gallery uri that the result carries.
		shadowOf(edit.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo));
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The entry is not saved yet, so its photo key is expected to be the highest id plus one;
		// photo 1 is that key followed by a1.jpg in APPDIR.
		long backid = dao.getMaxId() + 1;
		String file = MainActivity.APPDIR + backid + "a1.jpg";
		assertTrue(Arrays.equals(new int[] { 600, 400 }, size(file)));

		// Turning right swaps the sides on disk: 600 by 400 becomes 400 by 600.
		click(dlg, R.id.BtnRotationR);
		assertTrue(Arrays.equals(new int[] { 400, 600 }, size(file)));

		assertEquals(View.VISIBLE, dlg.findViewById(R.id.BtnClip).getVisibility());
		click(dlg, R.id.BtnClip);
		Intent cropIntent = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", cropIntent.getAction());
		// The crop result is read from trim.jpg in APPDIR, so that file is written before the
		// result arrives with no data; the photo then becomes 100 by 50.
		write(MainActivity.APPDIR + "trim.jpg", jpeg(100, 50));
		shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_OK, null);
		assertTrue(Arrays.equals(new int[] { 100, 50 }, size(file)));

		click(dlg, R.id.BtnClear);
		ok();
		assertFalse(new File(file).exists());
	}

	// photo 2 from the camera through the FileProvider uri; "No Camera App" without one
	@Test
	public void photoFromCamera() throws Exception {
		open(R.id.BtnAdd, -1);
		edit.findViewById(R.id.imgPhoto2).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		click(dlg, R.id.BtnPhoto);
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("info.androidx.lovelycalenf.fileprovider", out.getAuthority());
		// The capture is read from work/ini.jpg in the app's files folder, written here before an
		// OK with no data.
		write(edit.getFilesDir() + "/work/ini.jpg", jpeg(800, 400));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		leave();
		Todo t = dao.list().get(0);
		// The 800 by 400 shot is stored as photo 2 at 200 by 100, each side a quarter and the
		// ratio kept.
		assertTrue(Arrays.equals(new int[] { 200, 100 }, size(MainActivity.APPDIR + t.getBackid() + "a2.jpg")));

		// From here Robolectric throws ActivityNotFoundException for intents that no activity
		// resolves, so the camera start fails and the editor shows a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		open(R.id.ListView01, 0);
		edit.findViewById(R.id.imgPhoto1).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.BtnPhoto);
		assertEquals("No Camera App", ShadowToast.getTextOfLatestToast());
	}

	// the first recognised phrase replaces the title; no recogniser gives a toast
	@Test
	public void dictation() throws Exception {
		open(R.id.BtnAdd, -1);
		edit.findViewById(R.id.BtnSound).performClick();
		Intent speech = shadowOf(edit).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
		// Two candidates; only the first, buy milk, goes into the title.
		ArrayList<String> heard = new ArrayList<String>(Arrays.asList("buy milk", "by milk"));
		shadowOf(edit).receiveResult(speech, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		assertEquals("buy milk", ((EditText) edit.findViewById(R.id.EditTextTitle)).getText().toString());
		// With no recogniser the start fails, and the toast shows the exception's simple class
		// name.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		edit.findViewById(R.id.BtnSound).performClick();
		assertEquals("ActivityNotFoundException", ShadowToast.getTextOfLatestToast());
	}

	// the link button shows for text with a web address and opens the text in a dialog
	@Test
	public void links() throws Exception {
		entry("Shop", "see https://example.com/list", 1);
		entry("Plain", "nothing", 2);
		open(R.id.ListView01, 1);
		assertEquals(View.GONE, edit.findViewById(R.id.BtnLink).getVisibility());
		leave();
		open(R.id.ListView01, 0);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.BtnLink).getVisibility());
		edit.findViewById(R.id.BtnLink).performClick();
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextViewContent);
		assertEquals("Shop\nsee https://example.com/list", text.getText().toString());
	}

	// move to the next / previous day; a repeat occurrence does not move
	@Test
	public void moveDay() throws Exception {
		// The repeat comes first in today's list, so Call is row 1.
		repeat("Yoga");
		long rowid = entry("Call", "", 1).getRowid();
		open(R.id.ListView01, 0);
		edit.findViewById(R.id.BtnNextMove).performClick();
		// A repeat occurrence cannot move: a toast appears and no confirmation dialog.
		assertEquals(edit.getString(R.string.notmove), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		leave();
		open(R.id.ListView01, 1);
		edit.findViewById(R.id.BtnNextMove).performClick();
		// Each move asks first; after OK the date changes at once, before leaving.
		ok();
		assertEquals(day(1), dao.load(rowid).getHiduke());
		edit.findViewById(R.id.BtnPrevMove).performClick();
		ok();
		// Tomorrow back to today, then once more to yesterday.
		edit.findViewById(R.id.BtnPrevMove).performClick();
		ok();
		leave();
		assertEquals(day(-1), dao.load(rowid).getHiduke());
	}

	// change the date (move), then copy to another date; the copy gets its own photo key
	@Test
	public void changeDate() throws Exception {
		long rowid = entry("Trip", "pack", 5).getRowid();
		open(R.id.ListView01, 0);
		edit.findViewById(R.id.imageMenu).performClick();
		// Menu item id 2 opens the date dialog; it is selected straight from the options menu that
		// the menu button built.
		edit.onMenuItemSelected(0, shadowOf(edit).getOptionsMenu().findItem(2));
		Dialog dlg = ShadowDialog.getLatestDialog();
		click(dlg, R.id.BtnHiduke);
		pickDate(day(3));
		click(dlg, R.id.BtnMove);
		assertEquals(day(3), dao.load(rowid).getHiduke());
		edit.onMenuItemSelected(0, shadowOf(edit).getOptionsMenu().findItem(2));
		dlg = ShadowDialog.getLatestDialog();
		click(dlg, R.id.BtnHiduke);
		pickDate(day(5));
		click(dlg, R.id.BtnCopy);
		leave();
		// Ordered by hiduke, so the moved original comes before the copy.
		List<Todo> list = dao.list(null, null, "hiduke");
		assertEquals(2, list.size());
		assertEquals(day(3), list.get(0).getHiduke());
		assertEquals(day(5), list.get(1).getHiduke());
		assertEquals("pack", list.get(1).getContent());
		// Different backids keep the copy's photo files apart from the original's.
		assertFalse(list.get(0).getBackid().equals(list.get(1).getBackid()));
	}

	// send by mail; app page, help page
	@Test
	public void mailAndPages() throws Exception {
		Todo t = entry("Party", "cake", 1);
		t.setJikanFrom("18:00");
		t.setJikanTo("20:00");
		dao.save(t);
		open(R.id.ListView01, 0);
		// the mail carries the content just typed
		((EditText) edit.findViewById(R.id.EditContent)).setText("cake and tea");
		edit.findViewById(R.id.imageMenu).performClick();
		edit.onMenuItemSelected(0, shadowOf(edit).getOptionsMenu().findItem(3));
		Intent mail = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals("Party", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Body: the jikan label, a colon, from - to, a newline, then the content typed but never
		// saved.
		assertEquals(edit.getText(R.string.jikan) + ":18:00 - 20:00\ncake and tea", mail.getStringExtra(Intent.EXTRA_TEXT));
		edit.findViewById(R.id.imageApp).performClick();
		assertEquals(edit.getString(R.string.appurl), shadowOf(edit).getNextStartedActivity().getDataString());
		edit.findViewById(R.id.imageHelp).performClick();
		assertEquals(edit.getString(R.string.helpurl), shadowOf(edit).getNextStartedActivity().getDataString());
	}

	// delete a plain entry (row and photos gone, not saved again on leaving); a new entry too
	@Test
	public void delete() throws Exception {
		// Backid 7 names its photo 7a1.jpg, which is written after startMain's set-up.
		entry("Old", "", 7);
		startMain();
		String photo = MainActivity.APPDIR + "7a1.jpg";
		write(photo, jpeg(10, 10));
		open(R.id.ListView01, 0);
		edit.findViewById(R.id.BtnDelete).performClick();
		ok();
		// Delete's OK finishes the editor, so leave skips Back and the entry is not saved again.
		assertTrue(edit.isFinishing());
		leave();
		assertEquals(0, dao.list().size());
		assertFalse(new File(photo).exists());
		assertEquals(0, dayListCount());

		open(R.id.BtnAdd, -1);
		((EditText) edit.findViewById(R.id.EditTextTitle)).setText("Oops");
		edit.findViewById(R.id.BtnDelete).performClick();
		// A new entry deleted before leaving is not saved, even with a title typed.
		ok();
		leave();
		assertEquals(0, dao.list().size());
	}

	// hide one occurrence of a repeating event, seen as hidden in the month list, and show it again
	@Test
	public void hideOccurrence() throws Exception {
		long id = repeat("Yoga");
		open(R.id.ListView01, 0);
		// On a repeat occurrence the delete button reads hon and hides the occurrence rather than
		// deleting it.
		assertEquals(edit.getString(R.string.hon), ((Button) edit.findViewById(R.id.BtnDelete)).getText().toString());
		edit.findViewById(R.id.BtnDelete).performClick();
		ok();
		leave();
		Todo t = dao.list().get(0);
		assertEquals(Long.valueOf(id), t.getIdmedicine());
		assertEquals("Y", t.getDelosirase());
		assertEquals(0, dayListCount());

		main.findViewById(R.id.BtnList).performClick();
		TodoMonthListActivity month = Robolectric
				.buildActivity(TodoMonthListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ExpandableListView elv = (ExpandableListView) month.findViewById(R.id.ExpandableListView);
		// Child 0 of group 0 is the hidden occurrence, its title prefixed by the hoff label and
		// two spaces.
		View row = elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv);
		assertEquals(month.getString(R.string.hoff) + "  Yoga",
				((TextView) row.findViewById(R.id.TextviewTitle)).getText().toString());
		elv.expandGroup(0);
		// After group 0 is expanded, flat position 1 is its first child, because the header is
		// position 0.
		elv.performItemClick(row, 1, 0);
		// Here the month list opens the editor, so MainActivity is paused and stopped by hand as
		// open would do, letting leave restart it.
		mainCtl.pause().stop();
		editCtl = Robolectric.buildActivity(TodoEditActivity.class, shadowOf(month).getNextStartedActivity()).setup();
		edit = editCtl.get();
		// The same button on the hidden occurrence shows it again: delosirase becomes empty and
		// today's list has one row.
		edit.findViewById(R.id.BtnDelete).performClick();
		ok();
		leave();
		assertEquals("", dao.list().get(0).getDelosirase());
		assertEquals(1, dayListCount());
	}
}

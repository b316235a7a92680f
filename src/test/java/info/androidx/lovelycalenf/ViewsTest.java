/*
 * Drives the week screen, the month list and the photo book through Robolectric, each reached from
 * MainActivity over a seeded database. main() stores two repeats that match every day and two
 * entries for today, then builds MainActivity. Each test clicks a button, and next() checks the
 * intent that was started and builds the target activity from it. swipe() turns pages with a down
 * and up pair of touch events, and day() builds the label a week cell should show. The field
 * started is shared: opened() sets it and the tests read the editor's extras from it.
 */
package info.androidx.lovelycalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.CurlView;
import info.androidx.lovelycalenf.util.RecodeDateTime;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Week view, month list and photo book, each opened from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Fixed when the test object is made, so every day() label and index is counted from the same
	 * instant.
	 */
	private final Calendar now = Calendar.getInstance();
	/**
	 * Same "yyyy-MM-dd" form as the stored hiduke values, so it can be used directly as an entry
	 * date.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
	/**
	 * Holds the intent last checked by opened(); next() and the tests read it after each call.
	 */
	private Intent started;

	/**
	 * Today: the repeat "Daily" (from the 1st of this month), the repeat "Skip" hidden for today
	 * and the entry "Plain" (backid 77). Then MainActivity, the week starting on Monday.
	 */
	private MainActivity main() throws Exception {
		TestApp.fresh();
		// The (DAY_OF_WEEK + 5) % 7 offsets in the tests rely on Monday being the first cell of
		// the week.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("startweek_key", "1").commit();
		OsiraseDao od = new OsiraseDao(app);
		for (String title : new String[] { "Daily", "Skip" }) {
			Osirase o = new Osirase();
			o.setTitle(title);
			// substring(0, 8) keeps "yyyy-MM-", so "2024-05-17" becomes "2024-05-01".
			o.setHidukeFrom(today.substring(0, 8) + "01");
			// Every weekday and every week of the month is flagged, so the repeat matches each day
			// from its start date.
			o.setSun("Y"); o.setMon("Y"); o.setTue("Y"); o.setWed("Y"); o.setThu("Y"); o.setFri("Y"); o.setSat("Y");
			o.setWeek1("Y"); o.setWeek2("Y"); o.setWeek3("Y"); o.setWeek4("Y"); o.setWeek5("Y"); o.setWeek6("Y");
			o.setKakusyu("1");
			od.save(o);
			Todo t = new Todo();
			boolean skip = title.equals("Skip");
			t.setTitle(skip ? title : "Plain");
			t.setContent(skip ? "" : "pay rent");
			t.setHiduke(today);
			t.setBackid(skip ? 78L : 77L);
			t.setIdmedicine(skip ? o.getRowid() : null);
			t.setDelosirase(skip ? "Y" : "");
			new TodoDao(app).save(t);
		}
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drops whatever MainActivity started during setup, so the next opened() sees the intent
		// from the button click.
		shadowOf(m).clearNextStartedActivities();
		return m;
	}

	/** The started activity's intent is checked, then the activity is brought up. */
	private <T extends Activity> T next(Activity from, Class<T> c) {
		opened(from, c);
		// Passing started hands the extras from the previous screen to the new activity.
		return Robolectric.buildActivity(c, started).setup().get();
	}

	private void opened(Activity from, Class<?> c) {
		started = shadowOf(from).getNextStartedActivity();
		// If nothing was started, started is null and the test stops here.
		assertEquals(c.getName(), started.getComponent().getClassName());
	}

	private String titles(Adapter ad) {
		String s = "";
		for (int i = 0; i < ad.getCount(); i++) {
			s += ((Todo) ad.getItem(i)).getTitle() + " ";
		}
		return s;
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void swipe(View v, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		// A down at x0 and an up at x1 100 ms later at the same height; x0 greater than x1 is a
		// leftward swipe.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, 5, 0));
	}

	/** Day label of a week cell: date and weekday name, days from today. */
	private String day(int days) {
		// Cloned so that now stays fixed across calls.
		Calendar c = (Calendar) now.clone();
		c.add(Calendar.DATE, days);
		// Calendar.SUNDAY is 1, so DAY_OF_WEEK - 1 is a zero-based index; Monday (2) gives index
		// 1.
		return RecodeDateTime.toStaticStringNotime(c.getTimeInMillis()) + " "
				+ app.getText(ConstApp.WEEKNANME[c.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	private TodoMonthListActivity monthList() throws Exception {
		MainActivity m = main();
		m.findViewById(R.id.BtnList).performClick();
		return next(m, TodoMonthListActivity.class);
	}

	/** Seven cells from Monday; today's cell lists its entries; a tap opens the editor. */
	@Test
	public void weekShowsEntriesAndOpensOne() throws Exception {
		MainActivity m = main();
		// the day list hides the skipped occurrence too
		assertEquals("Daily Plain ", titles(((ListView) m.findViewById(R.id.ListView01)).getAdapter()));
		m.findViewById(R.id.BtnWeek).performClick();
		WeekActivity w = next(m, WeekActivity.class);
		View page = w.findViewById(R.id.LinearLayoutWeek1);
		// Today's offset from Monday: Monday (2) gives 0, Wednesday (4) gives 2, Sunday (1) gives
		// 6; so day(-i) is this week's Monday.
		int i = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		assertEquals(day(-i), text(page.findViewById(WeekActivity.mWeekView[0]), R.id.TextviewTitle));
		assertTrue(day(-i).endsWith("Mon"));
		View cell = page.findViewById(WeekActivity.mWeekView[i]);
		assertEquals(day(0), text(cell, R.id.TextviewTitle));
		ListView lv = cell.findViewById(R.id.ListView01);
		assertEquals("Daily Plain ", titles(lv.getAdapter()));
		// Position 1 is "Plain" in the "Daily Plain " order checked above.
		lv.performItemClick(null, 1, 0);
		opened(w, TodoEditActivity.class);
		// The editor receives the tapped entry as the serializable extra "KEY_TODO".
		assertEquals("Plain", ((Todo) started.getSerializableExtra("KEY_TODO")).getTitle());
	}

	/** A left swipe shows the next week, a right swipe the one before. */
	@Test
	public void weekSwipes() throws Exception {
		MainActivity m = main();
		m.findViewById(R.id.BtnWeek).performClick();
		WeekActivity w = next(m, WeekActivity.class);
		ViewFlipper f = w.findViewById(R.id.flipper);
		int i = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Moving from 200 to 20 on today's cell is a left swipe, which should flip to the second
		// week page.
		swipe(w.findViewById(R.id.LinearLayoutWeek1).findViewById(WeekActivity.mWeekView[i]).findViewById(R.id.TextviewTitle), 200, 20);
		View page = f.getCurrentView();
		assertEquals(R.id.LinearLayoutWeek2, page.getId());
		View cell = page.findViewById(WeekActivity.mWeekView[i]);
		assertEquals(day(7), text(cell, R.id.TextviewTitle));
		// A week ahead the Skip repeat shows again, because only today's occurrence was hidden,
		// and Plain is gone because it is dated today.
		assertEquals("Daily Skip ", titles(((ListView) cell.findViewById(R.id.ListView01)).getAdapter()));
		// A right swipe from that cell returns to the first page and the current week.
		swipe(cell.findViewById(R.id.TextviewTitle), 20, 200);
		page = f.getCurrentView();
		assertEquals(R.id.LinearLayoutWeek1, page.getId());
		assertEquals(day(0), text(page.findViewById(WeekActivity.mWeekView[i]), R.id.TextviewTitle));
	}

	/** Days as groups, the hidden occurrence marked, months back and forth, open an entry. */
	@Test
	public void monthListShowsDays() throws Exception {
		TodoMonthListActivity l = monthList();
		ExpandableListView ev = l.findViewById(R.id.ExpandableListView);
		ExpandableListAdapter ad = ev.getExpandableListAdapter();
		// Today's group index is zero-based; for example the 17th gives group 16.
		int g = now.get(Calendar.DAY_OF_MONTH) - 1;
		// There is one group per day of the month, since the Daily repeat covers every day from
		// the 1st.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), ad.getGroupCount());
		// The greedy ".* " replaces everything up to the last space, so a label ending " Fri"
		// becomes today + "(Fri)".
		assertEquals(day(0).replaceFirst(".* ", today + "(") + ")", text(ad.getGroupView(g, true, null, ev), R.id.textgroup));
		String s = "";
		for (int c = 0; c < ad.getChildrenCount(g); c++) {
			s += text(ad.getChildView(g, c, false, null, ev), R.id.TextviewTitle) + "|";
		}
		// Children come in the order Daily, Skip, Plain, and the hidden occurrence's title carries
		// the "Hidden" prefix.
		assertEquals("Daily|Hidden  Skip|Plain|", s);
		l.findViewById(R.id.BtnPrevDay).performClick();
		// Last month has nothing: the repeats start on this month's 1st and both entries are dated
		// today.
		assertEquals(0, ev.getExpandableListAdapter().getGroupCount());
		Calendar c = (Calendar) now.clone();
		c.add(Calendar.MONTH, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(c.getTime()) + " has no entries",
				text(l.getWindow().getDecorView(), R.id.TextviewEmpty));
		l.findViewById(R.id.BtnNextDay).performClick();
		l.findViewById(R.id.BtnNextDay).performClick();
		c.add(Calendar.MONTH, 2);
		// Two clicks forward from last month reach next month, so c moves +2 months, and every day
		// there has the Daily repeat.
		assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), ev.getExpandableListAdapter().getGroupCount());
		l.findViewById(R.id.BtnPrevDay).performClick();
		// Child 2 of today's group is Plain; getFlatListPosition turns the packed group and child
		// position into the list row that performItemClick needs.
		ev.performItemClick(null, ev.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 2)), 0);
		opened(l, TodoEditActivity.class);
		assertEquals("Plain", ((Todo) started.getSerializableExtra("KEY_TODO")).getTitle());
	}

	/** Search by content through the options menu. */
	@Test
	public void monthListSearch() throws Exception {
		TodoMonthListActivity l = monthList();
		// Menu item 0 opens the search dialog read below.
		assertTrue(shadowOf(l).clickMenuItem(0));
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.EditTextTag)).setText("rent");
		d.findViewById(R.id.BtnRegist).performClick();
		ExpandableListAdapter ad = ((ExpandableListView) l.findViewById(R.id.ExpandableListView)).getExpandableListAdapter();
		// The TreeSet collects unique titles from all groups; only Plain's content "pay rent"
		// contains "rent".
		TreeSet<String> t = new TreeSet<String>();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				t.add(((Todo) ad.getChild(g, c)).getTitle());
			}
		}
		assertEquals("[Plain]", t.toString());
	}

	/** The photo book of the month: cover, then each photo; swipes turn the pages. */
	@Test
	public void photoBook() throws Exception {
		TodoMonthListActivity l = monthList();
		int[] colors = { Color.BLUE, Color.GREEN };
		for (int i = 0; i < 2; i++) {
			Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
			b.eraseColor(colors[i]);
			// The names start with Plain's backid 77, with suffixes a1 and a2, one solid-colour
			// photo each.
			FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + "77a" + (i + 1) + ".jpg");
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		l.findViewById(R.id.BtnBook).performClick();
		BookViewActivity b = next(l, BookViewActivity.class);
		// The cover shows the month as "yyyy-MM".
		assertEquals(today.substring(0, 7), text(b.getWindow().getDecorView(), R.id.txtContent));
		CurlView cv = b.findViewById(R.id.curl);
		// An off-screen bitmap the size of the view, so draw() can be sampled at its centre.
		Bitmap page = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 3; i++) {
			swipe(cv, cv.getWidth() * 0.8f, cv.getWidth() * 0.1f);
		}
		// After three left swipes the index is 2: the cover is at 0 and the two photos are at 1
		// and 2, so the third swipe stays on the last page.
		assertEquals(2, cv.getCurrentIndex());
		cv.draw(new Canvas(page));
		// the photo's colour in the middle of the page (within the JPEG's error)
		assertEquals(Color.GREEN & 0xffc0c0c0, page.getPixel(cv.getWidth() / 2, cv.getHeight() / 2) & 0xffc0c0c0);
		swipe(cv, cv.getWidth() * 0.1f, cv.getWidth() * 0.8f);
		// One right swipe goes back to the first photo, which is blue.
		assertEquals(1, cv.getCurrentIndex());
		cv.draw(new Canvas(page));
		assertEquals(Color.BLUE & 0xffc0c0c0, page.getPixel(cv.getWidth() / 2, cv.getHeight() / 2) & 0xffc0c0c0);
	}
}

/*
 * Tests the day-mark mode opened by menu item 2 and the mark-selection screen opened by item 6. In
 * mark mode a tap on a day cell writes the chosen marks to that day's DayMemo row and draws them
 * in cell corners, and a second tap with the same mark deletes the row. tap() spaces taps a second
 * apart on the main looper, and day10() reads the row for the 10th of the current month, the month
 * the screen opens on. The second test hides a mark through UseMarkActivity and checks the stored
 * preference and FuncApp's image list after the result.
 */
package info.androidx.lovelycalenf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.DayMemo;
import info.androidx.lovelycalenf.db.DayMemoDao;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Day marks (menu id 2) and the marks to use (menu id 6). */
@RunWith(RobolectricTestRunner.class)
public class MarksTest {
	/**
	 * Set by start(); every helper reads it.
	 */
	private MainActivity a;

	private void start() throws Exception {
		TestApp.fresh();
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The grid cell of day 10 of the month shown. */
	private TextView cell10() {
		// Cells are searched only inside calender1.
		View cal = a.findViewById(R.id.calender1);
		for (Integer[] row : MainActivity.mCellsId) {
			for (Integer id : row) {
				TextView t = (TextView) cal.findViewById(id).findViewById(R.id.calcell);
				if (t.getText().toString().equals("10")) {
					return t;
				}
			}
		}
		return null;
	}

	/** A tap, a second after the last one. */
	private void tap(View v) {
		// Advances the looper clock one second and runs what became due before the touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private DayMemo day10() {
		Calendar now = Calendar.getInstance();
		// Builds the stored key, e.g. March 2026 gives 2026-03-10; Calendar.MONTH is 0-based,
		// hence the +1.
		String hiduke = String.format("%04d-%02d-10", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		List<DayMemo> list = new DayMemoDao(a).list("hiduke = ?", new String[] { hiduke }, null);
		// null when there is no row, which is how the test sees an unstamped day.
		return list.isEmpty() ? null : list.get(0);
	}

	/** The drawable a cell image shows, 0 for none. */
	private int drawn(TextView cell, int image) {
		ImageView v = (ImageView) ((View) cell.getParent()).findViewById(image);
		// getCreatedFromResId gives the drawable resource the background came from, comparable
		// with res(mark).
		return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private int res(String mark) {
		// Marks are drawable names; getIdentifier returns 0 for an unknown name, which the assert
		// rejects.
		int id = a.getResources().getIdentifier(mark, "drawable", a.getPackageName());
		assertNotEquals(0, id);
		return id;
	}

	/** Opens the mark chooser of a slot; a category icon, then a mark of the grid. */
	private String choose(int slot, int category, int position) {
		a.findViewById(slot).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(category).performClick();
		GridView g = (GridView) d.findViewById(R.id.gridview);
		// The name is read from the adapter before the click, so the test knows which mark was
		// picked.
		String mark = (String) g.getAdapter().getItem(position);
		g.performItemClick(null, position, position);
		assertFalse(d.isShowing());
		return mark;
	}

	@Test
	public void stampAndUnstampDays() throws Exception {
		start();
		a.onMenuItemSelected(0, new RoboMenuItem(2));
		// After entering mark mode, FuncApp.mMarkId holds the first mark a tap will stamp.
		String m1 = FuncApp.mMarkId;
		TextView c = cell10();
		tap(c);
		assertEquals(m1, day10().getMark());
		// The first mark is drawn in calcellimgrt3.
		assertEquals(res(m1), drawn(c, R.id.calcellimgrt3));
		tap(c);
		assertNull(day10());
		assertEquals(0, drawn(c, R.id.calcellimgrt3));
		// mark 2 goes in the other corner; another mark replaces it
		String m2 = choose(R.id.BtnMark2, R.id.imgCate000, 5);
		tap(c);
		// With a second mark chosen, the tap stores an empty first mark and the chosen one as
		// mark2.
		assertEquals("", day10().getMark());
		assertEquals(m2, day10().getMark2());
		assertEquals(res(m2), drawn(c, R.id.calcellimgrt));
		// Another category and position; tapping the stamped day now replaces mark2 instead of
		// deleting the row.
		String m3 = choose(R.id.BtnMark2, R.id.imgCatea01, 0);
		tap(c);
		assertEquals(m3, day10().getMark2());
		assertEquals(res(m3), drawn(c, R.id.calcellimgrt));
		// the chooser's "recently used" lists the last mark first
		assertEquals(m3, choose(R.id.BtnMark2, R.id.imgCate099, 0));
		// In the recent list m3 is at 0 and m2 at 1; picking m2 for BtnMark makes it the first
		// mark.
		assertEquals(m2, choose(R.id.BtnMark, R.id.imgCate099, 1));
		// closing keeps the chosen marks
		a.findViewById(R.id.BtnMarkClose).performClick();
		// Closing empties marklayout and saves the marks; mMarkPos is 5, the position m2 was first
		// picked at.
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.marklayout)).getChildCount());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
		assertEquals(m2, sp.getString("mMarkId", ""));
		assertEquals(m3, sp.getString("mMarkId2", ""));
		assertEquals(5, sp.getInt("mMarkPos", -1));
		tap(c);
		assertEquals(m3, day10().getMark2());
	}

	@Test
	public void marksToUse() throws Exception {
		start();
		a.onMenuItemSelected(0, new RoboMenuItem(6));
		Intent i = shadowOf(a).getNextStartedActivity();
		// The started intent is built into its own activity here, since Robolectric does not
		// launch it.
		UseMarkActivity u = Robolectric.buildActivity(UseMarkActivity.class, i).setup().get();
		GridView g = (GridView) u.findViewById(R.id.gridview);
		UseMarkAdapter adapter = (UseMarkAdapter) g.getAdapter();
		u.findViewById(R.id.BtnSelectNoAll).performClick();
		// Select none hides every mark in mThumbIds; select all empties the hidden list.
		assertEquals(SelectMarkAdapter.mThumbIds.length, adapter.mHideImageList.size());
		u.findViewById(R.id.BtnSelectAll).performClick();
		assertEquals(0, adapter.mHideImageList.size());
		// Clicks toggle: 1 once ends hidden, 2 twice is hidden and shown again, so only
		// mThumbIds[1] is stored.
		for (int p : new int[] { 1, 2, 2 }) {
			// Each click gets a freshly built item view from the adapter.
			View v = adapter.getView(p, null, g);
			g.performItemClick(v, p, p);
		}
		u.findViewById(R.id.BtnRegist).performClick();
		assertTrue(u.isFinishing());
		String hidden = SelectMarkAdapter.mThumbIds[1];
		assertEquals(hidden, PreferenceManager.getDefaultSharedPreferences(a).getString("nousemark", ""));
		// After a canceled result reaches MainActivity, FuncApp's list lacks the hidden mark, so
		// mThumbIds[2] moves from position 2 to 1 and the list is one shorter.
		shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertEquals(-1, FuncApp.getImagePos(hidden));
		assertEquals(1, FuncApp.getImagePos(SelectMarkAdapter.mThumbIds[2]));
		assertEquals(SelectMarkAdapter.mThumbIds.length - 1, FuncApp.mImageList.size());
	}
}

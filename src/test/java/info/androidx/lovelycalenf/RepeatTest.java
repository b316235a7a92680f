package info.androidx.lovelycalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Repeating events: the list, the editor and the recurrence rules as the month
 * list shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final OsiraseDao dao = new OsiraseDao(app);
	/**
	 * The intent next() last read, used for receiveResult and for checking extras.
	 */
	private Intent started;

	/** The repeating-events list, reached from MainActivity's button. */
	private AlarmViewActivity list() throws Exception {
		// Reset first, then clear the queue so BtnRepeated's intent is the next one read.
		TestApp.fresh();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(m).clearNextStartedActivities();
		m.findViewById(R.id.BtnRepeated).performClick();
		return next(m, AlarmViewActivity.class);
	}

	private <T extends Activity> T next(Activity from, Class<T> c) {
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(c, started).setup().get();
	}

	/** An every-day rule from the given date, as the editor saves it. */
	private Osirase rule(String title, String from) {
		// Not saved here, so callers can change fields before calling dao.save.
		Osirase o = new Osirase();
		o.setTitle(title);
		o.setHidukeFrom(from);
		o.setSun("Y"); o.setMon("Y"); o.setTue("Y"); o.setWed("Y"); o.setThu("Y"); o.setFri("Y"); o.setSat("Y");
		o.setWeek1("Y"); o.setWeek2("Y"); o.setWeek3("Y"); o.setWeek4("Y"); o.setWeek5("Y"); o.setWeek6("Y");
		o.setWeekkbn("Y");
		o.setKakusyu("1");
		o.setNitigoto2("0");
		o.setPriority("3");
		return o;
	}

	private void click(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
	}

	private void ok(Dialog d, int button) {
		((AlertDialog) d).getButton(button).performClick();
		// Idle so any work the button's listener posts has run before asserting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Title -> the days of the month it occurs on, as TodoMonthListActivity lists them. */
	private Map<String, String> month(String hiduke) {
		TodoMonthListActivity a = Robolectric.buildActivity(TodoMonthListActivity.class,
				new Intent().putExtra("KEY_HIDUKE", hiduke)).setup().get();
		ExpandableListAdapter ad = ((ExpandableListView) a.findViewById(R.id.ExpandableListView))
				.getExpandableListAdapter();
		Map<String, String> m = new HashMap<String, String>();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				Todo t = (Todo) ad.getChild(g, c);
				// Days join with a trailing space in adapter order, so a title on the 14th and
				// 28th becomes "14 28 ".
				m.merge(t.getTitle(), t.getHiduked() + " ", String::concat);
			}
		}
		return m;
	}

	/** The list with its summary line; a tap opens the rule in the editor. */
	@Test
	public void listShowsAndOpensRules() throws Exception {
		Osirase o = rule("Gym", "2026-01-06");
		o.setHidukeTo("2026-12-29");
		o.setJikanFrom("07:00"); o.setJikanTo("08:00");
		// Gym narrows the base to Tuesday, weeks 2 and 4, month end, month 07, every other week,
		// days 1 and 15, and alarms a and c.
		o.setSun(""); o.setMon(""); o.setWed(""); o.setThu(""); o.setFri(""); o.setSat("");
		o.setWeek1(""); o.setWeek3(""); o.setWeek5(""); o.setWeek6("");
		o.setGetumatu("Y"); o.setTuki("07"); o.setKakusyu("2"); o.setDays("1@15");
		o.setAlarma("Y"); o.setJikana("06:30"); o.setAlarmc("Y"); o.setJikanc("21:00");
		dao.save(o);
		dao.save(rule("Daily", "2000-01-01"));
		AlarmViewActivity a = list();
		ListView lv = a.findViewById(R.id.ListView01);
		assertEquals(2, lv.getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Gym", ((TextView) row.findViewById(R.id.TextviewCalen)).getText().toString());
		// Trace of the summary: the range with only month/day on the end date, the times, then the
		// weekday and weeks and Month end. Then come the month, kakusyu 2 as Every other week,
		// days 1@15 shown as 1,15, and the alarm a and c times.
		String summary = "[2026/01/06 - 12/29]  07:00 - 08:00 Tue 2,4 week Month end 07 month Every other week 1,15  Alarm(06:30,21:00)";
		assertEquals(summary, ((TextView) row.findViewById(R.id.TextviewContent2)).getText().toString());
		lv.performItemClick(row, 1, 1);
		AlarmEditActivity e = next(a, AlarmEditActivity.class);
		assertEquals(o.getRowid(), (Long) started.getLongExtra("KEY_ROWID", 0));
		assertEquals("Gym", ((TextView) e.findViewById(R.id.EditTextTitle)).getText().toString());
		assertEquals("07", ((Button) e.findViewById(R.id.BtnTuki)).getText().toString());
		// Days 1@15 tick CheckBox15; week 1 was cleared, so its box is off; an existing rule
		// enables Delete.
		assertTrue(((android.widget.CheckBox) e.findViewById(R.id.CheckBox15)).isChecked());
		assertFalse(((android.widget.CheckBox) e.findViewById(R.id.CheckBoxWeek1)).isChecked());
		assertTrue(e.findViewById(R.id.BtnDelete).isEnabled());
		// saved unchanged, the list shows the same rule again
		click(e, R.id.BtnRegist);
		// The editor's result goes back to the list, which then shows the same summary from the
		// saved rule.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals(2, dao.list().size());
		row = lv.getAdapter().getView(1, null, lv);
		assertEquals(summary, ((TextView) row.findViewById(R.id.TextviewContent2)).getText().toString());
	}

	/** Add a rule, fill every field, save; the alarm tick is set and the list shows it. */
	@Test
	public void addRuleWithEveryField() throws Exception {
		AlarmViewActivity a = list();
		click(a, R.id.BtnAdd);
		AlarmEditActivity e = next(a, AlarmEditActivity.class);
		Intent add = started;
		// A new rule has Delete disabled.
		assertFalse(e.findViewById(R.id.BtnDelete).isEnabled());
		((TextView) e.findViewById(R.id.EditTextTitle)).setText("Rent");
		((TextView) e.findViewById(R.id.EditTextContent)).setText("pay");
		click(e, R.id.BtnHidukeFrom);
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate months start at 0, so 0 is January and this sets January 5. The To date set
		// next is cleared by BtnHidukeToClear, leaving hidukeTo empty.
		dp.updateDate(2026, 0, 5);
		ok(dp, DialogInterface.BUTTON_POSITIVE);
		click(e, R.id.BtnHidukeTo);
		dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(2026, 11, 31);
		ok(dp, DialogInterface.BUTTON_POSITIVE);
		click(e, R.id.BtnHidukeToClear, R.id.BtnJikanfrom);
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(9, 5);
		ok(tp, DialogInterface.BUTTON_POSITIVE);
		click(e, R.id.BtnJikana);
		tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(8, 0);
		ok(tp, DialogInterface.BUTTON_POSITIVE);
		// A new rule starts with every weekday and week ticked, so these clicks leave only Tue and
		// weeks 2 and 4. The radios give weekkbn N, kakusyu 2, nitigoto2 1 and priority 1.
		// CheckBox31 gives days 31, and BtnTuki opens the digit pad.
		click(e, R.id.CheckBoxAlarma, R.id.CheckBoxSun, R.id.CheckBoxMon, R.id.CheckBoxWed, R.id.CheckBoxThu,
				R.id.CheckBoxFri, R.id.CheckBoxSat, R.id.CheckBoxWeek1, R.id.CheckBoxWeek3, R.id.CheckBoxWeek5,
				R.id.CheckBoxWeek6, R.id.radioWeekkbn2, R.id.radioKakusyu2, R.id.radioNitigoto1,
				R.id.radioPriorityh, R.id.CheckBox31, R.id.CheckBoxGetumatu, R.id.BtnTuki);
		Dialog calc = ShadowDialog.getLatestDialog();
		calc.findViewById(R.id.BtnCalc7).performClick();
		// A single digit 7 then OK is stored zero-padded as 07.
		calc.findViewById(R.id.BtnCalcOk).performClick();
		assertEquals("07", ((Button) e.findViewById(R.id.BtnTuki)).getText().toString());
		click(e, R.id.ImgIcon);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// The first icon in the picker grid, which the saved rule is expected to hold.
		String icon = (String) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		click(e, R.id.BtnRegist);

		Osirase o = dao.list().get(0);
		assertEquals("Rent,pay,2026-01-05,,09:05,08:00,Y,,Y,,YY,N,2,1,1,31,Y,07," + icon,
				o.getTitle() + "," + o.getContent() + "," + o.getHidukeFrom() + "," + o.getHidukeTo() + ","
						+ o.getJikanFrom() + "," + o.getJikana() + "," + o.getAlarma() + "," + o.getSun() + ","
						+ o.getTue() + "," + o.getWeek1() + "," + o.getWeek2() + o.getWeek4() + ","
						+ o.getWeekkbn() + "," + o.getKakusyu() + "," + o.getNitigoto2() + "," + o.getPriority()
						+ "," + o.getDays() + "," + o.getGetumatu() + "," + o.getTuki() + "," + o.getIcon());
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager.ScheduledAlarm tick = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		Intent i = shadowOf(tick.operation).getSavedIntent();
		assertEquals(TodoReceiver.class.getName() + "/1", i.getComponent().getClassName() + "/" + i.getType());
		assertTrue(Math.abs(tick.getTriggerAtMs() - System.currentTimeMillis() - 55000) < 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// The result carries the new rowid as a string extra, while the editor reads KEY_ROWID as
		// a long when opening a rule.
		assertEquals(String.valueOf(o.getRowid()), shadowOf(e).getResultIntent().getStringExtra("KEY_ROWID"));
		assertTrue(e.isFinishing());
		shadowOf(a).receiveResult(add, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals(1, ((ListView) a.findViewById(R.id.ListView01)).getCount());
	}

	/** The sort dialog's field and direction order the list; a row the adapter drops leaves it. */
	@Test
	public void sortList() throws Exception {
		String[] titles = { "B", "A", "C" };
		String[] starts = { "2026-03-01", "2026-01-01", "2026-02-01" };
		for (int i = 0; i < 3; i++) {
			// Titles B, A, C get starts 03-01, 01-01, 02-01 and sort 0, 1, 2, so each field gives
			// a different order.
			Osirase o = rule(titles[i], starts[i]);
			o.setSort(i);
			dao.save(o);
		}
		AlarmViewActivity a = list();
		ListView lv = a.findViewById(R.id.ListView01);
		int[][] choices = { { R.id.radiobuttonSort2, R.id.radiobuttonDesc }, { R.id.radiobuttonSort3, R.id.radiobuttonAsc } };
		// Trace: sort field 2 descending gives CBA, the titles reversed, where start date would
		// give BCA. Field 3 ascending gives ACB, by start date 01-01, 02-01, 03-01.
		String[] orders = { "CBA", "ACB" };
		for (int c = 0; c < 2; c++) {
			a.onMenuItemSelected(0, new RoboMenuItem(1));
			Dialog d = ShadowDialog.getLatestDialog();
			for (int id : choices[c]) {
				d.findViewById(id).performClick();
			}
			d.findViewById(R.id.BtnOk).performClick();
			String order = "";
			for (int i = 0; i < lv.getCount(); i++) {
				order += ((Osirase) lv.getAdapter().getItem(i)).getTitle();
			}
			assertEquals(orders[c], order);
		}
		AlarmViewAdapter ad = (AlarmViewAdapter) lv.getAdapter();
		// Removing through the adapter drops the row from the ListView at once.
		ad.remove(ad.getItem(0));
		assertEquals(2, lv.getCount());
	}

	/** The number dialog: plus adds one, minus takes one. */
	@Test
	public void numberDialog() {
		DialogNumber d = new DialogNumber(Robolectric.buildActivity(Activity.class).setup().get(), 5);
		d.show();
		d.findViewById(R.id.BtnPlus).performClick();
		d.findViewById(R.id.BtnPlus).performClick();
		d.findViewById(R.id.BtnMinus).performClick();
		// Starting at 5: +1 +1 -1 gives 6.
		assertEquals("6", ((TextView) d.findViewById(R.id.TextviewNumber)).getText().toString());
	}

	/** Long press a row, move it over the next one, lift: the new order is saved as sortno. */
	@Test
	public void reorderByDragging() throws Exception {
		dao.save(rule("A", "2026-01-01"));
		dao.save(rule("B", "2026-01-01"));
		dao.save(rule("C", "2026-01-01"));
		AlarmViewActivity a = list();
		ListView lv = a.findViewById(R.id.ListView01);
		// Lay out the rows before reading their positions.
		shadowOf(Looper.getMainLooper()).idle();
		View r0 = lv.getChildAt(0);
		View r1 = lv.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		float x = r0.getWidth() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, r0.getTop() + 2, 0));
		// Holding for 2 s makes the press a long press, which starts the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		float y = r1.getTop() + r1.getHeight() / 2f;
		// Moving to the middle of row 1 and lifting swaps A and B; sortno is renumbered 0, 1, 2
		// from the new order.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_MOVE, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, x, y, 0));
		List<Osirase> l = dao.list(null, null, "sortno");
		assertEquals("B0 A1 C2", l.get(0).getTitle() + l.get(0).getSort() + " " + l.get(1).getTitle()
				+ l.get(1).getSort() + " " + l.get(2).getTitle() + l.get(2).getSort());
		// No editor opened, so the drag was not also taken as a tap.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Delete asks first; No keeps the rule, OK deletes it and returns RESULT_OK. */
	@Test
	public void deleteRule() throws Exception {
		long id = dao.save(rule("Old", "2026-01-01")).getRowid();
		TodoDao todos = new TodoDao(app);
		// Two entries on the rule: one hidden day (delosirase Y) and one edited day.
		for (String del : new String[] {"Y", ""}) {
			Todo t = new Todo();
			t.setIdmedicine(id);
			t.setDelosirase(del);
			todos.save(t);
		}
		AlarmViewActivity a = list();
		ListView lv = a.findViewById(R.id.ListView01);
		lv.performItemClick(null, 0, 0);
		AlarmEditActivity e = next(a, AlarmEditActivity.class);
		click(e, R.id.BtnDelete);
		// No closes the confirmation and keeps the rule.
		ok(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, dao.list().size());
		click(e, R.id.BtnDelete);
		ok(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, dao.list().size());
		// its hidden day goes too; the edited day stays as an entry
		assertEquals(1, todos.list().size());
		// The remaining entry is the one with an empty delosirase.
		assertEquals("", todos.list().get(0).getDelosirase());
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertTrue(e.isFinishing());
	}

	/** Weekdays, week of the month in both modes, every N weeks, every N+1 days (April 2026). */
	@Test
	public void weekRules() {
		Osirase o = rule("nth", "2026-01-01");
		o.setSun(""); o.setMon(""); o.setWed(""); o.setThu(""); o.setFri(""); o.setSat("");
		o.setWeek1(""); o.setWeek3(""); o.setWeek5(""); o.setWeek6("");
		dao.save(o);
		// A null rowid makes save insert a second rule instead of updating the first.
		o.setRowid(null);
		o.setTitle("row");
		o.setWeekkbn("N");
		dao.save(o);
		// Tue and Thu every other week from Tuesday 2026-03-31 gives Apr 2 in that week. It skips
		// the 7th and 9th, takes 14 and 16, skips again, then takes 28 and 30.
		o = rule("biweekly", "2026-03-31");
		o.setSun(""); o.setMon(""); o.setWed(""); o.setFri(""); o.setSat("");
		o.setKakusyu("2");
		dao.save(o);
		o = rule("third", "2026-03-30");
		// nitigoto2 2 means every third day: Mar 30, then Apr 2, 5, ... 29.
		o.setNitigoto2("2");
		dao.save(o);
		Map<String, String> m = month("2026-04-15");
		// the 2nd and 4th Tuesday; Tuesdays in the 2nd and 4th calendar rows (April 1 is a Wednesday)
		assertEquals("14 28 ", m.get("nth"));
		assertEquals("7 21 ", m.get("row"));
		assertEquals("2 14 16 28 30 ", m.get("biweekly"));
		assertEquals("2 5 8 11 14 17 20 23 26 29 ", m.get("third"));
	}

	/** Date range (also open-ended), days list with the 31st, month-end, month (June/July 2026). */
	@Test
	public void dayRules() {
		Osirase o = rule("days", "2026-01-01");
		// June has no 31st, so days 15@31 gives only the 15th; July below gives both.
		o.setDays("15@31");
		dao.save(o);
		o = rule("end", "2026-01-01");
		// Month end gives June 30 and July 31.
		o.setGetumatu("Y");
		dao.save(o);
		o.setRowid(null);
		o.setTitle("both");
		o.setDays("15@31");
		dao.save(o);
		o = rule("june", "2026-01-01");
		// Month 06 with day 1 gives only June 1 and nothing in July.
		o.setTuki("06");
		o.setDays("1");
		dao.save(o);
		o = rule("range", "2026-06-10");
		o.setHidukeTo("2026-06-12");
		dao.save(o);
		// With no end date it covers every day from June 29 on, so all 31 days of July.
		dao.save(rule("open", "2026-06-29"));
		Map<String, String> m = month("2026-06-01");
		assertEquals("15 ", m.get("days"));
		assertEquals("30 ", m.get("end"));
		assertEquals("15 30 ", m.get("both"));
		assertEquals("1 ", m.get("june"));
		assertEquals("10 11 12 ", m.get("range"));
		assertEquals("29 30 ", m.get("open"));
		m = month("2026-07-31");
		assertEquals("15 31 ", m.get("days"));
		assertEquals("31 ", m.get("end"));
		assertNull(m.get("june"));
		assertNull(m.get("range"));
		assertEquals(31, m.get("open").split(" ").length);
		// Combining days with month end in the check still leaves the stored days as 15@31.
		assertEquals("15@31", dao.list("title = ?", new String[] { "both" }, null).get(0).getDays());
		// the check leaves the rule as it is
		o = rule("end", "2026-01-01");
		o.setGetumatu("Y");
		// A match is reported for the month-end rule, whose days field is empty.
		assertTrue(CalenUtil.chkCalen(o, 2026, 6, 30, 3, 5, 5, 30));
		assertEquals("", o.getDays());
	}
}

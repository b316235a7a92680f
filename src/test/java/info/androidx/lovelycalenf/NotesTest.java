/*
 * Exercises the notes pad dialog that BtnNote opens on MainActivity, and MemoEditActivity. After
 * each action it checks the notes stored by MemoDao and the pad's ListView adapter. open() resets
 * the app and keeps the pad dialog, and each later dialog is read as ShadowDialog's latest right
 * after the click that shows it. Notes added through MemoDao bypass the pad, so tests that read
 * several rows by index first press a sort button to fix the order.
 */
package info.androidx.lovelycalenf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.Memo;
import info.androidx.lovelycalenf.db.MemoDao;
import info.androidx.lovelycalenf.db.TodoDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The notes pad, opened with BtnNote on the calendar. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	private MainActivity a;
	private Dialog pad;

	/** Starts the calendar and opens the notes pad. */
	private void open() throws Exception {
		TestApp.fresh();
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.BtnNote).performClick();
		pad = ShadowDialog.getLatestDialog();
	}

	private ListView list() {
		return (ListView) pad.findViewById(R.id.ListView01);
	}

	private Memo row(int i) {
		return (Memo) list().getAdapter().getItem(i);
	}

	/** Types text into the open editor and presses Back. */
	private void typeAndBack(String text) {
		// The assert shows that Back both saves and closes the editor, with no OK button involved.
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.EditTextContent)).setText(text);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(edit.isShowing());
	}

	/**
	 * hiduke is the note's timestamp text, which the day sort orders by.
	 */
	private void add(String content, String hiduke) {
		Memo m = new Memo();
		m.setContent(content);
		m.setHiduke(hiduke);
		new MemoDao(a).save(m);
	}

	private Dialog show(int i) {
		// The position is passed as the row id too; the viewer dialog that opens is returned.
		list().performItemClick(null, i, i);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newNoteSavedOnBack() throws Exception {
		open();
		pad.findViewById(R.id.BtnSeleNote).performClick();
		typeAndBack("milk\neggs");
		List<Memo> memos = new MemoDao(a).list();
		assertEquals(1, memos.size());
		assertEquals("milk\neggs", memos.get(0).getContent());
		// Saving a new note stamps hiduke as yyyy-MM-dd HH:mm:ss.
		assertTrue(memos.get(0).getHiduke().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(1, list().getAdapter().getCount());
		TextView title = (TextView) list().getAdapter().getView(0, null, list()).findViewById(R.id.TextviewTitle);
		// A row's title is the first line of the content, so milk\neggs shows milk.
		assertEquals("milk", title.getText().toString());
		// an empty new note stores nothing
		pad.findViewById(R.id.BtnSeleNote).performClick();
		typeAndBack("");
		assertEquals(1, new MemoDao(a).list().size());
	}

	@Test
	public void readEditAndDeleteNote() throws Exception {
		open();
		add("first", "2020-01-01 10:00:00");
		add("second", "2020-01-02 10:00:00");
		// ABC order puts first at row 0 and second at row 1, which show(0) and show(1) rely on.
		pad.findViewById(R.id.BtnSortABC).performClick();
		Dialog show = show(0);
		assertEquals("first", ((TextView) show.findViewById(R.id.TextViewContent)).getText().toString());
		// Modify closes the viewer and opens the editor on the same note.
		show.findViewById(R.id.BtnModify).performClick();
		assertFalse(show.isShowing());
		typeAndBack("first changed");
		assertEquals("first changed", row(0).getContent());
		// Editing replaces the note rather than adding one, so there are still two.
		assertEquals(2, new MemoDao(a).list().size());
		// delete after confirmation
		show(1).findViewById(R.id.BtnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idle before counting so that work posted by the confirmation has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("first changed", new MemoDao(a).list().get(0).getContent());
		// an edited note emptied with Back is deleted
		show(0).findViewById(R.id.BtnModify).performClick();
		typeAndBack("");
		assertEquals(0, new MemoDao(a).list().size());
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void tickNote() throws Exception {
		open();
		add("todo", "2020-01-01 10:00:00");
		pad.findViewById(R.id.BtnSortABC).performClick();
		TextView box = (TextView) list().getAdapter().getView(0, null, list()).findViewById(R.id.CheckBoxCheck);
		// The row's box writes checka at once, Y when ticked and empty when unticked, with no
		// separate save step.
		box.performClick();
		assertEquals("Y", new MemoDao(a).list().get(0).getChecka());
		box.performClick();
		assertEquals("", new MemoDao(a).list().get(0).getChecka());
	}

	@Test
	public void searchNotes() throws Exception {
		open();
		add("apple pie", "2020-01-01 10:00:00");
		add("banana", "2020-01-02 10:00:00");
		// The same search runs twice; the only difference is whether Clear or Cancel closes the
		// second dialog.
		for (int button : new int[] { R.id.BtnClear, R.id.BtnCancel }) {
			pad.findViewById(R.id.BtnSeekNote).performClick();
			Dialog seek = ShadowDialog.getLatestDialog();
			((EditText) seek.findViewById(R.id.EditTextTag)).setText("pie");
			seek.findViewById(R.id.BtnRegist).performClick();
			assertEquals(1, list().getAdapter().getCount());
			assertEquals("apple pie", row(0).getContent());
			// Clear and Cancel both drop the search word
			pad.findViewById(R.id.BtnSeekNote).performClick();
			seek = ShadowDialog.getLatestDialog();
			// Reopening the search dialog shows the word still in force.
			assertEquals("pie", ((EditText) seek.findViewById(R.id.EditTextTag)).getText().toString());
			seek.findViewById(button).performClick();
			assertEquals(2, list().getAdapter().getCount());
		}
	}

	@Test
	public void sortNotes() throws Exception {
		open();
		add("b", "2020-01-01 10:00:00");
		add("c", "2020-01-03 10:00:00");
		add("a", "2020-01-02 10:00:00");
		add("z done", "2020-01-04 10:00:00");
		// Index 3 is the fourth note added, z done, because MemoDao's list returns these in
		// insertion order.
		Memo done = new MemoDao(a).list().get(3);
		done.setChecka("Y");
		new MemoDao(a).save(done);
		// Trace with dates b=01-01, a=01-02, c=01-03. ABC first gives a b c and again gives c b a.
		// DAY first gives newest first, c a b, and again gives b a c. The ticked note stays last
		// in all four.
		pad.findViewById(R.id.BtnSortABC).performClick();
		assertOrder("a", "b", "c");
		pad.findViewById(R.id.BtnSortABC).performClick();
		assertOrder("c", "b", "a");
		pad.findViewById(R.id.BtnSortDAY).performClick();
		assertOrder("c", "a", "b");
		pad.findViewById(R.id.BtnSortDAY).performClick();
		assertOrder("b", "a", "c");
	}

	/** The day memo editor: mail sends the text on the screen; the tag dialog's text is saved. */
	@Test
	public void dayMemoEditorMailAndTag() throws Exception {
		TestApp.fresh();
		// KEY_HIDUKE gives the editor its day.
		MemoEditActivity e = Robolectric.buildActivity(MemoEditActivity.class,
				new Intent().putExtra("KEY_HIDUKE", "2026-05-04")).setup().get();
		((EditText) e.findViewById(R.id.EditTextContent)).setText("typed");
		// Item 2 mails the text in the edit field as EXTRA_TEXT before anything is saved; item 0
		// then opens the tag dialog.
		e.onMenuItemSelected(0, new RoboMenuItem(2));
		assertEquals("typed", shadowOf(e).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		e.onMenuItemSelected(0, new RoboMenuItem(0));
		Dialog tag = ShadowDialog.getLatestDialog();
		((EditText) tag.findViewById(R.id.EditTextTag)).setText("tagged");
		tag.findViewById(R.id.BtnRegist).performClick();
		assertEquals("tagged", new TodoDao(e).list().get(0).getContent());
	}

	/** The open notes first in this order, the ticked one last. */
	private void assertOrder(String... contents) {
		// Assumes three open notes in rows 0..2 and the ticked z done in row 3.
		for (int i = 0; i < contents.length; i++) {
			assertEquals(contents[i], row(i).getContent());
		}
		assertEquals("z done", row(3).getContent());
	}
}

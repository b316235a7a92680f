/*
 * Drives MainActivity under Robolectric through its backup paths: the backup files written when
 * the screen stops, the restore offered after the app's data is wiped, recovery of a zeroed
 * database, restoring the zip archive from a file or content Uri, and an export/import round trip.
 * Each test starts from TestApp.fresh() with AsyncTasks run inline, so work that a dialog starts
 * has finished once ok() clicks the latest alert's positive button and drains the main looper.
 * impexp opens the menu, picks a list entry and confirms once, so a step that asks for a second
 * confirmation needs one more ok().
 */
package info.androidx.lovelycalenf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import info.androidx.lovelycalenf.db.DayMemo;
import info.androidx.lovelycalenf.db.DayMemoDao;
import info.androidx.lovelycalenf.db.Memo;
import info.androidx.lovelycalenf.db.MemoDao;
import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Backups and restores and the export/import round trip. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	/**
	 * The Robolectric application whose database, files dir and preferences the activity and every
	 * DAO here share.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Runs each AsyncTask on the calling thread when it is executed, so the activity's
		// database and file work has finished before the next assertion instead of waiting in the
		// paused looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestApp.fresh();
	}

	private ActivityController<MainActivity> start(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume, so a dialog shown at
		// startup, such as the restore offer, already exists when this returns.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** OK on the dialog on top, then the work it started. */
	private void ok() {
		// Only the newest AlertDialog is clicked, so when a confirm opens over a list dialog, the
		// confirm is the one answered.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Menu import/export/net backup (id 5), the given choice, OK. */
	private void impexp(MainActivity a, int choice) {
		a.onMenuItemSelected(0, new RoboMenuItem(5));
		// The list entry is picked by position: 0 makes the zip archive, 1 imports and 2 exports,
		// as the tests below use them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		ok();
	}

	private List<Todo> todos() {
		return new TodoDao(app).list();
	}

	/** The app started and an entry "kept" saved. */
	private ActivityController<MainActivity> startWithEntry() throws Exception {
		ActivityController<MainActivity> c = start(null);
		Todo t = new Todo();
		t.setTitle("kept");
		// Saved through the DAO after the activity has started, so it reaches the backups only
		// through the pause and stop that follow.
		new TodoDao(app).save(t);
		return c;
	}

	@Test
	public void leavingBacksUpAndReinstallOffersRestore() throws Exception {
		ActivityController<MainActivity> c = startWithEntry();
		// Stopping writes the backups: a copy in the files dir, a copy under APPDIR, and a change
		// flagged to BackupManager for the platform backup.
		c.pause().stop();
		assertTrue(new File(app.getFilesDir(), "ALARMCALEN.db-BEF").exists());
		assertTrue(new File(MainActivity.APPDIR + "ALARMCALEN.db-BEF").exists());
		assertTrue(shadowOf(new BackupManager(app)).isDataChanged());
		c.destroy();
		// reinstall: the app's own data goes, the data folder stays
		app.deleteDatabase("ALARMCALEN.db");
		// This also deletes the files-dir copy ALARMCALEN.db-BEF, so the only backup left is the
		// one under APPDIR.
		for (File f : app.getFilesDir().listFiles()) {
			f.delete();
		}
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		start(null);
		// Nothing is restored until the user confirms the recovery dialog.
		assertEquals(0, todos().size());
		assertEquals(app.getText(R.string.recovery), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ok();
		assertEquals("kept", todos().get(0).getTitle());
	}

	@Test
	public void brokenDatabaseRecoveredAtStart() throws Exception {
		// The full lifecycle runs so the stop-time backup holds "kept" before the database is
		// damaged.
		startWithEntry().pause().stop().destroy();
		FileOutputStream out = new FileOutputStream(app.getDatabasePath("ALARMCALEN.db"));
		// The database file is truncated to 4096 zero bytes, so it no longer starts with a valid
		// SQLite header.
		out.write(new byte[4096]);
		out.close();
		start(null);
		// No dialog is confirmed here: unlike the reinstall case, a broken database is restored at
		// start without asking.
		assertEquals("kept", todos().get(0).getTitle());
	}

	@Test
	public void backupArchiveOpenedFromAnotherApp() throws Exception { // the net backup's archive
		ActivityController<MainActivity> c = startWithEntry();
		// An empty picture file in APPDIR shows that pictures travel in the archive along with the
		// database.
		File photo = new File(MainActivity.APPDIR + "1a1.jpg");
		new FileOutputStream(photo).close();
		impexp(c.get(), 0);
		File zip = new File(MainActivity.ZIPDIR + "lovelycalen.zip");
		c.pause().stop().destroy();

		Uri content = Uri.parse("content://mail/attachment/1");
		// This single stream serves the content Uri, which the loop below opens only once.
		shadowOf(app.getContentResolver()).registerInputStream(content, new FileInputStream(zip));
		// Both a file: Uri and a content: Uri such as another app sends must restore; each pass
		// removes the entry and the picture first, so only the restore can bring them back.
		for (Uri uri : new Uri[] { Uri.fromFile(zip), content }) {
			new TodoDao(app).deleteAll();
			photo.delete();
			start(new Intent(Intent.ACTION_VIEW, uri));
			ok();
			assertEquals("kept", todos().get(0).getTitle());
			assertTrue(photo.exists());
		}
	}

	@Test
	public void exportThenImportGivesSameData() throws Exception {
		MainActivity a = start(null).get();
		Osirase o = new Osirase();
		// A fixed row id lets load(7L) find the same row after the import.
		o.setRowid(7L);
		// Tabs, newlines, CR LF and backslashes in the text fields make the export format keep
		// them exactly across the round trip.
		o.setTitle("Gym\tclass");
		o.setContent("shoes\nand \\ towel");
		new OsiraseDao(app).insert(o);
		Todo t = new Todo();
		t.setTitle("a\tb");
		t.setContent("one\ntwo\r\nthree");
		// Long fields are checked after the import as well, not only strings.
		t.setIdmedicine(7L);
		t.setBackid(42L);
		new TodoDao(app).save(t);
		DayMemo d = new DayMemo();
		d.setTitle("x\ty");
		d.setContent("line\nnext");
		new DayMemoDao(app).save(d);
		// Export asks for a second confirmation, hence the extra ok().
		impexp(a, 2);
		ok();

		// Rows are deleted so the asserts below can pass only on imported data; DayMemo rows are
		// not cleared.
		new OsiraseDao(app).deleteAll();
		new TodoDao(app).deleteAll();
		// no memo was exported, so the memo table has no file to load
		Memo m = new Memo();
		m.setContent("after export");
		new MemoDao(app).save(m);
		impexp(a, 1);
		ok();

		Osirase o2 = new OsiraseDao(app).load(7L);
		assertEquals(o.getTitle(), o2.getTitle());
		assertEquals(o.getContent(), o2.getContent());
		Todo t2 = todos().get(0);
		assertEquals(t.getTitle(), t2.getTitle());
		assertEquals(t.getContent(), t2.getContent());
		assertEquals(Long.valueOf(7), t2.getIdmedicine());
		assertEquals(Long.valueOf(42), t2.getBackid());
		// The import leaves a table without an export file as it was.
		assertEquals("after export", new MemoDao(app).list().get(0).getContent());
		DayMemo d2 = new DayMemoDao(app).list().get(0);
		assertEquals(d.getTitle(), d2.getTitle());
		assertEquals(d.getContent(), d2.getContent());
	}

	@Test
	public void exportToMissingFolderFails() throws Exception {
		MainActivity a = start(null).get();
		// Moving APPDIR away makes the export target vanish; the rename is asserted so the failure
		// can come from nothing else.
		assertTrue(new File(MainActivity.APPDIR).renameTo(new File(MainActivity.ZIPDIR + "gone")));
		impexp(a, 2);
		ok();
		// The failure is reported by a toast with m_exporterr.
		assertEquals(app.getString(R.string.m_exporterr), ShadowToast.getTextOfLatestToast());
	}
}

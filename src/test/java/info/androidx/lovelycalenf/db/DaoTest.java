/*
 * Checks the DAO behaviour the app's screens and jobs rely on, on a Robolectric database. It
 * covers the where, argument and order forms that list() takes, save() inserting and then
 * updating, and load() giving null for rows that do not exist. It also covers the backid grouping
 * and maximum, the -1 default of idmedicine, strings reading back as "" instead of null, insert()
 * keeping a given id, and a database file replaced underneath DAOs that are already open. Each
 * test relies on starting from empty tables, which getMaxId() returning 0 confirms.
 */
package info.androidx.lovelycalenf.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The DAO rules the screens, the alarms, the export and the restore paths rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private Context mContext;
	private TodoDao mTodoDao;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mTodoDao = new TodoDao(mContext);
	}

	private Todo todo(String hiduke, String title, String content, String priority, Long backid) {
		Todo t = new Todo();
		t.setHiduke(hiduke);
		t.setTitle(title);
		t.setContent(content);
		t.setPriority(priority);
		t.setBackid(backid);
		// Returns what save gives back, which is the same object with its rowid now set (see
		// assertSame below).
		return mTodoDao.save(t);
	}

	private static String titles(List<Todo> list) {
		String s = "";
		for (Todo t : list) {
			s += t.getTitle() + ",";
		}
		return s;
	}

	@Test
	public void listTakesTheWhereAndOrderFormsTheCallersPass() {
		todo("2024-05-02", "b", "lunch", "2", 1L);
		todo("2024-05-01", "a", "", "3", 2L);
		todo("2024-05-02", "c", "walk", "1", 3L);
		todo("2024-06-01", "d", "lunch", "1", 4L);

		assertEquals(4, mTodoDao.list().size());
		assertEquals(4, mTodoDao.list(null, null, null).size());
		// With no where clause and null args every row is listed. Ordering by hiduke and then
		// priority gives a (05-01), c (05-02, priority 1), b (05-02, priority 2), d (06-01).
		assertEquals("a,c,b,d,", titles(mTodoDao.list("", null, "hiduke,priority,jikanfrom,_id")));
		assertEquals("c,b,", titles(mTodoDao.list("hiduke = ?", new String[] { "2024-05-02" }, "hiduke,priority,_id")));
		// The range works on text because "yyyy-MM-dd" sorts like the dates it holds; d in June
		// falls outside.
		assertEquals("a,c,b,", titles(mTodoDao.list("(hiduke >= ? and hiduke <= ?)",
				new String[] { "2024-05-01", "2024-05-31" }, "hiduke,priority,jikanfrom,_id")));
		// d also contains "lunch" but lies outside the range, so only b remains.
		assertEquals("b,", titles(mTodoDao.list("(hiduke >= ? and hiduke <= ?) AND (title like ? OR content like ?)",
				new String[] { "2024-05-01", "2024-05-31", "%lun%", "%lun%" }, "hiduke,priority,jikanfrom,_id")));
		// literal SQL with null args; "" content is stored as "", so like '%%' still finds it
		assertEquals(2, mTodoDao.list("hiduke = ? AND content like '%%'", new String[] { "2024-05-02" }, null).size());
		assertEquals(4, mTodoDao.list("content like '%%'", null, "hiduke").size());
		// a backid passed as text matches the integer column
		assertEquals("c,", titles(mTodoDao.list("backid = ?", new String[] { "3" }, "hiduke,priority,jikanfrom,_id")));

		Todo r = mTodoDao.list("hiduke = ?", new String[] { "2024-06-01" }, null).get(0);
		r.setRhiduke("2024-06-01");
		r.setRjikan("09:30");
		mTodoDao.save(r);
		// Only d has a non-empty rjikan, and its rhiduke is on or after 05-15.
		assertEquals("d,", titles(mTodoDao.list("rhiduke >= ? AND rjikan <> ''", new String[] { "2024-05-15" }, "hiduke,_id")));

		OsiraseDao osiraseDao = new OsiraseDao(mContext);
		Osirase o1 = new Osirase();
		o1.setTitle("y");
		o1.setSort(1);
		o1.setAlarmb("Y");
		osiraseDao.save(o1);
		Osirase o2 = new Osirase();
		o2.setTitle("x");
		o2.setSort(2);
		osiraseDao.save(o2);
		// Sorting by title alone would put "x" first; sortno 1 puts "y" first.
		assertEquals("y", osiraseDao.list(null, null, "sortno,title").get(0).getTitle());
		// The three alarm flags are OR'ed together; only o1 has alarmb set to "Y".
		List<Osirase> alarms = osiraseDao.list("(alarma = ? OR alarmb = ? OR alarmc = ?)", new String[] { "Y", "Y", "Y" }, "title,_id");
		assertEquals(1, alarms.size());
		// Compared by rowid, which save filled in on o1.
		assertEquals(o1.getRowid(), alarms.get(0).getRowid());

		MemoDao memoDao = new MemoDao(mContext);
		Memo junk = new Memo();
		junk.setTitle("title");
		junk.setContent("content");
		memoDao.save(junk);
		memoDao.save(new Memo());
		// The blank Memo does not match, so only the one with both fields set is counted.
		assertEquals(1, memoDao.list("content = 'content' AND title = 'title'", null, null).size());
		assertEquals(2, memoDao.list("", null, "checka,hiduke DESC").size());

		IconhistoryDao historyDao = new IconhistoryDao(mContext);
		for (long i = 1; i <= 3; i++) {
			Iconhistory h = new Iconhistory();
			h.setMarkid("mark" + i);
			// hidukei values are 1000, 2000 and 3000, so DESC puts mark3 first.
			h.setHidukei(i * 1000);
			historyDao.save(h);
		}
		assertEquals("mark3", historyDao.list(null, null, "hidukei DESC").get(0).getMarkid());
		assertEquals(1, historyDao.list("markid = ?", new String[] { "mark2" }, "hidukei").size());
	}

	@Test
	public void saveInsertsThenUpdatesAndLoadFindsOnlyRealRows() {
		Todo t = new Todo();
		t.setHiduke("2024-05-01");
		t.setTitle("first");
		Todo saved = mTodoDao.save(t);
		assertSame(t, saved);
		assertNotNull(saved.getRowid());

		t.setTitle("second");
		// Now that t has a rowid, this save updates the row, and the count stays at 1.
		mTodoDao.save(t);
		assertEquals(1, mTodoDao.list().size());
		assertEquals("second", mTodoDao.load(t.getRowid()).getTitle());
		// load accepts both a Long and a primitive long id.
		assertEquals("second", mTodoDao.load(t.getRowid().longValue()).getTitle());

		// TodoEditActivity saves again in onPause after a delete: nothing comes back
		mTodoDao.delete(t);
		assertNull(mTodoDao.load(t.getRowid()));
		// Saving with the rowid of a deleted row does not bring the row back; the list stays
		// empty.
		mTodoDao.save(t);
		assertEquals(0, mTodoDao.list().size());

		assertNull(mTodoDao.load(null));
		assertNull(mTodoDao.load(0L));
		assertNull(mTodoDao.load(12345L));
		// null, 0, an unknown id and a negative id all give null instead of throwing.
		assertNull(new OsiraseDao(mContext).load(-1L));

		// a day mark saved with one mark reads back "" for the other fields
		DayMemoDao dayMemoDao = new DayMemoDao(mContext);
		DayMemo d = new DayMemo();
		d.setHiduke("2024-05-03");
		d.setMark("heart");
		assertNotNull(dayMemoDao.save(d).getRowid());
		DayMemo back = dayMemoDao.list("(hiduke >= ? and hiduke <= ?)", new String[] { "2024-05-01", "2024-05-31" }, "hiduke").get(0);
		assertEquals("heart", back.getMark());
		// Fields that were never set read back as "", not null.
		assertEquals("", back.getMark2());
		assertEquals("", back.getContent());
	}

	@Test
	public void todoKeepsBackidsAndTheIdmedicineRule() {
		// On the empty table the result is 0.
		assertEquals(0L, mTodoDao.getMaxId());
		todo("2024-05-01", "a", "", "1", 7L);
		todo("2024-05-02", "b", "", "1", 7L);
		todo("2024-05-03", "c", "", "1", 3L);
		todo("2024-05-04", "d", "", "1", 5L);
		todo("2024-05-05", "e", "", "1", 5L);
		assertEquals(7L, mTodoDao.getMaxId());

		// Rows are grouped by backid, keeping groups whose count(*) is at least 2: backid 7 (a, b)
		// and backid 5 (d, e). Summing to 12 checks both without depending on their order.
		List<Todo> groups = mTodoDao.listBackidGroup("", " count(*) >= 2");
		assertEquals(2, groups.size());
		long sum = 0;
		for (Todo g : groups) {
			sum += g.getBackid();
		}
		assertEquals(12L, sum);

		// the export gives each row of a group a new backid in turn
		for (Todo rec : mTodoDao.list("backid = ?", new String[] { "5" }, "hiduke,priority,jikanfrom,_id")) {
			// Each save raises the maximum, so the two rows of group 5 get 8 and then 9. Group 5
			// splits and only group 7 is left.
			rec.setBackid(mTodoDao.getMaxId() + 1L);
			mTodoDao.save(rec);
		}
		assertEquals(9L, mTodoDao.getMaxId());
		assertEquals(1, mTodoDao.listBackidGroup("", " count(*) >= 2").size());

		// a plain entry reads -1, a linked one the Osirase rowid
		Todo plain = new Todo();
		assertEquals(-1L, plain.getIdmedicine().longValue());
		plain.setIdmedicine(42L);
		plain.setIdmedicine(null);
		plain.setHiduke("2024-05-06");
		mTodoDao.save(plain);
		assertEquals(Long.valueOf(-1), mTodoDao.load(plain.getRowid()).getIdmedicine());
		Todo linked = new Todo();
		linked.setHiduke("2024-05-06");
		linked.setIdmedicine(42L);
		mTodoDao.save(linked);
		assertEquals(Long.valueOf(42), mTodoDao.load(linked.getRowid()).getIdmedicine());
		assertEquals(5, mTodoDao.load(linked.getRowid()).getHidukem());
	}

	@Test
	public void stringsReadBackNeverNull() {
		Todo t = new Todo();
		t.setHiduke("2024-05-01");
		Todo back = mTodoDao.load(mTodoDao.save(t).getRowid());
		assertEquals("", back.getTitle());
		assertEquals("", back.getRjikan());
		assertEquals("", back.getDelosirase());
		assertEquals("", back.getExtension1());
		// Unlike the string fields, an unset backid reads back as null.
		assertNull(back.getBackid());

		Osirase o = new OsiraseDao(mContext).load(new OsiraseDao(mContext).save(new Osirase()).getRowid());
		assertEquals("", o.getHidukeTo());
		assertEquals("", o.getWeekkbn());
		// An unset sort reads back as 0.
		assertEquals(0, o.getSort());

		// NULL in an older or restored file reads back as ""
		DatabaseOpenHelper helper = new DatabaseOpenHelper(mContext);
		// The row is written through the helper, not the DAO, so content really is NULL in the
		// file. The helper is closed before MemoDao reads the row.
		helper.getWritableDatabase().execSQL("INSERT INTO memo (_id, content) VALUES (9, NULL)");
		helper.close();
		Memo m = new MemoDao(mContext).load(9L);
		assertEquals("", m.getContent());
		// husen5 was left out of the INSERT and still reads back as "".
		assertEquals("", m.getHusen5());
	}

	@Test
	public void importKeepsIdsAndTheFileCanBeSwapped() throws Exception {
		HolidayDao holidayDao = new HolidayDao(mContext);
		Holiday h = new Holiday();
		h.setHiduke("2024-05-03");
		h.setLocale("JP");
		holidayDao.save(h);
		holidayDao.deleteAll();
		assertEquals(0, holidayDao.list().size());

		Osirase o = new Osirase();
		o.setRowid(40L);
		o.setTitle("kept");
		OsiraseDao osiraseDao = new OsiraseDao(mContext);
		// insert keeps the given rowid 40, and a later insert without one gets a larger id.
		osiraseDao.insert(o);
		assertEquals("kept", osiraseDao.load(40L).getTitle());
		Osirase fresh = osiraseDao.insert(new Osirase());
		assertTrue(fresh.getRowid() > 40L);

		// a restore replaces the file under live DAOs
		todo("2024-05-01", "before", "", "1", 1L);
		File db = mContext.getDatabasePath(DatabaseOpenHelper.DB_NAME);
		File copy = new File(db.getPath() + "-BEF");
		// The copy is taken after "before" is saved and before "after" is added.
		Files.copy(db.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		todo("2024-05-02", "after", "", "1", 2L);
		assertEquals(2, mTodoDao.list().size());
		Files.copy(copy.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// mTodoDao was created before the file was replaced, yet it now lists only "before", so
		// this call reads the current file.
		assertEquals("before,", titles(mTodoDao.list()));
	}
}

/*
 * Maps memo rows to Memo objects for BaseDao: read copies each column of the current cursor row,
 * values builds the eleven text columns used for insert and update.
 */
package info.androidx.lovelycalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Reads and writes the free notes (table memo).
 */
public class MemoDao extends BaseDao<Memo> {

	public MemoDao(Context context) {
		super(context, "memo");
	}

	@Override
	Memo read(Cursor c) {
		Memo e = new Memo();
		// lng keeps a NULL _id as null; each str call turns NULL text into "".
		e.setRowid(lng(c, "_id"));
		e.setTitle(str(c, "title"));
		e.setContent(str(c, "content"));
		e.setHiduke(str(c, "hiduke"));
		e.setChecka(str(c, "checka"));
		e.setRhiduke(str(c, "rhiduke"));
		e.setRjikan(str(c, "rjikan"));
		// The five husen columns are read in order, husen1 to husen5.
		e.setHusen1(str(c, "husen1"));
		e.setHusen2(str(c, "husen2"));
		e.setHusen3(str(c, "husen3"));
		e.setHusen4(str(c, "husen4"));
		e.setHusen5(str(c, "husen5"));
		return e;
	}

	@Override
	ContentValues values(Memo e) {
		// _id is left out; BaseDao puts it in only for inserts that keep a rowid.
		ContentValues v = new ContentValues();
		v.put("title", e.getTitle());
		v.put("content", e.getContent());
		v.put("hiduke", e.getHiduke());
		v.put("checka", e.getChecka());
		v.put("rhiduke", e.getRhiduke());
		v.put("rjikan", e.getRjikan());
		v.put("husen1", e.getHusen1());
		v.put("husen2", e.getHusen2());
		v.put("husen3", e.getHusen3());
		v.put("husen4", e.getHusen4());
		v.put("husen5", e.getHusen5());
		return v;
	}
}

/*
 * Maps daymemo rows to DayMemo objects for BaseDao's shared queries and writes: read copies the
 * current cursor row into a new object, values builds the columns for insert and update.
 */
package info.androidx.lovelycalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Reads and writes the day marks (table daymemo).
 */
public class DayMemoDao extends BaseDao<DayMemo> {

	public DayMemoDao(Context context) {
		super(context, "daymemo");
	}

	@Override
	DayMemo read(Cursor c) {
		DayMemo e = new DayMemo();
		// lng keeps a NULL _id as null; str turns NULL text into "".
		e.setRowid(lng(c, "_id"));
		e.setTitle(str(c, "title"));
		e.setContent(str(c, "content"));
		e.setHiduke(str(c, "hiduke"));
		e.setChecka(str(c, "checka"));
		e.setMark(str(c, "mark"));
		e.setMark2(str(c, "mark2"));
		e.setMarkid(str(c, "markid"));
		e.setMark2id(str(c, "mark2id"));
		return e;
	}

	@Override
	ContentValues values(DayMemo e) {
		// _id is left out; BaseDao adds it only for inserts that keep a rowid.
		ContentValues v = new ContentValues();
		v.put("title", e.getTitle());
		v.put("content", e.getContent());
		v.put("hiduke", e.getHiduke());
		v.put("checka", e.getChecka());
		v.put("mark", e.getMark());
		v.put("mark2", e.getMark2());
		v.put("markid", e.getMarkid());
		v.put("mark2id", e.getMark2id());
		return v;
	}
}

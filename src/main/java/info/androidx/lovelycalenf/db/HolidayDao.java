/*
 * Maps holiday rows to Holiday objects for BaseDao: read fills one from the current cursor row,
 * values gives the three text columns for writing.
 */
package info.androidx.lovelycalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Reads and writes the holidays (table holiday).
 */
public class HolidayDao extends BaseDao<Holiday> {

	public HolidayDao(Context context) {
		super(context, "holiday");
	}

	@Override
	Holiday read(Cursor c) {
		Holiday e = new Holiday();
		// str turns NULL text into "", so the three fields are never null after a read.
		e.setRowid(lng(c, "_id"));
		e.setLocale(str(c, "locale"));
		e.setHiduke(str(c, "hiduke"));
		e.setContent(str(c, "content"));
		return e;
	}

	@Override
	ContentValues values(Holiday e) {
		// No _id here; BaseDao adds it when needed.
		ContentValues v = new ContentValues();
		v.put("locale", e.getLocale());
		v.put("hiduke", e.getHiduke());
		v.put("content", e.getContent());
		return v;
	}
}

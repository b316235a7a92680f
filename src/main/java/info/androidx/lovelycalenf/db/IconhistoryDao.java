/*
 * Maps iconhistory rows to Iconhistory objects for BaseDao: read fills one from the cursor row,
 * values gives markid and hidukei for insert and update.
 */
package info.androidx.lovelycalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Reads and writes the recently used marks (table iconhistory).
 */
public class IconhistoryDao extends BaseDao<Iconhistory> {

	public IconhistoryDao(Context context) {
		super(context, "iconhistory");
	}

	@Override
	Iconhistory read(Cursor c) {
		Iconhistory e = new Iconhistory();
		e.setRowid(lng(c, "_id"));
		e.setMarkid(str(c, "markid"));
		// Read with getLong into a primitive long instead of lng, so no null check is made for
		// this column.
		e.setHidukei(c.getLong(c.getColumnIndexOrThrow("hidukei")));
		return e;
	}

	@Override
	ContentValues values(Iconhistory e) {
		ContentValues v = new ContentValues();
		v.put("markid", e.getMarkid());
		// Stored as a long into the INTEGER column.
		v.put("hidukei", e.getHidukei());
		return v;
	}
}

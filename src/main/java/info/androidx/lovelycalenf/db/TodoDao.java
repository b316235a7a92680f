package info.androidx.lovelycalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * Reads and writes the day entries (table todo).
 */
public class TodoDao extends BaseDao<Todo> {

	public TodoDao(Context context) {
		super(context, "todo");
	}

	/**
	 * Fills one entity from the cursor's current row by column name, so the column order of the
	 * query does not matter; _id, idmedicine and backid are read as longs, all others as strings.
	 */
	@Override
	Todo read(Cursor c) {
		Todo e = new Todo();
		e.setRowid(lng(c, "_id"));
		e.setIdmedicine(lng(c, "idmedicine"));
		e.setTitle(str(c, "title"));
		e.setContent(str(c, "content"));
		e.setHiduke(str(c, "hiduke"));
		e.setJikanFrom(str(c, "jikanfrom"));
		e.setJikanTo(str(c, "jikanto"));
		e.setCheckm(str(c, "checkm"));
		e.setCommenta(str(c, "commenta"));
		e.setChecka(str(c, "checka"));
		e.setJikana(str(c, "jikana"));
		e.setCommentb(str(c, "commentb"));
		e.setCheckb(str(c, "checkb"));
		e.setJikanb(str(c, "jikanb"));
		e.setCommentc(str(c, "commentc"));
		e.setCheckc(str(c, "checkc"));
		e.setJikanc(str(c, "jikanc"));
		e.setIcon(str(c, "icon"));
		e.setRhiduke(str(c, "rhiduke"));
		e.setRjikan(str(c, "rjikan"));
		e.setBackid(lng(c, "backid"));
		e.setPriority(str(c, "priority"));
		e.setDelosirase(str(c, "delosirase"));
		return e;
	}

	/**
	 * _id is left out, so an insert gets a fresh row id and an update never rewrites the key.
	 */
	@Override
	ContentValues values(Todo e) {
		ContentValues v = new ContentValues();
		v.put("idmedicine", e.getIdmedicine());
		v.put("title", e.getTitle());
		v.put("content", e.getContent());
		v.put("hiduke", e.getHiduke());
		v.put("jikanfrom", e.getJikanFrom());
		v.put("jikanto", e.getJikanTo());
		v.put("checkm", e.getCheckm());
		v.put("commenta", e.getCommenta());
		v.put("checka", e.getChecka());
		v.put("jikana", e.getJikana());
		v.put("commentb", e.getCommentb());
		v.put("checkb", e.getCheckb());
		v.put("jikanb", e.getJikanb());
		v.put("commentc", e.getCommentc());
		v.put("checkc", e.getCheckc());
		v.put("jikanc", e.getJikanc());
		v.put("icon", e.getIcon());
		v.put("rhiduke", e.getRhiduke());
		v.put("rjikan", e.getRjikan());
		v.put("backid", e.getBackid());
		v.put("priority", e.getPriority());
		v.put("delosirase", e.getDelosirase());
		return v;
	}

	/** The largest backid, 0 when there is none. */
	public long getMaxId() {
		// Opens its own helper and closes both the cursor and the helper in finally blocks, even
		// when the query throws.
		DatabaseOpenHelper helper = new DatabaseOpenHelper(mContext);
		try {
			Cursor c = helper.getWritableDatabase().rawQuery("SELECT MAX(backid) FROM todo", null);
			try {
				// An aggregate query without GROUP BY returns one row even on an empty table, so
				// moveToFirst succeeds there and the value read is the NULL that MAX yields.
				return c.moveToFirst() ? c.getLong(0) : 0;
			} finally {
				c.close();
			}
		} finally {
			helper.close();
		}
	}

	/** One row per backid group (GROUP BY backid HAVING having). */
	public List<Todo> listBackidGroup(String where, String having) {
		// The grouping column is fixed to backid; where and having are passed through exactly as
		// the caller wrote them.
		return query(where, null, "backid", having, null);
	}
}

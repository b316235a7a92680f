package info.androidx.lovelycalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQL work shared by the DAOs. Every call opens the database and closes it again, because
 * the restore paths replace the file while DAO objects stay alive.
 */
public abstract class BaseDao<E extends Row> {
	protected final Context mContext;
	private final String mTable;

	BaseDao(Context context, String table) {
		mContext = context;
		mTable = table;
	}

	/** Builds an entity from the current cursor row. */
	abstract E read(Cursor c);

	/** The columns of an entity, without _id. */
	abstract ContentValues values(E e);

	public List<E> list() {
		return list(null, null, null);
	}

	/** where may be null or "" (no filter), orderBy may be null. */
	public List<E> list(String where, String[] args, String orderBy) {
		return query(where, args, null, null, orderBy);
	}

	/** Null for a missing row and for a null or 0 id. */
	public E load(Long id) {
		if (id == null || id == 0) {
			return null;
		}
		List<E> list = list("_id = ?", new String[] { String.valueOf(id) }, null);
		return list.size() > 0 ? list.get(0) : null;
	}

	/** Inserts when the rowid is null (and sets it), otherwise updates that row. */
	public E save(E e) {
		if (e.getRowid() == null) {
			return insert(e);
		}
		DatabaseOpenHelper helper = new DatabaseOpenHelper(mContext);
		try {
			helper.getWritableDatabase().update(mTable, values(e), "_id = ?", new String[] { String.valueOf(e.getRowid()) });
		} finally {
			helper.close();
		}
		return e;
	}

	/** Inserts a new row, keeping the entity's rowid when it is set. */
	public E insert(E e) {
		ContentValues v = values(e);
		if (e.getRowid() != null) {
			v.put("_id", e.getRowid());
		}
		DatabaseOpenHelper helper = new DatabaseOpenHelper(mContext);
		try {
			e.setRowid(helper.getWritableDatabase().insertOrThrow(mTable, null, v));
		} finally {
			helper.close();
		}
		return e;
	}

	public void delete(E e) {
		DatabaseOpenHelper helper = new DatabaseOpenHelper(mContext);
		try {
			helper.getWritableDatabase().delete(mTable, "_id = ?", new String[] { String.valueOf(e.getRowid()) });
		} finally {
			helper.close();
		}
	}

	public void deleteAll() {
		DatabaseOpenHelper helper = new DatabaseOpenHelper(mContext);
		try {
			helper.getWritableDatabase().delete(mTable, null, null);
		} finally {
			helper.close();
		}
	}

	List<E> query(String where, String[] args, String groupBy, String having, String orderBy) {
		List<E> list = new ArrayList<E>();
		DatabaseOpenHelper helper = new DatabaseOpenHelper(mContext);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor c = db.query(mTable, null, where, args, groupBy, having, orderBy);
			try {
				while (c.moveToNext()) {
					list.add(read(c));
				}
			} finally {
				c.close();
			}
		} finally {
			helper.close();
		}
		return list;
	}

	/** A text column, "" for NULL. */
	static String str(Cursor c, String column) {
		String s = c.getString(c.getColumnIndexOrThrow(column));
		return s == null ? "" : s;
	}

	/** An integer column, null for NULL. */
	static Long lng(Cursor c, String column) {
		int i = c.getColumnIndexOrThrow(column);
		return c.isNull(i) ? null : c.getLong(i);
	}
}

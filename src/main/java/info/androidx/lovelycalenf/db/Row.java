package info.androidx.lovelycalenf.db;

/**
 * A table row known by its rowid (null until saved).
 */
public interface Row {
	Long getRowid();

	void setRowid(Long rowid);
}

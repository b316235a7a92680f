package info.androidx.lovelycalenf.db;

/**
 * A recently used mark; hidukei is the time of use in milliseconds.
 */
public class Iconhistory implements Row {
	private Long rowid;
	private String markid = "";
	private long hidukei;

	public Long getRowid() { return rowid; }
	public void setRowid(Long rowid) { this.rowid = rowid; }
	public String getMarkid() { return markid; }
	public void setMarkid(String markid) { this.markid = markid; }
	public long getHidukei() { return hidukei; }
	public void setHidukei(long hidukei) { this.hidukei = hidukei; }
}

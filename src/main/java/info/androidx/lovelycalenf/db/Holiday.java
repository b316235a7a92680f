/*
 * Holds one holiday row: locale, date text and name, each starting as "", with a rowid that stays
 * null until inserted.
 */
package info.androidx.lovelycalenf.db;

/**
 * A holiday date with its name.
 */
public class Holiday implements Row {
	/**
	 * Null means not yet saved, so BaseDao.save inserts.
	 */
	private Long rowid;
	private String locale = "";
	private String hiduke = "";
	private String content = "";

	public Long getRowid() { return rowid; }
	public void setRowid(Long rowid) { this.rowid = rowid; }
	public String getLocale() { return locale; }
	public void setLocale(String locale) { this.locale = locale; }
	public String getHiduke() { return hiduke; }
	public void setHiduke(String hiduke) { this.hiduke = hiduke; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}

/*
 * Holds one daymemo row in memory: a nullable rowid and eight text fields. Each text field starts
 * as "", so a new object gives DayMemoDao empty strings rather than null unless a setter passes
 * null.
 */
package info.androidx.lovelycalenf.db;

/**
 * The marks stamped on one day.
 */
public class DayMemo implements Row {
	/**
	 * Null until inserted; BaseDao.save inserts on null and updates otherwise.
	 */
	private Long rowid;
	private String title = "";
	private String content = "";
	private String hiduke = "";
	private String checka = "";
	/**
	 * mark and mark2 each sit beside an id field, markid and mark2id; all four are stored as TEXT.
	 */
	private String mark = "";
	private String mark2 = "";
	private String markid = "";
	private String mark2id = "";

	public Long getRowid() { return rowid; }
	public void setRowid(Long rowid) { this.rowid = rowid; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getHiduke() { return hiduke; }
	public void setHiduke(String hiduke) { this.hiduke = hiduke; }
	public String getChecka() { return checka; }
	public void setChecka(String checka) { this.checka = checka; }
	public String getMark() { return mark; }
	public void setMark(String mark) { this.mark = mark; }
	public String getMark2() { return mark2; }
	public void setMark2(String mark2) { this.mark2 = mark2; }
	public String getMarkid() { return markid; }
	public void setMarkid(String markid) { this.markid = markid; }
	public String getMark2id() { return mark2id; }
	public void setMark2id(String mark2id) { this.mark2id = mark2id; }
}

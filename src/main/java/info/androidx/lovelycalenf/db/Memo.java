/*
 * Holds one memo row: a nullable rowid and eleven text fields, each starting as "". The three int
 * getters parse the date part of hiduke on every call rather than storing numbers.
 */
package info.androidx.lovelycalenf.db;

/**
 * A free note; hiduke is "yyyy-MM-dd HH:mm:ss".
 */
public class Memo implements Row {
	/**
	 * Null until inserted; BaseDao.save then inserts instead of updating.
	 */
	private Long rowid;
	private String title = "";
	private String content = "";
	private String hiduke = "";
	private String checka = "";
	/**
	 * rhiduke and rjikan are separate TEXT columns next to hiduke; no getter here parses them.
	 */
	private String rhiduke = "";
	private String rjikan = "";
	/**
	 * Five husen fields, husen1 to husen5, each its own TEXT column.
	 */
	private String husen1 = "";
	private String husen2 = "";
	private String husen3 = "";
	private String husen4 = "";
	private String husen5 = "";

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
	public String getRhiduke() { return rhiduke; }
	public void setRhiduke(String rhiduke) { this.rhiduke = rhiduke; }
	public String getRjikan() { return rjikan; }
	public void setRjikan(String rjikan) { this.rjikan = rjikan; }
	public String getHusen1() { return husen1; }
	public void setHusen1(String husen1) { this.husen1 = husen1; }
	public String getHusen2() { return husen2; }
	public void setHusen2(String husen2) { this.husen2 = husen2; }
	public String getHusen3() { return husen3; }
	public void setHusen3(String husen3) { this.husen3 = husen3; }
	public String getHusen4() { return husen4; }
	public void setHusen4(String husen4) { this.husen4 = husen4; }
	public String getHusen5() { return husen5; }
	public void setHusen5(String husen5) { this.husen5 = husen5; }
	/**
	 * Parses fixed character positions: 0..3 year, 5..6 month, 8..9 day, e.g. a month of "07"
	 * gives 7. A hiduke shorter than ten characters, such as the default "", throws
	 * StringIndexOutOfBoundsException; non-digits throw NumberFormatException.
	 */
	public int getFromy() { return Integer.parseInt(hiduke.substring(0, 4)); }
	public int getFromm() { return Integer.parseInt(hiduke.substring(5, 7)); }
	public int getFromd() { return Integer.parseInt(hiduke.substring(8, 10)); }
}

package info.androidx.lovelycalenf.db;

import java.io.Serializable;

/**
 * A day entry (a ToDo or note for one date). idmedicine links it to the Osirase it
 * overrides (> 0); a plain entry reads -1. backid names its photo files.
 */
public class Todo implements Row, Serializable {
	/**
	 * A fixed value, so Java serialization checks this number instead of one computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until inserted; BaseDao.save inserts on null and updates otherwise.
	 */
	private Long rowid;
	/**
	 * May be null; getIdmedicine is the only reader in this class and turns null into -1.
	 */
	private Long idmedicine;
	private String title = "";
	private String content = "";
	private String hiduke = "";
	private String jikanFrom = "";
	private String jikanTo = "";
	/**
	 * checkm is a separate TEXT column ahead of the lettered groups.
	 */
	private String checkm = "";
	/**
	 * comment, check and jikan fields come in three sets lettered a, b and c; each is its own TEXT
	 * column, and nothing here links them.
	 */
	private String commenta = "";
	private String checka = "";
	private String jikana = "";
	private String commentb = "";
	private String checkb = "";
	private String jikanb = "";
	private String commentc = "";
	private String checkc = "";
	private String jikanc = "";
	/**
	 * icon, rhiduke and rjikan are plain TEXT fields with no parsing in this class.
	 */
	private String icon = "";
	private String rhiduke = "";
	private String rjikan = "";
	/**
	 * A nullable Long like idmedicine, but its getter returns null as is.
	 */
	private Long backid;
	private String priority = "";
	/**
	 * delosirase is a TEXT column; this class applies no rule to its value.
	 */
	private String delosirase = "";
	// display text set at run time, not stored
	private String extension1 = "";

	public Long getRowid() { return rowid; }
	public void setRowid(Long rowid) { this.rowid = rowid; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getHiduke() { return hiduke; }
	public void setHiduke(String hiduke) { this.hiduke = hiduke; }
	public String getJikanFrom() { return jikanFrom; }
	public void setJikanFrom(String jikanFrom) { this.jikanFrom = jikanFrom; }
	public String getJikanTo() { return jikanTo; }
	public void setJikanTo(String jikanTo) { this.jikanTo = jikanTo; }
	public String getCheckm() { return checkm; }
	public void setCheckm(String checkm) { this.checkm = checkm; }
	public String getCommenta() { return commenta; }
	public void setCommenta(String commenta) { this.commenta = commenta; }
	public String getChecka() { return checka; }
	public void setChecka(String checka) { this.checka = checka; }
	public String getJikana() { return jikana; }
	public void setJikana(String jikana) { this.jikana = jikana; }
	public String getCommentb() { return commentb; }
	public void setCommentb(String commentb) { this.commentb = commentb; }
	public String getCheckb() { return checkb; }
	public void setCheckb(String checkb) { this.checkb = checkb; }
	public String getJikanb() { return jikanb; }
	public void setJikanb(String jikanb) { this.jikanb = jikanb; }
	public String getCommentc() { return commentc; }
	public void setCommentc(String commentc) { this.commentc = commentc; }
	public String getCheckc() { return checkc; }
	public void setCheckc(String checkc) { this.checkc = checkc; }
	public String getJikanc() { return jikanc; }
	public void setJikanc(String jikanc) { this.jikanc = jikanc; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getRhiduke() { return rhiduke; }
	public void setRhiduke(String rhiduke) { this.rhiduke = rhiduke; }
	public String getRjikan() { return rjikan; }
	public void setRjikan(String rjikan) { this.rjikan = rjikan; }
	public Long getBackid() { return backid; }
	public void setBackid(Long backid) { this.backid = backid; }
	public String getPriority() { return priority; }
	public void setPriority(String priority) { this.priority = priority; }
	public String getDelosirase() { return delosirase; }
	public void setDelosirase(String delosirase) { this.delosirase = delosirase; }
	public String getExtension1() { return extension1; }
	public void setExtension1(String extension1) { this.extension1 = extension1; }

	/** -1 (a plain entry) when unset. */
	public Long getIdmedicine() { return idmedicine == null ? Long.valueOf(-1) : idmedicine; }
	/**
	 * Stores the value as given, null included; e.g. setIdmedicine(null) makes getIdmedicine
	 * return -1, and setIdmedicine(5L) makes it return 5.
	 */
	public void setIdmedicine(Long idmedicine) { this.idmedicine = idmedicine; }
	/**
	 * Fixed positions of hiduke: 0..3 year, 5..6 month, 8..9 day, e.g. a day of "09" gives 9. The
	 * default "" or any value shorter than ten characters throws StringIndexOutOfBoundsException.
	 */
	public int getHidukey() { return Integer.parseInt(hiduke.substring(0, 4)); }
	public int getHidukem() { return Integer.parseInt(hiduke.substring(5, 7)); }
	public int getHiduked() { return Integer.parseInt(hiduke.substring(8, 10)); }
}

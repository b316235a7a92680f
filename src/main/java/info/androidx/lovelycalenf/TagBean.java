package info.androidx.lovelycalenf;

/**
 * Tag of a day cell of the month grid.
 */
public class TagBean {

	private boolean calen;

	public void setCalen(boolean calen) {
		this.calen = calen;
	}
}

package info.androidx.lovelycalenf;

/**
 * Pictures of the gallery choice: a "POSITION" result is an index of mThumbIds.
 */
public class SelectGallaryAdapter {

	public static final int[] mThumbIds = { R.drawable.icon };
}

package info.androidx.lovelycalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;

import java.util.List;

/**
 * Overrides count, getItem, getPosition and remove so they all work on the items list held here.
 */
public class CalenAdapter extends ArrayAdapter<Todo> {

	/** ActivityID：Editの起動時 */
	public static final int ACTIVITY_EDIT = 0;
	/** KEY_ROWID */
	public static final String KEY_ROWID = "KEY_ROWID";
	/** KEY_HIDUKEFROM */
	public static final String KEY_HIDUKEFROM = "KEY_HIDUKEFROM";
	/** KEY_CATEGORI */
	public static final String KEY_CATEGORI = "KEY_CATEGORI";
	private List<Todo> items;
	private SharedPreferences sharedPreferences;
	private Context mcontext;
	private String mMode;
	private Todo item;
	private TodoDao buyDao;
	private LayoutInflater inflater;
	private ImageView imageviewEdit;

	public CalenAdapter(Context context, int textViewResourceId,
			List<Todo> objects) {
		super(context, textViewResourceId, objects);
		mcontext = context;
		((Activity) context).getWindowManager().getDefaultDisplay();
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		buyDao = new TodoDao(context);
		this.items = objects;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (convertView == null) {
			// Inflates only when no recycled row is given; a reused row is just refilled.
			view = inflater.inflate(R.layout.calen_row, null);
		}
			// The item field is overwritten on every call and holds only the row drawn last.
			item = items.get(position);
			if (item != null) {
				TextView TextviewCalen = (TextView) view
						.findViewById(R.id.TextviewCalen);
				TextviewCalen.setText(item.getTitle());
		}

		return view;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getPosition(Todo item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getRowid().equals(item.getRowid())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void remove(Todo item) {
		// Removes only the first item with a matching rowid, and the break stops the loop before
		// the shifted indexes matter. super.remove is not called.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getRowid().equals(item.getRowid())) {
				items.remove(i);
				break;
			}
		}
	}

	@Override
	public Todo getItem(int position) {

		return items.get(position);
	}

}

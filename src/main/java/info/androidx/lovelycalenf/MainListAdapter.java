package info.androidx.lovelycalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.UtilImage;
import info.androidx.lovelycalenf.util.UtilString;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MainListAdapter extends ArrayAdapter<Todo> {

    public static final int ACTIVITY_EDIT = 0;

    public static final String KEY_ROWID = "KEY_ROWID";
    public static final String KEY_CATEGORI = "KEY_CATEGORI";
    /**
     * The same list passed to super; every item lookup in this class goes through this reference.
     */
    private List<Todo> items;
    private LayoutInflater inflater;
    private TextView textviewMemo;
    private Todo item;
    private Context mcontext;
    private int mViewResourceId = 0;
    private SharedPreferences sharedPreferences;
    private OsiraseDao mMedicineDao;
    private TodoDao mTodoDao;
    private int mviewWidth = 0;
    private int mviewHeight = 0;
    /**
     * Decode options shared by all photo loads; both constructors set a sample size of 8 and
     * RGB_565.
     */
    private BitmapFactory.Options mOpts = new BitmapFactory.Options();
    /**
     * When null, getView checks the disk for each photo; otherwise a photo counts as present only
     * if its file name, such as backid + "a1.jpg", is a key here.
     */
    private Map mPicmap;
    private boolean mIs24Hours;

    public MainListAdapter(Context context, int textViewResourceId,
                           List<Todo> objects) {
        super(context, textViewResourceId, objects);

        mcontext = context;
        mViewResourceId = textViewResourceId;
        // The context must be an Activity, because the cast fails for any other Context.
        Display disp = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        mviewWidth = disp.getWidth();
        mviewHeight = disp.getHeight();
        mPicmap = null;
        mOpts.inSampleSize = 8;
        mOpts.inPreferredConfig = Bitmap.Config.RGB_565;

        mTodoDao = new TodoDao(context);
        mMedicineDao = new OsiraseDao(context);
        this.items = objects;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same as the first constructor, but photo presence is decided by picmap instead of file
     * checks.
     */
    public MainListAdapter(Context context, int textViewResourceId,
                           List<Todo> objects, Map<String, String> picmap) {
        super(context, textViewResourceId, objects);

        mcontext = context;
        mViewResourceId = textViewResourceId;
        Display disp = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        mviewWidth = disp.getWidth();
        mviewHeight = disp.getHeight();
        mPicmap = picmap;
        mOpts.inSampleSize = 8;
        mOpts.inPreferredConfig = Bitmap.Config.RGB_565;

        mTodoDao = new TodoDao(context);
        mMedicineDao = new OsiraseDao(context);
        this.items = objects;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused, so every branch below sets each widget explicitly and clears
        // it when there is nothing to show.
        if (view == null) {
            view = inflater.inflate(mViewResourceId, null);
        }
        item = items.get(position);

        TextView textViewTitle = (TextView) view
                .findViewById(R.id.TextviewTitle);
        TextView textViewContent = (TextView) view
                .findViewById(R.id.TextviewContents);

        TextView textViewColor = (TextView) view
                .findViewById(R.id.TextviewColor);
        // Priority "1" shows red, "2" yellow, and any other value makes the bar transparent.
        if (item.getPriority().equals("1")) {
            textViewColor.setBackgroundColor(Color.RED);
        } else if (item.getPriority().equals("2")) {
            textViewColor.setBackgroundColor(Color.YELLOW);
        } else {
            textViewColor.setBackgroundColor(Color.TRANSPARENT);
        }

        textViewTitle.setText(item.getTitle());

        // The summary line is hidden only when content, extension1 and both times are all empty.
        if (item.getContent().equals("") && item.getExtension1().equals("")
                && item.getJikanFrom().equals("")
                && item.getJikanTo().equals("")) {
            textViewContent.setVisibility(View.GONE);
        } else {
            // Times are formatted by getHour12 using FuncApp.mIs24Hours. With both times set, sg
            // is "from - to". With only the end time, it starts with " - ".
            String sg = "";
            if (!item.getJikanFrom().equals(""))
                sg = sg + UtilString.getHour12(item.getJikanFrom(),
                        FuncApp.mIs24Hours);
            if (!item.getJikanTo().equals(""))
                sg = sg
                        + " - "
                        + UtilString.getHour12(item.getJikanTo(),
                        FuncApp.mIs24Hours);
            textViewContent.setVisibility(View.VISIBLE);
            String msgtxt = "";
            // When both are non-empty, content replaces extension1.
            if (!item.getExtension1().equals(""))
                msgtxt = item.getExtension1();
            if (!item.getContent().equals(""))
                msgtxt = item.getContent();

            // With mSyosaiout, the full text is shown. mIsMsgkaigyo keeps its line breaks and
            // moves it to a new line after any time. Without mIsMsgkaigyo, newlines become spaces.
            // Otherwise only the first line is shown, so "a\nb" after "09:00" gives "09:00 a".
            if (FuncApp.mSyosaiout) {
                if (FuncApp.mIsMsgkaigyo) {
                    if (!sg.trim().equals(""))
                        sg += "\n";
                    sg += msgtxt;
                } else
                    sg += " " + msgtxt.replaceAll("\n", " ");
            } else {
                String[] aryTo = msgtxt.split("\n");
                if (aryTo.length > 0) {
                    sg += " " + aryTo[0];
                } else
                    sg += " " + msgtxt;
            }
            textViewContent.setText(sg);
        }
        ImageView imageViewCheck = (ImageView) view
                .findViewById(R.id.imgCheck);
        if (item.getCheckm().equals("Y")) {
            imageViewCheck.setBackgroundResource(R.drawable.check_on);
        } else {
            // Resource 0 removes the check mark left on a recycled row.
            imageViewCheck.setBackgroundResource(0);
        }

        ImageView imageViewMonth = (ImageView) view.findViewById(R.id.imgDot);
        if (item.getIcon().equals("")) {
            // With no icon name, a positive idmedicine shows the alarm drawable. Otherwise the
            // drawable is named by column 2 of row hidukem - 1 in MainActivity.mMonthId, so
            // hidukem 3 reads row 2. hidukem must be at least 1 and within the table.
            if (item.getIdmedicine() > 0) {
                imageViewMonth.setBackgroundResource(R.drawable.alarm);
            } else {
                imageViewMonth.setBackgroundResource(mcontext
                        .getResources().getIdentifier(
                                MainActivity.mMonthId[item.getHidukem() - 1][2],
                                "drawable", mcontext.getPackageName()));
            }
        } else {
            // The icon is a drawable resource name. getIdentifier returns 0 for an unknown name,
            // which leaves no background.
            imageViewMonth.setBackgroundResource(mcontext.getResources()
                    .getIdentifier(item.getIcon(), "drawable",
                            mcontext.getPackageName()));
        }

        // Set when either photo is found; only the weeklist_row layout uses it, to show or hide
        // the photo area.
        boolean isexist = false;
        ImageView imageViewTodo = (ImageView) view.findViewById(R.id.imgPhoto1);
        // Photos are named backid + "a1.jpg" and backid + "a2.jpg" under MainActivity.APPDIR; the
        // map lookup uses the bare file name, but decoding always uses the full path.
        String strpic = MainActivity.APPDIR + item.getBackid() + "a1.jpg";
        if (mPicmap == null) {
            File file = new File(strpic);
            if (!file.exists()) {
                // A null bitmap clears any image left from the previous item on a recycled row.
                imageViewTodo.setImageBitmap(null);
            } else {
                imageViewTodo.setImageBitmap(UtilImage
                        .sampleSizeOpenBitmapKotei(strpic, 8, mOpts));
                isexist = true;
            }
        } else {
            if (!mPicmap.containsKey(item.getBackid() + "a1.jpg")) {
                imageViewTodo.setImageBitmap(null);
            } else {
                imageViewTodo.setImageBitmap(UtilImage
                        .sampleSizeOpenBitmapKotei(strpic, 8, mOpts));
                isexist = true;
            }
        }

        ImageView imageViewSchedule = (ImageView) view.findViewById(R.id.imgPhoto2);
        strpic = MainActivity.APPDIR + item.getBackid() + "a2.jpg";
        if (mPicmap == null) {
            File file = new File(strpic);
            if (!file.exists()) {
                imageViewSchedule.setImageBitmap(null);
            } else {
                imageViewSchedule.setImageBitmap(UtilImage
                        .sampleSizeOpenBitmapKotei(strpic, 8, mOpts));
                isexist = true;
            }
        } else {
            if (!mPicmap.containsKey(item.getBackid() + "a2.jpg")) {
                imageViewSchedule.setImageBitmap(null);
            } else {
                imageViewSchedule.setImageBitmap(UtilImage
                        .sampleSizeOpenBitmapKotei(strpic, 8, mOpts));
                isexist = true;
            }
        }
        // Only the weeklist_row layout is assumed to contain layoutpic, so other layouts skip this
        // lookup.
        if (mViewResourceId == R.layout.weeklist_row) {
            LinearLayout linearLayoutPic = (LinearLayout) view.findViewById(R.id.layoutpic);
            if (!isexist) {
                linearLayoutPic.setVisibility(View.GONE);
            } else {
                linearLayoutPic.setVisibility(View.VISIBLE);
            }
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
    public void remove(Todo object) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getRowid().equals(object.getRowid())) {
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

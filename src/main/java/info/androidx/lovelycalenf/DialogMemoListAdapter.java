/*
 * Shows a list of Memo rows in a dialog. Each row shows the first line of the memo's text, a check
 * box tied to the memo's "Y" flag, and a date that is either relative or taken from the stored
 * text. The constructor reads the screen size, loads the settings, creates the MemoDao and records
 * today's day number, which getView compares with each memo's start date. Ticking a row's check
 * box saves the new flag straight away through the DAO. getPosition, remove and getItemId find or
 * report memos by row id rather than by object identity, all on the list that was passed in.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.Memo;
import info.androidx.lovelycalenf.db.MemoDao;
import info.androidx.lovelycalenf.util.UtilEtc;
import info.androidx.lovelycalenf.util.UtilString;

import java.util.Calendar;
import java.util.List;

public class DialogMemoListAdapter extends ArrayAdapter<Memo> {
    public static final String KEY_ROWID  = "KEY_ROWID";
    public static final int ACTIVITY_EDIT = 0 ;
    public static final String KEY_IMAGE  = "KEY_IMAGE";
    public static final String KEY_PHOTO  = "KEY_PHOTO";
    // 動作
    public static final int PHOTO_ID = 8;
    public static final int GALLERY_ID = 9;

    private BitmapFactory.Options mBmOp;
    
    private int mviewWidth  = 0;
    private int mviewHeight = 0;

    private  List<Memo> items;
    private  LayoutInflater inflater=null;
    private Context mcontext;

    private long mStartday;
    private Dialog mDialogKakeiboEdit;

    private Memo mSeleMemo;
    private Memo mMemo;

    private TableRow mTableLayoutTitle;
    private RadioGroup mRadioTwitterComment;
    private Display mDisplay;

    private TextView mTxtTitle;
    private TextView mTxtDay;
    private EditText mEditTextTag;
    private CheckBox mCheckBoxHandDetail;
    private SharedPreferences sharedPreferences;

    public DialogMemoListAdapter(Context context, int textViewResourceId, List<Memo> objects) {
        super(context, textViewResourceId, objects);
        
        mcontext = context;
 	    Activity mActivity = (Activity)context;
    	mDisplay = mActivity.getWindowManager().getDefaultDisplay();
    	mviewWidth = mDisplay.getWidth();
        mviewHeight = mDisplay.getHeight();

        // 設定値の取得
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Runs before any row is built, because the check box listener reads FuncApp.mIsVibrate.
        FuncApp.getSharedPreferences(sharedPreferences,context);
        mMemoDao = new MemoDao(context);

        // items is the same List that was handed to the superclass, so getCount, getItem and the
        // row-id lookups below all work on the caller's list.
        items = objects;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Today's day number is worked out once, here; Calendar.MONTH counts from zero, hence the
        // +1. Every row built later is compared with this stored value.
        mStartday = UtilString.getJuliusGetL(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
    
    /**
     * 何番目のデータを画面に出すか
     * 	  position　何番目のデータなのか
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	View view = convertView;

    	// A recycled row view is reused; dialognote_row is inflated only when there is nothing to
    	// recycle.
    	if (view == null) view = inflater.inflate(R.layout.dialognote_row, null);

        // データを取得する
        mMemo = items.get(position);
        if (mMemo != null) {
            mTxtTitle = (TextView) view.findViewById(R.id.TextviewTitle);
            // The title is the text before the first newline, so "Milk\nEggs" shows as "Milk".
            String[] notelist = mMemo.getContent().split("\n");
            if (notelist.length > 0){
                mTxtTitle.setText(notelist[0]);
            }

            mTxtDay = (TextView) view.findViewById(R.id.TextviewDay);
            
            // チェックボタンの設定
            mCheckBoxHandDetail = (CheckBox) view.findViewById(R.id.CheckBoxCheck);
            // Only the exact string "Y" means checked; any other value, including "", leaves the
            // box clear.
            if (mMemo.getChecka().equals("Y")){
                mCheckBoxHandDetail.setChecked(true);
            } else {
                mCheckBoxHandDetail.setChecked(false);
            }
            mCheckBoxHandDetail.setVisibility(View.VISIBLE);
            
            // checkListner
            mCheckBoxHandDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	boolean isChecked = false;
                    UtilEtc.exeVibrator(mcontext,FuncApp.mIsVibrate);
                    
                    // データを取得する
                    Memo memo2 = items.get(position);
                    
        			// The box has already toggled when onClick runs, so this reads the new state,
        			// which is then stored as "Y" or "" and saved at once.
        			isChecked = ((CheckBox)v).isChecked();
        			if (isChecked) {
        			    memo2.setChecka("Y");
                    } else {
                        memo2.setChecka("");
                    }

        			// データを更新する
                	mMemoDao.save(memo2);
                }
            });

            //　日付の出力
            long nowday = UtilString.getJuliusGetL(mMemo.getFromy(), mMemo.getFromm(), mMemo.getFromd());
            // A result of 0, 1 or 2 picks a fixed string resource; for example, a memo dated today
            // gives 0 and shows R.string.today.
            int differenceDays = UtilString.differenceDays(mStartday, nowday);

            if (differenceDays == 0) {
                mTxtDay.setText(mcontext.getText(R.string.today));
            } else if (differenceDays == 1) {
                mTxtDay.setText(mcontext.getText(R.string.oneday));
            } else if (differenceDays == 2) {
                mTxtDay.setText(mcontext.getText(R.string.twoday));
            } else {
                // Otherwise the first ten characters of the stored date text are shown; if that
                // text is shorter, the day view keeps whatever text it already had.
                if (mMemo.getHiduke().length() >= 10 ) {
                    mTxtDay.setText(mMemo.getHiduke().substring(0, 10));
                }
            }
        }
    	return view;
    }

	@Override
	public int getCount() {
		return items.size();
	}

    @Override
    public int getPosition(Memo memo) {
        // Scans the list in order and returns the first index whose row id matches, or -1 if none
        // does; two null ids count as a match.
        int mint = -1;
        for (int in = 0; in < items.size(); in++) {
            Long rowid = items.get(in).getRowid();
            if (rowid == null ? memo.getRowid() == null : rowid.equals(memo.getRowid())){
                mint = in;
                break;
            }
        }
        return mint;
    }

    @Override
    public void remove(Memo memo) {
        // データを削除する
        for (int in = 0; in < items.size(); in++) {
            Long rowid = items.get(in).getRowid();
            if (rowid == null ? memo.getRowid() == null : rowid.equals(memo.getRowid())) {
                // Only the first match is removed, and only from the in-memory list; the database
                // is not touched.
                items.remove(in);
                break;
            }
        }
    }
	
	@Override
	public Memo getItem(int position) {
		return items.get(position);
	}

    @Override
    public long getItemId(int position) {
        // An unsaved memo with a null row id reports -1; any other memo reports its row id.
        if (items.get(position).getRowid() == null) {
            return -1;
        } else {
            return items.get(position).getRowid();
        }
    }

	/**
	 * Set in the constructor and used by the check box listener to save each change.
	 */
	private MemoDao mMemoDao;

}

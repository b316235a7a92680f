/*
 * Shows stored Osirase records in a drag-sortable list, lets the user search and re-sort them
 * through the options menu, and opens AlarmEditActivity to add or edit one. onCreate loads the
 * saved sort field and direction from the default SharedPreferences. onResume, a RESULT_OK from
 * the editor, the search dialog's OK and the sort dialog's OK each call setList, which queries
 * OsiraseDao again and builds a new adapter. The search text and the sort settings are fields
 * shared by the dialogs and setList. Dragging a row moves it within mOsiraseList, and dropping it
 * saves every row's position as its sort number.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.util.UtilEtc;

import java.util.ArrayList;
import java.util.List;

public class AlarmViewActivity extends Activity {
	public static final String KEY_OSIRASE = "KEY_OSIRASE";
	public static final int RESULT_OSIRASE        = 1;
	private static final int EDIT_ID = 0;
	private static final int REQUEST_ID           = 0;
	private static final int REQUEST_TEXT           = 0;
	/**
	 * Backs the adapter; setList replaces it on each query and DragListener moves entries within
	 * it.
	 */
	private List<Osirase> mOsiraseList = new ArrayList<Osirase>();
	private ArrayAdapter<Osirase> mAdapter;
	private SortableListView mListView;
	private Button   mBtnAdd;
    private Osirase  mOsirase;
    private String     mSerachTodo;
	private Vibrator                         vibrator;
	/**
	 * Index of the row being dragged, or -1 when no drag is in progress.
	 */
	private int mDraggingPosition = -1;
    private SharedPreferences                sharedPreferences;
	
    //ソート時のダイアログ
	private Dialog mDialogsort;
	private Button   mBtnOk;
	private Button   mBtnCancel;
	private RadioGroup mRadioGroupSort;
	private RadioGroup mRadioGroupAscdesc;
    /**
     * Index into setList's column array: 0 sortno, 1 title, 2 hidukefrom; saved under the "sort"
     * key.
     */
    private int        mSort;
    /**
     * 0 for ascending, anything else for descending; saved under the "ascdesc" key.
     */
    private int        mAscdesc;
	private Display  mDisplay;

	public static final boolean FREE = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmview);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(this.sharedPreferences, this);//各種環境設定値を取得

		//画面方向を決める
		UtilEtc.setScreenOrientation(AlarmViewActivity.this);
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        mDisplay = getWindowManager().getDefaultDisplay();
		
		// Loads mSort and mAscdesc before the first setList in onResume, so the list opens in the
		// last saved order.
		setPreferences();

		// An empty string means no filter, because setList adds a WHERE clause only when this is
		// non-empty.
		mSerachTodo = "";
		
        mBtnAdd       = (Button) findViewById(R.id.BtnAdd);
        mBtnAdd.setOnClickListener(addClickListener);		
	}
	
	private View.OnClickListener addClickListener = new View.OnClickListener() {
		public void onClick(View view) {
	            UtilEtc.exeVibrator(AlarmViewActivity.this,FuncApp.mIsVibrate);
	            
	            Intent i = new Intent(AlarmViewActivity.this, AlarmEditActivity.class);
	            // No row id extra is passed, unlike the row click; the list is refreshed only if
	            // the editor returns RESULT_OK.
	            startActivityForResult(i, REQUEST_ID);
        }
    };
    
    
    private void setPreferences() {
        sharedPreferences   = PreferenceManager.getDefaultSharedPreferences(this);
        // Both default to 0, giving sortno ascending when nothing has been saved yet.
        mSort               = sharedPreferences.getInt("sort", 0);
        mAscdesc         = sharedPreferences.getInt("ascdesc", 0);
    }
    
    
    /**
	 * 画面がアクティブになるときの処理
	 */
	@Override
	public void onResume (){
		super.onResume();

		// Runs on every resume; it also creates the mOsiraseDao that DragListener uses when a drag
		// ends.
		setList();
	}

	
	/**
	 * リスト表示
	 */
	private void setList() {
		//Osirase
		mOsiraseDao = new OsiraseDao(this);
		// Both stay null when there is no search text, so the DAO is asked for every row.
		String where = null;  
		String[] whereArg = null;
		
		//検索文字列
		if (!mSerachTodo.equals("")) {
			where = "title like ? or content like ?";
			// The same term fills both placeholders as a substring match, e.g. "tea" becomes
			// "%tea%" for title and for content; it is passed as arguments, not spliced into the
			// SQL.
			whereArg = new String[]{"%"+mSerachTodo+"%","%"+mSerachTodo+"%"};
		}

		// Rows are ordered by the sort dialog's field (sort order, title or start date) and
		// direction, with title breaking ties.
		String order = new String[]{"sortno","title","hidukefrom"}[mSort] + (mAscdesc == 0 ? "" : " desc");
		mOsiraseList = mOsiraseDao.list(where,whereArg,order + ",title");
		mAdapter = new AlarmViewAdapter(this,R.layout.alarmview_row,mOsiraseList);
		
		mListView = (SortableListView) findViewById(R.id.ListView01);
		// The drag listener, sortable flag, empty view and click listener are set again on every
		// refresh along with the new adapter.
		mListView.setDragListener(new DragListener());
		mListView.setSortable(true);
        mListView.setEmptyView(findViewById(R.id.TextviewEmpty));
		mListView.setAdapter(mAdapter);
       	mListView.setOnItemClickListener(listOnItemClickListener);
	}
	
	
	/**
	 * リストクリック時
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListView listView = (ListView) parent;
			mOsirase = (Osirase) listView.getAdapter().getItem(position);

            UtilEtc.exeVibrator(AlarmViewActivity.this,FuncApp.mIsVibrate);
            
            Intent i = new Intent(AlarmViewActivity.this, AlarmEditActivity.class);
            // The row id under KEY_ROWID is what separates editing an existing record from the add
            // button's bare intent.
            i.putExtra("KEY_ROWID", mOsirase.getRowid());
            startActivityForResult(i, REQUEST_ID);
            
		}
		
	};
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
        case REQUEST_ID:
            // Any other result code leaves the list as it is.
            if (resultCode == RESULT_OK) {
               setList();
            }
            break;
        }
    }
    
	/**
	 * メニュー作成
	 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * メニューアイテム選択時
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);
        switch (item.getItemId()) {
		// Item 0 opens the search dialog and item 1 the sort dialog; any other id does nothing and
		// still returns true.
		case 0:
	        //ＴＯＤＯ検索
			AlertDialog.Builder builder  = new AlertDialog.Builder(this);
			final LinearLayout  layout   = new LinearLayout(this);
			final EditText       editTextMap = new EditText(this);
			layout.addView(editTextMap, new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
			builder.setTitle(R.string.todosearch);
			builder.setView(layout);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty entry clears the filter, since setList treats "" as no search.
					mSerachTodo = editTextMap.getText().toString();
					setList();
				}
			});
			builder.show();
			
			break;
		case 1:
	        //ソート
			mDialogsort = new Dialog(this);
			mDialogsort.setContentView(R.layout.dialogsort);
			mDialogsort.setTitle(R.string.sort);
			
			mBtnOk     = (Button)mDialogsort.findViewById(R.id.BtnOk);
			mBtnCancel = (Button)mDialogsort.findViewById(R.id.BtnCancel);
			mBtnOk.setOnClickListener(okClickListener);
			mBtnCancel.setOnClickListener(cancelClickListener);
			
			mRadioGroupSort = (RadioGroup)mDialogsort.findViewById(R.id.radiogroupSort);
			// The listener is attached before the check() call below, so that call fires it and
			// writes the same value back to mSort; any id other than the first two maps to 2.
			mRadioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.radiobuttonSort1) {
						mSort = 0;
					}else if (checkedId == R.id.radiobuttonSort2) {
						mSort = 1;
					}else {
						mSort = 2;
					}
					
				}
				
			});
			if (mSort == 0) {
				mRadioGroupSort.check(R.id.radiobuttonSort1);
			}else if (mSort == 1) {
				mRadioGroupSort.check(R.id.radiobuttonSort2);
			}else {
				mRadioGroupSort.check(R.id.radiobuttonSort3);
			}

			//昇順降順
			mRadioGroupAscdesc = (RadioGroup)mDialogsort.findViewById(R.id.radiogroupAscDesc);
			mRadioGroupAscdesc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.radiobuttonAsc) {
						mAscdesc = 0;
					}else {
						mAscdesc = 1;
					}
					
				}
				
			});
			// Any mAscdesc other than 0 preselects the descending button.
			if (mAscdesc == 0) {
				mRadioGroupAscdesc.check(R.id.radiobuttonAsc);
			}else {
				mRadioGroupAscdesc.check(R.id.radiobuttonDesc);
			}
			mDialogsort.show();
			
			break;
		}
        return true;
    }

    /**
     * ｏｋボタン押下時
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        public void onClick(View view) {
        	//設定値の変更を保存
        	SharedPreferences.Editor editor = sharedPreferences.edit();
        	// Saving these keys lets the chosen order survive a restart, because setPreferences
        	// reads them back in onCreate.
        	editor.putInt("sort", mSort);
        	editor.putInt("ascdesc", mAscdesc);
        	// commit() writes synchronously, so the values are stored before the list is rebuilt.
        	editor.commit();
        	
        	setList();
        	
            mDialogsort.dismiss();
        }
    };
    
    /** cancelボタン押下時 */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Only closes the dialog; nothing is written to preferences and the list is not
            // queried again.
            mDialogsort.dismiss();
        }
    };
	
	/**
	 * アクティビティー終了時
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	
	private OsiraseDao mOsiraseDao;
	
    
    /**
     * ドラッグ制御
     */
	class DragListener extends SortableListView.SimpleDragListener {
        
        public int onStartDrag(int position) {
        	mDraggingPosition = position;
        	// invalidateViews redraws every visible row after mDraggingPosition changes.
        	mListView.invalidateViews();
        	
            return position;
        }

        public int onDuringDrag(int positionFrom, int positionTo) {
			if (positionFrom >= 0 && positionTo >= 0 && positionFrom != positionTo) { // Ignore outside
				// Moving from 1 to 3 removes the item at index 1 and inserts it at index 3, so
				// rows 2 and 3 shift up by one and the dragged row is then at 3.
				Osirase dropObj = mAdapter.getItem(positionFrom);
				mOsiraseList.remove(positionFrom);
				mOsiraseList.add(positionTo, dropObj);
				mAdapter = new AlarmViewAdapter(AlarmViewActivity.this, R.layout.calen_row, mOsiraseList);
				mDraggingPosition = positionTo;
				mListView.invalidateViews();
				return positionTo; // swap
			}
			return positionFrom; // no swap
        }

        public boolean onStopDrag(int positionFrom, int positionTo) {
        	//並び順を保存
            for (int i=0; i < mAdapter.getCount(); i++) {
            	mAdapter.getItem(i).setSort(i);
            	
            	mOsiraseDao.save(mAdapter.getItem(i));
            }
            
            
        	mDraggingPosition = -1;
        	mListView.invalidateViews();

        	return super.onStopDrag(positionFrom, positionTo);
        }

    }
}

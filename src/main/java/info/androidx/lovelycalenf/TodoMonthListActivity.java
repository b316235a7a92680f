package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.ImageCache;
import info.androidx.lovelycalenf.util.UtilEtc;
import info.androidx.lovelycalenf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodoMonthListActivity extends Activity {
	
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	
	/**
	 * Gate checked by outList: setList runs only while this is 0, and onCreate sets it to 0.
	 */
	private int mListNum = 0;
	private static final String KEY1 = "GROUP";
	private static final String KEY2 = "CHILD";
	
	private int mSeleHusen = 0;
	
	/**
	 * Search word applied by setList to both queries. It stays in effect across month changes
	 * until the dialog sets a new one; an empty string means no filter.
	 */
	private String mSeekWord;
	private ImageView mBtnBook;
	private ImageView mBtnPrevDay;
	private ImageView mBtnNextDay;
	private EditText mEditTextTag;
	private Dialog mDialog;
	
	private Osirase mOsirase;
	private List<Osirase> mOsiraseList;

	
	private TodoDao mTodoDao;
	private OsiraseDao mOsiraseDao;
	private Todo mTodo;
	
	private String mHiduke;
	private String mNengetu;
	private Calendar mTmpcal = Calendar.getInstance();
	private static Display mDisplay;	// 端末ディスプレイ情報

	
	/**
	 * Current year, 1-based month and day of month, taken from mHiduke at offsets 0–4, 5–7 and
	 * 8–10.
	 */
	private int year,month,day;
	
	private static final int BOOK_ID = Menu.FIRST;		// 本
    

	private ExpandableListView mExapandlistView;
	private ExpandableListAdapter mExpAdapter;
	private SharedPreferences sharedPreferences;
	private TextView mTextEmpty;
	
	private ArrayList<String> groupData;
	private ArrayList<ArrayList<Todo>> childData;
	 

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todomonthlist);

        mDisplay = getWindowManager().getDefaultDisplay();    // ディスプレイ情報を取得する

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Called before the static FuncApp values used below, such as the background colour and
		// the vibrate flag.
		FuncApp.getSharedPreferences(sharedPreferences,this);

		mListNum = 0;
		mTodoDao = new TodoDao(this);
		mOsiraseDao = new OsiraseDao(this);
		
		mSeekWord ="";	// 検索キーワードクリア
		
		LinearLayout layoutMain = (LinearLayout)findViewById(R.id.main);
			    
		layoutMain.setBackgroundColor(FuncApp.mBuyMainBackColor);

		
		mExapandlistView = (ExpandableListView)findViewById(R.id.ExpandableListView);
		//リストが存在しないときのビュー
        mExapandlistView.setEmptyView( findViewById( R.id.TextviewEmpty ) );
        
        mBtnBook = (ImageView)findViewById(R.id.BtnBook);
		mBtnBook.setOnClickListener(bookClickListener);
        mBtnPrevDay = (ImageView)findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevClickListener);
		mBtnNextDay = (ImageView)findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextClickListener);

		mTextEmpty = (TextView)findViewById(R.id.TextviewEmpty);
		
		// キャッシュクリア
		ImageCache.clearCache();

		mHiduke = "";
		Intent intent = this.getIntent();
    	Bundle bundle = intent.getExtras();
    	if (bundle != null){ 
    		if (bundle.get(KEY_HIDUKE) != null ) {
        		mHiduke = bundle.getString(KEY_HIDUKE);
        		
        		// These offsets require the extra to be at least ten characters, with the year at
        		// 0–4, the month at 5–7 and the day at 8–10.
        		mNengetu = mHiduke.substring(0, 7);
        		year = Integer.parseInt(mHiduke.substring(0, 4));
    			month = Integer.parseInt(mHiduke.substring(5, 7));
    			day = Integer.parseInt(mHiduke.substring(8, 10));

    			
        	}
    	}

    }

    @Override
    public void onResume(){
        super.onResume();
        
        outList();

    }

    /**
     * 
     * リスト表示
     * 
     */
    public void outList() {
    	if (mListNum != 0) return;
    	setList();
    }
		

	
	/**
	 * 
	 * テーブルリスト設定
	 * 
	 */
	public void setList() {
        // Requires mHiduke to hold such a date string; the month prefix is shown in the empty-list
        // message.
        mNengetu = mHiduke.substring(0, 7);
        mTextEmpty.setText(mNengetu + " " + getText(R.string.emptymemo).toString());
        
        Calendar cal = Calendar.getInstance();
        
        String selection =null;
        // The pattern is wrapped in SQL LIKE wildcards, so an empty mSeekWord gives "%%", which
        // matches any non-null content.
        String[] osiraseArgs = { "%" + mSeekWord + "%" };
        if (!mSeekWord.equals("")) {
        	selection = "content like ?";
        } else {
        	selection = "content like ?";
        }
  		this.mOsiraseList = mOsiraseDao.list(selection, osiraseArgs, "jikanfrom,title,_id");


		groupData = new ArrayList<String>();
		childData = new ArrayList<ArrayList<Todo>>();
		
		
        // グループリスト作成
		Calendar tmpcal = Calendar.getInstance();
		// clear() drops the current time fields, so set() yields exactly the first of the month at
		// midnight. Calendar months are 0-based, hence month - 1; getActualMaximum then returns 28
		// to 31.
		tmpcal.clear();
		tmpcal.set(year, month -1, 1);
		int mMaxDays = tmpcal.getActualMaximum(Calendar.DATE);	// 末日
        for (int i = 1; i <= mMaxDays; i++) {
        	cal = UtilString.toCalendar(year, month, i, cal);
        	// 曜日・月内の週・月内の曜日の回数を取得
        	int dayOfWeek;
        	int weekOfMonth;
        	int dayOfWeekInMonth;
        	try {
        		// These three values are handed to CalenUtil.chkCalen, which uses them to decide
        		// whether a recurring entry falls on day i.
        		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        		weekOfMonth = cal.get(Calendar.WEEK_OF_MONTH);
        		dayOfWeekInMonth = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        	} catch ( Exception e ) {
        		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        		weekOfMonth = cal.get(Calendar.WEEK_OF_MONTH);
        		dayOfWeekInMonth = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        	}        	
        	
        	String nalist = UtilString.dateformat(year, month, i);

        	selection = null;
        	String[] selectionArgs;
            if (!mSeekWord.equals("")) {
            	selection = "hiduke = ? AND content like ?";
            	selectionArgs = new String[] { nalist, "%" + mSeekWord + "%" };
            } else {
            	selection = "hiduke = ?";
            	selectionArgs = new String[] { nalist };
            }
            List<Todo> tmpRows = mTodoDao.list(selection, selectionArgs, "hiduke,jikanfrom,_id");
            
            ArrayList<Todo> entries = new ArrayList<Todo>();
            boolean isInsert = false;
            
    		if (this.mOsiraseList != null) for (Osirase row : this.mOsiraseList) {
    			if ( CalenUtil.chkCalen(row, year, month, i, dayOfWeek,
					weekOfMonth, dayOfWeekInMonth, mMaxDays)) {

					Todo tmp = new Todo();
					tmp.setTitle(row.getTitle());
					tmp.setIdmedicine(row.getRowid());
					tmp.setHiduke(nalist);
					tmp.setJikanFrom(row.getJikanFrom());
					tmp.setJikanTo(row.getJikanTo());
					tmp.setIcon(row.getIcon());
					
					// 入力済みかチェック
					for (Todo row2 : tmpRows) {
						if ( row2.getIdmedicine().equals(row.getRowid())) {
							tmp = row2;
							break;
						}
					}
					
					entries.add(tmp);
					isInsert = true;
    			}
    		    	
			}
    			
            // リストへ追加
    		if (tmpRows != null) for (int j = 0 ; j < tmpRows.size(); j++ ) {

    			boolean isExist = false;
    			
    			if (this.mOsiraseList != null) for ( Osirase row : this.mOsiraseList) {
    				if ( tmpRows.get(j).getIdmedicine().equals(row.getRowid())) {
    					isExist = true;
    					break;
    				}
    			}
    				
    			if (!isExist) {
    				entries.add(tmpRows.get(j));
        			isInsert = true;
    			}
			}
	
			// Days without entries get no group, so groupData and childData stay index-aligned but
			// hold only days that have entries.
			if (isInsert) {
				groupData.add(nalist);
				childData.add(entries);
			}
        }
        
        mExpAdapter = new TodoMonthListAdapter(this, groupData, childData);
        mExapandlistView.setAdapter(mExpAdapter);
        mExapandlistView.setOnChildClickListener(childClickListener);
		for (int ii=0; ii < mExpAdapter.getGroupCount(); ii++){
			if (!mExapandlistView.isGroupExpanded(ii))
				mExapandlistView.expandGroup(ii);
		}
		
		
		
		
    }
	
	
	
	/**
	 * 
	 * 次月
	 * 
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// バイブレータ
			UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);			
			
        	// Calendar.add keeps the day within the new month. For example, adding one month to
        	// day 31 of month 1 yields day 28 or 29 of month 2. Adding one month to month 12
        	// yields month 1 of the next year.
        	mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
        	mTmpcal.add(Calendar.MONTH, 1);
        	year = mTmpcal.get(Calendar.YEAR);
			month = mTmpcal.get(Calendar.MONTH)+1;
        	day = mTmpcal.get(Calendar.DAY_OF_MONTH);
			mHiduke = UtilString.dateformat(year, month, day);

			setList();
			
		}
	};
	
	
	/**
	 * 
	 * 前月
	 * 
	 */
	private View.OnClickListener prevClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// バイブレータ
			UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);			
				
	    	// Same as the next-month step, in the other direction: subtracting one month from
	    	// month 1 yields month 12 of the year before.
	    	mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
        	mTmpcal.add(Calendar.MONTH, -1);
        	year = mTmpcal.get(Calendar.YEAR);
			month = mTmpcal.get(Calendar.MONTH)+1;
        	day = mTmpcal.get(Calendar.DAY_OF_MONTH);
			mHiduke = UtilString.dateformat(year, month, day);
				
			setList();

		}
	};


	/**
	 * 
	 * 本の表示
	 * 
	 */
	private View.OnClickListener bookClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// バイブレータ
			UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);			

			Intent intent = new Intent(TodoMonthListActivity.this, BookViewActivity.class);
			// Passes the current year, month and day, reformatted into the same date-string format
			// as KEY_HIDUKE.
			intent.putExtra(KEY_HIDUKE,UtilString.dateformat(year, month, day));
			startActivityForResult(intent, BOOK_ID);
			
        	
		}
	};

	
	
	// チャイルド選択
	public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener(){
		@Override
		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			
			// バイブレータ
			UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);			

			// 選択項目を取得
        	Todo data = (Todo) mExpAdapter.getChild(groupPosition, childPosition);

        	Intent intent = new Intent(TodoMonthListActivity.this, TodoEditActivity.class);
	        intent.putExtra("KEY_TODO", data);      // データ渡し
	        startActivityForResult(intent, 0);    // 編集アクティビティ生成
        	
			// Returning false leaves click handling to the list view's default behaviour.
			return false;
		}
	};
	
	
	
	
    /**
	 * 
	 * メニュー作成
	 * 
	 * @param menu
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    //メニューアイテムを追加します
	    menu.add(0, 0, 0, R.string.tagtitle)
	    	.setIcon(android.R.drawable.ic_menu_search);

	    return true;
	}

	/**
	 * 
	 * メニュー選択
	 * 
	 * @param featureId
	 * @param item
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId,MenuItem item){
	  super.onMenuItemSelected(featureId, item);
	  // Id 0 is the only item added in onCreateOptionsMenu. A new dialog is built on every
	  // selection, and it is kept in mDialog so the listeners and onDestroy can dismiss it.
	  switch (item.getItemId()){
	    //メニューアイテムで選択された項目ごとの処理を記述します
	  case 0:
		  mDialog = new Dialog(this);
		  mDialog.setContentView(R.layout.dialogtag);
		  mDialog.setTitle(R.string.tagtitle);
		  TableRow tableRow = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
		  tableRow.setBackgroundColor(FuncApp.mBuyMainBackColor);
		  mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
		  Button mBtnRegist = (Button)mDialog.findViewById(R.id.BtnRegist);
		  mBtnRegist.setText(R.string.todosearch);
		  Button mBtnCancel = (Button)mDialog.findViewById(R.id.BtnCancel);

		  mBtnRegist.setOnClickListener(seekDialogClickListener);
		  mBtnCancel.setOnClickListener(cancelDialogClickListener);
		  mDialog.show();

		  
		  
		  return true;

	  }
	  return true;
	}



	/**
	 * ダイアログの検索ボタンのイベントリスナ
	 */
	private View.OnClickListener seekDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The new word replaces the old one before the list is rebuilt; leaving the field
			// empty removes the filter.
			mSeekWord = mEditTextTag.getText().toString(); 

        	setList();

        	mDialog.dismiss();

		}
	};
	
	/**
	 * ダイアログのキャンセルボタンイベントリスナ
	 */
	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDialog.dismiss();
		}
	};
	
	



	
	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity.
		if (mDialog != null) {
			mDialog.dismiss();
		}

		// キャッシュクリア
		ImageCache.clearCache();
		
		super.onDestroy();
	}
	
	
}

package info.androidx.lovelycalenf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.Kubun;
import info.androidx.lovelycalenf.util.RecodeDateTime;
import info.androidx.lovelycalenf.util.UtilEtc;
import info.androidx.lovelycalenf.util.UtilString;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekActivity extends Activity {

	/** 取込み時の格納キー */
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	/**
	 * Intent extra holding an int status-bar height; a positive value overrides the height
	 * computed from the display.
	 */
	public static final String KEY_STATUS = "KEY_STATUS";

	/**
	 * Type codes for setData: the NUM pair shifts by one month, NEXTCAL and PREVCAL by seven days.
	 */
	private static final int NEXTCALNUM = 0;
	private static final int NEXTCAL = 2;
	private static final int PREVCALNUM = 1;
	private static final int PREVCAL = 4;
	private static final int NOWCAL = 3;

	/**
	 * Redraws the week on the current page; every other type switches to the other page first.
	 */
	public static final int INICAL = 9;
	/**
	 * Ids of the seven day cells, where index i is the i-th day counted from the week's start day.
	 */
	public static final Integer[] mWeekView = { R.id.weekviewcell1,
		R.id.weekviewcell2, R.id.weekviewcell3, R.id.weekviewcell4,
		R.id.weekviewcell5, R.id.weekviewcell6, R.id.weekviewcell7 };

	private int day;
	private Osirase mOsirase;
	private OsiraseDao mOsiraseDao;
	private String mNengetu;
	private int month;
	private int year;
	private List<Osirase> mOsiraseList;
	private TodoDao mTodoDao;
	/**
	 * Anchor date in yyyy-MM-dd form; the displayed week is the one containing it, and setData
	 * moves it on each week change.
	 */
	private String mHiduke;

	private View mViewWeek1;
	private View mViewWeek2;
	/**
	 * Page that initView and setData fill; it alternates between the two week layouts.
	 */
	private View mViewNow;
	private int mStatusBarHeight;
	private int mViewWidth;
	private ViewFlipperExt mFlipper;
	private int mViewHeight;

	private String mStartHiduke;
	private String mEndHiduke;
	private SharedPreferences sharedPreferences;

	/**
	 * File names found directly in the app folder, stored as keys with empty values and passed to
	 * every list adapter.
	 */
	private Map<String, String> mPicmap = new HashMap<String, String>();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekview);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		mTodoDao = new TodoDao(this);
		mOsiraseDao = new OsiraseDao(this);
		mHiduke = "";

		// Extraを取得
		Bundle extra = getIntent().getExtras();
		if (null != extra) {
			if (null != extra.get(KEY_HIDUKE)) {
				mHiduke = extra.getString(KEY_HIDUKE);
				// Expects the extra in yyyy-MM-dd form; a shorter string makes substring throw.
				mNengetu = mHiduke.substring(0, 7);
				year = Integer.parseInt(mHiduke.substring(0, 4));
				month = Integer.parseInt(mHiduke.substring(5, 7));
				day = Integer.parseInt(mHiduke.substring(8, 10));
			}
			// ステータスバーの高さを退避
			if (null != extra.get(KEY_STATUS)) {
				mStatusBarHeight = extra.getInt(KEY_STATUS);
			}
		}

		// -----------------------------------------------------------------------------------------------------
		// カレンダーの画面サイズ設定
		// -----------------------------------------------------------------------------------------------------
		int statusHeight;
		// 表示部の画面を取得
		Display disp = getWindowManager().getDefaultDisplay();
		// 画面の縦横の合計からステータスバーの高さを決める
		if (disp.getHeight() + disp.getWidth() == 560) {
			statusHeight = 19;
		} else if (disp.getHeight() + disp.getWidth() == 800) {
			statusHeight = 25;
		} else if (disp.getHeight() + disp.getWidth() == 1280) {
			statusHeight = 38;
		} else if (disp.getHeight() + disp.getWidth() == 1334) {
			statusHeight = 29;
		// それ以外
		} else {
			// システムの通知アイコンの高さをステータスバーの高さとする
			int resourceId = this.getResources().getIdentifier(
						"stat_notify_sync_noanim", "drawable", "android");
			Bitmap result = BitmapFactory.decodeResource(this.getResources(), resourceId);
			statusHeight = result.getHeight();
		}
		// INTENTからの取得があれば、そちらの値を採用
		if (0 < mStatusBarHeight) {
			statusHeight = mStatusBarHeight;
		}

		// Landscape gives three cells across and two rows, portrait two across and three rows. For
		// example, at 480x800 portrait the sum 1280 selects 38, so the height is (800-76)/3 = 241
		// and the width is 480/2 = 240.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mViewHeight = (disp.getHeight() - statusHeight * 2) / 2;
			mViewWidth = disp.getWidth() / 3;
        } else {
        	mViewHeight = (disp.getHeight() - statusHeight * 2) / 3;
        	mViewWidth = disp.getWidth() / 2;
        }

		mViewWeek1 = findViewById(R.id.LinearLayoutWeek1);
		mViewWeek2 = findViewById(R.id.LinearLayoutWeek2);
		// The first draw uses page 1, because INICAL does not switch pages.
		mViewNow = mViewWeek1;

		/** 週カレンダーviewの表示設定 */
		mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);

		// viewflieerにタッチリスナーを登録
		mFlipper.setOnTouchListener(flipperTouchListener);

		Calendar cal = Calendar.getInstance();

		// おくすりマスタの一覧を取得
		mOsiraseList = mOsiraseDao.list("",null,"priority,jikanfrom,title,_id");

		// -----------------------------------------------------------------------------------------------------
		// アプリフォルダ内のファイル名格納
		// -----------------------------------------------------------------------------------------------------
		try {
			// A missing folder jumps to the empty catch, leaving mPicmap empty.
			File f = new File(MainActivity.APPDIR);
			if(!f.exists()){
				throw new Exception();
			}
			File[] list = f.listFiles();
			for(int cnt=0; cnt < list.length; cnt++){
				if(list[cnt].isFile()){
					mPicmap.put(list[cnt].getName(), "");
				}
			}
		} catch (Exception e) {
		}

		setData(INICAL);
	}

	/**
	 * カレンダーにデータを設定します。
	 *
	 * @param type NEXTCALNUM：翌月 PREVCALNUM：前月 NEXTCAL：翌週 PREVCAL：前週 INICAL：初期表示
	 */
	public void setData(final int type) {

		// おくすりデータ表示範囲の開始日時を設定
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);

		// Switching pages before filling means the page being animated in is the one that gets
		// rebuilt.
		if (type != INICAL){
			if (mViewNow == mViewWeek1) {
				mViewNow = mViewWeek2;
			} else {
				mViewNow = mViewWeek1;
			}
		}

		if (type == NEXTCALNUM) {
			mTmpcal.add(Calendar.MONTH, 1);
		}

		if (type == PREVCALNUM) {
			mTmpcal.add(Calendar.MONTH, -1);
		}

		if (type == NEXTCAL) {
			mTmpcal.add(Calendar.DATE, 7);
		}

		if (type == PREVCAL) {
			mTmpcal.add(Calendar.DATE, -7);
		}

		// Stores the shifted date back so the next swipe moves on from it.
		mHiduke = dfyyyymmdd.format(mTmpcal.getTime());
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);

		// initView sets headers and sizes and clears each list before the lists are filled below.
		initView();

		// 画面にある日付からカレンダーを作成
		Calendar tmpcal = UtilString.toCalendar(mHiduke, mTmpcal);

		// 画面に設定されてる日付が何曜日なのか調べる.その何曜日に自由週の開始曜日を減算する。
		int offset = -(tmpcal.get(Calendar.DAY_OF_WEEK) - 1 - FuncApp.mStartweek_key);
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		// DAY_OF_WEEK is 1 for Sunday, so offset = start key - (weekday - 1), with 0 standing for
		// Sunday; a positive result has 7 subtracted so the week never starts after the anchor.
		// For example, with a start key of 1 and a Sunday anchor, offset is 1, which becomes -6,
		// so the week begins on the preceding Monday.
		if (offset > 0) {
			offset -= 7;
		}
		mTmpcal.add(Calendar.DATE, offset);

		// 表示の開始日時を取得
		String startdate = dfyyyymmdd.format(mTmpcal.getTime());

		// 表示の開始日時からの１週間の終了日時を取得
		mTmpcal.add(Calendar.DATE, 6);
		// The query compares dates as strings; zero-padded yyyy-MM-dd sorts the same as
		// chronological order.
		String enddate = dfyyyymmdd.format(mTmpcal.getTime());

		// その１週間の分のおくすりデータを取得
		List<Todo> mTodolist = mTodoDao.list(" (hiduke >= ? and hiduke <= ?)",
			new String[] { startdate,enddate },
			"hiduke,priority,jikanfrom,_id");

		// 表示開始日からカレンダーを作成
		tmpcal = UtilString.toCalendar(startdate, mTmpcal);

		// カレンダーの各列ごとに終わるまでを繰り返し
		for (int i = 0; i < 7; i++) {

			// Items for one day, in master order followed by the unlinked stored records.
			List<Todo> mTodoList1;
			mTodoList1 = new ArrayList<Todo>();

			year = tmpcal.get(Calendar.YEAR);
			month = (tmpcal.get(Calendar.MONTH) + 1);
			day = (tmpcal.get(Calendar.DATE));

			mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);

			int dayOfWeek = 0;
			int weekOfMonth = 0;
			int weekOfMonthDay = 0;
			int lastDay = 30;

			// Gathers the recurrence inputs that CalenUtil.chkCalen takes for this day: weekday,
			// week of month, which occurrence of that weekday this is, and the month's length.
			try {
				dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
				weekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
				weekOfMonthDay = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
				lastDay = mTmpcal.getActualMaximum(Calendar.DATE);
			} catch (Exception e) {
				dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
				weekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
				weekOfMonthDay = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
				lastDay = mTmpcal.getActualMaximum(Calendar.DATE);
			}

			// おくすりマスタ情報から、登録件数分ループ
			String mHiduke2 = UtilString.dateformat(year, month, day);
			boolean mChkDate = false;
			if (mOsiraseList != null) {
				for (Osirase osirase : mOsiraseList) {
					mChkDate = CalenUtil.chkCalen(osirase, year, month, day,
								dayOfWeek, weekOfMonth, weekOfMonthDay, lastDay);
					if (mChkDate) {
						// おくすりデータ変数にマスタ情報をセット
						Todo mTodo = new Todo();
						mTodo.setTitle(osirase.getTitle());
						mTodo.setIdmedicine(osirase.getRowid());
						mTodo.setHiduke(mHiduke2);
						mTodo.setJikanFrom(osirase.getJikanFrom());
						mTodo.setJikanTo(osirase.getJikanTo());
						mTodo.setIcon(osirase.getIcon());

						// おくすり毎回データから、登録件数分ループ
						for (Todo mTodo2 : mTodolist) {
							// おくすり毎回データの日付とおくすりマスターのROWIDが一致したら
							if (mTodo2.getHiduke().equals(mHiduke2) && mTodo2.getIdmedicine().equals(osirase.getRowid())) {
								// 削除フラグが"Y"なら表示しない
								if (mTodo2.getDelosirase().equals("Y")) {
									// A stored record flagged "Y" hides the master's item for this
									// date only.
									mChkDate = false;
								} else {
									// 登録済みのおくすり毎回データで置き換える
									mTodo = mTodo2;
								}
								// Only the first stored record matching the date and master id is
								// used.
								break;
							}
						}
						if (mChkDate) {
							mTodoList1.add(mTodo);
						}
					}
				}
			}

			// おくすり毎回データ取得（おくすりマスタに紐づかないデータを追加）
			if (mTodolist != null) {
				// Adds stored records for this day that belong to no master record; a record tied
				// to a master that is not due this day is therefore not shown.
				for (int i1 = 0; i1 < mTodolist.size(); ++i1) {
					if (mTodolist.get(i1).getHiduke().equals(mHiduke2)) {
						mChkDate = true;
						// おくすりマスタが既にあるなら追加しない
						if (mOsiraseList != null) {
							for (Osirase osirase : mOsiraseList) {
								if (mTodolist.get(i1).getIdmedicine().equals(osirase.getRowid())) {
									mChkDate = false;
									break;
								}
							}
						}
						if (mChkDate) {
							mTodoList1.add(mTodolist.get(i1));
						}
					}
				}
			}

			// Looks up the i-th cell's list on the page being filled and gives it a fresh adapter
			// built from that day's items.
			ListView lv = (ListView) mViewNow.findViewById(mWeekView[i]).findViewById(R.id.ListView01);
			lv.setOnItemClickListener(listOnItemClickListener);
			lv.setAdapter(new MainListAdapter(this, R.layout.weeklist_row,mTodoList1,mPicmap));

			// Advances to the next column's date.
			tmpcal.add(Calendar.DATE, 1);
		}
	}

	/**
	 * おくすり編集画面から戻ってきたときの処理
	 */
	@Override
	protected void onActivityResult(final int requestCode,
				final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 comes from the list click; redrawing with INICAL keeps the same page and
		// week so the edits appear.
		if (requestCode == 0) {
			setData(INICAL);
		}
	}

	/** タッチカレンダーTOUCH時に日付を動かすための変数 */
		private float lastTouchX;
		private float lastTouchY;
		private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {

			public boolean onTouch(final View view, final MotionEvent motionevent) {
				// Swipe distance threshold, in the units MotionEvent reports, chosen by the
				// sensitivity setting 1 to 5; lower values react to shorter moves.
				int moveKeisu = 25;
				switch (FuncApp.mTouchsensitivity) {
				case 1:
					moveKeisu = 10;
					break;
				case 2:
					moveKeisu = 15;
					break;
				case 3:
					moveKeisu = 25;
					break;
				case 4:
					moveKeisu = 30;
					break;
				case 5:
					moveKeisu = 40;
					break;
				default:
					moveKeisu = 25;
					break;
				}

				// 0 is a tap, 1 an upward move, 2 a downward move, 3 a right swipe, 4 a left
				// swipe; a horizontal move replaces a vertical one when no vertical type was set
				// or when it is the longer move. For example, from (100,100) to (160,130) with
				// threshold 25 first gives 2, then 60 > 30 makes it 3.
				int type = 0;
				switch (motionevent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchX = motionevent.getX();
					lastTouchY = motionevent.getY();
					break;
				case MotionEvent.ACTION_UP:
					float tx = motionevent.getX();
					float ty = motionevent.getY();
					// 上〜下
					if (lastTouchY > ty) {
						if (lastTouchY - ty > moveKeisu) {
							type = 1;
						}
					}
					if (lastTouchY < ty) {
						if (ty - lastTouchY > moveKeisu) {
							type = 2;
						}
					}

					// 右スワイプ
					if (lastTouchX < tx) {
						// 距離チェック
						if (tx - lastTouchX > moveKeisu) {
							// 上下の動きより横の動きが大きい場合は右スワイプとみなす
							if (type == 0
									|| Math.abs(tx - lastTouchX) > Math
									.abs(ty - lastTouchY)) {
								type = 3;
							}
						}
					}

					// 左スワイプ
					if (lastTouchX > tx) {
						// 距離チェック
						if (lastTouchX - tx > moveKeisu) {
							// 上下の動きより横の動きが大きい場合は左スワイプとみなす
							if (type == 0
									|| Math.abs(tx - lastTouchX) > Math
									.abs(ty - lastTouchY)) {
								type = 4;
							}
						}
					}
					if (view instanceof ListView) {
						// 縦移動が閾値の5倍を超えたらListViewのスクロールとみなして画面を動かさない
						if (type == 1 || type == 2) {
							// A vertical move over five times the threshold is marked as list
							// scrolling by adding 10.
							if (Math.abs(lastTouchY - ty) > moveKeisu * 5) {
								type += 10;
							}
						}
					}
					// Only types 3 and 4 consume the event; taps and vertical moves return false
					// so the touched view can still handle clicks and scrolling.
					if (type == 0) {
						// クリック時
						Log.v("aaa", "click");

						if (view instanceof TextView) {
						}
						return false;
					}
					if (type == 3) {
						// 前週を表示
						Log.v("aaa", "right");
						// setData fills the page mViewNow now points to before the flipper
						// animates to it.
						mFlipper.setInAnimation(Kubun.inFromLeft);
						mFlipper.setOutAnimation(Kubun.outToRight);
						setData(PREVCAL);
						mFlipper.showPrevious();
						return true;
					}
					if (type == 4) {
						// 次週を表示
						Log.v("aaa", "left");
						mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
						mFlipper.showNext();
						return true;
					}
				// An ACTION_UP with a vertical type reaches here and returns false.
				default:
					break;
				}
				return false;
			}
		};

		/**
		 * リストのアイテムのクリックリスナー()
		 */
		private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        // The item may be a stored record or an unsaved one built from a master record;
		        // either is passed to the edit screen under KEY_TODO.
		        Todo mTodo = (Todo) parent.getAdapter().getItem(position);
		        UtilEtc.exeVibrator(WeekActivity.this, FuncApp.mIsVibrate);
				Intent myIntent = new Intent(WeekActivity.this, TodoEditActivity.class);
				myIntent.putExtra("KEY_TODO", mTodo);
				startActivityForResult(myIntent, 0);
		    }
		};

		/**
		 * リスト・TextView・linearlayout 共通処理
		 */
		private View.OnLongClickListener weekLongClickListener = new View.OnLongClickListener() {
			// Returns false, so long presses are not consumed.
			public boolean onLongClick(final View view) {
				return false;
			}
		};

		/**
		 * The yyyy-MM-dd pattern matches the parsing in onCreate and the date strings used in the
		 * query.
		 */
		private DateFormat dfyyyymmdd = new SimpleDateFormat("yyyy-MM-dd");
		private Calendar mTmpcal = Calendar.getInstance();
		/**
		 * Used by initView, kept apart from mTmpcal, which setData uses.
		 */
		private Calendar mTmpcal2 = Calendar.getInstance();

		/**
		 * カレンダーの初期化メソッド
		 */
		@SuppressWarnings("deprecation")
		private void initView() {

			// 表示の開始日時を取得
			Calendar cal = UtilString.toCalendar(mHiduke, mTmpcal2);
			// Uses the same start-day rule as setData, so the headers line up with the lists
			// filled afterwards.
			int offset = -(cal.get(Calendar.DAY_OF_WEEK) - 1 - FuncApp.mStartweek_key);
			if (offset > 0) {
				offset -= 7;
			}
			cal.add(Calendar.DATE, offset);

			int j = 0;
			for (Integer i : mWeekView) {

				View tmpview = mViewNow.findViewById(i);

				LinearLayout linearl = (LinearLayout) tmpview.findViewById(
							R.id.weekviewcell);

				// layoutの色をセット、サイズもセット
				linearl.setBackgroundColor(FuncApp.mCalenderbackcolor);
				linearl.getLayoutParams().width = mViewWidth;

				// 6・7列目は高さを半分にする
				if (j >= 5) {
					// The sixth and seventh cells are half the normal height.
					linearl.getLayoutParams().height = mViewHeight / 2;
				} else {
					linearl.getLayoutParams().height = mViewHeight;
				}

				// タッチリスナーを設定
				linearl.setOnTouchListener(flipperTouchListener);
				linearl.setOnLongClickListener(weekLongClickListener);

				// 上部の曜日表示の処理
				TextView tvtitle = (TextView) tmpview.findViewById(
					R.id.TextviewTitle);

				// 0 is Sunday and 6 Saturday; this also indexes the weekday name below.
				int dofweek = cal.get(Calendar.DAY_OF_WEEK) - 1;

				// 表示曜日の色をセット
				// 日・土の処理
				switch (dofweek) {
				case 0:
					tvtitle.setTextColor(FuncApp.mFont_WeekTitleSunColor);
					break;
				case 6:
					tvtitle.setTextColor(FuncApp.mFont_WeekTitleSatColor);
					break;
				default:
					tvtitle.setTextColor(Color.parseColor("#000000"));
					break;
				}

				// The header shows the cell's date without time, then the weekday name.
				tvtitle.setText(RecodeDateTime.toStaticStringNotime(
					cal.getTimeInMillis())
						+ " " + getText(ConstApp.WEEKNANME[dofweek]));

				// タッチリスナーを設定
				tvtitle.setOnTouchListener(flipperTouchListener);
				tvtitle.setOnLongClickListener(weekLongClickListener);

				// リスト詳細の処理
				ListView tvdetail = (ListView) tmpview.findViewById(
					R.id.ListView01);

				// Textviewの表示設定
				TextView tvempty = (TextView) tmpview.findViewById(
					R.id.TextviewEmpty);

				tvempty.setOnTouchListener(flipperTouchListener);
				tvempty.setOnLongClickListener(weekLongClickListener);

				// データがない時の表示を設定
				tvdetail.setEmptyView(tvempty);

				// タッチリスナーを設定
				tvdetail.setOnTouchListener(flipperTouchListener);

				// Clearing the adapter shows the empty view until setData attaches the day's
				// items.
				tvdetail.setAdapter(null);

				// Moves to the next cell's date.
				cal.add(Calendar.DATE, 1);

				j++;
			}
		}
}

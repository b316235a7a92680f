package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.CurlView;
import info.androidx.lovelycalenf.util.UtilEtc;
import info.androidx.lovelycalenf.util.UtilImage;
import info.androidx.lovelycalenf.util.UtilString;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * TODOの写真をページめくりで表示する画面
 */
public class BookViewActivity extends Activity {
	/**
	 * Intent extra key. The value is parsed by fixed positions: year from chars 0-4, month from
	 * 5-7, day from 8-10, and the first 7 chars become the header text.
	 */
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	private CurlView mCurlView;
	private int mListNum = 0;
	private ArrayList<String> groupData;
	private ArrayList<ArrayList<Todo>> childData;
	private Dialog mDialog;
	private OsiraseDao mOsiraseDao;
	private TodoDao mTodoDao;
	private SharedPreferences sharedPreferences;
	/**
	 * Static, so it is shared by every instance of this activity; each onCreate overwrites it.
	 */
	private static Display mDisplay;
	private Todo mTodo;
	private Osirase mOsirase;
	private List<Osirase> mOsiraseList;

	private String mNengetu;
	private int year, month, day;
	private TextView mTxtContent;
	private BitmapProvider mBitmapProvider;
	private String mSeekWord;
	private String mHiduke;
	/**
	 * Decode options for photo pages, passed to UtilImage.sampleSizeOpenBitmap; onCreate sets them
	 * before any page is drawn.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book);
		mDisplay = getWindowManager().getDefaultDisplay();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);
		UtilEtc.setScreenOrientation(this);

		// Sample size 2 decodes at half width and half height, a quarter of the pixels, and
		// RGB_565 uses 2 bytes per pixel instead of 4, which keeps page bitmaps small.
		mOpts.inSampleSize = 2;
		mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		mListNum = 0;
		mTodoDao = new TodoDao(this);
		mOsiraseDao = new OsiraseDao(this);
		mSeekWord = "";
		mHiduke = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.get(KEY_HIDUKE) != null) {

				mHiduke = extras.getString(KEY_HIDUKE);
				// Without the extra, mNengetu stays null and year, month and day stay 0, and
				// getList still runs with those values.
				mNengetu = mHiduke.substring(0, 7);
				year = Integer.parseInt(mHiduke.substring(0, 4));
				month = Integer.parseInt(mHiduke.substring(5, 7));
				day = Integer.parseInt(mHiduke.substring(8, 10));

			}
		}

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
		mainLayout.setBackgroundColor(FuncApp.mBuyMainBackColor);
		mCurlView = (CurlView) findViewById(R.id.curl);
		mBitmapProvider = new BitmapProvider();

		// Curl
		mBitmapProvider.setBitmap(getList());
		// The provider must be filled before CurlView is given it, because the view asks it for
		// the page count and page bitmaps.
		mCurlView.setBitmapProvider(mBitmapProvider);
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		// Index 0 is the cover page. Photos start at index 1. After a rotation the page shown
		// before it is kept.
		Object lastIndex = getLastNonConfigurationInstance();
		mCurlView.setCurrentIndex(lastIndex == null ? 0 : (Integer) lastIndex);
		mCurlView.setBackgroundColor(Color.parseColor("#FDCFBD"));
		mTxtContent = (TextView) this.findViewById(R.id.txtContent);
		mTxtContent.setText(mNengetu);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 表示する写真のパスと日付の一覧を作成する。先頭は表紙用の空の項目。
	 * 
	 * @return 写真のパスと日付の配列のリスト
	 */
	public List<String[]> getList() {
		Calendar cal = Calendar.getInstance();
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[] { "", "" });

		String where = "";
		if (!mSeekWord.equals(""))
			where = "content like '%" + mSeekWord + "%'";
		else
			where = "content like '%" + mSeekWord + "%'";
		mOsiraseList = mOsiraseDao.list(where, null,
				"priority,jikanfrom,title,_id");

		groupData = new ArrayList<String>();
		childData = new ArrayList<ArrayList<Todo>>();
		Calendar cal2 = Calendar.getInstance();
		cal2.clear();
		// clear() drops the time fields, and month - 1 converts to Calendar's zero-based months.
		// getActualMaximum then gives 28 to 31, e.g. 29 for February of a leap year.
		cal2.set(year, month - 1, 1);
		int lastday = cal2.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= lastday; i++) {
			// 曜日を評価する
			int yobinum = 0;
			// 月の第何週かを求める
			int shuunum = 0;
			cal = UtilString.toCalendar(year, month, i, cal);
			try {
				// 日曜日を1、土曜日を7とする
				yobinum = cal.get(Calendar.DAY_OF_WEEK);
				shuunum = cal.get(Calendar.WEEK_OF_MONTH);
				cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			} catch (Exception e) {
				yobinum = cal.get(Calendar.DAY_OF_WEEK);
				shuunum = cal.get(Calendar.WEEK_OF_MONTH);
				cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			}

			String hiduke = "";
			hiduke = UtilString.dateformat(year, month, i);

			where = "hiduke = ?";
			if (!mSeekWord.equals(""))
				where = "hiduke = ? AND content like '%" + mSeekWord + "%'";

			String[] paramArray = new String[] { hiduke };
			List<Todo> todoList = mTodoDao.list(where, paramArray,
					"hiduke,priority,jikanfrom,_id");

			String mPath1 = "";
			for (int ii = 0; ii < todoList.size(); ii++) {
				mPath1 = MainActivity.APPDIR + todoList.get(ii).getBackid()
						+ "a1.jpg";
				File f1 = new File(mPath1);
				if (f1.exists()) {
					list.add(new String[] { mPath1, todoList.get(ii).getHiduke() });
				}
				mPath1 = MainActivity.APPDIR + todoList.get(ii).getBackid()
						+ "a2.jpg";
				f1 = new File(mPath1);
				if (f1.exists()) {
					list.add(new String[] { mPath1, todoList.get(ii).getHiduke() });
				}
			}

		}

		return list;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The Integer returned here is what onCreate reads back through
		// getLastNonConfigurationInstance.
		return mCurlView.getCurrentIndex();
	}

	/**
	 * Page bitmap provider.
	 */
	private class BitmapProvider implements CurlView.BitmapProvider {

		/**
		 * Pages in display order. Entry 0 is the cover placeholder, and later entries are [file
		 * path, date] from getList.
		 */
		private List<String[]> blist = new ArrayList<String[]>();

		public void setBitmap(List<String[]> list) {
			blist = list;
		}

		public List<String[]> getBitmap() {
			return blist;
		}

		@Override
		public Bitmap getBitmap(int width, int height, int index) {
			// Draws one page. The photo is first fitted to the margin box by width, keeping its
			// aspect ratio, then fitted by height if it is too tall. Example: width 400, height
			// 600 gives a 386x586 box and imageWidth 380; an 800x600 photo gives imageHeight
			// 380*600/800 = 285, which fits, so it is not rescaled.
			Bitmap b = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.WHITE);

			Canvas c = new Canvas(b);

			int margin = 7;
			int border = 3;
			Rect r = new Rect(margin, margin, width - margin, height - margin);

			int imageWidth = r.width() - (border * 2);
			Bitmap mPict = null;
			if (index == 0) {
				// A count above 1 means at least one photo page exists besides the cover, which
				// selects the cover art.
				if (getBitmapCount() > 1) {
					mPict = BitmapFactory.decodeResource(getResources(), R.drawable.ladys_bookcover);
				} else {
					mPict = BitmapFactory.decodeResource(getResources(), R.drawable.ladys_bookcover_nophoto);
				}
			} else {
				mPict = UtilImage.sampleSizeOpenBitmap(getBitmap().get(index)[0],
						2, mOpts);
			}
				Drawable img = new BitmapDrawable(mPict);
				int imageHeight = imageWidth;
				// The intrinsic size guards avoid dividing by zero; a size of zero falls back to a
				// square.
				if (img.getIntrinsicWidth() > 0) {
					imageHeight = imageWidth * img.getIntrinsicHeight()
							/ img.getIntrinsicWidth();
				}
				if (imageHeight > r.height() - (border * 2)) {
					imageHeight = r.height() - (border * 2);
					if (img.getIntrinsicHeight() > 0) {
						imageWidth = imageHeight * img.getIntrinsicWidth()
								/ img.getIntrinsicHeight();
					} else {
						imageWidth = imageHeight;
					}
				}

				// 写真部の描画
				r.left += ((r.width() - imageWidth) / 2) - border;
				// Centres the frame: left and top move by half the free space minus the border,
				// and the frame is the image plus 3px on each side. In the example above, left
				// moves by (386-380)/2 - 3 = 0, so left is 7 and right is 7+380+6 = 393.
				r.right = r.left + imageWidth + (border * 2);
				r.top += ((r.height() - imageHeight) / 2) - border;
				r.bottom = r.top + imageHeight + (border * 2);
				Paint p = new Paint();
				p.setColor(0xFFC0C0C0);
				// The grey frame is drawn first and the photo on top, inset by the border, so a
				// 3px grey edge stays visible.
				c.drawRect(r, p);

				if (index == 0) {
					Bitmap mfrontImg = BitmapFactory.decodeResource(
							getResources(), R.drawable.ladys_bookcover1a);
					// The width is rescaled by height/originalHeight so the overlay keeps its
					// aspect ratio at full page height.
					mfrontImg = UtilImage.fitImageNoMargin(
							mfrontImg, mfrontImg.getWidth() * height
									/ mfrontImg.getHeight(), height);

					// On the cover, the art is stretched to the whole page and the overlay is
					// drawn after it, so the overlay sits on top.
					c.drawBitmap(UtilImage.fitImage(mPict, width, height, null,
							true), 0.0f, 0.0f, null);
					c.drawBitmap(mfrontImg, 0.0f, 0.0f, null);
				} else {
					Bitmap mfrontImg = BitmapFactory.decodeResource(
							getResources(), R.drawable.ladys_bookcover1);
					mfrontImg = UtilImage.fitImageNoMargin(
							mfrontImg, mfrontImg.getWidth() * height
									/ mfrontImg.getHeight(), height);
					// 写真の描画
					c.drawBitmap(UtilImage.fitImageNoMargin(mPict, imageWidth,
							imageHeight), r.left + border, r.top + border, null);
					// The overlay is drawn after the photo so it covers the photo's edges.
					c.drawBitmap(mfrontImg, 0.0f, 0.0f, null);

					// 日程の表示
					String mHiduke = getBitmap().get(index)[1];
					Paint textP = new Paint(Paint.ANTI_ALIAS_FLAG);
					String text = mHiduke;
					// 文字色
					int color = Color.BLACK;
					// 文字サイズ
					float size = 30;
					textP.setTextSize(size);

					// 文字のサイズ取得
					float len = textP.measureText(text);

					// 文字の高さを取得
					Paint.FontMetrics fm = textP.getFontMetrics();
					float fontHeight = fm.descent - fm.ascent;

					// 日程：表示位置X軸
					float x = width - len - 10;
					// 日程：表示位置Y軸
					float y = fontHeight;

					textP.setColor(Color.WHITE);
					// The white copy is drawn 2px down and right first, and the black copy over it
					// gives a shadow that stays readable on photos.
					c.drawText(text, x + 2, y + 2, textP);

					// 塗り潰し設定
					textP.setColor(color);
					c.drawText(text, x, y, textP);

					// ページ数
					text = String.valueOf(index) + "/"
							+ String.valueOf(getBitmapCount() - 1);
					// 文字色
					color = Color.BLACK;
					// 文字サイズ
					size = 15;
					textP.setTextSize(size);

					len = textP.measureText(text);

					// 文字の高さを取得
					fm = textP.getFontMetrics();
					fontHeight = fm.descent - fm.ascent;

					// 表示位置X軸
					x = width / 2 - len / 2.0f;
					// Centred horizontally, with the baseline one text height above the bottom
					// edge.
					y = height - fontHeight;

					textP.setColor(Color.WHITE);
					c.drawText(text, x + 2, y + 2, textP);

					// 塗り潰し設定
					textP.setColor(color);
					c.drawText(text, x, y, textP);
				}

			return b;
		}

		@Override
		public int getBitmapCount() {
			// The count includes the cover, so it is never below 1 after getList.
			return blist.size();
		}
	}

	/**
	 * CurlViewのサイズが変わったときに呼び出されるコールバック
	 * @see CurlView.SizeChangedObserver
	 */
	private class SizeChangedObserver implements CurlView.SizeChangedObserver {

		/**
		 * CurlViewのサイズが変わったときに呼び出される
		 * @see CurlView.SizeChangedObserver#onSizeChanged(int, int)
		 * @param w
		 * @param h
		 */
		@Override
		public void onSizeChanged(int w, int h) {
			// Landscape shows two pages side by side with smaller top and bottom margins; square
			// or portrait shows one page.
			if (w > h) {
				// 横長：2ページ表示
				mCurlView.setViewMode(2);
				// 余白の設定
				mCurlView.setMargins(.1f, .05f, .1f, .05f);
			} else {
				// 縦長：1ページ表示
				mCurlView.setViewMode(1);
				// 余白の設定
				mCurlView.setMargins(.1f, .1f, .1f, .1f);
			}
		}
	}

}

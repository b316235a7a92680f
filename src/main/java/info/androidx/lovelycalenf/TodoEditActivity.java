package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import info.androidx.lovelycalenf.db.Iconhistory;
import info.androidx.lovelycalenf.db.IconhistoryDao;
import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.LinedEditText;
import info.androidx.lovelycalenf.util.LinedTextView;
import info.androidx.lovelycalenf.util.RecodeDateTime;
import info.androidx.lovelycalenf.util.UtilEtc;
import info.androidx.lovelycalenf.util.UtilFile;
import info.androidx.lovelycalenf.util.UtilImage;
import info.androidx.lovelycalenf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements DialogMarkImple so that DialogMark can hand the chosen icon back through execMark.
 */
public class TodoEditActivity extends Activity implements DialogMarkImple {
	final public static String KEY_ROWID = "KEY_ROWID";
	final public static String KEY_TODO = "KEY_TODO";
	final public static String KEY_HIDUKE = "KEY_HIDUKE";
	final public static String KEY_MEDICINEID = "KEY_MEDICINEID";
	final private static int TODO_ID = Menu.FIRST + 0; // 自分で決めたIDを渡す
	/**
	 * JPEG quality for camera photos; gallery images are written at 70 and clipped images at 100.
	 */
	public final static int mCompresssize = 60;

	/**
	 * Date picked in the change-date dialog; it starts as mTodo's date when that dialog opens and
	 * is applied only by Move or Copy.
	 */
	private String mSelectHiduke;
	/**
	 * Reminder date and time as they were when the reminder dialog opened, kept so Cancel can
	 * restore them.
	 */
	private String mRhidukeOpen;
	private String mRjikanOpen;

	/**
	 * Photo slot, "1" or "2", that the image dialog and the activity results act on; it is also
	 * part of the photo file name.
	 */
	private String mImageType;

	private boolean mBolPhoto = false;

	private static Display mDisplay;
	/**
	 * Shared decode options; inSampleSize and inPreferredConfig set by one load stay for the next,
	 * and the rotation and clip paths replace it with a fresh instance.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private Bitmap mBitmap;

	private Calendar mTmpcal = Calendar.getInstance();
	private int mPosition = -1;

	/**
	 * Display size in pixels read in onCreate; the width sizes the photo views (half) and the
	 * dialog preview (three quarters).
	 */
	private int mviewWidth = 0;
	private int mviewHeight = 0;

	/**
	 * Copied from FuncApp after preferences are loaded; drives both the picker's 24-hour mode and
	 * how stored times are shown.
	 */
	private boolean mIs24Hours = true;

	private RadioGroup mRadioPriority;
	/**
	 * False while onCreate fills the form, so the initial radio check does not vibrate.
	 */
	private boolean mIsRadioUpdate = false;
	/**
	 * Full-size path of the photo slot open in the image dialog; mDetailfiles is the same path
	 * with an "s" suffix and is deleted with it.
	 */
	private String mDetailfile = "";
	private String mDetailfiles = "";
	private Button mBtnDelete;
	private Button mBtnPrevMove;
	private Button mBtnNextMove;

	private Uri mImageUri;

	public final static int NUM_SUMPRICE = 0;
	public final static int NUM_MARK = 0;
	public final static int REQUEST_EDIT = 0;
	public final static int REQUEST_SOUND = 1;

	private TextView mApptext;
	private TextView mTxtMedicinecontents;
	private TextView mlblCheck;
	private EditText mEditTextTag;
	private EditText mEditTextTitle;
	private LinedEditText mEditTextMemo;
	private ImageView mImagePhoto1;
	private ImageView mImagePhoto2;

	private ImageView mImageCheck;
	private ImageView mImageImage;
	private Button mBtnIconClear;
	private Button mBtnImgClear;
	private ImageView mImgIcon;
	private Button mBtnPicture;
	private Button mBtnPhoto;
	private Button mBtnClip;
	private Button mBtnAlarm;
	private Button mBtnRotationL;
	private Button mBtnRotationR;

	private TableRow mTableLayoutTitle;
	private Button mBtnSound;
	private Button mBtnLink;

	private Button mBtnJikanfrom;
	private Button mBtnJikanfromClear;
	private Button mBtnJikanto;
	private Button mBtnJikantoClear;
	private Button mBtnRhiduke;
	private Button mBtnRhidukeClear;
	private Button mBtnRjikan;

	private Button mBtnMove;
	private Button mBtnCopy;
	private Button mBtnHiduke;

	private ImageView mImageApp;
	private ImageView mImageHelp;
	private ImageView mImageMenuImage;

	private TodoDao mTodoDao;
	private OsiraseDao mOsiraseDao;
	private IconhistoryDao mIconhistoryDao;

	/**
	 * The entry being edited; it is replaced by the return value of each mTodoDao.save call.
	 */
	private Todo mTodo;
	private Todo mPreTodo;
	/**
	 * Record linked through idmedicine; when present, the delete button toggles the delosirase
	 * flag instead of deleting the entry.
	 */
	private Osirase mOsirase;
	/**
	 * Reminder date, time and icon as last loaded or scheduled; setAlarm and saveHistory compare
	 * the current values against it.
	 */
	private Todo mTodoOld;
	private Long mrowid;
	/**
	 * Once set, saveTodo returns at once, so the saves in onPause and onDestroy after a delete
	 * write nothing.
	 */
	private boolean mIsDeleted = false;

	/**
	 * Only the most recently opened dialog; the listeners inside it dismiss it through this field.
	 */
	private Dialog mDialog;

	private SharedPreferences sharedPreferences;
	private ArrayAdapter<String> mDayAdapter;
	/**
	 * Date of the entry at creation; setHideuke declares a local variable of the same name that
	 * hides this field.
	 */
	private String mHiduke = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.todoedit);

		mDisplay = getWindowManager().getDefaultDisplay();
		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Loads settings into FuncApp's static fields; this has to run before FuncApp.mIs24Hours
		// is read on the next line.
		FuncApp.getSharedPreferences(sharedPreferences, this);
		mIs24Hours = FuncApp.mIs24Hours;

		UtilEtc.setScreenOrientation(this);

		// The work directory holds ini.jpg, the file the camera writes to through mImageUri, so it
		// must exist before the URI is built.
		File file = new File(getFilesDir() + "/work");
		if (!file.exists()) {
			file.mkdirs();
		}

		File dir = new File(getFilesDir() + "/work");
		// Content URI handed to the camera app as EXTRA_OUTPUT; when the camera returns no data,
		// onActivityResult reads the same ini.jpg path directly.
		mImageUri = FileProvider.getUriForFile(this, "info.androidx.lovelycalenf.fileprovider", new File(dir + "/ini.jpg"));

		mrowid = null;
		mTodoDao = new TodoDao(this);
		mOsiraseDao = new OsiraseDao(this);
		mIconhistoryDao = new IconhistoryDao(this);

		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout01); // LinearLayout01のインスタンス
		mEditTextMemo = (LinedEditText) findViewById(R.id.EditContent);
		mIsRadioUpdate = false;

		mBtnDelete = (Button) findViewById(R.id.BtnDelete); // 繰り返し解除のインスタンス
		mBtnDelete.setOnClickListener(deleteClickListener);

		mBtnPrevMove = (Button) findViewById(R.id.BtnPrevMove); // 前へのインスタンス
		mBtnPrevMove.setOnClickListener(prevMoveClickListener);

		mBtnNextMove = (Button) findViewById(R.id.BtnNextMove); // 次へのインスタンス
		mBtnNextMove.setOnClickListener(nextMoveClickListener);

		mImageCheck = (ImageView) findViewById(R.id.imageCheck);
		mImageCheck.setOnClickListener(checkClickListener);

		mEditTextTitle = (EditText) findViewById(R.id.EditTextTitle); // タイトルのインスタンス

		mTxtMedicinecontents = (TextView) findViewById(R.id.osirasecontents); // 処方の説明のインスタンス

		mBtnSound = (Button) findViewById(R.id.BtnSound); // サウンドのインスタンス
		mBtnSound.setOnClickListener(soundClickListener);

		mBtnLink = (Button) findViewById(R.id.BtnLink); // 内容のインスタンス
		mBtnLink.setOnClickListener(linkClickListener);
		mBtnLink.setVisibility(View.GONE);

		mBtnJikanfrom = (Button) findViewById(R.id.BtnJikanfrom); // 開始時間のインスタンス
		mBtnJikanfrom.setOnClickListener(jikanClickListener);

		mBtnJikanfromClear = (Button) findViewById(R.id.BtnJikanfromClear); // 開始時間のクリアインスタンス
		mBtnJikanfromClear.setOnClickListener(clearClickListener);

		mBtnJikanto = (Button) findViewById(R.id.BtnJikanto); // 終了時間のインスタンス
		mBtnJikanto.setOnClickListener(jikanClickListener);

		mBtnJikantoClear = (Button) findViewById(R.id.BtnJikantoClear); // 終了時間のクリアインスタンス
		mBtnJikantoClear.setOnClickListener(clearClickListener);

		mImgIcon = (ImageView) findViewById(R.id.ImgIcon);
		mImgIcon.setOnClickListener(iconClickListener);

		mBtnIconClear = (Button) findViewById(R.id.BtnIconClear);
		mBtnIconClear.setOnClickListener(iconClearClickListener);

		mImagePhoto1 = (ImageView) findViewById(R.id.imgPhoto1);
		mImagePhoto1.setOnClickListener(imageClickListener);

		mImagePhoto2 = (ImageView) findViewById(R.id.imgPhoto2);
		mImagePhoto2.setOnClickListener(imageClickListener);

		mImagePhoto1.setImageResource(R.drawable.photo);
		mImagePhoto1.setScaleType(ScaleType.CENTER_CROP);

		mImagePhoto2.setImageResource(R.drawable.photo);
		mImagePhoto2.setScaleType(ScaleType.CENTER_CROP);

		// Both photo views are square and half the screen width, e.g. 540 by 540 on a
		// 1080-pixel-wide display.
		mImagePhoto1.getLayoutParams().height = mviewWidth / 2;
		mImagePhoto1.getLayoutParams().width = mviewWidth / 2;
		mImagePhoto2.getLayoutParams().height = mviewWidth / 2;
		mImagePhoto2.getLayoutParams().width = mviewWidth / 2;

		mRadioPriority = (RadioGroup) findViewById(R.id.radioPriority); // 優先度ラジオボタンのインスタンス
		mRadioPriority.setOnCheckedChangeListener(checkChangeedListener);
		mRadioPriority.check(R.id.radioPriorityl);

		mlblCheck = (TextView) findViewById(R.id.lblCheck);

		mBtnAlarm = (Button) findViewById(R.id.ImgAlarm); // リマインダーのインスタンス
		mBtnAlarm.setOnClickListener(alarmClickListener);

		mApptext = ((TextView) findViewById(R.id.apptext));

		mImageApp = (ImageView) findViewById(R.id.imageApp); // Appのインスタンス
		mImageHelp = (ImageView) findViewById(R.id.imageHelp); // Helpのインスタンス
		mImageMenuImage = (ImageView) findViewById(R.id.imageMenu); // menuのインスタンス

		mImageApp.setOnClickListener(imageAppClickListener);
		mImageHelp.setOnClickListener(imageHelpClickListener);
		mImageMenuImage.setOnClickListener(imageMenuClickListener);

		mTodo = new Todo();
		mOsirase = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.get(KEY_TODO) != null) {
				mTodo = ((Todo) bundle.get(KEY_TODO));
				mOsirase = mOsiraseDao.load(mTodo.getIdmedicine());
				if (mOsirase == null) {
					if (mTodo.getIdmedicine() >= 0) {
						mTodo.setIdmedicine(null);
					}
				}
				// outInfo runs while mIsRadioUpdate is still false, so its priority check does not
				// vibrate.
				outInfo();
			}
			if (bundle.get(KEY_HIDUKE) != null) {
				String str = bundle.getString(KEY_HIDUKE);
				mTodo.setHiduke(str);
			}
		}
		if (mTodo.getBackid() == null) {
			mTodo.setBackid(mTodoDao.getMaxId() + 1);
		}

		// Radio changes vibrate only from here on, after the initial state is in place.
		mIsRadioUpdate = true;
		ImageView iv;
		// All six label images take the drawable named in the third column of
		// MainActivity.mMonthId for the entry's month; the month is 1-based, so month 1 uses row
		// 0, and getIdentifier resolves the name at run time.
		iv = ((ImageView) findViewById(R.id.imgLbl1));
		iv.setBackgroundResource(
			getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));
		iv = ((ImageView) findViewById(R.id.imgLbl2));
		iv.setBackgroundResource(
			getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));
		iv = ((ImageView) findViewById(R.id.imgLbl3));
		iv.setBackgroundResource(
			getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));
		iv = ((ImageView) findViewById(R.id.imgLbl4));
		iv.setBackgroundResource(
			getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));
		iv = ((ImageView) findViewById(R.id.imgLbl5));
		iv.setBackgroundResource(
			getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));
		iv = ((ImageView) findViewById(R.id.imgLbl6));
		iv.setBackgroundResource(
			getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));

		mHiduke = mTodo.getHiduke();

		// Snapshot used by the first setAlarm and saveHistory, so an alarm is rescheduled and an
		// icon recorded only when they differ from what was loaded.
		mTodoOld = new Todo();
		mTodoOld.setRhiduke(mTodo.getRhiduke());
		mTodoOld.setRjikan(mTodo.getRjikan());
		mTodoOld.setIcon(mTodo.getIcon());

		setTitleEx();

	}

	private void outInfo() {
		// With a linked record its content is shown under the title only when non-empty, and the
		// delete button becomes a toggle whose label follows delosirase being "Y".
		if (mOsirase != null) {
			mEditTextTitle.setText(mTodo.getTitle());
			mTxtMedicinecontents.setText(mOsirase.getContent());
			if (mOsirase.getContent().equals("")) {
				mTxtMedicinecontents.setVisibility(View.GONE);
			} else {
				mTxtMedicinecontents.setVisibility(View.VISIBLE);
			}
			mBtnDelete.setBackgroundResource(R.drawable.zzlovely_show);
			if (mTodo.getDelosirase().equals("Y")) {
				mBtnDelete.setText(R.string.hoff);
			} else {
				mBtnDelete.setText(R.string.hon);
			}
		} else {
			mEditTextTitle.setText(mTodo.getTitle());
		}
		// Stored times are "HH:mm" strings; getHour12 renders them in 12- or 24-hour form per the
		// setting.
		mBtnJikanfrom.setText(UtilString.getHour12(mTodo.getJikanFrom(), mIs24Hours));
		mBtnJikanto.setText(UtilString.getHour12(mTodo.getJikanTo(), mIs24Hours));

		mEditTextMemo.setText(mTodo.getContent());
		// Title and content are joined in mlblCheck only so the text can be searched for URL
		// spans; the link button appears when at least one URLSpan is found.
		mlblCheck.setText(mTodo.getTitle() + mTodo.getContent());

		mBtnLink.setVisibility(View.GONE);
		// If the label text is not a Spanned the cast throws and the empty catch leaves the link
		// button hidden.
		try {
			if (((Spanned) mlblCheck.getText()).getSpans(0, mlblCheck.getText().length(), URLSpan.class).length > 0) {
				mBtnLink.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}

		// An empty icon name means no icon, shown by clearing the image with resource 0.
		if (mTodo.getIcon().equals("")) {
			mImgIcon.setImageResource(0);
		} else {
			mImgIcon.setImageResource(getResources().getIdentifier(mTodo.getIcon(), "drawable", getPackageName()));
		}

		// Priority "1" is high and "2" medium; anything else shows as low, which saveTodo writes
		// back as "3".
		if (mTodo.getPriority().equals("1")) {
			mRadioPriority.check(R.id.radioPriorityh);
		} else if (mTodo.getPriority().equals("2")) {
			mRadioPriority.check(R.id.radioPrioritym);
		} else {
			mRadioPriority.check(R.id.radioPriorityl);
		}

		// Photos are decoded at half width and height; the path is APPDIR, backid, "a" and the
		// slot, e.g. backid 12 slot 1 gives "12a1.jpg", and a missing file shows the placeholder.
		mOpts.inSampleSize = 2;
		String str;
		str = MainActivity.APPDIR + mTodo.getBackid() + "a" + "1" + ".jpg";
		if (new File(str).exists()) {
			mBitmap = UtilImage.sampleSizeOpenBitmap(str, 2, mOpts);
			mImagePhoto1.setImageBitmap(mBitmap);
		} else {
			mImagePhoto1.setImageResource(R.drawable.photo);
		}

		str = MainActivity.APPDIR + mTodo.getBackid() + "a" + "2" + ".jpg";
		if (new File(str).exists()) {
			mBitmap = UtilImage.sampleSizeOpenBitmap(str, 2, mOpts);
			mImagePhoto2.setImageBitmap(mBitmap);
		} else {
			mImagePhoto2.setImageResource(R.drawable.photo);
		}

		// Shows reminder date then time; both are blank strings when no reminder is set.
		mBtnAlarm.setText(mTodo.getRhiduke() + " " + UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));

		outCheck();
	}

	private void setTitleEx() {
		// Nothing is shown for an empty date; the date is parsed into the shared mTmpcal.
		if (!mTodo.getHiduke().equals("")) {
			mApptext.setText(getString(R.string.app_name) + " " + RecodeDateTime
				.toStaticStringNotime(UtilString.toCalendar(mTodo.getHiduke(), mTmpcal).getTimeInMillis()));
		}
	}

	/**
	 * 画像をリサイズしてImageViewに表示
	 * 
	 * @param imgView イメージビュー
	 * @param bitmap 画像
	 */
	public Bitmap setImageViewFromFile(ImageView imgView, Bitmap bitmap) {
		try {
			imgView.setImageDrawable(null);
			// Target width is three quarters of the display, and images are only ever shrunk: on a
			// 1080-pixel display w is 810, a 1620x1200 bitmap gets h = 810 / 1620 * 1200 = 600,
			// while a 600x400 bitmap keeps its size.
			int w = (int) ((double) (mviewWidth) * 3 / 4); // リサイズ後の横サイズ
			int h;
			if (w < bitmap.getWidth()) {
				h = (int) ((double) (mviewWidth) * 3 / 4 / bitmap.getWidth() * bitmap.getHeight());
			} else {
				h = bitmap.getHeight();
				w = bitmap.getWidth();
			}

			// The scaled bitmap is both shown and returned; on any exception the error is logged
			// and null is returned.
			BitmapResizable resizable = new BitmapResizable(bitmap); // 任意サイズにリサイズした画像
			resizable.resize(w, h);

			imgView.setImageBitmap(resizable.getBitmapResize());

			return resizable.getBitmapResize();
		} catch (Exception e) {
			Log.v("setImageViewFromFile", e.toString());
		}
		return null;
	}

	private void outCheck() {
		// Only "Y" shows as checked; every other value shows the empty box.
		if (mTodo.getCheckm().equals("Y")) {
			mImageCheck.setImageResource(R.drawable.checkbox_on);
		} else {
			mImageCheck.setImageResource(R.drawable.checkbox_off);
		}
	}

	private void deleteImageFile() {
		// Removes both slots' full-size and "s" files for this backid; called only when an
		// unlinked entry is deleted.
		UtilFile.deleteFile(MainActivity.APPDIR + mTodo.getBackid() + "a1" + ".jpg");
		UtilFile.deleteFile(MainActivity.APPDIR + mTodo.getBackid() + "a1s" + ".jpg");
		UtilFile.deleteFile(MainActivity.APPDIR + mTodo.getBackid() + "a2" + ".jpg");
		UtilFile.deleteFile(MainActivity.APPDIR + mTodo.getBackid() + "a2s" + ".jpg");
	}

	@Override
	public void execMark(String markid, int seleView) {
		// Called back by DialogMark; only NUM_MARK, the value iconClickListener passes, is
		// handled, and the icon is kept by drawable name and saved later with the rest of the
		// form.
		if (seleView == NUM_MARK) {
			mImgIcon.setImageResource(getResources().getIdentifier(markid, "drawable", getPackageName()));
			mTodo.setIcon(markid);
		}

	}

	private View.OnClickListener imageAppClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the URL from the appurl string resource in whatever app handles ACTION_VIEW
			// for it.
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			Uri tempUri = Uri.parse(getText(R.string.appurl).toString());
			Intent tempIntent = new Intent(Intent.ACTION_VIEW, tempUri);
			startActivity(tempIntent);
		}
	};

	private View.OnClickListener imageHelpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Same as the app button but with the helpurl string resource.
			Uri tempUri = Uri.parse(getText(R.string.helpurl).toString());
			Intent tempIntent = new Intent(Intent.ACTION_VIEW, tempUri);
			startActivity(tempIntent);
		}
	};

	private View.OnClickListener imageMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// The menu button opens the options menu built in onCreateOptionsMenu.
			openOptionsMenu();
		}
	};

	private View.OnClickListener prevMoveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Moves the entry one day back after confirmation; the next button passes +1.
			exeMovdHand(-1);
		}
	};

	private View.OnClickListener nextMoveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			exeMovdHand(1);
		}
	};

	private void exeMovdHand(final int intmove) {
		// 処方表の場合は変更終了
		if (mTodo.getIdmedicine() > 0) {
			Toast.makeText(getApplicationContext(), R.string.notmove, Toast.LENGTH_SHORT).show();
			return;
		}

		AlertDialog.Builder dlg = null;
		dlg = new AlertDialog.Builder(TodoEditActivity.this);
		dlg.setTitle(mTodo.getTitle()); // ダイアログタイトル設定

		// The message depends only on the sign of intmove; No closes the dialog without change.
		if (intmove < 0) {
			dlg.setMessage(R.string.moveprev);
		} else {
			dlg.setMessage(R.string.movenext);
		}

		dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				moveHand(intmove);
			}
		});
		dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dlg.create().show();

	}

	private void moveHand(int intmove) {
		Calendar calendar = Calendar.getInstance();
		// clear() removes the time-of-day fields, and add() handles rollover, so the last day of a
		// month plus one becomes the first day of the next month.
		calendar.clear();
		calendar.set(mTodo.getHidukey(), mTodo.getHidukem() - 1, mTodo.getHiduked());
		calendar.add(Calendar.DAY_OF_MONTH, intmove);
		String strSelect = UtilString.dateformat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
			calendar.get(Calendar.DAY_OF_MONTH));
		// The new date is saved at once through the DAO, without reading the form fields as
		// saveTodo does.
		mTodo.setHiduke(strSelect);
		mTodo = mTodoDao.save(mTodo);
		setTitleEx();
	}

	private OnCheckedChangeListener checkChangeedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only vibrates; the chosen priority is read from the group in saveTodo.
			if (mIsRadioUpdate) {
				UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			}
		}
	};

	private View.OnClickListener soundClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			Intent intent;
			try {
				// Starts free-form speech recognition; the result comes back to onActivityResult
				// with REQUEST_SOUND and replaces the title, and a toast is shown when no
				// recognizer is installed.
				intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getText(R.string.title));
				startActivityForResult(intent, REQUEST_SOUND);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(TodoEditActivity.this, "ActivityNotFoundException", Toast.LENGTH_LONG).show();
			}
		}
	};

	private View.OnClickListener linkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(TodoEditActivity.this);
			mDialog.setContentView(R.layout.dialogmemoshow);
			mDialog.setTitle(getText(R.string.content)); // ダイアログタイトル設定

			LinedTextView txtContent = (LinedTextView) mDialog.findViewById(R.id.TextViewContent);

			// Shows the title and memo as currently typed, not as saved; the title and its line
			// break are left out when the title is empty.
			if (mEditTextTitle.getText().toString().equals("")) {
				txtContent.setText(mEditTextMemo.getText());
			} else {
				txtContent.setText(
					mEditTextTitle.getText() + System.getProperty("line.separator") + mEditTextMemo.getText());
			}
			mDialog.show();
		}
	};

	private View.OnClickListener jikanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View seleView) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			int hour;
			int minute;
			boolean is24Hours;

			// The picker starts at the current time unless the pressed button already has a stored
			// time.
			Calendar mCalendar = Calendar.getInstance();
			hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			minute = mCalendar.get(Calendar.MINUTE);
			is24Hours = mIs24Hours;

			String str = "";

			if (seleView == mBtnJikanfrom) {
				str = mTodo.getJikanFrom();
			}

			// An empty end time starts the picker at the start time, so a short span needs fewer
			// changes.
			if (seleView == mBtnJikanto) {
				str = mTodo.getJikanTo();
				if (str.equals("") && !mTodo.getJikanFrom().equals("")) {
					str = mTodo.getJikanFrom();
				}
			}

			if (seleView == mBtnRjikan) {
				str = mTodo.getRjikan();
			}
			// A stored time like "09:30" splits into hour 9 and minute 30; a string without
			// exactly one colon leaves the current time.
			if (!str.equals("")) {
				String[] dary = str.split(":");
				if (dary.length == 2) {
					hour = Integer.valueOf(dary[0]);
					minute = Integer.valueOf(dary[1]);
				}
			}

			// FuncApp.isnewtimepicker only chooses a Material Light themed dialog; both listeners
			// below do the same work.
			if (FuncApp.isnewtimepicker) {
				OnTimeSetListener mTimeSetListener = new OnTimeSetListener() {
					public void onTimeSet(TimePicker mpicker, int hours, int minutes) {
						if (seleView == mBtnJikanfrom) {
							// The chosen time is stored as two padded parts joined by a colon, the
							// form the split above reads back, whatever the display mode.
							mTodo.setJikanFrom(UtilString.pad(hours) + ":" + UtilString.pad(minutes));
							mBtnJikanfrom.setText(UtilString.getHour12(mTodo.getJikanFrom(), mIs24Hours));
						}
						if (seleView == mBtnJikanto) {
							mTodo.setJikanTo(UtilString.pad(hours) + ":" + UtilString.pad(minutes));
							mBtnJikanto.setText(UtilString.getHour12(mTodo.getJikanTo(), mIs24Hours));
						}
						if (seleView == mBtnRjikan) {
							mTodo.setRjikan(UtilString.pad(hours) + ":" + UtilString.pad(minutes));
							mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
							// Setting a reminder time with no reminder date fills in today's date
							// so the reminder is complete.
							if (mTodo.getRhiduke().equals("")) {
								Calendar mCalendar = Calendar.getInstance();
								String strSelect = UtilString.dateformat(mCalendar.get(Calendar.YEAR),
									mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH));
								mTodo.setRhiduke(strSelect);
								mBtnRhiduke.setText(mTodo.getRhiduke());
							}
						}
					}
				};
				new TimePickerDialog(
					new ContextThemeWrapper(TodoEditActivity.this, android.R.style.Theme_Material_Light_Dialog),
					mTimeSetListener, hour, minute, is24Hours).show();
			} else {
				OnTimeSetListener mTimeSetListener = new OnTimeSetListener() {
					public void onTimeSet(TimePicker mpicker, int hours, int minutes) {
						if (seleView == mBtnJikanfrom) {
							mTodo.setJikanFrom(UtilString.pad(hours) + ":" + UtilString.pad(minutes));
							mBtnJikanfrom.setText(UtilString.getHour12(mTodo.getJikanFrom(), mIs24Hours));
						}
						if (seleView == mBtnJikanto) {
							mTodo.setJikanTo(UtilString.pad(hours) + ":" + UtilString.pad(minutes));
							mBtnJikanto.setText(UtilString.getHour12(mTodo.getJikanTo(), mIs24Hours));
						}
						if (seleView == mBtnRjikan) {
							mTodo.setRjikan(UtilString.pad(hours) + ":" + UtilString.pad(minutes));
							mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
							if (mTodo.getRhiduke().equals("")) {
								Calendar mCalendar = Calendar.getInstance();
								String strSelect = UtilString.dateformat(mCalendar.get(Calendar.YEAR),
									mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH));
								mTodo.setRhiduke(strSelect);
								mBtnRhiduke.setText(mTodo.getRhiduke());
							}
						}
					}
				};
				// Default-themed picker for when FuncApp.isnewtimepicker is false.
				new TimePickerDialog(TodoEditActivity.this, mTimeSetListener, hour, minute, is24Hours).show();
			}
		}
	};

	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View seleView) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			Button btn = (Button) seleView;

			// Each clear button empties both the stored value and its button label.
			if (seleView == mBtnJikanfromClear) {
				mBtnJikanfrom.setText("");
				mTodo.setJikanFrom("");
			}
			if (seleView == mBtnJikantoClear) {
				mBtnJikanto.setText("");
				mTodo.setJikanTo("");
			}
			// Clearing the reminder date also clears its time, so the next setAlarm sees a change,
			// cancels any pending alarm and sets none.
			if (seleView == mBtnRhidukeClear) {
				mBtnRhiduke.setText("");
				mTodo.setRhiduke("");
				mTodo.setRjikan("");
				mBtnRjikan.setText("");
			}

		}
	};

	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View seleView) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// The pressed view picks the slot; any other view falls back to slot 1.
			if (seleView == mImagePhoto1) {
				mImageType = "1";
			} else if (seleView == mImagePhoto2) {
				mImageType = "2";
			} else {
				mImageType = "1";
			}

			mDialog = new Dialog(TodoEditActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			mDialog.setContentView(R.layout.dialogimagesele);
			mDialog.setTitle(getText(R.string.imageupload)); // ダイアログタイトル設定

			// The dialog's buttons are looked up again on every open because each open builds a
			// new dialog.
			mBtnPicture = (Button) mDialog.findViewById(R.id.BtnPicture);
			mBtnPicture.setOnClickListener(pictureClickListener);

			mBtnPhoto = (Button) mDialog.findViewById(R.id.BtnPhoto);
			mBtnPhoto.setOnClickListener(photoClickListener);

			mBtnImgClear = (Button) mDialog.findViewById(R.id.BtnClear);
			mBtnImgClear.setOnClickListener(imgClearClickListener);

			mImageImage = (ImageView) mDialog.findViewById(R.id.imageImage);

			mBtnRotationL = (Button) mDialog.findViewById(R.id.BtnRotationL);
			mBtnRotationL.setOnClickListener(rotationClickListener);

			mBtnRotationR = (Button) mDialog.findViewById(R.id.BtnRotationR);
			mBtnRotationR.setOnClickListener(rotationClickListener);

			mBtnClip = (Button) mDialog.findViewById(R.id.BtnClip);
			mBtnClip.setOnClickListener(clipClickListener);

			// The clip button is hidden when UtilImage.checkClip returns a negative value.
			if (UtilImage.checkClip(TodoEditActivity.this) < 0) {
				mBtnClip.setVisibility(View.GONE);
			}

			mDetailfile = "";
			mDetailfile = MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + ".jpg";
			mDetailfiles = "";
			mDetailfiles = MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + "s" + ".jpg";

			// An existing photo is loaded at full sample size and shown scaled to three quarters
			// of the screen width.
			if (new File(mDetailfile).exists()) {
				try {
					Bitmap bitmap = UtilImage.sampleSizeOpenBitmapKotei(mDetailfile, 1, mOpts);
					setImageViewFromFile(mImageImage, bitmap);
				} catch (Exception e) {
					Log.e("error -- ", e.toString(), e);
				}
			} else {
				mImageImage.setImageDrawable(null);
			}

			// Dismissing the dialog drops the preview drawable.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					mImageImage.setImageDrawable(null);
				}
			});

			mDialog.show();
		}
	};

	private View.OnClickListener rotationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View seleView) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Reloads the full-size file with fresh options so outWidth and outHeight describe
			// this image, then rotates by +90 for the right button or -90 for the left.
			if (new File(mDetailfile).exists()) {
				mOpts = new BitmapFactory.Options();
				mBitmap = UtilImage.sampleSizeOpenBitmap(mDetailfile, 1, mOpts, true);
				int imageWidth = mOpts.outWidth;
				int imageHeight = mOpts.outHeight;

				Matrix matrix = new Matrix();
				Bitmap wBitmap;
				if (seleView == mBtnRotationR) {
					matrix.setRotate(90);
				} else {
					matrix.setRotate(-90);
				}
				wBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, matrix, false);
				// The rotated image overwrites the slot's file and replaces both the preview and
				// the slot view.
				UtilImage.savePicturePng(wBitmap, mDetailfile, 100);

				setImageViewFromFile(mImageImage, wBitmap);
				if (mImageType.equals("1")) {
					mImagePhoto1.setImageBitmap(wBitmap);
				} else if (mImageType.equals("2")) {
					mImagePhoto2.setImageBitmap(wBitmap);
				}
				createThumbnail(mImageType);
			}
		}
	};

	/**
	 * クリップボタンが押された際に呼び出される処理
	 */
	private View.OnClickListener clipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View seleView) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Hands the slot's file to UtilImage.clipPicture; the result comes back to
			// onActivityResult as CLIP_ID through APPDIR's trim.jpg.
			if (new File(mDetailfile).exists()) {
				UtilImage.clipPicture(TodoEditActivity.this, mDetailfile);
			}
		}
	};

	private View.OnClickListener imgClearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			AlertDialog.Builder dlg = null;
			dlg = new AlertDialog.Builder(TodoEditActivity.this);
			dlg.setTitle(getText(R.string.delete)); // ダイアログタイトル設定
			dlg.setMessage(R.string.deleteMsg);
			dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Nothing happens when no slot path has been set; otherwise both files of the
					// slot are deleted, the slot shows the placeholder and the image dialog
					// closes.
					if (!mDetailfile.equals("")) {
						UtilFile.deleteFile(mDetailfile);
						UtilFile.deleteFile(mDetailfiles);
						mImageImage.setImageResource(0);
						if (mImageType.equals("1")) {
							mImagePhoto1.setImageResource(R.drawable.photo);
						} else if (mImageType.equals("2")) {
							mImagePhoto2.setImageResource(R.drawable.photo);
						}
						mDialog.dismiss();
					}
				}
			});
			dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dlg.create().show();
		}
	};

	private View.OnClickListener pictureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Opens an image picker; the chosen image is handled in the GALLERY_ID branch of
			// onActivityResult.
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, MainActivity.GALLERY_ID);
		}
	};

	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			try {
				mBolPhoto = true;
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to mImageUri; any exception while starting it,
				// such as no camera app, shows a toast instead.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(intent, MainActivity.PHOTO_ID);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "No Camera App", Toast.LENGTH_SHORT).show();
			}

		}
	};

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);

			AlertDialog.Builder dlg = null;
			dlg = new AlertDialog.Builder(TodoEditActivity.this);
			dlg.setTitle(mTodo.getTitle()); // ダイアログタイトル設定
			// For a linked entry the dialog restores or stops the repeat depending on delosirase;
			// for an unlinked one it asks to delete.
			if (mOsirase != null) {
				if (mTodo.getDelosirase().equals("Y")) {
					dlg.setMessage(R.string.restrepeat);
				} else {
					dlg.setMessage(R.string.delrepeat);
				}
			} else {
				dlg.setMessage(R.string.deleteMsg);
			}
			dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// A linked entry only toggles delosirase between "Y" and "" and is saved.
					if (mOsirase != null) {
						if (mTodo.getDelosirase().equals("Y")) {
							mTodo.setDelosirase("");
						} else {
							mTodo.setDelosirase("Y");
						}
						mTodo = mTodoDao.save(mTodo);
					} else {
						// An unlinked entry loses its photo files and its row, and mIsDeleted
						// keeps later lifecycle saves from writing it back; the screen closes in
						// both cases.
						deleteImageFile();

						mTodoDao.delete(mTodo);
						mIsDeleted = true;
					}
					finish();
				}
			});
			dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dlg.create().show();
		}
	};

	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Toggles between "Y" and "N"; the value is written with the rest of the form on the
			// next save.
			if (mTodo.getCheckm().equals("Y")) {
				mTodo.setCheckm("N");
			} else {
				mTodo.setCheckm("Y");
			}
			outCheck();
		}
	};

	private View.OnClickListener iconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// The chosen icon comes back through execMark with NUM_MARK as the view code.
			DialogMark dialog = new DialogMark(TodoEditActivity.this, -1, NUM_MARK);
			dialog.show();
		}
	};

	private View.OnClickListener iconClearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// An empty icon name is also what saveHistory skips.
			mImgIcon.setImageResource(0);
			mTodo.setIcon("");
		}
	};

	private View.OnClickListener alarmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Builds the same reminder dialog as menu item 1 in onMenuItemSelected.
			mDialog = new Dialog(TodoEditActivity.this);
			mDialog.setContentView(R.layout.dialogreminder);
			mDialog.setTitle(R.string.reminder); // ダイアログタイトル設定

			mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);

			Button registButton = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button cancelButton = (Button) mDialog.findViewById(R.id.BtnCancel);
			registButton.setOnClickListener(registRemainderDialogClickListener);
			cancelButton.setOnClickListener(cancelRemainderDialogClickListener);

			mBtnRhiduke = (Button) mDialog.findViewById(R.id.BtnHiduke);
			mBtnRhiduke.setOnClickListener(hidukeClickListener);

			mBtnRhidukeClear = (Button) mDialog.findViewById(R.id.BtnHidukeClear);
			mBtnRhidukeClear.setOnClickListener(clearClickListener);

			mBtnRjikan = (Button) mDialog.findViewById(R.id.BtnJikan);
			mBtnRjikan.setOnClickListener(jikanClickListener);
			mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));

			// Keep the values at opening so Cancel can restore them, since the pickers write
			// straight into mTodo.
			mRhidukeOpen = mTodo.getRhiduke();
			mRjikanOpen = mTodo.getRjikan();
			// Fills the date label and, if no time is set yet, defaults the time to now.
			setHideuke(mBtnRhiduke);
			mDialog.show();
		}
	};

    private View.OnClickListener moveChangeDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
            // Applies the picked date and saves the whole form.
            mTodo.setHiduke(mSelectHiduke);
            saveTodo();
            setTitleEx();
            mDialog.dismiss();
        }
    };

   private View.OnClickListener copyDayChangeDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
            String oldhiduke;

            oldhiduke =mTodo.getHiduke();

            // The entry is saved under its current date first; then, with row id and link cleared,
            // the chosen date and a fresh backid, it is saved again, and from then on mTodo is the
            // copy.
            saveTodo();
            mTodo.setRowid(null);
            mTodo.setIdmedicine(null);
            mTodo.setHiduke(mSelectHiduke);

            // The copy's photo file names use the new backid, and no files are copied to them, so
            // the copy starts without photos.
            mTodo.setBackid(mTodoDao.getMaxId() + 1);

            saveTodo();

            setTitleEx();
            mDialog.dismiss();
        }
    };

	private View.OnClickListener registDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			saveTodo();
			mDialog.dismiss();
		}
	};

	private View.OnClickListener registRemainderDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Saves mTodo directly, not the form; the alarm is not touched here but rescheduled on
			// the next saveTodo, because mTodoOld still holds the previous reminder.
			mTodo = mTodoDao.save(mTodo);
			mBtnAlarm.setText(mTodo.getRhiduke() + " " + UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
			mDialog.dismiss();
		}
	};

	private View.OnClickListener hidukeClickListener = new View.OnClickListener() {
		public void onClick(final View seleView) {

			// Starts from the date of the pressed button's field; a parse error is logged and
			// leaves the current date, and a null result is replaced with it.
			Calendar mDate = Calendar.getInstance();
			try {
				if (seleView == mBtnRhiduke) {
					mDate = UtilString.toCalendar(mTodo.getRhiduke(), mDate);
				} else if (seleView == mBtnHiduke) {
					mDate = UtilString.toCalendar(mTodo.getHiduke(), mDate);
				}

			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
			if (mDate == null) {
				mDate = Calendar.getInstance();
			}
			int year = mDate.get(Calendar.YEAR);
			int month = mDate.get(Calendar.MONTH);
			int date = mDate.get(Calendar.DATE);
			if (FuncApp.isnewtimepicker) {
				OnDateSetListener mDateSetListener = new OnDateSetListener() {
					public void onDateSet(DatePicker dpicker, int year, int month, int date) {

						// Year, month and day are zero-padded by prefixing zeros and keeping the
						// last 4 or 2 characters; the picker's month is 0-based, so month 0 day 5
						// gives "-01-05".
						String strYear1 = "0000" + String.valueOf(year);
						String strYear = strYear1.substring(strYear1.length() - 4);

						String strMonth1 = "00" + String.valueOf(month + 1);
						String strMonth = strMonth1.substring(strMonth1.length() - 2);

						String strDate1 = "00" + String.valueOf(date);
						String strDate = strDate1.substring(strDate1.length() - 2);

						String str = strYear + "-" + strMonth + "-" + strDate;
						// A reminder date goes straight into mTodo, while a day-change date only
						// goes to mSelectHiduke until Move or Copy is pressed.
						if (seleView == mBtnRhiduke) {
							mTodo.setRhiduke(str);
						}

						if (seleView == mBtnHiduke) {
							mSelectHiduke = str;
						}
						setHideuke(seleView);
					}
				};
				DatePickerDialog dialog = new DatePickerDialog(
					new ContextThemeWrapper(TodoEditActivity.this, android.R.style.Theme_Material_Light_Dialog),
					mDateSetListener, year, month, date);
				dialog.onCreatePanelView(year);
				dialog.onCreatePanelView(month);
				dialog.onCreatePanelView(date);
				dialog.show();
			} else {
				OnDateSetListener mDateSetListener = new OnDateSetListener() {
					public void onDateSet(DatePicker dpicker, int year, int month, int date) {

						String strYear1 = "0000" + String.valueOf(year);
						String strYear = strYear1.substring(strYear1.length() - 4);

						String strMonth1 = "00" + String.valueOf(month + 1);
						String strMonth = strMonth1.substring(strMonth1.length() - 2);

						String strDate1 = "00" + String.valueOf(date);
						String strDate = strDate1.substring(strDate1.length() - 2);

						String str = strYear + "-" + strMonth + "-" + strDate;
						if (seleView == mBtnRhiduke) {
							mTodo.setRhiduke(str);
						}

						if (seleView == mBtnHiduke) {
							mSelectHiduke = str;
						}
						setHideuke(seleView);
					}
				};
				// Default-themed picker for when FuncApp.isnewtimepicker is false; the listener is
				// the same as above.
				DatePickerDialog dialog = new DatePickerDialog(TodoEditActivity.this, mDateSetListener, year, month,
					date);
				dialog.onCreatePanelView(year);
				dialog.onCreatePanelView(month);
				dialog.onCreatePanelView(date);
				dialog.show();
			}
		}
	};

	private void setHideuke(final View viewSele) {
		// This local variable hides the mHiduke field.
		String mHiduke = "";
		if (viewSele == mBtnRhiduke) {
			mHiduke = mTodo.getRhiduke();
		} else if (viewSele == mBtnHiduke) {
			mHiduke = mTodo.getHiduke();
		}

		Button button = (Button) viewSele;
		try {
			Calendar mDate = UtilString.toCalendar(mHiduke, Calendar.getInstance());
			SimpleDateFormat mDateFormatSQL = new SimpleDateFormat("yyyy-MM-dd");
			// The button shows the date in the device's locale format; any parse failure empties
			// the button and logs.
			button.setText(DateFormat.getDateFormat(TodoEditActivity.this).format(mDate.getTime()));

			if (viewSele == mBtnRhiduke) {
				// A reminder date without a time gets the current time, so the reminder always has
				// both parts.
				if (mTodo.getRjikan().equals("")) {
					Calendar calendar = Calendar.getInstance();
					int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
					int min = calendar.get(Calendar.MINUTE);
					mTodo.setRjikan(UtilString.pad(hour24) + ":" + UtilString.pad(min));
					mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
				}
			} else if (viewSele == mBtnHiduke) {
				// For the change-date button the label is replaced with mSelectHiduke, the date
				// that Move or Copy will use.
				mBtnHiduke.setText(DateFormat.getDateFormat(TodoEditActivity.this).format(UtilString.toCalendar(mSelectHiduke, Calendar.getInstance()).getTime()));
			}

		} catch (Exception e) {
			button.setText("");
			Log.e("error -- ", e.toString(), e);
		}
	}

	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Closes the change-date dialog without applying mSelectHiduke.
			mDialog.dismiss();
		}
	};

	/** Cancel of the reminder dialog puts back the reminder it had when the dialog opened. */
	private View.OnClickListener cancelRemainderDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The pickers wrote into mTodo while the dialog was open; without restoring them the
			// discarded values would be saved on the next saveTodo.
			mTodo.setRhiduke(mRhidukeOpen);
			mTodo.setRjikan(mRjikanOpen);
			mDialog.dismiss();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 2 and 3 must match the cases in onMenuItemSelected.
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.changedate).setIcon(android.R.drawable.ic_menu_day);
		menu.add(Menu.NONE, 3, Menu.NONE, R.string.mail).setIcon(android.R.drawable.ic_menu_send);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case 1: // リマインダーの設定
			mDialog = new Dialog(TodoEditActivity.this);
			mDialog.setContentView(R.layout.dialogreminder);
			mDialog.setTitle(R.string.reminder); // ダイアログタイトル設定

			mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);

			Button registRepeatButton = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button cancelRepeatButton = (Button) mDialog.findViewById(R.id.BtnCancel);
			registRepeatButton.setOnClickListener(registRemainderDialogClickListener);
			cancelRepeatButton.setOnClickListener(cancelRemainderDialogClickListener);

			mBtnRhiduke = (Button) mDialog.findViewById(R.id.BtnHiduke);
			mBtnRhiduke.setOnClickListener(hidukeClickListener);

			mBtnRhidukeClear = (Button) mDialog.findViewById(R.id.BtnHidukeClear);
			mBtnRhidukeClear.setOnClickListener(clearClickListener);

			mBtnRjikan = (Button) mDialog.findViewById(R.id.BtnJikan);
			mBtnRjikan.setOnClickListener(jikanClickListener);
			mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));

			// Snapshot for Cancel, as in alarmClickListener.
			mRhidukeOpen = mTodo.getRhiduke();
			mRjikanOpen = mTodo.getRjikan();
			setHideuke(mBtnRhiduke);
			mDialog.show();
			break;
		case 2: // 日にち移動

			// Starts at the entry's own date, so pressing Move without picking keeps the date.
			mSelectHiduke = mTodo.getHiduke();
			mDialog = new Dialog(TodoEditActivity.this);
			mDialog.setContentView(R.layout.dialogdaychange);
			mDialog.setTitle(R.string.changedate); // ダイアログタイトル設定
            mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
            mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

            mBtnMove = (Button) mDialog.findViewById(R.id.BtnMove);
			mBtnCopy = (Button) mDialog.findViewById(R.id.BtnCopy);

			Button cancelMainButtonDialog = (Button) mDialog.findViewById(R.id.BtnCancel);

            mBtnMove.setOnClickListener(moveChangeDialogClickListener);
            mBtnCopy.setOnClickListener(copyDayChangeDialogClickListener);
            // Linked entries can only be copied, matching the rule in exeMovdHand.
            if (mTodo.getIdmedicine() > 0) {
				mBtnMove.setEnabled(false);
			}
			cancelMainButtonDialog.setOnClickListener(cancelDialogClickListener);

			mBtnHiduke = (Button) mDialog.findViewById(R.id.BtnHiduke);
			mBtnHiduke.setOnClickListener(hidukeClickListener);

			setHideuke(mBtnHiduke);
			mDialog.show();
			break;
		case 3: // mail
			execMail();
			break;
		default:
			break;
		}
		return true;
	}

	private void execMail() {
		// the mail carries what is on the screen
		saveTodo();
		// 本文
		String strdata = "";
		// The body starts with a time line only when a start time is set, e.g. the jikan label,
		// ":09:00 - 10:30" and a newline, followed by the content.
		if (!mTodo.getJikanFrom().equals("")) {
			strdata += getText(R.string.jikan) + ":" + mTodo.getJikanFrom() + " - " + mTodo.getJikanTo() + "\n";
		}
		strdata += mTodo.getContent();

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_SUBJECT, mTodo.getTitle()); // メールの場合はタイトル入力になる
		intent.putExtra(Intent.EXTRA_TEXT, strdata);

		// Sent as a plain-text share with the title as subject, in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Saves when the user leaves through Home or a similar action.
		saveTodo();
	}

	@Override
	public void onPause() {
		// 入力処理正常の終了
		super.onPause();
		saveTodo();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		saveTodo();
		// A rowid of -1 marks an entry that has never been stored; backid and date are kept so an
		// unsaved entry keeps its photo file names.
		if (mTodo != null && mTodo.getRowid() != null) {
			outState.putLong("rowid", mTodo.getRowid());
		} else {
			outState.putLong("rowid", -1);
		}
		outState.putLong("backid", mTodo.getBackid());
		outState.putString("hiduke", mTodo.getHiduke());
		outState.putString("mImageType", mImageType);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// 回転した時
		super.onRestoreInstanceState(savedInstanceState);
		mImageType = savedInstanceState.getString("mImageType");
		long rowid = savedInstanceState.getLong("rowid");
		long backid = savedInstanceState.getLong("backid");
		String strhiduke = savedInstanceState.getString("hiduke");

		if (rowid >= 0) {
			mTodo = mTodoDao.load(rowid);
		} else {
			mTodo = new Todo();
		}

		if (mTodo.getHiduke().equals("")) {
			mTodo.setHiduke(strhiduke);
		}
		if (mTodo.getBackid() == null) {
			mTodo.setBackid(backid);
		}
		outInfo();
	}

	@Override
	protected void onDestroy() {
		// Exceptions are ignored so that super.onDestroy always runs.
		try {
			saveTodo();
			UtilEtc.cleanupView(findViewById(R.id.main));
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	private void saveTodo() {

		// a deleted entry is not saved again on leaving
		if (mIsDeleted) {
			return;
		}
		try {
			mTodo.setTitle(mEditTextTitle.getText().toString());
			mTodo.setContent(mEditTextMemo.getText().toString());

			// The checked radio button sets priority "1", "2", or "3" for low.
			int id = mRadioPriority.getCheckedRadioButtonId();
			if (id == R.id.radioPriorityh) {
				mTodo.setPriority("1");
			} else if (id == R.id.radioPrioritym) {
				mTodo.setPriority("2");
			} else {
				mTodo.setPriority("3");
			}
			boolean blcanc;
			// True when either photo file exists for this backid.
			blcanc = UtilFile.existsFile(MainActivity.APPDIR + mTodo.getBackid() + "a" + "1" + ".jpg") | UtilFile.existsFile(MainActivity.APPDIR + mTodo.getBackid() + "a" + "2" + ".jpg");

			// An entry with no title, content, icon, times or photos is not saved, e.g. a new
			// entry left untouched; the check mark and reminder do not count.
			if (mTodo.getTitle().equals("") && mTodo.getContent().equals("") && mTodo.getIcon().equals("") && mTodo.getJikanFrom().equals("") && mTodo.getJikanTo().equals("") && !blcanc) {
			} else {
				mTodo = mTodoDao.save(mTodo);

				createThumbnail("1");
				createThumbnail("2");

				// The DAO's return value can be null here; setAlarm handles that case.
				if (mTodo != null) {
					saveHistory(mTodo.getIcon());
				}
				setAlarm();
			}

		} catch (Exception e) {
		}
	}

	private void createThumbnail(String type) {
	}

	private void saveHistory(String markid) {

		// History is written only for a non-empty icon that differs from the icon loaded in
		// onCreate; since mTodoOld's icon is not updated afterwards, each later save with that
		// icon stamps it again.
		if (!markid.equals("")
			&& mTodoOld != null
			&& !mTodoOld.getIcon().equals(markid)) {

			Iconhistory iconhistory = new Iconhistory();
			String[] selectionArgs = {markid};
			// Reuses the first row found for this markid, ordered by hidukei, or starts a new one,
			// and stamps it with the current time.
			List<Iconhistory> list = mIconhistoryDao.list("markid = ?", selectionArgs, "hidukei");
			if (list.size() > 0) {
				iconhistory = list.get(0);
			} else {
				iconhistory.setMarkid(markid);
			}
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			iconhistory.setHidukei(cal.getTimeInMillis());
			mIconhistoryDao.save(iconhistory);

		}

	}

	private void setAlarm() {
		if (mTodo == null) {
			mTodo = new Todo();

			if (!mTodoOld.getRhiduke().equals("")) {
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				final Intent intent = new Intent(getApplicationContext(), TodoReceiver.class);
				// The type built from the row id keeps intents for different rows distinct, since
				// PendingIntent matching compares type while the request code is always 0.
				intent.setType(mTodoOld.getRowid() + "@");

				intent.putExtra("KEY", mTodoOld.getRowid());
				intent.putExtra("TODO", "Y");

				final PendingIntent pendingIntent =
					PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				am.cancel(pendingIntent);
			}
		}
		if (mTodoOld == null) {
			mTodoOld = new Todo();
		}

		// Alarms change only when the reminder date or time differs from the last scheduled
		// values.
		if (!mTodoOld.getRhiduke().equals(mTodo.getRhiduke()) || !mTodoOld.getRjikan().equals(mTodo.getRjikan())) {
			Calendar calendar = Calendar.getInstance(); // カレンダーインスタンス取得
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int date = calendar.get(Calendar.DATE);
			int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			// Now, as date and time strings, is compared with the reminder strings as text; this
			// orders correctly only when both sides share one fixed-width zero-padded form.
			String datefrom = UtilString.dateformat(year, month, date);
			String timefrom = UtilString.timeFormat(hour24, min);

			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			final Intent intent = new Intent(getApplicationContext(), TodoReceiver.class);
			intent.setType(mTodo.getRowid() + "@");
			intent.putExtra("KEY", mTodo.getRowid());
			intent.putExtra("TODO", "Y");
			final PendingIntent pendingIntent =
				PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// Any existing alarm for this row is cancelled before a new one may be set.
			am.cancel(pendingIntent);

			if (!mTodo.getRhiduke().equals("")) {
				calendar = UtilString.toCalendar(mTodo.getRhiduke() + " " + mTodo.getRjikan() + ":00", calendar);

				// A reminder later today or on a later date is set as an exact wake-up alarm that
				// also fires in idle mode; e.g. at 10:15, a reminder today at 09:00 is not set but
				// one at 11:00 is, and a past date is only cancelled.
				if (mTodo.getRhiduke().compareTo(datefrom) >= 0) {
					if (mTodo.getRhiduke().equals(datefrom) && mTodo.getRjikan().compareTo(timefrom) < 0) {
					} else {
						am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
					}
				} else {
					am.cancel(pendingIntent);
				}
			}
		}
		// Remember what was scheduled so the next save reschedules only on change.
		mTodoOld.setRhiduke(mTodo.getRhiduke());
		mTodoOld.setRjikan(mTodo.getRjikan());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		// The first recognition candidate replaces the title and the cursor moves to its end; an
		// empty list gives an empty title.
		if (requestCode == REQUEST_SOUND && resultCode == RESULT_OK) {
			ArrayList<String> candidates = i.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String data = "";
			if (candidates.size() > 0) {
				data = data + candidates.get(0);
			}
			mEditTextTitle.setText(data); // 取得した音声を表示する
			mEditTextTitle.setSelection(mEditTextTitle.getText().toString().length());
		}

		// The clipped image written to trim.jpg is saved into the current slot at quality 100 and
		// shown in the preview and slot view.
		if (resultCode == RESULT_OK && requestCode == UtilImage.CLIP_ID) {
			if (new File(MainActivity.APPDIR + "trim" + ".jpg").exists()) {
				mOpts = new BitmapFactory.Options();
				Bitmap bitmap = UtilImage.sampleSizeOpenBitmap(MainActivity.APPDIR + "trim" + ".jpg", 1, mOpts);
				UtilImage.savePicture(bitmap, MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + ".jpg", 100);
				ImageView imageView = mImagePhoto1;
				if (mImageType.equals("1")) {
					imageView = mImagePhoto1;
				} else if (mImageType.equals("2")) {
					imageView = mImagePhoto2;
				}
				setImageViewFromFile(mImageImage, bitmap);
				imageView.setImageBitmap(bitmap);
				createThumbnail(mImageType);
			}
		}

		if (resultCode == RESULT_OK && requestCode == MainActivity.PHOTO_ID) {
			try {
				int degree = 0;
				// RGB_565 uses 2 bytes per pixel instead of 4, halving memory for large photos.
				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				String file = getFilesDir() + "/work" + "/ini.jpg";
				Bitmap bitmap;

				// Without returned data the photo is read from ini.jpg, written through
				// EXTRA_OUTPUT, and its rotation is taken from the file; a media path that fails
				// to decode falls back to the same file.
				if (i == null || i.getData() == null) {
					degree = UtilImage.getDegreesPhoto(file);
					// Sample size 4 decodes a quarter of each dimension, e.g. 4000x3000 becomes
					// 1000x750.
					bitmap = UtilImage.sampleSizeOpenBitmap(file, 4, mOpts);
				} else {
					bitmap = UtilImage.sampleSizeOpenBitmap(UtilImage.getMediaPath(i.getData(), TodoEditActivity.this), 4, mOpts);
					if (bitmap == null) {
						degree = UtilImage.getDegreesPhoto(file);
						bitmap = UtilImage.sampleSizeOpenBitmap(file, 4, mOpts);
					}
				}

				// The bitmap is rotated only for a positive rotation.
				if (degree > 0) {
					Matrix matrix = new Matrix();
					if (degree != 0) {
						matrix.preRotate(degree);
					}
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
				}
				ImageView imageView = mImagePhoto1;
				if (mImageType.equals("1")) {
					imageView = mImagePhoto1;
				} else if (mImageType.equals("2")) {
					imageView = mImagePhoto2;
				}
				UtilImage.savePicture(bitmap, MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + ".jpg",
					mCompresssize);

				String str;
				str = MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + ".jpg";
				// The slot view shows the file as saved, while the preview uses the bitmap in
				// memory; a missing file resets both.
				if (new File(str).exists()) {
					mBitmap = UtilImage.sampleSizeOpenBitmap(str, 1, mOpts);
					imageView.setImageBitmap(mBitmap);
					setImageViewFromFile(mImageImage, bitmap);
				} else {
					imageView.setImageResource(R.drawable.photo);
					mImageImage.setImageResource(0);
				}
				createThumbnail(mImageType);
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}

		}

		if (resultCode == RESULT_OK && requestCode == MainActivity.GALLERY_ID) {
			try {
				InputStream inputStream = getContentResolver().openInputStream(i.getData());
				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;

				// Decodes at half size first; a result under 500*500 = 250000 pixels is decoded
				// again at full size, e.g. an 800x600 image gives 400x300 = 120000 and is reloaded
				// at 800x600.
				mBitmap = UtilImage.sampleSizeOpenBitmap(inputStream, 2, mOpts);
				inputStream.close();

				if (mBitmap.getWidth() * mBitmap.getHeight() < 500 * 500) {
					inputStream = getContentResolver().openInputStream(i.getData());
					mBitmap = UtilImage.sampleSizeOpenBitmap(inputStream, 1, mOpts);
					inputStream.close();
				}

				ImageView imageView = mImagePhoto1;
				if (mImageType.equals("1")) {
					imageView = mImagePhoto1;
				} else if (mImageType.equals("2")) {
					imageView = mImagePhoto2;
				} else {
					imageView = mImagePhoto1;
				}
				String str = MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + ".jpg";
				// The old file is deleted first because the stream below opens in append mode and
				// would otherwise add to its old bytes.
				UtilFile.deleteFile(str);

				FileOutputStream outputStream = new FileOutputStream(str, true);
				// The gallery image is written as JPEG at quality 70, then reloaded from the file
				// into the slot view and the preview.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
				outputStream.close();
				createThumbnail(mImageType);

				if (new File(str).exists()) {
					mBitmap = UtilImage.sampleSizeOpenBitmap(str, 1, mOpts);
					imageView.setImageBitmap(mBitmap);
					setImageViewFromFile(mImageImage, mBitmap);

				} else {
					imageView.setImageResource(R.drawable.photo);
					mImageImage.setImageResource(0);
				}
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
		}

	}

}

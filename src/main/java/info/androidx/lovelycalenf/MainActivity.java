package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import info.androidx.library.date.Syukujitu;
import info.androidx.library.util.ErrorReporter;
import info.androidx.library.util.FileSdFromOutTask;
import info.androidx.library.util.FileSdToOutTask;
import info.androidx.library.util.UtilEtcCmn;
import info.androidx.library.util.UtilFileCmn;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.libraryads.util.AdsStatusTask;
import info.androidx.libraryads.util.AdsViewCmn;
import info.androidx.lovelycalenf.db.DatabaseOpenHelper;
import info.androidx.lovelycalenf.db.DayMemo;
import info.androidx.lovelycalenf.db.DayMemoDao;
import info.androidx.lovelycalenf.db.Holiday;
import info.androidx.lovelycalenf.db.Iconhistory;
import info.androidx.lovelycalenf.db.IconhistoryDao;
import info.androidx.lovelycalenf.db.Memo;
import info.androidx.lovelycalenf.db.MemoDao;
import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.AbstractBaseActivity;
import info.androidx.lovelycalenf.util.Kubun;
import info.androidx.lovelycalenf.util.RecodeDateTime;
import info.androidx.lovelycalenf.util.UtilCipher;
import info.androidx.lovelycalenf.util.UtilEtc;
import info.androidx.lovelycalenf.util.UtilFile;
import info.androidx.lovelycalenf.util.UtilImage;
import info.androidx.lovelycalenf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The two interfaces are the callback targets for DialogCalc (execCalc and backCalc, used for
 * password entry) and DialogMark (execMark, used when a mark icon is picked).
 */
public class MainActivity extends AbstractBaseActivity implements
		DialogCalcImple, DialogMarkImple {

	public static final boolean FREE = false;

	public static final String APPNAME = "lovelycalen";
	public static final int mCompresssize = 80;
	/**
	 * Shared file paths that start empty. In this class, outputPicture writes SCREENFILE, and the
	 * image handlers copy each saved month picture to NEW1FILE or NEW2FILE.
	 */
	public static String SCREENFILE = "";
	public static String MAPFILE = "";
	public static String MAPFILES = "";
	public static String PICFILE = "";
	public static String PICFILES = "";
	public static String NEW1FILE = "";
	public static String NEW2FILE = "";
	public static String BACKFILETODO = "";
	public static String BACKFILEOSIRASE = "";
	public static String BACKFILEMEMO = "";
	public static String BACKFILEDAYMEMO = "";
	public static String BACKFILEHOLIDAY = "";
	public static String LOADFILETODO = "";
	public static String LOADFILEOSIRASE = "";
	public static String LOADFILEMEMO = "";
	public static String LOADFILEDAYMEMO = "";
	public static String LOADFILEHOLIDAY = "";

	/**
	 * Request codes passed to startActivityForResult and tested in onActivityResult. LIST_CLOUD,
	 * LIST_IMPORT and LIST_EXPORT are instead item positions in the import/export chooser;
	 * LIST_CLOUD is 0 to match the item checked by default.
	 */
	public static final int LIST_CLOUD = 0;
	private static final int TODO_ID = 1;
	private static final int PREFERENCE_ID = 2;
	private static final int CALENVIEW_ID = 3;
	private static final int TASKVIEW_ID = 4;
	private static final int LIST_ID = 5;
	private static final int SELESOUND_ID = 6;
	public static final int PHOTO_ID = 8;
	private static final int LIST_EXPORT = 2;
	private static final int LIST_IMPORT = 1;
	public static final int GALLERY_ID = 9;

	/**
	 * Background file tasks. onPause cancels mTask and mTaskw if they are still running.
	 */
	private FileReqTask mTask;
	private FileWriteReqTask mTaskw;
	private NetRecoverTask mTaskNetrecover;

	/**
	 * Evaluated once when the class loads: the external storage root plus a trailing slash. A
	 * shared attachment is copied here under the name "atache" before recovery.
	 */
	public static String ZIPDIR = Environment.getExternalStorageDirectory()
			.getPath() + "/";
	public static String LOCALDIR = "";
	public static String APPDIR = "";
	public static String LOGTEXT = "";
	/**
	 * View ids of the 42 day cells, row by row. Cell (i, j) has linear index i * 7 + j, and
	 * calcFields turns that index into a day of the month.
	 */
	public static final Integer[][] mCellsId = {
			{ R.id.cell01, R.id.cell02, R.id.cell03, R.id.cell04, R.id.cell05,
					R.id.cell06, R.id.cell07 },
			{ R.id.cell11, R.id.cell12, R.id.cell13, R.id.cell14, R.id.cell15,
					R.id.cell16, R.id.cell17 },
			{ R.id.cell21, R.id.cell22, R.id.cell23, R.id.cell24, R.id.cell25,
					R.id.cell26, R.id.cell27 },
			{ R.id.cell31, R.id.cell32, R.id.cell33, R.id.cell34, R.id.cell35,
					R.id.cell36, R.id.cell37 },
			{ R.id.cell41, R.id.cell42, R.id.cell43, R.id.cell44, R.id.cell45,
					R.id.cell46, R.id.cell47 },
			{ R.id.cell51, R.id.cell52, R.id.cell53, R.id.cell54, R.id.cell55,
					R.id.cell56, R.id.cell57 } };
	/**
	 * Drawable names for each month, indexed by month - 1. Entry [0] is the default left picture,
	 * [1] the default right picture, and [2] the icon drawn when a negative-idmedicine entry has
	 * no icon of its own.
	 */
	public static final String[][] mMonthId = {
			{ "jan_1", "jan_2", "jan_3" },
			{ "feb_1", "feb_2", "feb_3" },
			{ "mar_1", "mar_2", "mar_3" },
			{ "april_1", "april_2", "april_3" },
			{ "may_1", "may_2", "may_3" },
			{ "june_1", "june_2", "june_3" },
			{ "july_1", "july_2", "july_3" },
			{ "aug_1", "aug_2", "aug_3" },
			{ "sep_1", "sep_2", "sep_3" },
			{ "oct_1", "oct_2", "oct_3" },
			{ "nov_1", "nov_2", "nov_3" },
			{ "dec_1", "dec_2", "dec_3" }
	};
	/**
	 * Displayed date. month is 1-based (1 to 12), and day is the day number of the selected cell.
	 */
	private int year;
	private int month;
	private int day;
	private int lastDate;
	/**
	 * Today's date, used to pick the "today" background in setToday. Only onCreate and setToday()
	 * change it.
	 */
	private int mTodaYear;
	private int mTodaMonth;
	private int mTodaDay;
	/**
	 * Grid column of day 1 after the week-start setting is applied (0 to 6), computed in
	 * calcFields.
	 */
	private int startDay;
	/**
	 * True while the list is enlarged and the calendar is hidden; updownFoot toggles it.
	 */
	private boolean mBolWide = false;
	/**
	 * Note-list sort state. mIsSortABCDAY picks content ordering over hiduke ordering, and the
	 * other two flags pick ascending for their ordering.
	 */
	private boolean mIsSortABC = true;
	private boolean mIsSortDAY = false;
	private boolean mIsSortABCDAY = false;

	private View mViewNow;
	private View mViewcal1;
	private ViewFlipperExt mFlipper;
	private ImageView btnWeek1;
	private ImageView btnSearch1;
	private Button mButtonToday;
	private Button mBtnPrevDay;
	private Button mBtnNextDay;
	private Button mBtnAdd;
	private Button mBtnRepeated;
	private Button mBtnList;
	private Button mBtnNote;
	private ImageView mBtnUpdown;
	private TextView mTxttodaysum;
	private ListView mListTaskView;
	private TextView mTxttodotitle;
	private RelativeLayout mLinearTodotitle;
	private TextView mTextviewEmpty;
	private ImageView mMarkSample;

	private LinearLayout mLinearLayoutRootview;

	/**
	 * Holds mMode while setData redraws, so that redrawing never toggles marks.
	 */
	private boolean mModeTmp;

	/**
	 * Arguments for setData. NEXTCALNUM and PREVCALNUM move the year, NEXTCAL and PREVCAL move the
	 * month, and any other value (such as INICAL) only redraws.
	 */
	private static final int NEXTCALNUM = 0;
	private static final int PREVCALNUM = 1;
	private static final int NEXTCAL = 2;
	private static final int PREVCAL = 4;
	private FuncApp mFuncApp = new FuncApp();

	private Dialog mDialog;

	public MainActivity() {
	}

	private TodoDao mHandDetailDao;
	private OsiraseDao mOsiraseDao;
	private TodoDao mTodoDao;
	private DayMemoDao mDayMemoDao;
	private MemoDao mMemoDao;
	private IconhistoryDao mIconhistoryDao;
	private List<Todo> mTodoList;
	private List<Osirase> mOsiraseList;
	private List<DayMemo> mDayMemolist;
	private List<Holiday> mHolidayList;
	private ArrayAdapter<Todo> mAdapter;
	private ArrayAdapter<Memo> mMemoAdapter;

	private Todo mTodo;

	public static final boolean ISLOG = true;

	private BitmapFactory.Options mOpts = new BitmapFactory.Options();

	public static final String SOUNDFILE = "sound.exec";

	private Bitmap mBitmap;

	/**
	 * Sized [2][7][7], but calcFields fills only [0][0..5][0..6], lazily on its first pass, and
	 * the cached views are reused after that.
	 */
	private View[][][] calviews = new View[2][7][7];
	private TextView[][][] cells = new TextView[2][7][7];
	/**
	 * Text size of a day label as first measured, before any scaling. Caching it keeps repeated
	 * calcFields calls from compounding the font scale.
	 */
	private float mIniCalenSize = 0;


	/**
	 * Set by onUserLeaveHint; onResume then asks for the password again and clears the flag.
	 */
	private boolean mIsHomeBtn = false;


	private String mLocale;
	private String mScreen;

	private SharedPreferences sharedPreferences;

	private boolean mBolPhoto = false;
	private Uri mImageUri;
	private int selectitem = 0;

	private ImageView mImageApp;
	private ImageView mImageHelp;
	private ImageView mImageMenu;
	private ImageView mImageLeftPic;
	private ImageView mImageRightPic;
	private String mDetailfile = "";
	private TextView mSeleCalone;
	/**
	 * Mark state. mMarkId is the mark applied on tap; mMarkId1/mMarkPos1 and mMarkId2/mMarkPos2
	 * belong to the first and second mark slots; mMarkMode 1 writes DayMemo.mark and any other
	 * value writes mark2.
	 */
	private String mMarkId = "";
	private String mMarkId1 = "";
	private String mMarkId2 = "";
	private int mMarkPos = -1;
	private int mMarkPos1 = -1;
	private int mMarkPos2 = -1;
	private int mMarkMode = 1;

	private Button mBtnImgClear;
	private Button mBtnPicture;
	private Button mBtnPhoto;
	private ImageView mImageImage;
	private Button mBtnRotationL;
	private Button mBtnRotationR;
	private Button mBtnClip;
	private EditText mEditTextTag;
	private boolean mIsErr = false;

	private boolean mIsExit = false;

	private String mSeekWord = "";
	private String mSeekString = "";
	private ImageView mBtnSeleNote;
	private ImageView mBtnSeekNote;
	private RadioGroup mRadioRecover;
	private ImageView mBtnSortABC;
	private ImageView mBtnSortDAY;
	private Dialog mDialogNoteEdit;
	private Dialog mDialogSeek;
	private String mNextfilename = "";

	/**
	 * Set true and then false inside getListSelecedAllTask, and reset to false for each cell in
	 * calcFields.
	 */
	private boolean mBolOneDayDone;
	private ListView mlistNoteView;

	/**
	 * Request ids passed to DialogCalc or DialogMark and checked in execCalc and execMark.
	 */
	public static final int NUM_MARK = 0;
	public static final int NUM_PASS = 5;
	public static final int NUM_PASSINPUT = 7;
	public static final int NUM_REPASS = 6;
	/**
	 * Intent extra keys. ALARM_KEY and ALARM_ID are read in init, and ALARM_DATE is used as the
	 * intent type in setAlarm.
	 */
	public static final String ALARM_KEY = "0";
	public static final String ALARM_DATE = "1";
	public static final String ALARM_ID = "2";
	public static final String INIFILE = "ini";
	/**
	 * Passed to setData to redraw the current month without moving; it matches none of the
	 * navigation constants.
	 */
	public static final int INICAL = 9;

	/**
	 * Static, so a successful login lasts across new instances of this activity in the same
	 * process. It is cleared on back press and when a password check fails.
	 */
	private static boolean bolLogin;

	private Button mBtnIcon;
	private boolean mMode;
	private Button mButtonMark2;
	private Button mBtnPass;
	private Button mBtnRepass;
	private Button mButtonMark;
	/**
	 * Scratch Calendar that many methods overwrite, often by reassigning it from
	 * UtilString.toCalendar. Do not count on its value staying the same from one call to the next.
	 */
	private Calendar mTmpcal = Calendar.getInstance();
	public static final String TRIMFILE = "trim.jpg";

	private boolean mIsLeftImage;

	/**
	 * Touch state: the ACTION_DOWN position used by the swipe detector, and the flags that repeat
	 * day stepping while a long-pressed day button is dragged.
	 */
	private float lastTouchX;
	private float lastTouchY;
	private boolean mBolTouch;
	private boolean mBolcalenLong;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLocale = this.getResources().getConfiguration().locale.getCountry();

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Read before the current version code is stored further down; 0 means no version was
		// recorded yet, which triggers the reinstall recovery offer.
		int oldversioncode = sharedPreferences.getInt(
				"oldversioncode_key", 0);
		// Loads the settings into FuncApp's static fields; the mIsHelpdisp check right after it
		// depends on this. requestWindowFeature has to run before setContentView, or Android
		// throws.
		FuncApp.getSharedPreferences(sharedPreferences, this);
		if (FuncApp.mIsHelpdisp) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.main);

		new AdsStatusTask(this, this.getText(R.string.FREE).toString(),
				new FuncApp()).execute();

		// Creates the app directory if it is missing, before anything below writes or checks files
		// under APPDIR.
		UtilEtcCmn.isWriteSD();
		File dir1 = new File(APPDIR);
		if (!dir1.exists()) {
			dir1.mkdirs();
		}

		UtilEtc.verupBackup(this);

		// Opens the database once just to see whether it can be opened. On failure, mIsErr stops
		// savebackup from running for the rest of this activity's life, and the database is
		// restored with UtilCipher.recoverBeforFile.
		try {
			DatabaseOpenHelper hlpr = new DatabaseOpenHelper(this);
			SQLiteDatabase d = hlpr.getWritableDatabase();
			d.close();
			hlpr.close();
		} catch (Exception ex) {
			mIsErr = true;
			UtilCipher.recoverBeforFile(this);
		}

		try {
			// Removes the private sound file each time the screen starts; any failure is ignored.
			this.deleteFile(SOUNDFILE);
		} catch (Exception ex) {
		}
		// Initial file URI for the camera output. photoClickListener replaces it with a
		// FileProvider content URI for the same file.
		mImageUri = Uri.fromFile(new File(APPDIR + INIFILE + ".jpg"));
		mOsiraseDao = new OsiraseDao(this);
		mTodoDao = new TodoDao(this);
		mHandDetailDao = new TodoDao(this);
		mDayMemoDao = new DayMemoDao(this);
		mMemoDao = new MemoDao(this);
		mHolidayList = new ArrayList<Holiday>();
		mIconhistoryDao = new IconhistoryDao(this);

		mLinearLayoutRootview = (LinearLayout) this
				.findViewById(R.id.rootview);

		RelativeLayout relhead = (RelativeLayout) this
				.findViewById(R.id.headtitle);
		if (!FuncApp.mIsHelpdisp) {
			relhead.setVisibility(View.GONE);
		}
		
		mViewcal1 = this.findViewById(R.id.calender1);

		mViewNow = mViewcal1;
		mFlipper = (ViewFlipperExt) this.findViewById(R.id.flipper);
		mFlipper.setOnTouchListener(flipperTouchListener);
		btnWeek1 = (ImageView) mViewcal1.findViewById(R.id.BtnWeek);
		btnWeek1.setOnClickListener(weekClickListener);
		btnSearch1 = (ImageView) mViewcal1.findViewById(R.id.BtnSearch);
		btnSearch1.setOnClickListener(searchClickListener);
		mButtonToday = (Button) this.findViewById(R.id.BtnToday);
		mButtonToday.setOnClickListener(moveClickListener);

		mBtnPrevDay = (Button) this.findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevdayClickListener);
		mBtnPrevDay.setOnLongClickListener(prevdayLongClickListener);
		mBtnPrevDay.setOnTouchListener(prevdayTouchListener);
		mBtnNextDay = (Button) this.findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextdayClickListener);
		mBtnNextDay.setOnLongClickListener(nextdayLongClickListener);
		mBtnNextDay.setOnTouchListener(nextdayTouchListener);
		mBtnAdd = (Button) this.findViewById(R.id.BtnAdd);
		mBtnAdd.setOnClickListener(memoClickListener);
		mBtnRepeated = (Button) this.findViewById(R.id.BtnRepeated);
		mBtnRepeated.setOnClickListener(repeatedClickListener);
		mBtnUpdown = (ImageView) this.findViewById(R.id.BtnUpdown);
		mBtnUpdown.setOnClickListener(updownClickListener);
		mBtnList = (Button) this.findViewById(R.id.BtnList);
		mBtnList.setOnClickListener(listClickListener);
		mBtnNote = (Button) this.findViewById(R.id.BtnNote);
		mBtnNote.setOnClickListener(noteClickListener);

		mTxttodotitle = (TextView) this.findViewById(R.id.txttodotitle);
		mLinearTodotitle = (RelativeLayout) this
				.findViewById(R.id.linearTodotitle);
		mTxttodaysum = (TextView) this.findViewById(R.id.txttodaysum);
		mListTaskView = (ListView) this.findViewById(R.id.ListView01);
		mListTaskView.setEmptyView(this.findViewById(R.id.TextviewEmpty));
		mListTaskView.setOnItemClickListener(listOnItemClickListener);
		mTextviewEmpty = (TextView) this.findViewById(R.id.TextviewEmpty);

		mTextviewEmpty.setOnClickListener(memoClickListener);

		mImageLeftPic = (ImageView) this.findViewById(R.id.imageLeftPic);
		mImageRightPic = (ImageView) this.findViewById(R.id.imageRightPic);
		mImageLeftPic.setOnClickListener(imageClickListener);
		mImageRightPic.setOnClickListener(imageClickListener);

		mImageApp = (ImageView) this.findViewById(R.id.imageApp);
		mImageHelp = (ImageView) this.findViewById(R.id.imageHelp);
		mImageMenu = (ImageView) this.findViewById(R.id.imageMenu);
		mImageApp.setOnClickListener(imageAppClickListener);
		mImageHelp.setOnClickListener(imageHelpClickListener);
		mImageMenu.setOnClickListener(imageMenuClickListener);

		// When the cmnnolink resource is "Y", the app-link icon is hidden by setting its width to
		// zero.
		if (this.getText(R.string.cmnnolink).toString().equals("Y")) {
			mImageApp.getLayoutParams().width = 0;
		}

		// The displayed date and today's date both start at the current date;
		// onRestoreInstanceState may later replace year, month and day.
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
		day = now.get(Calendar.DATE);
		mTodaYear = year;
		mTodaMonth = month;
		mTodaDay = day;


		editPreference();

		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			int versionCode = info.versionCode;
			// No stored version code: if there is no copy of the before-file under APPDIR, the
			// before-file and pref files are copied there from internal storage. Then, only if
			// that copy exists, the user is offered a recovery that restores it and redraws.
			if (oldversioncode <= 0) {
				
				if (!UtilFile.existsFile(APPDIR + "ALARMCALEN.db-BEF")) {
					UtilFileCmn.copyFile(this.getFilesDir()+"/ALARMCALEN.db-BEF", APPDIR+"ALARMCALEN.db-BEF");
					UtilFileCmn.copyFile(this.getFilesDir()+"/ALARMCALEN.db-PREF", APPDIR+"ALARMCALEN.db-PREF");
				}

				// offer recovery only when a backup is available
				if (UtilFile.existsFile(APPDIR + "ALARMCALEN.db-BEF")) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							this);
					builder.setTitle(R.string.recovery);
					builder.setMessage(R.string.recoveryreinstall);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									UtilCipher.recoverBeforFile(MainActivity.this);
									init();
								}
							});
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.create().show();
				}
			}
			
			// Storing the current version code means this recovery offer is made only while the
			// preference is still missing.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("oldversioncode_key", versionCode);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(this.getClass().getName(), "package can not be found");
		}

		UtilEtc.doStandby(this, FuncApp.mStandbyoff_key);

		AdsViewCmn.setAds(this, this.getText(R.string.FREE).toString(),
				new FuncApp());

		// Handles an ACTION_VIEW launch. A file URI's path is used as is; a content URI is copied
		// to ZIPDIR + "atache". mNextfilename stays empty if there is no path or the copy fails.
		if (this.getIntent() != null) {
			if (Intent.ACTION_VIEW.equals(this.getIntent().getAction())) {
				mNextfilename = "";
				if (this.getIntent().getData() != null) {
					if (this.getIntent().getData().getPath() != null) {
						Log.v("aaa", this.getIntent().getData().getScheme());

						// The file branch checks the data URI's scheme, and the content branch
						// checks Intent.getScheme(), which also returns the data URI's scheme.
						if (this.getIntent().getData().getScheme()
								.equals("file")) {
							mNextfilename = this.getIntent().getData()
									.getPath();
						} else if (this.getIntent().getScheme()
								.equals("content")) {
							InputStream attachment = null;
							FileOutputStream tmp = null;
							try {

								// Any earlier copy is deleted first so that the new content does
								// not mix with it.
								mNextfilename = MainActivity.ZIPDIR + "atache";
								UtilFile.deleteFile(mNextfilename);
								attachment = this.getContentResolver()
										.openInputStream(
												this.getIntent().getData());

								File outFile = new File(mNextfilename);


								// Copies in 1024-byte chunks until read returns -1 at end of
								// stream.
								byte[] buf = new byte[1024];
								int len;
								try {

									tmp = new FileOutputStream(outFile);
									while ((len = attachment.read(buf)) >= 0) {
										tmp.write(buf, 0, len);
									}
									// The stream is closed here and again in finally; a second
									// close of a FileOutputStream has no effect.
									tmp.close();
								} finally {
									if (tmp != null) {
										try {
											tmp.close();
										} catch (IOException e) {
										}
									}
								}
							} catch (Exception e) {
								// Any failure clears the name, so no recovery prompt appears for a
								// partial copy.
								mNextfilename = "";
								android.util.Log.e("DEBUGTAG", "Exception", e);
							} finally {
								if (attachment != null) {
									try {
										attachment.close();
									} catch (IOException e) {
									}
								}
							}
						}
					}
				}
				// Asks before handing the file to NetRecoverTask; Cancel leaves the database as it
				// is.
				if (!mNextfilename.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.netrecover);
					builder.setMessage(R.string.msgnetrecover);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mTaskNetrecover = new NetRecoverTask(
											MainActivity.this, mNextfilename);
									mTaskNetrecover.execute();
								}
							});
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.create().show();
				}
			}
		}
		UtilNetCmn.mustBackupCmn(this, "ALARMCALEN.db", ZIPDIR, APPDIR,
				APPNAME, "info.androidx.lovelycalenf");
		// Asks for the password on every create. passwordInputClick shows nothing when no password
		// is set.
		passwordInputClick();
		IntentFilter filter;
		HomeButtonReceive receiver = new HomeButtonReceive();
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		ErrorReporter.bugreport(this);

		UtilEtcCmn.checkAlermPermission(this);
	}

	
	public void setAlarm() {
		Intent outintent = new Intent(this, TodoReceiver.class);

		outintent.setType(ALARM_DATE);

		// FLAG_CANCEL_CURRENT replaces any pending intent with the same request code and type, and
		// FLAG_IMMUTABLE is required for pending intents on newer Android versions.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, outintent,
				PendingIntent.FLAG_CANCEL_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Cancelling first makes sure only one such alarm is pending.
		am.cancel(sender);

		Calendar calengo = Calendar.getInstance();
		calengo.setTimeInMillis(System
				.currentTimeMillis());
		// Wall-clock time 58 seconds from now; for example, 10:00:05 becomes 10:01:03.
		calengo.add(Calendar.SECOND, 58);

		// RTC_WAKEUP with setExactAndAllowWhileIdle fires at that exact wall time, even in doze
		// mode.
		am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
				calengo.getTimeInMillis(), sender);

	}

	@Override
	public void onPause() {
		// Stops a running import or export task when the screen loses focus; a task already
		// finished or cancelled is left alone.
		if (mTask != null && !mTask.isCancelled()) {
			mTask.cancel(true);
		}

		if (mTaskw != null && !mTaskw.isCancelled()) {
			mTaskw.cancel(true);
		}

		super.onPause();

		editPreference();
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Called when the user leaves through Home or similar, as opposed to a dialog or child
		// activity taking over.
		mIsHomeBtn = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			init();
		} catch (Exception ex) {
			Log.e("error -- ", ex.toString(), ex);
		}

		// The password is asked again only after the user left the app (set by onUserLeaveHint and
		// cleared in onActivityResult). The flag is then reset.
		if (mIsHomeBtn) {
			passwordInputClick();
		}
		mIsHomeBtn = false;
	}

	/**
	 * Re-applies colors, handles extras left by an alarm launch, applies the screen orientation,
	 * and redraws the current month through setData(INICAL). It is called on resume, after search
	 * changes, picture deletion and recovery.
	 */
	public void init() {

		LinearLayout layout = (LinearLayout) findViewById(R.id.LayoutListView);

		mTxttodotitle.setTextColor(FuncApp.mTodayTitle_FontColor);
		setTextSize(mTxttodotitle);

		mTxttodaysum.setTextColor(FuncApp.mTodayTitle_FontColor);

		if (mTodo == null) {
			mTodo = new Todo();
		}

		// The launch intent never changes, so its extras are read on every init. The notification
		// under ALARM_ID is cancelled each time; getInt returns 0 when the key is absent.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			boolean id = bundle.getBoolean(ALARM_KEY);
			int KEY_ID = bundle.getInt(ALARM_ID);
			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(KEY_ID);
			
			// After an alarm launch with a sound selected, the music stream goes back to the
			// volume saved in FuncApp.mAlermOldVolume.
			if (id && FuncApp.mSelectSound > 0) {
				AudioManager mAudioManager = (AudioManager) getSystemService(
						Context.AUDIO_SERVICE);
				mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						FuncApp.mAlermOldVolume, 0);
			}
		}

		UtilEtc.setScreenOrientation(this);

		setData(INICAL);
		// mAdapter was just replaced by selectedTask inside setData, so it is non-null here.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		// On API 33 and above the menu is invalidated on close, so onCreateOptionsMenu builds it
		// again the next time.
		if (Build.VERSION.SDK_INT >= 33) {
			invalidateOptionsMenu();
		}
	}


	/**
	 * Toggles between the normal view and the enlarged list. Collapsing makes the flipper GONE
	 * only when the shrink animation ends; expanding makes it VISIBLE before the grow animation
	 * starts, so it is drawn while scaling. The arrow image changes when its rotation ends.
	 */
	private void updownFoot() {
		if (mBolWide) {
			mBolWide = false;
			mFlipper.setVisibility(View.VISIBLE);
			Animation anime = AnimationUtils.loadAnimation(this,
					R.anim.move_scale_max);
			anime.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			mFlipper.startAnimation(anime);

			anime = AnimationUtils
					.loadAnimation(this, R.anim.move_rotate_left);
			anime.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					mBtnUpdown.setImageResource(R.drawable.arrow1);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			mBtnUpdown.startAnimation(anime);

		} else {
			mBolWide = true;
			mFlipper.setVisibility(View.VISIBLE);
			Animation anime = AnimationUtils.loadAnimation(this,
					R.anim.move_scale_min);
			anime.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					mFlipper.setVisibility(View.GONE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			mFlipper.startAnimation(anime);

			anime = AnimationUtils.loadAnimation(this,
					R.anim.move_rotate_right);
			anime.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					mBtnUpdown.setImageResource(R.drawable.arrow2);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			mBtnUpdown.startAnimation(anime);
		}

	}

	/**
	 * Shows bmpori scaled to at most three quarters of the view width, keeping its aspect ratio,
	 * and returns the scaled bitmap. For example, mviewWidth 1000 gives width 750, and a 1500x1000
	 * bitmap gets height 750 / 1500 * 1000 = 500. A bitmap narrower than 750 keeps its own size.
	 */
	public Bitmap setImageViewFromFile(ImageView imageview, Bitmap bmpori) {

		int width = (int) (mviewWidth * 3.0 / 4.0);
		int height;
		// The ratio is computed in double before the int cast, so it is not cut to zero first.
		if (width < bmpori.getWidth()) {
			height = (int) (mviewWidth * 3.0 / 4.0
					/ bmpori.getWidth() * bmpori.getHeight());
		} else {
			height = bmpori.getHeight();
			width = bmpori.getWidth();
		}
		BitmapResizable br = new BitmapResizable(bmpori);
		br.resize(width, height);
		imageview.setImageBitmap(br.getBitmapResize());
		return br.getBitmapResize();
	}

	/**
	 * Same fit as setImageViewFromFile, but to 19/20 of the view width (950 for a width of 1000).
	 * Portrait results use FIT_CENTER so they show whole; others use CENTER_CROP to fill the view.
	 */
	private Bitmap setImageViewFromFile1(ImageView imageview, Bitmap bmpori) {

		int width = (int) (mviewWidth * 19.0 / 20.0);
		int height;
		if (width < bmpori.getWidth()) {
			height = (int) (mviewWidth * 19.0 / 20.0
					/ bmpori.getWidth() * bmpori.getHeight());
		} else {
			height = bmpori.getHeight();
			width = bmpori.getWidth();
		}
		BitmapResizable br = new BitmapResizable(bmpori);
		br.resize(width, height);

		if (height > width) {
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageview.setImageBitmap(br.getBitmapResize());

		return br.getBitmapResize();

	}

	/**
	 * Moves the selection one day back. The selected cell is found by matching its text, which is
	 * unique because blank cells hold "". The cell to its left is taken, wrapping to the last
	 * column of the row above, and from the first row to the last row.
	 */
	private void prevdayClick(View v) {
		UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);

		TextView mTmpSeleCal = null;
		boolean bollast = false;
		// Row-major scan; bollast stops both loops once a target cell has been fixed.
		for (int i = 0; i < mCellsId.length; i++) {
			for (int j = 0; j < mCellsId[i].length; j++) {
				final TextView tv = cells[0][i][j];
				if (mSeleCalone.getText().toString().equals(tv.getText().toString())) {
					int prevRow = i;
					int prevCol = j - 1;
					if (prevCol < 0) {
						prevRow = i - 1;
						if (prevRow < 0) {
							prevRow = mCellsId.length - 1;
						}
						prevCol = mCellsId[i].length - 1;
					}
					mTmpSeleCal = cells[0][prevRow][prevCol];
					// An empty previous cell means the selection was day 1. day is set to 1 so
					// calcFields works on a valid day while it builds the previous month; then the
					// last non-empty cell, found by scanning backwards, becomes both day and the
					// new target.
					if (mTmpSeleCal.getText().equals("")) {
						// first day of the month: move to the last day of the previous month
						day = 1;
						mFlipper.setInAnimation(Kubun.inFromLeft);
						mFlipper.setOutAnimation(Kubun.outToRight);
						setData(PREVCAL);
						mFlipper.showPrevious();
						// Scans from the bottom-right cell so the first non-empty cell found is
						// the last day of the new month.
						for (int t = mCellsId.length - 1; t >= 0; t--) {
							for (int u = mCellsId[t].length - 1; u >= 0; u--) {
								final TextView tv2 = cells[0][t][u];
								if (!tv2.getText().toString().equals("")) {
									day = Integer.valueOf(tv2.getText()
											.toString());
									mTmpSeleCal = tv2;
									bollast = true;
									break;
								}
							}
							if (bollast) {
								break;
							}
						}
					} else {
						bollast = true;
					}
					break;
				}
			}
			if (bollast) {
				break;
			}
		}
		// onClickText clears the old highlight, stores the new day and reloads that day's list.
		if (mTmpSeleCal != null) {
			onClickText(mTmpSeleCal, false);
		}

	}

	/**
	 * Moves the selection one day forward, the mirror image of prevdayClick: the next cell wraps
	 * to column 0 of the row below, and from the last row back to row 0.
	 */
	private void nextdayClick(View v) {
		UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
		TextView mTmpSeleCal = null;
		boolean bollast = false;
		for (int i = 0; i < mCellsId.length; i++) {
			for (int j = 0; j < mCellsId[i].length; j++) {
				final TextView tv = cells[0][i][j];
				if (mSeleCalone.getText().toString().equals(tv.getText().toString())) {

					int nextRow = i;
					int nextCol = j + 1;
					if (nextCol >= mCellsId[i].length) {
						nextRow = i + 1;
						if (nextRow >= mCellsId.length) {
							nextRow = 0;
						}
						nextCol = 0;
					}

					mTmpSeleCal = cells[0][nextRow][nextCol];
					// An empty next cell means the selection was the last day. The next month is
					// drawn with day reset to 1, and its first non-empty cell, which is day 1,
					// becomes the target.
					if (mTmpSeleCal.getText().equals("")) {
						// last day of the month: move to the first day of the next month
						day = 1;
						mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
						mFlipper.showNext();
						for (int t = 0; t < mCellsId.length; t++) {
							for (int u = 0; u < mCellsId[t].length; u++) {
								final TextView tv2 = cells[0][t][u];
								if (!tv2.getText().toString().equals("")) {
									mTmpSeleCal = tv2;
									bollast = true;
									break;
								}
							}
							if (bollast) {
								break;
							}
						}
					} else {
						bollast = true;
					}
					break;
				}
			}
			if (bollast) {
				break;
			}
		}
		if (mTmpSeleCal != null) {
			onClickText(mTmpSeleCal, false);
		}
	}

	/**
	 * Rebuilds the note list in the note dialog. Rows whose content is 'content' and whose title
	 * is 'title' are deleted first, then the remaining rows are filtered and sorted according to
	 * mSeekWord and the sort flags.
	 */
	public void setMemoList() {
		List<Memo> list = mMemoDao.list("content = 'content' AND title = 'title'", null, null);
		for (Memo entitydel : list) {
			mMemoDao.delete(entitydel);
		}
		List<Memo> listAll = null;
		String keySeek = "";
		String[] seekArgs = null;
		String order = "";
		// An empty search word means no WHERE clause and null arguments, so every note is listed.
		if (!mSeekWord.equals("")) {
			keySeek = "content like ?";
			seekArgs = new String[] { "%" + mSeekWord + "%" };
		}

		// checka always sorts first. For example, content order descending gives "checka,content
		// DESC", and the default state gives "checka,hiduke DESC", because mIsSortDAY starts
		// false.
		if (mIsSortABCDAY) {
			order = "checka,content";
			if (!mIsSortABC) {
				order = "checka,content DESC";
			}
		} else {
			order = "checka,hiduke";
			if (!mIsSortDAY) {
				order = "checka,hiduke DESC";
			}
		}
		// A new adapter is set on each call, so the list shows the latest query.
		listAll = mMemoDao.list(keySeek, seekArgs, order);
		mMemoAdapter = new DialogMemoListAdapter(this,
				R.layout.dialognote_row, listAll);
		mlistNoteView.setAdapter(mMemoAdapter);

	}

	/**
	 * Styles the calday label of one cell: weekday colour, holiday colour, and the "today"
	 * background. If blolistnew is true and annaidi equals the selected day, the cell also becomes
	 * the selection: the header title and count are filled in, mSeleCalone is set, and in mark
	 * mode that day's mark is toggled. It returns true only when the cell became the selection.
	 */
	public boolean setToday(TextView textview, String hidukehi, int year,
			int month, int annaidi, int weekOfday, boolean blolistnew,
			List<Todo> mTodolist) {

		// The visible day number is the calday sibling inside the cell layout; textview itself is
		// the transparent calcell.
		TextView t = (TextView) ((View) textview.getParent())
				.findViewById(R.id.calday);
		boolean bolselected = false;
		t.setBackgroundResource(0);
		t.setTypeface(Typeface.DEFAULT);

		// Blank cells get the plain colour and never become the selection.
		if (hidukehi == null || hidukehi.equals("")) {
			t.setTextColor(FuncApp.mFontNoColor);
			return false;
		}

		try {

			// weekOfday: 0 = Sunday, 6 = Saturday
			switch (weekOfday) {
			case 6:
				t.setTextColor(FuncApp.mFontSatColor);
				break;
			case 0:
				t.setTextColor(FuncApp.mFontSunColor);
				break;
			default:
				t.setTextColor(FuncApp.mFontNoColor);
			}

			// Holiday colour overrides the weekday colour when a holiday's hiduke equals this
			// cell's date string.
			if (mHolidayList != null) {
				for (Holiday memo : mHolidayList) {
					if (memo.getHiduke().equals(hidukehi)) {
						t.setTextColor(FuncApp.mFontHoliColor);
					}
				}
			}

			RelativeLayout rl = (RelativeLayout) textview.getParent();
			boolean bollist = false;
			// The mFontTodayNowBackColor setting picks one of four today backgrounds: value 0
			// marks only the number, 1 to 3 mark the whole cell. Any other value sets no
			// background. Every cell that is not today gets the plain background.
			if (mTodaYear == year && mTodaMonth == month
					&& mTodaDay == annaidi) {
				if (FuncApp.mFontTodayNowBackColor == 0) {
					t.setBackgroundResource(R.drawable.now);
				} else if (FuncApp.mFontTodayNowBackColor == 1) {
					rl.setBackgroundResource(R.drawable.zzdayback1);
				} else if (FuncApp.mFontTodayNowBackColor == 2) {
					rl.setBackgroundResource(R.drawable.zzdayback2);
				} else if (FuncApp.mFontTodayNowBackColor == 3) {
					rl.setBackgroundResource(R.drawable.zzdayback3);
				}

				bollist = true;
			} else {
				rl.setBackgroundResource(R.drawable.oneback);
			}

			// Only the selected day's cell updates the header; when onClickText restyles the old
			// selection it passes false, so the header is left alone.
			if (blolistnew && annaidi == day) {
				RecodeDateTime.setFormat(this);
				// The header shows the formatted date plus the holiday name, if any. For example,
				// a holiday name "X" gives "<date> X".
				Calendar cal = UtilString.toCalendar(year, month,
						annaidi, mTmpcal);
				mTxttodotitle.setText(RecodeDateTime
						.toStaticStringNotime(cal.getTimeInMillis()));
				String syukuname = "";
				syukuname = Syukujitu.getSyukuName(this, hidukehi);
				if (!syukuname.equals("")) {
					mTxttodotitle.setText(mTxttodotitle.getText()
							.toString() + " " + syukuname);
				}

				mTxttodaysum.setText("");
				// The count comes from the adapter most recently built by selectedTask, so it
				// stays blank when that list is empty.
				if (this.mAdapter != null && mAdapter.getCount() > 0) {
					mTxttodaysum.setText(String.valueOf(mAdapter.getCount())
							+ " " + getText(R.string.note));
				}

				// Bold and a special colour mark the selection; bollist picks the colour used when
				// the selected day is also today.
				t.setTypeface(Typeface.DEFAULT_BOLD);
				if (bollist) {
					t.setTextColor(FuncApp.mFontTodayNowSeleColor);
				} else {
					t.setTextColor(FuncApp.mFontTodayNowColor);
				}
				mSeleCalone = textview;
				bolselected = true;

				// Mark mode: tapping a day toggles the current mark in the slot chosen by
				// mMarkMode. An empty slot gets the mark; the same mark is removed; a different
				// mark is replaced.
				if (mMode) {
					DayMemo set = null;
					String where = "hiduke = ?";
					String[] selectionArgs = { hidukehi };
					String orderBy = "hiduke";
					List<DayMemo> list = mDayMemoDao.list(where,
							selectionArgs, orderBy);
					// Uses only the first DayMemo found for this hiduke.
					if (list.size() > 0) {
						DayMemo clist = list.get(0);
						if (mMarkMode == 1) {
							if (clist.getMark().equals("")) {
								clist.setMark(mMarkId);
							} else if (clist.getMark().equals(mMarkId)) {
								clist.setMark("");
							} else {
								clist.setMark(mMarkId);
							}
						} else {
							if (clist.getMark2().equals("")) {
								clist.setMark2(mMarkId);
							} else if (clist.getMark2().equals(mMarkId)) {
								clist.setMark2("");
							} else {
								clist.setMark2(mMarkId);
							}

						}
						// When both marks end up empty the DayMemo row is deleted, set stays null,
						// and the icon history is not touched. For example, removing the only mark
						// leaves the cell with no marks.
						if (clist.getMark().equals("")
								&& clist.getMark2().equals("")) {
							mDayMemoDao.delete(clist);
						} else {
							set = mDayMemoDao.save(clist);
							saveHistory(mMarkId);
						}

					} else {
						// No row yet for this day: a new DayMemo is saved with the mark in the
						// active slot.
						DayMemo dayworkreading = new DayMemo();
						dayworkreading.setHiduke(hidukehi);
						if (mMarkMode == 1) {
							dayworkreading.setMark(mMarkId);
						} else {
							dayworkreading.setMark2(mMarkId);
						}
						set = mDayMemoDao.save(dayworkreading);
						saveHistory(mMarkId);
					}

					// Reloads the whole month's DayMemo list so later redraws of other cells see
					// the change, then redraws this cell's icons through setMark.
					String startday = "";
					startday = UtilString.dateformat(year, month, 1);
					mTmpcal.set(year, (month - 1), 1);
					int endDay = mTmpcal
							.getActualMaximum(Calendar.DAY_OF_MONTH);
					String endday = UtilString
							.dateformat(year, month, endDay);
					where = "(hiduke >= ?" + " and hiduke <= ?)";
					String[] selectionArgsday = { startday, endday };
					mDayMemolist = mDayMemoDao.list(where,
							selectionArgsday, orderBy);

					setMark(textview, set, mTodolist, month);
				}
				return true;
			}
			return false;

		} catch (Exception e) {
			// Errors are only logged; the return value says whether the selection had already been
			// made before the failure.
			Log.v("aaa", e.toString());
			return bolselected;
		}
	}

	/**
	 * Records that a mark was used: updates the hidukei time of the first Iconhistory row with
	 * this markid (rows ordered by hidukei), or creates the row. An empty markid is ignored.
	 */
	private void saveHistory(String markid) {
		if (markid.equals("")) {
			return;
		}
		Iconhistory clist = new Iconhistory();

		String where = "markid = ?";
		String[] selectionArgs = { markid };
		List<Iconhistory> list = mIconhistoryDao.list(where, selectionArgs,
				"hidukei");
		if (list.size() > 0) {
			clist = list.get(0);
		} else {
			clist.setMarkid(markid);
		}
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		// Stores the current time in epoch milliseconds.
		clist.setHidukei(now.getTimeInMillis());
		mIconhistoryDao.save(clist);

	}

	/**
	 * Redraws the four icon slots of one cell, filled in this order: calcellimgt, calcellimg,
	 * calcellimgrt, calcellimgrt3. Entries with positive idmedicine come first, entries with
	 * negative idmedicine next, and the DayMemo marks last, drawn over the last two slots. Entries
	 * whose idmedicine is 0 are drawn in neither pass.
	 */
	private void setMark(TextView textviewp, DayMemo set, List<Todo> mTodolist,
			int month) {
		ImageView calcellimgt = (ImageView) ((View) textviewp.getParent())
				.findViewById(R.id.calcellimgt);
		ImageView calcellimg = (ImageView) ((View) textviewp.getParent())
				.findViewById(R.id.calcellimg);
		ImageView calcellimgrt3 = (ImageView) ((View) textviewp.getParent())
				.findViewById(R.id.calcellimgrt3);
		ImageView calcellimgrt = (ImageView) ((View) textviewp.getParent())
				.findViewById(R.id.calcellimgrt);
		// All four slots are cleared first, so an old icon never stays behind when there are fewer
		// icons.
		calcellimgt.setBackgroundResource(0);
		calcellimg.setBackgroundResource(0);
		calcellimgrt3.setBackgroundResource(0);
		calcellimgrt.setBackgroundResource(0);

		int intRes = 0;
		if (mTodolist != null) {
			boolean bolselect = false;
			for (Todo todo : mTodolist) {
				// First pass: entries with positive idmedicine and an icon fill the slots in
				// order. Those without an icon only set bolselect. Icon names are looked up as
				// drawable resources of this package.
				if (todo.getIdmedicine().longValue() > 0) {
					if (todo.getIcon().equals("")) {
						bolselect = true;
						continue;
					}
					if (intRes == 0) {
						calcellimgt.setBackgroundResource(getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						intRes += 1;
					} else if (intRes == 1) {
						calcellimg.setBackgroundResource(getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						intRes += 1;
					} else if (intRes == 2) {
						calcellimgrt.setBackgroundResource(getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						intRes += 1;
					} else if (intRes == 3) {
						calcellimgrt3.setBackgroundResource(getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						// The fourth icon fills the last slot and stops the pass, leaving intRes
						// at 3.
						break;
					} else {
						intRes += 1;
					}
				}
			}

			// If positive-id entries exist but none had an icon, the alarmb drawable takes the
			// first slot.
			if (bolselect) {
				if (intRes == 0) {
					calcellimgt.setBackgroundResource(R.drawable.alarmb);
					intRes += 1;
				}
			}

			// Counts the negative-id entries that have icons, so the reserve rule below knows how
			// many slots they want.
			int intOsirase = 0;
			for (Todo todo : mTodolist) {
				if (todo.getIdmedicine() < 0) {
					if (!todo.getIcon().equals("")) {
						intOsirase += 1;
					}
				}
			}
			// keep room for the repeated-event icons when there are more than four icons
			if (intRes + intOsirase > 4) {
				// Example: intRes 3 and intOsirase 3 add up to 6, and intRest is 0, so intRes
				// becomes 1 and the negative-id icons start from the second slot. With intRes 3
				// and intOsirase 2, intRest is 1, so they also start from the second slot. With
				// intRes 3 and intOsirase 1 the sum is 4, nothing changes, and the icon goes into
				// the last slot.
				int intRest = intRes - intOsirase;
				if (intRest <= 0) {
					if (intRes != 0) {
						intRes = 1;
					} else {
						intRes = 0;
					}
				} else {
					intRes = intRest;
				}
			}
			// Second pass: negative-id icons are drawn from slot intRes onwards, over anything
			// already there, and the pass stops after the fourth slot. Negative-id entries without
			// an icon set bolselect.
			bolselect = false;
			for (Todo todo : mTodolist) {
				if (todo.getIdmedicine() < 0) {
					if (!todo.getIcon().equals("")) {
						if (intRes == 0) {
							calcellimgt.setBackgroundResource(getResources()
									.getIdentifier(todo.getIcon(),
											"drawable",
											this.getPackageName()));
						} else if (intRes == 1) {
							calcellimg.setBackgroundResource(getResources()
									.getIdentifier(todo.getIcon(),
											"drawable",
											this.getPackageName()));
						} else if (intRes == 2) {
							calcellimgrt.setBackgroundResource(getResources()
									.getIdentifier(todo.getIcon(),
											"drawable",
											this.getPackageName()));
						} else if (intRes == 3) {
							calcellimgrt3.setBackgroundResource(getResources()
									.getIdentifier(todo.getIcon(),
											"drawable",
											this.getPackageName()));
							break;
						}
						intRes += 1;
					} else {
						bolselect = true;
					}
				}
			}

			// Negative-id entries without their own icon share one icon: the month's third
			// mMonthId drawable, put in the next free slot. Nothing is drawn if all four slots are
			// used.
			if (bolselect) {
				int res = this.getResources().getIdentifier(
						mMonthId[month - 1][2], "drawable",
						this.getPackageName());
				if (intRes == 0) {
					calcellimgt.setBackgroundResource(res);
				} else if (intRes == 1) {
					calcellimg.setBackgroundResource(res);
				} else if (intRes == 2) {
					calcellimgrt.setBackgroundResource(res);
				} else if (intRes == 3) {
					calcellimgrt3.setBackgroundResource(res);
				}
			}
		}

		// The DayMemo marks are drawn last: mark into calcellimgrt3 and mark2 into calcellimgrt,
		// so they take priority over entry icons in those slots.
		if (set != null) {
			set.getContent().equals("");

			if (!set.getMark().equals("")) {
				calcellimgrt3.setBackgroundResource(getResources()
						.getIdentifier(set.getMark(), "drawable",
								this.getPackageName()));
			}
			if (!set.getMark2().equals("")) {
				calcellimgrt.setBackgroundResource(getResources()
						.getIdentifier(set.getMark2(), "drawable",
								this.getPackageName()));
			}
		}

	}

	public void setCalenColor(TextView textviewp, String hidukehi, Todo todo,
			int year, int month, int annaidi, int weekOfday,
			int weekOfMonthint, int endDay, int intweekcolor,
			List<Todo> mTodolist) {

		TextView t = textviewp;
		View view = (View) t.getParent();
		// The tag is replaced on every redraw, and setCalen(false) is applied further down.
		TagBean tb = new TagBean();

		ImageView calcellimg = (ImageView) view.findViewById(R.id.calcellimg);
		ImageView calcellimgt = (ImageView) view.findViewById(R.id.calcellimgt);
		ImageView calcellimgr = (ImageView) view.findViewById(R.id.calcellimgrt);
		ImageView calcellimgr2 = (ImageView) view.findViewById(R.id.calcellimgrt);
		ImageView calcellimgr3 = (ImageView) view.findViewById(R.id.calcellimgrt3);

		if (t != null) {
			t.setTag(tb);
		}

		// Blank cells stop here, after the tag is set; calcFields has already cleared their images
		// and text.
		if (hidukehi == null) {
			return;
		}

		if (todo != null) {

			boolean blolist = false;
			if (todo.getRowid() == null) {
				blolist = true;
			}
			if (blolist) {

				int intRes = 0;
				boolean bolselect = false;
				for (Todo set1 : mTodolist) {
					if (set1.getIdmedicine().longValue() > 0) {
						if (set1.getIcon().equals("")) {
							bolselect = true;
							continue;
						}
						if (intRes == 0) {
							calcellimgt.setBackgroundResource(getResources()
									.getIdentifier(set1.getIcon(), "drawable",
											this.getPackageName()));

							intRes += 1;
						} else if (intRes == 1) {
							calcellimg.setBackgroundResource(getResources()
									.getIdentifier(set1.getIcon(), "drawable",
											this.getPackageName()));
							intRes += 1;
						} else if (intRes == 2) {
							calcellimgr2.setBackgroundResource(getResources()
									.getIdentifier(set1.getIcon(), "drawable",
											this.getPackageName()));
							intRes += 1;
						} else if (intRes == 3) {
							calcellimgr3.setBackgroundResource(getResources()
									.getIdentifier(set1.getIcon(), "drawable",
											this.getPackageName()));
							break;
						} else {
							intRes += 1;
						}
					}
				}

				// Same fallback as in setMark: alarmb goes in the first slot when positive-id
				// entries had no icons.
				if (bolselect) {
					if (intRes == 0) {
						calcellimgt.setBackgroundResource(R.drawable.alarmb);
						intRes += 1;
					}
				}

				// Same reserve rule as setMark; see the worked numbers there.
				int intOsirase = 0;
				for (Todo set1 : mTodolist) {
					if (set1.getIdmedicine() < 0) {
						if (!set1.getIcon().equals("")) {
							intOsirase += 1;
						}
					}
				}
				// keep room for the repeated-event icons when there are more than four icons
				if (intRes + intOsirase > 4) {
					int intRest = intRes - intOsirase;
					if (intRest <= 0) {
						if (intRes != 0) {
							intRes = 1;
						} else {
							intRes = 0;
						}
					} else {
						intRes = intRest;
					}
				}

				// Errors in the negative-id pass, such as a null icon, are logged and stop only
				// the remaining icons.
				bolselect = false;
				try {
					for (Todo set1 : mTodolist) {
						if (set1.getIdmedicine() < 0) {
							if (!set1.getIcon().equals("")) {
								if (intRes == 0) {
									calcellimgt
											.setBackgroundResource(getResources()
													.getIdentifier(
															set1.getIcon(),
															"drawable",
															this.getPackageName()));
								} else if (intRes == 1) {
									calcellimg
											.setBackgroundResource(getResources()
													.getIdentifier(
															set1.getIcon(),
															"drawable",
															this.getPackageName()));
								} else if (intRes == 2) {
									calcellimgr2
											.setBackgroundResource(getResources()
													.getIdentifier(
															set1.getIcon(),
															"drawable",
															this.getPackageName()));
								} else if (intRes == 3) {
									calcellimgr3
											.setBackgroundResource(getResources()
													.getIdentifier(
															set1.getIcon(),
															"drawable",
															this.getPackageName()));
									break;
								}
								intRes += 1;

							} else {
								bolselect = true;
							}
						}
					}
				} catch (Exception e) {
					Log.v("errcalcellimg", e.toString());
				}

				// Month icon for negative-id entries without icons, in the next free slot if one
				// is left.
				if (bolselect) {
					int res = this.getResources().getIdentifier(
							mMonthId[month - 1][2], "drawable",
							this.getPackageName());
					if (intRes == 0) {
						calcellimgt.setBackgroundResource(res);
					} else if (intRes == 1) {
						calcellimg.setBackgroundResource(res);
					} else if (intRes == 2) {
						calcellimgr2.setBackgroundResource(res);
					} else if (intRes == 3) {
						calcellimgr3.setBackgroundResource(res);
					}
				}

			}
		}

		// If the day has a DayMemo, setMark clears and redraws all four slots, now including its
		// marks; only the first matching DayMemo is used.
		if (mDayMemolist != null) {
			for (DayMemo set : mDayMemolist) {
				if (set.getHiduke().equals(hidukehi)) {
					setMark(textviewp, set, mTodolist, month);
					break;
				}
			}
		}

		tb.setCalen(false);
		textviewp.setTag(tb);
		// intweekcolor, the column's weekday index where 0 is Sunday and 6 is Saturday, is what
		// setToday receives as weekOfday.
		setToday(textviewp, hidukehi, year, month, annaidi, intweekcolor, true,
				mTodolist);


	}

	/**
	 * Selects the tapped cell. The previously selected cell is restyled without the highlight
	 * first, then the tapped day becomes day, its list is rebuilt by selectedTask, and setToday
	 * highlights it and updates the header. Blank cells are ignored.
	 */
	public void onClickText(View v, boolean boldetai) {
		final TextView text = (TextView) v;
		if (!text.getText().toString().equals("")) {

			// The old cell is restyled with blolistnew false, so it loses bold and the header is
			// left alone; DAY_OF_WEEK - 1 turns Sunday=1 into 0.
			if (mSeleCalone != null) {
				try {
					day = Integer.parseInt(mSeleCalone.getText().toString());
					String hidukehi = UtilString.dateformat(year, month, day);

					mTmpcal = UtilString
							.toCalendar(year, month, day, mTmpcal);
					int intweekcolor = mTmpcal.get(Calendar.DAY_OF_WEEK) - 1;

					setToday(mSeleCalone, hidukehi, year, month, day,
							intweekcolor, false, null);
				} catch (Exception e) {
					Log.v("aaa", e.toString());
				}
			}
			// Day numbers come from the cell text, so the text of a non-blank cell must stay a
			// plain integer.
			mSeleCalone = text;
			day = Integer.parseInt(mSeleCalone.getText().toString());
			String hidukehi = UtilString.dateformat(year, month, day);

			mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
			int REJIWEEK = 0;
			try {
				REJIWEEK = mTmpcal.get(Calendar.DAY_OF_WEEK);
			} catch (Exception e) {
				Log.v("aaa", e.toString());
			}

			// Reloads the selected day's list before setToday, so the header count matches the new
			// day.
			List<Todo> mTodolist = selectedTask();
			setToday(mSeleCalone, hidukehi, year, month, day, REJIWEEK, true,
					mTodolist);

			// Clears the long-press state at the end of a selection.
			mBolcalenLong = false;
		}
	}

	private void calcFields() {
		// cal is cleared before set, so time fields from now do not leak into the date arithmetic.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);

		// Java's DAY_OF_WEEK: Sunday is 1 and Saturday is 7.
		startDay = cal.get(Calendar.DAY_OF_WEEK);

		// First day of the next month minus one day gives the last day of this month; for example,
		// February 2024 gives 29.
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		lastDate = cal.get(Calendar.DAY_OF_MONTH);

		// Shifts day 1's weekday into a column, given the week-start setting (column j shows
		// weekday (j + mStartweek_key) % 7, where 0 is Sunday). Example: the 1st is a Wednesday
		// (4) and the week starts on Monday (key 1), so (4 - 1 + 6) % 7 = 2, and day 1 sits in the
		// third column.
		startDay = (startDay -  1 + (7 - FuncApp.mStartweek_key)) % 7;
		
		// If the Calendar for the current day cannot be read, day falls back to the last day of
		// the month.
		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		try {
			mTmpcal.get(Calendar.DATE);
		} catch (Exception e) {
			day = lastDate;
		}

		// Month range for the queries, from day 1 to the actual last day, using
		// UtilString.dateformat strings.
		String startday = "";
		startday = UtilString.dateformat(year, month, 1);
		cal.set(year, (month - 1), 1);
		int endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		String endday = UtilString.dateformat(year, month, endDay);

		// Holidays and DayMemos are cached per month for setToday and setCalenColor.
		mHolidayList = mFuncApp.getHoliday(this, startday, endday);


		String where = "(hiduke >= ?" + " and hiduke <= ?)";
		String order = "hiduke";
		String[] selectionArgsday = { startday, endday };
		mDayMemolist = mDayMemoDao.list(where, selectionArgsday, order);


		String where1 = "";
		String[] selectionArgsSeek = null;
		// Osirase rows are loaded without a date filter, because whether they fall on a day is
		// decided later for each day by CalenUtil.chkCalen. The search word, if any, is matched
		// against title or content.
		if (!mSeekString.equals("")) {
			where1 = " (title like ? OR content like ?)";
			selectionArgsSeek = new String[] { "%" + mSeekString + "%",
					"%" + mSeekString + "%" };
		}
		order = "priority,jikanfrom,title,_id";
		mOsiraseList = mOsiraseDao.list(where1, selectionArgsSeek, order);

		String[] selectionArgsday1 = { startday, endday };
		if (!mSeekString.equals("")) {
			where = "(hiduke >= ?" + " and hiduke <= ?) AND"
					+ " (title like ? OR content like ?)";
			selectionArgsday1 = new String[] { startday, endday,
					"%" + mSeekString + "%", "%" + mSeekString + "%" };
		}
		order = "hiduke,priority,jikanfrom,_id";
		mTodoList = mTodoDao.list(where, selectionArgsday1, order);

		int weekHeight = 0;
		View mView;

		int intwidth = 0;
		int[] int7weekwidth = { 0, 0, 0, 0, 0, 0, 0 };
		// Cell width is the usable width divided by 7; landscape uses half the view width. The
		// pixels left over widen columns 0 to intwidth by one each. Example: a width of 1080 gives
		// 154 per column and a remainder of 2, so columns 0, 1 and 2 get 155. The remainder is at
		// most 6, so the index stays inside the array.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int viewWidth = mviewWidth / 2;
			weekHeight = viewWidth / 7;
			intwidth = viewWidth - (weekHeight * 7);
			for (int i = intwidth; i >= 0; i--) {
				int7weekwidth[i] = 1;
			}
		} else {
			weekHeight = mviewWidth / 7;
			intwidth = mviewWidth - (weekHeight * 7);
			for (int i = intwidth; i >= 0; i--) {
				int7weekwidth[i] = 1;
			}
		}

		// Week and search buttons are one column wide.
		int weektitlewidth = weekHeight;
		int height = 0;

		// Extra height fraction d, added only when mIsHeighttitle is false: 0.10 when the FREE
		// resource is "Y", otherwise 0.05.
		double d = 0.0;
		double iniheight = 0;
		double calenheight = 0.0;
		LinearLayout linlaymain = (LinearLayout) findViewById(R.id.ads);
		if (!FuncApp.mIsHeighttitle) {
			d = 0.10;
			if (!this.getText(R.string.FREE).equals("Y")) {
				d = 0.05;
			}
		}

		// Row height is (view height minus ads height) times (d + a fraction chosen by
		// mCalenderwide), divided over six rows. Example: 1900 - 100 = 1800, d 0.05 and setting 1
		// give 1800 * 0.45 / 6 = 135 pixels. Unknown settings use the same fraction as setting 0.
		if (FuncApp.mCalenderwide == 0) {
			iniheight = mviewHeight - linlaymain.getLayoutParams().height;
			calenheight = d + 0.3;
			height = (int) ((iniheight * calenheight) / 6);
		} else if (FuncApp.mCalenderwide == 1) {
			iniheight = mviewHeight - linlaymain.getLayoutParams().height;
			calenheight = d + 0.4;
			height = (int) ((iniheight * calenheight) / 6);
		} else if (FuncApp.mCalenderwide == 2) {
			iniheight = mviewHeight - linlaymain.getLayoutParams().height;
			calenheight = d + 0.35;
			height = (int) ((iniheight * calenheight) / 6);
		} else if (FuncApp.mCalenderwide == 3) {
			iniheight = mviewHeight - linlaymain.getLayoutParams().height;
			calenheight = d + 0.20;
			height = (int) ((iniheight * calenheight) / 6);
		} else if (FuncApp.mCalenderwide == 4) {
			iniheight = mviewHeight - linlaymain.getLayoutParams().height;
			calenheight = d + 0.25;
			height = (int) ((iniheight * calenheight) / 6);
		} else {
			iniheight = mviewHeight - linlaymain.getLayoutParams().height;
			calenheight = d + 0.3;
			height = (int) ((iniheight * calenheight) / 6);
		}

		// Month pictures are squares sized as a share of the height left after the ads: 10% when
		// mIsHeighttitle is false, and 15% or 20% when it is true, depending on the FREE resource.
		if (getText(R.string.FREE).equals("Y")) {
			if (FuncApp.mIsHeighttitle) {
				mImageLeftPic.getLayoutParams().height = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.15d);
				mImageLeftPic.getLayoutParams().width = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.15d);
				mImageRightPic.getLayoutParams().height = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.15d);
				mImageRightPic.getLayoutParams().width = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.15d);
			} else {
				mImageLeftPic.getLayoutParams().height = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.1d);
				mImageLeftPic.getLayoutParams().width = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.1d);
				mImageRightPic.getLayoutParams().height = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.1d);
				mImageRightPic.getLayoutParams().width = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.1d);
			}

		} else {
			if (FuncApp.mIsHeighttitle) {
				mImageLeftPic.getLayoutParams().height = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.2d);
				mImageLeftPic.getLayoutParams().width = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.2d);
				mImageRightPic.getLayoutParams().height = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.2d);
				mImageRightPic.getLayoutParams().width = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.2d);
			} else {
				mImageLeftPic.getLayoutParams().height = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.1d);
				mImageLeftPic.getLayoutParams().width = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.1d);
				mImageRightPic.getLayoutParams().height = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.1d);
				mImageRightPic.getLayoutParams().width = (int) ((mviewHeight - linlaymain
						.getLayoutParams().height) * 0.1d);
			}
		}

		// In landscape the row height is taken from what remains after the picture, the footer and
		// twice the status bar, with 85% of that split over six rows.
		if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout linlayFlootUp = (LinearLayout) this
					.findViewById(R.id.linearfoot);
			height = (int) (((mviewHeight - mImageLeftPic.getLayoutParams().height
					- linlayFlootUp.getLayoutParams().height - (intstatusbar * 2)) * 0.85d) / 6);
		}

		// The week button area spans two columns and one row height.
		LinearLayout mLl1 = (LinearLayout) this.mViewNow
				.findViewById(R.id.linearlayoutweekbutton);

		mLl1.setOnClickListener(weekClickListener);
		mLl1.getLayoutParams().width = weekHeight * 2;
		mLl1.getLayoutParams().height = height;

		btnWeek1.getLayoutParams().width = weektitlewidth;
		btnWeek1.getLayoutParams().height = height;
		btnSearch1.getLayoutParams().width = weektitlewidth;
		btnSearch1.getLayoutParams().height = height;

		// Day-number scale: "1" 0.6, "2" 0.8, "3" 1.0, "4" 1.2, "5" 1.4. On screens with scaled
		// density below 1, "4" and "5" use 1.5 and 2.0. Any other value keeps 1.0.
		float fscale = 1.0f;
		if (FuncApp.mCalenfontsize.equals("1")) {
			fscale = 0.6f;
		} else if (FuncApp.mCalenfontsize.equals("2")) {
			fscale = 0.8f;
		} else if (FuncApp.mCalenfontsize.equals("3")) {
			fscale = 1.0f;
		} else if (FuncApp.mCalenfontsize.equals("4")) {
			if (mScaledDensity < 1) {
				fscale = 1.5f;
			} else {
				fscale = 1.2f;
			}
		} else if (FuncApp.mCalenfontsize.equals("5")) {
			if (mScaledDensity < 1) {
				fscale = 2.0f;
			} else {
				fscale = 1.4f;
			}
		}

		if (mTodo == null) {
			Calendar cal2 = UtilString.toCalendar(
					UtilString.dateformat(year, month, day), mTmpcal);
		} else {
			Calendar cal2 = UtilString.toCalendar(mTodo.getHiduke(), mTmpcal);
		}

		// icon size ratios by icon width setting
		int iconwide = FuncApp.mIconwide;
		// Large slots are height * intnumdi / intde, small slots height * intnumde / intden.
		// Example: height 135 with setting 1 gives 54 and 27 pixels, with setting 2 gives 57 and
		// 19, and any other setting gives 67 and 0, which hides the small slots.
		int intde = iconwide == 1 ? 5 : iconwide == 2 ? 7 : 2;
		int intnumdi = iconwide == 1 ? 2 : iconwide == 2 ? 3 : 1;
		int intnumde = iconwide == 1 ? 1 : iconwide == 2 ? 1 : 0;
		int intden = iconwide == 1 ? 5 : iconwide == 2 ? 7 : 1;

		int weekOfday = 0;
		int weekOfMonthint = 0;
		int intcolre = 0;
		float fsize = 0;

		// Visits all 42 cells row by row, every time, so cells that lie outside the month are
		// cleared as well.
		for (int i = 0; i < mCellsId.length; i++) {
			for (int j = 0; j < mCellsId[i].length; j++) {

				// Cell views and their touch and long-press listeners are set up on the first pass
				// only; later passes reuse them from cells and calviews.
				if (calviews[0][i][j] == null) {
					mView = mViewNow.findViewById(mCellsId[i][j]);
					final TextView tv1 = (TextView) mView
							.findViewById(R.id.calcell);
					calviews[0][i][j] = mView;
					cells[0][i][j] = tv1;
					cells[0][i][j].setOnTouchListener(flipperTouchListener);
					cells[0][i][j].setOnLongClickListener(calenLongClickListener);
				}
				mBolOneDayDone = false;
				// Weekday index of column j, where 0 is Sunday and 6 is Saturday. For example, a
				// week-start of 1 makes column 0 index 1.
				intcolre = (j + FuncApp.mStartweek_key) % 7;

				TextView tv1 = cells[0][i][j];
				// Weekday titles live only above the first row, so they are set once per call and
				// widened the same way as the cells below them.
				if (i == 0) {
					TextView mtc = new TextView(this);
					switch (j) {
					case 0:
						mtc = (TextView) mViewNow.findViewById(R.id.caltitle01);
						break;
					case 1:
						mtc = (TextView) mViewNow.findViewById(R.id.caltitle02);
						break;
					case 2:
						mtc = (TextView) mViewNow.findViewById(R.id.caltitle03);
						break;
					case 3:
						mtc = (TextView) mViewNow.findViewById(R.id.caltitle04);
						break;
					case 4:
						mtc = (TextView) mViewNow.findViewById(R.id.caltitle05);
						break;
					case 5:
						mtc = (TextView) mViewNow.findViewById(R.id.caltitle06);
						break;
					case 6:
						mtc = (TextView) mViewNow.findViewById(R.id.caltitle07);
						break;
					default:
						break;
					}
					mtc.setText(this.getText(ConstApp.WEEKNANME[intcolre]));

					if (intcolre == 6) {
						mtc.setTextColor(FuncApp.mFont_WeekTitleSatColor);
					} else if (intcolre == 0) {
						mtc.setTextColor(FuncApp.mFont_WeekTitleSunColor);
					} else {
						mtc.setTextColor(FuncApp.mFont_WeekTitleColor);
					}

					mtc.setWidth(int7weekwidth[j] + weekHeight);
					setTextSize(mtc);
				}

				// Cell layout sizing and background are reset on every pass, so today's background
				// from the last draw does not remain on another cell.
				RelativeLayout rl = (RelativeLayout) tv1.getParent();

				rl.getLayoutParams().width = int7weekwidth[j] + weekHeight;
				rl.getLayoutParams().height = height;
				rl.setBackgroundResource(R.drawable.oneback);

				final TextView dayView = (TextView) rl
						.findViewById(R.id.calday);
				dayView.setBackgroundResource(0);

				final TextView calView = (TextView) rl
						.findViewById(R.id.calcell);
				// fsize is computed once per call from the cached base size times the scale and
				// the scaled density, then used for every cell.
				if (mIniCalenSize == 0) {
					mIniCalenSize = dayView.getTextSize();
				}
				if (fsize == 0) {
					fsize = mIniCalenSize * fscale;
					fsize = fsize * mScaledDensity;
				}

				dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);

				// Example: with startDay 2, cell index 0 gives day -1 (blank), index 2 gives day
				// 1, and index 8 gives day 7.
				int di = i * mCellsId[i].length + j;
				int dayOfMonth = di - startDay + 1;

				// calcell text is transparent: it holds the day number for touch and matching,
				// while calday shows the visible number.
				calView.setTextColor(Color.parseColor("#00000000"));
				calView.getLayoutParams().height = height;

				ImageView im1 = (ImageView) rl
						.findViewById(R.id.calcellimgrt);
				ImageView im10 = (ImageView) rl
						.findViewById(R.id.calcellimgrt2);
				ImageView im20 = (ImageView) rl
						.findViewById(R.id.calcellimgrt3);
				ImageView im3 = (ImageView) rl.findViewById(R.id.calcellimg);
				ImageView im31 = (ImageView) rl.findViewById(R.id.calcellimgt);
				ImageView im32 = (ImageView) rl
						.findViewById(R.id.calcellimg3);

				im31.setBackgroundResource(0);
				im3.setBackgroundResource(0);
				im1.setBackgroundResource(0);
				im10.setBackgroundResource(0);
				im20.setBackgroundResource(0);

				// All six icon views are resized on each pass, using the ratios computed above.
				im1.getLayoutParams().height = (height * intnumdi) / intde;
				im10.getLayoutParams().height = (height * intnumde) / intden;
				im20.getLayoutParams().height = (height * intnumdi) / intde;
				im1.getLayoutParams().width = (height * intnumdi) / intde;
				im10.getLayoutParams().width = (height * intnumde) / intden;
				im20.getLayoutParams().width = (height * intnumdi) / intde;
				im3.getLayoutParams().height = (height * intnumdi) / intde;
				im31.getLayoutParams().height = (height * intnumdi) / intde;
				im32.getLayoutParams().height = (height * intnumde) / intden;
				im3.getLayoutParams().width = (height * intnumdi) / intde;
				im31.getLayoutParams().width = (height * intnumdi) / intde;
				im32.getLayoutParams().width = (height * intnumde) / intden;

				// Blank when the index falls before day 1 or past the last day. Example: endDay 31
				// and startDay 2 give 31 + 2 - 33 = 0 at index 33 (day 32), which is blank, while
				// index 32 still shows day 31.
				if (dayOfMonth < 1 || endDay + startDay - di <= 0) {

					// Only the tag is set for blank cells; text and tag are emptied just below.
					setCalenColor(tv1, null, null, 0, 0, 0, 0, 0, 0, 0, null);

					tv1.setText("");
					dayView.setText("");
					dayView.setTag(R.string.keyday, "");

				} else {
					String hidukehi = UtilString
							.dateformat(year, month, dayOfMonth);
					// Weekday and week counters start from cal at day 1 of the month and then step
					// by one for each filled cell, wrapping to 1 after 7.
					if (weekOfday == 0) {
						weekOfday = cal.get(Calendar.DAY_OF_WEEK);
					} else {
						weekOfday++;
						if (weekOfday > 7) {
							weekOfMonthint++;
							weekOfday = 1;
						}
					}

					if (weekOfMonthint == 0) {
						weekOfMonthint = cal.get(Calendar.WEEK_OF_MONTH);
					}

					// Both labels and the keyday tag get the day number; the blank branch clears
					// all three.
					tv1.setText(String.valueOf(dayOfMonth));
					dayView.setText(String.valueOf(dayOfMonth));
					dayView.setTag(R.string.keyday,
							String.valueOf(dayOfMonth));

					List<Todo> mSortTodolist = getListSelecedAllTask(
							dayOfMonth, false, mTodoList);

					if (mSortTodolist.size() > 0) {

						setCalenColor(tv1, hidukehi, new Todo(), year, month,
								dayOfMonth, weekOfday, weekOfMonthint, endDay,
								intcolre, mSortTodolist);

					} else {
						setCalenColor(tv1, hidukehi, null, year, month,
								dayOfMonth, 0, 0, 0, intcolre, null);
					}

				}
			}
		}

	}

	/**
	 * Moves the displayed year or month by the navigation constant, writes the title, loads the
	 * month pictures and redraws the grid. mMode is held in mModeTmp and restored at the end, so
	 * setToday never toggles marks during a redraw.
	 */
	public void setData(int intUpdown) {

		mModeTmp = mMode;
		mMode = false;

		// Rebuilds the day list for the current date before the move.
		selectedTask();
		// Year steps happen only when vertical swipes are enabled, so NEXTCALNUM and PREVCALNUM do
		// nothing otherwise.
		if (FuncApp.mIsTouchupdown) {
			if (intUpdown == NEXTCALNUM) {
				year++;
			}
			if (intUpdown == PREVCALNUM) {
				year--;
			}
		}

		// Example: month 12 with NEXTCAL becomes 13, which rolls over to month 1 of the next year;
		// PREVCAL from month 1 gives month 12 of the previous year.
		if (intUpdown == NEXTCAL) {
			++month;
			if (month >= 13) {
				year += 1;
				month = 1;
			}
		}
		if (intUpdown == PREVCAL) {
			--month;
			if (month <= 0) {
				year -= 1;
				month = 12;
			}
		}

		// The title shows the first of the new month; day itself is not clamped here.
		mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);

		// This local variable hides the mLocale field set in onCreate.
		String mLocale = "";
		Resources r = this.getResources();
		Configuration config = r.getConfiguration();
		Locale locale = config.locale;
		mLocale = locale.getCountry();
		// For the JP country the year gets a suffix character and the month is numeric with its
		// own suffix label; other countries show the year and the full month name from the default
		// locale.
		if (mLocale.equals("JP")) {
			((TextView) findViewById(R.id.txtyear)).setText(new SimpleDateFormat(
					"yyyy").format(mTmpcal.getTime())
					+ "\u5e74");
			((TextView) findViewById(R.id.txtmonth)).setText(""
					+ new SimpleDateFormat("M").format(mTmpcal.getTime()));
			((TextView) findViewById(R.id.txtmonth2)).setText("\u6708");
		} else {
			((TextView) findViewById(R.id.txtyear)).setText(new SimpleDateFormat(
					"yyyy").format(mTmpcal.getTime()));
			((TextView) findViewById(R.id.txtmonth)).setText(new SimpleDateFormat(
					"MMMM").format(mTmpcal.getTime()));
			((TextView) findViewById(R.id.txtmonth2)).setText("");
		}

		TextView mTxtmonth = (TextView) this.findViewById(R.id.txtmonth);
		TextView mTxtmonth2 = (TextView) this.findViewById(R.id.txtmonth2);
		TextView mTxtyear = (TextView) this.findViewById(R.id.txtyear);
		mTxtmonth.setTextColor(FuncApp.mCalendertitle_Fontcolor);
		mTxtmonth2.setTextColor(FuncApp.mCalendertitle_Fontcolor);
		mTxtyear.setTextColor(FuncApp.mCalendertitle_Fontcolor);

		setTextSize(mTxtmonth);
		setTextSize(mTxtmonth2);
		setTextSize(mTxtyear);

		// Pictures are loaded before calcFields, which then resizes their views.
		setMonthPic(mImageLeftPic);
		setMonthPic(mImageRightPic);

		// Redraws the grid for the new month; it may select a cell through setToday.
		calcFields();

		// A second call rebuilds the list and mTodo for the possibly changed date, after
		// calcFields has run.
		selectedTask();
		mMode = mModeTmp;
	}

	/**
	 * Shows the custom picture for the current month if the file exists. Example: month 3 and the
	 * left view give APPDIR + "3l.jpg". Otherwise the bundled default drawable from mMonthId is
	 * shown.
	 */
	private void setMonthPic(ImageView mImage) {

		String mMonth = "";
		if (mImage == mImageLeftPic) {
			mMonth = APPDIR + String.valueOf(month) + "l.jpg";
		} else {
			mMonth = APPDIR + String.valueOf(month) + "r.jpg";
		}

		if (new File(mMonth).exists()) {
			try {
				// Full-size decode in RGB_565, which takes half the memory of ARGB_8888.
				mOpts.inSampleSize = 1;
				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				mBitmap = UtilImage.sampleSizeOpenBitmap(mMonth, 1, mOpts);

				setImageViewFromFile1(mImage, mBitmap);

			} catch (Exception ex) {
				Log.e("error -- ", ex.toString(), ex);
			}
		} else {
			if (mImage == mImageLeftPic) {
				mImage.setImageResource(getResources().getIdentifier(
						mMonthId[month - 1][0], "drawable", this.getPackageName()));
			} else {
				mImage.setImageResource(getResources().getIdentifier(
						mMonthId[month - 1][1], "drawable", this.getPackageName()));
			}
		}
	}

	private List<Todo> getListSelecedAllTask(int mSeletedday, boolean blolist,
			List<Todo> mTodolistSeek) {

		List<Todo> mTodolistnew = new ArrayList<Todo>();
		String hidukehi = UtilString.dateformat(year, month,
				mSeletedday);
		// Weekday, week of month and nth weekday of the month are the inputs chkCalen needs to
		// match repeat rules.
		mTmpcal = UtilString.toCalendar(year, month, mSeletedday, mTmpcal);
		int REJIWEEK = 0;
		int intWeekOfMonth = 0;
		int heboyoubi = 0;
		try {
			REJIWEEK = mTmpcal.get(Calendar.DAY_OF_WEEK);
			intWeekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
			heboyoubi = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		} catch (Exception e) {
			// day does not exist in this month: use the last day instead
			mTmpcal.set(year, (month - 1), 1);
			mSeletedday = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
			day = mSeletedday;
			hidukehi = UtilString.dateformat(year, month, mSeletedday);
			mTmpcal.set(year, (month - 1), day);
			REJIWEEK = mTmpcal.get(Calendar.DAY_OF_WEEK);
			intWeekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
			heboyoubi = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			
		}

		// mTmpcal is rebuilt from the possibly corrected day, and endDay is the actual month
		// length given to chkCalen.
		mTmpcal = UtilString.toCalendar(year, month, mSeletedday, mTmpcal);
		int endDay = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);

		// With no list given, only this day's rows are queried, with the same search filter as the
		// month query; calcFields instead passes the month list, which is filtered below by
		// hiduke.
		if (mTodolistSeek == null) {
			String sql = "";
			String[] selectionArgsday4 = { hidukehi };
			if (!mSeekString.equals("")) {
				sql = "hiduke = ?" + " AND (title like ? OR content like ?)";
				selectionArgsday4 = new String[] { hidukehi,
						"%" + mSeekString + "%", "%" + mSeekString + "%" };
			} else {
				sql = "hiduke = ?";
			}

			String order = "hiduke,priority,jikanfrom,_id";
			mTodolistSeek = mTodoDao.list(sql, selectionArgsday4, order);
		}
		mBolOneDayDone = true;

		if (mOsiraseList != null) {
			Todo todo = null;
			boolean blol = false;
			for (Osirase entity : mOsiraseList) {
				blol = CalenUtil.chkCalen(entity, year, month, mSeletedday,
						REJIWEEK, intWeekOfMonth, heboyoubi, endDay);
				if (blol) {
					todo = new Todo();
					todo.setTitle(entity.getTitle());
					// The Osirase rowid stored in idmedicine ties the generated entry back to its
					// rule; the stored-row loop below uses it to spot overrides.
					todo.setIdmedicine(entity.getRowid());
					todo.setHiduke(hidukehi);
					todo.setJikanFrom(entity.getJikanFrom());
					todo.setJikanTo(entity.getJikanTo());
					todo.setIcon(entity.getIcon());
					todo.setExtension1(entity.getContent());
					todo.setPriority(entity.getPriority());

					// Only the first stored row with the same date and idmedicine is used. Its
					// content is copied into extension1, just as the generated entry carries the
					// Osirase content there.
					for (Todo set : mTodolistSeek) {
						if (set.getHiduke().equals(hidukehi)
								&& set.getIdmedicine().equals(entity.getRowid())) {
							if (set.getDelosirase().equals("Y")) {
								blol = false;
							} else {
								set.setExtension1(set.getContent());
								todo = set;
							}
							break;
						}
					}
					// Suppressed occurrences are simply not added.
					if (blol) {
						mTodolistnew.add(todo);
					}
				}
			}
		}

		// Stored rows of other dates are skipped. Any row whose idmedicine matches a loaded
		// Osirase is also left out here, whether or not that rule fell on this day, so linked rows
		// appear only through the pass above.
		if (mTodolistSeek != null) {
			boolean blolOusirase = false;
			for (Todo set : mTodolistSeek) {
				if (!set.getHiduke().equals(hidukehi)) {
					continue;
				}
				blolOusirase = false;
				if (mOsiraseList != null) {
					for (Osirase sets : mOsiraseList) {
						if (set.getIdmedicine().equals(sets.getRowid())) {
							blolOusirase = true;
							break;
						}
					}
				}

				if (!blolOusirase) {
					mTodolistnew.add(set);
				}

			}
		}
		mBolOneDayDone = false;

		// Collections.sort is stable, so entries with equal keys keep the query order (hiduke,
		// priority, jikanfrom, _id).
		Collections.sort(mTodolistnew, new Comparator() {
			@Override
			public int compare(Object o, Object o1) {
				Todo p1 = (Todo) o;
				Todo p2 = (Todo) o1;
				// Example: checkm "Y" against "N" gives 9 - 0 = 9, which sorts the checked entry
				// after the other one; equal flags fall back to a case-insensitive comparison of
				// the priority strings.
				int sortDiffer = (p1.getCheckm().equals("Y") ? 9 : 0)
						- (p2.getCheckm().equals("Y") ? 9 : 0);
				if (sortDiffer == 0) {
					sortDiffer = p1.getPriority().compareToIgnoreCase(
							p2.getPriority());
				}
				return sortDiffer;
			}

		});

		return mTodolistnew;
	}

	public List<Todo> selectedTask() {
		int mSeletedday = day;
		UtilString.dateformat(year, month, mSeletedday);

		List<Todo> mTodoSelectlist1 = getListSelecedAllTask(mSeletedday,
				true, null);

		// A new adapter is created every time; callers such as setToday read its count later.
		mAdapter = new MainListAdapter(this, R.layout.mainlist_row,
				mTodoSelectlist1);
		mListTaskView.setAdapter(mAdapter);

		if (this.mTodo != null) {
			if (mTodo != null && mTodo.getRowid() != null) {
				for (int i = 0; i < mAdapter.getCount(); i++) {
					Todo todo = mAdapter.getItem(i);
					if (mTodo.getRowid().equals(todo.getRowid())) {
						this.mTodo = todo;
						break;
					}
				}
			} else {
				if (mAdapter.getCount() > 0) {
					Todo todo = mAdapter.getItem(0);
					this.mTodo = todo;
				} else {
					mTodo = new Todo();
				}
			}
		} else {
			if (mAdapter.getCount() > 0) {
				Todo todo = mAdapter.getItem(0);
				this.mTodo = todo;
			} else {
				mTodo = new Todo();
			}
		}
		return mTodoSelectlist1;

	}

	/**
	 * Saves the date shown and which picture side is being edited, so both survive recreation, for
	 * example on rotation.
	 */
	@Override
	public void onSaveInstanceState(Bundle state) {
		state.putBoolean("mIsLeftImage", mIsLeftImage);
		state.putInt("year", year);
		state.putInt("month", month);
		state.putInt("day", day);

		super.onSaveInstanceState(state);
	}

	/**
	 * Android runs this after onCreate and before onResume, so init in onResume draws the restored
	 * month.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsLeftImage = savedInstanceState.getBoolean("mIsLeftImage");

		year = savedInstanceState.getInt("year");
		month = savedInstanceState.getInt("month");
		day = savedInstanceState.getInt("day");

	}

	/**
	 * Handles every child activity result: alarm permission (request code 1), cropped, camera and
	 * gallery pictures, reloads after lists and editors, preference changes, and sound selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 1) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			if (Build.VERSION.SDK_INT >= 31 && am.canScheduleExactAlarms()) {
				setAlarm();
			}
		}

		// Clearing mIsHomeBtn here keeps onResume, which runs after this, from asking for the
		// password after the user returns from the camera or gallery.
		int degree = 0;
		mBolPhoto = false;
		mIsHomeBtn = false;

		Bitmap bitmap = null;
		FileOutputStream tmp = null;

		// Crop result: the trimmed file is decoded, saved over the month picture at quality 100
		// and shown in the grid and in the dialog preview.
		if (resultCode == Activity.RESULT_OK && requestCode == UtilImage.CLIP_ID) {
			if (new File(MainActivity.APPDIR + MainActivity.TRIMFILE).exists()) {
				mOpts = new BitmapFactory.Options();
				bitmap = UtilImage.sampleSizeOpenBitmap(MainActivity.APPDIR
						+ MainActivity.TRIMFILE, 1, mOpts);
				UtilImage.savePicture(bitmap, this.mDetailfile, 100);

				if (mIsLeftImage) {
					mImageLeftPic.setImageBitmap(bitmap);
				} else {
					mImageRightPic.setImageBitmap(bitmap);
				}
				setImageViewFromFile(mImageImage, bitmap);

			}
		}

		// Camera result: the returned data URI is decoded when it is present and readable.
		// Otherwise the photo the camera wrote to INIFILE.jpg is used, along with the rotation
		// read from that file. Both are decoded at sample size 4, one quarter of the width and
		// height.
		if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_ID) {
			try {
				if (intent != null && intent.getData() != null) {
					bitmap = UtilImage.sampleSizeOpenBitmap(UtilImage.getMediaPath(intent.getData(), this), 4, mOpts);
					if (bitmap == null) {
						degree = UtilImage.getDegreesPhoto(MainActivity.APPDIR + MainActivity.INIFILE + ".jpg");
						bitmap = UtilImage.sampleSizeOpenBitmap(MainActivity.APPDIR + MainActivity.INIFILE + ".jpg", 4, mOpts);
					}
				} else {
					degree = UtilImage.getDegreesPhoto(MainActivity.APPDIR + MainActivity.INIFILE + ".jpg");
					bitmap = UtilImage.sampleSizeOpenBitmap(MainActivity.APPDIR + MainActivity.INIFILE + ".jpg", 4, mOpts);
				}

				// Rotates by the stored angle so the picture appears upright.
				if (degree > 0) {
					Matrix mat = new Matrix();
					if (degree != 0) {
						mat.preRotate(degree);
					}
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), mat, false);
				}

				// Saved as the month's picture at JPEG quality 50, then copied to the NEW1FILE or
				// NEW2FILE path.
				if (mIsLeftImage) {
					UtilImage.savePicture(bitmap, APPDIR + String.valueOf(month)
							+ "l.jpg", 50);
					UtilFile.copyFile(APPDIR + String.valueOf(month)
							+ "l.jpg", NEW1FILE);
					mImageLeftPic.setImageBitmap(bitmap);
				} else {
					UtilImage.savePicture(bitmap, APPDIR + String.valueOf(month)
							+ "r.jpg", 50);
					UtilFile.copyFile(APPDIR + String.valueOf(month)
							+ "r.jpg", NEW2FILE);
					mImageRightPic.setImageBitmap(bitmap);
				}

				setImageViewFromFile(mImageImage, bitmap);

			} catch (Exception ex) {
				Log.e("error -- ", ex.toString(), ex);
			}
		}

		// Gallery result: decoded at half size first. If that is under 250000 pixels (for example
		// 400x600 = 240000), the stream is opened again, because the first read consumed it, and
		// the image is decoded at full size.
		if (resultCode == Activity.RESULT_OK && requestCode == GALLERY_ID) {
			try {
				InputStream in = this.getContentResolver().openInputStream(intent.getData());
				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				mBitmap = UtilImage.sampleSizeOpenBitmap(in, 2, mOpts);
				in.close();
				if ((mBitmap.getWidth() * mBitmap.getHeight()) < 250000) {
					mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
					mOpts.inSampleSize = 1;
					in = this.getContentResolver().openInputStream(intent.getData());
					mBitmap = UtilImage.sampleSizeOpenBitmap(in, 1, mOpts);
					in.close();
				}

				// The picture is shown in the grid and in the dialog preview, when that preview
				// exists.
				String picDir = "";
				if (mIsLeftImage) {
					picDir = MainActivity.APPDIR + String.valueOf(month) + "l.jpg";
					setImageViewFromFile(mImageLeftPic, mBitmap);
				} else {
					picDir = MainActivity.APPDIR + String.valueOf(month) + "r.jpg";
					setImageViewFromFile(mImageRightPic, mBitmap);
				}

				if (mImageImage != null) {
					setImageViewFromFile(mImageImage, mBitmap);
				}
				// The old file is deleted first because the stream opens in append mode, which
				// would otherwise add to the old bytes.
				UtilFile.deleteFile(picDir);

				tmp = new FileOutputStream(picDir, true);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, tmp);
				tmp.close();
				if (mIsLeftImage) {
					UtilFile.copyFile(picDir, NEW1FILE);
				} else {
					UtilFile.copyFile(picDir, NEW2FILE);
				}

			} catch (Exception ex) {
				Log.e("error -- ", ex.toString(), ex);
			}
		}

		// Returning from these views always redraws, whatever the result code, because data may
		// have changed.
		if (requestCode == CALENVIEW_ID) {

			setData(INICAL);
		}

		if (requestCode == TASKVIEW_ID) {

			setData(INICAL);
		}
		
		if (requestCode == TODO_ID && resultCode == Activity.RESULT_OK
				|| requestCode == 0 && resultCode == Activity.RESULT_OK
				 ) {
			Bundle b = intent.getExtras();
			if (b != null) {
				// KEY_ROWID comes back as a string; mTodo is loaded so selectedTask can keep that
				// entry selected after the redraw.
				long id = Long.valueOf(b.getString("KEY_ROWID"));

				mTodo = mTodoDao.load(id);

				setData(INICAL);
			}
		}

		// After the preference or mark-settings screen, settings are reloaded, the picture folder
		// name is switched between APPNAME and the dot-prefixed ".APPNAME" according to
		// mIsGallerydisp, and the grid is rebuilt with calcFields.
		if (requestCode == PREFERENCE_ID) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			mScreen = sp.getString("screen_key", "0");
			FuncApp.getSharedPreferences(sp, this);
			try {
				if (FuncApp.mIsGallerydisp) {
					File file = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/." + APPNAME + "/");
					if (file.exists()) {
						file.renameTo(new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/" + APPNAME + "/"));
					}
				} else {
					File file = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/" + APPNAME + "/");
					if (file.exists()) {
						file.renameTo(new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/." + APPNAME + "/"));
					}
				}

			} catch (Exception e) {
				Log.e("DEBUGTAG", "createFile Exception", e);
			}

			UtilEtc.doStandby(this, FuncApp.mStandbyoff_key);

			calcFields();
		}

		// Reloads settings so FuncApp sees the sound just chosen.
		if (requestCode == SELESOUND_ID) {
			FuncApp.getSharedPreferences(sharedPreferences, this);
		}
		// Child list screens started with LIST_ID trigger a full redraw when they return.
		if (requestCode == LIST_ID) {
			setData(INICAL);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Puts a bullet in front of the active slot's button label and makes that slot's id the
	 * current mark, then updates the sample image.
	 */
	private void setMarkButtonText() {
		if (mMarkMode == 1) {
			mMarkId = mMarkId1;
			mButtonMark.setText("\u25cf" + this.getText(R.string.mark));
			mButtonMark2.setText("" + this.getText(R.string.mark2));

		} else {
			mMarkId = mMarkId2;
			mButtonMark.setText("" + this.getText(R.string.mark));
			mButtonMark2.setText("\u25cf" + this.getText(R.string.mark2));
		}
		mMarkSample.setImageResource(getResources().getIdentifier(mMarkId,
				"drawable", this.getPackageName()));
	}

	/**
	 * Item ids 0 to 11 here must match the cases in onMenuItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 0, 0, R.string.calendarmail).setIcon(
				android.R.drawable.ic_menu_send);
		menu.add(0, 1, 0, R.string.setting).setIcon(
				android.R.drawable.ic_menu_preferences);
		menu.add(0, 4, 0, R.string.password).setIcon(
				R.drawable.password);
		menu.add(0, 2, 0, R.string.mark).setIcon(
				android.R.drawable.ic_menu_today);
		menu.add(0, 3, 0, R.string.alarm).setIcon(
				android.R.drawable.ic_lock_silent_mode_off);
		menu.add(0, 5, 0, R.string.cmnimpexp).setIcon(
				android.R.drawable.ic_menu_upload);
		menu.add(0, 6, 0, R.string.settingmark).setIcon(
				android.R.drawable.ic_menu_view);
		menu.add(0, 8, 0, R.string.recovery).setIcon(android.R.drawable.ic_menu_directions);
		menu.add(0, 10, 0, R.string.exit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, 11, 0, R.string.battery).setIcon(android.R.drawable.ic_dialog_info);

		return true;
	}

	/**
	 * Runs the menu item selected by its id; ids that start another activity return right away.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, final MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		// Takes a picture of the calendar view from its drawing cache, with a temporary white
		// background so the JPEG has no transparent areas, then shares it.
		case 0: {
			View v = mViewNow;
			v.setBackgroundColor(Color.parseColor("#FFFFFF"));
			v.setDrawingCacheEnabled(true);
			Bitmap mBitmap = null;
			// The cache bitmap is copied before the cache is turned off, since turning it off can
			// free it.
			mBitmap = Bitmap.createBitmap(v.getDrawingCache());
			v.setDrawingCacheEnabled(false);

			if (mBitmap != null) {
				outputPicture(mBitmap);
			}

			v.setBackgroundColor(Color.parseColor("#00000000"));

			break;
		}
		case 1: {
			Intent intent = new Intent(this, PreferenceAppActivity.class);
			startActivityForResult(intent, PREFERENCE_ID);

			return true;
		}
		// Enters mark mode: loads both mark slots from the saved settings and adds a mark bar to
		// marklayout. From then on, tapping a day toggles the mark through setToday, until the
		// close button runs removeMarkClickListener.
		case 2: {
			mMode = true;
			mMarkMode = 1;
			mMarkId = FuncApp.mMarkId;
			mMarkId1 = FuncApp.mMarkId;
			mMarkId2 = FuncApp.mMarkId2;
			mMarkPos = FuncApp.mMarkPos;
			mMarkPos1 = FuncApp.mMarkPos;
			mMarkPos2 = FuncApp.mMarkPos2;
			LinearLayout markLayout = (LinearLayout) this.findViewById(R.id.marklayout);
			LinearLayout dayMarkLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.daymark, null);

			mMarkSample = (ImageView) dayMarkLayout.findViewById(R.id.marksample);

			mMarkSample.setImageResource(getResources().getIdentifier(mMarkId,
					"drawable", this.getPackageName()));

			mButtonMark = (Button) dayMarkLayout.findViewById(R.id.BtnMark);
			mButtonMark.setOnClickListener(markClickListener);
			mButtonMark2 = (Button) dayMarkLayout.findViewById(R.id.BtnMark2);
			mButtonMark2.setOnClickListener(markClickListener);
			setMarkButtonText();

			Button mButtonMarkClose = (Button) dayMarkLayout.findViewById(R.id.BtnMarkClose);
			mButtonMarkClose.setOnClickListener(removeMarkClickListener);
			markLayout.addView(dayMarkLayout);
			break;
		}
		case 3: {
			Intent i = new Intent(this, SelectSoundActivity.class);
			startActivityForResult(i, SELESOUND_ID);

			return true;
		}
		case 4: {
			passwordSettingClick();
			break;
		}
		// Import/export chooser. selectitem is reset to 0 to match the item checked by default,
		// because the list listener only fires when the user changes the choice.
		case 5: {
			selectitem = 0;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.cmnimpexp);
			
			builder.setSingleChoiceItems(R.array.impexp_entries, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					selectitem = which;
				}
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					AlertDialog.Builder builder1 = null;
					// Cloud backup runs at once; import and export each ask for confirmation
					// before their task starts.
					switch (selectitem) {
					case LIST_CLOUD:
						UtilNetCmn.netbackupCmn(MainActivity.this,
								"ALARMCALEN.db", ZIPDIR, APPDIR, APPNAME,
								"info.androidx.lovelycalenf");
						break;
					case LIST_IMPORT:
						builder1 = new AlertDialog.Builder(MainActivity.this);
						builder1.setTitle(R.string.imp);
						builder1.setMessage(APPDIR + getText(R.string.importmsg));
						
						builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mTask = new FileReqTask(MainActivity.this);
								mTask.execute();
							}
						});
						builder1.create();
						builder1.show();
						break;

					case LIST_EXPORT:
						builder1 = new AlertDialog.Builder(MainActivity.this);
						builder1.setTitle(R.string.exp);
						builder1.setMessage(APPDIR + getText(R.string.exportmsg));
						
						builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mTaskw = new FileWriteReqTask(MainActivity.this);
								mTaskw.execute();
							}
						});
						builder1.create();
						builder1.show();
						break;
					}
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			builder.create();
			builder.show();

			break;
		}
		case 6: {
			Intent intent = new Intent(this, UseMarkActivity.class);
			startActivityForResult(intent, PREFERENCE_ID);
			return true;
		}
		case 7: {
			copytoSdcard();
			return true;
		}
		case 8: {

			recoverSdcard();
			return true;
		}
		case 9: {
			UtilNetCmn.netbackupCmn(this, "ALARMCALEN.db", ZIPDIR, APPDIR,
					APPNAME, "info.androidx.lovelycalenf");
			return true;
		}
		// mIsExit tells onDestroy to end the process after finishing.
		case 10: {
			mIsExit = true;
			finish();
			return true;
		}
		case 11: {
			UtilEtcCmn.checkPowerPermission(this);
			return true;
		}
		}
		return true;

	}

	/**
	 * Writes the bitmap to SCREENFILE as JPEG quality 50, after deleting any old file because the
	 * stream opens in append mode. The share step runs even when writing fails.
	 */
	private void outputPicture(Bitmap bmp) {
		FileOutputStream fileOutputStream = null;

		try {
			new File(APPDIR).mkdirs();
			File check = new File(SCREENFILE);
			if (check.exists()) {
				check.delete();
			}

			fileOutputStream = new FileOutputStream(SCREENFILE, true);
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
			fileOutputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		execMail();

	}

	/**
	 * Shares the screenshot with an ACTION_SEND intent. The file is copied into the private
	 * files/work folder and passed as a FileProvider content URI, which the receiving app can
	 * open.
	 */
	private void execMail() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		File file = new File(this.getFilesDir() + "/work");
		if (!file.exists()) {
			file.mkdirs();
		}

		File pict = new File(getFilesDir() + "/work");
		UtilFileCmn.copyFile(SCREENFILE, pict + "/screen.jpg");

		Uri fileuri = FileProvider.getUriForFile(this, "info.androidx.lovelycalenf.fileprovider", new File(pict + "/screen.jpg"));
		intent.putExtra(Intent.EXTRA_STREAM, fileuri);

		// NEW_TASK starts the chooser in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	/**
	 * Two-step dialog: the positive button starts FileSdToOutTask and the negative button starts
	 * FileSdFromOutTask, each after a second confirmation.
	 */
	private void copytoSdcard() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sdcopy);

		builder.setMessage(R.string.sdcopysummary);

		builder.setPositiveButton(R.string.sdcopytoout,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								MainActivity.this);
						builder1.setTitle(R.string.sdcopy);
						builder1.setMessage(R.string.sdcopytoout);
						builder1.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new FileSdToOutTask(MainActivity.this,
												MainActivity.APPNAME)
												.execute();
									}
								});
						builder1.create();
						builder1.show();
					}
				});
		builder.setNegativeButton(R.string.sdcopyfromout,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								MainActivity.this);
						builder1.setTitle(R.string.sdcopy);
						builder1.setMessage(R.string.sdcopyfromout);
						builder1.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new FileSdFromOutTask(
												MainActivity.this,
												MainActivity.APPNAME)
												.execute();
									}
								});
						builder1.create();
						builder1.show();
					}
				});

		builder.setCancelable(true);
		builder.create();
		builder.show();
	}

	/**
	 * Shows the recovery choice dialog with the first option checked; okRecoverDialogClickListener
	 * reads the checked option.
	 */
	private void recoverSdcard() {

		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.dialogrecover);

		mDialog.setTitle(this.getText(R.string.recovery));
		mRadioRecover = (RadioGroup) mDialog
				.findViewById(R.id.radioRecover);
		mRadioRecover.check(R.id.radioRecover1);

		Button okButton = (Button) mDialog.findViewById(R.id.BtnOk);
		Button cancelButton = (Button) mDialog.findViewById(R.id.BtnCancel);

		okButton.setOnClickListener(okRecoverDialogClickListener);
		cancelButton.setOnClickListener(cancelDialogClickListener);
		mDialog.show();
	}

	/**
	 * Called by DialogMark with the picked icon; only NUM_MARK is handled. The icon becomes the
	 * current mark and is also saved into the slot chosen by mMarkMode.
	 */
	@Override
	public void execMark(String mMarkId, int intMode) {
		if (intMode == NUM_MARK) {
			mMarkSample.setImageResource(getResources().getIdentifier(mMarkId,
					"drawable", this.getPackageName()));
			this.mMarkId = mMarkId;
			mMarkPos = FuncApp.getImagePos(mMarkId);
			if (mMarkMode == 1) {
				mMarkId1 = mMarkId;
				mMarkPos1 = FuncApp.getImagePos(mMarkId);
			} else {
				mMarkId2 = mMarkId;
				mMarkPos2 = FuncApp.getImagePos(mMarkId);
			}
		}
	}

	/**
	 * Shows a password keypad that cannot be cancelled, when the user is not logged in or is
	 * returning from Home, and only if a password is set. The answer comes back through execCalc
	 * (NUM_PASSINPUT) or backCalc.
	 */
	private void passwordInputClick() {
		if (!bolLogin || mIsHomeBtn) {
			if (!FuncApp.mPassword.equals("")) {
				UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
				// Settings are reloaded right before the check, but the empty-password test above
				// uses the values loaded earlier.
				FuncApp.getSharedPreferences(sharedPreferences, this);
				DialogCalc mDialogCalc = new DialogCalc(this, "",
						MainActivity.NUM_PASSINPUT, false, this.getText(
								R.string.password).toString());
				mDialogCalc.setEmpty(true);
				mDialogCalc.setCancelable(false);
				mDialogCalc.show();
			}
		}
		return;
	}

	/**
	 * Opens the password setting dialog. Each button's tag holds the real value and its text shows
	 * "***" or the entered digits. okPassSettingDialogClickListener compares the two tags.
	 */
	private void passwordSettingClick() {
		UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);

		FuncApp.getSharedPreferences(sharedPreferences, this);

		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.passset);

		mDialog.setTitle(this.getText(R.string.passwordsettingtitle));

		TableRow tablerow = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
		tablerow.setBackgroundColor(FuncApp.mBuyMainBackColor);
		mBtnPass = (Button) mDialog.findViewById(R.id.BtnPass);
		mBtnPass.setOnClickListener(numberClickListener);
		mBtnRepass = (Button) mDialog.findViewById(R.id.BtnRepass);
		mBtnRepass.setOnClickListener(numberClickListener);

		if (FuncApp.mPassword.equals("")) {
			mBtnPass.setTag("");
			mBtnRepass.setTag("");
			mBtnPass.setText("");
			mBtnRepass.setText("");
		} else {
			mBtnPass.setTag(FuncApp.mPassword);
			mBtnRepass.setTag(FuncApp.mPassword);
			mBtnPass.setText("***");
			mBtnRepass.setText("***");
		}

		Button okButton = (Button) mDialog.findViewById(R.id.BtnOk);
		Button cancelButton = (Button) mDialog.findViewById(R.id.BtnCancel);

		okButton.setOnClickListener(okPassSettingDialogClickListener);
		cancelButton.setOnClickListener(cancelDialogClickListener);
		mDialog.show();
	}

	/**
	 * Receives keypad results. NUM_PASS and NUM_REPASS store the value in the matching button's
	 * tag and text. NUM_PASSINPUT logs in if the stored password equals either returned string,
	 * and otherwise finishes the activity.
	 */
	@Override
	public void execCalc(String strdeBar, String strformat, int requestId) {
		if (requestId == NUM_PASS) {
			if (strformat.equals("")) {
				strformat = "";
			}
			mBtnPass.setTag(strformat);
			if (strformat.equals("")) {
				mBtnPass.setText("");
			} else {
				mBtnPass.setText(strformat);
			}
		}
		if (requestId == NUM_REPASS) {
			if (strformat.equals("")) {
				strformat = "";
			}
			mBtnRepass.setTag(strformat);
			if (strformat.equals("")) {
				mBtnRepass.setText("");
			} else {
				mBtnRepass.setText(strformat);
			}
		}

		// Any error during the check counts as a failure and closes the screen.
		if (requestId == NUM_PASSINPUT) {
			try {
				if (!FuncApp.mPassword.equals(strdeBar)) {
					if (!FuncApp.mPassword.equals(strformat)) {
						bolLogin = false;
						finish();
					} else {
						bolLogin = true;
					}
				} else {
					bolLogin = true;
				}
			} catch (Exception e) {
				bolLogin = false;
				finish();
			}
		}
	}

	/**
	 * Backing out of the password keypad closes the screen without logging in.
	 */
	@Override
	public void backCalc(int requestId) {
		if (requestId == NUM_PASSINPUT) {
			bolLogin = false;
			finish();
		}
	}

	/**
	 * Opens the app link taken from the appurl resource in a viewer.
	 */
	private Button.OnClickListener imageAppClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Uri uri = Uri.parse(getText(R.string.appurl).toString());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	};

	private Button.OnClickListener imageHelpClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Uri uri = Uri.parse(getText(R.string.helpurl).toString());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	};

	private Button.OnClickListener imageMenuClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			MainActivity.this.openOptionsMenu();
		}
	};

	private Button.OnClickListener updownClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			updownFoot();
		}
	};

	/**
	 * Opens the picture dialog for the tapped month picture. mIsLeftImage and mDetailfile record
	 * which side and file later handlers act on. Clear is enabled only when a custom file exists,
	 * and Clip is hidden when UtilImage.checkClip returns a negative value.
	 */
	private ImageView.OnClickListener imageClickListener = new ImageView.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(MainActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialogimagesele);
			mBtnPicture = (Button) mDialog.findViewById(R.id.BtnPicture);
			mBtnPicture.setOnClickListener(pictureClickListener);
			mBtnPhoto = (Button) mDialog.findViewById(R.id.BtnPhoto);
			mBtnPhoto.setOnClickListener(photoClickListener);
			mBtnImgClear = (Button) mDialog.findViewById(R.id.BtnClear);
			mBtnImgClear.setOnClickListener(imgClearClickListener);
			mBtnRotationL = (Button) mDialog.findViewById(R.id.BtnRotationL);
			mBtnRotationL.setOnClickListener(rotationClickListener);
			mBtnRotationR = (Button) mDialog.findViewById(R.id.BtnRotationR);
			mBtnRotationR.setOnClickListener(rotationClickListener);
			mBtnClip = (Button) mDialog.findViewById(R.id.BtnClip);
			mBtnClip.setOnClickListener(clipClickListener);
			if (UtilImage.checkClip(MainActivity.this) < 0) {
				mBtnClip.setVisibility(View.GONE);
			}

			mImageImage = (ImageView) mDialog.findViewById(R.id.imageImage);
			mImageImage.setScaleType(ImageView.ScaleType.FIT_XY);

			// Example: month 5 and the right picture give APPDIR + "5r.jpg".
			mDetailfile = "";
			if (v == mImageLeftPic) {
				mIsLeftImage = true;
				mDetailfile = APPDIR + String.valueOf(month) + "l.jpg";

			} else {
				mIsLeftImage = false;
				mDetailfile = APPDIR + String.valueOf(month) + "r.jpg";
			}
			if (new File(mDetailfile).exists()) {
				try {
					mBtnImgClear.setEnabled(true);
					mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
					mBitmap = UtilImage.sampleSizeOpenBitmap(mDetailfile, 1, mOpts);
					setImageViewFromFile1(mImageImage, mBitmap);
				} catch (Exception ex) {
					Log.e("error -- ", ex.toString(), ex);
				}
			} else {
				mBtnImgClear.setEnabled(false);
				if (v == mImageLeftPic) {
					mImageImage.setImageResource(getResources().getIdentifier(mMonthId[month - 1][0], "drawable", getPackageName()));
				} else {
					mImageImage.setImageResource(getResources().getIdentifier(mMonthId[month - 1][1], "drawable", getPackageName()));
				}
			}
			mDialog.show();
		}
	};

	/**
	 * Rotates the current month picture by 90 degrees (right button clockwise, left button
	 * counter-clockwise), saves it to the same path with savePicturePng, and shows it in the grid
	 * and in the preview. Nothing happens if no custom file exists.
	 */
	private Button.OnClickListener rotationClickListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			File file = new File(mDetailfile);
			if (file.exists()) {
				mOpts = new BitmapFactory.Options();

				mBitmap = UtilImage.sampleSizeOpenBitmap(mDetailfile, 1, mOpts, true);
				int size_w = mOpts.outWidth;
				int size_h = mOpts.outHeight;

				Matrix matrix = new Matrix();
				if (v == mBtnRotationR) {
					matrix.setRotate(90);
				} else {
					matrix.setRotate(-90);
				}
				// The source size comes from mOpts after decoding; for example, a 400x300 picture
				// becomes 300x400.
				Bitmap trimmedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, matrix, false);

				UtilImage.savePicturePng(trimmedBitmap, mDetailfile, 100);

				if (mIsLeftImage) {
					mImageLeftPic.setImageBitmap(trimmedBitmap);
				} else {
					mImageRightPic.setImageBitmap(trimmedBitmap);
				}
				setImageViewFromFile(mImageImage, trimmedBitmap);

			}

		}
	};

	private Button.OnClickListener clipClickListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			File file = new File(mDetailfile);
			if (file.exists()) {
				UtilImage.clipPicture(MainActivity.this, mDetailfile);
			}

		}
	};

	/**
	 * Starts the gallery picker; the result arrives under GALLERY_ID.
	 */
	private Button.OnClickListener pictureClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			MainActivity.this.startActivityForResult(intent, GALLERY_ID);
		}
	};

	/**
	 * After confirmation, deletes the custom picture for the side being edited, redraws through
	 * init so the default picture returns, and closes the picture dialog. The file name is rebuilt
	 * here from mIsLeftImage and month.
	 */
	private Button.OnClickListener imgClearClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(MainActivity.this.getText(R.string.delete));
			
			builder.setMessage(R.string.deleteMsg);
			
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String mDetailfile = "";
					if (mIsLeftImage) {
						mDetailfile = APPDIR + String.valueOf(month) + "l.jpg";
					} else {
						mDetailfile = APPDIR + String.valueOf(month) + "r.jpg";
					}
					File file = new File(mDetailfile);
					if (file.exists()) {
						try {
							file.delete();
						} catch (Exception ex) {
							Log.e("error -- ", ex.toString(), ex);
						}
						mImageImage.setImageResource(0);

					}
					MainActivity.this.init();
					MainActivity.this.mDialog.dismiss();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.create();
			builder.show();
		}
	};

	/**
	 * Starts the camera with INIFILE.jpg as EXTRA_OUTPUT through a FileProvider URI.
	 * onActivityResult falls back to this file when no readable data URI comes back.
	 */
	private Button.OnClickListener photoClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mBolPhoto = true;
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			mImageUri = FileProvider.getUriForFile(MainActivity.this, "info.androidx.lovelycalenf.fileprovider", new File(APPDIR + INIFILE + ".jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			MainActivity.this.startActivityForResult(intent, PHOTO_ID);
		}
	};

	/**
	 * After a long press has set mBolTouch, every ACTION_MOVE event steps one more day forward
	 * until ACTION_UP. Returning false lets the button keep its normal click and long-press
	 * handling.
	 */
	private View.OnTouchListener nextdayTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (mBolTouch) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					nextdayClickListener.onClick(v);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBolTouch = false;
				}
			}
			return false;
		}
	};

	/**
	 * Backward version of nextdayTouchListener.
	 */
	private View.OnTouchListener prevdayTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (mBolTouch) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					prevdayClickListener.onClick(v);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBolTouch = false;
				}
			}
			return false;
		}
	};

	/**
	 * Long pressing a day button turns on drag stepping in the touch listeners. Returning false
	 * lets the normal click handling continue too.
	 */
	private View.OnLongClickListener prevdayLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};

	private View.OnLongClickListener nextdayLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};

	/**
	 * Long pressing a cell only vibrates and sets mBolcalenLong; returning false does not consume
	 * the event.
	 */
	private View.OnLongClickListener calenLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mBolcalenLong = true;
			return false;
		}
	};

	private Button.OnClickListener prevdayClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			prevdayClick(v);
		}
	};

	private Button.OnClickListener nextdayClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			nextdayClick(v);
		}
	};
	/**
	 * Opens the month list for the selected date; LIST_ID makes onActivityResult redraw when it
	 * returns.
	 */
	private Button.OnClickListener graphClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent intent = new Intent(MainActivity.this,
					TodoMonthListActivity.class);

			String strHiduke = "";
			strHiduke = UtilString.dateformat(year, month, day);
			intent.putExtra("KEY_HIDUKE", strHiduke);
			MainActivity.this.startActivityForResult(intent, LIST_ID);

		}
	};

	/**
	 * Opens the week view for the selected date and passes the status bar height, which the week
	 * view may use for its layout.
	 */
	private Button.OnClickListener weekClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, WeekActivity.class);

			int status = UtilEtc.getStatusBarHeight(getWindow());
			intent.putExtra("KEY_STATUS", status);

			String strHiduke = "";
			strHiduke = UtilString.dateformat(year, month, day);
			intent.putExtra("KEY_HIDUKE", strHiduke);
			MainActivity.this.startActivityForResult(intent, LIST_ID);

		}
	};
	/**
	 * Opens the search dialog with the current search text; the buttons set, clear or keep
	 * mSeekString.
	 */
	private Button.OnClickListener searchClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(MainActivity.this);
			mDialog.setContentView(R.layout.dialogseek);
			mDialog.setTitle(R.string.tagtitle);

			mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
			mEditTextTag.setText(mSeekString);

			Button reg = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button clear = (Button) mDialog.findViewById(R.id.BtnClear);
			Button Btnlog = (Button) mDialog.findViewById(R.id.BtnCancel);
			reg.setOnClickListener(searchDialogClickListener);
			clear.setOnClickListener(clearDialogClickListener);
			Btnlog.setOnClickListener(cancelDialogClickListener);
			mDialog.show();
		}
	};

	/**
	 * Setting the search text and running init makes calcFields and getListSelecedAllTask filter
	 * by title or content.
	 */
	private Button.OnClickListener searchDialogClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mSeekString = mEditTextTag.getText().toString();
			init();
			mDialog.dismiss();
		}
	};

	/**
	 * An empty search text removes the filter on the next redraw.
	 */
	private Button.OnClickListener clearDialogClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mSeekString = "";
			init();
			mDialog.dismiss();

		}
	};

	/**
	 * Opens the note dialog and fills its list with setMemoList using the current search word and
	 * sort order.
	 */
	private Button.OnClickListener noteClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(MainActivity.this);
			mDialog.setContentView(R.layout.dialognote);
			mDialog.setTitle(MainActivity.this.getText(R.string.note));

			mBtnSeleNote = (ImageView) mDialog.findViewById(R.id.BtnSeleNote);
			mBtnSeleNote.setOnClickListener(editMemoClickListener);
			mBtnSeekNote = (ImageView) mDialog.findViewById(R.id.BtnSeekNote);
			mBtnSeekNote.setOnClickListener(seekMemoClickListener);
			mBtnSortABC = (ImageView) mDialog.findViewById(R.id.BtnSortABC);
			mBtnSortABC.setOnClickListener(sortMemoClickListener);
			mBtnSortDAY = (ImageView) mDialog.findViewById(R.id.BtnSortDAY);
			mBtnSortDAY.setOnClickListener(sortMemoClickListener);

			mlistNoteView = (ListView) mDialog.findViewById(R.id.ListView01);
			mlistNoteView.setOnItemClickListener(memoDialogClickListener);
			setMemoList();
			mDialog.show();
		}
	};

	/**
	 * The ABC button switches to content order ascending, or flips the direction when content
	 * order is already active. The DAY button flips the hiduke direction when hiduke order is
	 * active, and when switching from content order it starts with mIsSortDAY false, which is
	 * descending.
	 */
	private Button.OnClickListener sortMemoClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			if (v == mBtnSortABC) {
				if (mIsSortABCDAY) {
					mIsSortABCDAY = true;
					if (mIsSortABC) {
						mIsSortABC = false;
					} else {
						mIsSortABC = true;
					}
				} else {
					mIsSortABCDAY = true;
					mIsSortABC = true;
				}
			} else if (v == mBtnSortDAY) {
				if (!mIsSortABCDAY) {
					mIsSortABCDAY = false;
					if (mIsSortDAY) {
						mIsSortDAY = false;
					} else {
						mIsSortDAY = true;
					}
				} else {
					mIsSortABCDAY = false;
					mIsSortDAY = false;
				}
			}

			setMemoList();
		}
	};

	/**
	 * Opens the note search dialog; its buttons set, clear or cancel mSeekWord, which setMemoList
	 * turns into a LIKE filter on content.
	 */
	private Button.OnClickListener seekMemoClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialogSeek = new Dialog(MainActivity.this);
			mDialogSeek.setContentView(R.layout.dialogseek);
			mDialogSeek.setTitle(R.string.tagtitle);

			mEditTextTag = (EditText) mDialogSeek
					.findViewById(R.id.EditTextTag);
			mEditTextTag.setText(mSeekWord);

			Button reg = (Button) mDialogSeek.findViewById(R.id.BtnRegist);
			Button clear = (Button) mDialogSeek.findViewById(R.id.BtnClear);
			Button Btnlog = (Button) mDialogSeek.findViewById(R.id.BtnCancel);
			reg.setOnClickListener(seekDialogClickListener);
			clear.setOnClickListener(clearmemoDialogClickListener);
			Btnlog.setOnClickListener(cancelDialogSeekClickListener);
			mDialogSeek.show();
		}
	};
	private Button.OnClickListener seekDialogClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mSeekWord = mEditTextTag.getText().toString();
			setMemoList();

			mDialogSeek.dismiss();
		}
	};

	private Button.OnClickListener clearmemoDialogClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mSeekWord = "";
			setMemoList();
			mDialogSeek.dismiss();

		}
	};

	/**
	 * Cancel also clears the word and reloads the list, the same as clear.
	 */
	private Button.OnClickListener cancelDialogSeekClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mSeekWord = "";
			setMemoList();
			mDialogSeek.dismiss();

		}
	};

	/**
	 * Opens the note editor: for the selected note if there is one, otherwise for a new note.
	 * getSelectedItem is null unless the list has a keyboard or trackball selection.
	 */
	private Button.OnClickListener editMemoClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Memo set = (Memo) mlistNoteView.getSelectedItem();
			if (set == null) {
				mDialogNoteEdit = new DialogMemoEdit(MainActivity.this);
			} else {
				mDialogNoteEdit = new DialogMemoEdit(MainActivity.this,
						set.getRowid());
			}

			mDialogNoteEdit.show();
		}
	};

	private Button.OnClickListener showMemoClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Memo set = (Memo) mlistNoteView.getSelectedItem();
			if (set == null) {
				mDialogNoteEdit = new DialogMemoShow(MainActivity.this);
			} else {
				mDialogNoteEdit = new DialogMemoShow(MainActivity.this,
						set.getRowid());
			}

			mDialogNoteEdit.show();
		}
	};

	/**
	 * Tapping a note opens it read-only in DialogMemoShow.
	 */
	private AdapterView.OnItemClickListener memoDialogClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			final Memo mselect = mMemoAdapter.getItem(position);
			if (mselect == null) {
				mDialogNoteEdit = new DialogMemoShow(MainActivity.this);
			} else {
				mDialogNoteEdit = new DialogMemoShow(MainActivity.this,
						mselect.getRowid());
			}

			mDialogNoteEdit.show();
		}
	};

	/**
	 * Opens the editor for a new entry on the selected date with request code 0; RESULT_OK with
	 * KEY_ROWID then reloads and selects it.
	 */
	private Button.OnClickListener newClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			String strHiduke = UtilString.dateformat(year, month, day);
			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);

			intent.putExtra("KEY_HIDUKE", strHiduke);

			MainActivity.this.startActivityForResult(intent, 0);

		}
	};
	
	/**
	 * Enters mark mode starting from the first image in FuncApp.mImageList. setMarkButtonText then
	 * sets mMarkId to mMarkId1, because the mode is 1.
	 */
	private Button.OnClickListener iconClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			mMode = true;
			mMarkMode = 1;
			mMarkId = FuncApp.mImageList.get(0);
			mMarkPos = 0;
			mMarkPos1 = FuncApp.mMarkPos;
			mMarkPos2 = FuncApp.mMarkPos2;
			LinearLayout markLayout = (LinearLayout) MainActivity.this
					.findViewById(R.id.marklayout);
			LinearLayout dayMarkLayout = (LinearLayout) LayoutInflater.from(
					MainActivity.this).inflate(R.layout.daymark, null);

			mMarkSample = (ImageView) dayMarkLayout.findViewById(R.id.marksample);

			mMarkSample.setImageResource(getResources().getIdentifier(
					FuncApp.mImageList.get(0), "drawable",
					MainActivity.this.getPackageName()));

			mButtonMark = (Button) dayMarkLayout.findViewById(R.id.BtnMark);
			mButtonMark.setOnClickListener(markClickListener);
			mButtonMark2 = (Button) dayMarkLayout.findViewById(R.id.BtnMark2);
			mButtonMark2.setOnClickListener(markClickListener);
			setMarkButtonText();

			Button mButtonMarkClose = (Button) dayMarkLayout
					.findViewById(R.id.BtnMarkClose);
			mButtonMarkClose.setOnClickListener(removeMarkClickListener);
			markLayout.addView(dayMarkLayout);

		}
	};

	/**
	 * Both this listener and repeatedClickListener open AlarmViewActivity for the selected date
	 * with LIST_ID, so the grid redraws when it returns.
	 */
	private Button.OnClickListener addClickListener = new Button.OnClickListener() {
		public void onClick(View v) {

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent intent = new Intent(MainActivity.this,
					AlarmViewActivity.class);
			String strHiduke = UtilString.dateformat(year, month, day);
			intent.putExtra("KEY_HIDUKE", strHiduke);

			MainActivity.this.startActivityForResult(intent, LIST_ID);

		}
	};

	private Button.OnClickListener repeatedClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this,
					AlarmViewActivity.class);
			String strHiduke = UtilString.dateformat(year, month, day);
			intent.putExtra("KEY_HIDUKE", strHiduke);

			MainActivity.this.startActivityForResult(intent, LIST_ID);

		}
	};

	/**
	 * Opens the entry editor for the selected date. It is attached to the add button and to the
	 * empty-list text, and LIST_ID makes the grid redraw on return.
	 */
	private Button.OnClickListener memoClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);

			String strHiduke = UtilString.dateformat(year, month, day);
			intent.putExtra("KEY_HIDUKE", strHiduke);

			MainActivity.this.startActivityForResult(intent, LIST_ID);
		}
	};
	private Button.OnClickListener listClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this,
					TodoMonthListActivity.class);

			String strHiduke = "";
			strHiduke = UtilString.dateformat(year, month, day);
			intent.putExtra("KEY_HIDUKE", strHiduke);
			MainActivity.this.startActivityForResult(intent, LIST_ID);


		}
	};
	

	/**
	 * Goes back to today: setToday resets the date fields, the flipper shrinks to half size and
	 * back around its centre over one second (one cycle), and setData(INICAL) redraws the current
	 * month.
	 */
	private Button.OnClickListener moveClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			setToday();
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f,
					1.0f, 0.5f, mFlipper.getWidth() / 2,
					mFlipper.getHeight() / 2);
			scaleAnimation.setDuration(1000);
			scaleAnimation.setInterpolator(new CycleInterpolator(1f));
			mFlipper.setAnimation(scaleAnimation);
			setData(INICAL);
		}
	};

	/**
	 * Swipe and tap handling for the flipper and every day cell. It records the ACTION_DOWN
	 * position, and on ACTION_UP decides between a swipe and a tap. Returning false lets the
	 * cells' long-press listener still fire.
	 */
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			// Minimum move in pixels for the sensitivity settings 1 to 5: 10, 15, 25, 30 and 40;
			// any other value uses 25.
			int mTouchsensitivity = 25;
			if (FuncApp.mTouchsensitivity == 1) {
				mTouchsensitivity = 10;
			} else if (FuncApp.mTouchsensitivity == 2) {
				mTouchsensitivity = 15;
			} else if (FuncApp.mTouchsensitivity == 3) {
				mTouchsensitivity = 25;
			} else if (FuncApp.mTouchsensitivity == 4) {
				mTouchsensitivity = 30;
			} else if (FuncApp.mTouchsensitivity == 5) {
				mTouchsensitivity = 40;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {

				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				float currentX = event.getX();
				float currentY = event.getY();

				// swipe direction: 1 up, 2 down, 3 right, 4 left; horizontal wins when it is the larger move
				int boltypenum = 0;
				// Example: down at (100,100) and up at (40,120). dy 20 is below 25, so there is no
				// vertical swipe; dx 60 is to the left, so the result is 4, the next month. When
				// both directions pass the threshold, horizontal wins only if its distance is
				// larger.
				if (lastTouchY > currentY
						&& lastTouchY - currentY > mTouchsensitivity) {
					boltypenum = 1;
				}

				if (lastTouchY < currentY
						&& currentY - lastTouchY > mTouchsensitivity) {
					boltypenum = 2;
				}

				if (lastTouchX < currentX
						&& currentX - lastTouchX > mTouchsensitivity
						&& (boltypenum == 0 || Math.abs(currentX - lastTouchX) > Math
								.abs(currentY - lastTouchY))) {
					boltypenum = 3;
				}
				if (lastTouchX > currentX
						&& lastTouchX - currentX > mTouchsensitivity
						&& (boltypenum == 0 || Math.abs(currentX - lastTouchX) > Math
								.abs(currentY - lastTouchY))) {
					boltypenum = 4;
				}

				if (boltypenum != 0) {

					switch (boltypenum) {
					// Vertical swipes change the year (up for next, down for previous) only when
					// vertical swipes are enabled in settings; otherwise they do nothing.
					case 1:
						if (FuncApp.mIsTouchupdown) {
							mFlipper.setInAnimation(Kubun.outToButtom);
							mFlipper.setOutAnimation(Kubun.outToUp);
							setData(NEXTCALNUM);
							mFlipper.showNext();
						}
						break;
					case 2:
						if (FuncApp.mIsTouchupdown) {
							mFlipper.setInAnimation(Kubun.inFromUp);
							mFlipper.setOutAnimation(Kubun.inFromButtom);
							setData(PREVCALNUM);
							mFlipper.showNext();
						}
						break;
					// A right swipe shows the previous month and a left swipe the next; each slide
					// animation matches the direction.
					case 3:
						mFlipper.setInAnimation(Kubun.inFromLeft);
						mFlipper.setOutAnimation(Kubun.outToRight);
						setData(PREVCAL);
						mFlipper.showPrevious();
						break;
					case 4:
						mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
						mFlipper.showNext();
						break;
					}

				} else {
					// A touch with no swipe on a day cell counts as a tap and selects it; touches
					// on the flipper background are ignored.
					if (v instanceof TextView) {
						onClickText(v, true);
					}
				}

			}
			}

			return false;
		}
	};

	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mTodo = mAdapter.getItem(position);
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);

			intent.putExtra("KEY_TODO", mTodo);
			MainActivity.this.startActivityForResult(intent, 0);

		}
	};

	/**
	 * Opens the editor for a new entry with the selected date passed as KEY_HIDUKEFROM.
	 */
	private View.OnLongClickListener textviewEmptyLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);
			String strHiduke = UtilString.dateformat(year, month, day);
			intent.putExtra("KEY_HIDUKEFROM", strHiduke);
			MainActivity.this.startActivityForResult(intent, 0);

			return false;
		}
	};

	/**
	 * Opens the long-pressed entry by its rowid under KEY_ROWID; returning false lets a normal
	 * click follow.
	 */
	private AdapterView.OnItemLongClickListener listOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			mTodo = mAdapter.getItem(position);
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);

			intent.putExtra("KEY_ROWID", mTodo.getRowid());
			MainActivity.this.startActivityForResult(intent, 0);

			return false;
		}
	};

	/**
	 * Asks for confirmation, then restores the database from the source chosen in the recovery
	 * dialog. The current file is backed up with prebackupFile first, so the restore can be
	 * undone. The choice dialog closes as soon as the confirmation appears.
	 */
	private Button.OnClickListener okRecoverDialogClickListener = new Button.OnClickListener() {
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

			builder.setTitle(R.string.recovery);

			builder.setMessage(R.string.execMsg);

			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// A fresh helper is closed before files are replaced.
					DatabaseOpenHelper hlpr1 = new DatabaseOpenHelper(
							MainActivity.this);
					try {
						hlpr1.close();
					} catch (Exception ex) {
					}
					
					UtilCipher.prebackupFile(MainActivity.this);

					// Radio 1 restores the before-file, radio 4 the morning file, radio 2 the
					// backup tagged with the current version code, and radio 3 the one tagged with
					// the previous code (current minus one).
					int intchecked = mRadioRecover.getCheckedRadioButtonId();
					if (intchecked == R.id.radioRecover1) {
						UtilCipher.recoverBeforFile(MainActivity.this);
					} else if (intchecked == R.id.radioRecover4) {
						UtilCipher.recoverMorningFile(MainActivity.this);
					} else if (intchecked == R.id.radioRecover2) {
						try {
							String packageName = MainActivity.this.getPackageName();
							PackageInfo packageInfo = MainActivity.this.getPackageManager()
									.getPackageInfo(packageName,
											PackageManager.GET_META_DATA);
							int versionCode = packageInfo.versionCode;
							UtilCipher.versionRecoverFile(
									MainActivity.this, versionCode);

						} catch (Exception ex) {
							Log.e("err", ex.toString(), ex);
						}

					} else if (intchecked == R.id.radioRecover3) {
						try {
							String packageName = MainActivity.this.getPackageName();
							PackageInfo packageInfo = MainActivity.this.getPackageManager()
									.getPackageInfo(packageName,
											PackageManager.GET_META_DATA);
							int versionCode = packageInfo.versionCode;
							versionCode = versionCode - 1;

							UtilCipher.versionRecoverFile(
									MainActivity.this, versionCode);

						} catch (Exception ex) {
							Log.e("err", ex.toString(), ex);
						}
					}
					// Redraws with the restored data.
					MainActivity.this.init();

				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.create();
			builder.show();

			mDialog.dismiss();

		}
	};

	/**
	 * Makes the tapped button's slot active, brings back that slot's saved mark, and opens the
	 * icon picker at that mark's position; the pick comes back through execMark.
	 */
	private Button.OnClickListener markClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			if (v == mButtonMark) {
				mMarkMode = 1;
				mMarkPos = mMarkPos1;
				mMarkId = mMarkId1;
			} else {
				mMarkMode = 2;
				mMarkPos = mMarkPos2;
				mMarkId = mMarkId2;
			}
			setMarkButtonText();
			DialogMark dialog = new DialogMark(MainActivity.this,
					FuncApp.getImagePos(mMarkId), NUM_MARK);
			dialog.show();
		}
	};

	/**
	 * Leaves mark mode: saves both slots' ids and positions to preferences, reloads FuncApp so
	 * they become the defaults, and removes the mark bar.
	 */
	private Button.OnClickListener removeMarkClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("mMarkPos", mMarkPos1);
			editor.putInt("mMarkPos2", mMarkPos2);
			editor.putString("mMarkId", mMarkId1);
			editor.putString("mMarkId2", mMarkId2);

			editor.commit();

			FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
			mMode = false;
			LinearLayout mMarkLayout = (LinearLayout) MainActivity.this
					.findViewById(R.id.marklayout);
			mMarkLayout.removeAllViews();
		}
	};

	/**
	 * Saves the password only when both entries match; two empty entries are saved as an empty
	 * password. On a mismatch an alert is shown and the dialog stays open.
	 */
	private Button.OnClickListener okPassSettingDialogClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			if (mBtnPass.getTag().toString().equals(mBtnRepass.getTag().toString())) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("password_key", mBtnPass.getTag().toString());
				editor.commit();
				FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
				mDialog.dismiss();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setTitle(MainActivity.this
						.getText(R.string.passwordsettingtitle));
				builder.setMessage(R.string.passwordconfirm);
				builder.create();
				builder.show();

			}
		}
	};

	/**
	 * Shared cancel for dialogs kept in mDialog; it closes whichever of them was opened last.
	 */
	private Button.OnClickListener cancelDialogClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog.dismiss();

		}
	};

	/**
	 * Opens the keypad for the first or second password field; the value comes back through
	 * execCalc as NUM_PASS or NUM_REPASS.
	 */
	private Button.OnClickListener numberClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			if (v == mBtnPass) {
				DialogCalc mDialogCalc = new DialogCalc(MainActivity.this, "",
						MainActivity.NUM_PASS, false, MainActivity.this.getText(
								R.string.password).toString());
				mDialogCalc.setEmpty(true);
				mDialogCalc.show();
			}
			if (v == mBtnRepass) {
				DialogCalc mDialogCalc = new DialogCalc(MainActivity.this, "",
						MainActivity.NUM_REPASS, false, MainActivity.this.getText(
								R.string.password).toString());
				mDialogCalc.setEmpty(true);
				mDialogCalc.show();
			}
		}
	};

	/**
	 * Resets the date fields to today when it receives a broadcast, without redrawing.
	 */
	public class HomeButtonReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			setToday();
		}

	}

	/**
	 * If the list is enlarged, the first back press collapses it. Otherwise the login is cleared,
	 * the date is reset to today, and control passes to AdsViewCmn.getEndViewsetAdsStatus;
	 * super.onBackPressed is not called.
	 */
	@Override
	public void onBackPressed() {
		if (mBolWide) {
			updownFoot();
		} else {

			bolLogin = false;

			setToday();

			AdsViewCmn.getEndViewsetAdsStatus(MainActivity.this, this
					.getText(R.string.FREE).toString(), new FuncApp(),
					FuncApp.mIsOpenEnd);

		}
	}

	/**
	 * Every key event is passed on to super.dispatchKeyEvent in the end.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			setToday();
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Backs up the database each time the screen stops, before super.onStop.
	 */
	@Override
	public void onStop() {
		savebackup();

		super.onStop();
	}
	/**
	 * Skipped for the rest of this activity's life once the startup open check failed. Otherwise
	 * it opens the database read-only as a check, writes the before-file backup, and tells Android
	 * that backup data changed. A failure shows a long toast pointing to the recovery menu.
	 */
	private void savebackup() {
		if (mIsErr == false) {
			DatabaseOpenHelper hlpr;
			try {
				hlpr = new DatabaseOpenHelper(MainActivity.this);
				SQLiteDatabase datastore = hlpr.getReadableDatabase();
				datastore.close();
				hlpr.close();

				UtilCipher.backupBeforFile(this);
				requestBackup();

			} catch (Exception ex) {
				Context context = getApplicationContext();
				CharSequence text = "DATABASE Problem... Menu > recover ";
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();

			}
		}
	}

	/**
	 * dataChanged asks Android's backup service to schedule a backup of this app.
	 */
	public void requestBackup() {
		BackupManager bm = new BackupManager(this);
		bm.dataChanged();
	}

	/**
	 * Re-arms the alarm when allowed (always below API 31, otherwise only with exact-alarm
	 * permission), backs up, releases the ads and view resources, and turns standby handling off.
	 * If exit was chosen from the menu, it then ends the process.
	 */
	@Override
	public void onDestroy() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT < 31 || am.canScheduleExactAlarms()) {
			setAlarm();
		}

		savebackup();
		try {
			AdsViewCmn.execFinish(this);
			UtilEtc.cleanupView(findViewById(R.id.rootview));
		} catch (Exception ex) {

		}

		UtilEtc.doStandby(this, false);
		super.onDestroy();
		// The process is killed only after super.onDestroy has run.
		if (mIsExit) {
			try {
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sets the displayed date and today's date to the current date; callers must redraw with
	 * setData to show it.
	 */
	private void setToday() {
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
		day = now.get(Calendar.DATE);

		mTodaYear = year;
		mTodaMonth = month;
		mTodaDay = day;
	}

	
	/**
	 * Called from onCreate and onPause; its body is empty.
	 */
	public void editPreference() {
	}
}

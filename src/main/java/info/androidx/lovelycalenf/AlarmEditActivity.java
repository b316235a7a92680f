package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import info.androidx.lovelycalenf.db.Iconhistory;
import info.androidx.lovelycalenf.db.IconhistoryDao;
import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.UtilEtc;
import info.androidx.lovelycalenf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * execCalc, backCalc and execMark are the interface methods; calc and iconClickListener open
 * DialogCalc and DialogMark with this activity as their first argument.
 */
public class AlarmEditActivity extends Activity implements DialogCalcImple, DialogMarkImple {

	// 形式
	public static final int NUM_MARK = 0;
	/**
	 * Mode codes: NUM_MARK is passed to DialogMark and checked in execMark, NUM_TUKI is passed to
	 * DialogCalc by calc and checked in execCalc.
	 */
	public static final int NUM_TUKI = 1;

	private Button btnRegist;
	private Button btnDelete;
	private Button btnHidukeFrom , btnHidukeTo , btnHidukeToClear;
	private Button mBtnJikanfrom, mBtnJikanfromClear , mBtnJikanto, mBtnJikantoClear ;
	private Button btnIcon, mBtnIconClear;
	private EditText edittextTitle , edittextContent ;

	private static Display mDisplay;

	/**
	 * The checked ids of these four groups are turned into code strings only in regist_onClick;
	 * onCreate maps the stored codes back onto them.
	 */
	private RadioGroup mRadioWeekkbn;
	private RadioGroup mRadioPriority;
	private RadioGroup mRadioKakusyu;
	private RadioGroup mRadioNitigoto;

	private Button mBtnJikana, mBtnJikanb , mBtnJikanc , mBtnTuki;
	private Button mBtnJikanaClear, mBtnJikanbClear , mBtnJikancClear ;

	private ImageView mImgIcon;
	private ImageView mImgLbl1;
	private ImageView mImgLbl2;
	private ImageView mImgLbl3;
	private ImageView mImgLbl4;
	private ImageView mImgLbl5;
	private ImageView mImgLbl6;
	private ImageView mImgLbl7;
	private ImageView mImgLbl8;
	private ImageView mImgLbl9;

	private CheckBox mCheckBoxSun, mCheckBoxMon, mCheckBoxTue, mCheckBoxWed, mCheckBoxThu, mCheckBoxFri, mCheckBoxSat ;
	private CheckBox mCheckBoxAlarma, mCheckBoxAlarmb, mCheckBoxAlarmc , mCheckBoxGetumatu ;
	private CheckBox mCheckBoxWeek1, mCheckBoxWeek2, mCheckBoxWeek3, mCheckBoxWeek4, mCheckBoxWeek5, mCheckBoxWeek6 ;

	/**
	 * Parallel to mdayIds: index ii holds the check box for day ii + 1, so day 1 sits at index 0
	 * and day 31 at index 30.
	 */
	private CheckBox[] mCheckBoxDays = new CheckBox[31];
	/**
	 * Layout ids of the 31 day check boxes in day order; its length drives both the lookup loop in
	 * onCreate and the days string built in regist_onClick.
	 */
	public static final Integer[] mdayIds = {
		R.id.CheckBox1 , R.id.CheckBox2 , R.id.CheckBox3 , R.id.CheckBox4 , R.id.CheckBox5 ,
		R.id.CheckBox6 , R.id.CheckBox7 , R.id.CheckBox8 , R.id.CheckBox9 , R.id.CheckBox10 ,
		R.id.CheckBox11 , R.id.CheckBox12 , R.id.CheckBox13 , R.id.CheckBox14 , R.id.CheckBox15 ,
		R.id.CheckBox16 , R.id.CheckBox17 , R.id.CheckBox18 , R.id.CheckBox19 , R.id.CheckBox20 ,
		R.id.CheckBox21 , R.id.CheckBox22 , R.id.CheckBox23 , R.id.CheckBox24 , R.id.CheckBox25 ,
		R.id.CheckBox26 , R.id.CheckBox27 , R.id.CheckBox28 , R.id.CheckBox29 , R.id.CheckBox30 , R.id.CheckBox31
	};

	/**
	 * Row id of the record being edited, null for a new record; it is copied as is onto the saved
	 * Osirase and reused by the delete dialog.
	 */
	private Long mrowid;
	/**
	 * Working record that holds the values set through dialogs and pickers (dates, times, icon,
	 * month value, sort); regist_onClick reads those from here, while check box states come from
	 * the views.
	 */
	private Osirase mOsirase;
	/**
	 * Read from the time24_key preference, defaulting to true; it picks both the picker's 24-hour
	 * mode and the UtilString.getHour12 display form.
	 */
	private boolean mIs24Hours ;
	private SharedPreferences sharedPreferences;
	/**
	 * False while onCreate checks the radio groups in code, so checkChangeedListener does not
	 * vibrate for those checks; set to true once loading is done.
	 */
	private boolean mIsRadioUpdate = false;

	private Bitmap mBitmap;
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private ImageView imageviewIcon;

	/**
	 * Request code matched in onActivityResult; results with any other code are ignored.
	 */
	private static final int REQUEST_TEXT = 0;

	private static final int INIVIBRATOR = 30;

	private Vibrator vibrator;

	private Dialog mDialog;

	/** 最近使ったアイコンのDao */
	private IconhistoryDao mIconhistoryDao;

	/**
	 * Binds every view and listener, then fills the form from the stored record or from new-record
	 * defaults. The order matters: radio groups are checked while mIsRadioUpdate is still false,
	 * and setHideuke runs only after mOsirase exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the window gains focus, so the title field does not
		// raise it on open.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.alarm);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		mDisplay = getWindowManager().getDefaultDisplay();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences,this);

		UtilEtc.setScreenOrientation(this);
		mIs24Hours = sharedPreferences.getBoolean("time24_key", true);

		mrowid = null;

		// db
		OsiraseDao dr = new OsiraseDao(this);
		mIconhistoryDao = new IconhistoryDao(this);
		// Reset here before any radio check so that loading a record never triggers the vibration
		// in checkChangeedListener.
		mIsRadioUpdate = false;

		btnRegist = (Button) findViewById(R.id.BtnRegist);
		btnRegist.setOnClickListener(registClickListener);

		// 削除
		btnDelete = (Button) findViewById(R.id.BtnDelete);
		btnDelete.setOnClickListener(deleteClickListener);

		// 日付
		btnHidukeFrom = (Button) findViewById(R.id.BtnHidukeFrom);
		btnHidukeFrom.setOnClickListener(hidukeClickListener);
		btnHidukeTo = (Button) findViewById(R.id.BtnHidukeTo);
		btnHidukeTo.setOnClickListener(hidukeClickListener);
		btnHidukeToClear = (Button) findViewById(R.id.BtnHidukeToClear);
		btnHidukeToClear.setOnClickListener(clearClickListener);
		// 時間
		mBtnJikana = (Button) findViewById(R.id.BtnJikana);
		mBtnJikana.setOnClickListener(jikanClickListener);
		mBtnJikanaClear = (Button) findViewById(R.id.BtnJikanaClear);
		mBtnJikanaClear.setOnClickListener(clearClickListener);
		mBtnJikanb = (Button) findViewById(R.id.BtnJikanb);
		mBtnJikanb.setOnClickListener(jikanClickListener);
		mBtnJikanbClear = (Button) findViewById(R.id.BtnJikanbClear);
		mBtnJikanbClear.setOnClickListener(clearClickListener);
		mBtnJikanc = (Button) findViewById(R.id.BtnJikanc);
		mBtnJikanc.setOnClickListener(jikanClickListener);
		mBtnJikancClear = (Button) findViewById(R.id.BtnJikancClear);
		mBtnJikancClear.setOnClickListener(clearClickListener);
		mBtnJikanfrom = (Button) findViewById(R.id.BtnJikanfrom);
		mBtnJikanfrom.setOnClickListener(jikanClickListener);
		mBtnJikanfromClear = (Button) findViewById(R.id.BtnJikanfromClear);
		mBtnJikanfromClear.setOnClickListener(clearClickListener);
		mBtnJikanto = (Button) findViewById(R.id.BtnJikanto);
		mBtnJikanto.setOnClickListener(jikanClickListener);
		mBtnJikantoClear = (Button) findViewById(R.id.BtnJikantoClear);
		mBtnJikantoClear.setOnClickListener(clearClickListener);

		// アイコン
		mImgIcon = (ImageView) findViewById(R.id.ImgIcon);
		mImgIcon.setOnClickListener(iconClickListener);
		mBtnIconClear = (Button) findViewById(R.id.BtnIconClear);
		mBtnIconClear.setOnClickListener(iconClearClickListener);

		mBtnTuki = (Button) findViewById(R.id.BtnTuki);
		mBtnTuki.setOnClickListener(numberClickListener);

		edittextTitle = (EditText) findViewById(R.id.EditTextTitle);
		edittextContent = (EditText) findViewById(R.id.EditTextContent);

		// 曜日チェック
		mCheckBoxSun = (CheckBox) findViewById(R.id.CheckBoxSun);
		mCheckBoxSun.setOnClickListener(checkClickListener);
		mCheckBoxMon = (CheckBox) findViewById(R.id.CheckBoxMon);
		mCheckBoxMon.setOnClickListener(checkClickListener);
		mCheckBoxTue = (CheckBox) findViewById(R.id.CheckBoxTue);
		mCheckBoxTue.setOnClickListener(checkClickListener);
		mCheckBoxWed = (CheckBox) findViewById(R.id.CheckBoxWed);
		mCheckBoxWed.setOnClickListener(checkClickListener);
		mCheckBoxThu = (CheckBox) findViewById(R.id.CheckBoxThu);
		mCheckBoxThu.setOnClickListener(checkClickListener);
		mCheckBoxFri = (CheckBox) findViewById(R.id.CheckBoxFri);
		mCheckBoxFri.setOnClickListener(checkClickListener);
		mCheckBoxSat = (CheckBox) findViewById(R.id.CheckBoxSat);
		mCheckBoxSat.setOnClickListener(checkClickListener);

		// 重要度、優先度、
		mRadioWeekkbn = (RadioGroup) findViewById(R.id.radioWeekkbn);
		mRadioWeekkbn.setOnCheckedChangeListener(checkChangeedListener);
		mRadioPriority = (RadioGroup) findViewById(R.id.radioPriority);
		mRadioPriority.setOnCheckedChangeListener(checkChangeedListener);
		mRadioKakusyu = (RadioGroup) findViewById(R.id.radioKakusyu);
		mRadioKakusyu.setOnCheckedChangeListener(checkChangeedListener);
		mRadioNitigoto = (RadioGroup) findViewById(R.id.radioNitigoto);
		mRadioNitigoto.setOnCheckedChangeListener(checkChangeedListener);

		// 通知チェック
		mCheckBoxAlarma = (CheckBox) findViewById(R.id.CheckBoxAlarma);
		mCheckBoxAlarma.setOnClickListener(checkClickListener);
		mCheckBoxAlarmb = (CheckBox) findViewById(R.id.CheckBoxAlarmb);
		mCheckBoxAlarmb.setOnClickListener(checkClickListener);
		mCheckBoxAlarmc = (CheckBox) findViewById(R.id.CheckBoxAlarmc);
		mCheckBoxAlarmc.setOnClickListener(checkClickListener);

		// 月末
		mCheckBoxGetumatu = (CheckBox) findViewById(R.id.CheckBoxGetumatu);
		mCheckBoxGetumatu.setOnClickListener(checkClickListener);
		// 第何週
		mCheckBoxWeek1 = (CheckBox) findViewById(R.id.CheckBoxWeek1);
		mCheckBoxWeek1.setOnClickListener(checkClickListener);
		mCheckBoxWeek2 = (CheckBox) findViewById(R.id.CheckBoxWeek2);
		mCheckBoxWeek2.setOnClickListener(checkClickListener);
		mCheckBoxWeek3 = (CheckBox) findViewById(R.id.CheckBoxWeek3);
		mCheckBoxWeek3.setOnClickListener(checkClickListener);
		mCheckBoxWeek4 = (CheckBox) findViewById(R.id.CheckBoxWeek4);
		mCheckBoxWeek4.setOnClickListener(checkClickListener);
		mCheckBoxWeek5 = (CheckBox) findViewById(R.id.CheckBoxWeek5);
		mCheckBoxWeek5.setOnClickListener(checkClickListener);
		mCheckBoxWeek6 = (CheckBox) findViewById(R.id.CheckBoxWeek6);
		mCheckBoxWeek6.setOnClickListener(checkClickListener);

		// 日付チェック
		for (int ii = 0; ii < mdayIds.length; ii++) {
			// Every day box starts unchecked; only a loaded record's days string checks any of
			// them, so a new record has no days selected.
			mCheckBoxDays[ii] = (CheckBox) findViewById(mdayIds[ii]);
			mCheckBoxDays[ii].setOnClickListener(checkClickListener);
			mCheckBoxDays[ii].setChecked(false);
		}

		// A KEY_ROWID extra selects edit mode; without it, or with no extras at all, a blank
		// record is started.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.get("KEY_ROWID") != null) {
			// Read as a long here; the result intent at the end of regist_onClick returns the id
			// as a String instead.
			mrowid = extras.getLong("KEY_ROWID");
			btnDelete.setEnabled(true);

			// 修正時
			mOsirase = dr.load(mrowid);
			edittextTitle.setText(mOsirase.getTitle());
			edittextContent.setText(mOsirase.getContent());
			// Stored times are hour:minute strings; getHour12 formats them per mIs24Hours for
			// display only, while the raw string stays in mOsirase.
			mBtnJikanfrom.setText(UtilString.getHour12(mOsirase.getJikanFrom(),mIs24Hours));
			mBtnJikanto.setText(UtilString.getHour12(mOsirase.getJikanTo(),mIs24Hours));
			mBtnJikana.setText(UtilString.getHour12(mOsirase.getJikana(),mIs24Hours));
			mBtnJikanb.setText(UtilString.getHour12(mOsirase.getJikanb(),mIs24Hours));
			mBtnJikanc.setText(UtilString.getHour12(mOsirase.getJikanc(),mIs24Hours));

			// Each flag checks its box only when it equals "Y"; any other value, including "",
			// leaves it unchecked. These calls use equals on the stored value, so the getters must
			// not return null.
			if (mOsirase.getSun().equals("Y")) mCheckBoxSun.setChecked(true);
			else mCheckBoxSun.setChecked(false);
			if (mOsirase.getMon().equals("Y")) mCheckBoxMon.setChecked(true);
			else mCheckBoxMon.setChecked(false);
			if (mOsirase.getTue().equals("Y")) mCheckBoxTue.setChecked(true);
			else mCheckBoxTue.setChecked(false);
			if (mOsirase.getWed().equals("Y")) mCheckBoxWed.setChecked(true);
			else mCheckBoxWed.setChecked(false);
			if (mOsirase.getThu().equals("Y")) mCheckBoxThu.setChecked(true);
			else mCheckBoxThu.setChecked(false);
			if (mOsirase.getFri().equals("Y")) mCheckBoxFri.setChecked(true);
			else mCheckBoxFri.setChecked(false);
			if (mOsirase.getSat().equals("Y")) mCheckBoxSat.setChecked(true);
			else mCheckBoxSat.setChecked(false);

			if (mOsirase.getAlarma().equals("Y")) mCheckBoxAlarma.setChecked(true);
			else mCheckBoxAlarma.setChecked(false);
			if (mOsirase.getAlarmb().equals("Y")) mCheckBoxAlarmb.setChecked(true);
			else mCheckBoxAlarmb.setChecked(false);
			if (mOsirase.getAlarmc().equals("Y")) mCheckBoxAlarmc.setChecked(true);
			else mCheckBoxAlarmc.setChecked(false);

			if (mOsirase.getGetumatu().equals("Y")) mCheckBoxGetumatu.setChecked(true);
			else mCheckBoxGetumatu.setChecked(false);

			// Weekkbn "Y" or an empty value selects the first option and anything else the second;
			// regist_onClick writes "Y" or "N" back.
			if (mOsirase.getWeekkbn().equals("Y") || mOsirase.getWeekkbn().equals("")) mRadioWeekkbn.check(R.id.radioWeekkbn1);
			else mRadioWeekkbn.check(R.id.radioWeekkbn2);

			// Priority codes: "1" high, "2" middle, anything else low, matching the "3" written on
			// register for low.
			if (mOsirase.getPriority().equals("1")) mRadioPriority.check(R.id.radioPriorityh);
			else if (mOsirase.getPriority().equals("2")) mRadioPriority.check(R.id.radioPrioritym);
			else mRadioPriority.check(R.id.radioPriorityl);

			// Unknown kakusyu codes fall back to option 1, as unknown nitigoto codes fall back to
			// option 0 below, so an unexpected stored value becomes the default on the next save.
			if (mOsirase.getKakusyu().equals("1")) mRadioKakusyu.check(R.id.radioKakusyu1);
			else if (mOsirase.getKakusyu().equals("2")) mRadioKakusyu.check(R.id.radioKakusyu2);
			else if (mOsirase.getKakusyu().equals("3")) mRadioKakusyu.check(R.id.radioKakusyu3);
			else if (mOsirase.getKakusyu().equals("4")) mRadioKakusyu.check(R.id.radioKakusyu4);
			else mRadioKakusyu.check(R.id.radioKakusyu1);

			if (mOsirase.getNitigoto2().equals("0")) mRadioNitigoto.check(R.id.radioNitigoto0);
			else if (mOsirase.getNitigoto2().equals("1")) mRadioNitigoto.check(R.id.radioNitigoto1);
			else if (mOsirase.getNitigoto2().equals("2")) mRadioNitigoto.check(R.id.radioNitigoto2);
			else if (mOsirase.getNitigoto2().equals("3")) mRadioNitigoto.check(R.id.radioNitigoto3);
			else mRadioNitigoto.check(R.id.radioNitigoto0);

			if (mOsirase.getWeek1().equals("Y")) mCheckBoxWeek1.setChecked(true);
			else mCheckBoxWeek1.setChecked(false);
			if (mOsirase.getWeek2().equals("Y")) mCheckBoxWeek2.setChecked(true);
			else mCheckBoxWeek2.setChecked(false);
			if (mOsirase.getWeek3().equals("Y")) mCheckBoxWeek3.setChecked(true);
			else mCheckBoxWeek3.setChecked(false);
			if (mOsirase.getWeek4().equals("Y")) mCheckBoxWeek4.setChecked(true);
			else mCheckBoxWeek4.setChecked(false);
			if (mOsirase.getWeek5().equals("Y")) mCheckBoxWeek5.setChecked(true);
			else mCheckBoxWeek5.setChecked(false);
			if (mOsirase.getWeek6().equals("Y")) mCheckBoxWeek6.setChecked(true);
			else mCheckBoxWeek6.setChecked(false);

			// Days are stored as 1-based day numbers joined by "@": "1@15@31" checks the boxes at
			// indexes 0, 14 and 30. Parts that fail UtilString.checkNum are skipped.
			String[] strDays = mOsirase.getDays().split("@");
			for (int ii=0 ; ii < strDays.length ; ii++) {
				if (UtilString.checkNum(strDays[ii])) mCheckBoxDays[Integer.valueOf(strDays[ii]) - 1].setChecked(true);
			}

			// The icon is a drawable resource name resolved with getIdentifier; resource id 0
			// clears the image.
			if (mOsirase.getIcon().equals("")) {
				mImgIcon.setImageResource(0);
			} else {
				mImgIcon.setImageResource(getResources().getIdentifier(mOsirase.getIcon(), "drawable", getPackageName()));
			}

			if (mOsirase.getTuki().equals("")) {
				mBtnTuki.setText("");
			} else {
				mBtnTuki.setText(mOsirase.getTuki());
			}

		} else {
			// 新規作成
			btnDelete.setEnabled(false);

			// A fresh Osirase carries the form's values until save; in this branch only the start
			// date and icon are set, the rest keeps what the Osirase constructor gives.
			mOsirase = new Osirase();

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String strDate = "";
			// Date From
			if (extras != null && extras.get("KEY_HIDUKEFROM") != null) {
				strDate = extras.getString("KEY_HIDUKEFROM");
				mOsirase.setHidukeFrom(strDate);
			} else{
				mOsirase.setHidukeFrom(sdf.format(cal.getTime()));
			}

			// 時間
			mBtnJikana.setText("");

			// WeekDays
			mCheckBoxSun.setChecked(true);
			// A new record starts with all seven weekdays and, below, all six week boxes checked,
			// the same result regist_onClick applies when none of them are checked.
			mCheckBoxMon.setChecked(true);
			mCheckBoxTue.setChecked(true);
			mCheckBoxWed.setChecked(true);
			mCheckBoxThu.setChecked(true);
			mCheckBoxFri.setChecked(true);
			mCheckBoxSat.setChecked(true);

			// The alarm check boxes are not touched in this branch, so they keep the layout's
			// initial state.
			mRadioWeekkbn.check(R.id.radioWeekkbn1);
			mRadioPriority.check(R.id.radioPriorityl);
			mRadioKakusyu.check(R.id.radioKakusyu1);
			mRadioNitigoto.check(R.id.radioNitigoto0);

			mCheckBoxWeek1.setChecked(true);
			mCheckBoxWeek2.setChecked(true);
			mCheckBoxWeek3.setChecked(true);
			mCheckBoxWeek4.setChecked(true);
			mCheckBoxWeek5.setChecked(true);
			mCheckBoxWeek6.setChecked(true);

			mOsirase.setIcon("");
		}

		// From here on, radio changes come from the user and vibrate.
		mIsRadioUpdate = true;

		// Both buttons are refreshed once mOsirase is ready; for From this call also stores today
		// when the start date is empty.
		setHideuke("From") ;
		setHideuke("To") ;

		// imageview設定
		mImgLbl1 = (ImageView) findViewById(R.id.imgLbl1);
		mImgLbl2 = (ImageView) findViewById(R.id.imgLbl2);
		mImgLbl3 = (ImageView) findViewById(R.id.imgLbl3);
		mImgLbl4 = (ImageView) findViewById(R.id.imgLbl4);
		mImgLbl5 = (ImageView) findViewById(R.id.imgLbl5);
		mImgLbl6 = (ImageView) findViewById(R.id.imgLbl6);
		mImgLbl7 = (ImageView) findViewById(R.id.imgLbl7);
		mImgLbl8 = (ImageView) findViewById(R.id.imgLbl8);
		mImgLbl9 = (ImageView) findViewById(R.id.imgLbl9);
		mImgLbl1.setBackgroundResource(R.drawable.cute_note);
		mImgLbl2.setBackgroundResource(R.drawable.cute_note);
		mImgLbl3.setBackgroundResource(R.drawable.cute_note);
		mImgLbl4.setBackgroundResource(R.drawable.cute_note);
		mImgLbl5.setBackgroundResource(R.drawable.cute_note);
		mImgLbl6.setBackgroundResource(R.drawable.cute_note);
		mImgLbl7.setBackgroundResource(R.drawable.cute_note);
		mImgLbl8.setBackgroundResource(R.drawable.cute_note);
		mImgLbl9.setBackgroundResource(R.drawable.cute_note);

	} // end.onCreate

	/**
	 * Handles a REQUEST_TEXT result carrying a POSITION index: the index is stored as the icon
	 * string and used to pick a thumbnail from SelectGallaryAdapter.mThumbIds. This stores a
	 * numeric position, whereas execMark stores a drawable name. Any exception in the lookup or
	 * display is logged, and the icon value set first stays set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_TEXT) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					// ない場合
				} else {
					try {
						mOsirase.setIcon(String.valueOf(bundle.getInt("POSITION"))) ;
						mBitmap = BitmapFactory.decodeResource(getResources(), SelectGallaryAdapter.mThumbIds[Integer.valueOf(mOsirase.getIcon())]);
						imageviewIcon.setImageBitmap(mBitmap);
					} catch (Exception e) {
						Log.e("error -- ", e.toString(), e);
					}
				}
			}
		}
	}

	/**
	 * Gives click feedback only; the checked state itself is read later, in regist_onClick.
	 */
	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// バイブレーション
			UtilEtc.exeVibrator(AlarmEditActivity.this , FuncApp.mIsVibrate);
		}
	};

	/**
	 * Vibrates on user changes only, using mIsRadioUpdate to ignore the checks made while loading.
	 */
	private RadioGroup.OnCheckedChangeListener checkChangeedListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (mIsRadioUpdate) UtilEtc.exeVibrator(AlarmEditActivity.this , FuncApp.mIsVibrate);
		}
	};

	/**
	 * Opens DialogMark in NUM_MARK mode; the chosen icon is applied in execMark.
	 */
	private View.OnClickListener iconClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// バイブレーション
			UtilEtc.exeVibrator(AlarmEditActivity.this , FuncApp.mIsVibrate);
			// 画像一覧を表示
			new DialogMark(AlarmEditActivity.this , -1 , NUM_MARK).show();
		}
	};

	/**
	 * Shows the From or To date on its button in the device's short date format; any argument
	 * other than "From" means To. An empty start date is first replaced by today in mOsirase,
	 * while an empty end date is left empty. If parsing or formatting throws, the button is
	 * blanked and the error logged; a null calendar leaves the text unchanged.
	 */
	private void setHideuke(String strHiduke) {

		String strhidukei = "";
		Button btnHiduke = btnHidukeFrom;

		if (strHiduke.equals("From")) {
			strhidukei = mOsirase.getHidukeFrom();
			btnHiduke = btnHidukeFrom;
		} else {
			strhidukei = mOsirase.getHidukeTo();
			btnHiduke = btnHidukeTo;
		}

		try {
			if (strhidukei.equals("")) {

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				if (strHiduke.equals("From")) {
					mOsirase.setHidukeFrom(sdf.format(cal.getTime()));
				}
			}

			// toCalendar gets a current-time Calendar as its second argument; the null check below
			// covers it returning null.
			Calendar cal = UtilString.toCalendar(strhidukei, Calendar.getInstance());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Display uses the user's locale date format, while mOsirase keeps the yyyy-MM-dd
			// string.
			DateFormat df = android.text.format.DateFormat.getDateFormat(this);

			if (cal != null) {
				btnHiduke.setText(df.format(cal.getTime()));
			}
		} catch (Exception e) {
			btnHiduke.setText("");
			Log.e("error -- " , e.toString() ,e);
		}
	}

	/**
	 * Clears both the shown image and the stored icon name, so saveHistory records nothing for the
	 * icon on the next save.
	 */
	private View.OnClickListener iconClearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// バイブレーション
			UtilEtc.exeVibrator(AlarmEditActivity.this , FuncApp.mIsVibrate);
			// 画像クリア
			mImgIcon.setImageResource(0);
			mOsirase.setIcon("");
		}
	};
	/**
	 * One listener serves every clear button and compares v against each; clearing sets both the
	 * button text and the stored value to "", which regist_onClick then saves as empty. The start
	 * date has no branch here, so it can be changed but not emptied.
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// バイブレーション
			UtilEtc.exeVibrator(AlarmEditActivity.this , FuncApp.mIsVibrate);
			Button button = (Button) v;

			// 通知時間From クリア
			if (v == mBtnJikanfromClear) {
				mBtnJikanfrom.setText("");
				mOsirase.setJikanFrom("");
			}

			// 通知時間To クリア
			if (v == mBtnJikantoClear) {
				mBtnJikanto.setText("") ;
				mOsirase.setJikanTo("");
			}

			// 時間クリア
			if (v == mBtnJikanaClear) {
				mBtnJikana.setText("");
				mOsirase.setJikana("");
			}
			if (v == mBtnJikanbClear) {
				mBtnJikanb.setText("");
				mOsirase.setJikanb("");
			}
			if (v == mBtnJikancClear) {
				mBtnJikanc.setText("");
				mOsirase.setJikanc("");
			}

			// 日付クリア
			if (v == btnHidukeToClear) {
				btnHidukeTo.setText("");
				mOsirase.setHidukeTo("");
			}
		}
	};

	/** 時間ダイアログ */
	private View.OnClickListener jikanClickListener = new View.OnClickListener() {
		// Opens a time picker primed with the clicked button's stored time, or with the current
		// time when that is empty or not in two parts. For To with no time of its own, the From
		// time is offered instead: From "09:00" with an empty To opens at 9:00.
		public void onClick(View seleView) {
			// バイブレーション
			UtilEtc.exeVibrator(AlarmEditActivity.this , FuncApp.mIsVibrate);

			String jikan2 = "";
			Calendar cal = Calendar.getInstance();
			int iHour = cal.get(Calendar.HOUR_OF_DAY);
			int iMinute = cal.get(Calendar.MINUTE);
			// 通知時間From
			if (seleView == mBtnJikanfrom) jikan2 = mOsirase.getJikanFrom();
			if (seleView == mBtnJikanto) {
				jikan2 = mOsirase.getJikanTo();
				if (jikan2.equals("") && !mOsirase.getJikanFrom().equals("")) jikan2 = mOsirase.getJikanFrom();
			}
			// 時間
			if (seleView == mBtnJikana) jikan2 = mOsirase.getJikana();
			if (seleView == mBtnJikanb) jikan2 = mOsirase.getJikanb();
			if (seleView == mBtnJikanc) jikan2 = mOsirase.getJikanc();

			if (!jikan2.equals("")) {
				// Only a two-part value is parsed: "07:30" gives hour 7 and minute 30, a value
				// without a colon keeps the current time, and a non-numeric part throws
				// NumberFormatException from Integer.valueOf.
				String[] fields = jikan2.split(":");
				if (fields.length == 2) {
					iHour = Integer.valueOf(fields[0]);
					iMinute = Integer.valueOf(fields[1]);
				}
			}
			// Both branches build the same listener and the same themed dialog; the flag only
			// decides which copy runs.
			if (FuncApp.isnewtimepicker){
				TimePickerDialog.OnTimeSetListener timeListener =
					new TimePickerDialog.OnTimeSetListener() {
						// Stores the pick as pad(hour) + ":" + pad(minute) on the field matching
						// the button captured from the outer click, then rebuilds that button's
						// text from the stored string.
						public void onTimeSet(TimePicker view, int hour, int minute) {
							if (seleView == mBtnJikanfrom) {
								mOsirase.setJikanFrom(UtilString.pad(hour) + ":" + UtilString.pad(minute));
								mBtnJikanfrom.setText(UtilString.getHour12(mOsirase.getJikanFrom(),mIs24Hours));
							}
							if (seleView == mBtnJikanto) {
								mOsirase.setJikanTo(UtilString.pad(hour) + ":" + UtilString.pad(minute));
								mBtnJikanto.setText(UtilString.getHour12(mOsirase.getJikanTo(),mIs24Hours));
							}
							if (seleView == mBtnJikana) {
								mOsirase.setJikana(UtilString.pad(hour) + ":" + UtilString.pad(minute));
								mBtnJikana.setText(UtilString.getHour12(mOsirase.getJikana(),mIs24Hours));
							}
							if (seleView == mBtnJikanb) {
								mOsirase.setJikanb(UtilString.pad(hour) + ":" + UtilString.pad(minute));
								mBtnJikanb.setText(UtilString.getHour12(mOsirase.getJikanb(),mIs24Hours));
							}
							if (seleView == mBtnJikanc) {
								mOsirase.setJikanc(UtilString.pad(hour) + ":" + UtilString.pad(minute));
								mBtnJikanc.setText(UtilString.getHour12(mOsirase.getJikanc(),mIs24Hours));
							}
						}
					};

				// The dialog uses a Material Light Dialog theme wrapper rather than the activity
				// theme; the last argument picks the 24-hour or AM/PM layout.
				Context lContext = new ContextThemeWrapper(AlarmEditActivity.this, android.R.style.Theme_Material_Light_Dialog);
				TimePickerDialog timerpicker = new TimePickerDialog(lContext, timeListener, iHour, iMinute, mIs24Hours);
				timerpicker.show();
			}else {
				TimePickerDialog.OnTimeSetListener timeListener =
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hour, int minute) {
							if (seleView == mBtnJikanfrom) {
								mOsirase.setJikanFrom(UtilString.pad(hour) + ":" + UtilString.pad(minute));
								mBtnJikanfrom.setText(UtilString.getHour12(mOsirase.getJikanFrom(), mIs24Hours));
							}
							if (seleView == mBtnJikanto) {
								mOsirase.setJikanTo(UtilString.pad(hour) + ":" + UtilString.pad(minute));
								mBtnJikanto.setText(UtilString.getHour12(mOsirase.getJikanTo(), mIs24Hours));
							}
							if (seleView == mBtnJikana) {
								mOsirase.setJikana(UtilString.pad(hour) + ":" + UtilString.pad(minute));
								mBtnJikana.setText(UtilString.getHour12(mOsirase.getJikana(), mIs24Hours));
							}
							if (seleView == mBtnJikanb) {
								mOsirase.setJikanb(UtilString.pad(hour) + ":" + UtilString.pad(minute));
								mBtnJikanb.setText(UtilString.getHour12(mOsirase.getJikanb(), mIs24Hours));
							}
							if (seleView == mBtnJikanc) {
								mOsirase.setJikanc(UtilString.pad(hour) + ":" + UtilString.pad(minute));
								mBtnJikanc.setText(UtilString.getHour12(mOsirase.getJikanc(), mIs24Hours));
							}
						}
					};

				Context lContext = new ContextThemeWrapper(AlarmEditActivity.this, android.R.style.Theme_Material_Light_Dialog);
				TimePickerDialog timerpicker = new TimePickerDialog(lContext, timeListener, iHour, iMinute, mIs24Hours);
				timerpicker.show();
			}
		}
	};

	/** 日付ダイアログ */
	private View.OnClickListener hidukeClickListener = new View.OnClickListener() {
		// Opens a date picker at the stored date of the clicked button. If that date does not
		// parse, it falls back to today, except that the end date first falls back to the start
		// date.
		public void onClick(View seleView) {

			// 日付け
			Calendar cal = Calendar.getInstance();
			try {
				if (seleView == btnHidukeFrom) {
					cal = UtilString.toCalendar(mOsirase.getHidukeFrom(), cal);
				} else {
					cal = UtilString.toCalendar(mOsirase.getHidukeTo(), cal);
				}
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
			// A null result from toCalendar starts the fallback chain; the end-date path tries the
			// start date and then the current time.
			if (cal == null) {
				cal = Calendar.getInstance();
				if (seleView != btnHidukeFrom) {
					try {
						cal = UtilString.toCalendar(mOsirase.getHidukeFrom(), cal);
					} catch (Exception e) {
						Log.e("error -- ", e.toString(), e);
					}
					if (cal == null) cal = Calendar.getInstance();
				}
			}
			// Reads one field as a probe; if that throws, a fresh current-time calendar is used so
			// the picker always gets usable numbers.
			try {
				cal.get(Calendar.YEAR);
			} catch (Exception e) {
				cal = Calendar.getInstance();
				Log.e("error -- " ,e.toString(),e);
			}

			int iYear = cal.get(Calendar.YEAR);
			// Calendar months are zero-based, the same base DatePickerDialog expects, so iMonth is
			// passed unchanged.
			int iMonth = cal.get(Calendar.MONTH);
			int iDay = cal.get(Calendar.DAY_OF_MONTH);

			if (FuncApp.isnewtimepicker){
				DatePickerDialog.OnDateSetListener dateListener =
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// The picker's zero-based month is shifted by one, then each part is
							// left-padded with zeros and cut to width: year 987 becomes "0987",
							// month index 2 becomes "03", day 5 becomes "05", joined with "-".
							int yy = year; int mm = monthOfYear + 1; int dd = dayOfMonth;

							String strYear =  "0000" + String.valueOf(yy);
							String strMonth = "00"   + String.valueOf(mm);
							String strDate  = "00"   + String.valueOf(dd);
							String strDate1 = strYear.substring(strYear.length() - 4) + "-" +
								strMonth.substring(strMonth.length() - 2) + "-" +
								strDate.substring(strDate.length() - 2);

							// Storing and then calling setHideuke keeps the button text in step
							// with mOsirase; the To branch applies to any button other than
							// btnHidukeFrom.
							if (seleView == btnHidukeFrom){
								mOsirase.setHidukeFrom(strDate1);
								setHideuke("From") ;
							}else{
								mOsirase.setHidukeTo(strDate1);
								setHideuke("To");
							}
						}
					};
				Context lContext = new ContextThemeWrapper(AlarmEditActivity.this, android.R.style.Theme_Material_Light_Dialog);
				DatePickerDialog datepicker = new DatePickerDialog(lContext , dateListener, iYear, iMonth , iDay);

				datepicker.onCreatePanelView(iYear);
				datepicker.onCreatePanelView(iMonth);
				datepicker.onCreatePanelView(iDay);
				datepicker.show();

			}else {
				// Same listener as above, but this dialog is built on the activity context and
				// theme directly.
				DatePickerDialog.OnDateSetListener dateListener =
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							int yy = year; int mm = monthOfYear + 1; int dd = dayOfMonth;
							String strYear =  "0000" + String.valueOf(yy);
							String strMonth = "00"   + String.valueOf(mm);
							String strDate  = "00"   + String.valueOf(dd);
							String strDate1 = strYear.substring(strYear.length() - 4) + "-" +
								strMonth.substring(strMonth.length() - 2) + "-" +
								strDate.substring(strDate.length() - 2);
							if (seleView == btnHidukeFrom){
								mOsirase.setHidukeFrom(strDate1);
								setHideuke("From") ;
							}else{
								mOsirase.setHidukeTo(strDate1);
								setHideuke("To");
							}
						}
					};
				DatePickerDialog datepicker = new DatePickerDialog(AlarmEditActivity.this,dateListener, iYear, iMonth , iDay);
				datepicker.onCreatePanelView(iYear);
				datepicker.onCreatePanelView(iMonth);
				datepicker.onCreatePanelView(iDay);
				datepicker.show();
			}
		}
	};

	/** 登録ボタン押下時の動作 */
	private View.OnClickListener registClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// バイブレーション
			UtilEtc.exeVibrator(AlarmEditActivity.this , FuncApp.mIsVibrate);
			regist_onClick(v);
		}
	};

	private void regist_onClick(View v) {
		Osirase ol = new Osirase();
		OsiraseDao dr = new OsiraseDao(getApplicationContext());

		// mrowid is null for a new record and the loaded id otherwise; it is passed unchanged to
		// OsiraseDao.save.
		ol.setRowid(mrowid);
		ol.setTitle(edittextTitle.getText().toString());
		ol.setContent(edittextContent.getText().toString());
		// Both dates pass through UtilString.dateformat before saving, whereas times are copied as
		// stored.
		ol.setHidukeFrom(UtilString.dateformat(mOsirase.getHidukeFrom()));
		ol.setHidukeTo(UtilString.dateformat(mOsirase.getHidukeTo()));
		ol.setJikanFrom(mOsirase.getJikanFrom());
		ol.setJikanTo(mOsirase.getJikanTo());
		ol.setJikana(mOsirase.getJikana());
		ol.setJikanb(mOsirase.getJikanb());
		ol.setJikanc(mOsirase.getJikanc());
		ol.setIcon(mOsirase.getIcon());
		ol.setTuki(mOsirase.getTuki());
		ol.setSort(mOsirase.getSort());

		if (mCheckBoxSun.isChecked()) ol.setSun("Y");
		else ol.setSun("");
		if (mCheckBoxMon.isChecked()) ol.setMon("Y");
		else ol.setMon("");
		if (mCheckBoxTue.isChecked()) ol.setTue("Y");
		else ol.setTue("");
		if (mCheckBoxWed.isChecked()) ol.setWed("Y");
		else ol.setWed("");
		if (mCheckBoxThu.isChecked()) ol.setThu("Y");
		else ol.setThu("");
		if (mCheckBoxFri.isChecked()) ol.setFri("Y");
		else ol.setFri("");
		if (mCheckBoxSat.isChecked()) ol.setSat("Y");
		else ol.setSat("");

		if (mCheckBoxAlarma.isChecked()) ol.setAlarma("Y");
		else ol.setAlarma("");
		if (mCheckBoxAlarmb.isChecked()) ol.setAlarmb("Y");
		else ol.setAlarmb("");
		if (mCheckBoxAlarmc.isChecked()) ol.setAlarmc("Y");
		else ol.setAlarmc("");
		if (mCheckBoxGetumatu.isChecked()) ol.setGetumatu("Y");
		else ol.setGetumatu("");

		// An unrecognised id, including -1 when no button in the group is checked, falls back to
		// "Y", the same as the load rule for an empty value.
		int iRadioId = 0;
		iRadioId = mRadioWeekkbn.getCheckedRadioButtonId();
		if (iRadioId == R.id.radioWeekkbn1)
			ol.setWeekkbn("Y");
		else if (iRadioId == R.id.radioWeekkbn2)
			ol.setWeekkbn("N");
		else
			ol.setWeekkbn("Y");

		// No selection or an unknown id maps to "3", the low code.
		iRadioId = mRadioPriority.getCheckedRadioButtonId();
		if (iRadioId == R.id.radioPriorityh)
			ol.setPriority("1");
		else if (iRadioId == R.id.radioPrioritym)
			ol.setPriority("2");
		else
			ol.setPriority("3");

		iRadioId = mRadioKakusyu.getCheckedRadioButtonId();
		if (iRadioId == R.id.radioKakusyu1) ol.setKakusyu("1");
		else if (iRadioId == R.id.radioKakusyu2) ol.setKakusyu("2");
		else if (iRadioId == R.id.radioKakusyu3) ol.setKakusyu("3");
		else if (iRadioId == R.id.radioKakusyu4) ol.setKakusyu("4");
		else ol.setKakusyu("1");

		iRadioId = mRadioNitigoto.getCheckedRadioButtonId();
		if (iRadioId == R.id.radioNitigoto0) ol.setNitigoto2("0");
		else if (iRadioId == R.id.radioNitigoto1) ol.setNitigoto2("1");
		else if (iRadioId == R.id.radioNitigoto2) ol.setNitigoto2("2");
		else if (iRadioId == R.id.radioNitigoto3) ol.setNitigoto2("3");
		else ol.setNitigoto2("0");

		if (mCheckBoxWeek1.isChecked()) ol.setWeek1("Y");
		else ol.setWeek1("");
		if (mCheckBoxWeek2.isChecked()) ol.setWeek2("Y");
		else ol.setWeek2("");
		if (mCheckBoxWeek3.isChecked()) ol.setWeek3("Y");
		else ol.setWeek3("");
		if (mCheckBoxWeek4.isChecked()) ol.setWeek4("Y");
		else ol.setWeek4("");
		if (mCheckBoxWeek5.isChecked()) ol.setWeek5("Y");
		else ol.setWeek5("");
		if (mCheckBoxWeek6.isChecked()) ol.setWeek6("Y");
		else ol.setWeek6("");

		// Concatenating the seven flags gives "" only when all are unchecked; then all are set
		// back to "Y", so a saved record always has at least one weekday. The six week flags below
		// follow the same rule.
		String strTemp1 = "";
		strTemp1 += ol.getSun() + ol.getMon() + ol.getTue() + ol.getWed() + ol.getThu() + ol.getFri() + ol.getSat();
		if (strTemp1.equals("")) {
			ol.setSun("Y");
			ol.setMon("Y");
			ol.setTue("Y");
			ol.setWed("Y");
			ol.setThu("Y");
			ol.setFri("Y");
			ol.setSat("Y");
		}

		strTemp1 = "";
		strTemp1 += ol.getWeek1() + ol.getWeek2() + ol.getWeek3() + ol.getWeek4() + ol.getWeek5() + ol.getWeek6();
		if (strTemp1.equals("")) {
			ol.setWeek1("Y");
			ol.setWeek2("Y");
			ol.setWeek3("Y");
			ol.setWeek4("Y");
			ol.setWeek5("Y");
			ol.setWeek6("Y");
		}

		// Rebuilds the days string in ascending order, adding "@" only between entries: days 3 and
		// 20 checked give "3@20", none checked gives "".
		ol.setDays("");
		for (int ii = 0; ii < mdayIds.length; ii++) {
			if (mCheckBoxDays[ii].isChecked()) {
				if (!ol.getDays().equals("")) ol.setDays(ol.getDays() + "@");
				ol.setDays(ol.getDays() + String.valueOf(ii + 1));
			}
		}

		// save returns the stored Osirase or null; the icon of that returned record is what
		// saveHistory receives.
		Osirase ol2 = dr.save(ol);
		if (ol2 != null) saveHistory(ol2.getIcon());
		Toast.makeText(getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT).show();

		// アラーム設定
		setAlarm() ;

		// 画面を閉じる
		Intent intent = new Intent();
		// The saved id travels back as a String under KEY_ROWID; after a null save result the
		// intent carries no id.
		if (ol2 != null) intent.putExtra("KEY_ROWID" , String.valueOf(ol2.getRowid()));
		// RESULT_OK is returned whether or not the save produced a record.
		setResult(RESULT_OK , intent);
		finish();
	}

	/** 履歴登録 */
	private void saveHistory(String iconid) {
		// Empty icon names are not recorded. Otherwise the first Iconhistory with this markid,
		// ordered by hidukei, is reused, or a new one is made for it, and it gets the current time
		// in milliseconds before being saved.
		if (!iconid.equals("")) {
			Iconhistory iconhistory = new Iconhistory();
			String[] arrParamsH = {iconid};
			List<Iconhistory> ihl = mIconhistoryDao.list("markid = ?", arrParamsH , "hidukei");
			if (ihl.size() > 0) iconhistory = ihl.get(0);
			else iconhistory.setMarkid(iconid);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			iconhistory.setHidukei(cal.getTimeInMillis());
			mIconhistoryDao.save(iconhistory);
		}
	}

	/** 削除ボタン押下時の動作 */
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// バイブレーション
			UtilEtc.exeVibrator(AlarmEditActivity.this , FuncApp.mIsVibrate);

			AlertDialog.Builder bld = new AlertDialog.Builder(AlarmEditActivity.this);
			bld.setTitle(R.string.app_name);
			bld.setMessage(R.string.deleteMsg);
			bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Osirase tm = new Osirase();
					tm.setRowid(mrowid);
					new OsiraseDao(getApplicationContext()).delete(tm);
					// its hidden days go too; the days the user edited stay as entries
					TodoDao todoDao = new TodoDao(getApplicationContext());
					for (Todo todo : todoDao.list("idmedicine = ? AND delosirase = ?", new String[] {String.valueOf(mrowid), "Y"}, null)) {
						todoDao.delete(todo);
					}
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			bld.create().show();
		}
	};

	/** 数値入力ボタン押下時の動作 */
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		// Opens the number dialog with the button's current text; mBtnTuki is the only button
		// wired to this listener.
		public void onClick(View v) {
			// バイブレーション
			UtilEtc.exeVibrator(AlarmEditActivity.this , FuncApp.mIsVibrate);
			if (v == mBtnTuki) calc(((Button) v).getText().toString(), NUM_TUKI);
		}
	};

	/**
	 * Normalises the entered value to its last two characters after left-padding with zeros: "5"
	 * becomes "05", "123" becomes "23", and "0" or "" becomes "00", which is stored as empty.
	 * Other modes are ignored.
	 */
	@Override
	public void execCalc(String value, String mezasi, int mode) {
		if (mode == NUM_TUKI) {
			value = "00" + value;
			value = value.substring(value.length() - 2);
			if (value.equals("00")) value = "";
			mOsirase.setTuki(value);
			mBtnTuki.setText(mOsirase.getTuki());
		}
	}

	@Override
	public void backCalc(int iScreen) {
	}

	/**
	 * Stores the drawable name chosen in DialogMark and shows it through getIdentifier; an unknown
	 * name resolves to id 0, which shows no image while the name is still stored.
	 */
	@Override
	public void execMark(String iconName,int iScreen){
		if (iScreen == NUM_MARK) {
			mImgIcon.setImageResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));
			mOsirase.setIcon(iconName) ;
		}
	}

	/** 数値入力ダイアログを表示 */
	private void calc(String value, int mode) {
		// The dialog is opened with this activity, the starting value and the mode that execCalc
		// later checks.
		DialogCalc dc = new DialogCalc(AlarmEditActivity.this, value, mode);
		dc.setEmpty(true);
		dc.show();
	}

	/* アラーム */
	public void setAlarm() {
		AlarmManager am;
		long monotonic;
		Intent i;
		PendingIntent pi;

		// Recevier 登録
		i = new Intent(this, TodoReceiver.class);
		i.setType("1");
		// The request code and the intent's type form the PendingIntent identity; changing either
		// would create a separate alarm that this cancel no longer reaches.
		pi = PendingIntent.getBroadcast(this, 0, i,
			PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		monotonic = SystemClock.elapsedRealtime();

		// Schedule the alarm!
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.SECOND, 55);
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pi);
		// RTC_WAKEUP counts in wall-clock time and wakes the device, and the AllowWhileIdle
		// variant still fires while the device is idle.
		am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);

	}

} // ----- end.AlarmEditActivity

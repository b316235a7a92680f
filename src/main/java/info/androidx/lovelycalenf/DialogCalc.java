/*
 * Shows the starting value, appends a digit on each digit press, empties it on Clear and drops its
 * last character on Back, and on OK passes the text with intRet to the context. The context must
 * implement DialogCalcImple, or the cast on OK or Cancel fails. The first digit press replaces the
 * starting value, but Clear or Back first make later digits append to what remains. OK does
 * nothing on an empty value unless setEmpty(true) was called.
 */
package info.androidx.lovelycalenf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 数値入力ダイアログ: a digit pad for the password and the month. OK hands the digits to
 * the context (a DialogCalcImple) through execCalc, Cancel calls backCalc.
 */
public class DialogCalc extends Dialog {

	/**
	 * Index i holds the button for digit i, but the listener appends the button's label, not the
	 * index.
	 */
	private static final int[] DIGITIDS = { R.id.BtnCalc0, R.id.BtnCalc1, R.id.BtnCalc2,
			R.id.BtnCalc3, R.id.BtnCalc4, R.id.BtnCalc5, R.id.BtnCalc6, R.id.BtnCalc7,
			R.id.BtnCalc8, R.id.BtnCalc9 };

	private Context mContext;
	private String mValue;
	/**
	 * Request code handed back unchanged on OK and Cancel, so the caller can tell which field the
	 * digits belong to.
	 */
	private int mIntRet;
	private String mTitle;
	// true: an empty value may be confirmed
	private boolean mIsEmpty = false;
	// the first digit replaces the value given
	private boolean mIsFirst = true;
	private TextView mTextValue;

	public DialogCalc(Context context, String value, int intRet) {
		// An empty title hides the title view in onCreate.
		this(context, value, intRet, false, "");
	}

	/**
	 * flag: every caller passes false, plain digit entry.
	 */
	public DialogCalc(Context context, String value, int intRet, boolean flag, String title) {
		super(context);
		mContext = context;
		mValue = value;
		mIntRet = intRet;
		mTitle = title;
	}

	public void setEmpty(boolean isEmpty) {
		mIsEmpty = isEmpty;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogcalc);

		TextView title = (TextView) findViewById(R.id.TextCalcTitle);
		// mTitle must not be null; the three-argument constructor passes an empty string.
		if (mTitle.equals("")) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(mTitle);
		}
		mTextValue = (TextView) findViewById(R.id.TextCalcValue);
		mTextValue.setText(mValue);

		for (int id : DIGITIDS) {
			findViewById(id).setOnClickListener(digitClickListener);
		}
		findViewById(R.id.BtnCalcClear).setOnClickListener(clearClickListener);
		findViewById(R.id.BtnCalcBack).setOnClickListener(backClickListener);
		findViewById(R.id.BtnCalcOk).setOnClickListener(okClickListener);
		findViewById(R.id.BtnCalcCancel).setOnClickListener(cancelClickListener);
	}

	private View.OnClickListener digitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mIsFirst) {
				mValue = "";
				mIsFirst = false;
			}
			mValue += ((Button) v).getText().toString();
			mTextValue.setText(mValue);
		}
	};

	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Ends the first-press state, so the next digit appends to the empty value instead of
			// replacing it.
			mIsFirst = false;
			mValue = "";
			mTextValue.setText(mValue);
		}
	};

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Ends the first-press state: with the value 12, Back gives 1 and a following 3 gives
			// 13, not 3.
			mIsFirst = false;
			if (mValue.length() > 0) {
				mValue = mValue.substring(0, mValue.length() - 1);
			}
			mTextValue.setText(mValue);
		}
	};

	private View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mValue.equals("") && !mIsEmpty) {
				return;
			}
			// both strings carry the digits (callers read one or the other)
			((DialogCalcImple) mContext).execCalc(mValue, mValue, mIntRet);
			dismiss();
		}
	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			((DialogCalcImple) mContext).backCalc(mIntRet);
			dismiss();
		}
	};
}

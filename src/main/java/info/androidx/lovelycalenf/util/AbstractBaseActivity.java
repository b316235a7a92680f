/*
 * Captures the display size, densities, configuration and status bar height once in onCreate for
 * subclasses. It then rescales text views against a 360 dp reference width, so text grows on
 * larger screens and shrinks on smaller ones. setTextSize reads those fields, so it only gives
 * sensible sizes after onCreate has run.
 */
package info.androidx.lovelycalenf.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * Base of the calendar screen: keeps the display size, densities, configuration and status bar
 * height, and sizes title texts to the screen.
 */
public abstract class AbstractBaseActivity extends Activity {
	/** 基準の画面幅 (dp)。これより広い画面では文字を大きくする */
	private static final float BASEWIDTH_DP = 360f;

	protected int mviewWidth;
	protected int mviewHeight;
	protected float mScaledDensity;
	protected Configuration mConfig;
	protected int intstatusbar;

	/**
	 * Pixels per dp, used to turn the 360 dp base into pixels.
	 */
	private float mDensity;
	/** 最初の文字サイズ (px)。何度呼ばれても同じ大きさにするため */
	private final WeakHashMap<TextView, Float> mOrgTextSize = new WeakHashMap<TextView, Float>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mviewWidth = dm.widthPixels;
		mviewHeight = dm.heightPixels;
		mScaledDensity = dm.scaledDensity;
		mDensity = dm.density;
		mConfig = getResources().getConfiguration();
		// The dimen is looked up by name; an id of 0 means the platform has none, and the height
		// then falls back to 0.
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		intstatusbar = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 画面の短い辺に合わせた文字サイズにする
	 */
	public void setTextSize(TextView tv) {
		// The first call stores the size before any scaling, so repeated calls scale from that and
		// never compound; the weak keys let discarded views be collected.
		Float org = mOrgTextSize.get(tv);
		if (org == null) {
			org = tv.getTextSize();
			mOrgTextSize.put(tv, org);
		}
		// The shorter side keeps the size stable across rotation. Example: 1080x1920 px at density
		// 3 gives 1080 / (360 * 3) = 1.0, so a 42 px text stays 42 px; at density 2 the same
		// screen gives 1.5, and the text becomes 63 px.
		float scale = Math.min(mviewWidth, mviewHeight) / (BASEWIDTH_DP * mDensity);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, org * scale);
	}
}

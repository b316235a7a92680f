/*
 * Static helpers shared by the activities: tap vibration, orientation and keep-screen-on settings,
 * debug logging, database snapshot copies, and recursive view teardown. The database helpers use
 * UtilCipher's file name and version snapshot path, and copy through UtilFile, which does nothing
 * when the source is missing.
 */
package info.androidx.lovelycalenf.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import info.androidx.lovelycalenf.MainActivity;

/**
 * Small helpers used across the screens: vibration, screen settings, log, database copies.
 */
public class UtilEtc {
	private static final int VIBRATE_MS = 30;

	/**
	 * タップ時の短い振動
	 */
	public static void exeVibrator(Context c, boolean on) {
		if (!on) {
			return;
		}
		Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) {
			// A 30 ms one-shot at default strength; without a vibrator service nothing happens.
			v.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
		}
	}

	/**
	 * 画面の向き (screen_key: "0" 端末に従う, "1" 縦, "2" 横)
	 */
	public static void setScreenOrientation(Activity a) {
		// Any value other than "1" or "2", including a missing key, leaves the orientation to the
		// device.
		String s = PreferenceManager.getDefaultSharedPreferences(a).getString("screen_key", "0");
		if (s.equals("1")) {
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (s.equals("2")) {
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * スリープしない (true) / 元に戻す (false)
	 */
	public static void doStandby(Activity a, boolean keepOn) {
		if (keepOn) {
			a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * ステータスバーの高さ (px)。わからなければ0。
	 */
	public static int getStatusBarHeight(Window w) {
		Rect r = new Rect();
		// The top of the visible display frame is where the area below the status bar starts, in
		// pixels.
		w.getDecorView().getWindowVisibleDisplayFrame(r);
		return r.top;
	}

	/**
	 * デバッグログ (例外を出さない)
	 */
	public static void logWrite(String s) {
		if (MainActivity.ISLOG) {
			// String.valueOf turns null into "null", so Log.d never gets a null message.
			Log.d("lovelycalen", String.valueOf(s));
		}
	}

	public static void copyFile(String src, String dst) {
		UtilFile.copyFile(src, dst);
	}

	/**
	 * バージョンごとに1回、DBを開く前の状態を残す (UtilCipher.versionRecoverFile が戻す)
	 */
	public static void verupBackup(Activity a) {
		String db = a.getDatabasePath(UtilCipher.DBNAME).getPath();
		try {
			// One snapshot per versionCode: it is written on the first start of a version and
			// never overwritten. If the database does not exist yet, copyFile does nothing, and a
			// later start tries again.
			int versionCode = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionCode;
			String snap = UtilCipher.versionFile(a, versionCode);
			if (!UtilFile.existsFile(snap)) {
				UtilFile.copyFile(db, snap);
			}
		} catch (Exception e) {
			// A failed package lookup is logged only; no snapshot is made.
			Log.e("UtilEtc", "verupBackup", e);
		}
	}

	/**
	 * 内部DBを APPDIR に書き出す
	 */
	public static void writeDb(Activity a) {
		UtilFile.copyFile(a.getDatabasePath(UtilCipher.DBNAME).getPath(),
				MainActivity.APPDIR + UtilCipher.DBNAME);
	}

	/**
	 * 画像とリスナーを外す (onDestroy)
	 */
	public static void cleanupView(View view) {
		// Walks the tree depth-first, dropping drawable callbacks and listeners so they no longer
		// hold the views.
		if (view == null) {
			return;
		}
		Drawable bg = view.getBackground();
		if (bg != null) {
			bg.setCallback(null);
		}
		if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			Drawable d = iv.getDrawable();
			if (d != null) {
				d.setCallback(null);
			}
			iv.setImageDrawable(null);
		}
		view.setOnTouchListener(null);
		view.setOnLongClickListener(null);
		// AdapterView throws if setOnClickListener is called on it, even with null.
		if (!(view instanceof AdapterView)) {
			view.setOnClickListener(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				cleanupView(vg.getChildAt(i));
			}
		}
	}
}

/*
 * Bitmap helpers for pictures: downsampled decoding with one retry at a doubled sample size on
 * OutOfMemoryError, JPEG and PNG saving, content-Uri path lookup, EXIF rotation, handing a picture
 * to an external crop activity through FileProvider Uris, and fitting into a target size. The
 * decoders write their settings into the caller's Options object, which keeps them after the call.
 * Failures are logged and reported as null or 0 rather than thrown.
 */
package info.androidx.lovelycalenf.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import info.androidx.lovelycalenf.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picture helpers: decoding, saving, EXIF rotation, cropping and fitting.
 */
public class UtilImage {
	public static final String AUTHORITY = "info.androidx.lovelycalenf.fileprovider";
	public static final String CROP = "com.android.camera.action.CROP";
	public static final int CLIP_ID = 9998;

	/**
	 * 縮小して読み込む。メモリ不足のときは縮小率を倍にしてもう一度。失敗はnull。
	 */
	public static Bitmap sampleSizeOpenBitmap(String path, int sample, BitmapFactory.Options o) {
		// Decodes an immutable bitmap.
		return sampleSizeOpenBitmap(path, sample, o, false);
	}

	/**
	 * mutable: 書き換えできるビットマップで読み込む
	 */
	public static Bitmap sampleSizeOpenBitmap(String path, int sample, BitmapFactory.Options o,
			boolean mutable) {
		if (path == null) {
			return null;
		}
		// Set on the caller's options, so it stays set if the object is reused.
		o.inMutable = mutable;
		try {
			return decode(path, sample, o);
		} catch (OutOfMemoryError e) {
			// The single retry doubles the sample, for example 2 to 4, which quarters the pixel
			// count; a second OutOfMemoryError gives null.
			return sampleSizeOpenBitmapKotei(path, sample * 2, o);
		}
	}

	public static Bitmap sampleSizeOpenBitmap(InputStream in, int sample, BitmapFactory.Options o) {
		// A stream can only be read once, so there is no second attempt here.
		o.inSampleSize = sample;
		o.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} catch (OutOfMemoryError e) {
			Log.e("UtilImage", "decodeStream", e);
			return null;
		}
	}

	/**
	 * 指定の縮小率 (固定) で読み込む。失敗はnull。
	 */
	public static Bitmap sampleSizeOpenBitmapKotei(String path, int sample, BitmapFactory.Options o) {
		if (path == null) {
			return null;
		}
		try {
			return decode(path, sample, o);
		} catch (OutOfMemoryError e) {
			Log.e("UtilImage", "decodeFile " + path, e);
			return null;
		}
	}

	private static Bitmap decode(String path, int sample, BitmapFactory.Options o) {
		o.inSampleSize = sample;
		// inJustDecodeBounds is cleared in case the options were used for a bounds-only pass,
		// which would otherwise return no bitmap.
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}

	public static void savePicture(Bitmap b, String path, int quality) {
		// quality is 0 to 100; PNG is lossless and ignores it.
		save(b, path, Bitmap.CompressFormat.JPEG, quality);
	}

	public static void savePicturePng(Bitmap b, String path, int quality) {
		save(b, path, Bitmap.CompressFormat.PNG, quality);
	}

	private static void save(Bitmap b, String path, Bitmap.CompressFormat format, int quality) {
		try (FileOutputStream out = new FileOutputStream(path, false)) {
			b.compress(format, quality, out);
		} catch (Exception e) {
			Log.e("UtilImage", "save " + path, e);
		}
	}

	/**
	 * content Uri のファイルパス (わからなければnull)
	 */
	public static String getMediaPath(Uri u, Activity a) {
		if (u == null) {
			return null;
		}
		// A file Uri carries the path directly. Other Uris are queried for the MediaStore DATA
		// column, and an empty result or a failed query gives null.
		if ("file".equals(u.getScheme())) {
			return u.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		try (Cursor c = a.getContentResolver().query(u, proj, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				return c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			Log.e("UtilImage", "getMediaPath", e);
		}
		return null;
	}

	/**
	 * EXIFの回転角度 (0, 90, 180, 270)
	 */
	public static int getDegreesPhoto(String path) {
		try {
			// Only the three pure rotations are mapped; mirrored orientations and unreadable files
			// give 0.
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (o == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			} else if (o == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (o == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (Exception e) {
			Log.e("UtilImage", "getDegreesPhoto " + path, e);
		}
		return 0;
	}

	/**
	 * 切り抜きアプリの数。無ければ-1。
	 */
	public static int checkClip(Activity a) {
		Intent intent = new Intent(CROP);
		intent.setType("image/*");
		int n = a.getPackageManager().queryIntentActivities(intent, 0).size();
		// Returns -1 rather than 0 when no crop activity is found.
		return n > 0 ? n : -1;
	}

	/**
	 * 切り抜きアプリを開く。結果は MainActivity.APPDIR + "trim.jpg" (requestCode 9998)
	 */
	public static void clipPicture(Activity a, String path) {
		String trim = MainActivity.APPDIR + "trim.jpg";
		// Deleting the old result keeps a stale trim.jpg from being taken as a new crop.
		UtilFile.deleteFile(trim);
		// AUTHORITY must match a FileProvider declared in the manifest, and the file must lie in
		// its configured paths, or getUriForFile throws IllegalArgumentException.
		Uri in = FileProvider.getUriForFile(a, AUTHORITY, new File(path));
		Uri out = FileProvider.getUriForFile(a, AUTHORITY, new File(trim));
		Intent intent = new Intent(CROP);
		intent.setDataAndType(in, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// the grant flags cover the data and the ClipData Uris
		ClipData clip = ClipData.newRawUri("", in);
		clip.addItem(new ClipData.Item(out));
		intent.setClipData(clip);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		a.startActivityForResult(intent, CLIP_ID);
	}

	/**
	 * width×height に縦横比を保って中央に収める (余白は透明)
	 */
	public static Bitmap fitImage(Bitmap src, int width, int height, Paint paint, boolean filter) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Example: 400x200 into 300x300 gives scale min(0.75, 1.5) = 0.75, so a 300x150 image at
		// left 0 and top 75.
		float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
		int w = Math.round(src.getWidth() * scale);
		int h = Math.round(src.getHeight() * scale);
		int left = (width - w) / 2;
		int top = (height - h) / 2;
		// A caller's paint is changed by setFilterBitmap.
		Paint p = paint != null ? paint : new Paint();
		p.setFilterBitmap(filter);
		new Canvas(b).drawBitmap(src, null, new Rect(left, top, left + w, top + h), p);
		return b;
	}

	/**
	 * width×height ちょうどに拡大縮小する
	 */
	public static Bitmap fitImageNoMargin(Bitmap src, int width, int height) {
		// The aspect ratio is not kept, and filtering is on.
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
}

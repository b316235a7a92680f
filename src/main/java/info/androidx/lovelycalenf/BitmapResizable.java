package info.androidx.lovelycalenf;

import android.graphics.Bitmap;

/**
 * 任意サイズにリサイズした画像: the bitmap scaled to exactly the size given to resize.
 */
public class BitmapResizable {

	private Bitmap mBitmap;
	private Bitmap mBitmapResize;

	public BitmapResizable(Bitmap bitmap) {
		mBitmap = bitmap;
		mBitmapResize = bitmap;
	}

	public void resize(int width, int height) {
		mBitmapResize = Bitmap.createScaledBitmap(mBitmap, width, height, true);
	}

	public Bitmap getBitmapResize() {
		return mBitmapResize;
	}
}

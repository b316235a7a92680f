/*
 * Draws one or two page bitmaps supplied by a BitmapProvider inside fractional margins, and turns
 * pages on a horizontal swipe. onDraw asks the provider for bitmaps only when the index, view mode
 * or page size changes, and caches them in mPages under a string key. Setters that affect drawing
 * call invalidate. Size changes are forwarded to an optional observer so the provider can prepare
 * bitmaps for the new size.
 */
package info.androidx.lovelycalenf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Photo book view: shows the provider's page bitmap for the current index (or two pages side
 * by side in view mode 2) inside the margins; a swipe left or right turns the page.
 */
public class CurlView extends View {

	/** ページのビットマップを渡す */
	public interface BitmapProvider {
		Bitmap getBitmap(int width, int height, int index);

		int getBitmapCount();
	}

	/** ビューの大きさが変わったときに呼ばれる */
	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	private BitmapProvider mBitmapProvider;
	private SizeChangedObserver mSizeChangedObserver;
	private int mCurrentIndex;
	/**
	 * Number of pages shown side by side, used both as the divisor of the page width and as the
	 * page-turn step; only 1 and 2 fit the two-slot page array.
	 */
	private int mViewMode = 1;
	/** 余白 (ビューの大きさに対する割合) left, top, right, bottom */
	private final float[] mMargins = new float[4];
	/** 表示中のページ (mPagesKey が変われば作り直す) */
	private final Bitmap[] mPages = new Bitmap[2];
	private String mPagesKey = "";
	/**
	 * X position at ACTION_DOWN, compared with the one at ACTION_UP to measure the swipe.
	 */
	private float mDownX;

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmapProvider(BitmapProvider provider) {
		mBitmapProvider = provider;
		invalidate();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeChangedObserver = observer;
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
		invalidate();
	}

	/**
	 * 1: 1ページ, 2: 見開き2ページ
	 */
	public void setViewMode(int mode) {
		mViewMode = mode;
		invalidate();
	}

	public void setMargins(float left, float top, float right, float bottom) {
		mMargins[0] = left;
		mMargins[1] = top;
		mMargins[2] = right;
		mMargins[3] = bottom;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSizeChangedObserver != null) {
			mSizeChangedObserver.onSizeChanged(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmapProvider == null) {
			return;
		}
		// Margins are fractions of the view size; for example, 0.05 on a 1000 px wide view leaves
		// 50 px on that side.
		int left = (int) (getWidth() * mMargins[0]);
		int top = (int) (getHeight() * mMargins[1]);
		int width = getWidth() - left - (int) (getWidth() * mMargins[2]);
		int height = getHeight() - top - (int) (getHeight() * mMargins[3]);
		// In mode 2 each page gets half the inner width; for example, a 900 px inner width gives
		// two 450 px pages.
		int pageWidth = width / mViewMode;
		if (pageWidth <= 0 || height <= 0) {
			return;
		}
		// Equal index, mode and page size reuse the cached bitmaps on redraws; a margin change
		// alters the page size and therefore the key, which forces a reload.
		String key = mCurrentIndex + "/" + mViewMode + "/" + pageWidth + "x" + height;
		if (!key.equals(mPagesKey)) {
			mPagesKey = key;
			for (int i = 0; i < mPages.length; i++) {
				int index = mCurrentIndex + i;
				// Slots beyond the view mode or past the last page are cleared to null, so a
				// spread at the end of the book shows only its left page.
				mPages[i] = i < mViewMode && index < mBitmapProvider.getBitmapCount()
						? mBitmapProvider.getBitmap(pageWidth, height, index) : null;
			}
		}
		for (int i = 0; i < mViewMode; i++) {
			if (mPages[i] != null) {
				canvas.drawBitmap(mPages[i], left + pageWidth * i, top, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming DOWN is what makes the view receive the matching UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && mBitmapProvider != null) {
			float dx = event.getX() - mDownX;
			// The swipe must exceed a tenth of the view width: on a 1080 px view it needs more
			// than 108 px, and shorter moves are consumed without turning.
			if (Math.abs(dx) > getWidth() / 10f) {
				// 左へ払うと次のページ、右へ払うと前のページ
				if (dx < 0 && mCurrentIndex + mViewMode < mBitmapProvider.getBitmapCount()) {
					// Goes forward only when the next start index exists: with 5 pages in mode 2,
					// index 2 moves to 4, but index 4 stays because 6 is not below 5.
					setCurrentIndex(mCurrentIndex + mViewMode);
				} else if (dx > 0 && mCurrentIndex > 0) {
					// Going back steps by the view mode but stops at 0, so index 1 in mode 2 goes
					// to 0.
					setCurrentIndex(Math.max(0, mCurrentIndex - mViewMode));
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}

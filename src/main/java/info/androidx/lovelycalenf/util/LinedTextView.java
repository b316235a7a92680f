package info.androidx.lovelycalenf.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws a ruled line under each line of text, down to the bottom of the view.
 */
public class LinedTextView extends TextView {
	private final Rect mRect = new Rect();
	private final Paint mPaint = new Paint();

	public LinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0x800000FF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = Math.max(getLineHeight(), 1);
		int lines = getLineCount();
		int count = Math.max(lines, (getHeight() - getPaddingTop() - getPaddingBottom()) / lineHeight);
		int baseline = 0;
		for (int i = 0; i < count; i++) {
			if (i < lines) {
				baseline = getLineBounds(i, mRect);
			} else {
				baseline += lineHeight;
			}
			canvas.drawLine(mRect.left, baseline + 1, mRect.right, baseline + 1, mPaint);
		}
		super.onDraw(canvas);
	}
}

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
		drawLines(this, canvas, mRect, mPaint);
		super.onDraw(canvas);
	}

	/** The ruled lines of v, also drawn by LinedEditText. */
	static void drawLines(TextView v, Canvas canvas, Rect rect, Paint paint) {
		int lineHeight = Math.max(v.getLineHeight(), 1);
		int lines = v.getLineCount();
		int count = Math.max(lines, (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / lineHeight);
		int baseline = 0;
		for (int i = 0; i < count; i++) {
			if (i < lines) {
				baseline = v.getLineBounds(i, rect);
			} else {
				baseline += lineHeight;
			}
			canvas.drawLine(rect.left, baseline + 1, rect.right, baseline + 1, paint);
		}
	}
}

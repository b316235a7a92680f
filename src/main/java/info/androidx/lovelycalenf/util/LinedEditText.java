package info.androidx.lovelycalenf.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a ruled line under each line of text, down to the bottom of the view.
 */
public class LinedEditText extends EditText {
	private final Rect mRect = new Rect();
	private final Paint mPaint = new Paint();

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0x800000FF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LinedTextView.drawLines(this, canvas, mRect, mPaint);
		super.onDraw(canvas);
	}
}

package info.androidx.lovelycalenf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The ViewFlipper of the month and week screens, used from the layouts.
 */
public class ViewFlipperExt extends ViewFlipper {

	public ViewFlipperExt(Context context) {
		super(context);
	}

	public ViewFlipperExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

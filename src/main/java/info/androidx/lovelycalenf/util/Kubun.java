package info.androidx.lovelycalenf.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for the month and week flippers.
 * The callers use outToButtom as the IN animation and inFromButtom as the OUT animation, so
 * those two slide the way they are used: outToButtom comes in from the bottom, inFromButtom
 * goes out to the bottom.
 */
public class Kubun {
	private static final long DURATION = 300;

	public static final Animation inFromLeft = slide(-1, 0, 0, 0);
	public static final Animation outToRight = slide(0, 1, 0, 0);
	public static final Animation inFromRight = slide(1, 0, 0, 0);
	public static final Animation outToLeft = slide(0, -1, 0, 0);
	public static final Animation inFromUp = slide(0, 0, -1, 0);
	public static final Animation outToUp = slide(0, 0, 0, -1);
	public static final Animation outToButtom = slide(0, 0, 1, 0);
	public static final Animation inFromButtom = slide(0, 0, 0, 1);

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, fromY,
				Animation.RELATIVE_TO_PARENT, toY);
		a.setDuration(DURATION);
		return a;
	}
}

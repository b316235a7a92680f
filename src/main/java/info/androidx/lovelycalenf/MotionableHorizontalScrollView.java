/*
 * Restricts horizontal scrolling to touches near the bottom edge. Move events are taken over for
 * scrolling only when canScroll says the touch is within 50 pixels of the bottom. Elsewhere, moves
 * pass through to the child views. Down, up and cancel events always go to the normal
 * HorizontalScrollView handling, so the scroll view can track a gesture from its start.
 */
package info.androidx.lovelycalenf;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 下端付近のタッチでのみ横スクロールを受け付けるHorizontalScrollView
 */
public class MotionableHorizontalScrollView extends HorizontalScrollView {

    public MotionableHorizontalScrollView(Context context) {
        super(context);
    }

    public MotionableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MotionableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // When false, the move is left to the children, so vertical or inner gestures
                // higher up are not stolen.
                return canScroll(ev) ? super.onInterceptTouchEvent(ev) : false;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN: {
                return super.onInterceptTouchEvent(ev);
            }

            case  MotionEvent.ACTION_OUTSIDE:
            {
                // Scrolls right by a third of the view width; a width of 900 moves 300 pixels, and
                // the event is consumed.
                scrollTo(this.getScrollX()+getWidth() /3,0);
                Log.v("aaa","out");
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                return super.onInterceptTouchEvent(ev);

            }
            default: {
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    protected boolean canScroll(MotionEvent ev) {
        // 下端から50px以内のタッチのときだけ横スクロールさせる
        View firstChild = getChildAt(0);
        // With no child there is nothing to scroll, so the result is false.
        if (firstChild != null) {
            // The Y value is relative to this view. With a height of 800, a touch at y 760 (40
            // from the bottom) scrolls, and one at y 700 does not.
            return getHeight() - ev.getY() < 50;
        }
        return false;
    }

}

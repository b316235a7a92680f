package info.androidx.lovelycalenf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place: a long press starts the drag, and the
 * DragListener moves the rows. A tap still reaches the OnItemClickListener.
 */
public class SortableListView extends ListView implements AdapterView.OnItemLongClickListener {

	private boolean mSortable = false;
	private boolean mDragging = false;
	private int mPositionFrom = -1;
	private DragListener mDragListener = new SimpleDragListener();

	public SortableListView(Context context) {
		super(context);
		setOnItemLongClickListener(this);
	}

	public SortableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public void setSortable(boolean sortable) {
		mSortable = sortable;
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!mSortable) {
			return false;
		}
		mPositionFrom = mDragListener.onStartDrag(position);
		mDragging = true;
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mDragging) {
			return super.onTouchEvent(event);
		}
		// the row under the finger, -1 outside the list
		int positionTo = pointToPosition((int) event.getX(), (int) event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mPositionFrom = mDragListener.onDuringDrag(mPositionFrom, positionTo);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mDragListener.onStopDrag(mPositionFrom, positionTo);
			mPositionFrom = -1;
			// end the list's own press handling
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			break;
		}
		return true;
	}

	/** Called while a row is dragged. */
	public interface DragListener {
		/** The drag starts at position; returns the position being dragged. */
		int onStartDrag(int position);

		/** The finger is over positionTo (-1 outside); returns the dragged row's position now. */
		int onDuringDrag(int positionFrom, int positionTo);

		/** The row is dropped. */
		boolean onStopDrag(int positionFrom, int positionTo);
	}

	/** A DragListener that moves nothing. */
	public static class SimpleDragListener implements DragListener {
		public int onStartDrag(int position) {
			return position;
		}

		public int onDuringDrag(int positionFrom, int positionTo) {
			return positionFrom;
		}

		public boolean onStopDrag(int positionFrom, int positionTo) {
			return false;
		}
	}
}

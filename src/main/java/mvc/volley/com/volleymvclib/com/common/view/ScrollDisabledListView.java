package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Inside Scroll View will not slide
 */
public class ScrollDisabledListView extends ListView {

	private int mPosition;

	public ScrollDisabledListView(Context context) {
		super(context);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		final int action = ev.getActionMasked();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			
			// Remember which row the press started on, so that on release a touch that ended on
			// another row can be told apart.
			mPosition = pointToPosition( (int)(ev.getX()), (int)(ev.getY()) );
			
			return super.dispatchTouchEvent(ev);

		// Moves are consumed and never passed on, so the list never scrolls itself and an
		// enclosing scroll view does the scrolling.
		case MotionEvent.ACTION_MOVE: 
			
			return true;        

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: 
			
			int pos = pointToPosition( (int)(ev.getX()), (int)(ev.getY()) );
			
			// If the finger lifts over a different row, or off the list, the press is cleared and
			// no click is delivered: the list gets a cancel, which also ends its pending long press.
			if (pos != mPosition) 
			{
				setPressed(false);
				invalidate();
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			
			// A release on the same row is dispatched to the list once, here.
			return super.dispatchTouchEvent(ev); 
		}

		return super.dispatchTouchEvent(ev);
	}

}

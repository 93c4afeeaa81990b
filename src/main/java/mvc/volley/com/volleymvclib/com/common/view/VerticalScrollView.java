/*
 * ScrollView that leaves a gesture to its children when the finger has moved more sideways than up
 * or down, so horizontal scrolling nested inside it can work. In all other cases ScrollView's own
 * intercept logic decides.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

	private float mDownPosX = 0;
	private float mDownPosY = 0;

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();

		final int action = ev.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The down position is kept so each later move is measured from where the touch
			// started, not from the previous move.
			mDownPosX = x;
			mDownPosY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// Example: down at (100, 100) and a move to (160, 120) gives 60 against 20, so the
			// event is not intercepted; a move to (110, 180) falls through to ScrollView.
			final float deltaX = Math.abs(x - mDownPosX);
			final float deltaY = Math.abs(y - mDownPosY);
			// 这里是够拦截的判断依据是左右滑动，读者可根据自己的逻辑进行是否拦截
			if (deltaX > deltaY) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
}

/*
 * Flags through RoofSlideIntercepter that a touch has begun inside this layout, and clears the
 * flag when the gesture ends. SlideOutFrameLayout drops its slide-back drag while
 * RoofSlideIntercepter.isBeingIntercepted() is true.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SlideInterceptRelativeLayout extends RelativeLayout {

	public SlideInterceptRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// This layout never intercepts on its own account: it only raises the request on down and
		// clears it on up or cancel, then defers to RelativeLayout.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			RoofSlideIntercepter.requestSlideIntercept();
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			RoofSlideIntercepter.cancelSlideIntercept();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Consumes the whole gesture when the first pointer's id is 0, so an unclaimed touch still
		// reaches the up that clears the request.
		if (ev.getPointerId(0) == 0) {
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				RoofSlideIntercepter.cancelSlideIntercept();
				break;
			}
			return true;
		}
		return false;
	}
}

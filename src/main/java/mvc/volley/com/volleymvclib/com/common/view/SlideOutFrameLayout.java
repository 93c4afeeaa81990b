/*
 * Reports a rightward horizontal swipe across this layout to a SlideBackObserver.
 * onInterceptTouchEvent watches moves and takes over the gesture once it is clearly horizontal.
 * From then on, onTouchEvent feeds events to a GestureDetector: onScroll sums the drag into
 * mMoveX, and onFling fires the observer when both the fling and the drag are large enough.
 * Nothing happens before enableSlideBack is called, during the first 500 ms after inflation, or
 * while RoofSlideIntercepter reports an intercept.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlideOutFrameLayout extends FrameLayout {

	private static final String TAG = "HorizentalSlideFrameLayout";
	private static final int SLIDE_OUT_MINI_VELOCITY = 300;
	private static final int SLIDE_OUT_MINI_DISTANCE = 300;

	private int mMoveX = 0;
	private float mLastMotionX = -1;
	private float mLastMotionY = -1;
	private int mTouchSlop = 0;
	private boolean mIsDraging = false;
	/**
	 * Set after the first slide-back, and nothing here resets it, so the observer fires at most
	 * once per instance.
	 */
	private boolean mSlideOuted = false;
	private boolean mEnableSlideBack = false;
	/**
	 * True for 500 ms after inflation. While it is true, both touch methods act as if slide-back
	 * were off.
	 */
	private boolean mIsMakingActivityAnim = true;
	private GestureDetector mGestureDetector;
	private SlideBackObserver mSlideBackObserver;

	public SlideOutFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideOutFrameLayout(Context context) {
		super(context);
	}

	public SlideOutFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		// The touch slop and the detector are created only here, so touch handling depends on
		// onFinishInflate having run.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if( velocityX > SLIDE_OUT_MINI_VELOCITY && !mSlideOuted ) {
					// velocityX is already above 300 here, so the zero guard never applies. A
					// ratio below 0.6 keeps steep flings out.
					float slop = velocityY/(velocityX == 0?1:velocityX);
					// onScroll receives distanceX as previous x minus current x, so a rightward
					// drag makes mMoveX negative. Dragging right 400 px gives about -360, which
					// passes; the drag must exceed about 334 px (300 / 0.9).
					if( slop < 0.6 && mMoveX < -SLIDE_OUT_MINI_DISTANCE ) {
						if( mSlideBackObserver != null ) {
							mSlideBackObserver.onSlideBack();
						}
						mSlideOuted = true;
					}
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mMoveX += (int) (distanceX*0.9);
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		});

		postDelayed(new Runnable() {
			@Override
			public void run() {
				mIsMakingActivityAnim = false;
			}
		}, 500);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if( !mEnableSlideBack || mIsMakingActivityAnim ) {
			return super.onInterceptTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Clears any request left over from an earlier gesture before the check. A child that
			// requests on its own down does so after this, because a parent intercepts first.
			RoofSlideIntercepter.cancelSlideIntercept();
		}
		if (RoofSlideIntercepter.isBeingIntercepted()) {
			mIsDraging = false;
			return false;
		}
		
		int x = (int) ev.getX(0);
		int y = (int) ev.getY(0);

		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			final int diffX = (int) Math.abs(x - mLastMotionX);
			final int diffY = (int) Math.abs(y - mLastMotionY);
			// For example, diffX 20 and diffY 10 give 0.5, which starts a drag once past the touch
			// slop. diffX 0 gives NaN or infinity, which fails the test.
			float slop = (diffY + 0f)/diffX;
			if (diffX > mTouchSlop && slop < 0.6) {

				mIsDraging = true;
				// mMoveX restarts when the drag starts, so only the distance after interception
				// counts toward the fling threshold.
				mMoveX = 0;
				mLastMotionX = x;
				mLastMotionY = y;
			}
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			mMoveX = 0;
			mIsDraging = false;
			mLastMotionX = x;
			mLastMotionY = y;
			// After interception, only later events reach onTouchEvent, and the detector needs
			// this down to report scrolls and flings.
			mGestureDetector.onTouchEvent(ev);
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			mIsDraging = false;
			break;
		}
		}
		return mIsDraging;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if( !mEnableSlideBack || mIsMakingActivityAnim ) {
			return false;
		}
		final int action = ev.getAction();
		if (ev.getPointerId(0) == 0) {
			// When the detector does not consume the event, an up or cancel ends the drag.
			if (!mGestureDetector.onTouchEvent(ev)) {
				switch (action) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP:
					mIsDraging = false;
					break;
				}
			}
			return true;
		}
		return false;
	}

	public void setOnSlideBackListener(SlideBackObserver observer) {
		mSlideBackObserver = observer;
	}

	public interface SlideBackObserver {
		void onSlideBack();
	}

	public void disableSlideBack() {
		mEnableSlideBack = false;
	}

	public void enableSlideBack() {
		mEnableSlideBack = true;
	}

}

/*
 * A text view that, when showing is enabled, reappears on every text change and fades out to
 * invisible one second after the latest change. setTextView posts a delayed message to a handler
 * that starts the fade animation, and the animation's end listener hides the view. With showing
 * off, text changes only update the text.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import mvc.volley.com.volleymvclib.R;

public class FadeTextView extends TextView {

	private boolean isShow = false;
	private static final int FADE_OUT = 1 << 8;
	private static final int FADE_DELAY_MILLIS = 1000;
	private Context mContext;
	private Animation mFadeOutAnimation;
	private Animation.AnimationListener mAnimationListener = null;

	public FadeTextView(Context context) {
		super(context);
		init(context);
	}

	public FadeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FadeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		mFadeOutAnimation = AnimationUtils.loadAnimation(mContext,R.anim.fade_out);
		mAnimationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		};
		mFadeOutAnimation.setAnimationListener(mAnimationListener);
	}

	/**
	 * Created on the thread that constructs the view, so the delayed fade runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null == msg)
				return;
			if (msg.what == FADE_OUT) {
				// The listener is attached again here because setTextView detaches it.
				mFadeOutAnimation.setAnimationListener(mAnimationListener);
				startAnimation(mFadeOutAnimation);
			}
		}
	};

	public void setTextView(String text) {
		if (isShow) {
			setVisibility(View.VISIBLE);
			// Detached first so that ending the running fade does not fire the listener that would
			// make the view invisible again.
			mFadeOutAnimation.setAnimationListener(null);
			clearAnimation(); // 把上面的动画停止.
			// Drops any pending fade so only the latest change counts: changes at 0 ms and 600 ms
			// give one fade, at 1600 ms.
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendEmptyMessageDelayed(FADE_OUT, FADE_DELAY_MILLIS);
		}
		setText(text);
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
}

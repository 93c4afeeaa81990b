/*
 * Shows a loading image that slides in from above and back out, and plays a frame animation while
 * loading. The view starts invisible. fadeIn makes it visible and slides it down into place from
 * one own height above. fadeOut slides it up by one height and keeps it there. startLoading
 * restarts the image's AnimationDrawable background.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import mvc.volley.com.volleymvclib.R;

public class LoadingView extends FrameLayout {
	private Context context;
	private ImageView loadingImg;
	private Animation mTranslateAnimationIn;
	private Animation mTranslateAnimationOut;

	public LoadingView(Context context) {
		super(context);
		init(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.loading_animation_view, this, true);
		loadingImg = (ImageView) frameLayout.findViewById(R.id.loading_img);

		// Hidden until fadeIn.
		this.setVisibility(View.INVISIBLE);
		initAnimation();
	}

	private void initAnimation() {
		final Interpolator interpolator = new LinearInterpolator();
		// Moves from -1 to 0 of its own height over 300 ms. Fill before draws the first frame
		// above, and no fill after lets the view rest in place.
		mTranslateAnimationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0);
		mTranslateAnimationIn.setInterpolator(interpolator);
		mTranslateAnimationIn.setDuration(300);
		mTranslateAnimationIn.setFillBefore(true);
		mTranslateAnimationIn.setFillAfter(false);
		mTranslateAnimationIn.setFillEnabled(true);
		mTranslateAnimationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1);
		mTranslateAnimationOut.setInterpolator(interpolator);
		mTranslateAnimationOut.setDuration(300);
		mTranslateAnimationOut.setFillAfter(true);
	}

	public void fadeIn() {
		this.setVisibility(View.VISIBLE);
		this.clearAnimation();
		loadingImg.clearAnimation();
		startAnimation(mTranslateAnimationIn);
	}

	public void fadeOut() {
		this.clearAnimation();
		startAnimation(mTranslateAnimationOut);
	}

	public void startLoading() {
		this.clearAnimation();
		// The background must be an AnimationDrawable or null, or the cast throws. Stopping before
		// starting makes it replay from the first frame.
		AnimationDrawable background = (AnimationDrawable) loadingImg.getBackground();
		if (background != null) {
			background.stop();
			background.start();
		}
	}

	public void setLoadingVisable(boolean show) {
		loadingImg.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	public void stopLoading() {
		// Clears only a view animation on the image; the background frame animation is not stopped
		// here.
		loadingImg.clearAnimation();
	}
}

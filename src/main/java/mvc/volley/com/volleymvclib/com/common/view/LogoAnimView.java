/*
 * Animated logo used by LoadingLayout in its logo form. It starts invisible. fadeIn makes it
 * visible and slides it down into place from one own height above over 400 ms. fadeOut slides it
 * up by one height and holds it there. startLoading restarts the image's AnimationDrawable
 * background, and stopLoading stops it again.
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

public class LogoAnimView extends FrameLayout {
	private Context context;
	private ImageView loadingImg;
	private Animation mTranslateAnimationIn;
	private Animation mTranslateAnimationOut;

	public LogoAnimView(Context context) {
		super(context);
		init(context, null);
	}

	public LogoAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LogoAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.logo_animation_view, this, true);
		loadingImg = (ImageView) frameLayout.findViewById(R.id.lav_logo_anim_loading_img);

		// Stays hidden until fadeIn.
		this.setVisibility(View.INVISIBLE);
		initAnimation();
	}

	private void initAnimation() {
		final Interpolator interpolator = new LinearInterpolator();
		// Moves from -1 to 0 of its own height over 400 ms. Fill before starts it above the view,
		// and no fill after leaves it at rest once done.
		mTranslateAnimationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0);
		mTranslateAnimationIn.setInterpolator(interpolator);
		mTranslateAnimationIn.setDuration(400);
		mTranslateAnimationIn.setFillBefore(true);
		mTranslateAnimationIn.setFillAfter(false);
		mTranslateAnimationIn.setFillEnabled(true);
		mTranslateAnimationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1);
		mTranslateAnimationOut.setInterpolator(interpolator);
		mTranslateAnimationOut.setDuration(400);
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
		// The background must be an AnimationDrawable or null, or the cast throws. Stop then start
		// replays it from the first frame.
		AnimationDrawable background = (AnimationDrawable) loadingImg.getBackground();
		if (background != null) {
			background.stop();
			background.start();
		}
	}

	public void setLoadingVisable(boolean show) {
		loadingImg.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Also stops the frame animation started by startLoading.
	 */
	public void stopLoading() {
		loadingImg.clearAnimation();
		AnimationDrawable background = (AnimationDrawable) loadingImg.getBackground();
		if (background != null) {
			background.stop();
		}
	}
}

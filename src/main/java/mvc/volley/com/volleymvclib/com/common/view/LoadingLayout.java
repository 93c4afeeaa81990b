/*
 * Draws the header or footer of a pull-to-refresh list in one of two forms chosen by mode. Modes
 * 33 and 36 need the five-argument constructor, which inflates a label, arrow, progress bar and
 * time row. Any other mode needs the two-argument constructor, which adds a LogoAnimView. Each
 * constructor returns early for the other kind, leaving its fields null. Most state methods branch
 * on isPullUpToRefresh, so each form's views are touched only in that form. Callers step it
 * through pullToRefresh, releaseToRefresh, refreshing and reset as the gesture goes on.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.utils.AppUIUtils;

public class LoadingLayout extends FrameLayout {
	/**
	 * Pull-up form with an up arrow and label and no time row.
	 */
	private static final int MODE_PULL_UP_TO_REFRESH = 33;
	/**
	 * Footer form that shows only the progress bar.
	 */
	private static final int MODE_PULL_UP_TO_REFRESH_FOOTTER = 36;

	private Context context;
	/** Header related stuff */
	private View loadingView;
	private View mTimelayout;
	private TextView mHeaderText;
	private TextView mTimeText;
	private ImageView mHeaderImage;
	private ImageView mIv_pull_footer_img;
	private ProgressBar mHeaderProgress;
	private Animation mRotateAnimation, mResetRotateAnimation;
	private String mPullLabel;
	private String mLastPageLabel;
	private String mPullFailedLabel;
	private String mRefreshingLabel;
	private String mReleaseLabel;
    private LogoAnimView mLogoAnimView;
    /**
     * Fixed at construction, and decides which form every method works on.
     */
    private final int mode;

	public LoadingLayout(Context context, int mode, String releaseLabel,
			String pullLabel, String refreshingLabel) {
		super(context);

		this.mode = mode;
		// Other modes belong to the logo constructor, so nothing is built here for them.
		if(!isPullUpToRefresh()) {
			return;
		}
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View headerview = inflater.inflate(R.layout.pull_to_refresh_header, this, true);
		loadingView = headerview.findViewById(R.id.pull_to_refresh_area);
		mHeaderText = (TextView) headerview.findViewById(R.id.pull_to_refresh_text);
		mHeaderImage = (ImageView) headerview.findViewById(R.id.pull_to_refresh_image);
		mIv_pull_footer_img = (ImageView) headerview.findViewById(R.id.iv_pull_footer_img);
		mHeaderProgress = (ProgressBar) headerview.findViewById(R.id.pull_to_refresh_progress);
		mTimelayout = headerview.findViewById(R.id.refreshTime_layout);
		mTimeText = (TextView) headerview.findViewById(R.id.update_lasttime);

		final Interpolator interpolator = new LinearInterpolator();
		// Arrow flip used by releaseToRefresh: 0 to -180 degrees about its centre in 300 ms, held
		// at the end by fillAfter. mResetRotateAnimation turns it back for pullToRefresh.
		mRotateAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(interpolator);
		mRotateAnimation.setDuration(300);
		mRotateAnimation.setFillAfter(true);
		this.setBackgroundColor(getResources().getColor(R.color.white));

		mResetRotateAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mResetRotateAnimation.setInterpolator(interpolator);
		mResetRotateAnimation.setDuration(300);
		mResetRotateAnimation.setFillAfter(true);

		mReleaseLabel = releaseLabel;
		mPullLabel = pullLabel;
		mRefreshingLabel = refreshingLabel;
		mLastPageLabel = "已显示全部内容";
		// Empty, so resetFailed shows a blank label.
		mPullFailedLabel = "";

		switch (mode) {
			case MODE_PULL_UP_TO_REFRESH:
				mHeaderText.setText(pullLabel);
				mHeaderImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
				mTimelayout.setVisibility(View.GONE);
				break;
			case MODE_PULL_UP_TO_REFRESH_FOOTTER:
				mHeaderText.setVisibility(View.GONE);
				mHeaderImage.setVisibility(View.GONE);
				mTimelayout.setVisibility(View.GONE);
				mTimeText.setVisibility(View.GONE);
				mHeaderProgress.setVisibility(View.VISIBLE);
				break;
			default:
				mHeaderImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
				break;
		}
	}
    public LoadingLayout(Context context, int mode) {
        super(context);

        this.mode = mode;
        // Pull-up modes belong to the label constructor; returning here leaves mLogoAnimView null.
        if(isPullUpToRefresh()) {
            return;
        }

        this.context = context;

		mLogoAnimView = new LogoAnimView(context);
		addView(mLogoAnimView);
		// addView without params gives the child FrameLayout default params, so these can be
		// edited. The 5 dp bottom margin spaces the logo from the edge.
		FrameLayout.LayoutParams loadingImgParams = (FrameLayout.LayoutParams)mLogoAnimView.getLayoutParams();
		if(loadingImgParams != null) {
			loadingImgParams.topMargin = 0;
			loadingImgParams.bottomMargin = AppUIUtils.dip2px(context, 5);
		}
    }

    /**
     * In logo form callers measure the logo view instead of this layout.
     */
    public View getMeasureView() {
		if(!isPullUpToRefresh() && mLogoAnimView != null) {
			return mLogoAnimView;
		} else {
			return this;
		}
	}

    private boolean isPullUpToRefresh() {
        return mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_PULL_UP_TO_REFRESH_FOOTTER;
    }

	public void reset() {
		if(isPullUpToRefresh()) {
			mHeaderText.setVisibility(View.VISIBLE);
			mHeaderText.setText(mPullLabel);
			mHeaderImage.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.GONE);
		} else {
			// Logo form stops the loading animation and slides the logo out.
			mLogoAnimView.stopLoading();
			mLogoAnimView.fadeOut();
		}
	}

	public void resetFailed() {
		if(isPullUpToRefresh()) {
			mHeaderText.setVisibility(View.VISIBLE);
			mHeaderText.setText(mPullFailedLabel);
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.GONE);
		}
	}

	public void pullToRefresh() {
		if(isPullUpToRefresh()) {
			mHeaderText.setText(mPullLabel);
			// Now change the text and the Image
			mHeaderImage.clearAnimation();
			mHeaderImage.startAnimation(mResetRotateAnimation);
		} else {
			// Logo form keeps the logo hidden while pulling; releaseToRefresh slides it in.
			mLogoAnimView.fadeOut();
		}
	}

	public void releaseToRefresh() {
		if(isPullUpToRefresh()) {
			mHeaderText.setText(mReleaseLabel);
			// Now change the text and the Image
			mHeaderImage.clearAnimation();
			mHeaderImage.startAnimation(mRotateAnimation);
		} else {
			mLogoAnimView.fadeIn();
		}
	}

	public void refreshing() {
		if (isPullUpToRefresh()) {
			// Text and arrow are replaced by the progress bar, and the held arrow rotation is
			// cleared.
			mHeaderText.setVisibility(View.GONE);
			mHeaderImage.clearAnimation();
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
		} else {
			// Logo form restarts the logo's frame animation.
			mLogoAnimView.startLoading();
		}
	}
	/**
	 * 设置自定义固定文字
	 * @param textlabel
	 */
	public void setInternalText(String textlabel){
		if(isPullUpToRefresh()) {
			mHeaderText.setText(textlabel);
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.GONE);
		}
	}

	public void resetOver() {
		if(isPullUpToRefresh()) {
			// Last-page state shows only the footer image. The label text is set while the label
			// stays hidden.
			mIv_pull_footer_img.setVisibility(View.VISIBLE);
			mHeaderText.setVisibility(View.GONE);
			mHeaderText.setText(mLastPageLabel);
			mHeaderImage.clearAnimation();
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.GONE);
		} else if (mIv_pull_footer_img != null) {
			// In logo mode the footer image is never created, so there is nothing to hide.
			mIv_pull_footer_img.setVisibility(View.GONE);
		}
	}

	public void setInvisible() {
		// Has no mode check, so it needs the views from the label constructor. It clears the
		// last-page label and hides everything but an empty text view.
		mLastPageLabel = "";
		mHeaderText.setVisibility(View.VISIBLE);
		mHeaderText.setText("");
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.GONE);
		mIv_pull_footer_img.setVisibility(View.GONE);
	}

	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	public void setReleaseImg(int releaseImg) {
		if(isPullUpToRefresh()) {
			// Ignored in logo form.
			mHeaderImage.setImageResource(releaseImg);
		}
	}

	public void setTextColor(int color) {
		if(isPullUpToRefresh()) {
			mHeaderText.setTextColor(color);
		}
	}

	public void setTextSize(float size) {
		if(isPullUpToRefresh()) {
			mHeaderText.setTextSize(size);
		}
	}

	public void setUpdateTime(String string) {
		// Null or empty hides the time row. With no mode check, it needs the views from the label
		// constructor.
		if(TextUtils.isEmpty(string)){
			mTimelayout.setVisibility(View.GONE);
		}else{
			mTimelayout.setVisibility(View.VISIBLE);
			this.mTimeText.setText(string);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Visibility goes to whichever inner view this form created as well as to this layout.
		if(loadingView != null) {
			loadingView.setVisibility(visibility);
		}
		if(mLogoAnimView != null) {
			mLogoAnimView.setVisibility(visibility);
		}
		super.setVisibility(visibility);
	}
	public void setWidth(int width){
		// Writes into the existing layout params, so it needs a view that already has params.
		getLayoutParams().width = width;
		requestLayout();
	}
	public void setHeight(int height){
		getLayoutParams().height = height;
		requestLayout();
	}

}

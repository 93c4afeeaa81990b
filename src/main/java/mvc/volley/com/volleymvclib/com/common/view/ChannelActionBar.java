/*
 * A frame that slides down into view from above its own position and slides back up, holding
 * content whose measured height is kept as a fit height. showPopView and hidePopView run two
 * prebuilt translate animations, while removePopView hides at once. A separate viewState integer,
 * changed only through setViewState and resetViewState, answers isAdded and isHide; the show and
 * hide methods leave it untouched. getInSightEdge adds the fit height to the current top.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import mvc.volley.com.volleymvclib.com.common.utils.AppUIUtils;

public class ChannelActionBar extends FrameLayout {

    public static final String TAG = "ChannelActionBar";

    public static final int VIEW_GONE = 0;
    public static final int VIEW_INVISIABLE = 1;
    public static final int VIEW_VISIABLE = 2;

    static final int DEFAULT_TRANSLATE_ANIMATION_DURATION = 300;

    private final Animation mAnimation;
    private final Animation mResetAnimation;

    private int viewState = VIEW_GONE;
    private int mFitHeight;


    public ChannelActionBar(Context context) {
        super(context);

        LinearInterpolator interpolator = new LinearInterpolator();

        // Starts one full own-height above the resting place (-1.0) and ends at it, so the bar
        // slides down into view; fillAfter keeps the end position after the animation finishes.
        mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mAnimation.setInterpolator(interpolator);
        mAnimation.setDuration(DEFAULT_TRANSLATE_ANIMATION_DURATION);
        mAnimation.setFillAfter(true);

        // Mirror of the slide-in: moves from the resting place up by one own height.
        mResetAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mResetAnimation.setInterpolator(interpolator);
        mResetAnimation.setDuration(DEFAULT_TRANSLATE_ANIMATION_DURATION);
        mResetAnimation.setFillAfter(true);


        viewState = VIEW_GONE;
    }


    public void stopAnimation() {
        clearAnimation();

    }

    public void showPopView(){
        // Raised above its siblings first so the slide-in is not drawn under them; any running
        // animation is cleared before the new one starts.
        bringToFront();

        this.setVisibility(View.VISIBLE);
        clearAnimation();
        startAnimation(mAnimation);

    }

    public void hidePopView(){
        clearAnimation();
        startAnimation(mResetAnimation);
        this.setVisibility(View.GONE);
    }

    public void removePopView(){
        clearAnimation();
        this.setVisibility(View.GONE);
    }

    public void addContentView(View child, ViewGroup.LayoutParams lp) {

        if (child != null && lp != null) {
            // Inserted at index 0 without requesting a new layout pass and with lp used as given;
            // the fit height is the child's measured height after AppUIUtils.measureView.
            addViewInLayout(child,0, lp);
            AppUIUtils.measureView(child);
            mFitHeight = child.getMeasuredHeight();
        }
    }


    public void addContentView(View child) {

        if (child != null) {
            addView(child);
            AppUIUtils.measureView(child);
            int height = child.getMeasuredHeight();
            // addView supplies default layout params when the child has none, so getLayoutParams
            // is non-null here; the child's height is pinned to the measured value.
            child.getLayoutParams().height = height;
            mFitHeight = height;
        }
    }


    public int getViewState() {
        return viewState;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }


    /**
     * Becomes VIEW_INVISIABLE when parent finds a view with this bar's id, else VIEW_GONE,
     * including for a null parent.
     */
    public void resetViewState(View parent) {
        if (parent != null && parent.findViewById(getId()) != null) {
            viewState = VIEW_INVISIABLE;
        } else {
            viewState = VIEW_GONE;
        }
    }

    /**
     * True for both VIEW_INVISIABLE and VIEW_VISIABLE.
     */
    public boolean isAdded(){
        return viewState != VIEW_GONE;
    }

    public boolean isHide(){
        return viewState == VIEW_INVISIABLE;
    }

    public int getFitHeight() {
        return mFitHeight;
    }

    public void setFitHeight(int fitHeight) {
        this.mFitHeight = fitHeight;
    }

    /**
     * Example: a top of 100 px and a fit height of 48 px give an edge at 148 px.
     */
    public int getInSightEdge(){
        return this.getTop() + mFitHeight;
    }
}

/*
 * A full-size overlay that shows one page state at a time over a container: a loading spinner, a
 * load error, a warning or empty notice, a login prompt, or two fixed empty-feed messages. Each
 * show method records a status constant and sets the visibility of the same four child views: an
 * image, the spinner and two text lines. Taps on the overlay go through an internal listener that
 * passes them to the listener given to setOnClickListener only when taps are enabled and the
 * status is neither loading nor no-dynamic. A new instance starts in the loading state.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.network.AndroidNetworkUtils;
import mvc.volley.com.volleymvclib.com.common.utils.AppUIUtils;
import mvc.volley.com.volleymvclib.com.common.utils.Utils;

public class CommonTipsView extends FrameLayout {

    public static final int VIEW_GONE = 0;
    public static final int VIEW_LOAD = 1;
    public static final int VIEW_ERROR = 2;
    public static final int VIEW_WARN = 3;
    public static final int VIEW_MODAL = 4;
    public static final int VIEW_NO_LOGIN = 5;
    public static final int VIEW_NO_FOLLOW = 6;//没关注任何人
    public static final int VIEW_NO_DYNAMIC = 7; //好友没有任何动态
    private static final String WHITE_BG = "tip_white";
    private Context context;


    private int status = VIEW_GONE;

    private View mCommonTipsView;

    private ImageView errorView;
    private LoadingView loadingView;
    private TextView titleView;
    private TextView titleView2;
    private ViewGroup holderView;
    /**
     * Cleared by clearClickListener and set again by each showLoadingView call; the other show
     * methods leave it as it is.
     */
    private boolean clickable = true;
    /**
     * The outer listener; it is never registered on the view itself and is only called from
     * onClickListener.
     */
    private View.OnClickListener onListener = null;
    private String mType; //视窗类型

    private TextView mTvLogin;
    private ImageView mIvNoLogin;
    private LoginListener mLoginListener;

    public CommonTipsView(Context context) {
        super(context);
        init(context, null);
    }



    public CommonTipsView(Context context, int ui_rs) {
        super(context);
        init(context, null);

    }

    public CommonTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    /**
     * Builds the overlay and adds it to the page at once, so dispatchFromView can later remove it.
     */
    public CommonTipsView(Context context, ViewGroup struct_page) {
        super(context, null);
        init(context, null);
        attachToView(struct_page);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private void init(Context context, AttributeSet attrs) {

        this.context = context;
        // With null attrs the styled attributes come only from defaults, so mType may be null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.commonTip);
        mType = a.getString(R.styleable.commonTip_TipType);
        // With attachToRoot true, inflate returns the root, so mCommonTipsView is this view itself
        // and the id set below becomes this view's id.
        mCommonTipsView = LayoutInflater.from(context).inflate(R.layout.layout_tips_view_white, this, true);
        a.recycle();
        mCommonTipsView.setId(R.id.tip_view);
        intViews();
        // The super call registers the internal gate listener, because the overridden
        // setOnClickListener only stores the outer one. Field initializers have already run at
        // this point, so onClickListener is non-null.
        super.setOnClickListener(onClickListener);
    }

    public void attachToView(ViewGroup struct_page) {

        holderView = struct_page;

        // Fills the container; holderView is kept for dispatchFromView.
        struct_page.addView(this, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    }

    public void dispatchFromView(ViewGroup struct_page) {
        // Finds this overlay by the tip_view id inside the remembered container and removes it;
        // does nothing if it was never attached or is already gone.
        if ((holderView != null) && (holderView.findViewById(R.id.tip_view) != null))
            holderView.removeView(holderView.findViewById(R.id.tip_view));
    }

    private void intViews() {
        // These ids must exist in the inflated layout, and view_4_loading must be a LoadingView,
        // or the casts and later calls fail.
        errorView = (ImageView) mCommonTipsView.findViewById(R.id.error_view);

        loadingView = (LoadingView) mCommonTipsView.findViewById(R.id.view_4_loading);
        loadingView.setLoadingVisable(true);
        loadingView.startLoading();

        titleView = (TextView) mCommonTipsView.findViewById(R.id.title_text);

        titleView2 = (TextView) mCommonTipsView.findViewById(R.id.title_text2);

        showLoadingView(true);
    }

    public void showLoadingView(boolean visable) {
        // Showing hides the image and both text lines; hiding goes through the overridden
        // setVisibility, which also stops the spinner. Both branches enable taps again.
        if (visable) {
            status = VIEW_LOAD;

            errorView.setVisibility(View.GONE);
            titleView2.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);

            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();

            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            loadingView.stopLoading();
            status = VIEW_GONE;
        }

        clickable = true;
    }


    public void showErrorView(int errorCode) {
        showErrorView(null, errorCode);
    }

    /**
     * 加载失败重试
     */
    public void showErrorView(String errText, int errorCode) {

        status = VIEW_ERROR;

        Log.v("dynamic error", "***************showErrorView;****************");

        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.page_load_fail);

        titleView2.setVisibility(View.VISIBLE);
        // Example: errText "timeout" becomes "timeout  " with two trailing spaces, and offline the
        // network_error string is appended after them. A null errText gives an empty prefix.
        String localText = errText == null ? "" : errText + "  ";

        // The image and the second line depend on the network state at the moment of the call.
        if (AndroidNetworkUtils.isNetworkAvailable()) {
            titleView2.setText(localText);
            errorView.setImageResource(R.drawable.error_ic);
        } else {
            titleView2.setText(localText + getResources().getString(R.string.network_error));
            errorView.setImageResource(R.drawable.no_network_ic);
        }


        errorView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);

    }

    /**
     * resId must be a drawable resource. Each text line shows only when Utils.isEmpty reports it
     * non-empty, so null or "" hides it.
     */
    public void showWarningView(int resId, String mainText, String subInfo) {
        status = VIEW_WARN;
        setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setImageResource(resId);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();

        boolean visible = Utils.isEmpty(mainText) == false;
        if (visible) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(mainText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        boolean visible2 = Utils.isEmpty(subInfo) == false;
        if (visible2) {
            titleView2.setVisibility(View.VISIBLE);
            titleView2.setText(subInfo);
        } else {
            titleView2.setVisibility(View.GONE);
        }
    }

    public void showWarningView(String mainText) {
        showWarningView(R.drawable.error_ic, mainText, null);
    }

    public void showEmpty() {

        showWarningView(R.drawable.empty_ic, getResources().getString(R.string.empty_data_tips), getResources().getString(R.string.empty_data_retry_tips));
    }

    public void showEmpty(String empty_data_tips) {
        showWarningView(R.drawable.empty_ic, empty_data_tips, getResources().getString(R.string.empty_data_retry_tips));
    }

    public void showEmpty(String empty_data_tips, String empty_data_retry_tips) {
        showWarningView(R.drawable.empty_ic, empty_data_tips, empty_data_retry_tips);
    }

    /**
     * Passing "" and null hides both text lines, leaving only the image.
     */
    public void showEmpty(int resId) {
        showWarningView(resId, "", null);
    }

    public void showNoCommentEmpty() {
        // Both lines are empty, so only the image shows.
        showWarningView(R.drawable.iv_video_no_comment_white, "", "");
    }


    public interface LoginListener {
        void clickLogin();
    }

    /**
     * Restyles titleView2 into a centred white button and paints the background light grey; none
     * of the other show methods in this class undo these changes.
     */
    public void showNoLoginView(LoginListener listener) {
        mLoginListener = listener;
        status = VIEW_NO_LOGIN;
        setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setImageResource(R.drawable.no_login);
        titleView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
        titleView2.setVisibility(View.VISIBLE);
        titleView2.setText("马上登录");
        titleView2.setTextColor(getResources().getColor(R.color.recommend_title_true));
        titleView2.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(245, 245, 245));
        titleView2.setBackgroundColor(Color.WHITE);
        // The cast requires titleView2's parent in the layout to be a RelativeLayout. Sizes are
        // converted from dip to pixels through AppUIUtils.dip2px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView2.getLayoutParams();
        params.topMargin = AppUIUtils.dip2px(context, 20);
        params.width = AppUIUtils.dip2px(context, 180);
        params.height = AppUIUtils.dip2px(context, 30);
        titleView2.setLayoutParams(params);
        titleView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once another state shows, a tap on this text goes to the outer listener again.
                if (status != VIEW_NO_LOGIN) {
                    onClickListener.onClick(CommonTipsView.this);
                } else if (mLoginListener != null) {
                    mLoginListener.clickLogin();
                }
            }
        });
    }

    public void showNoFollowView() {
        status = VIEW_NO_FOLLOW;
        setVisibility(View.VISIBLE);
        setBackgroundColor(Color.rgb(255, 255, 255));
        errorView.setVisibility(View.VISIBLE);
        errorView.setImageResource(R.drawable.empty_ic);
        titleView2.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(Color.rgb(153, 153, 153));
        titleView.setText("很抱歉， 您还未关注任何人");
        setBackgroundColor(Color.rgb(245, 245, 245));
        titleView2.setBackgroundColor(Color.WHITE);
    }

    public void showNoDynamicView(){
        status = VIEW_NO_DYNAMIC;
        setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the image's space in the layout while hiding it.
        errorView.setVisibility(View.INVISIBLE);
        errorView.setImageResource(R.drawable.blank_tip);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("最新看了什么电影,和小伙伴说两句？");
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
        titleView2.setVisibility(View.GONE);
    }

    /**
     * Disables forwarding until the next showLoadingView call.
     */
    public void clearClickListener() {
        clickable = false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (getVisibility() != View.VISIBLE) {
                loadingView.startLoading();
            }
        } else {
            loadingView.stopLoading();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        onListener = l;

    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Example: with status VIEW_ERROR and taps enabled, a tap reaches onListener; with
            // VIEW_LOAD or VIEW_NO_DYNAMIC, or after clearClickListener, it is dropped.
            if (clickable && status != VIEW_LOAD && status != VIEW_NO_DYNAMIC && null != onListener) {
                onListener.onClick(v);
            }

        }
    };
}

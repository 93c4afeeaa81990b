package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import mvc.volley.com.volleymvclib.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static final String TAG = "PullToRefreshBase";
    /**
     * The mode constants are only ever compared for equality. The first three after MODE_DISABLE
     * are header modes and the rest are footer modes, and MODE_DISABLE serves both.
     */
    public static final int MODE_DISABLE = 0x00000001;
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x00000011;
    public static final int MODE_PULL_DOWN = 0x00000012;
    public static final int MODE_PULL_DOWN_REFRESH_FOR_CHANNEL = 0x00000013;
    public static final int MODE_PULL_UP_TO_REFRESH = 0x00000021;
    public static final int MODE_PULL_UP_CLICK_TO_REFRESH = 0x00000022;
    public static final int MODE_PULL_UP = 0x00000023;
    public static final int MODE_PULL_UP_IMMEDIATE_TO_REFRESH = 0x00000024;
    public static final int DEFAULT_ANIMATION_DURATION = 300;
    /**
     * These refresh-state values go into mHeaderState and mFooterState alongside the VIEW_*
     * constants, which reuse the same numbers 0 to 2.
     */
    static final int PULL_TO_REFRESH = 0x0;
    static final int RELEASE_TO_REFRESH = 0x1;
    static final int REFRESHING = 0x2;
    static final int MANUAL_REFRESHING = 0x3;
    /**
     * pullEvent divides finger travel by this value, so a 300 px drag moves the container 150 px.
     */
    static final float FRICTION = 2.0f;
    /**
     * This is the minimum time, in milliseconds, that resetHeader keeps the header in its
     * refreshing look, counted from refreshingContinueTime.
     */
    private static final long DISMISS_DELAY = 200L;
    public MyScrollListenerByPullTo myListenerByPullTo;
    protected LoadingLayout mHeaderLayout;
    protected LoadingLayout mFooterLayout;
    /**
     * setHeaderView replaces this default with the XML header_mode attribute when that attribute
     * is present.
     */
    protected int mHeaderMode = MODE_PULL_DOWN_TO_REFRESH;
    protected int mFooterMode = MODE_DISABLE;
    /**
     * When false, pullEvent still computes the offset and reports it to myListenerByPullTo, but it
     * does not move the container.
     */
    public boolean isHeadScrollY = true;
    /**
     * init fills this from createRefreshableView before any header or footer is added, so the
     * wrapped view sits between them in the child order.
     */
    T mRefreshableView;
    protected OnRefreshListener mOnRefreshListener;
    protected IOnRefreshCancelListener mOnRefreshCancelListener;
    protected IRefreshingListener mOnRefreshingListener;
    protected String refreshingLabel;
    protected ChannelActionBar mHeaderStub;
    protected ChannelActionBar mPopStub;
    /**
     * Holds the measured heights of the header and footer layouts. setPadding uses them as
     * negative padding, and pullEvent uses them as the threshold between pull and release.
     */
    protected final ScrollDistance mScrollDistance = new ScrollDistance();
    protected int mDirection = ScrollDirection.DIRECTION_VERTICAL;
    /**
     * The initial point is set on ACTION_DOWN and stays fixed during a drag. The last point
     * follows the finger, and pullEvent works from the difference between the two.
     */
    protected PointF mInitialMotionPointF = new PointF(0, 0);
    protected PointF mLastMotionPointF = new PointF(0, 0);
    protected String mPullUpLabel;
    protected String mReleaselabel;
    protected Context mContext;
    /**
     * The system touch slop, in pixels, that a move must exceed along the scroll axis before a
     * drag is recognised.
     */
    private int mTouchSlop;
    /**
     * Records which edge the current or most recent drag used, either MODE_PULL_DOWN or
     * MODE_PULL_UP, and stays 0 until the first drag. It selects the header or footer branch in
     * pullEvent, onTouchEvent and scrollToRefreshing.
     */
    private int mCurrentMode;
    /**
     * Set by onInterceptTouchEvent once a drag starts, cleared on up or cancel and by both reset
     * paths. While it is true, move events go to pullEvent.
     */
    private boolean mIsBeingDragged = false;
    /**
     * Only one smooth scroll runs at a time. smoothScrollTo stops the previous runnable before it
     * posts a new one.
     */
    private PullToRefreshBase<T>.SmoothScrollRunnable mCurrentSmoothScrollRunnable;
    /**
     * Created lazily and reused, so stopping it removes any reset that is still pending before
     * another one is queued.
     */
    private PullToRefreshBase<T>.HeadResetRunnable mHeadResetRunnable;
    private boolean mDisableScrollingWhileRefreshing = false;
    private boolean mIsPullToRefreshEnabled = true;
    /**
     * These visibility markers share their values with PULL_TO_REFRESH, RELEASE_TO_REFRESH and
     * REFRESHING, so the same state field can be checked against either set.
     */
    protected final int VIEW_GONE = 0;
    protected final int VIEW_INVISIABLE = 1;
    protected final int VIEW_VISIABLE = 2;
    protected int mFooterState = VIEW_GONE;
    protected int mHeaderState = VIEW_GONE;

    protected int getHeaderMode() {
        return this.mHeaderMode;
    }

    protected int getFooterMode() {
        return mFooterMode;
    }

    protected final int getCurrentMode() {
        return this.mCurrentMode;
    }

    /**
     * Returns the header's measured height, or 0 when no refreshing header is built.
     */
    protected final int getHeaderDistance() {
        return mScrollDistance.mHeaderDistance;
    }

    public boolean isAutoUPRefreshMode() {
        return MODE_PULL_UP_IMMEDIATE_TO_REFRESH == this.mFooterMode;
    }

    /**
     * With no attributes, init keeps the vertical direction, a MODE_PULL_DOWN_TO_REFRESH header
     * and a disabled footer.
     */
    public PullToRefreshBase(Context context) {
        super(context);
        this.init(context, null);
    }

    /**
     * Field initializers run after super() and before the rest of the constructor body, so this
     * Handler already exists when init runs. It posts to the looper of the thread that builds the
     * view.
     */
    private final Handler mHandler = new Handler();

    public PullToRefreshBase(Context context, int mode) {
        super(context);
        this.init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    /**
     * A size of 0 along the scroll axis with weight 1 lets the wrapped view take all the space the
     * header and footer leave free.
     */
    protected void addRefreshableView(Context context, T refreshableView) {
        if (mDirection == ScrollDirection.DIRECTION_VERTICAL)
            addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        else addView(refreshableView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Index 0 places the header before the wrapped view. The id lookup stops a second header from
     * being added when one with header_layout is already a child.
     */
    protected void addLoadingHeaderView(Context context, View headerView) {
        if (headerView != null && findViewById(R.id.header_layout) == null)
            addView(headerView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears mHeaderLayout as well, so label and text setters skip the header afterwards.
     */
    protected void removeLoadingHeaderView() {
        if (mHeaderLayout != null && findViewById(R.id.header_layout) != null) {
            removeView(mHeaderLayout);
            mHeaderLayout = null;
        }
    }

    /**
     * Appends at the end, after the wrapped view. A null view is ignored, which is why the click
     * and immediate footer modes add nothing here.
     */
    protected void addLoadingFooterView(Context context, View headerView) {
        if (headerView != null && findViewById(R.id.footer_layout) == null)
            addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected void removeLoadingFooterView() {
        if (mFooterLayout != null && findViewById(R.id.footer_layout) != null) {
            removeView(mFooterLayout);
            mFooterLayout = null;
        }
    }

    public final T getRefreshableView() {
        return this.mRefreshableView;
    }

    protected final LoadingLayout getFooterLayout() {
        return this.mFooterLayout;
    }

    protected final LoadingLayout getHeaderLayout() {
        return this.mHeaderLayout;
    }

    public void setPullToRefreshFooterVisibility(int visibility) {
    }

    /**
     * When disabled, both touch handlers return false right away, so gestures pass to the wrapped
     * view untouched.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        this.mIsPullToRefreshEnabled = enabled;
    }

    public final boolean isPullToRefreshEnabled() {
        return this.mIsPullToRefreshEnabled;
    }

    public final boolean isDisableScrollingWhileRefreshing() {
        return this.mDisableScrollingWhileRefreshing;
    }

    /**
     * Useless
     */
    @Deprecated
    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.mDisableScrollingWhileRefreshing = false;
    }

    /**
     * When true, both touch handlers consume every event while the header or footer is refreshing,
     * which freezes the wrapped view until the refresh ends.
     */
    public final void forceDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.mDisableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    /**
     * Works only after initForStub has created the stubs, that is in channel header mode. With the
     * flag set it shows the pop stub; otherwise it removes the pop view and shows the header stub
     * again.
     */
    public void showSearchPop(boolean mIsShowAnim) {
        if (mPopStub != null) {
            mPopStub.bringToFront();

            if (mIsShowAnim) {
                mPopStub.setVisibility(VISIBLE);
            } else {
                mPopStub.removePopView();
                if (mHeaderStub != null) mHeaderStub.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The steps must run in this order. The orientation is set first so addRefreshableView picks
     * matching layout params. The wrapped view is added before the header, which is inserted at
     * index 0, and before the footer, which is appended. Labels are read before setFooterView
     * because the footer layout is built from them. Styling runs once the layouts exist, and
     * padding comes last because it needs the measured distances.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        setVerticalScrollBarEnabled(true);
        ViewConfiguration config = ViewConfiguration.get(context);
        this.mTouchSlop = config.getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        setScrollOrientation(a);
        this.mRefreshableView = this.createRefreshableView(context, attrs);
        this.mRefreshableView.setClickable(true);
        this.addRefreshableView(context, this.mRefreshableView);
        readAttribute(context, a);
        setHeaderView(context, a);
        setFooterView(context, a);

        setAttribute(a);

        a.recycle();

        setPadding();
    }

    /**
     * The orientation becomes horizontal only when the attribute equals DIRECTION_HORIZONTAL; any
     * other value gives a vertical layout.
     */
    private void setScrollOrientation(TypedArray a) {
        mDirection = ScrollDirection.DIRECTION_VERTICAL;

        if (a.hasValue(R.styleable.PullToRefresh_scroll_direction))
            mDirection = a.getInteger(R.styleable.PullToRefresh_scroll_direction, ScrollDirection.DIRECTION_VERTICAL);

        if (mDirection == ScrollDirection.DIRECTION_HORIZONTAL) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Each label has a built-in default that is used when its attribute is absent. The refreshing
     * label has no attribute and always uses its default.
     */
    private void readAttribute(Context context, TypedArray a) {
        mPullUpLabel = "\u4e0a\u62c9\u67e5\u770b\u66f4\u591a";
        if (a.hasValue(R.styleable.PullToRefresh_pull_up_label))
            mPullUpLabel = a.getString(R.styleable.PullToRefresh_pull_up_label);

        mReleaselabel = "\u91ca\u653e\u5237\u65b0";
        if (a.hasValue(R.styleable.PullToRefresh_release_label))
            mReleaselabel = a.getString(R.styleable.PullToRefresh_release_label);

        refreshingLabel = "\u8f7d\u5165\u4e2d";
    }

    /**
     * In the horizontal direction no header view is ever built: only MODE_PULL_DOWN survives, and
     * every other mode becomes MODE_DISABLE. In the vertical direction the two refresh modes build
     * and measure a LoadingLayout, and an unknown value disables the header.
     */
    private void setHeaderView(Context context, TypedArray a) {
        if (a.hasValue(R.styleable.PullToRefresh_header_mode)) {
            mHeaderMode = a.getInteger(R.styleable.PullToRefresh_header_mode, MODE_PULL_DOWN_TO_REFRESH);
        }
        // Starting from zero means the modes that build no header leave setPadding with no top
        // offset.
        mScrollDistance.mHeaderDistance = 0;

        if (mDirection == ScrollDirection.DIRECTION_HORIZONTAL) {
            if (mHeaderMode != MODE_PULL_DOWN)
                this.mHeaderMode = MODE_DISABLE;
            return;
        }
        switch (mHeaderMode) {
            case MODE_PULL_DOWN:
                break;
            case MODE_PULL_DOWN_TO_REFRESH:
                mHeaderLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH);
                mHeaderLayout.setId(R.id.header_layout);
                // The header is measured here, before any layout pass, because setPadding needs
                // its height immediately.
                measureView(mHeaderLayout);
                mScrollDistance.mHeaderDistance = mHeaderLayout.getMeasuredHeight();
                this.addLoadingHeaderView(context, mHeaderLayout);
                break;
            case MODE_PULL_DOWN_REFRESH_FOR_CHANNEL:    /**频道栏界面的刷新**/
                mHeaderLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH);
                mHeaderLayout.setId(R.id.header_layout);
                measureView(mHeaderLayout);
                mScrollDistance.mHeaderDistance = mHeaderLayout.getMeasuredHeight();
                this.addLoadingHeaderView(context, mHeaderLayout);
                // This creates the header and pop stubs but does not add them as children here.
                initForStub();
                break;
            default:
                mHeaderMode = MODE_DISABLE;
                break;
        }
    }

    /**
     * Follows setHeaderView, with one difference: mFooterDistance is not reset here and keeps its
     * field default of 0 unless MODE_PULL_UP_TO_REFRESH measures a footer.
     */
    private void setFooterView(Context context, TypedArray a) {
        this.mFooterMode = MODE_DISABLE;
        if (a.hasValue(R.styleable.PullToRefresh_footer_mode)) {
            this.mFooterMode = a.getInteger(R.styleable.PullToRefresh_footer_mode, MODE_DISABLE);
        }

        if (mDirection == ScrollDirection.DIRECTION_HORIZONTAL) {
            if (mFooterMode != MODE_PULL_UP)
                this.mFooterMode = MODE_DISABLE;
            return;
        }
        switch (mFooterMode) {
            case MODE_PULL_UP:
                break;
            case MODE_PULL_UP_CLICK_TO_REFRESH:
                this.addLoadingFooterView(context, null);
                break;
            case MODE_PULL_UP_TO_REFRESH:
                this.mFooterLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, mReleaselabel, mPullUpLabel, this.refreshingLabel);
                this.mFooterLayout.setId(R.id.footer_layout);
                this.measureView(this.mFooterLayout);
                mScrollDistance.mFooterDistance = this.mFooterLayout.getMeasuredHeight();
                this.addLoadingFooterView(context, this.mFooterLayout);
                break;
            case MODE_PULL_UP_IMMEDIATE_TO_REFRESH:
                // Sets the footer state to PULL_TO_REFRESH, which is the same value as VIEW_GONE,
                // the idle state that setFooterRefreshing and the refresh checks expect.
                this.mFooterState = PULL_TO_REFRESH;
                this.addLoadingFooterView(context, null);
                break;
            default:
                this.mFooterMode = MODE_DISABLE;
                break;
        }
    }

    /**
     * The text colour and size go to both the header and footer layouts, headerBackground styles
     * the container itself, and adapterViewBackground styles the wrapped view.
     */
    private void setAttribute(TypedArray a) {
        if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
            int color = a.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);
            if (this.mHeaderLayout != null) {
                this.mHeaderLayout.setTextColor(color);
            }

            if (this.mFooterLayout != null) {
                this.mFooterLayout.setTextColor(color);
            }
        }

        if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
            int background = a.getResourceId(R.styleable.PullToRefresh_headerBackground, -1);
            setBackgroundResource(background);
        }

        if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
            int background = a.getResourceId(R.styleable.PullToRefresh_adapterViewBackground, -1);
            this.mRefreshableView.setBackgroundResource(background);
        }

        if (a.hasValue(R.styleable.PullToRefresh_headerTextSize)) {
            float textSize = a.getDimension(R.styleable.PullToRefresh_headerTextSize, 11);
            if (this.mHeaderLayout != null) {
                this.mHeaderLayout.setTextSize(textSize);
            }
            if (this.mFooterLayout != null) {
                this.mFooterLayout.setTextSize(textSize);
            }
        }
    }

    /**
     * Measures a view before it has a parent. The width is taken unconstrained from its layout
     * params. The height is exact when the params give a positive height, for example 120 gives
     * exactly 120, and unspecified otherwise, so getMeasuredHeight returns the view's natural
     * height.
     */
    protected void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        final int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        final int heightSpec;
        if (lpHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(widthSpec, heightSpec);
    }

    /**
     * Negative top padding equal to the header height pushes the header out of view. For example,
     * a 150 px header gives a top padding of -150, and a scrollY of -150 then shows the whole
     * header. The footer gets negative bottom padding only in MODE_PULL_UP_TO_REFRESH. The
     * horizontal direction leaves the padding alone.
     */
    protected void setPadding() {
        if (mDirection != ScrollDirection.DIRECTION_VERTICAL) return;

        this.setPadding(0, ((this.mHeaderMode == MODE_PULL_DOWN_TO_REFRESH) || this.mHeaderMode == MODE_PULL_DOWN_REFRESH_FOR_CHANNEL) ? -mScrollDistance.mHeaderDistance : 0, 0, (this.mFooterMode == MODE_PULL_UP_TO_REFRESH) ? -mScrollDistance.mFooterDistance : 0);
    }

    /**
     * MODE_PULL_DOWN removes the header but is not MODE_DISABLE, so a downward drag still
     * stretches the container. With a header distance of 0 and no header layout, release never
     * reaches RELEASE_TO_REFRESH and the view simply springs back.
     */
    public void disablePullDownRefresh() {
        setHeaderMode(MODE_PULL_DOWN);
    }

    /**
     * Returns early for the current mode. Otherwise it scrolls to 0 first so a removed or replaced
     * header is not left offset. The distance is cleared before the switch, so channel mode chosen
     * here builds nothing and gets no top padding. An unknown mode returns before setPadding runs.
     */
    public void setHeaderMode(int headerMode) {
        if (headerMode == this.mHeaderMode)
            return;

        this.scrollTo(0, 0);

        this.mHeaderMode = headerMode;
        mScrollDistance.mHeaderDistance = 0;

        if (mDirection == ScrollDirection.DIRECTION_VERTICAL) {
            switch (headerMode) {
                case MODE_DISABLE:
                    this.removeLoadingHeaderView();
                    break;
                case MODE_PULL_DOWN_TO_REFRESH:
                    this.removeLoadingHeaderView();
                    this.mHeaderLayout = new LoadingLayout(this.mContext, MODE_PULL_DOWN_TO_REFRESH);
                    this.mHeaderLayout.setId(R.id.header_layout);
                    this.measureView(this.mHeaderLayout);
                    mScrollDistance.mHeaderDistance = this.mHeaderLayout.getMeasuredHeight();
                    this.addLoadingHeaderView(this.mContext, this.mHeaderLayout);
                    break;
                case MODE_PULL_DOWN:
                    this.removeLoadingHeaderView();
                    break;
                case MODE_PULL_DOWN_REFRESH_FOR_CHANNEL:
                    break;
                default:
                    this.mHeaderMode = MODE_DISABLE;
                    this.removeLoadingHeaderView();
                    return;
            }
        }

        setPadding();
    }

    /**
     * Changes only the footer mode, and the footer state for immediate mode; views, scroll
     * position and padding stay as they are.
     */
    public void onlySetMode(final int footerMode) {
        if (footerMode == this.mFooterMode)
            return;

        this.mFooterMode = footerMode;

        if (MODE_PULL_UP_IMMEDIATE_TO_REFRESH == footerMode) {
            this.mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * Works like setHeaderMode for the footer, but the switch runs in either direction. Each
     * branch removes any existing footer first, so at most one footer_layout child exists.
     */
    public void setFooterMode(final int footerMode) {
        if (footerMode == this.mFooterMode)
            return;

        this.scrollTo(0, 0);

        this.mFooterMode = footerMode;
        mScrollDistance.mFooterDistance = 0;

        switch (footerMode) {
            case MODE_DISABLE:
                this.removeLoadingFooterView();
                break;
            case MODE_PULL_UP_CLICK_TO_REFRESH:
                this.removeLoadingFooterView();
                this.addLoadingFooterView(this.mContext, null);
                break;
            case MODE_PULL_UP_TO_REFRESH:
                this.removeLoadingFooterView();
                this.mFooterLayout = new LoadingLayout(this.mContext, MODE_PULL_UP_TO_REFRESH, mReleaselabel, mPullUpLabel, this.refreshingLabel);
                this.mFooterLayout.setId(R.id.footer_layout);
                this.measureView(this.mFooterLayout);
                mScrollDistance.mFooterDistance = this.mFooterLayout.getMeasuredHeight();
                this.addLoadingFooterView(this.mContext, this.mFooterLayout);
                break;
            case MODE_PULL_UP:
                this.removeLoadingFooterView();
                break;
            case MODE_PULL_UP_IMMEDIATE_TO_REFRESH:
                this.removeLoadingFooterView();
                this.mFooterState = PULL_TO_REFRESH;
                this.addLoadingFooterView(this.mContext, null);
                break;
            default:
                this.mFooterMode = MODE_DISABLE;
                this.removeLoadingFooterView();
                break;
        }

        setPadding();
    }

    /**
     * Hook that HeadResetRunnable calls after it starts scrolling back; it does nothing by
     * default.
     */
    protected void backToTop() {
    }

    /**
     * Subclasses may report the wrapped list's header state. The default makes the intercept logic
     * treat the header as idle.
     */
    protected int getListHeaderState() {
        return PULL_TO_REFRESH;
    }

    /**
     * Creates each stub only once and forces channel header mode, which isHeaderWithPopMode also
     * requires.
     */
    protected void initForStub() {
        if (mHeaderStub == null) {
            mHeaderStub = new ChannelActionBar(mContext);
            mHeaderStub.setId(R.id.header_stub);
        }

        if (mPopStub == null) {
            mPopStub = new ChannelActionBar(mContext);
            mPopStub.setId(R.id.pop_stub);
            mPopStub.setVisibility(View.GONE);
        }

        if (mHeaderMode != MODE_PULL_DOWN_REFRESH_FOR_CHANNEL)
            mHeaderMode = MODE_PULL_DOWN_REFRESH_FOR_CHANNEL;
    }

    /**
     * Only in channel mode, and only when the subclass reports REFRESHING, does this bring the
     * header stub back.
     */
    public void refreshStubView() {
        if (isHeaderWithPopMode()) {
            if (getListHeaderState() == REFRESHING)
                showHeaderStub();
        }
    }

    /**
     * After showing the header stub, the pop view is removed when the header stub sits at the top,
     * when the pop stub is not shown, or when the header stub's bottom has reached the pop stub's
     * bottom.
     */
    private void showHeaderStub() {
        mHeaderStub.setVisibility(View.VISIBLE);
        if (mHeaderStub != null && mHeaderStub.isHide())
            mHeaderStub.setViewState(ChannelActionBar.VIEW_VISIABLE);

        if (mHeaderStub != null) {
            if (mPopStub.isShown() && mHeaderStub.getTop() == 0)
                mPopStub.removePopView();
            else if (!mPopStub.isShown() || mHeaderStub.getBottom() >= mPopStub.getBottom())
                mPopStub.removePopView();
        }
    }

    /**
     * Starts a header refresh from code. Setting RELEASE_TO_REFRESH lets setRefreshingInternal
     * move the header to REFRESHING. The mode is forced to MODE_PULL_DOWN, so only the header
     * callback can fire. IRefreshingListener takes precedence, and only one listener is notified.
     * With no listener the view just scrolls back to 0.
     */
    public void pullDownToRefresh() {
        this.mIsBeingDragged = false;
        this.mHeaderState = RELEASE_TO_REFRESH;
        this.mCurrentMode = MODE_PULL_DOWN;
        if (this.mOnRefreshListener != null || this.mOnRefreshingListener != null) {
            this.setRefreshingInternal(true);
            if (this.mOnRefreshingListener != null) {
                if (this.mCurrentMode == MODE_PULL_UP)
                    this.mOnRefreshingListener.onFooterRefreshing();
                else if (this.mCurrentMode == MODE_PULL_DOWN)
                    this.mOnRefreshingListener.onHeaderRefreshing();
            } else if (this.mOnRefreshListener != null) {
                if (this.mCurrentMode == MODE_PULL_UP)
                    this.mOnRefreshListener.onFooterRefresh();
                else if (this.mCurrentMode == MODE_PULL_DOWN)
                    this.mOnRefreshListener.onHeaderRefresh();
            }
        } else {
            this.smoothScrollTo(0);
        }
    }

    /**
     * Decides whether the container takes over the gesture. Once it returns true, later moves go
     * to onTouchEvent. For example, with a 16 px slop, the list at its top and a header enabled, a
     * move 20 px down and 5 px across gives absDiff 20 > 16 and 20 > 5 with a positive diff, so a
     * pull-down drag starts.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.mIsPullToRefreshEnabled) {
            return false;
        } else if ((isHeaderRefreshing() || isFooterRefreshing()) && mDisableScrollingWhileRefreshing) {
            return true;
        } else {
            final int action = event.getAction();

            // 中断拦截
            if (action == MotionEvent.ACTION_DOWN) {
                // Each new gesture clears the RoofSlideIntercepter flag. While that flag is set,
                // the container stays out of the gesture and drops any drag.
                RoofSlideIntercepter.cancelSlideIntercept();
            }
            if (RoofSlideIntercepter.isBeingIntercepted()) {
                mIsBeingDragged = false;
                return false;
            }

            // Up and cancel always end a drag and leave the events to the child.
            if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP) {
                // Once a drag has started, every later move is intercepted without rechecking.
                if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
                    return true;
                }

                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_MOVE && (isReadyForPull() || isHeaderWithPopMode())) {
                        final float y = event.getY();
                        final float x = event.getX();
                        float diff, absDiff, otherAbsDiff;
                        if (mDirection == ScrollDirection.DIRECTION_HORIZONTAL) {
                            // Picks the travel along the scroll axis and the travel across it, so
                            // a mostly sideways swipe in a vertical list is not taken for a pull.
                            diff = x - mLastMotionPointF.x;
                            absDiff = Math.abs(diff);
                            otherAbsDiff = Math.abs(y - mLastMotionPointF.y);
                        } else {
                            diff = y - mLastMotionPointF.y;
                            absDiff = Math.abs(diff);
                            otherAbsDiff = Math.abs(x - mLastMotionPointF.x);
                        }

                        if (absDiff > mTouchSlop && absDiff > otherAbsDiff) {
                            if (isHeaderWithPopMode()) {  // 显示搜索栏
                                // The 0.0001 margin keeps float noise near zero from counting as
                                // either direction.
                                if (diff >= 0.0001f) {
                                    switch (getListHeaderState()) {
                                        case PULL_TO_REFRESH:
                                        case RELEASE_TO_REFRESH:
                                            if (isReadyForPop() && !mPopStub.isShown()) {
                                                mPopStub.showPopView();
                                                mHeaderStub.setVisibility(INVISIBLE);
                                            }
                                            break;
                                        case REFRESHING:
                                            showHeaderStub();
                                            break;
                                    }
                                } else if (diff <= -0.0001f) {
                                    if (mPopStub.isShown()) {
                                        mPopStub.hidePopView();
                                        mHeaderStub.setVisibility(VISIBLE);
                                    }
                                }
                            }
                            if (mHeaderMode != MODE_DISABLE && diff >= 0.0001f && isReadyForPullDown()) {
                                // Only the last point moves here; the initial point stays at the
                                // down position. The first pullEvent therefore already includes
                                // the slop distance. For example, down at y=100 and a drag
                                // detected at y=120 gives a first offset of (100-120)/2 = -10.
                                mLastMotionPointF.y = y;
                                mLastMotionPointF.x = x;
                                mIsBeingDragged = true;
                                mCurrentMode = MODE_PULL_DOWN;
                            } else if (mFooterMode != MODE_DISABLE && diff <= -0.0001f && isReadyForPullUp()) { // 往上滑
                                mLastMotionPointF.y = y;
                                mLastMotionPointF.x = x;
                                mIsBeingDragged = true;
                                mCurrentMode = MODE_PULL_UP;
                            }
                        }
                    }
                } else {
                    // The down position is recorded only when an edge is ready or channel mode is
                    // on, and it becomes the origin for pullEvent.
                    if (isReadyForPull() || isHeaderWithPopMode()) {
                        mLastMotionPointF.x = mInitialMotionPointF.x = event.getX();
                        mLastMotionPointF.y = mInitialMotionPointF.y = event.getY();
                        mIsBeingDragged = false;
                    }
                }

                return mIsBeingDragged;
            } else {
                mIsBeingDragged = false;
                return false;
            }
        }
    }


    public void setMyScrollListenerByPullTo(MyScrollListenerByPullTo myListenerByPullTo) {
        this.myListenerByPullTo = myListenerByPullTo;
    }

    /**
     * Consumes moves while dragging and decides, on release, between springing back and starting a
     * refresh. During a refresh with scrolling disabled, every event is swallowed.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!this.mIsPullToRefreshEnabled) {
            return false;
        } else {
            if ((!isHeaderRefreshing() && !isFooterRefreshing()) || !mDisableScrollingWhileRefreshing) {
                // A down event that touches a screen edge is not treated as the start of a pull.
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // The scroll listener hears about every up or cancel, whether or not a
                        // drag was in progress.
                        if (myListenerByPullTo != null) {
                            myListenerByPullTo.onScrollByPullToCancel();
                        }
                        if (this.mIsBeingDragged) {
                            this.mIsBeingDragged = false;

                            if ((RELEASE_TO_REFRESH != this.mFooterState
                                    && RELEASE_TO_REFRESH != this.mHeaderState)
                                    || (this.mOnRefreshListener == null && this.mOnRefreshingListener == null)) {
                                // When the header is already refreshing and has been pulled at
                                // least its own height, it returns to the refreshing position
                                // instead of 0. With a 150 px header this is -150 - 80 = -230.
                                if (REFRESHING == this.mHeaderState && MODE_PULL_DOWN == this.mCurrentMode && mScrollDistance.mHeaderDistance > 0 && -this.getScrollY() >= mScrollDistance.mHeaderDistance) {
                                    this.scrollToRefreshing(true);
                                } else {
                                    this.smoothScrollTo(0);
                                }
                            } else {
                                Log.e("ONA", "MotionEvent.ACTION_UP");
                                // Moves whichever side is in RELEASE_TO_REFRESH into REFRESHING
                                // before notifying. A footer in immediate mode gets no callback
                                // from this path.
                                this.setRefreshingInternal(true);
                                if (this.mOnRefreshingListener != null) {
                                    if (this.mCurrentMode == MODE_PULL_UP && this.mFooterMode != MODE_PULL_UP_IMMEDIATE_TO_REFRESH)
                                        this.mOnRefreshingListener.onFooterRefreshing();
                                    else if (this.mCurrentMode == MODE_PULL_DOWN)
                                        this.mOnRefreshingListener.onHeaderRefreshing();
                                } else if (this.mOnRefreshListener != null) {
                                    if (this.mCurrentMode == MODE_PULL_UP && this.mFooterMode != MODE_PULL_UP_IMMEDIATE_TO_REFRESH)
                                        this.mOnRefreshListener.onFooterRefresh();
                                    else if (this.mCurrentMode == MODE_PULL_DOWN)
                                        this.mOnRefreshListener.onHeaderRefresh();
                                }
                            }

                            return true;
                        }
                        return super.onTouchEvent(event);
                    case MotionEvent.ACTION_DOWN:
                        // Reached only when no child consumed the down event. Claiming it while an
                        // edge is ready keeps later moves coming here.
                        if (isReadyForPull()) {
                            this.mLastMotionPointF.x = this.mInitialMotionPointF.x = event.getX();
                            this.mLastMotionPointF.y = this.mInitialMotionPointF.y = event.getY();
                            return true;
                        }
                        return super.onTouchEvent(event);
                    default:
                        return super.onTouchEvent(event);
                    case MotionEvent.ACTION_MOVE:
                        if (this.mIsBeingDragged) {
                            this.mLastMotionPointF.x = event.getX();
                            this.mLastMotionPointF.y = event.getY();
                            this.pullEvent();
                            return true;
                        }
                        return super.onTouchEvent(event);
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Turns finger travel into a scroll offset: (initial - last) / FRICTION, capped at 0 or below
     * for pull-down and at 0 or above for pull-up. For example, initial y 100 and last y 400 give
     * min(-300, 0) / 2 = -150. A finger that returns past its start gives 0.
     */
    private void pullEvent() {
        final int newScrollValue;
        final float initialMotionValue, lastMotionValue;
        if (mDirection == ScrollDirection.DIRECTION_HORIZONTAL) {
            initialMotionValue = mInitialMotionPointF.x;
            lastMotionValue = this.mLastMotionPointF.x;
        } else {
            initialMotionValue = mInitialMotionPointF.y;
            lastMotionValue = this.mLastMotionPointF.y;
        }
        if (this.mCurrentMode == MODE_PULL_DOWN) {
            newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0.0F) / FRICTION);
        } else {
            newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0.0F) / FRICTION);
        }
        int headerScroll = 0;
        if (mDirection == ScrollDirection.DIRECTION_HORIZONTAL) {
            this.scrollTo(newScrollValue, 0);
        } else {
            if (mDirection == ScrollDirection.DIRECTION_HORIZONTAL) {
                this.scrollTo(newScrollValue, 0);
            } else {
                // While the header is refreshing it is already in view, so the drag offset is
                // added on top of -mHeaderDistance.
                if (REFRESHING == this.mHeaderState)
                    if (MODE_PULL_DOWN_TO_REFRESH == this.mHeaderMode || this.mHeaderMode == MODE_PULL_DOWN_REFRESH_FOR_CHANNEL)
                        headerScroll = -mScrollDistance.mHeaderDistance;

                // The listener receives the friction-scaled offset without the header shift.
                if (myListenerByPullTo != null) {
                    myListenerByPullTo.onScrollByPullTo(newScrollValue);
                }
                if (this.isHeadScrollY) {
                    this.scrollTo(0, headerScroll + newScrollValue);
                }
            }

            // With a 150 px header, an offset of -150 still counts as pull while -151 switches to
            // release. Crossing back returns to pull, so the label follows the finger in both
            // directions.
            if (this.mCurrentMode == MODE_PULL_DOWN) {
                if (mScrollDistance.mHeaderDistance >= Math.abs(newScrollValue)) {
                    if (this.mHeaderState == RELEASE_TO_REFRESH)
                        this.onHeaderPullToRefresh();
                } else if (this.mHeaderState == PULL_TO_REFRESH) {
                    this.onHeaderReleasToRefresh();
                }
            } else if (this.mCurrentMode == MODE_PULL_UP) {
                // mFooterDistance is 0 unless MODE_PULL_UP_TO_REFRESH measured a footer, so any
                // upward drag passes it. The switch to release still needs mFooterLayout.
                if (mScrollDistance.mFooterDistance >= Math.abs(newScrollValue)) {
                    if (this.mFooterState == RELEASE_TO_REFRESH)
                        this.onFooterPullToRefresh();
                } else if (this.mFooterState == PULL_TO_REFRESH) {
                    this.onFooterReleasToRefresh();
                }
            }
        }
    }

    /**
     * Channel mode with both stubs created, and only in the vertical direction.
     */
    public boolean isHeaderWithPopMode() {
        return mDirection == ScrollDirection.DIRECTION_VERTICAL && mHeaderMode == MODE_PULL_DOWN_REFRESH_FOR_CHANNEL
                && mPopStub != null
                && mHeaderStub != null;
    }

    /**
     * Subclasses return true when the search pop may appear; by default it never does.
     */
    protected boolean isReadyForPop() {
        return false;
    }

    /**
     * True when at least one enabled edge reports that it is ready to pull.
     */
    private boolean isReadyForPull() {
        return (mHeaderMode != MODE_DISABLE && isReadyForPullDown()) || (mFooterMode != MODE_DISABLE && isReadyForPullUp());
    }

    /**
     * MANUAL_REFRESHING comes from setRefreshing. REFRESHING is also the value of VIEW_VISIABLE.
     */
    public final boolean isHeaderRefreshing() {
        return REFRESHING == this.mHeaderState || MANUAL_REFRESHING == this.mHeaderState;
    }

    public final boolean isFooterRefreshing() {
        return REFRESHING == this.mFooterState || MANUAL_REFRESHING == this.mFooterState;
    }

    /**
     * Also true before any drag, since mCurrentMode starts at 0.
     */
    public final boolean hasPullFromTop() {
        return this.mCurrentMode != MODE_PULL_UP;
    }

    /**
     * Gives subclasses the offset the header occupies while it refreshes, for example -150 for a
     * 150 px header, and 0 otherwise.
     */
    protected int getPullRefreshScroll() {
        return mDirection == ScrollDirection.DIRECTION_VERTICAL && REFRESHING == this.mHeaderState && (MODE_PULL_DOWN_TO_REFRESH == this.mHeaderMode || MODE_PULL_DOWN_REFRESH_FOR_CHANNEL == this.mHeaderMode) ? -mScrollDistance.mHeaderDistance : 0;
    }

    /**
     * Stops any running animation and starts a new one from the current scroll position. When the
     * view is already at the target nothing is posted, and the listener is not called.
     */
    protected final void smoothScrollTo(int scrollValue, ISmoothScrollRunnableListener listener) {
        if (this.mCurrentSmoothScrollRunnable != null) {
            this.mCurrentSmoothScrollRunnable.stop();
        }

        if (mDirection == ScrollDirection.DIRECTION_HORIZONTAL) {
            if (this.getScrollX() != scrollValue) {
                SmoothScrollRunnable runnable = new SmoothScrollRunnable(this.mHandler, this.getScrollX(), scrollValue, listener);
                this.mCurrentSmoothScrollRunnable = runnable;
                this.mHandler.post(runnable);
            }
        } else {
            if (this.getScrollY() != scrollValue) {
                SmoothScrollRunnable runnable = new SmoothScrollRunnable(this.mHandler, this.getScrollY(), scrollValue, listener);
                this.mCurrentSmoothScrollRunnable = runnable;
                this.mHandler.post(runnable);
            }
        }
    }

    protected final void smoothScrollTo(int scrollValue) {
        this.smoothScrollTo(scrollValue, null);
    }

    public final void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    public final void setOnRefreshingListener(IRefreshingListener onRefreshingListener) {
        this.mOnRefreshingListener = onRefreshingListener;
    }

    public final void setOnRefreshCancelListener(IOnRefreshCancelListener onRefreshCancelListener) {
        this.mOnRefreshCancelListener = onRefreshCancelListener;
    }

    /**
     * Resets the header at once, with no DISMISS_DELAY wait, then tells the cancel listener.
     */
    public final void cancelHeaderRefreshing() {
        Log.e("ONA", "cancelHeaderRefreshing");
        resetHeader(true);

        if (mOnRefreshCancelListener != null)
            mOnRefreshCancelListener.onHeaderCancel();
    }

    /**
     * Resets the footer to its normal state immediately, then tells the cancel listener.
     */
    public final void cancelFooterRefreshing() {
        Log.e("ONA", "cancelFooterRefreshing");
        resetFooter(true, true);

        if (mOnRefreshCancelListener != null)
            mOnRefreshCancelListener.onFooterCancel();
    }

    private long lastRefreshTime = -1;

    /**
     * Zero and negative times are ignored, so the stored value keeps its previous setting.
     */
    public void setUpdateTime(long time) {
        if (time > 0) {
            this.lastRefreshTime = time;
        }
    }

    /**
     * Resets the header after the remaining DISMISS_DELAY unless its state is already VIEW_GONE,
     * the same value as PULL_TO_REFRESH.
     */
    public final void onHeaderRefreshComplete(final boolean hasMore, final int totalCount) {
        Log.e("ONA", "onHeaderRefreshComplete");
        if (VIEW_GONE != mHeaderState)
            resetHeader(false);
    }

    /**
     * Passes totalCount == 0 as isShowView and false as isShow. With hasMore true and a non-zero
     * count, onFooterReset shows the failed look. With hasMore false, the footer shows the over
     * state and then becomes invisible.
     */
    public final void onFooterLoadComplete(final boolean hasMore, final int totalCount) {
        Log.e("ONA", "onFooterRefreshComplete");
        resetFooter(hasMore, totalCount == 0, false);
    }

    public final void onFooterLoadComplete(final boolean hasMore, final int totalCount, boolean isShowView) {
        Log.e("ONA", "onFooterRefreshComplete");
        resetFooter(hasMore, totalCount == 0, isShowView);
    }

    /**
     * Hiding calls setInvisible before removing the footer from layout with GONE.
     */
    public final void setFooterShow(boolean isShow) {
        if (mFooterLayout == null)
            return;
        if (isShow) {
            mFooterLayout.setVisibility(View.VISIBLE);
        } else {
            mFooterLayout.setInvisible();
            mFooterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on mHandler. It scrolls back unless the header is already VIEW_GONE, resets the header
     * layout, and leaves the header state at VIEW_GONE.
     */
    final class HeadResetRunnable implements Runnable {
        @Override
        public void run() {
            if (VIEW_GONE != mHeaderState) {
                smoothScrollTo(0);
                backToTop();
            }
            onHeadrReset();
            mHeaderState = VIEW_GONE;
        }

        public void stop() {
            mHandler.removeCallbacks(this);
        }
    }

    /**
     * Set by onHeaderRefreshing. resetHeader measures from it so a fast refresh still shows the
     * refreshing header for DISMISS_DELAY.
     */
    protected long refreshingContinueTime = 0;

    /**
     * Finishes whichever side is active: the header through the delayed reset, the footer through
     * the normal reset.
     */
    public final void onRefreshComplete() {
        Log.e("ONA", "onRefreshComplete");
        if (VIEW_GONE != mHeaderState) {
            resetHeader(false);
        }

        if (VIEW_GONE != mFooterState) {
            resetFooter(true, true);
        }
    }

    /**
     * 外部调用完成
     */
    public final void onRefreshComplete(boolean hasMore) {
        Log.e("ONA", "onRefreshComplete");
        if (VIEW_GONE != mHeaderState) {
            resetHeader(false);
        }

        if (VIEW_GONE != mFooterState) {
            // hasMore false leads to resetFooter(true, false), which gives the failed footer look
            // rather than the over state.
            if (hasMore)
                resetFooter(true, true);
            else
                resetFooter(true, false);
        }
    }

    public final void onRefreshDownComplete() {
        if (VIEW_GONE != mHeaderState) {
            resetHeader(false);
        }
    }

    /**
     * Puts the footer in the over state, which leaves its state at REFRESHING so footer refresh
     * checks stay true, and resets the header unconditionally.
     */
    public final void onRefreshPageOver() {
        Log.e("ONA", "onRefreshPageOver");
        resetFooter(false, true);
        resetHeader(false);
    }

    /**
     * Both active sides reset; the footer shows its failed look.
     */
    public final void onRefreshFailedComplete() {
        if (VIEW_GONE != mHeaderState) {
            resetHeader(false);
        }

        if (VIEW_GONE != mFooterState) {
            resetFooter(true, false);
        }
    }

    /**
     * Applies only to layouts that exist now. A layout rebuilt later by setHeaderMode or
     * setFooterMode starts without this label.
     */
    public void setReleaseLabel(String releaseLabel) {
        if (this.mHeaderLayout != null) {
            this.mHeaderLayout.setReleaseLabel(releaseLabel);
        }

        if (this.mFooterLayout != null) {
            this.mFooterLayout.setReleaseLabel(releaseLabel);
        }
    }

    public void setPullLabel(String pullLabel) {
        if (this.mHeaderLayout != null) {
            this.mHeaderLayout.setPullLabel(pullLabel);
        }

        if (this.mFooterLayout != null) {
            this.mFooterLayout.setPullLabel(pullLabel);
        }
    }

    public void setRefreshingLabel(String refreshingLabel) {
        if (this.mHeaderLayout != null) {
            this.mHeaderLayout.setRefreshingLabel(refreshingLabel);
        }

        if (this.mFooterLayout != null) {
            this.mFooterLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    /**
     * 设置手动下拉加载中
     */
    public final void setRefreshing() {
        // Refreshes with a scroll to the refreshing position.
        setRefreshing(true);
    }

    /**
     * Starts a footer refresh on a layout passed in by the caller. The isFooterRefreshing guard
     * stops repeated calls from firing twice. The listener precedence is the same as for a drag.
     */
    public void performRefreshing(LoadingLayout loadingLayout) {
        if (!this.isFooterRefreshing()) {
            if (this.mOnRefreshingListener != null) {
                loadingLayout.refreshing();
                this.mFooterState = REFRESHING;
                this.mOnRefreshingListener.onFooterRefreshing();
            } else if (this.mOnRefreshListener != null) {
                loadingLayout.refreshing();
                this.mFooterState = REFRESHING;
                this.mOnRefreshListener.onFooterRefresh();
            }
        }
    }

    /**
     * 设置手动下拉加载中
     */
    public final void setRefreshing(boolean doScroll) {
        // Returns when both sides are already refreshing. Otherwise it runs the normal transition
        // and then marks each side that was not refreshing as MANUAL_REFRESHING, so both sides
        // report refreshing until they are reset.
        boolean isHeadRefreshing = this.isHeaderRefreshing();
        boolean isFootRefreshing = this.isFooterRefreshing();

        if (isHeadRefreshing && isFootRefreshing) {
            return;
        }

        Log.e("ONA", "setRefreshing");

        this.setRefreshingInternal(doScroll);

        if (!isHeadRefreshing) {
            mHeaderState = MANUAL_REFRESHING;
        }

        if (!isFootRefreshing) {
            mFooterState = MANUAL_REFRESHING;
        }
    }

    /**
     * Moves only states equal to 1 (RELEASE_TO_REFRESH, the same value as VIEW_INVISIABLE) into
     * REFRESHING. A footer in immediate mode is left alone.
     */
    protected void setRefreshingInternal(boolean doScroll) {
        Log.e("ONA", "setRefreshingInternal");

        scrollToRefreshing(doScroll);

        if (VIEW_INVISIABLE == mFooterState && MODE_PULL_UP_IMMEDIATE_TO_REFRESH != mFooterMode) {
            mFooterState = REFRESHING;
            this.onFooterRefreshing();
        }

        if (RELEASE_TO_REFRESH == mHeaderState) {
            mHeaderState = REFRESHING;
            this.onHeaderRefreshing();
        }
    }

    /**
     * For a pull-down, the target is the header height plus 80 px, so a 150 px header goes to
     * -230. Otherwise the target is the footer height in MODE_PULL_UP_TO_REFRESH, and 0 in every
     * other footer mode.
     */
    private void scrollToRefreshing(boolean doScroll) {
        if (doScroll) {
            int headerScroll = 0;
            if (MODE_PULL_DOWN_TO_REFRESH == mHeaderMode || MODE_PULL_DOWN_REFRESH_FOR_CHANNEL == mHeaderMode)
                headerScroll = -mScrollDistance.mHeaderDistance;

            int footerScroll = 0;
            if (MODE_PULL_UP_TO_REFRESH == mFooterMode)
                footerScroll = mScrollDistance.mFooterDistance;

            this.smoothScrollTo(mCurrentMode == MODE_PULL_DOWN ? headerScroll - 80 : footerScroll);
        }
    }

    /**
     * Stores VIEW_GONE, the same value as PULL_TO_REFRESH, which is the state that pullEvent's
     * release check looks for.
     */
    protected void onHeaderPullToRefresh() {
        if (mHeaderLayout != null) {
            mHeaderState = VIEW_GONE;
            mHeaderLayout.setVisibility(View.VISIBLE);
            mHeaderLayout.pullToRefresh();
        }
    }

    protected void onHeaderReleasToRefresh() {
        if (mHeaderLayout != null) {
            mHeaderState = RELEASE_TO_REFRESH;
            mHeaderLayout.releaseToRefresh();
        }
    }

    /**
     * In immediate mode the footer state stays where it is; only the label changes.
     */
    protected void onFooterPullToRefresh() {
        if (mFooterLayout != null) {
            if (MODE_PULL_UP_IMMEDIATE_TO_REFRESH != mFooterMode)
                mFooterState = PULL_TO_REFRESH;
            mFooterLayout.pullToRefresh();
        }
    }

    protected void onFooterReleasToRefresh() {
        if (mFooterLayout != null) {
            if (MODE_PULL_UP_IMMEDIATE_TO_REFRESH != mFooterMode) {
                mFooterState = RELEASE_TO_REFRESH;
                mFooterLayout.releaseToRefresh();
            }
        }
    }

    /**
     * A footer refresh cancels a running header refresh, and onHeaderRefreshing does the reverse,
     * so the two never show as refreshing together through these paths.
     */
    protected void onFooterRefreshing() {
        if (mFooterLayout != null) {
            if (isHeaderRefreshing())
                cancelHeaderRefreshing();
            mFooterLayout.refreshing();
        }
    }

    protected void onHeaderRefreshing() {
        if (mHeaderLayout != null) {
            if (isFooterRefreshing())
                cancelFooterRefreshing();
            // Records the start time that resetHeader uses for DISMISS_DELAY.
            refreshingContinueTime = System.currentTimeMillis();
            mHeaderLayout.refreshing();
        }
    }

    /**
     * Works only from the idle footer state, so a second call during a refresh does nothing.
     */
    public void setFooterRefreshing() {
        if (mFooterState == VIEW_GONE) {
            Log.e("ONA", "setFooterRefreshing");
            mFooterState = REFRESHING;
            this.onFooterRefreshing();
        }
    }

    protected void onHeadrReset() {
        if (mHeaderLayout != null) {
            mHeaderLayout.reset();
            mHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the drag and cancels any pending reset so that only one is queued. The delay is
     * DISMISS_DELAY minus the time since refreshing started, kept within 0 to 200 ms: 50 ms into a
     * refresh gives a 150 ms delay, and 500 ms gives none. If refreshingContinueTime was never
     * set, the elapsed time is large and the delay is 0.
     */
    protected void resetHeader(boolean reset) {
        mIsBeingDragged = false;

        if (null != mHeadResetRunnable) {
            mHeadResetRunnable.stop();
        }

        if (null == mHeadResetRunnable) {
            mHeadResetRunnable = new HeadResetRunnable();
        }

        if (reset) {
            mHandler.post(this.mHeadResetRunnable);
        } else {
            long diff = System.currentTimeMillis() - refreshingContinueTime;
            long delayMillis = DISMISS_DELAY - diff;

            if (delayMillis <= 0) {
                delayMillis = 0;
            } else if (delayMillis > DISMISS_DELAY) {
                delayMillis = DISMISS_DELAY;
            }
            mHandler.postDelayed(this.mHeadResetRunnable, delayMillis > 0 ? delayMillis : 0);
        }
    }

    /**
     * hasMore false shows the over state and also hides the footer unless isShow is set. hasMore
     * true shows the failed look when isShowView is false, and otherwise a normal reset, except in
     * immediate mode. The footer ends up VISIBLE in every branch.
     */
    protected void onFooterReset(boolean hasMore, boolean isShowView, boolean isShow) {
        if (mFooterLayout != null) {
            if (!hasMore) {
                mFooterLayout.resetOver();
                if (!isShow) {
                    mFooterLayout.setInvisible();
                }
            } else {
                if (!isShowView)
                    mFooterLayout.resetFailed();
                else if (mFooterMode != MODE_PULL_UP_IMMEDIATE_TO_REFRESH)
                    mFooterLayout.reset();
            }
            mFooterLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void resetFooter(boolean hasMore, boolean isShowView) {
        resetFooter(hasMore, isShowView, true);
    }

    /**
     * Scrolls back only if the footer was active and the header is not refreshing, so a visible
     * refreshing header keeps its position. hasMore false leaves the state at REFRESHING, which
     * keeps isFooterRefreshing true and blocks performRefreshing.
     */
    protected void resetFooter(boolean hasMore, boolean isShowView, boolean isShow) {
        mIsBeingDragged = false;

        if (VIEW_GONE != mFooterState) {
            if (!isHeaderRefreshing())
                smoothScrollTo(0);
        }

        if (hasMore) mFooterState = VIEW_GONE;
        else mFooterState = REFRESHING;

        onFooterReset(hasMore, isShowView, isShow);
    }

    /**
     * Also returns the footer to the idle state.
     */
    protected void setFooterText(String msg) {
        if (mFooterLayout != null)
            mFooterLayout.setInternalText(msg);
        mFooterState = VIEW_GONE;
    }

    /**
     * Called once from init, before any header or footer exists.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Must return true only when the wrapped view is scrolled to its start; both touch handlers
     * rely on it.
     */
    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    /**
     * Long-click is forwarded to the wrapped view; the container's own long-click flag is not
     * changed.
     */
    @Override
    public void setLongClickable(boolean longClickable) {
        getRefreshableView().setLongClickable(longClickable);
    }

    public void setReleaseImg() {
    }

    /**
     * Notified when a drag or pullDownToRefresh starts a refresh, and by performRefreshing, but
     * only when no IRefreshingListener is set.
     */
    public interface OnRefreshListener {
        void onHeaderRefresh();

        void onFooterRefresh();

        void onRefresh();
    }

    /**
     * When set, this listener takes precedence over OnRefreshListener, and only this one is
     * called.
     */
    public interface IRefreshingListener {
        void onHeaderRefreshing();

        void onFooterRefreshing();
    }

    public interface IOnRefreshCancelListener {
        void onHeaderCancel();

        void onFooterCancel();
    }

    /**
     * Also fires after stop(): a stopped runnable that is already posted runs one more frame and
     * then reports that it has finished.
     */
    public interface ISmoothScrollRunnableListener {
        void onSmoothScrollFinished();
    }

    /**
     * Receives each friction-scaled pull offset during a vertical drag and a call on every up or
     * cancel.
     */
    public interface MyScrollListenerByPullTo {
        void onScrollByPullTo(int t);

        void onScrollByPullToCancel();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnFirstItemVisibleListener {
        void onFirstItemVisible();
    }

    /**
     * These values are the integers read from the scroll_direction attribute.
     */
    public class ScrollDirection {
        public static final int DIRECTION_HORIZONTAL = 18;
        public static final int DIRECTION_VERTICAL = 17;
    }

    /**
     * Each instance keeps its own distances, so a measurement or mode change in one list leaves the
     * others as they were.
     */
    public static class ScrollDistance {
        public int mFooterDistance;
        public int mHeaderDistance;
    }

    /**
     * The first run only records the start time. Each later frame maps the elapsed time onto 0 to
     * 1000 over ANIMATION_DURATION_MS, applies the accelerate-decelerate curve and moves the
     * scroll position by the same fraction of the distance. For example, from -300 to 0 at 100 ms
     * the curve gives 0.5, so the position is -300 - round(-300 × 0.5) = -150. Each frame is
     * clamped to half the view's size.
     */
    final class SmoothScrollRunnable implements Runnable {
        /**
         * 200ms
         **/
        static final int ANIMATION_DURATION_MS = 200;
        static final int ANIMATION_FPS = 100;
        private final Interpolator mInterpolator;
        private final int mScrollTo;
        private final int mScrollFrom;
        private final Handler mHandler;
        private boolean mContinueRunning = true;
        /**
         * -1 marks that the runnable has not started, so the first run sets the clock and does not
         * scroll.
         */
        private long mStartTime = -1L;
        private int mCurrent = -1;
        private ISmoothScrollRunnableListener mISmoothScrollRunnableListener;

        public SmoothScrollRunnable(Handler handler, int fromY, int toY, ISmoothScrollRunnableListener listener) {
            this.mHandler = handler;
            this.mScrollFrom = fromY;
            this.mScrollTo = toY;
            this.mInterpolator = new AccelerateDecelerateInterpolator();
            this.mISmoothScrollRunnableListener = listener;
        }

        @Override
        public void run() {
            if (mStartTime == -1L) {
                this.mStartTime = System.currentTimeMillis();
            } else {
                // Example: 100 ms elapsed gives 1000 × 100 / 200 = 500, which is halfway.
                long normalizedTime = (1000L * (System.currentTimeMillis() - this.mStartTime)) / ANIMATION_DURATION_MS;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                int deltaY = Math.round((this.mScrollFrom - this.mScrollTo) * this.mInterpolator.getInterpolation(normalizedTime / 1000.0F));
                this.mCurrent = this.mScrollFrom - deltaY;
                if (mDirection == ScrollDirection.DIRECTION_HORIZONTAL) {
                    int max = Math.round(getWidth() / 2.0F);
                    mCurrent = Math.min(max, Math.max(-max, mCurrent));
                    PullToRefreshBase.this.scrollTo(mCurrent, 0);
                } else {
                    int max = Math.round(getHeight() / 2.0F);
                    mCurrent = Math.min(max, Math.max(-max, mCurrent));
                    PullToRefreshBase.this.scrollTo(0, mCurrent);
                }
            }

            // Reposts for the next animation frame until the target is reached or the runnable is
            // stopped. The finished callback runs only on the last pass.
            if (this.mContinueRunning && this.mScrollTo != this.mCurrent) {
                ViewCompat.postOnAnimation(PullToRefreshBase.this, this);
            } else {
                if (mISmoothScrollRunnableListener != null) {
                    mISmoothScrollRunnableListener.onSmoothScrollFinished();
                }
            }
        }

        /**
         * Takes effect on the next run, which still scrolls once before it reports that it has
         * finished.
         */
        public void stop() {
            this.mContinueRunning = false;
        }
    }
}

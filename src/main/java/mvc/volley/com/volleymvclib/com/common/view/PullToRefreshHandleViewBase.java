/*
 * Adds LoadingLayout rows inside a ListView as header and footer, and drives their pull, release,
 * refreshing and reset states on top of the base pull-to-refresh flow. Each add method creates its
 * row but attaches it only if no adapter has been set yet. Later calls look the rows up by their
 * fixed ids to tell whether they are attached. Starting a header refresh calls
 * cancelFooterRefreshing when a footer refresh is running, and the footer path does the same for
 * the header. The file also maps the header stub to list positions and wraps scrolling calls on
 * the inner list.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.utils.AndroidUtils;

public abstract class PullToRefreshHandleViewBase<T extends ListView> extends PullToRefreshAdapterViewBase<T> {

    protected LoadingLayout mHeaderView;
    protected LoadingLayout mFooterView;


    public PullToRefreshHandleViewBase(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshHandleViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshHandleViewBase(Context context) {
        super(context);
    }

    /**
     * Adds the stub as a header once, checked by id, when the platform check passes or no adapter
     * is set. It resets the stub's state on every successful call, even when the stub was already
     * there. Returns false when the list or the stub is missing or the check fails.
     */
    public boolean setStubAsHeader() {
        if (null != mRefreshableView
                && null != mHeaderStub
                && (AndroidUtils.hasHoneycomb() || mRefreshableView.getAdapter() == null)) {
            if (mRefreshableView.findViewById(mHeaderStub.getId()) == null) {
                mRefreshableView.addHeaderView(mHeaderStub);
            }
            mHeaderStub.resetViewState(mRefreshableView);
            return true;
        }
        return false;
    }

    /**
     * Applies the same checks to a caller's view, without the state reset.
     */
    public boolean setStubAsHeader(View stubView) {
        if (null != mRefreshableView
                && null != stubView
                && (AndroidUtils.hasHoneycomb() || mRefreshableView.getAdapter() == null)) {
            if (mRefreshableView.findViewById(stubView.getId()) == null) {
                mRefreshableView.addHeaderView(stubView);
            }
            return true;
        }
        return false;
    }

    public boolean removeHead(View stubView) {
        // Returns the ListView's result, which is false when the view was not a header.
        return mRefreshableView.removeHeaderView(stubView);
    }

    /**
     * Only in pop-header mode with the stub added does this give a position. That is the header
     * count when isHeaderCount is true, and 0 otherwise. Every other case gives -1.
     */
    public int getChannelFirstIndex(boolean isHeaderCount) {
        if (isHeaderWithPopMode() && null != mHeaderStub && mHeaderStub.isAdded()) {
            return isHeaderCount ? mRefreshableView.getHeaderViewsCount() : 0;
        }
        return -1;
    }

    @Override
    protected int getListHeaderState() {
        if (null != mRefreshableView && null != mHeaderStub
                && mRefreshableView.findViewById(mHeaderStub.getId()) != null) {
            // Returns REFRESHING when the list is scrolled to the stub header or above it,
            // RELEASE_TO_REFRESH when the stub is in the list but scrolled away, and PULL_TO_REFRESH
            // when it is absent. Without a pop header the index is -1, taken as the top.
            if (mRefreshableView.getFirstVisiblePosition() <= Math.max(getChannelFirstIndex(true), 0)) {
                return REFRESHING;
            }
            return RELEASE_TO_REFRESH;
        }
        return PULL_TO_REFRESH;
    }

    public int getChildrenIndex(View listItemView) {
        if (null != mRefreshableView && null != listItemView) {
            // Compares identity with getChildAt(i) for i below the adapter count, so a found index
            // is among the attached child views. Returns -1 when either view is null or no child
            // matches.
            for (int i = 0; i < mRefreshableView.getCount(); i++) {
                if (listItemView == mRefreshableView.getChildAt(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean isReadyForPop() {
        // Not ready while the stub is added, the first visible position is within the header count
        // plus one, and the first child's top plus the stub's fit height is at least 0. Example:
        // top -30 with fit height 50 gives 20, so not ready. Top -60 gives -10, so ready.
        if (mHeaderStub.isAdded() && mRefreshableView.getFirstVisiblePosition() <= mRefreshableView.getHeaderViewsCount() + 1) {
            View firstVisibleChild = mRefreshableView.getChildAt(0);
            if (null != firstVisibleChild && firstVisibleChild.getTop() + mHeaderStub.getFitHeight() >= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void addLoadingHeaderView(Context context, View headerLayout) {
        // After the base setup, mHeaderView is created only when a header layout is given, and it
        // stays GONE until onHeaderRefreshing. If an adapter is already set, the row is created
        // but never attached.
        super.addLoadingHeaderView(context, headerLayout);
        if (null != headerLayout) {
            mHeaderView = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH);
            mHeaderView.setId(R.id.header_view);
            mHeaderView.setVisibility(View.GONE);
            if (null != mRefreshableView && mRefreshableView.getAdapter() == null) {
                mRefreshableView.addHeaderView(mHeaderView);
            }
        }
    }

    @Override
    protected void removeLoadingHeaderView() {
        super.removeLoadingHeaderView();
        // mHeaderView is cleared only after it is removed from the list, so onHeaderRefreshing
        // then falls back to the base behaviour. If the row is not found by id, the field is kept.
        if (null != mRefreshableView && null != mHeaderView
                && mRefreshableView.findViewById(R.id.header_view) != null) {
            mRefreshableView.removeHeaderView(mHeaderView);
            mHeaderView = null;
        }
    }

    @Override
    protected void addLoadingFooterView(Context context, View footerView) {
        // MODE_PULL_UP_TO_REFRESH is the pull-up footer, MODE_PULL_UP_CLICK_TO_REFRESH the
        // click-to-load footer that also records its height, and MODE_PULL_UP_IMMEDIATE_TO_REFRESH
        // the footer that starts out refreshing and does not refresh on pull. That last case falls
        // into default, which only breaks.
        switch (mFooterMode) {
            case MODE_PULL_UP_TO_REFRESH: {
                // Only this branch runs the base setup, and only it needs footerView to be
                // non-null.
                super.addLoadingFooterView(context, footerView);
                if (null != footerView) {
                    mFooterView = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, mReleaselabel, mPullUpLabel, refreshingLabel);
                    mFooterView.setId(R.id.footer_view);
                    mFooterView.setVisibility(View.GONE);
                    if (null != mRefreshableView && mRefreshableView.getAdapter() == null) {
                        mRefreshableView.addFooterView(mFooterView);
                    }
                }
            }
            break;
            case MODE_PULL_UP_CLICK_TO_REFRESH: {
                mFooterView = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, mReleaselabel, mPullUpLabel, refreshingLabel);
                mFooterView.setId(R.id.footer_view);
                mFooterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performRefreshing(mFooterView);
                    }
                });
                measureView(mFooterView);
                // Measured before it is attached so the footer distance has a height before the
                // first layout.
                mScrollDistance.mFooterDistance = mFooterView.getMeasuredHeight();
                if (null != mRefreshableView && mRefreshableView.getAdapter() == null) {
                    mRefreshableView.addFooterView(mFooterView);
                }
            }
            break;
            case MODE_PULL_UP_IMMEDIATE_TO_REFRESH: {
                //上拉不自动刷新情况
                mFooterView = new LoadingLayout(context, MODE_PULL_UP_IMMEDIATE_TO_REFRESH, "", "", "");
                mFooterView.setId(R.id.footer_view);
                // The footer starts in the refreshing look with its state set to REFRESHING, and
                // it stays GONE until a later call shows it.
                mFooterView.refreshing();
                mFooterState = REFRESHING;
                mFooterView.setVisibility(View.GONE);
                if (null != mRefreshableView && mRefreshableView.getAdapter() == null) {
                    mRefreshableView.addFooterView(mFooterView);
                }
                mFooterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performRefreshing(mFooterView);
                    }
                });
            }
            default:
                break;
        }
    }

    @Override
    protected void removeLoadingFooterView() {
        super.removeLoadingFooterView();
        // Unlike the header, the footer is removed only while an adapter is set. mFooterView is
        // cleared only when it was actually removed.
        if (null != mRefreshableView && null != mFooterView
                && mRefreshableView.findViewById(R.id.footer_view) != null && null != mRefreshableView.getAdapter()) {
            mRefreshableView.removeFooterView(mFooterView);
            mFooterView = null;
        }
    }

    @Override
    protected void onHeaderPullToRefresh() {
        super.onHeaderPullToRefresh();
        // isShown is false while the row is GONE or detached. Pull feedback and the state change
        // therefore reach only a header that is already showing.
        if (null != mHeaderView && mHeaderView.isShown()) {
            mHeaderState = PULL_TO_REFRESH;
            mHeaderView.pullToRefresh();
        }
    }

    @Override
    protected void onHeaderReleasToRefresh() {
        super.onHeaderReleasToRefresh();
        if (null != mHeaderView && mHeaderView.isShown()) {
            mHeaderState = RELEASE_TO_REFRESH;
            mHeaderView.releaseToRefresh();
        }
    }

    @Override
    protected void onFooterPullToRefresh() {
        super.onFooterPullToRefresh();
        // MODE_PULL_UP_IMMEDIATE_TO_REFRESH footers stay in their refreshing look and ignore pull
        // and release steps.
        if (null != mFooterView && mFooterView.isShown() && mFooterMode != MODE_PULL_UP_IMMEDIATE_TO_REFRESH) {
            mFooterState = PULL_TO_REFRESH;
            mFooterView.pullToRefresh();
        }
    }

    @Override
    protected void onFooterReleasToRefresh() {
        super.onFooterReleasToRefresh();
        if (null != mFooterView && mFooterView.isShown() && mFooterMode != MODE_PULL_UP_IMMEDIATE_TO_REFRESH) {
            mFooterState = RELEASE_TO_REFRESH;
            mFooterView.releaseToRefresh();
        }
    }

    @Override
    protected void onFooterRefreshing() {
        Log.e("ONA", "onFooterRefreshing");
        // Without an in-list footer, the base footer refresh runs. With one, in any of the three
        // listed modes, the separate footer layout is hidden, a running header refresh is
        // cancelled, and the footer is shown refreshing. Any other mode does nothing.
        if (null == mFooterView) {
            super.onFooterRefreshing();
        } else {
            if (mFooterMode == MODE_PULL_UP_TO_REFRESH || mFooterMode == MODE_PULL_UP_CLICK_TO_REFRESH || mFooterMode == MODE_PULL_UP_IMMEDIATE_TO_REFRESH) {
                if (null != mFooterLayout) {
                    mFooterLayout.setVisibility(View.GONE);
                }
                if (isHeaderRefreshing()) {
                    cancelHeaderRefreshing();
                }
                mFooterView.refreshing();
                mFooterView.setVisibility(View.VISIBLE);
                Log.e("ONA", "onFooterRefreshing mFooterView VISIBLE");
            }
        }
    }

    @Override
    protected void onHeaderRefreshing() {
        if (null == mHeaderView) {
            super.onHeaderRefreshing();
        } else {
            if (null != mHeaderLayout) {
                mHeaderLayout.setVisibility(View.GONE);
            }
            if(isFooterRefreshing()){
                cancelFooterRefreshing();
            }
            // Stamps the refresh start time before the header shows its refreshing look.
            refreshingContinueTime = System.currentTimeMillis();
            mHeaderView.refreshing();
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onHeadrReset() {
        Log.e("ONA", "onHeadrReset");
        // The header is hidden and reset after the base reset, but it stays in the list for the
        // next refresh.
        super.onHeadrReset();
        if (null != mHeaderView) {
            mHeaderView.setVisibility(View.GONE);
            mHeaderView.reset();
        }
    }

    @Override
    protected void onFooterReset(boolean hasMore, boolean isShowView, boolean isShow) {
        super.onFooterReset(hasMore, isShowView, isShow);
        if (null != mFooterView) {
            // With no more data the footer shows the end state and is hidden unless isShow is
            // set. With more data and isShowView false it shows the failed state. Otherwise it
            // resets, and it may start the next auto page right away if the end of the list is
            // still visible.
            if (!hasMore) {
                mFooterView.resetOver();
                if (!isShow) {
                    mFooterView.setInvisible();
                }
            } else {
                if (!isShowView) {
                    mFooterView.resetFailed();
                } else {
                    mFooterView.reset();
                    // Auto paging needs a footer in the list, a non-empty list,
                    // mOnRefreshingListener set, and isReadyForPullUp still true. A short page
                    // that leaves the end on screen therefore loads the next page at once.
                    if (isAutoUPRefreshMode() && !isFooterRefreshing() && isRefreshFooterInList()
                            && mRefreshableView != null && null != mOnRefreshingListener
                            && mRefreshableView.getCount() > 0 && isReadyForPullUp()) {
                        setFooterRefreshing();
                        mOnRefreshingListener.onFooterRefreshing();
                    }
                }
            }
            // When a separate footer layout exists, the in-list footer is kept GONE after any
            // reset. Otherwise it is made visible.
            if (null != mFooterLayout) {
                mFooterView.setVisibility(View.GONE);
            } else {
                mFooterView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setFooterText(String mText) {
        // Passes straight to the base class. The in-list footer's labels are not changed here.
        super.setFooterText(mText);
    }

    public View getFooterView() {
        // Returns the footer only when it is found in the list by its id, and null otherwise.
        if (null != mRefreshableView
                && null != mFooterView) {
            return mRefreshableView.findViewById(mFooterView.getId());
        }
        return null;
    }

    @Override
    protected boolean isRefreshFooterInList() {
        // Gates the automatic footer refresh in onScrollStateChanged and onFooterReset.
        return null != mRefreshableView
                && null != mFooterView
                && mRefreshableView.findViewById(mFooterView.getId()) != null
                && mRefreshableView.getAdapter() != null;
    }

    /**
     * 瞬间返回到顶部
     */
    @Override
    protected void backToTop() {
        if (null != mRefreshableView) {
            // getChannelFirstIndex(false) gives only 0 or -1, so after clamping the list always
            // moves to position 0. scrollTo(0, 0) first clears any pixel offset of the view
            // itself.
            int firstIndex = getChannelFirstIndex(false);
            if (firstIndex < 0) {
                firstIndex = 0;
            }
            mRefreshableView.scrollTo(0, 0);
            mRefreshableView.setSelectionFromTop(firstIndex, 0);
        }
    }

    public void smoothBackToTop(int maxMoveLimit) {
        if (null != mRefreshableView) {
            // Jumps close first so the final move covers at most maxMoveLimit rows. Example: first
            // visible 30 with limit 10 selects 20, then position 0. At position 8 only the final
            // move runs.
            int firstIndex = mRefreshableView.getFirstVisiblePosition();
            if (firstIndex > maxMoveLimit) {
                mRefreshableView.setSelection(firstIndex - maxMoveLimit);
            }
            mRefreshableView.setSelectionFromTop(0, 0);
        }
    }

    public void setSelectionFromTop(int position, int y) {
        // This wrapper and the two below do nothing while the inner list is null.
        if (null != mRefreshableView) {
            mRefreshableView.setSelectionFromTop(position, y);
        }
    }

    public void smoothScrollToPosition(int position) {
        if (null != mRefreshableView) {
            mRefreshableView.smoothScrollToPosition(position);
        }
    }

    public void setSelection(int position) {
        if (null != mRefreshableView) {
            mRefreshableView.setSelection(position);
        }
    }

}

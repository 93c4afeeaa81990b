/*
 * Wraps an AbsListView in a FrameLayout holder and turns its scroll callbacks into pull-to-refresh
 * readiness checks, first-item and last-item events, and automatic footer refreshes. The
 * constructors register this object as the list's scroll listener. Any outer listener set through
 * setOnScrollListener is called from inside onScroll and onScrollStateChanged. onScroll records
 * the last visible position and the total count, and onScrollStateChanged later compares them to
 * decide whether the end was reached. The holder also carries the empty view and the pop stub
 * above the list.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements AbsListView.OnScrollListener {

	/**
	 * Starts at -1, so the first time the end is reached the last-item event fires. After that it
	 * suppresses repeat events for the same first item.
	 */
	private int mLastSavedFirstVisibleItem = -1;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private OnFirstItemVisibleListener mOnFirstItemVisibleListener;
	private AbsListView.OnScrollListener mOnScrollListener;
	private View mEmptyView;
	private FrameLayout mRefreshableViewHolder;

	/** 是否已经滑动到最后一个条目 */
	private boolean isLastItemVisible = false;
	/**
	 * These are the start values before any onScroll call. Every scroll callback overwrites them,
	 * and here only onScrollStateChanged reads them.
	 */
	protected int lastVisiablePosition = -2147483647;
	protected int lastTotalItemCount = -2147483647;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		// Callers must set their listener with setOnScrollListener on this view. Setting one on
		// the list itself would replace this listener and stop the refresh logic.
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context, mode);
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(this);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (null != mOnScrollListener) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		if (firstVisibleItem == 0) {
			if (null != mOnFirstItemVisibleListener) {
				mOnFirstItemVisibleListener.onFirstItemVisible();
			}
		}

		if (null != mOnLastItemVisibleListener) {
			// Example: firstVisibleItem 10, visibleItemCount 5, totalItemCount 15 gives 10 + 5 ==
			// 15, so the end is visible. The event then fires only if 10 differs from the saved
			// first item.
			if (visibleItemCount > 0 && ((firstVisibleItem + visibleItemCount) == totalItemCount)) {
				if (firstVisibleItem != mLastSavedFirstVisibleItem) {
					mLastSavedFirstVisibleItem = firstVisibleItem;
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}
		}
		// 记录最后可见位置与条目总数
		lastVisiablePosition = firstVisibleItem + visibleItemCount;
		lastTotalItemCount = totalItemCount;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// mOnRefreshingListener is used in preference to mOnRefreshListener. setFooterRefreshing
		// runs before the callback, so a following state change sees isFooterRefreshing and does
		// not start a second load.
		if (isAutoUPRefreshMode() && !isFooterRefreshing() && isRefreshFooterInList()) {
			if (lastVisiablePosition >= lastTotalItemCount) {
				if (null != mOnRefreshingListener) {
					Log.i("Refresh", "onScrollStateChanged");
					setFooterRefreshing();
					mOnRefreshingListener.onFooterRefreshing();
				} else if (null != mOnRefreshListener) {
					setFooterRefreshing();
					mOnRefreshListener.onFooterRefresh();
				}
			}
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			refreshStubView();
		}

		if (null != mOnScrollListener) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public final void setEmptyView(View newEmptyView) {
		if (null != mEmptyView) {
			mRefreshableViewHolder.removeView(mEmptyView);
		}

		if (null != newEmptyView) {
			newEmptyView.setClickable(true);
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
			}

			mRefreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// The internal list classes send their own setEmptyView back to this method.
			// setEmptyViewInternal reaches the platform version directly, so the call does not
			// loop.
			if (mRefreshableView instanceof EmptyViewMethodAccessor) {
				((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
			} else {
				mRefreshableView.setEmptyView(newEmptyView);
			}
			mEmptyView = newEmptyView;
		}
	}

	public final void setOnFirstItemVisibleListener(OnFirstItemVisibleListener listener) {
		mOnFirstItemVisibleListener = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void addRefreshableView(Context context, T refreshableView) {
		mRefreshableViewHolder = new FrameLayout(context);
		mRefreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// DIRECTION_VERTICAL chooses a vertical layout: full width, with the height from weight.
		// Any other value fills the height and takes the width from weight.
		if (mDirection == ScrollDirection.DIRECTION_VERTICAL) {
			addView(mRefreshableViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		} else {
			addView(mRefreshableViewHolder, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		}
	}

	/**
	 * Adds mPopStub to the holder at most once, checked by its id, and raises it above the list.
	 * Returns true only when this call added it.
	 */
	protected boolean setStubAsPop() {
		if (null != mRefreshableViewHolder
				&& null != mPopStub && mRefreshableViewHolder.findViewById(mPopStub.getId()) == null) {
			mRefreshableViewHolder.addView(mPopStub, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mRefreshableViewHolder.bringChildToFront(mPopStub);
			return true;
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible();
	}

	@Override
	protected boolean isReadyForPullUp() {
		// True when the end is on screen, or when a subclass forced it with setLastItemVisible.
		return isLastItemVisible() || isLastItemVisible;
	}

	/**
	 * Position 0 must be first and its child's top must not be above the list's top, so a partly
	 * scrolled first row does not count.
	 */
	public boolean isFirstItemVisible() {
		if (mRefreshableView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = mRefreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= mRefreshableView.getTop();
			}
		}

		return false;
	}

	/**
	 * When the count equals the internal views, only those rows exist and the list counts as at
	 * its end. Example: 21 items and 1 footer give a threshold of 21 - 1 - 1 = 19. Position 19's
	 * child, indexed relative to the first visible position, must then end at or above the list's
	 * bottom.
	 */
	private boolean isLastItemVisible() {
		int count = mRefreshableView.getCount();
		int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();

		if (count == getNumberInternalViews()) {
			return true;
		} else if (lastVisiblePosition >= count - 1 - getNumberInternalFooterViews()) {
			final int lastVisibleChildIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
			final View lastVisibleChild = mRefreshableView.getChildAt(lastVisibleChildIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= mRefreshableView.getBottom();
			}
		}

		return false;
	}

	protected int getNumberInternalViews() {
		return (getNumberInternalHeaderViews() + getNumberInternalFooterViews());
	}

	protected int getNumberInternalFooterViews() {
		// One footer matches the plain footer that PullToRefreshExpandableListView adds. A
		// subclass adding a different number must override this to keep isLastItemVisible's
		// threshold right.
		return 1;
	}

	protected int getNumberInternalHeaderViews() {
		return 0;
	}

	protected boolean isRefreshFooterInList() {
		// Returning false here means the auto footer refresh in onScrollStateChanged starts only
		// if a subclass overrides this.
		return false;
	}

	protected void setLastItemVisible(boolean lastItemVisible) {
		isLastItemVisible = lastItemVisible;
	}

	/**
	 * Redeclared abstract so each concrete subclass supplies its own context menu info.
	 */
	@Override
	public abstract ContextMenu.ContextMenuInfo getContextMenuInfo();
}

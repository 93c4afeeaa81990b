/*
 * Provides a pull-to-refresh view built around an ExpandableListView whose empty-view calls go
 * through the outer view's holder.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshHandleViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshExpandableListView(Context context, int orientation) {
		super(context, orientation);
	}
	
	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The outer view reports no context menu info. Only the inner list returns its own.
		return null;
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		final ExpandableListView lv = new InternalExpandableListView(context, attrs);

		// This plain view is the single internal footer that getNumberInternalFooterViews counts
		// by default, so end detection skips it.
		lv.addFooterView(new View(context, attrs));

		lv.setId(android.R.id.list);
		return lv;
	}

	class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

		public InternalExpandableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Sends the call to the outer setEmptyView so the view lands in the holder. That
			// method then calls setEmptyViewInternal.
			PullToRefreshExpandableListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
		}
	}
}

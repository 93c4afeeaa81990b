/*
 * Provides a pull-to-refresh view built around a plain ListView, with pass-through methods that
 * add headers and set the adapter on the inner list.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshSimpleListView extends PullToRefreshHandleViewBase<ListView> {

	public PullToRefreshSimpleListView(Context context) {
		super(context);
	}

	public PullToRefreshSimpleListView(Context context, int orientation) {
		super(context, orientation);
	}

	public PullToRefreshSimpleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast holds because createRefreshableView is final and always builds an
		// InternalListView.
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		final ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	public void addHeaderView(View item){
		if(null != mRefreshableView){
			mRefreshableView.addHeaderView(item);
		}
	}

	/**
	 * Set the adapter only after the loading header and footer are added. Those rows are attached
	 * only while the list has no adapter.
	 */
	public void setAdapter(ListAdapter adapter){
		if(null != mRefreshableView){
			mRefreshableView.setAdapter(adapter);
		}
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Sends the call to the outer setEmptyView so the view lands in the holder. That
			// method then calls setEmptyViewInternal, which reaches the platform method.
			PullToRefreshSimpleListView.this.setEmptyView(emptyView);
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

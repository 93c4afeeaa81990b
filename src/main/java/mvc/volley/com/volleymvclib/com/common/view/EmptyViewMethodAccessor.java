/*
 * Declares two setters that each take a view for an empty state.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyViewInternal(View emptyView);

    public void setEmptyView(View emptyView);
}

/*
 * A four-column grid that shows action labels from a string array and passes the clicked position
 * to one listener. setMoreType swaps the whole set by installing a new adapter. show and hide
 * change the visibility and keep isShow in step with it.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import mvc.volley.com.volleymvclib.R;

/**
 * The "more" panel of the chat bar: a grid of actions (photo, camera...) whose position is
 * reported on click. The more type picks the set: 0 the chat set, any other the short set.
 */
public class EmoticonMoreView extends GridView implements AdapterView.OnItemClickListener {
    /**
     * Set only by show and hide; a visibility change made through setVisibility elsewhere does not
     * update it.
     */
    private boolean isShow;
    private OnCliclItemListener onCliclItemListener;

    public EmoticonMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        // The chat set is loaded during construction, so the grid already has items before any
        // caller picks a type.
        setMoreType(0);
        setOnItemClickListener(this);
    }

    public void setMoreType(int moreType) {
        // Each call replaces the adapter, so any earlier set is dropped. Items use the platform's
        // one-line list item layout.
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(moreType == 0 ? R.array.emoticon_more_chat : R.array.emoticon_more_short)));
    }

    public boolean isShow() {
        return isShow;
    }

    public void show() {
        setVisibility(VISIBLE);
        isShow = true;
    }

    public void hide() {
        setVisibility(GONE);
        isShow = false;
    }

    public void hideView() {
        hide();
    }

    public void setOnCliclItemListener(OnCliclItemListener onCliclItemListener) {
        this.onCliclItemListener = onCliclItemListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, clicks are ignored. The position is the label's index in the
        // chosen string array.
        if (onCliclItemListener != null) {
            onCliclItemListener.onCliclItem(position);
        }
    }

    public interface OnCliclItemListener {
        void onCliclItem(int position);
    }
}

/*
 * Shows a titled grid of emoticon images for a list supplied from outside, routing each cell's
 * click to the EmoticonPickerVertical given at construction. The list arrives through notifyData
 * or through setData from the ItemView contract. Both hide the title and grid when the list is
 * empty, show them again when it is not, and then refresh the adapter. The adapter reads the
 * imageInfos field directly, so replacing that field and notifying is enough to redraw.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.view.NoScrollGridView;
import mvc.volley.com.volleymvclib.com.view.ItemView;

/**
 * @Description: 常用表情
 */

public class EmoticonCommonelyVerticalView extends LinearLayout implements ItemView {
    private Context mContext;
    private TextView tv_emoticon;
    private NoScrollGridView gv_emoticon;

    /**
     * Replaced by reference in notifyData and setData rather than copied, so the grid shows
     * whatever the caller's list holds at the next refresh.
     */
    private List<EmoticonUtil.ImageInfo> imageInfos = new ArrayList<>();

    private EmoticonVerticalAdapter emoticonVerticalAdapter;

    private EmoticonPickerVertical emoticonpickerVertical;

    public EmoticonCommonelyVerticalView(Context context, EmoticonPickerVertical emoticonpickerVertical) {
        super(context);
        this.mContext = context;
        this.emoticonpickerVertical = emoticonpickerVertical;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_emoticon_vertical_commonly, this);
        tv_emoticon = (TextView) findViewById(R.id.tv_emoticon);
        gv_emoticon = (NoScrollGridView) findViewById(R.id.gv_emoticon);
        emoticonVerticalAdapter = new EmoticonVerticalAdapter();
        gv_emoticon.setAdapter(emoticonVerticalAdapter);
        tv_emoticon.setText(mContext.getString(R.string.chat_emoticon_commonly));
    }

    /**
     * Visibility flips back to VISIBLE only when the grid is currently GONE; a grid that is
     * already visible is left as it is. The title always follows the grid.
     */
    public void notifyData(List<EmoticonUtil.ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
        if (imageInfos.size() == 0) {
            gv_emoticon.setVisibility(GONE);
            tv_emoticon.setVisibility(GONE);
        } else if (gv_emoticon.getVisibility() == GONE) {
            gv_emoticon.setVisibility(VISIBLE);
            tv_emoticon.setVisibility(VISIBLE);
        }
        emoticonVerticalAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadImage() {

    }

    @Override
    public void setData(Object object, int position) {
        // A null object leaves the current list and views unchanged. Otherwise the object is
        // treated as a list of ImageInfo and handled exactly as in notifyData.
        if (object == null) {
            return;
        }
        imageInfos = (List<EmoticonUtil.ImageInfo>) object;
        if (imageInfos.size() == 0) {
            gv_emoticon.setVisibility(GONE);
            tv_emoticon.setVisibility(GONE);
        } else if (gv_emoticon.getVisibility() == GONE) {
            gv_emoticon.setVisibility(VISIBLE);
            tv_emoticon.setVisibility(VISIBLE);
        }
        emoticonVerticalAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAroundData(Object first, Object second) {

    }

    private class EmoticonVerticalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return imageInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids are not stable when the list is replaced.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // Recycles convertView when it is given. The cast below requires the root of
                // emoticon_image to be an ImageView.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.emoticon_image, null);
            }
            ImageView imageView = (ImageView) convertView;
            EmoticonUtil.ImageInfo imageInfo = imageInfos.get(position);
            imageView.setImageResource(imageInfo.imageResourceID);
            imageView.setContentDescription(imageInfo.pattern);
            // The tag carries the ImageInfo so the picker's click handler can tell which emoticon
            // was tapped. The content description is set to its pattern.
            imageView.setTag(imageInfo);
            // Without a picker, cells get no click listener, and a recycled cell keeps whatever
            // listener it already had.
            if (emoticonpickerVertical != null) {
                imageView.setOnClickListener(emoticonpickerVertical);
            }

            return convertView;
        }
    }
}

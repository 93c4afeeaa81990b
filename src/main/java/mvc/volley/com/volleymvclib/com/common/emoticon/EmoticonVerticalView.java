/*
 * Shows one labelled grid of emoticon images. The owner passes a list of EmoticonUtil.ImageInfo
 * through setData, and the inner adapter reads that shared list for its count and its cells. Each
 * cell is wired to the EmoticonPickerVertical given at construction as its click handler. The list
 * starts empty, so the grid stays blank until setData is called; a later call swaps the list and
 * refreshes the grid.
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

public class EmoticonVerticalView extends LinearLayout implements ItemView {

    private Context mContext;

    private TextView tv_emoticon;

    private NoScrollGridView gv_emoticon;

    /**
     * May be null; cells are then drawn without any click listener.
     */
    private EmoticonPickerVertical emoticonpickerVertical;
    /**
     * Read by the adapter on every count and cell request; setData keeps the reference it is given
     * instead of filling this list.
     */
    private List<EmoticonUtil.ImageInfo> imageInfos = new ArrayList<>();
    private EmoticonVerticalAdapter emoticonVerticalAdapter;

    public EmoticonVerticalView(Context context, EmoticonPickerVertical emoticonpickerVertical) {
        super(context);
        mContext = context;
        this.emoticonpickerVertical = emoticonpickerVertical;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children to this LinearLayout,
        // which is why the lookups below search this view.
        LayoutInflater.from(mContext).inflate(R.layout.view_emoticon_vertical, this);
        tv_emoticon = (TextView) this.findViewById(R.id.tv_emoticon);
        gv_emoticon = (NoScrollGridView) this.findViewById(R.id.gv_emoticon);
        emoticonVerticalAdapter = new EmoticonVerticalAdapter();
        gv_emoticon.setAdapter(emoticonVerticalAdapter);
        tv_emoticon.setText(mContext.getString(R.string.chat_emoticon_hint));
    }


    /**
     * 请保证data是EmoticonUtil.ImageInfo的列表
     *
     * @param data
     * @param id
     */
    @Override
    public void setData(Object data, int id) {
        // A null argument leaves the current list and grid untouched. Any other value is cast
        // unchecked, so a list of another element type only fails later, when the adapter reads an
        // element.
        if (data == null) {
            return;
        }
        imageInfos = (List<EmoticonUtil.ImageInfo>) data;
        // Needed so the grid asks the adapter again for the count and the cells of the new list.
        emoticonVerticalAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAroundData(Object lastData, Object nextData) {

    }

    @Override
    public void loadImage() {

    }

    private class EmoticonVerticalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return imageInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ImageView imageView = null;
            if (view == null) {
                // The root of emoticon_image must be an ImageView, because the inflated view is
                // cast directly; with a null parent, the root's XML layout params are not applied.
                view = LayoutInflater.from(mContext).inflate(R.layout.emoticon_image, null);
                imageView = (ImageView) view;
            } else {
                // A recycled cell is reused as is, so every attribute below is set again for the
                // new position.
                imageView = (ImageView) view;
            }

            EmoticonUtil.ImageInfo imageInfo = imageInfos.get(position);
            imageView.setImageResource(imageInfo.imageResourceID);
            imageView.setContentDescription(imageInfo.pattern);
            // The ImageInfo travels on the view as its tag, so the code handling the click can
            // tell from the view which emoticon was tapped.
            imageView.setTag(imageInfo);
            if (emoticonpickerVertical != null) {
                imageView.setOnClickListener(emoticonpickerVertical);
            }
            return view;
        }
    }

}

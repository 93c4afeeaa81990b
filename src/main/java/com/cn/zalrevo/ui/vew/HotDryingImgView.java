/*
 * Inflates a fixed layout into itself and shows it as a list item; all three ItemView callbacks
 * are empty, so nothing changes with the data it is given.
 */
package com.cn.zalrevo.ui.vew;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cn.zalrevo.R;

import mvc.volley.com.volleymvclib.com.view.ItemView;

public class HotDryingImgView extends RelativeLayout implements ItemView {
    private Context mContext;

    public HotDryingImgView(Context context) {
        super(context);
        mContext = context;
        initView();
    }


    @Override
    public void setData(Object data, int position) {

    }

    @Override
    public void loadImage() {

    }

    @Override
    public void setAroundData(Object lastData, Object nextData) {

    }

    /**
     * 初始化View
     */
    private void initView() {
        // Passing this as the parent attaches the layout directly, making this view its root.
        LayoutInflater.from(mContext).inflate(R.layout.view_hot_dryingimg, this);
    }
}

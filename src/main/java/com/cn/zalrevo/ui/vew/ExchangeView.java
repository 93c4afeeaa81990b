/*
 * Inflates the item_exchange layout into itself when constructed. All three ItemView callbacks are
 * empty, so the row shows only that static layout, whatever data it is given.
 */
package com.cn.zalrevo.ui.vew;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cn.zalrevo.R;

import mvc.volley.com.volleymvclib.com.view.ItemView;

public class ExchangeView extends RelativeLayout implements ItemView {


    private Context mContext;

    public ExchangeView(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.item_exchange, this);
    }

    @Override
    public void loadImage() {

    }

    @Override
    public void setData(Object data, int position) {

    }

    @Override
    public void setAroundData(Object lastData, Object nextData) {

    }
}

/*
 * A shop-screen header that inflates a fixed layout and wires one text link to open the exchange
 * list screen. Its ItemView callbacks are empty, so the data it is given has no effect.
 */
package com.cn.zalrevo.ui.vew;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.activity.ExchangeListActivity;

import mvc.volley.com.volleymvclib.com.view.ItemView;

public class ShopTopView extends RelativeLayout implements ItemView {
    private Context mContext;
    private TextView tv_dhjl;

    public ShopTopView(Context context) {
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
        // The layout is attached directly to this view, so tv_dhjl is found within it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.iten_shop_top, this);
        tv_dhjl = (TextView) view.findViewById(R.id.tv_dhjl);
        tv_dhjl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the exchange list screen gets nothing from this
                // header.
                Intent intent = new Intent(mContext, ExchangeListActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}

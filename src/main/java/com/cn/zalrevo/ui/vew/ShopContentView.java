/*
 * Shows a non-scrolling grid backed by a HomeContentAdapter built with the argument 1. setData
 * ignores its input, so the grid shows only what the adapter holds on its own. The view registers
 * itself as the grid's click listener, and tapping any cell opens the shop detail screen.
 */
package com.cn.zalrevo.ui.vew;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.activity.ShopDetailActivity;
import com.cn.zalrevo.ui.adapter.HomeContentAdapter;

import mvc.volley.com.volleymvclib.com.common.view.NoScrollGridView;
import mvc.volley.com.volleymvclib.com.view.ItemView;

public class ShopContentView extends RelativeLayout implements ItemView, AdapterView.OnItemClickListener {
    private Context mContext;
    private NoScrollGridView gv_shop_content;
    private HomeContentAdapter homeContentAdapter;

    public ShopContentView(Context context) {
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
     * 初始化数据
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.iten_shop_content, this);
        gv_shop_content = (NoScrollGridView) view.findViewById(R.id.gv_shop_content);
        homeContentAdapter = new HomeContentAdapter(mContext, 1);
        gv_shop_content.setAdapter(homeContentAdapter);
        // Asks the grid to redraw from the adapter right after attaching it, before any data
        // reaches this view.
        homeContentAdapter.notifyDataSetChanged();
        gv_shop_content.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position and id are ignored, so every cell opens the same screen with no extras about
        // which cell was tapped.
        Intent intent = new Intent(mContext, ShopDetailActivity.class);
        mContext.startActivity(intent);
    }
}

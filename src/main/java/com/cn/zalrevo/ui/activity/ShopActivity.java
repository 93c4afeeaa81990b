/*
 * Points-mall screen that sets the title, wires the back icon to finish, and attaches a
 * ShopAdapter to the list inside the pull-to-refresh view.
 */
package com.cn.zalrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.adapter.ShopAdapter;

import mvc.volley.com.volleymvclib.com.common.view.PullToRefreshSimpleListView;

public class ShopActivity extends CommonActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private PullToRefreshSimpleListView shop_refresh_list;
    private ListView listView;
    private ShopAdapter shopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title.setText("积分商城");

        shop_refresh_list = (PullToRefreshSimpleListView) findViewById(R.id.shop_refresh_list);
        listView = shop_refresh_list.getRefreshableView();
        shopAdapter = new ShopAdapter(this);
        listView.setAdapter(shopAdapter);
        // No request is made here. The adapter receives null as its data right after it is
        // attached, so the list content depends on how ShopAdapter handles null.
        shopAdapter.setData(null);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;

            default:
                break;

        }
    }
}

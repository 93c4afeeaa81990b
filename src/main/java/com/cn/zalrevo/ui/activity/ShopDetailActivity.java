/*
 * Product detail screen with a back icon that finishes and a points-exchange label that opens
 * ExchangeSuccActivity.
 */
package com.cn.zalrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalrevo.R;

public class ShopDetailActivity extends CommonActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_jfdh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title.setText("商品详情");

        tv_jfdh = (TextView) findViewById(R.id.tv_jfdh);
        // Handled by the same onClick switch as the back icon, keyed on the view id.
        tv_jfdh.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;

            case R.id.tv_jfdh://积分兑换
                // Opens the success screen directly, with no extras and with no exchange request
                // made from this activity.
                Intent intent = new Intent(this, ExchangeSuccActivity.class);
                startActivity(intent);
                break;

            default:
                break;

        }
    }
}

/*
 * Shows one of two static text pages, the user service agreement or the privacy policy, chosen by
 * the "type" string extra; the back icon just finishes.
 */
package com.cn.zalrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalrevo.R;

public class PriveActivity extends CommonActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private String type;
    private LinearLayout ll_xy;
    private LinearLayout ll_zc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prive);
        type = getIntent().getStringExtra("type");
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_xy = (LinearLayout) findViewById(R.id.ll_xy);
        ll_zc = (LinearLayout) findViewById(R.id.ll_zc);
        // Only the exact string "1" shows the agreement block. "2", null or any other value falls
        // to the privacy policy branch, and the title text changes with it.
        if ("1".equals(type)) {//协议
            tv_title.setText("用户服务协议");
            ll_xy.setVisibility(View.VISIBLE);
            ll_zc.setVisibility(View.GONE);
        } else {//政策
            tv_title.setText("隐私政策");
            ll_xy.setVisibility(View.GONE);
            ll_zc.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;


        }
    }
}

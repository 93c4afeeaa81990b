/*
 * Sets the page's layout, titles the shared header and closes the screen when the back icon is
 * tapped.
 */
package com.cn.zalrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalrevo.R;

/**
 * About page: a static text about the app.
 */
public class AboutActivity extends CommonActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title.setText("关于我们");
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view given this listener.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

/*
 * Sets the contact layout, titles the shared header "联系客服" and closes the screen when the back
 * icon is tapped.
 */
package com.cn.zalrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalrevo.R;

/**
 * Contact customer service: a static page with the service contact text.
 */
public class LXKFActivity extends CommonActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lxkf);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title.setText("联系客服");
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any other id does nothing.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

/*
 * Shows one of three content sections, chosen by three header items. A click highlights its own
 * item with the rounded drawable, makes the other two transparent and shows only its matching
 * section, so after any click exactly one section is visible. onCreate sets no highlight or
 * section, so the starting state comes from the layout.
 */
package com.cn.zalrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.zalrevo.R;

public class IntroductionActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Pairs: ll_cjlc with layout_kjlc, ll_kjgz with layout_kjgz, and ll_yhsd with layout_yhsd.
     */
    private LinearLayout ll_cjlc, ll_kjgz, ll_yhsd;
    private LinearLayout layout_kjlc, layout_kjgz, layout_yhsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        layout_kjlc = findViewById(R.id.layout_kjlc);
        layout_kjgz = findViewById(R.id.layout_kjgz);
        layout_yhsd = findViewById(R.id.layout_yhsd);
        ll_cjlc = findViewById(R.id.ll_cjlc);
        ll_kjgz = findViewById(R.id.ll_kjgz);
        ll_yhsd = findViewById(R.id.ll_yhsd);
        ll_cjlc.setOnClickListener(this);
        ll_kjgz.setOnClickListener(this);
        ll_yhsd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cjlc:
                // The selected item gets a drawable and the others a plain color.
                // setBackgroundColor replaces a previously set drawable, so this is what moves the
                // highlight.
                ll_cjlc.setBackgroundResource(R.drawable.shape_25dp_ff2);
                ll_kjgz.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_yhsd.setBackgroundColor(getResources().getColor(R.color.transparent));
                layout_kjlc.setVisibility(View.VISIBLE);
                layout_kjgz.setVisibility(View.GONE);
                layout_yhsd.setVisibility(View.GONE);
                break;
            case R.id.ll_kjgz:
                ll_cjlc.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_kjgz.setBackgroundResource(R.drawable.shape_25dp_ff2);
                ll_yhsd.setBackgroundColor(getResources().getColor(R.color.transparent));
                layout_kjlc.setVisibility(View.GONE);
                layout_kjgz.setVisibility(View.VISIBLE);
                layout_yhsd.setVisibility(View.GONE);
                break;
            case R.id.ll_yhsd:
                ll_cjlc.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_kjgz.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_yhsd.setBackgroundResource(R.drawable.shape_25dp_ff2);
                layout_kjlc.setVisibility(View.GONE);
                layout_kjgz.setVisibility(View.GONE);
                layout_yhsd.setVisibility(View.VISIBLE);
                break;
        }
    }
}

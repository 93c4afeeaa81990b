/*
 * Four-tab rules screen in which each tab is a text label, an indicator view and a content layout.
 * The int "type" extra picks the starting tab. initView selects that tab by calling performClick
 * on its label, so the same onClick code handles both the first display and later taps. Each tab
 * click leaves exactly one label highlighted and one indicator/layout pair visible.
 */
package com.cn.zalrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.zalrevo.R;

/**
 * 抽奖规则
 */
public class SweepstakesRulesActivity extends CommonActivity implements View.OnClickListener {
    private TextView tv_cycj;
    private TextView tv_kjgz;
    private TextView tv_zjgz;
    private TextView tv_ljgz;
    private View v_cycj;
    private View v_kjgz;
    private View v_zjgz;
    private View v_ljgz;
    private View layout_cycj;
    private View layout_kjgz1;
    private View layout_zjgz;
    private View layout_ljgz;
    /**
     * Values 0 to 3 map to the four tabs; a missing extra gives 0.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweepstakes_rules);
        type = getIntent().getIntExtra("type",0);
        initView();
    }
    private void initView() {
        layout_cycj = findViewById(R.id.layout_cycj);
        layout_kjgz1 = findViewById(R.id.layout_kjgz1);
        layout_zjgz = findViewById(R.id.layout_zjgz);
        layout_ljgz = findViewById(R.id.layout_ljgz);

        v_cycj = findViewById(R.id.v_cycj);
        v_kjgz = findViewById(R.id.v_kjgz);
        v_zjgz = findViewById(R.id.v_zjgz);
        v_ljgz = findViewById(R.id.v_ljgz);

        tv_cycj = (TextView) findViewById(R.id.tv_cycj);
        tv_kjgz = (TextView) findViewById(R.id.tv_kjgz);
        tv_zjgz = (TextView) findViewById(R.id.tv_zjgz);
        tv_ljgz = (TextView) findViewById(R.id.tv_ljgz);

        // Listeners are attached before the switch below, because performClick only reaches
        // onClick once a listener is set.
        tv_cycj.setOnClickListener(this);
        tv_kjgz.setOnClickListener(this);
        tv_zjgz.setOnClickListener(this);
        tv_ljgz.setOnClickListener(this);
        // For example, type 2 clicks tv_zjgz, which colors it color_3d3 and shows layout_zjgz and
        // v_zjgz. A value outside 0 to 3 clicks nothing, leaving colors and visibility as the
        // layout file sets them.
        switch (type){
            case 0://参与抽奖
                tv_cycj.performClick();
                break;
            case 1://开奖规则
                tv_kjgz.performClick();
                break;
            case 2://中奖规则
                tv_zjgz.performClick();
                break;
            case 3://累计规则
                tv_ljgz.performClick();
                break;
            default:
                break;

        }

    }

    @Override
    public void onClick(View v) {
        // Every case sets all four labels and all four pairs, so the result never depends on the
        // previously selected tab; adding a tab means adding its views to every case.
        switch (v.getId()) {
            case R.id.tv_cycj:
                // color_3d3 marks the selected label and color_959 marks the others; both are
                // resolved through getResources on each click.
                tv_cycj.setTextColor(getResources().getColor(R.color.color_3d3));
                tv_kjgz.setTextColor(getResources().getColor(R.color.color_959));
                tv_zjgz.setTextColor(getResources().getColor(R.color.color_959));
                tv_ljgz.setTextColor(getResources().getColor(R.color.color_959));

                layout_cycj.setVisibility(View.VISIBLE);
                v_cycj.setVisibility(View.VISIBLE);
                layout_kjgz1.setVisibility(View.GONE);
                v_kjgz.setVisibility(View.GONE);
                layout_zjgz.setVisibility(View.GONE);
                v_zjgz.setVisibility(View.GONE);
                layout_ljgz.setVisibility(View.GONE);
                v_ljgz.setVisibility(View.GONE);
                break;

            // This tab's content is layout_kjgz1, paired with the indicator v_kjgz.
            case R.id.tv_kjgz:
                tv_cycj.setTextColor(getResources().getColor(R.color.color_959));
                tv_kjgz.setTextColor(getResources().getColor(R.color.color_3d3));
                tv_zjgz.setTextColor(getResources().getColor(R.color.color_959));
                tv_ljgz.setTextColor(getResources().getColor(R.color.color_959));

                layout_cycj.setVisibility(View.GONE);
                v_cycj.setVisibility(View.GONE);
                layout_kjgz1.setVisibility(View.VISIBLE);
                v_kjgz.setVisibility(View.VISIBLE);
                layout_zjgz.setVisibility(View.GONE);
                v_zjgz.setVisibility(View.GONE);
                layout_ljgz.setVisibility(View.GONE);
                v_ljgz.setVisibility(View.GONE);
                break;
            case R.id.tv_zjgz:
                tv_cycj.setTextColor(getResources().getColor(R.color.color_959));
                tv_kjgz.setTextColor(getResources().getColor(R.color.color_959));
                tv_zjgz.setTextColor(getResources().getColor(R.color.color_3d3));
                tv_ljgz.setTextColor(getResources().getColor(R.color.color_959));

                layout_cycj.setVisibility(View.GONE);
                v_cycj.setVisibility(View.GONE);
                layout_kjgz1.setVisibility(View.GONE);
                v_kjgz.setVisibility(View.GONE);
                layout_zjgz.setVisibility(View.VISIBLE);
                v_zjgz.setVisibility(View.VISIBLE);
                layout_ljgz.setVisibility(View.GONE);
                v_ljgz.setVisibility(View.GONE);
                break;
            case R.id.tv_ljgz:
                tv_cycj.setTextColor(getResources().getColor(R.color.color_959));
                tv_kjgz.setTextColor(getResources().getColor(R.color.color_959));
                tv_zjgz.setTextColor(getResources().getColor(R.color.color_959));
                tv_ljgz.setTextColor(getResources().getColor(R.color.color_3d3));

                layout_cycj.setVisibility(View.GONE);
                v_cycj.setVisibility(View.GONE);
                layout_kjgz1.setVisibility(View.GONE);
                v_kjgz.setVisibility(View.GONE);
                layout_zjgz.setVisibility(View.GONE);
                v_zjgz.setVisibility(View.GONE);
                layout_ljgz.setVisibility(View.VISIBLE);
                v_ljgz.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

}

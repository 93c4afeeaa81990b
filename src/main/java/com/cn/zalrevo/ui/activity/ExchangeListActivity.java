/*
 * Titles the header and fills the list with ROWS ExchangeView rows from an inline adapter. No data
 * is attached to the rows and nothing is requested.
 */
package com.cn.zalrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.vew.ExchangeView;

/**
 * 兑换记录 of the points mall. Like the mall itself it is static: a fixed number of ExchangeView
 * rows, nothing is requested.
 */
public class ExchangeListActivity extends CommonActivity implements View.OnClickListener {
    /**
     * The list always shows exactly three rows.
     */
    private static final int ROWS = 3;
    private ImageView iv_back;
    private TextView tv_title;
    private ListView lv_exchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_list);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title.setText("兑换记录");
        lv_exchange = (ListView) findViewById(R.id.lv_exchange);
        lv_exchange.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ROWS;
            }

            @Override
            public Object getItem(int position) {
                // The rows carry no data, so there is no item to return.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is returned unchanged, since every row is identical. A new
                // ExchangeView is built only when there is nothing to reuse.
                return convertView != null ? convertView : new ExchangeView(ExchangeListActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

/*
 * Binds the list to an adapter over datas, registers itself with a DrawPrizeModel and sends that
 * model's request. When the model reports code 0, onLoadFinish replaces datas with the model's
 * list and refreshes the rows. The adapter reads the datas field on every call, so swapping the
 * reference is enough.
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
import com.cn.zalrevo.ui.model.DrawPrizeModel;
import com.cn.zalrevo.ui.model.entity.ProductBean;
import com.cn.zalrevo.ui.vew.DrawPrizeView;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;

/**
 * 往期开奖: every past draw of the winning-number list, one DrawPrizeView row each.
 */
public class DrawPrizeHistoryActivity extends CommonActivity implements View.OnClickListener, BaseModel.IModelListener {
    private ImageView iv_back;
    private TextView tv_title;
    private ListView lv_history;
    private DrawPrizeModel drawPrizeModel;
    /**
     * Starts empty, so the list shows no rows until the first successful response arrives.
     */
    private List<ProductBean.ProductDatas> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawprize_history);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title.setText("往期开奖");
        lv_history = (ListView) findViewById(R.id.lv_history);
        // The adapter field is set by its initializer when the activity is constructed, so it is
        // already non-null here.
        lv_history.setAdapter(adapter);

        drawPrizeModel = new DrawPrizeModel();
        // Registering before sendRequest ensures the response reaches onLoadFinish.
        drawPrizeModel.register(this);
        drawPrizeModel.sendRequest();
    }

    /**
     * Every method reads the outer datas field directly, so the list assigned in onLoadFinish is
     * what the rows show after notifyDataSetChanged.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new DrawPrizeView is created only when the ListView has none to recycle.
                // Recycled rows are rebound below with their new position's data.
                convertView = new DrawPrizeView(DrawPrizeHistoryActivity.this);
            }
            ((DrawPrizeView) convertView).setData(datas.get(position), position);
            return convertView;
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onLoadFinish(BaseModel model, int code, String message, boolean processData, boolean isRefresh, boolean hasNextPage) {
        if (code == 0) {
            // Only code 0 replaces the rows; any other code leaves the current list on screen. The
            // model's own list is used, not a copy.
            datas = drawPrizeModel.productBean.getData().getList();
            adapter.notifyDataSetChanged();
        }
    }
}

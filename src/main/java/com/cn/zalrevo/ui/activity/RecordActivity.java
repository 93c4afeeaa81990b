/*
 * Lists either participation records or win records, chosen by the int "type" extra: 1 gives
 * participation records, and any other value or a missing extra gives win records. onCreate picks
 * the matching request on DrawPrizeModel. onLoadFinish uses the same type to choose which list
 * from productBean goes to RecordAdapter, so type must not change between the request and the
 * callback.
 */
package com.cn.zalrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.adapter.RecordAdapter;
import com.cn.zalrevo.ui.model.DrawPrizeModel;

import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.view.PullToRefreshSimpleListView;

public class RecordActivity extends CommonActivity implements View.OnClickListener, BaseModel.IModelListener {
    private ImageView iv_back;
    private TextView tv_title;
    private int type;//1参与记录 其他为中奖记录
    private PullToRefreshSimpleListView record_refresh_list;
    private ListView listView;
    private RecordAdapter recordAdapter;
    private DrawPrizeModel drawPrizeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            tv_title.setText("参与记录");
        } else {
            tv_title.setText("中奖记录");
        }
        record_refresh_list = (PullToRefreshSimpleListView) findViewById(R.id.record_refresh_list);
        // The adapter goes on the inner ListView taken from the pull-to-refresh wrapper, not on
        // the wrapper itself.
        listView = record_refresh_list.getRefreshableView();
        recordAdapter = new RecordAdapter(this);
        listView.setAdapter(recordAdapter);
        drawPrizeModel = new DrawPrizeModel();
        // Registered before the request is sent, so the load result comes back to this activity's
        // onLoadFinish.
        drawPrizeModel.register(this);
        // Same test as the title above: 1 asks for apply records, and every other value asks for
        // win records.
        if (type == 1) {
            drawPrizeModel.sendRequestapplyRecord();
        } else {
            drawPrizeModel.sendRequestwinRecord();
        }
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

    /**
     * Only code 0 fills the list; other codes leave the adapter unchanged. Assumes productBean
     * and its data are set when the code is 0.
     */
    @Override
    public void onLoadFinish(BaseModel model, int errCode, String msg, boolean processData, boolean isRefresh, boolean hasNextPage) {
        if (errCode == 0) {
            if (type == 1) {
                recordAdapter.setData(drawPrizeModel.productBean.getData().getApplyRecordList());
            } else {
                recordAdapter.setData(drawPrizeModel.productBean.getData().getWinRecordList());
            }

        }
    }
}

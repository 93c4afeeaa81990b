/*
 * Shows one apply-record row with draw number, code, product name, price and image, and opens the
 * goods detail screen when the product area is tapped. setData keeps the record in a field, and
 * the click listener attached once in initView reads the product from the record bound most
 * recently. A null item returns early and leaves the previous contents and record in place.
 */
package com.cn.zalrevo.ui.vew;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.activity.GoodsDetailActivity;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;
import mvc.volley.com.volleymvclib.com.view.ItemView;

public class RecordView extends RelativeLayout implements ItemView {
    private Context mContext;
    private TextView tv_time;
    private TextView tv_cjm;
    private TextView tv_name;
    private TextView tv_price;
    private ImageView iv_goods;
    private ProductBean.ApplyRecord applyRecord;
    private RelativeLayout rl_gs;

    public RecordView(Context context) {
        super(context);
        mContext = context;
        initView();
    }


    @Override
    public void setData(Object data, int position) {
        if (data == null) {
            return;
        }
        applyRecord = (ProductBean.ApplyRecord) data;
        // The draw number gets a suffix, for example a datenum of 15 shows as "15期".
        tv_time.setText(applyRecord.getDatenum() + "期");
        tv_cjm.setText(applyRecord.getNumber());
        tv_name.setText(applyRecord.getProduct().getName());
        tv_price.setText("¥"+applyRecord.getProduct().getPrice());
        // The image path is relative, so it is joined to the CgiUrlPrefix base; unlike the avatar
        // in HotDryingsheetView, it is loaded without an empty-path check.
        ImageFetcher.getInstance().loadImage(mContext, CgiUrlPrefix.getUrl()+applyRecord.getProduct().getImg(), iv_goods);
    }

    @Override
    public void loadImage() {

    }

    @Override
    public void setAroundData(Object lastData, Object nextData) {

    }

    /**
     * 初始化View
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.iten_record, this);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_cjm = (TextView) view.findViewById(R.id.tv_cjm);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
        rl_gs = (RelativeLayout) view.findViewById(R.id.rl_gs);
        rl_gs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // Sends the same "id" and "cid" keys as HotDryingsheetView, read from the stored
                // record's product.
                intent.putExtra("id",applyRecord.getProduct().getID());
                intent.putExtra("cid",applyRecord.getProduct().getCid());
                mContext.startActivity(intent);
            }
        });
    }
}

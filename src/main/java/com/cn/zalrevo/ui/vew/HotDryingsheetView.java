/*
 * Shows one winner's post: avatar, name, draw and code, location, text, a grid of attached
 * pictures and a product card. setData copies a ProductDatas item into the views and keeps it in a
 * field. The card's click listener, set once in initView, reads that field to open the goods
 * detail screen for the item bound most recently. The type given to the constructor is fixed for
 * the view's life: 0 shows the text block and any other value hides it.
 */
package com.cn.zalrevo.ui.vew;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.activity.GoodsDetailActivity;
import com.cn.zalrevo.ui.adapter.HotDryingsheetmgAdapter;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import java.util.ArrayList;
import java.util.Arrays;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;
import mvc.volley.com.volleymvclib.com.common.view.CircleImageView;
import mvc.volley.com.volleymvclib.com.common.view.NoScrollGridView;
import mvc.volley.com.volleymvclib.com.view.ItemView;

public class HotDryingsheetView extends RelativeLayout implements ItemView {
    private Context mContext;
    private LinearLayout ll_txt;
    private CircleImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_city;
    private TextView tv_code;
    private TextView tv_content;
    private TextView tv_goods_name;
    private TextView tv_goods_price;
    private ImageView iv_goods;
    private NoScrollGridView gv_hot_dryingsheet;
    private HotDryingsheetmgAdapter hotDryingsheetmgAdapter;
    private int type;
    private RelativeLayout rl_sssq;
    private ProductBean.ProductDatas productDatas;

    public HotDryingsheetView(Context context, int type) {
        super(context);
        mContext = context;
        this.type = type;
        initView();
    }


    @Override
    public void setData(Object data, int position) {
        if (data != null) {
            productDatas = (ProductBean.ProductDatas) data;
            // The avatar is only requested when a URL is present; otherwise the image view keeps
            // whatever it showed before.
            if (!TextUtils.isEmpty(productDatas.getMember().getAvatarUrl())) {
                ImageFetcher.getInstance().loadImage(mContext, productDatas.getMember().getAvatarUrl(), iv_avatar);
            }
            tv_name.setText(productDatas.getMember().getNickName());
            // Draw number plus suffix, for example a datenum of 20 gives "20期中奖".
            tv_time.setText(productDatas.getWinnum().getDatenum() + "期中奖");
            // Province and city are joined with no separator between them.
            tv_city.setText(productDatas.getMember().getProvince() + productDatas.getMember().getCity());
            tv_code.setText(productDatas.getWinnum().getCode());
            tv_content.setText(productDatas.getContent());
            tv_goods_name.setText(productDatas.getProduct().getName());
            // Price gets a yen prefix, so a price of 99 shows as "¥99".
            tv_goods_price.setText("¥" + productDatas.getProduct().getPrice());
            if (!TextUtils.isEmpty(productDatas.getProduct().getImg())) {
                // The product image path is relative and is joined to the server prefix from
                // CgiUrlPrefix before loading.
                ImageFetcher.getInstance().loadImage(mContext, CgiUrlPrefix.getUrl() + productDatas.getProduct().getImg(), iv_goods);
            }

            // Images arrive as one comma-separated string, for example "a.jpg,b.jpg" gives two
            // grid cells; an empty string clears the grid.
            if (!TextUtils.isEmpty(productDatas.getImages())) {
                String[] split = productDatas.getImages().split(",");
                hotDryingsheetmgAdapter.addData(Arrays.asList(split));
            } else {
                hotDryingsheetmgAdapter.addData(new ArrayList<String>());
            }
        }
    }

    @Override
    public void loadImage() {

    }

    @Override
    public void setAroundData(Object lastData, Object nextData) {

    }

    /**
     * 初始化数据
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_hot_dryingsheet, this);
        ll_txt = (LinearLayout) view.findViewById(R.id.ll_txt);
        iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_code = (TextView) view.findViewById(R.id.tv_code);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
        iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
        rl_sssq = (RelativeLayout) view.findViewById(R.id.rl_sssq);
        gv_hot_dryingsheet = (NoScrollGridView) view.findViewById(R.id.gv_hot_dryingsheet);
        // One adapter is created per view here and refilled by every setData call.
        hotDryingsheetmgAdapter = new HotDryingsheetmgAdapter(mContext);
        gv_hot_dryingsheet.setAdapter(hotDryingsheetmgAdapter);


        // Visibility is decided once at construction, so changing the type needs a new view.
        if (type == 0) {
            ll_txt.setVisibility(VISIBLE);
        } else {
            ll_txt.setVisibility(GONE);
        }
        rl_sssq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // Passes the product's ID and Cid under the keys "id" and "cid"; productDatas is
                // set only by setData, so the card depends on setData having run first.
                intent.putExtra("id", productDatas.getProduct().getID());
                intent.putExtra("cid",productDatas.getProduct().getCid());
                mContext.startActivity(intent);
            }
        });
    }
}

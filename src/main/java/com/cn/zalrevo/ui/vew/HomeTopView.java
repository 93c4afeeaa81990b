/*
 * Builds a home-screen header: it inflates a layout holding an image banner, a vertically flipping
 * list of winner rows and two text links. It fills them from a map passed to setData, whose "top"
 * entry supplies the banner pictures and whose "winnum" entry supplies the flipper rows. Both
 * lists are kept in fields, so a later call with null data redraws from the lists stored before.
 * The constructor runs initView first because setData works on the views that initView finds; one
 * link posts a notification and the other opens the introduction screen.
 */
package com.cn.zalrevo.ui.vew;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.activity.IntroductionActivity;
import com.cn.zalrevo.ui.adapter.BannerImageAdapter;
import com.cn.zalrevo.ui.model.entity.ProductBean;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;
import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;
import mvc.volley.com.volleymvclib.com.common.view.CircleImageView;
import mvc.volley.com.volleymvclib.com.view.ItemView;

public class HomeTopView extends RelativeLayout implements ItemView {
    private Context mContext;
    private Banner mBanner;
    private ViewFlipper vf;
    private TextView tv_qkk;
    private TextView tv_cjgl;
    private List<ProductBean.ProductDatas> datas;
    private List<ProductBean.WinNums> winNums;

    public HomeTopView(Context context) {
        super(context);
        mContext = context;
        initView();
    }


    @Override
    public void setData(Object data, int position) {
        if (data != null) {
            // The raw HashMap is read with unchecked casts, so a value of the wrong list type only
            // fails when its elements are read below.
            HashMap map = (HashMap) data;
            datas = (List<ProductBean.ProductDatas>) map.get("top");
            winNums = (List<ProductBean.WinNums>) map.get("winnum");
        }
        List<String> imgs = new ArrayList<>();
        // Banner pages follow list order, so three products give three pages with the first
        // product's photo shown first.
        for (int i = 0; i < datas.size(); i++) {
            imgs.add(datas.get(i).getPhotoPath());
        }
        mBanner.setAdapter(new BannerImageAdapter(mContext, imgs));
        mBanner.setIndicator(new CircleIndicator(mContext));
        mBanner.setUserInputEnabled(false);
        mBanner.setIntercept(false);
        setvData();
    }

    private void setvData() {
        // Without winner data the flipper keeps its current rows and is not restarted.
        if (winNums == null) {
            return;
        }
        // Each call replaces the rows, one per winner.
        vf.removeAllViews();
        for (int i = 0; i < winNums.size(); i++) {
            // Each row is inflated without a parent and only attached by addView below, showing
            // one winner's product name and avatar.
            View inflate = View.inflate(mContext, R.layout.vf_item, null);
            CircleImageView iv_avatar = (CircleImageView) inflate.findViewById(R.id.iv_avatar);
            TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            tv_name.setText(winNums.get(i).getProduct_name());
            ImageFetcher.getInstance().loadImage(mContext, winNums.get(i).getAvatarUrl(), iv_avatar);
            vf.addView(inflate);
        }

        // Cycling starts only after all rows are added, using the interval and animations set in
        // initView.
        vf.startFlipping();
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_home_top, this);
        vf = (ViewFlipper) view.findViewById(R.id.vf);
        // 2000 ms means each winner row stays on screen for two seconds before the vf_in and
        // vf_out animations swap it.
        vf.setFlipInterval(2000);
        vf.setInAnimation(mContext, R.anim.vf_in);
        vf.setOutAnimation(mContext, R.anim.vf_out);
        mBanner = (Banner) view.findViewById(R.id.banner);
        tv_qkk = (TextView) view.findViewById(R.id.tv_qkk);
        tv_cjgl = (TextView) view.findViewById(R.id.tv_cjgl);
        tv_qkk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the "notify_home_qkk" key with an empty first argument through the shared
                // NotifyManager rather than opening a screen itself.
                NotifyManager.getInstance().notify("", "notify_home_qkk");
            }
        });
        tv_cjgl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the introduction screen from the stored Context with no extras.
                Intent intent = new Intent(mContext, IntroductionActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}

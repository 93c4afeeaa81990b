/*
 * The banner library asks for a holder per page; onCreateHolder builds a full-size ImageView for
 * it. onBindView loads the advert image into it and attaches the click. The click sends the bound
 * position, boxed as an Integer, through NotifyManager, so the adapter needs no reference to
 * whoever opens the tab.
 */
package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;
import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;

/**
 * Home advert banner: one image per advert path; a tap posts "NOTIFY_banner_click" (the tab host
 * then opens the lottery tab).
 */
public class BannerImageAdapter extends BannerAdapter<String, BannerImageAdapter.ImageHolder> {
    private Context mContext;

    public BannerImageAdapter(Context context, List<String> datas) {
        super(datas);
        mContext = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT in both directions makes each image fill its banner page. CENTER_CROP
        // scales the image to cover the page and trims whatever overflows.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, String data, final int position, int size) {
        // Advert paths are relative to the server, like the product images.
        ImageFetcher.getInstance().loadImage(mContext, CgiUrlPrefix.getUrl() + data, holder.imageView);
        // A new listener is set on every bind, so a recycled ImageView always reports the position
        // it is currently showing.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyManager.getInstance().notify(Integer.valueOf(position), "NOTIFY_banner_click");
            }
        });
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageHolder(ImageView view) {
            super(view);
            imageView = view;
        }
    }
}

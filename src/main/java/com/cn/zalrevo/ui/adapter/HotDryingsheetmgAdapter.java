/*
 * Feeds a grid of square image cells from a list of image path strings, each loaded after
 * prefixing it with CgiUrlPrefix.getUrl(). addData replaces the whole list and triggers a redraw.
 * getView reuses recycled cells through a ViewHolder tag, so each cell is inflated and sized only
 * once.
 */
package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;
import mvc.volley.com.volleymvclib.com.common.utils.AppUIUtils;

/**
 * 晒图adapter
 */
public class HotDryingsheetmgAdapter extends BaseAdapter {


    private Context context;
    public List<String> imgs=new ArrayList<>();
    public HotDryingsheetmgAdapter(Context context) {
        this.context=context;
    }

    /**
     * Replaces rather than appends, because the old paths are cleared first: calling it twice with
     * [a, b] leaves two items, not four.
     */
    public void addData(List<String> datas) {
        imgs.clear();
        imgs.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_upload_img, null);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);

            ViewGroup.LayoutParams lp = viewHolder.iv_img.getLayoutParams();
            // Fits three cells across the screen after 33dp of spacing; if the screen is 1080px
            // wide and dip2px gives 99px, each side is (1080 - 99) / 3 = 327px.
            lp.width = lp.height = (AppUIUtils.getScreenWidth(context) - AppUIUtils.dip2px(context, 33)) / 3;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


            // Runs for new and recycled cells alike, so a reused cell shows this position's image
            // instead of keeping its old one.
            ImageFetcher.getInstance().loadImage(context, CgiUrlPrefix.getUrl()+imgs.get(position), viewHolder.iv_img);


        return convertView;
    }

    class ViewHolder {
        public ImageView iv_img;
    }
}

/*
 * Backs an image picker grid in which each entry is either a picked image path or the "-1" marker,
 * which is drawn as an add button. The constructor seeds the marker. addData appends picks and
 * drops the marker once the grid would be full. getView draws the marker from a resource and loads
 * every other entry through ImageFetcher, reusing cells through a ViewHolder tag.
 */
package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cn.zalrevo.R;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;
import mvc.volley.com.volleymvclib.com.common.utils.AppUIUtils;

public class UpdateImgAdapter extends BaseAdapter {


    private Context context;
    public List<String> imgs=new ArrayList<>();
    public UpdateImgAdapter(Context context) {
        this.context=context;
        // "-1" marks the add-image placeholder
        imgs.add("-1");
    }

    /**
     * Once the picked images reach 6, the "-1" placeholder at index 0 is removed, so the add cell
     * goes.
     */
    public void addData(List<String> datas) {
        // Trace: with ["-1", a, b, c] (size 4) and 3 new picks, 4 + 3 = 7 meets the limit, so the
        // marker goes and six images remain; with 2 new picks, 6 < 7, so the marker stays first.
        if (imgs.size()+datas.size()>=7){
            imgs.remove(0);
        }
        // Appends after the marker, so the add cell stays at position 0 for as long as it exists.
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
            // Same sizing as the other image grids: three squares across the screen width less
            // 33dp.
            lp.width = lp.height = (AppUIUtils.getScreenWidth(context) - AppUIUtils.dip2px(context, 33)) / 3;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if ("-1".equals(imgs.get(position))){
            viewHolder.iv_img.setImageResource(R.mipmap.iv_add_img);
        }else {
            // Unlike in HotDryingsheetmgAdapter, picked paths go to ImageFetcher as they are, with
            // no URL prefix.
            ImageFetcher.getInstance().loadImage(context, imgs.get(position), viewHolder.iv_img);
        }


        return convertView;
    }

    class ViewHolder {
        public ImageView iv_img;
    }
}

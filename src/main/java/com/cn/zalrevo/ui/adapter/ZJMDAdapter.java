/*
 * Lists product entries, each row showing a product's name, price and image beside a member's
 * nickname and avatar, plus a code. setDatas swaps in a new list and redraws. getView inflates
 * item_zjmd only when no row is recycled and caches its six child views in a ViewHolder. It then
 * fills those views from the entry at that position.
 */
package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;

public class ZJMDAdapter extends BaseAdapter {

    private Context context;

    /**
     * Public and mutable, so callers can read or change rows directly; rows changed that way only
     * appear after notifyDataSetChanged.
     */
    public List<ProductBean.ProductDatas> datas=new ArrayList<>();

    public ZJMDAdapter(Context context) {
        this.context=context;
    }

    /**
     * A null list is ignored and the current rows stay on screen; a non-null list, even an empty
     * one, replaces all rows.
     */
    public void setDatas(List<ProductBean.ProductDatas> list) {
        if (list!=null){
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zjmd, null);
            viewHolder.tv_gooods_name = (TextView) convertView.findViewById(R.id.tv_gooods_name);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_kjm = (TextView) convertView.findViewById(R.id.tv_kjm);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.iv_zj_img = (ImageView) convertView.findViewById(R.id.iv_zj_img);
            viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each entry needs non-null getProduct() and getMember(), since both are dereferenced
        // below without a check.
        ProductBean.ProductDatas data = datas.get(position);
        viewHolder.tv_gooods_name.setText(data.getProduct().getName());
        viewHolder.tv_name.setText(data.getMember().getNickName());
        viewHolder.tv_kjm.setText(data.getCode());
        viewHolder.tv_price.setText(data.getProduct().getPrice());
        // The product image path gets the CgiUrlPrefix base prepended, while the avatar on the
        // next line is loaded from getAvatarUrl as it is.
        ImageFetcher.getInstance().loadImage(context, CgiUrlPrefix.getUrl()+data.getProduct().getImg(),viewHolder.iv_zj_img);
        ImageFetcher.getInstance().loadImage(context, data.getMember().getAvatarUrl(),viewHolder.iv_avatar);
        return convertView;
    }

    /**
     * Holds the views found by id once at inflation, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        public TextView tv_gooods_name;
        public TextView tv_name;
        public TextView tv_kjm;
        public TextView tv_price;
        public ImageView iv_zj_img;
        public ImageView iv_avatar;
    }
}

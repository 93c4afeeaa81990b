/*
 * setData copies the given posts into the adapter's own list and refreshes. Each row is a
 * HotDryingsheetView built with the adapter's type and rebound with its post and position.
 */
package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.zalrevo.ui.model.entity.ProductBean;
import com.cn.zalrevo.ui.vew.HotDryingsheetView;

import java.util.ArrayList;
import java.util.List;

/**
 * Winners' posts; every row is a HotDryingsheetView of the adapter's type (0 hot, 1 new).
 */
public class HotDryingsheetAdapter extends BaseAdapter {
    private Context mContext;
    private int type;
    private List<ProductBean.ProductDatas> datas = new ArrayList<>();

    public HotDryingsheetAdapter(Context context, int type) {
        mContext = context;
        this.type = type;
    }

    /**
     * Copies the list rather than keeping it, so later changes to the caller's list do not show
     * until setData is called again.
     */
    public void setData(List<ProductBean.ProductDatas> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The type is fixed at construction, so any recycled view already has the right type.
            convertView = new HotDryingsheetView(mContext, type);
        }
        ((HotDryingsheetView) convertView).setData(datas.get(position), position);
        return convertView;
    }
}

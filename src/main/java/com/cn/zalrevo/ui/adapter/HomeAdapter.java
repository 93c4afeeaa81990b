/*
 * setData always rebuilds exactly two rows: a top row holding a map of adverts and winners, and a
 * content row holding the categories. getItemViewType returns each row's own type, so the ListView
 * only hands back a recycled view built for that same type. getView then creates a HomeTopView or
 * HomeContentView on first use and passes the row's data through ItemView.setData.
 */
package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.zalrevo.ui.model.entity.ProductBean;
import com.cn.zalrevo.ui.vew.HomeContentView;
import com.cn.zalrevo.ui.vew.HomeTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mvc.volley.com.volleymvclib.com.view.ItemView;

/**
 * Home list: row 0 is the banner and winners ticker (HomeTopView), row 1 the category pager
 * (HomeContentView).
 */
public class HomeAdapter extends BaseAdapter {
    private ArrayList<AdapterData> dataList = new ArrayList<AdapterData>();
    private Context mContext;

    public HomeAdapter(Context context) {
        mContext = context;
    }

    /**
     * A row's type selects the view built for it, and data is handed to that view's setData
     * unchanged.
     */
    public class AdapterData {
        public static final int TYPE_TOP_HOME_ITEM = 0;
        public static final int TYPE_CONTENT_HOME_ITEM = 1;
        public int type;
        public Object data;

        public AdapterData(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * The top row gets a map with the adverts under "top" and the winners under "winnum"; the
     * content row gets the categories.
     */
    public void setData(List<ProductBean.ProductDatas> titles, List<ProductBean.ProductDatas> adverts, List<ProductBean.WinNums> winNums) {
        // Clearing first keeps repeated calls at two rows instead of adding two more each time.
        dataList.clear();
        HashMap<String, Object> top = new HashMap<>();
        top.put("top", adverts);
        top.put("winnum", winNums);
        // The top row is position 0 and the content row position 1, in the order they are added.
        dataList.add(new AdapterData(AdapterData.TYPE_TOP_HOME_ITEM, top));
        dataList.add(new AdapterData(AdapterData.TYPE_CONTENT_HOME_ITEM, titles));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public AdapterData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The ListView needs every type from getItemViewType to lie in 0 to count − 1. Here the
        // two constants, 0 and 1, fit that rule.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterData adapterData = getItem(position);
        // A non-null convertView was produced for the same view type, so it is already the right
        // kind of view and is only rebound.
        if (convertView == null) {
            switch (adapterData.type) {
                case AdapterData.TYPE_TOP_HOME_ITEM:
                    convertView = new HomeTopView(mContext);
                    break;
                case AdapterData.TYPE_CONTENT_HOME_ITEM:
                    convertView = new HomeContentView(mContext);
                    break;
            }
        }
        ((ItemView) convertView).setData(adapterData.data, position);
        return convertView;
    }
}

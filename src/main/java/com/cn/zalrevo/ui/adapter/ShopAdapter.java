/*
 * Lays out a shop screen as two fixed rows, a ShopTopView header followed by a ShopContentView.
 * setData ignores its argument and rebuilds those two rows with null data. getView builds the view
 * that matches each row's type when nothing is recycled, then binds it through ItemView.
 */
package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.zalrevo.ui.vew.ShopContentView;
import com.cn.zalrevo.ui.vew.ShopTopView;

import java.util.ArrayList;

import mvc.volley.com.volleymvclib.com.view.ItemView;

public class ShopAdapter extends BaseAdapter {
    private ArrayList<AdapterData> dataList = new ArrayList<AdapterData>();
    private Context mContext;

    public ShopAdapter(Context context) {
        mContext = context;
    }

    public class AdapterData {
        /**
         * 顶部
         */
        public static final int TYPE_TOP_SHOP_ITEM = 0;
        /**
         * Second row type; with TYPE_TOP_SHOP_ITEM as 0, the two codes cover 0..1, which matches
         * getViewTypeCount returning 2.
         */
        public static final int TYPE_content_SHOP_ITEM = 1;
        public int type;
        public String title;
        public Object data;

        public AdapterData(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
    /**
     * The datas argument is not read: after any call, dataList holds exactly the top row at
     * position 0 and the content row at position 1, and both carry null data.
     */
    public void setData(ArrayList<AdapterData> datas){
        dataList.clear();
        dataList.add(new AdapterData(AdapterData.TYPE_TOP_SHOP_ITEM, null));
        dataList.add(new AdapterData(AdapterData.TYPE_content_SHOP_ITEM, null));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public AdapterData getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;//这里的返回值必须设置为数据类型的总数，如果是1那么就会当数组是1
    }

    @Override
    public int getItemViewType(int position) {
        // The list view recycles by this value, so a ShopTopView is only handed back for position
        // 0 and a ShopContentView only for position 1.
        return dataList.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AdapterData adapterData = getItem(position);
        if (convertView == null) {
            // A type outside these two cases leaves convertView null, and null is then returned.
            switch (adapterData.type) {
                case AdapterData.TYPE_TOP_SHOP_ITEM:
                    convertView = new ShopTopView(mContext);
                    break;
                case AdapterData.TYPE_content_SHOP_ITEM:
                    convertView = new ShopContentView(mContext);
                    break;
            }
        }
        // New and recycled views alike are rebound here with the row's data, which setData leaves
        // null, and are tagged with their position.
        if (convertView instanceof ItemView) {
            ItemView itemView = (ItemView)convertView;
            itemView.setData(adapterData.data,position);
            convertView.setTag("CircleCommtView" + position);
        }
        return convertView;
    }


}

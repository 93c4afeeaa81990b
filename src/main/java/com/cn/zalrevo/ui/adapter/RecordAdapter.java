/*
 * Shows a list of apply records, wrapping each one in an AdapterData tagged with a view type and
 * drawing it with a RecordView. setData rebuilds the wrapper list from the records and redraws.
 * getView creates a view only when none is recycled, then passes the item's data and position to
 * any ItemView.
 */
package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.zalrevo.ui.model.entity.ProductBean;
import com.cn.zalrevo.ui.vew.RecordView;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.view.ItemView;

public class RecordAdapter  extends BaseAdapter {
    private ArrayList<AdapterData> dataList = new ArrayList<AdapterData>();
    private Context mContext;

    public RecordAdapter(Context context) {
        mContext = context;
    }

    /**
     * Pairs a view-type code with the raw object that the row view will bind; setData leaves title
     * unset.
     */
    public class AdapterData {
        public static final int TYPE_RECORD_ITEM = 0;
        public int type;
        public String title;
        public Object data;

        public AdapterData(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
    /**
     * Clears first, so each call replaces the list; records must be non-null, since records.size()
     * is called on it.
     */
    public void setData(List<ProductBean.ApplyRecord> records){
        dataList.clear();
        for(int i=0;i<records.size();i++){
            dataList.add(new AdapterData(AdapterData.TYPE_RECORD_ITEM, records.get(i)));
        }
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
        return 1;//这里的返回值必须设置为数据类型的总数，如果是1那么就会当数组是1
    }

    @Override
    public int getItemViewType(int position) {
        // Values must fall in 0..getViewTypeCount()-1; TYPE_RECORD_ITEM is 0, which fits within
        // the single type.
        return dataList.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterData adapterData = getItem(position);
        if (convertView == null) {
            switch (adapterData.type) {
                case AdapterData.TYPE_RECORD_ITEM:
                    convertView = new RecordView(mContext);
                    break;
            }
        }
        // Recycled views also pass through here, so a reused RecordView is rebound with this
        // position's record, and its tag is reset to match, for example "CircleCommtView3" for
        // position 3.
        if (convertView instanceof  ItemView) {
            ItemView itemView = (ItemView)convertView;
            itemView.setData(adapterData.data,position);
            convertView.setTag("CircleCommtView" + position);
        }
        return convertView;
    }


}

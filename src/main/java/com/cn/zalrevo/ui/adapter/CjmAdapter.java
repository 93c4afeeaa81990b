package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.zalrevo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "My draw codes" of a product: always six cells, the codes held first and "" for each free
 * slot (a tap on a free slot draws a new code).
 */
public class CjmAdapter extends BaseAdapter {
    /**
     * At least six cells; a list with more than six codes is kept whole and shows them all.
     */
    private static final int SLOTS = 6;
    private Context context;
    public List<String> datas = new ArrayList<>();

    public CjmAdapter(Context context) {
        this.context = context;
        // Pads to six free slots so the grid shows its cells before any code is known.
        setDatas(new ArrayList<String>());
    }

    /**
     * Copies the codes and pads the copy; the caller's list is left as it is.
     */
    public void setDatas(List<String> list) {
        datas = new ArrayList<>(list);
        while (datas.size() < SLOTS) {
            datas.add("");
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cjm, null);
        }
        TextView tv_cjm = (TextView) convertView.findViewById(R.id.tv_cjm);
        String code = datas.get(position);
        // Free slots are the padding "" entries and show the tap hint.
        tv_cjm.setText("".equals(code) ? "点击抽奖" : code);
        return convertView;
    }
}

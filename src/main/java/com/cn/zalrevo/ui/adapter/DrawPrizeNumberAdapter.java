/*
 * Each NumberBean holds the text of one cell. The style given at construction only changes the
 * text size; anything other than 0 gets the small size.
 */
package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.cn.zalrevo.R;

/**
 * One digit of a winning code per cell. Style 0 is the large row of the lottery tab, style 1 the
 * small row of a past draw.
 */
public class DrawPrizeNumberAdapter extends RecyclerView.Adapter<DrawPrizeNumberAdapter.ViewHolder> {
    private List<NumberBean> datas;
    private Context context;
    private int style;

    public DrawPrizeNumberAdapter(List<NumberBean> datas, Context context, int style) {
        this.datas = datas;
        this.context = context;
        this.style = style;
    }

    /**
     * Wraps a single digit's text for one cell.
     */
    public static class NumberBean {
        public String number;

        public NumberBean(String number) {
            this.number = number;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drawprize_number, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_number.setText(datas.get(position).number);
        // setTextSize with a plain number uses sp, so style 0 gives 22sp and every other style
        // gives 14sp.
        holder.tv_number.setTextSize(style == 0 ? 22 : 14);
    }

    @Override
    public int getItemCount() {
        // Unlike the city adapter, this one reads the list directly, so it must not be null.
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_number;

        ViewHolder(View itemView) {
            super(itemView);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }
}

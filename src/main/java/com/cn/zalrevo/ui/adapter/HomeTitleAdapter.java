/*
 * Holds the caller's category list by reference. setSelect changes isSelect on those same objects
 * and redraws the strip. Each row colours its name by that flag, and a tap posts the row's
 * position instead of changing the selection directly.
 */
package com.cn.zalrevo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import java.util.List;

import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;

/**
 * The sticky category strip of the home tab. A tap posts "notify_home_title_click" with the
 * position, which turns the category pager; the pager's page change comes back as setSelect.
 */
public class HomeTitleAdapter extends RecyclerView.Adapter<HomeTitleAdapter.ViewHolder> {
    private List<ProductBean.ProductDatas> datas;
    private Context context;

    public HomeTitleAdapter(List<ProductBean.ProductDatas> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * Marks only the given category as selected.
     */
    public void setSelect(int position) {
        // With three categories, setSelect(1) leaves the flags false, true, false. A position
        // outside the list clears every flag.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).isSelect = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_title, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ProductBean.ProductDatas data = datas.get(position);
        holder.tv_name.setText(data.getName());
        // The selected category uses color_ff2 and every other one color_3d3.
        holder.tv_name.setTextColor(context.getResources().getColor(data.isSelect ? R.color.color_ff2 : R.color.color_3d3));
        // The listener is replaced on every bind, so a recycled row always posts the position it
        // is currently showing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyManager.getInstance().notify(Integer.valueOf(position), "notify_home_title_click");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no categories.
        return datas == null ? 0 : datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}

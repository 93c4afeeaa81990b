/*
 * Binds each CitySpeed to a row, showing its city and its speed followed by "%". For example, a
 * speed of 45 shows as "45%".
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

/**
 * The city progress row of the latest draw: each city with its figure.
 */
public class DrawPrizeCityAdapter extends RecyclerView.Adapter<DrawPrizeCityAdapter.ViewHolder> {
    private List<ProductBean.CitySpeed> datas;
    private Context context;

    public DrawPrizeCityAdapter(List<ProductBean.CitySpeed> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row its layout params; the
        // RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drawprize_city, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_city.setText(datas.get(position).getCity());
        holder.tv_speed.setText(datas.get(position).getSpeed() + "%");
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_city;
        TextView tv_speed;

        ViewHolder(View itemView) {
            super(itemView);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            tv_speed = (TextView) itemView.findViewById(R.id.tv_speed);
        }
    }
}

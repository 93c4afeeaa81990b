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

/**
 * Product grid cell: image, name and price. The category pages and the detail screen pass type 0,
 * the lottery tab and the points mall type 1. Type 1 shows the mall's static items until it is
 * given data (the placeholder image, a name and a points price), then the products it is given;
 * the lottery tab gives it an empty list at once, so it shows only products.
 */
public class HomeContentAdapter extends BaseAdapter {
    private static final int SHOP_ITEMS = 4;
    private Context context;
    private int type;
    /**
     * Set by the first setDatas and never reset; even an empty list ends the static items.
     */
    private boolean given;
    public List<ProductBean.ProductDatas> datas = new ArrayList<>();

    public HomeContentAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setDatas(List<ProductBean.ProductDatas> list) {
        given = true;
        datas.clear();
        // Copies into the adapter's own list; later changes to the caller's list show only after
        // another setDatas.
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Type 1 before any data: four static cells. Otherwise one cell per product, e.g. none for
        // the lottery tab's empty list.
        return type == 1 && !given ? SHOP_ITEMS : datas.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_content, null);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            // The holder is kept in the tag, so recycled cells skip the findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (type == 1 && !given) {
            // Static cell n shows "积分商品n" and n times 500 points, e.g. the third cell costs 1500.
            viewHolder.tv_name.setText("积分商品" + (position + 1));
            viewHolder.tv_price.setText((position + 1) * 500 + "积分");
            // No image is loaded here, so the cell keeps the layout's placeholder image.
            return convertView;
        }
        ProductBean.ProductDatas data = datas.get(position);
        viewHolder.tv_name.setText(data.getName());
        // The price is shown as given with a ¥ prefix, e.g. 9.9 becomes "¥9.9".
        viewHolder.tv_price.setText("¥" + data.getPrice());
        // Product image paths are relative to the server.
        ImageFetcher.getInstance().loadImage(context, CgiUrlPrefix.getUrl() + data.getImg(), viewHolder.iv_img);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_price;
    }
}

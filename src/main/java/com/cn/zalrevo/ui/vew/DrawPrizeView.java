/*
 * Shows one row of draw history: a label with the draw's period and a horizontal list of its drawn
 * digits. The constructor inflates the layout and sets up the list, and setData then fills both
 * from one ProductDatas record, building a fresh DrawPrizeNumberAdapter each time.
 */
package com.cn.zalrevo.ui.vew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.adapter.DrawPrizeNumberAdapter;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import java.util.ArrayList;

import mvc.volley.com.volleymvclib.com.view.ItemView;

//开奖历史记录显示
public class DrawPrizeView extends RelativeLayout implements ItemView {


    private RecyclerView recyclerView;
    private Context mContext;
    private DrawPrizeNumberAdapter drawPrizeNumberAdapter;
    private TextView tv_time;
    private ProductBean.ProductDatas productDatas;

    public DrawPrizeView(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout to this view, so the returned view can find
        // the label and list children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_drawprize_history, this);
        tv_time=(TextView)view.findViewById(R.id.tv_time);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_number);
        // The orientation is set to horizontal just below, so the digits line up in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        //默认垂直方向
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

    }

    @Override
    public void loadImage() {

    }

    @Override
    public void setData(Object data, int position) {
        // A null item leaves the row showing whatever the last call set.
        if(data!=null){
            productDatas= (ProductBean.ProductDatas) data;
            tv_time.setText(productDatas.getDatenum()+"期");
            // Each character of the code becomes its own item, so code "352" gives three
            // NumberBeans: "3", "5" and "2".
            char [] digits=productDatas.getCode().toCharArray();
            ArrayList listNumbers=new ArrayList<>();
            for(int i=0;i<digits.length;i++){
                listNumbers.add(new DrawPrizeNumberAdapter.NumberBean(digits[i]+""));
            }
            drawPrizeNumberAdapter=new DrawPrizeNumberAdapter(listNumbers,mContext,1);
            recyclerView.setAdapter(drawPrizeNumberAdapter);
        }
    }

    @Override
    public void setAroundData(Object lastData, Object nextData) {

    }

}

/*
 * Shows a grid of products fetched for one ProductDatas and opens the detail screen for a tapped
 * item. setData has to run before onCreateView, which reads the stored item's ID for the request.
 * The ProductModel reply reaches onLoadFinish, which hands its list to the adapter, and
 * onItemClick reads that same adapter list to pass the tapped item's id and cid.
 */
package com.cn.zalrevo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.activity.GoodsDetailActivity;
import com.cn.zalrevo.ui.adapter.HomeContentAdapter;
import com.cn.zalrevo.ui.model.ProductModel;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.view.NoScrollGridView;

public class ContentFragment extends BaseFragment implements AdapterView.OnItemClickListener, BaseModel.IModelListener {
    private View rootView;
    private Context context;
    private ProductBean.ProductDatas productDatas;
    private HomeContentAdapter homeContentAdapter;
    private NoScrollGridView gv_home_content;
    private ProductModel productModel;

    /**
     * Both values must be set before the view is built: context makes the adapter and starts the
     * detail screen, and productDatas supplies the ID that onCreateView requests.
     */
    public void setData(Context c, ProductBean.ProductDatas productDatas) {
        context = c;
        this.productDatas = productDatas;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content, null);
        initData();
        initView();
        productModel = new ProductModel();
        // Registering before sending makes this fragment the listener before any reply can come
        // back.
        productModel.register(this);
        // Appending an empty string sends the ID as text, so an ID of 42 is sent as "42".
        productModel.sendRequestContent(productDatas.getID() + "");
        return rootView;
    }

    private void initData() {
    }

    private void initView() {
        gv_home_content = (NoScrollGridView) rootView.findViewById(R.id.gv_home_content);
        homeContentAdapter = new HomeContentAdapter(context, 0);
        gv_home_content.setAdapter(homeContentAdapter);
        homeContentAdapter.notifyDataSetChanged();
        gv_home_content.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap indexes the same list the adapter draws from; an empty list makes the tap do
        // nothing.
        if (homeContentAdapter.datas.size() > 0) {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("id", homeContentAdapter.datas.get(position).getID());
            intent.putExtra("cid", homeContentAdapter.datas.get(position).getCid());
            context.startActivity(intent);
        }
    }

    @Override
    public void onLoadFinish(BaseModel model, int ecode, String emessage, boolean processData, boolean isRefresh, boolean hasNextPage) {
        if (ecode == 0) {
            // A non-zero ecode or a null bean leaves the grid's current items in place.
            if (productModel.productBean != null) {
                homeContentAdapter.setDatas(productModel.productBean.getData().getList());
            }
        }
    }
}

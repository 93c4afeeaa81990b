/*
 * Shows a paged pull-to-refresh list filled by a DryingSheetModel requested with true and drawn by
 * an adapter in mode 0. The first request starts in onCreateView; pulling down calls refreshData
 * and pulling up getNextPageData. Every reply comes back through onLoadFinish, which on success
 * gives the adapter the model's current list and then closes the header and footer.
 */
package com.cn.zalrevo.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.adapter.HotDryingsheetAdapter;
import com.cn.zalrevo.ui.model.DryingSheetModel;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import java.util.List;

import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.view.PullToRefreshBase;
import mvc.volley.com.volleymvclib.com.common.view.PullToRefreshSimpleListView;

public class HotDryingSheetFragment extends BaseFragment implements BaseModel.IModelListener {

    private View rootView;
    private Context context;
    private HotDryingsheetAdapter hotDryingsheetAdapter;
    private ListView listView;
    private PullToRefreshSimpleListView hot_refresh_list;
    /**
     * No arguments, so the system can recreate the fragment itself; the Context for the adapter is
     * its activity, kept when the view is made.
     */
    public HotDryingSheetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_hot_dryingsheet,null);
        context =getActivity();
        // initView runs before the model exists, so the adapter is ready when the first reply
        // calls setData.
        initView();
        dryingSheetModel =new DryingSheetModel();
        dryingSheetModel.register(this);
        // NewDryingSheetFragment sends the same request with false; this flag is the only
        // difference between their requests.
        dryingSheetModel.sendRequest(true);
        return rootView;
    }

    private void initView(){
        hot_refresh_list= (PullToRefreshSimpleListView) rootView.findViewById(R.id.hot_refresh_list);
        listView = hot_refresh_list.getRefreshableView();
        // Mode 0 here, against mode 1 in NewDryingSheetFragment.
        hotDryingsheetAdapter=new HotDryingsheetAdapter(context,0);
        listView.setAdapter(hotDryingsheetAdapter);

        // onRefresh is left empty; only the header and footer callbacks load data.
        hot_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
            @Override
            public void onHeaderRefresh() {
                refresh();
            }

            @Override
            public void onFooterRefresh() {
                loadNextPage();
            }
        });
    }
    /**
     * Assigned in onCreateView right after initView, so refresh and loadNextPage depend on that
     * having run.
     */
    private DryingSheetModel dryingSheetModel;
    private void refresh(){
        dryingSheetModel.refreshData();

    }

    private void loadNextPage() {
        //加载下一页数据
        dryingSheetModel.getNextPageData();
    }
    /**
     * Called by onLoadFinish with the model's current list, after both a refresh and a next page
     * load.
     */
    public void setData(List<ProductBean.ProductDatas> productDatas) {
        hotDryingsheetAdapter.setData(productDatas);

    }

    @Override
    public void onLoadFinish(BaseModel model, int code, String message, boolean processData, boolean isRefresh, boolean hasNextPage) {
        if (code==0){
            // On a non-zero code the adapter keeps the list it already shows.
            setData(dryingSheetModel.getDataList());
        }
        // Only a refresh closes the pull-down header.
        if (isRefresh){
            //刷新
            hot_refresh_list.onHeaderRefreshComplete(hasNextPage,code);
        }
        // The footer is told after every load, with hasNextPage and the code, so its load-more
        // state follows each result.
        hot_refresh_list.onFooterLoadComplete(hasNextPage,code,true);
    }
}

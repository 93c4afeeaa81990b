/*
 * Same paged pull-to-refresh list as HotDryingSheetFragment, on the same layout, except that the
 * model's first request is sent with false and the adapter runs in mode 1. Pull down refreshes,
 * pull up loads the next page, and onLoadFinish shows the model's list on success and then closes
 * the header and footer.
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

public class NewDryingSheetFragment extends BaseFragment implements BaseModel.IModelListener {

    private View rootView;
    private Context context;
    private HotDryingsheetAdapter hotDryingsheetAdapter;
    private PullToRefreshSimpleListView hot_refresh_list;
    private ListView listView;
    public NewDryingSheetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the hot list layout, so the list is found under hot_refresh_list.
        rootView=inflater.inflate(R.layout.fragment_hot_dryingsheet,null);
        context =getActivity();
        // The adapter must exist before the model's first reply calls setData.
        initView();
        dryingSheetModel=new DryingSheetModel();
        dryingSheetModel.register(this);
        // False here, where HotDryingSheetFragment passes true.
        dryingSheetModel.sendRequest(false);
        return rootView;
    }

    private void initView(){
        hot_refresh_list= (PullToRefreshSimpleListView) rootView.findViewById(R.id.hot_refresh_list);
        listView = hot_refresh_list.getRefreshableView();
        // Mode 1 here, against mode 0 in HotDryingSheetFragment.
        hotDryingsheetAdapter=new HotDryingsheetAdapter(context,1);
        listView.setAdapter(hotDryingsheetAdapter);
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
     * Created in onCreateView after initView; refresh and loadNextPage use it.
     */
    private DryingSheetModel dryingSheetModel;
    private void refresh(){
        dryingSheetModel.refreshData();

    }

    private void loadNextPage() {
        //加载下一页数据
        dryingSheetModel.getNextPageData();
    }
    public void setData(List<ProductBean.ProductDatas> productDatas) {
        hotDryingsheetAdapter.setData(productDatas);

    }

    @Override
    public void onLoadFinish(BaseModel model, int code, String message, boolean processData, boolean isRefresh, boolean hasNextPage) {
        // A failed load leaves the shown list as it was.
        if (code==0){
            setData(dryingSheetModel.getDataList());
        }
        // Only a refresh closes the pull-down header.
        if (isRefresh){
            //刷新
            hot_refresh_list.onHeaderRefreshComplete(hasNextPage,code);
        }
        // The footer is told after every load so its load-more state follows hasNextPage and the
        // code.
        hot_refresh_list.onFooterLoadComplete(hasNextPage,code,true);
    }

}

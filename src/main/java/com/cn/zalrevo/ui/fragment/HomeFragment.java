/*
 * Builds the home screen from three models, for products, adverts and the winner list, whose
 * requests all start when the view is created and all report to onLoadFinish. That method counts
 * callbacks and, on the third, posts message 1 to the handler, which builds the horizontal title
 * strip and the main list from the three models' data. A NotifyManager listener, registered in
 * initLister and removed in onDestroyView, receives "notify_home_title" events, stores the index
 * and posts message 0 so the handler highlights that strip item. A scroll listener on the list
 * shows or hides the strip.
 */
package com.cn.zalrevo.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.adapter.HomeAdapter;
import com.cn.zalrevo.ui.adapter.HomeTitleAdapter;
import com.cn.zalrevo.ui.model.AdvertModel;
import com.cn.zalrevo.ui.model.DrawPrizeModel;
import com.cn.zalrevo.ui.model.ProductModel;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import java.util.List;

import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;
import mvc.volley.com.volleymvclib.com.common.view.PullToRefreshSimpleListView;

public class HomeFragment extends BaseFragment implements BaseModel.IModelListener,View.OnClickListener{

    private View rootView;
    private HomeAdapter homeAdapter;
    private HomeTitleAdapter homeTitleAdapter;
    private RecyclerView recyclerView;
    private PullToRefreshSimpleListView home_refresh_list;
    private ListView listView;
    private AdvertModel advertModel;
    private ProductModel productModel;
    private DrawPrizeModel drawPrizeModel;
    /**
     * Callbacks received since the list was last built; it goes back to 0 when it reaches 3.
     */
    private int requestCount;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_home,null);
        // initView must run before initLister, because initLister attaches the scroll listener to
        // listView, which initView assigns.
        initData();
        initView();
        initLister();
        // Each model registers before it sends, so its reply reaches onLoadFinish; the build waits
        // for three callbacks in total, so adding or dropping a request here means changing the
        // count there.
        productModel=new ProductModel();
        productModel.register(this);
        productModel.sendRequest();
        advertModel=new AdvertModel();
        advertModel.register(this);
        advertModel.sendRequest();
        drawPrizeModel=new DrawPrizeModel();
        drawPrizeModel.register(this);
        drawPrizeModel.sendRequestGetWinnumIndexList();
        return rootView;
    }
    private void initData(){

    }
    private void initView(){
        recyclerView= (RecyclerView) rootView.findViewById(R.id.rv_title);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        home_refresh_list= (PullToRefreshSimpleListView) rootView.findViewById(R.id.home_refresh_list);
        // listView is the inner ListView of the pull-to-refresh wrapper; the scroll listener and
        // the list adapter go on it, not on the wrapper.
        listView = home_refresh_list.getRefreshableView();

    }
    private void initLister() {
        NotifyManager.getInstance().registerListener(onNotifyListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e("aa","--- firstVisibleItem="+firstVisibleItem+" ,visibleItemCount="+visibleItemCount+" ,totalItemCount="+totalItemCount);
                // The title strip shows only once the banner row, the first after the list's
                // headers, has scrolled away, and hides again when it is back.
                if (firstVisibleItem>listView.getHeaderViewsCount()){
                    // The visibility checks keep setVisibility from being called on every scroll
                    // event; with one header, firstVisibleItem 2 shows the strip and 1 hides it.
                    if (recyclerView.getVisibility()==View.GONE){
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (recyclerView.getVisibility()==View.VISIBLE){
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Last title index received by onNotifyListener, kept so the handler can read it when message
     * 0 arrives.
     */
    private int home_title_select;
    NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object object, String key) {
            if (key.equals("notify_home_title")) {
                // The object must be an Integer; the cast unboxes it.
                home_title_select=(int)object;
                Message message=new Message();
                message.what=0;
                // Posting moves the adapter update onto the handler's looper, the one of the
                // thread that created the fragment.
                handler.sendMessage(message);
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration made from onCreateView, so each created view registers the
        // listener once and removes it once.
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    //更新标题选中项
                    if (homeTitleAdapter!=null){
                        homeTitleAdapter.setSelect(home_title_select);
                    }
                    break;
                case 1:
                    // Case 1 is posted only from onLoadFinish, after three callbacks.
                    List<ProductBean.ProductDatas> productDatas=productModel.productBean.getData().getList();
                    if (productDatas!=null&&productDatas.size()>0){
                       // Marks item 0 so the strip opens with its first title selected.
                       productDatas.get(0).isSelect=true;
                    }
                    // Fresh adapters are made on each build, so a later build replaces the earlier
                    // ones.
                    homeTitleAdapter=new HomeTitleAdapter(productDatas,getActivity());
                    recyclerView.setAdapter(homeTitleAdapter);
                    homeAdapter=new HomeAdapter(getActivity());
                    listView.setAdapter(homeAdapter);
                    homeAdapter.setData(productDatas,advertModel.productBean.getData().getList(),drawPrizeModel.productBean.getData().getWinnumList());
                    // Cleared again here as well as in onLoadFinish before the post.
                    requestCount=0;
                    break;
            }

        }
    };
    @Override
    public void onLoadFinish(BaseModel model, int code, String message, boolean processData, boolean isRefresh, boolean hasNextPage) {
        // Every callback counts, whichever model sent it and whatever its code.
        requestCount++;
        // The list is built on the third callback, whichever of them failed, with whatever each
        // model holds.
        if (requestCount==3){
            requestCount=0;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {

    }
}

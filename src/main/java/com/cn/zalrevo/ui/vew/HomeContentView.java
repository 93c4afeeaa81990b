/*
 * Builds the home page's tab strip and swipeable pager from a list of product categories, with one
 * ContentFragment and one tab title per entry. The titles and fragments are kept in matching order
 * and passed together to CommPagerAdapter. The view talks to the rest of the app through the
 * shared NotifyManager: selecting a page sends "notify_home_title" with its index, and a received
 * "notify_home_title_click" moves the pager to the index sent. The Context must be a
 * CommonActivity, because it is cast for the tab strip and for the fragment manager.
 */
package com.cn.zalrevo.ui.vew;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.activity.CommonActivity;
import com.cn.zalrevo.ui.adapter.CommPagerAdapter;
import com.cn.zalrevo.ui.fragment.ContentFragment;
import com.cn.zalrevo.ui.model.entity.ProductBean;
import com.cn.zalrevo.ui.vew.pageindicat.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;
import mvc.volley.com.volleymvclib.com.common.view.ListViewShowViewPager;
import mvc.volley.com.volleymvclib.com.view.ItemView;

//首页的点击拍培显示
public class HomeContentView extends RelativeLayout implements ItemView {

    private Context mContext;
    private View rootView;
    TabPageIndicator tabTitle;
    ListViewShowViewPager viewPager;
    private List<String> top_titles = new ArrayList<>();
    private CommPagerAdapter pagerAdapter;
    private List<ProductBean.ProductDatas> datas;
    public static int curPage;
    private ArrayList<Fragment> fragments=new ArrayList<>();

    public HomeContentView(Context context) {
        super(context);
        mContext=context;
        initData();
        // Registered in the constructor, so "notify_home_title_click" events from any sender using
        // the shared NotifyManager reach this view.
        NotifyManager.getInstance().registerListener(onNotifyListener);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_home_content, this);
        viewPager = (ListViewShowViewPager)rootView.findViewById(R.id.viewpager);
        // Keeps up to five pages on each side of the current one alive, so nearby tab fragments
        // survive switching.
        viewPager.setOffscreenPageLimit(5);
        //title
        tabTitle = (TabPageIndicator) rootView.findViewById(R.id.tab_title_home);
        // This cast fails unless the view was created with a CommonActivity as its context.
        tabTitle.setActivity((CommonActivity) mContext);
        fragments.clear();

        tabTitle.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("a","---"+position);
                // The index is sent boxed as an Integer, the same type the click handler below
                // unboxes.
                NotifyManager.getInstance().notify(Integer.valueOf(position), "notify_home_title");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void loadImage() {

    }

    @Override
    public void setData(Object data, int position) {
        if(data!=null){
            // Data must be a List of ProductDatas. Any other type fails at the first element
            // access.
            datas= (List<ProductBean.ProductDatas>) data;
            // Both lists are cleared before refilling, so a repeat call replaces the tabs rather
            // than appending to them. Index i of the titles always pairs with index i of the
            // fragments.
            top_titles.clear();
            fragments.clear();
                for (int i=0;i<datas.size();i++){
                    top_titles.add(datas.get(i).getName());
                    ContentFragment contentFragment=new ContentFragment();
                    contentFragment.setData(mContext,datas.get(i));
                    fragments.add(contentFragment);
                }
            // A new adapter is made on each call from the activity's support FragmentManager,
            // built from the two freshly filled lists.
            pagerAdapter=new CommPagerAdapter(((CommonActivity) mContext).getSupportFragmentManager(), fragments, top_titles);
            viewPager.setAdapter(pagerAdapter);
            tabTitle.setViewPager(viewPager);
            // Each new data set starts on the first tab.
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void setAroundData(Object lastData, Object nextData) {
    }

    private void initData() {

    }

    private NotifyManager.OnNotifyListener onNotifyListener=new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object retData, String notifyEvent) {
            // Only the click event acts here. The pager's own "notify_home_title" broadcasts are
            // ignored, so selecting a page does not feed back into this handler.
            if(notifyEvent.equals("notify_home_title_click")){
                // Posting defers the page change to the view's message queue. For example, retData
                // 2 with three tabs selects the third tab once the queued run executes.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(((Integer) retData).intValue());
                    }
                });
            }
        }
    };
}

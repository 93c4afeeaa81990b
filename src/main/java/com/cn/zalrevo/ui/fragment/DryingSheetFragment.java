/*
 * Shows two child pages in a ViewPager under two tab labels. onCreateView must call initView
 * before setFragments, since setFragments attaches the adapter and page listener to the viewPager
 * that initView finds. A tap on a label only moves the pager; the page listener then restyles the
 * labels and underline views and stores the page in curPage.
 */
package com.cn.zalrevo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.adapter.CommPagerAdapter;

import java.util.ArrayList;

public class DryingSheetFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView tv_rmsd, tv_zxsd;
    private View v_rmsd, v_zxsd;
    private HotDryingSheetFragment hotDryingSheetFragment;
    private NewDryingSheetFragment newDryingSheetFragment;
    private ArrayList<Fragment> fragments = new ArrayList< >();
    private CommPagerAdapter pagerAdapter;
    /**
     * Static, so one value is shared by all instances and can be read without one; it changes only
     * in onPageSelected and starts at 0.
     */
    public  static int curPage;
    ViewPager viewPager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_drying_sheet, null);
        initView();
        setFragments();
        return rootView;
    }

    private void initView() {
        v_rmsd = rootView.findViewById(R.id.v_rmsd);
        v_zxsd = rootView.findViewById(R.id.v_zxsd);
        tv_rmsd = (TextView) rootView.findViewById(R.id.tv_rmsd);
        tv_zxsd = (TextView) rootView.findViewById(R.id.tv_zxsd);
        tv_rmsd.setOnClickListener(this);
        tv_zxsd.setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }

    private void setFragments() {
        hotDryingSheetFragment=new HotDryingSheetFragment();
        newDryingSheetFragment = new NewDryingSheetFragment();
        // The order of this list sets the page indexes: 0 is hot and 1 is newest, and onClick and
        // onPageSelected depend on it. A view made again starts it again, so no page is added twice.
        fragments.clear();
        fragments.add(hotDryingSheetFragment);
        fragments.add(newDryingSheetFragment);

        // Titles follow the same order as the pages, so title i labels page i.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("热门晒单");
        titles.add("最新锦鲤");
        // The child fragment manager ties both pages to this fragment's own lifecycle rather than
        // the activity's.
        pagerAdapter = new CommPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curPage = position;
                // Page 0 styles the hot label as active with color_3d3 and shows its underline;
                // any other position, here only 1, does the reverse.
                if (curPage == 0 ) {
                    tv_rmsd.setTextColor(getResources().getColor(R.color.color_3d3));
                    tv_zxsd.setTextColor(getResources().getColor(R.color.color_959));
                    v_rmsd.setVisibility(View.VISIBLE);
                    v_zxsd.setVisibility(View.GONE);
                }else {
                    tv_rmsd.setTextColor(getResources().getColor(R.color.color_959));
                    tv_zxsd.setTextColor(getResources().getColor(R.color.color_3d3));
                    v_rmsd.setVisibility(View.GONE);
                    v_zxsd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rmsd:
                // Moving the pager triggers onPageSelected, which does the restyling, so the label
                // clicks need no styling of their own.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_zxsd:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}

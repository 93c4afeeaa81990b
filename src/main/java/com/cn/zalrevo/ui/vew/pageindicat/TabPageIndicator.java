/*
 * setViewPager attaches the indicator as the pager's page-change listener and builds the tabs, so
 * it must run before notifyDataSetChanged is called on its own. Tab clicks only move the pager;
 * the highlight and scroll follow from the pager's onPageSelected callback into setCurrentItem,
 * which keeps one path for both taps and swipes.
 */
package com.cn.zalrevo.ui.vew.pageindicat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.activity.CommonActivity;

/**
 * A scrollable row of tabs, one per page title of a ViewPager. Tapping a tab turns the pager to
 * it; the selected page's tab is highlighted and scrolled into view. Page changes are passed on
 * to the listener given by setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Only child of the scroll view; its children are the tabs in page order, so child index
     * equals page index.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private CommonActivity mActivity;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        // WRAP_CONTENT width lets the row grow wider than the view, which is what makes it scroll.
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The screen hosting the indicator.
     */
    public void setActivity(CommonActivity activity) {
        mActivity = activity;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // Detaching from the old pager keeps it from moving this indicator after a switch.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        // Cleared first so each rebuild replaces the tabs instead of adding to them; with no
        // adapter, count is 0 and the row stays empty.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // 12 dp in pixels; at a density of 2.0 that is 24 px per side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setPadding(padding, 0, padding, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Re-applies the highlight and scroll for the pager's current page to the fresh tabs.
        setCurrentItem(mViewPager.getCurrentItem());
    }

    private void setCurrentItem(int item) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == item ? R.color.color_ff2 : R.color.color_3d3));
        }
        // Skips the scroll when the page has no tab, as when the row is empty.
        if (item < mTabLayout.getChildCount()) {
            final View tab = mTabLayout.getChildAt(item);
            // Posted so it runs after layout, when a freshly built tab has real left and width
            // values.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: left 300 and width 100 in a 400 px view give 300 - 150 =
                    // 150; targets past either end are clamped by the scroll view.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}

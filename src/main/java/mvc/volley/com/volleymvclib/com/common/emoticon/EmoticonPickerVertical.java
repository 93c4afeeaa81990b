/*
 * A vertical emoticon picker view that shows a two-row list, with the commonly picked emoticons
 * first and the full set second, plus four tab buttons that swap the list for fragments in a
 * container, and a delete button. Clicks on the buttons and on emoticon cells all go to onClick,
 * which forwards picks to the registered OnEmoticonPickedListener. Each picked emoticon that is
 * not the backspace is also added to the commonly list, which is read from a cache file when the
 * view is built. List scrolling keeps the two list-tab highlights in step with the first visible
 * row. The constructing context must be a FragmentActivity because the fragment manager is taken
 * from it.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.utils.AppSPUtils;
import mvc.volley.com.volleymvclib.com.common.utils.FileUtil;
import mvc.volley.com.volleymvclib.com.view.ItemView;

public class EmoticonPickerVertical extends LinearLayout implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Set by show() and cleared by hide(), so it reflects those calls rather than the view's real
     * visibility.
     */
    private boolean isShown = false;
    private static final int DEFAULT_EMOTICONS_COUNT = 28;
    private ViewGroup emoticonPickerContainer;
    private ViewGroup emoticonPagerSelect;
    private ImageView[] emoticonSelectPoints;
    private int currentSelectPoint;
    private int emoticonsCount;
    /**
     * Sentinel emitted for delete; onClick compares against it by identity, so only this exact
     * instance counts as a backspace.
     */
    private EmoticonUtil.ImageInfo backspaceImageInfo;
    private OnEmoticonPickedListener onEmoticonPickedListener;
    private ImageView iv_emoticon_bq;
    private ImageView iv_comm_emoticon_bq;
    private ImageView iv_delete_emoticon;
    private ListView lv_emoticon;
    private FrameLayout emoticon_container;
    private ImageView iv_emoticon_mtm;
    private ImageView iv_emoticon_sm;
    private ImageView iv_emoticon_xzmm;
    private ImageView iv_emoticon_ybb;
    private Context mContext;

    /**
     * Recently picked emoticons, capped at 32 by addCommonlyEmoticon and bound to list row 0;
     * getCommonlyEmoticon hands out this same list.
     */
    private List<EmoticonUtil.ImageInfo> commonlyEmoticon;
    private EmoticonListViewAdapter emoticonListViewAdapter;

    public EmoticonPickerVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public EmoticonPickerVertical(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * First visible list row seen by updateEmoticonSelected; it starts at 0, so no highlight
     * change happens until the list scrolls away from row 0.
     */
    private int currPos;

    /**
     * Builds the layout, wires every button to this listener, loads the cached commonly list and
     * fills the adapter. The cast to FragmentActivity throws a ClassCastException for any other
     * context.
     */
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        emoticonsCount = DEFAULT_EMOTICONS_COUNT;
        LayoutInflater.from(context).inflate(R.layout.emoticon_picker_vertical, this);

        backspaceImageInfo = new EmoticonUtil.ImageInfo();
        backspaceImageInfo.pattern = null;
        backspaceImageInfo.imageResourceID = R.drawable.emoticon_del_btn;
        backspaceImageInfo.imageType = 0;

        iv_comm_emoticon_bq = findViewById(R.id.iv_comm_emoticon_bq);
        iv_emoticon_bq = findViewById(R.id.iv_emoticon_bq);
        iv_comm_emoticon_bq.setOnClickListener(this);
        iv_emoticon_bq.setOnClickListener(this);
        iv_delete_emoticon = findViewById(R.id.iv_delete_emoticon);
        iv_delete_emoticon.setOnClickListener(this);
        emoticonPickerContainer = (ViewGroup) findViewById(R.id.emoticonpickercontainer);
        emoticonPagerSelect = (ViewGroup) findViewById(R.id.emoticonpagerselect);

        lv_emoticon = findViewById(R.id.lv_emoticon);


        // The full emoticon set; initCommonlyEmoticon also matches cached entries against it.
        List<EmoticonUtil.ImageInfo> emoticons = EmoticonUtil.getPattern2DrawableList(context);
        emoticonListViewAdapter = new EmoticonListViewAdapter();
        lv_emoticon.setAdapter(emoticonListViewAdapter);
        lv_emoticon.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback; updateEmoticonSelected itself skips work unless
                // the first visible row changed.
                updateEmoticonSelected();
            }
        });
        emoticon_container = findViewById(R.id.emoticon_container);
        iv_emoticon_mtm = findViewById(R.id.iv_emoticon_mtm);
        iv_emoticon_sm = findViewById(R.id.iv_emoticon_sm);
        iv_emoticon_xzmm = findViewById(R.id.iv_emoticon_xzmm);
        iv_emoticon_ybb = findViewById(R.id.iv_emoticon_ybb);
        iv_emoticon_mtm.setOnClickListener(this);
        iv_emoticon_sm.setOnClickListener(this);
        iv_emoticon_xzmm.setOnClickListener(this);
        iv_emoticon_ybb.setOnClickListener(this);

        fm = ((FragmentActivity) mContext).getSupportFragmentManager();


        // The cache path joins the cache directory, a stored preference value and a fixed suffix.
        // Any read failure is printed and ignored, and the null check below then falls back to an
        // empty list.
        try {
            commonlyEmoticon = (List<EmoticonUtil.ImageInfo>) FileUtil.readObjFromFile(FileUtil.getCacheDir() + "/"
                    + AppSPUtils.getValueFromPrefrences(mContext, "Cjid", "") + "emoticon" + ".cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (commonlyEmoticon == null) {
            commonlyEmoticon = new ArrayList<EmoticonUtil.ImageInfo>();

        }
        // Must run before addData so row 0 is first bound with resource ids refreshed from the
        // current emoticon set.
        initCommonlyEmoticon(emoticons);
        emoticonListViewAdapter.addData(commonlyEmoticon, emoticons);
        emoticonSelectPoints = new ImageView[emoticons.size()];

        List<Integer> emoticonPagerPointImageResourceIDs = new ArrayList<Integer>(emoticonsCount);

    }

    /**
     * Highlights the commonly tab when row 0 is first visible and the commonly list is non-empty,
     * and the all-emoticons tab otherwise. Example: the user scrolls so row 1 is first, pos 1
     * differs from currPos 0, the all-emoticons tab is highlighted and currPos becomes 1. The
     * method does nothing while the fragment container is showing instead of the list.
     */
    public void updateEmoticonSelected() {
        if (lv_emoticon.getVisibility() == VISIBLE) {
            int pos = lv_emoticon.getFirstVisiblePosition();
            if (currPos != pos) {
                if (pos == 0 && commonlyEmoticon != null && commonlyEmoticon.size() > 0) {
                    iv_comm_emoticon_bq.setBackgroundColor(getResources().getColor(R.color.edit_line_color));
                    iv_emoticon_bq.setBackground(null);
                } else {
                    iv_comm_emoticon_bq.setBackground(null);
                    iv_emoticon_bq.setBackgroundColor(getResources().getColor(R.color.edit_line_color));
                }
                currPos = pos;
            }

        }
    }


    /**
     * For each cached entry, copies the resource id of the first emoticon whose pattern is equal,
     * so stored ids line up with the drawables loaded now. Entries with no match keep the id they
     * were stored with.
     */
    private void initCommonlyEmoticon(List<EmoticonUtil.ImageInfo> emoticons) {
        for (int i = 0; i < commonlyEmoticon.size(); i++) {
            for (int j = 0; j < emoticons.size(); j++) {
                if (commonlyEmoticon.get(i).pattern.equals(emoticons.get(j).pattern)) {
                    commonlyEmoticon.get(i).imageResourceID = emoticons.get(j).imageResourceID;
                    break;
                }

            }
        }
    }

    public List<EmoticonUtil.ImageInfo> getCommonlyEmoticon() {
        return commonlyEmoticon;
    }

    public void setOnEmoticonPickedListener(OnEmoticonPickedListener onEmoticonPickedListener) {
        this.onEmoticonPickedListener = onEmoticonPickedListener;
    }

    public void clearOnEmoticonPickedListener() {
        onEmoticonPickedListener = null;
    }

    public void hideEmoticonPicker() {
        emoticonPickerContainer.setVisibility(View.GONE);
    }

    /**
     * Hides only the four tab buttons; fragments already added to the container are not touched.
     */
    public void hideBigEmoticon() {
        iv_emoticon_mtm.setVisibility(View.GONE);
        iv_emoticon_sm.setVisibility(View.GONE);
        iv_emoticon_xzmm.setVisibility(View.GONE);
        iv_emoticon_ybb.setVisibility(View.GONE);
    }

    public void showEmoticonPicker() {
        emoticonPickerContainer.setVisibility(View.VISIBLE);
        emoticonPagerSelect.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike hide(), this also makes the whole view visible.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        showEmoticonPicker();
        isShown = true;
    }

    public boolean isPickerShown() {
        return isShown;
    }

    /**
     * Hides only the picker container; the view's own visibility, set by show(), stays VISIBLE.
     */
    public void hide() {
        hideEmoticonPicker();
        isShown = false;
    }

    private int lastPicketHeight = 0;

    @Override
    public void onClick(View view) {
        // Without a listener every click is ignored, including the tab buttons, so no tab
        // switching or list scrolling happens either.
        if (onEmoticonPickedListener == null) {
            return;
        }
        if (view == iv_delete_emoticon) {
            onEmoticonPickedListener.onPicked(backspaceImageInfo, true);
        } else if (view == iv_emoticon_bq) {//表情
            // With commonly entries present, scrolls so the all-emoticons row (row 1) sits 5 px
            // above the top. With an empty commonly list it jumps to row 0 instead. In both cases
            // the list replaces the fragment container and the four tab highlights are cleared.
            if (lv_emoticon != null) {
                if (commonlyEmoticon != null && commonlyEmoticon.size() > 0) {
                    lv_emoticon.smoothScrollToPositionFromTop(1, -5);
                } else {
                    lv_emoticon.setSelection(0);
                }
                iv_emoticon_bq.setBackgroundColor(getResources().getColor(R.color.edit_line_color));
                iv_comm_emoticon_bq.setBackground(null);
                iv_emoticon_mtm.setBackground(null);
                iv_emoticon_sm.setBackground(null);
                iv_emoticon_xzmm.setBackground(null);
                iv_emoticon_ybb.setBackground(null);
                lv_emoticon.setVisibility(VISIBLE);
                emoticon_container.setVisibility(GONE);
            }
        } else if (view == iv_comm_emoticon_bq) {
            if (lv_emoticon != null) {
                // When the commonly list is empty, the all-emoticons tab is highlighted instead
                // and the list position is left unchanged.
                if (commonlyEmoticon != null && commonlyEmoticon.size() > 0) {
                    lv_emoticon.setSelection(0);
                    iv_comm_emoticon_bq.setBackgroundColor(getResources().getColor(R.color.edit_line_color));
                    iv_emoticon_bq.setBackground(null);
                } else {
                    iv_emoticon_bq.setBackgroundColor(getResources().getColor(R.color.edit_line_color));
                }
                iv_emoticon_mtm.setBackground(null);
                iv_emoticon_sm.setBackground(null);
                iv_emoticon_xzmm.setBackground(null);
                iv_emoticon_ybb.setBackground(null);
                lv_emoticon.setVisibility(VISIBLE);
                emoticon_container.setVisibility(GONE);
            }
        } else if (view == iv_emoticon_mtm) {//表情
            emoticonSwitch(0);
        } else if (view == iv_emoticon_sm) {//表情
            emoticonSwitch(1);

        } else if (view == iv_emoticon_xzmm) {//表情

            emoticonSwitch(2);
        } else if (view == iv_emoticon_ybb) {//表情

            emoticonSwitch(3);
        } else {
            // Any other clicked view is taken to be an emoticon cell from the row views built with
            // this picker, carrying its ImageInfo in its tag.
            EmoticonUtil.ImageInfo imageInfo = (EmoticonUtil.ImageInfo) view.getTag();
            if (imageInfo == backspaceImageInfo) {
                onEmoticonPickedListener.onPicked(backspaceImageInfo, true);
            } else {
                onEmoticonPickedListener.onPicked(imageInfo, false);
                // The pick is recorded after the listener is told, then row 0 is refreshed so the
                // commonly row shows the new entry right away.
                addCommonlyEmoticon(imageInfo);
                if (emoticonListViewAdapter != null) {
                    emoticonListViewAdapter.notifyCommonLyView(commonlyEmoticon);
                }
                updateEmoticonSelected();

            }
        }
    }

    /**
     * Highlights one of the four tabs, shows its fragment through onTabSelected, clears both
     * list-tab highlights and swaps the list for the fragment container. A pos outside 0–3
     * highlights no tab and shows no fragment, but still hides the list.
     */
    private void emoticonSwitch(int pos) {
        switch (pos) {
            case 0:
                iv_emoticon_mtm.setBackgroundColor(getResources().getColor(R.color.edit_line_color));
                iv_emoticon_sm.setBackground(null);
                iv_emoticon_xzmm.setBackground(null);
                iv_emoticon_ybb.setBackground(null);
                onTabSelected(0);
                break;
            case 1:
                iv_emoticon_mtm.setBackground(null);
                iv_emoticon_sm.setBackgroundColor(getResources().getColor(R.color.edit_line_color));
                iv_emoticon_xzmm.setBackground(null);
                iv_emoticon_ybb.setBackground(null);
                onTabSelected(1);
                break;
            case 2:
                iv_emoticon_mtm.setBackground(null);
                iv_emoticon_sm.setBackground(null);
                iv_emoticon_xzmm.setBackgroundColor(getResources().getColor(R.color.edit_line_color));
                iv_emoticon_ybb.setBackground(null);
                onTabSelected(2);
                break;
            case 3:
                iv_emoticon_mtm.setBackground(null);
                iv_emoticon_sm.setBackground(null);
                iv_emoticon_xzmm.setBackground(null);
                iv_emoticon_ybb.setBackgroundColor(getResources().getColor(R.color.edit_line_color));
                onTabSelected(3);
                break;
        }
        iv_emoticon_bq.setBackground(null);
        iv_comm_emoticon_bq.setBackground(null);
        lv_emoticon.setVisibility(GONE);
        emoticon_container.setVisibility(VISIBLE);
    }

    public interface OnEmoticonPickedListener {
        void onPicked(EmoticonUtil.ImageInfo imageInfo, boolean isBackSpace);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Moves the disabled state from the previously selected indicator to the one at position, so
     * only the current one stays disabled.
     */
    @Override
    public void onPageSelected(int position) {
        emoticonSelectPoints[currentSelectPoint].setEnabled(true);
        emoticonSelectPoints[position].setEnabled(false);
        currentSelectPoint = position;
    }


    /**
     * Taken from the activity in initView; onTabSelected needs it before any tab is chosen.
     */
    public FragmentManager fm;

    private EmoticonFragment mSmFragment;

    private EmoticonFragment mMtmFragment;

    private EmoticonFragment mXzmmFragment;

    private EmoticonFragment mYbbFragment;
    /**
     * Shared between onTabSelected and hideFragments, so it must be assigned before hideFragments
     * runs.
     */
    private FragmentTransaction transaction;

    /**
     * Uses one transaction per call. Every fragment created so far is hidden first, then the
     * chosen one is either created lazily and added with its index (0–3) and the current bag
     * listener, or scrolled to the top and shown. A bag listener set after a fragment was created
     * does not reach that fragment, so setOnEmoticonBagListener must be called before the first
     * tab click.
     */
    public void onTabSelected(int position) {


        transaction = fm.beginTransaction();
        hideFragments();
        switch (position) {
            case 0:

                // 如果之前没有添加过
                if (null == mMtmFragment) {
                    mMtmFragment = new EmoticonFragment();
                    Bundle mMtmbundle = new Bundle();
                    mMtmbundle.putInt("index", 0);
                    mMtmFragment.setArguments(mMtmbundle);
                    mMtmFragment.setOnEmoticonBagListener(mOnEmoticonBagListener);
                    transaction.add(R.id.emoticon_container, mMtmFragment);
                } else {

                    mMtmFragment.toTop();
                    transaction.show(mMtmFragment);
                }
                break;
            case 1:
                // 如果之前没有添加过
                if (null == mSmFragment) {
                    mSmFragment = new EmoticonFragment();
                    Bundle mSmbundle = new Bundle();
                    mSmbundle.putInt("index", 1);
                    mSmFragment.setArguments(mSmbundle);
                    mSmFragment.setOnEmoticonBagListener(mOnEmoticonBagListener);
                    transaction.add(R.id.emoticon_container, mSmFragment);
                } else {


                    mSmFragment.toTop();
                    transaction.show(mSmFragment);
                }

                break;
            case 2:
                // 如果之前没有添加过
                if (null == mXzmmFragment) {
                    mXzmmFragment = new EmoticonFragment();
                    Bundle mXzmmbundle = new Bundle();
                    mXzmmbundle.putInt("index", 2);
                    mXzmmFragment.setArguments(mXzmmbundle);
                    mXzmmFragment.setOnEmoticonBagListener(mOnEmoticonBagListener);
                    transaction.add(R.id.emoticon_container, mXzmmFragment);
                } else {
                    mXzmmFragment.toTop();
                    transaction.show(mXzmmFragment);
                }

                break;

            case 3:
                // 如果之前没有添加过
                if (null == mYbbFragment) {
                    mYbbFragment = new EmoticonFragment();
                    Bundle mYbbbundle = new Bundle();
                    mYbbbundle.putInt("index", 3);
                    mYbbFragment.setArguments(mYbbbundle);
                    mYbbFragment.setOnEmoticonBagListener(mOnEmoticonBagListener);

                    transaction.add(R.id.emoticon_container, mYbbFragment);
                } else {
                    mYbbFragment.toTop();
                    transaction.show(mYbbFragment);
                }

                break;

        }

        // commitAllowingStateLoss does not throw when the activity state is already saved; the
        // change may then be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 当fragment已被实例化，就隐藏起来
     */
    private void hideFragments() {
        // Each fragment is null until its tab is first chosen, so only fragments already created
        // are hidden.
        if (null != mMtmFragment) {
            transaction.hide(mMtmFragment);
        }

        if (null != mSmFragment) {
            transaction.hide(mSmFragment);
        }

        if (null != mXzmmFragment) {
            transaction.hide(mXzmmFragment);
        }
        if (null != mYbbFragment) {
            transaction.hide(mYbbFragment);
        }
    }

    /**
     * Returns the on-screen child for a visible position. For an off-screen position it asks the
     * adapter for a new, detached view, and changes made to that view do not appear in the list.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Duplicates are detected by resource id, not pattern. At 32 entries the oldest (first) one is
     * dropped before appending, so the list never exceeds 32 and the newest pick ends up at the end.
     * Example: 32 entries, entry 1 is dropped and the new pick becomes entry 32.
     */
    private void addCommonlyEmoticon(EmoticonUtil.ImageInfo imageInfo) {
        for (int i = 0; i < commonlyEmoticon.size(); i++) {
            if (commonlyEmoticon.get(i).imageResourceID == imageInfo.imageResourceID) {
                return;
            }
        }
        if (commonlyEmoticon.size() >= 32) {
            commonlyEmoticon.remove(0);
        }
        commonlyEmoticon.add(imageInfo);
    }

    /**
     * Always holds two rows after addData: index 0 is the commonly row and index 1 is the full
     * set. Calling addData again would append two more rows.
     */
    private class EmoticonListViewAdapter extends BaseAdapter {

        private ArrayList<AdapterData> mDataList = new ArrayList<>();

        public void addData(List<EmoticonUtil.ImageInfo> commonlyList, List<EmoticonUtil.ImageInfo> emoticonsList) {

            mDataList.add(new AdapterData(AdapterData.TYPE_COMMONLY_EMOTICON, commonlyList));
            mDataList.add(new AdapterData(AdapterData.TYPE_EMOTICON, emoticonsList));
            notifyDataSetChanged();
        }

        /**
         * Sets the row data first, so a later getView for row 0 binds the current list even when
         * the row was off-screen. The cast relies on row 0 being the commonly row.
         */
        public void notifyCommonLyView(List<EmoticonUtil.ImageInfo> commonlyList) {
            mDataList.get(0).data = commonlyList;

            EmoticonCommonelyVerticalView v = (EmoticonCommonelyVerticalView) getViewByPosition(0, lv_emoticon);
            v.notifyData(commonlyList);


        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public AdapterData getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types let the ListView recycle a convertView only into a row of the same kind.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AdapterData data = mDataList.get(position);

            // A recycled view is reused as is; only a new view is chosen by the row type.
            if (convertView == null) {
                switch (data.type) {
                    case AdapterData.TYPE_COMMONLY_EMOTICON: {
                        convertView = new EmoticonCommonelyVerticalView(mContext, EmoticonPickerVertical.this);
                    }
                    break;
                    case AdapterData.TYPE_EMOTICON: {
                        convertView = new EmoticonVerticalView(mContext, EmoticonPickerVertical.this);
                    }
                    break;
                }
            }

            // Row views are bound only when they implement ItemView, and each gets the row's list
            // and position plus a tag of the form emoticon_adapter plus the position.
            if (convertView instanceof ItemView) {
                ((ItemView) convertView).setData(data.data, position);
                convertView.setTag("emoticon_adapter" + position);
            }

            return convertView;

        }

        /**
         * One list row: its view type and the list it binds, stored as Object and passed through
         * to ItemView.setData.
         */
        public class AdapterData {
            public static final int TYPE_COMMONLY_EMOTICON = 0, TYPE_EMOTICON = 1;
            public int type;
            public Object data;

            public AdapterData(int type, Object data) {
                this.type = type;
                this.data = data;
            }
        }
    }

    /**
     * Returns the listener that onTabSelected passes to each fragment when it creates it.
     */
    public EmoticonInputView.OnEmoticonBagListener getOnEmoticonBagListener() {
        return mOnEmoticonBagListener;
    }

    private EmoticonInputView.OnEmoticonBagListener mOnEmoticonBagListener;

    public void setOnEmoticonBagListener(EmoticonInputView.OnEmoticonBagListener onEmoticonBagListener) {
        mOnEmoticonBagListener = onEmoticonBagListener;
    }
}

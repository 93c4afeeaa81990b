/*
 * Shows a bottom-anchored picker dialog that highlights one list row as the current choice and, on
 * confirm, passes its text to a listener. The constructor pads the caller's list with a blank row
 * at each end and shows the dialog at once. The choice lives in strVaule and is set from two
 * places: the adapter's getView, which recolors rows relative to each newly built row and the
 * scroll direction, and the scroll listener, which picks the first or last real item when the list
 * rests at its top or bottom.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mvc.volley.com.volleymvclib.R;

public class BottomDialog implements View.OnClickListener {

    private Activity activity;

    private AlertDialog mBtDialog;

    private LayoutInflater inflater;

    private ListView lv;
    /**
     * Caller items wrapped by two padding entries drawn blank; for [a, b, c] it holds ["0", a, b,
     * c, "4"], so real items sit at 1 to size-2.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    final boolean[] isTop = {false};
    final boolean[] isBottom = {false};
    private int lastPosition = 0;
    /**
     * Position to TextView of the newest row built for it; entries are overwritten, never removed.
     */
    private HashMap<Integer, TextView> views = new HashMap<>();
    private BottomDialogOnitemListener mBottomDialogOnitemListener;
    /**
     * Text of the highlighted row, null until getView or the scroll listener first sets it; this
     * is the value sent on confirm.
     */
    private String strVaule;

    public BottomDialog(Activity activity, ArrayList<String> dataList, BottomDialogOnitemListener mBottomDialogOnitemListener) {
        this.activity = activity;
        this.mBottomDialogOnitemListener = mBottomDialogOnitemListener;
        inflater = LayoutInflater.from(activity);
        this.dataList.clear();
        this.dataList.add("0");
        this.dataList.addAll(dataList);
        // The trailing pad's text is the caller list size plus one, e.g. "4" for three items.
        this.dataList.add(dataList.size() + 1 + "");
        // 显示dialog
        showDialog(AlertDialog.THEME_HOLO_LIGHT, R.layout.bottomdialog);
    }

    private void initBottomDialog(int theme) {
        mBtDialog = new AlertDialog(activity, theme) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowManager.LayoutParams lp = this.getWindow()
                        .getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                this.getWindow().setAttributes(lp);
            }
        };
    }

    private void showDialog(int theme, int layoutId) {

        if (mBtDialog == null) {
            initBottomDialog(theme);
        }
        Window window = mBtDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 底部
        window.setWindowAnimations(R.style.film_add); // 添加动画
        mBtDialog.setCanceledOnTouchOutside(true);
        mBtDialog.setCancelable(true);
        mBtDialog.show();
        // The layout is set after show() because AlertDialog installs its own content in onCreate
        // during the first show; views are looked up only after this.
        window.setContentView(layoutId);
        lv = (ListView) window.findViewById(R.id.lv_bottom_dialog);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At the top, the first real item (position 1) is highlighted and selected, and
                // position 2 reset to the normal color.
                if (firstVisibleItem == 0) {
                    // 判断是否滚动到顶部
                    View firstVisibleItemView = lv.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        Log.d("ListView", "##### 滚动到顶部 #####");
                        isTop[0] = true;

                        if (views.size() > 0) {

                            if (views.get(1) != null) {
                                views.get(1).setTextColor(activity.getResources().getColor(R.color.recommend_title_true));
                                views.get(2).setTextColor(activity.getResources()
                                        .getColor(R.color.login_tv));
                                strVaule = dataList.get(1);
                            }
                        }

                    } else {
                        isTop[0] = false;
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // 获取最后一个可见view
                    View lastVisibleItemView = lv
                            .getChildAt(lv.getChildCount() - 1);
                    if ((lastVisibleItemView != null && lastVisibleItemView
                            .getBottom() == lv.getHeight())) {
                        Log.d("ListView", "##### 滚动到底部 ######");
                        isBottom[0] = true;

                        if (views.size() > 0) {
                            // At the bottom, the last real item, dataList.size() - 2, is selected;
                            // with five entries that is position 3, and position 2 is reset.
                            if (views.get(dataList.size() - 2) != null) {
                                views.get(dataList.size() - 2).setTextColor(activity.getResources().getColor(R.color.recommend_title_true));
                                views.get(dataList.size() - 3).setTextColor(activity.getResources().getColor(R.color.login_tv));
                                strVaule = dataList.get(dataList.size() - 2);
                            }
                        }

                    } else {
                        isBottom[0] = false;
                    }
                }
            }
        });

        lv.setAdapter(new BottomDialogAdapter());

        window.findViewById(R.id.tv_bottom_dialog_n).setOnClickListener(this);
        window.findViewById(R.id.tv_bottom_dialog_y).setOnClickListener(this);
    }

    /**
     * Drops the dialog reference; only the constructor calls the private showDialog, so a
     * dismissed instance cannot be shown again and this must run at most once.
     */
    public void dissmissDialog() {
        mBtDialog.dismiss();
        mBtDialog = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_bottom_dialog_n) {
            dissmissDialog();
        } else if (id == R.id.tv_bottom_dialog_y) {
            // Confirm forwards strVaule, null if nothing has set it yet, then closes; without a
            // listener the dialog stays open.
            if (mBottomDialogOnitemListener != null) {
                if (id != 0) {
                    if (id != dataList.size() - 1) {
                        mBottomDialogOnitemListener.onitem(strVaule);
                        dissmissDialog();
                    }
                }
            }
        }
    }

    private class BottomDialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, ignoring convertView, so each call also
            // replaces the views entry for this position.
            View view = inflater.inflate(R.layout.bottom_dialog_item, null);

            String strName = dataList.get(position);
            TextView textView_item = (TextView) view.findViewById(R.id.tv_item);
            textView_item.setTextColor(activity.getResources().getColor(R.color.login_tv));

            if (position != 0 && position != dataList.size() - 1) {
                textView_item.setText(strName);
            } else {
                textView_item.setText("");
            }
            views.put(position, textView_item);

            try {
                // lastPosition holds the previous call's position; a smaller new position means
                // scrolling up, so position+2 is highlighted and position+3 reset, otherwise
                // position-2 and position-3. For a new row 5 while scrolling down, row 3 is
                // selected and row 2 reset. Missing map entries or out-of-range indexes throw and
                // are ignored, leaving earlier colors.
                if (lastPosition != 0 && lastPosition > position) {
                    //向上滚动
                    views.get(position + 2).setTextColor(activity.getResources().getColor(R.color.recommend_title_true));
                    views.get(position + 3).setTextColor(activity.getResources().getColor(R.color.login_tv));
                    strVaule = dataList.get(position + 2);
                } else {
                    //向下滚动
                    views.get(position - 2).setTextColor(activity.getResources().getColor(R.color.recommend_title_true));
                    views.get(position - 3).setTextColor(activity.getResources().getColor(R.color.login_tv));
                    strVaule = dataList.get(position - 2);
                }
            } catch (Exception e) {
            }
            lastPosition = position;
            Log.d("getView", strName);
            return view;
        }

    }

    public interface BottomDialogOnitemListener {
        void onitem(String time);
    }

}

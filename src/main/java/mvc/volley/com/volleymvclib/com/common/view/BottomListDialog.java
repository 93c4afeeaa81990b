/*
 * Shows a bottom-anchored list dialog of caller strings, one of which may be drawn in the
 * highlight color as the preset choice. The constructor copies the list and shows the dialog at
 * once; tapping a row hands its text and position to the listener and closes the dialog. The
 * adapter rebuilds each row from dataList and mSelectItem and hides the v_top_item view under the
 * last row.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mvc.volley.com.volleymvclib.R;

public class BottomListDialog implements View.OnClickListener {

    private Activity activity;

    /**
     * Index of the row drawn highlighted; -1, or any index outside the list, highlights none.
     */
    private int mSelectItem = -1;//选择预设

    private AlertDialog mBtDialog;

    private LayoutInflater inflater;

    private ListView lv;
    /**
     * Separate list filled from the caller's, so later adds or removes on the caller's list do not
     * reach the adapter.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    private BottomListDialogOnitemListener mBottomListDialogOnitemListener;

    public BottomListDialog(Activity activity, int mSelectItem, ArrayList<String> dataList, BottomListDialogOnitemListener mBottomListDialogOnitemListener) {
        this.activity = activity;
        this.mSelectItem = mSelectItem;
        this.mBottomListDialogOnitemListener = mBottomListDialogOnitemListener;
        inflater = LayoutInflater.from(activity);
        this.dataList.clear();
        this.dataList.addAll(dataList);
        // 显示dialog
        showDialog(AlertDialog.THEME_HOLO_LIGHT, R.layout.bottom_list_dialog);
    }

    private void initBottomListDialog(int theme) {
        // Widens the window to full screen width when show() first creates the dialog.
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
            initBottomListDialog(theme);
        }
        Window window = mBtDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 底部
        window.setWindowAnimations(R.style.film_add); // 添加动画
        mBtDialog.setCanceledOnTouchOutside(true);
        mBtDialog.setCancelable(true);
        // Content is set after show() so it replaces the layout AlertDialog builds in onCreate;
        // the ListView exists only after this.
        mBtDialog.show();
        window.setContentView(layoutId);
        lv = (ListView) window.findViewById(R.id.lv_bottom_list_dialog);
        lv.setAdapter(new BottomListDialogAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Without a listener a tap does nothing and the dialog stays open; otherwise
                // position indexes dataList directly, as the adapter adds no extra rows.
                if (mBottomListDialogOnitemListener != null) {
                    mBottomListDialogOnitemListener.onitem(dataList.get(position), position);
                    dissmissDialog();
                }
            }
        });
    }

    /**
     * Nulling the reference means this must run at most once; the constructor is the only caller
     * of showDialog, so the dialog cannot be reopened.
     */
    public void dissmissDialog() {
        mBtDialog.dismiss();
        mBtDialog = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_return) {
            dissmissDialog();
        }
    }

    private class BottomListDialogAdapter extends BaseAdapter {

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
            // Inflates a fresh row on every call, ignoring convertView.
            View view = inflater.inflate(R.layout.top_dialog_item, null);
            String strName = dataList.get(position);
            TextView titletextView = (TextView) view.findViewById(R.id.tv_item);
            View backgroundView = view.findViewById(R.id.v_top_item);
            // The normal color is set first so only the row equal to mSelectItem is recolored;
            // e.g. mSelectItem 2 highlights the third row.
            titletextView.setTextColor(activity.getResources().getColor(
                    R.color.login_tv));

            if (mSelectItem != -1) {
                if (mSelectItem == position) {// 判断是否是已选预设
                    titletextView.setTextColor(activity.getResources().getColor(
                            R.color.recommend_title_true));
                }
            }
            titletextView.setText(strName);

            // The v_top_item view is hidden on the last row only.
            if (position == dataList.size() - 1) {
                backgroundView.setVisibility(View.GONE);
            } else {
                backgroundView.setVisibility(View.VISIBLE);
            }

            Log.d("getView", strName);
            return view;
        }
    }

    public interface BottomListDialogOnitemListener {
        void onitem(String strName, int position);
    }
}

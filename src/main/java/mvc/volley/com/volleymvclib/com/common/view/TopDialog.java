/*
 * Shows a full-width list dialog at the top of the screen as soon as it is constructed. The
 * constructor copies the items and options, then showDialog builds the AlertDialog, shows it,
 * swaps in the custom layout, binds the title and side labels, and attaches an adapter over the
 * copied list. Tapping a row reports its text and index to the listener and closes the dialog; the
 * back area and the left icon or text also close it. dissmissDialog nulls the dialog, so isShow
 * reports false afterward.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mvc.volley.com.volleymvclib.R;

public class TopDialog implements View.OnClickListener {

    private TopDialogOnitemListener mTopDialogOnitemListener;

    private ImageView iv_top_dialog_left;
    private TextView tv_top_dialog_title;
    private TextView tv_top_dialog_left;
    private TextView tv_top_dialog_right;
    private LinearLayout ll_return;
    private ListView lv;


    private AlertDialog mBtDialog;

    private LayoutInflater inflater;

    private String mTitle;
    private String mLeft;
    private String mRight;
    private Activity activity;

    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Index of the row drawn in the highlight color; -1 highlights none.
     */
    private int mSelectItem = -1;

    public TopDialog(Activity activity, int selectItem, String title, String left, String right, ArrayList<String> dataList, TopDialogOnitemListener mTopDialogOnitemListener) {
        this.activity = activity;
        this.mSelectItem = selectItem;
        this.mTitle = title;
        this.mLeft = left;
        this.mRight = right;
        this.mTopDialogOnitemListener = mTopDialogOnitemListener;
        inflater = LayoutInflater.from(activity);
        // The caller's list is copied, so later changes to it do not reach the adapter.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        showDialog(AlertDialog.THEME_HOLO_LIGHT, R.layout.top_dialog);
    }

    private void initTopDialog(int style) {
        // Subclassed so the window size can be set in onCreate, while the dialog's window is being
        // set up; it then spans the screen width and is only as tall as its content.
        mBtDialog = new AlertDialog(activity, style) {
            @Override // 当窗口显示出来的时候
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.width = WindowManager.LayoutParams.FILL_PARENT;
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(attr);
            }
        };

    }

    private void showDialog(int style, int layout) {
        // A dialog is built only if none exists, so the style argument matters only then.
        if (mBtDialog == null) {
            initTopDialog(style);
        }
        Window window = mBtDialog.getWindow();
        window.setGravity(Gravity.TOP); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.top_film_add); // 添加动画
        mBtDialog.setCanceledOnTouchOutside(true);
        mBtDialog.setCancelable(true);
        mBtDialog.show(); // 显示dialog
        // Set after show() so this layout replaces the content AlertDialog installs while it is
        // created; the view lookups below depend on this layout being in place.
        window.setContentView(layout); // 设置布局
        iv_top_dialog_left= (ImageView) window.findViewById(R.id.iv_top_dialog_left);
        tv_top_dialog_title = (TextView) window.findViewById(R.id.tv_top_dialog_title);
        tv_top_dialog_left = (TextView) window.findViewById(R.id.tv_top_dialog_left);
        tv_top_dialog_right = (TextView) window.findViewById(R.id.tv_top_dialog_right);
        tv_top_dialog_left.setOnClickListener(this);
        // The right label gets text only and no click handling.
        iv_top_dialog_left.setOnClickListener(this);

        tv_top_dialog_title.setText(mTitle);
        tv_top_dialog_left.setText(mLeft);
        tv_top_dialog_right.setText(mRight);
        ll_return = (LinearLayout) window.findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        // The back area is hidden only for one fixed title string; any other title shows it.
        if(mTitle.equals("我的任务")){
            ll_return.setVisibility(View.GONE);
        }else{
            ll_return.setVisibility(View.VISIBLE);
        }
        lv = (ListView) window.findViewById(R.id.lv_top_dialog);
        lv.setAdapter(new TopDialogAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap neither reports the item nor closes the dialog.
                if (mTopDialogOnitemListener != null) {
                    mTopDialogOnitemListener.onitem(dataList.get(position), position);
                    dissmissDialog();
                }
            }
        });
    }


    private class TopDialogAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated for every position.
            convertView = inflater.inflate(R.layout.top_dialog_item, null);
            String item = dataList.get(position);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_item);
            View view_line = (View) convertView.findViewById(R.id.v_top_item);
            // Reset to the normal color first, then switched to the highlight color only for the
            // selected position.
            textView.setTextColor(activity.getResources().getColor(R.color.login_tv));
            if (mSelectItem != -1) {
                if (mSelectItem == position) {
                    textView.setTextColor(activity.getResources().getColor(R.color.recommend_title_true));
                }
            }
            textView.setText(item);
            // Hides the divider under the last row so the list ends without a trailing line.
            if(position==dataList.size()-1){
                view_line.setVisibility(View.GONE);
            }else {
                view_line.setVisibility(View.VISIBLE);
            }
            Log.d("getView", item);
            return convertView;
        }
    }

    public interface TopDialogOnitemListener {
        void onitem(String item, int position);
    }

    public void dissmissDialog() {
        mBtDialog.dismiss();
        // Cleared so isShow returns false and a later dialog would be rebuilt.
        mBtDialog = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back area closes the dialog unconditionally, while the left icon and text close it
        // only while it is showing.
        if (id == R.id.ll_return) {
            dissmissDialog();
        } else if ((id == R.id.iv_top_dialog_left || id == R.id.tv_top_dialog_left) && isShow()) {
            dissmissDialog();
        }
    }

    public boolean isShow() {
        if (mBtDialog != null) {
            return mBtDialog.isShowing();
        }
        return false;

    }

}

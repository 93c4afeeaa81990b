/*
 * Shows a popup for one of two documents, chosen by type: "1" shows the user service agreement
 * with the ll_xy section, and any other value shows the privacy policy with ll_zc. init stores the
 * context, type and listener, then showDialog builds a new dialog, picks the section, wires the
 * agree and decline views and shows it. Each of those views reports "1" or "2" to the listener and
 * closes the dialog. clear also drops the shared instance, so the next getInstance call creates a
 * new one.
 */
package com.cn.zalrevo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalrevo.R;

import mvc.volley.com.volleymvclib.com.common.dialog.CommonDialog;

public class PrivateDialog {


    private static PrivateDialog instance;
    private Context context;
    /**
     * Only compared against "1"; null or any other value takes the privacy-policy branch.
     */
    private String type;
    private InviteListener listener;
    private CommonDialog inviteDialog;
    private View rootView;
    private LinearLayout ll_xy;
    private LinearLayout ll_zc;
    private TextView tv_title;
    private TextView tv_ty;
    private TextView tv_jj;

    public static PrivateDialog getInstance() {
        if (instance == null) {
            instance = new PrivateDialog();
        }
        return instance;
    }

    public interface InviteListener {
        void onCjmListener(String phone, String code);
    }


    public void init(Context context, String type, InviteListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        showDialog();
    }

    public void showDialog() {
        // Passes a height fraction of 0.8f along with a wider 0.9f width, which the other dialogs
        // here do not set.
        inviteDialog = new CommonDialog.Builder(context)
                .setResId(R.layout.dialog_private)
                .setTouchOutside(true)
                .setShape(CommonDialog.CIRCLE)
                .setAnimResId(CommonDialog.DIALOG_OnLine_IN_OUT)
                .setGravity(Gravity.CENTER)
                .setClear(false)
                .setWidth(0.9f)
                .setHeight(0.8f)
                .build();
        rootView = inviteDialog.getRootView();
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_ty = (TextView) rootView.findViewById(R.id.tv_ty);
        tv_jj = (TextView) rootView.findViewById(R.id.tv_jj);
        ll_xy = (LinearLayout) rootView.findViewById(R.id.ll_xy);
        ll_zc = (LinearLayout) rootView.findViewById(R.id.ll_zc);
        // Example: init(ctx, "1", l) sets the agreement title with ll_xy visible and ll_zc gone;
        // init(ctx, "2", l) sets the privacy title and reverses the two.
        if ("1".equals(type)) {
            tv_title.setText("用户服务协议");
            ll_xy.setVisibility(View.VISIBLE);
            ll_zc.setVisibility(View.GONE);
        } else {
            tv_title.setText("隐私政策");
            ll_xy.setVisibility(View.GONE);
            ll_zc.setVisibility(View.VISIBLE);
        }

        tv_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports "1" for tv_ty before closing; the listener is called without a null
                // check, so init must receive a non-null listener before this view is tapped.
                listener.onCjmListener("1", "");
                dismiss();
            }
        });

        tv_jj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tv_jj reports "2"; in both callbacks the second argument is an empty string.
                listener.onCjmListener("2", "");
                dismiss();
            }
        });

        inviteDialog.show();
    }

    public void dismiss() {
        if (inviteDialog != null) {
            inviteDialog.dismiss();
        }
    }

    /**
     * dismiss() already checks for null, so clear is safe to call before any init. The instance
     * goes too, and with it the activity, views and listener it keeps.
     */
    public void clear() {
        dismiss();
        if (inviteDialog != null) {
            inviteDialog = null;
        }
        instance = null;
    }

}

/*
 * Shows a centered popup holding a code string, through one shared instance obtained from
 * getInstance. Each call to init stores the context, code and listener, then builds and shows a
 * new CommonDialog. dismiss hides the current dialog, and clear also drops the reference to it.
 */
package com.cn.zalrevo.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.zalrevo.R;

import mvc.volley.com.volleymvclib.com.common.dialog.CommonDialog;

public class CjmDialog {


    /**
     * Created lazily by getInstance and never reset in this class, so the fields from the last
     * init carry over into later calls.
     */
    private static CjmDialog instance;
    private Context context;
    private String code;
    private InviteListener listener;
    private CommonDialog inviteDialog;
    private View rootView;

    public static CjmDialog getInstance() {
        if (instance == null) {
            instance = new CjmDialog();
        }
        return instance;
    }

    public interface InviteListener {
        void onCjmListener(String phone, String code);
    }


    public void init(Context context, String code, InviteListener listener) {
        this.context = context;
        this.code = code;
        this.listener = listener;
        showDialog();
    }

    /**
     * Builds a fresh dialog on every call and replaces the field, so dismiss can only reach the
     * latest dialog.
     */
    public void showDialog() {
        inviteDialog = new CommonDialog.Builder(context)
                .setResId(R.layout.dialog_cjm)
                .setTouchOutside(true)
                .setShape(CommonDialog.TRA)
                .setAnimResId(CommonDialog.DIALOG_OnLine_IN_OUT)
                .setGravity(Gravity.CENTER)
                .setClear(false)
                .setWidth(0.8f)
                .build();
        rootView = inviteDialog.getRootView();
        // An empty or null code leaves tv_cjm with the text the layout gives it.
        if (!TextUtils.isEmpty(code)) {
            TextView tv_cjm = (TextView) rootView.findViewById(R.id.tv_cjm);
            tv_cjm.setText(code);
        }

        inviteDialog.show();
    }

    public void dismiss() {
        if (inviteDialog != null) {
            inviteDialog.dismiss();
        }
    }

    /**
     * The instance and its stored context are kept after this; a later init builds a new dialog
     * anyway.
     */
    public void clear() {
        dismiss();
        if (inviteDialog != null) {
            inviteDialog = null;
        }
    }

}

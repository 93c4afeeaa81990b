/*
 * Shows a confirm-or-cancel popup from a single, lazily created instance and reports confirmation
 * through InviteListener. init stores the context and listener, then builds and shows the dialog.
 * Tapping qd reports confirmation and closes the dialog, while tapping qx only closes it.
 */
package com.cn.zalrevo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.zalrevo.R;

import mvc.volley.com.volleymvclib.com.common.dialog.CommonDialog;

public class OutLoginDialog {


    private static OutLoginDialog instance;
    private Context context;
    private InviteListener listener;
    private CommonDialog inviteDialog;
    private View rootView;

    public static OutLoginDialog getInstance() {
        if (instance == null) {
            instance = new OutLoginDialog();
        }
        return instance;
    }

    public interface InviteListener {
        void onOutLoginListener(String phone, String code);
    }


    public void init(Context context, InviteListener listener) {
        this.context = context;
        this.listener = listener;
        showDialog();
    }

    /**
     * Each call builds and shows a new dialog and wires both buttons again, so a second call
     * leaves the earlier dialog unreachable from dismiss.
     */
    public void showDialog() {
        inviteDialog = new CommonDialog.Builder(context)
                .setResId(R.layout.dialog_outlogin)
                .setTouchOutside(true)
                .setShape(CommonDialog.CIRCLE)
                .setAnimResId(CommonDialog.DIALOG_OnLine_IN_OUT)
                .setGravity(Gravity.CENTER)
                .setClear(false)
                .setWidth(0.8f)
                .build();
        rootView = inviteDialog.getRootView();
        TextView qd = (TextView) rootView.findViewById(R.id.qd);
        qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, and then confirming only closes the dialog; the two
                // empty strings carry no data.
                if (listener != null) {
                    listener.onOutLoginListener("", "");
                }
                dismiss();
            }
        });
        TextView qx = (TextView) rootView.findViewById(R.id.qx);
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without calling the listener, so the caller gets no
                // callback for this choice.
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
     * The singleton, with its stored context and listener, remains after this, so a later
     * getInstance and init reuse the same object.
     */
    public void clear() {
        dismiss();
        if (inviteDialog != null) {
            inviteDialog = null;
        }
    }

}

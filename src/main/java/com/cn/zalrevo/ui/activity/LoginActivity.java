/*
 * Login screen offering a WeChat login that only starts once the agreement checkbox is ticked,
 * plus a toggle that reveals a phone-number login area. The checkbox can also be set through
 * PrivateDialog, whose callback ticks or clears it. The screen listens on NotifyManager for
 * "notify_wx_login" and finishes itself when that event arrives. Back presses use the same
 * two-press exit as HomeActivity.
 */
package com.cn.zalrevo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalrevo.MainApp;
import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.dialog.PrivateDialog;
import com.cn.zalrevo.wxapi.WXEntryActivity;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;
import mvc.volley.com.volleymvclib.com.common.utils.CommonToast;

public class LoginActivity extends CommonActivity implements View.OnClickListener {
    private TextView tv_login_type, tv_ysxy, tv_yhxy;
    private ImageView iv_wx_login;
    private RelativeLayout rl_wx_login, rl_ty;
    private CheckBox iv_check;
    private LinearLayout ll_phone_login;
    private int loginType = 0;//0 微信登陆 1 手机号登陆

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        NotifyManager.getInstance().registerListener(onNotifyListener);

    }

    private void initView() {
        rl_wx_login = findViewById(R.id.rl_wx_login);
        rl_wx_login.setOnClickListener(this);
        ll_phone_login = findViewById(R.id.ll_phone_login);

        tv_login_type = findViewById(R.id.tv_login_type);
        tv_login_type.setOnClickListener(this);

        iv_wx_login = findViewById(R.id.iv_wx_login);

        iv_check = findViewById(R.id.iv_check);
        rl_ty = findViewById(R.id.rl_ty);
        rl_ty.setOnClickListener(this);
        tv_yhxy = findViewById(R.id.tv_yhxy);
        tv_yhxy.setOnClickListener(this);
        tv_ysxy = findViewById(R.id.tv_ysxy);
        tv_ysxy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wx_login:
                if (!iv_check.isChecked()){
                    CommonToast.showToastShort("请先勾选同意用户协议");
                    return;
                }
                // The login result is not handled here. It comes back as the "notify_wx_login"
                // event, which finishes this screen.
                WXEntryActivity.loginWeixin(this, MainApp.sApi);
                break;
            case R.id.tv_login_type:
                // Toggles the mode. Mode 1 shows the phone area and hides the WeChat icon, and in
                // either mode the label names the other mode.
                if (loginType == 0) {
                    loginType = 1;
                    ll_phone_login.setVisibility(View.VISIBLE);
                    tv_login_type.setText("微信登录");
                    iv_wx_login.setVisibility(View.GONE);
                } else {
                    loginType = 0;
                    ll_phone_login.setVisibility(View.GONE);
                    tv_login_type.setText("手机登录");
                    iv_wx_login.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_yhxy:
                // The string tells the two links apart for PrivateDialog: "1" comes from tv_yhxy
                // and rl_ty, "2" from tv_ysxy.
                showPrivate("1");
                break;
            case R.id.tv_ysxy:
                showPrivate("2");
                break;
            case R.id.rl_ty:
                // Tapping the row while the box is unchecked does not tick it directly. It opens
                // dialog "1" and the dialog's answer decides. When the box is already checked, the
                // tap unticks it.
                if (!iv_check.isChecked()) {
                    showPrivate("1");
                } else {
                    iv_check.setChecked(!iv_check.isChecked());
                }
                break;
        }
    }

    /**
     * PrivateDialog is a shared instance set up with this activity. Its callback ticks the box
     * when value is "1" and clears it on any other value. onDestroy calls clear() on it.
     */
    private void showPrivate(String shareType) {
        PrivateDialog.getInstance().init(this, shareType, new PrivateDialog.InviteListener() {
            @Override
            public void onCjmListener(String value, String type) {
                if ("1".equals(value)) {
                    iv_check.setChecked(true);
                } else {
                    iv_check.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 连续点击两次退出应用
        exitBy2Click();
    }

    private long lastPressExitTime = 0;

    /**
     * 连续点击两次退出应用
     */
    public void exitBy2Click() {
        // Example: two presses 3000 ms apart exit the app. Two presses 5000 ms apart show the tip
        // twice, and the second press starts a new window.
        long waitTime = 4000;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastPressExitTime) <= waitTime) {
            // 销毁所有Activity,退出应用
            (MainApplication.getInstance()).exitApp();
        } else {
            CommonToast.showToastShort(R.string.exit_tips);
            lastPressExitTime = currentTime;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        // Clears the shared PrivateDialog that showPrivate set up with this activity.
        PrivateDialog.getInstance().clear();
    }

    /**
     * finish is posted with runOnUiThread, like the handlers in HomeActivity. Other events are
     * ignored.
     */
    NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object data, String eventName) {
            if (eventName.equals("notify_wx_login")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    };
}

/*
 * Settings screen that shows the logged-in user's name, sex and avatar from the LoginManager
 * singleton. Taps go to the agreement page, the privacy page or a logout confirmation. The two
 * document rows reuse PriveActivity with different type strings, and the logout row hands all of
 * its work to a dialog callback.
 */
package com.cn.zalrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.ui.dialog.OutLoginDialog;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;
import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;

/**
 * 设置
 */
public class SettingActivity extends CommonActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;
    private RelativeLayout rl_xy;
    private RelativeLayout rl_zc;
    private RelativeLayout rl_outlogin;
    private TextView tv_nick;
    private ImageView iv_avatar;
    private TextView tv_sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("设置");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_nick.setText(LoginManager.getInstance().getName());
        rl_xy = (RelativeLayout) findViewById(R.id.rl_xy);
        rl_zc = (RelativeLayout) findViewById(R.id.rl_zc);
        rl_outlogin = (RelativeLayout) findViewById(R.id.rl_outlogin);
        rl_xy.setOnClickListener(this);
        rl_zc.setOnClickListener(this);
        rl_outlogin.setOnClickListener(this);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        // Expects getOwnerInfo to return an object; a sex of "0" shows 男, and any other value,
        // null included, shows 女.
        tv_sex.setText("0".equals(LoginManager.getInstance().getOwnerInfo().getSex())?"男":"女");
        ImageFetcher.getInstance().loadImage(this, LoginManager.getInstance().getOwnerInfo().getAvatar(),iv_avatar);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;

            case R.id.rl_xy://协议
                Intent intent = new Intent(this, PriveActivity.class);
                // PriveActivity shows the agreement only for the string "1".
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.rl_zc://政策
                Intent intent2 = new Intent(this, PriveActivity.class);
                // "2" lands in PriveActivity's else branch, which shows the privacy policy.
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;
            case R.id.rl_outlogin: //退出登录
                // Tapping only opens the dialog. Logout, closing this screen and the
                // notify_out_login event run only when the dialog calls onOutLoginListener, and
                // its two string arguments are ignored.
                OutLoginDialog.getInstance().init(this, new OutLoginDialog.InviteListener() {
                    @Override
                    public void onOutLoginListener(String parame1, String parame2) {
                        LoginManager.getInstance().loginOut(SettingActivity.this);
                        finish();
                        // Posted after loginOut and finish, with an empty string and the key
                        // notify_out_login.
                        NotifyManager.getInstance().notify("","notify_out_login");
                    }
                });

                break;
            default:
                break;

        }
    }
}

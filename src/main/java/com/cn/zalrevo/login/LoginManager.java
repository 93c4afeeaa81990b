/*
 * A lazily created single instance that answers login questions from the preferences. The token
 * alone decides isLogin. The member info is parsed from JSON once and then cached in memory, and
 * updateOwnerInfo writes both the cache and the preferences so they stay alike. Signing out blanks
 * the token and stores an empty LoginData. notifyLoginFailed posts whatever setRetMsg stored last,
 * so the message must be set before it is called.
 */
package com.cn.zalrevo.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cn.zalrevo.ui.activity.LoginActivity;
import com.cn.zalrevo.ui.model.entity.LoginBean;

import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;
import mvc.volley.com.volleymvclib.com.common.utils.PrefrencesUtils;

/**
 * 登录状态: the token (written to the preferences by LoginModel) and the member's info are kept in
 * the preferences, so a started app stays signed in.
 */
public class LoginManager {
    private static LoginManager instance;
    private LoginBean.LoginData ownerInfo;
    private String cookie;
    private String retMsg;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public String getToken() {
        return PrefrencesUtils.getValueFromPrefrences("token", "");
    }

    public boolean isLogin() {
        // An empty token counts as signed out. That covers both a token never written (the ""
        // default) and the "" that loginOut stores.
        return !TextUtils.isEmpty(getToken());
    }

    public void doLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void loginOut(Context context) {
        PrefrencesUtils.setValueToPrefrences("token", "");
        // An empty LoginData is stored rather than nothing, so the cache stays non-null and
        // getName returns "" (its member is null).
        updateOwnerInfo(new LoginBean.LoginData());
    }

    public String getName() {
        return getOwnerInfo().getMember() == null ? "" : getOwnerInfo().getMember().getNickName();
    }

    public LoginBean.LoginData getOwnerInfo() {
        // Only the first call reads the preferences. The "{}" default yields an empty LoginData
        // when nothing was ever saved.
        if (ownerInfo == null) {
            ownerInfo = JSON.parseObject(PrefrencesUtils.getValueFromPrefrences("owner_info", "{}"), LoginBean.LoginData.class);
        }
        return ownerInfo;
    }

    public void updateOwnerInfo(LoginBean.LoginData data) {
        // A null argument is ignored, and the previous info is kept both in memory and in the
        // preferences.
        if (data != null) {
            ownerInfo = data;
            PrefrencesUtils.setValueToPrefrences("owner_info", JSON.toJSONString(data));
        }
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /** The login screen closes and home keeps the member on "notify_wx_login". */
    public void notifyLoginSuccess() {
        LoginBean loginBean = new LoginBean();
        // The cached info is wrapped in a LoginBean, so listeners receive the same shape as a
        // login response.
        loginBean.data = getOwnerInfo();
        NotifyManager.getInstance().notify(loginBean, "notify_wx_login");
    }

    public void notifyLoginFailed() {
        NotifyManager.getInstance().notify(retMsg, "notify_login_failed");
    }
}

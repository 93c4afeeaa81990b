/*
 * Signs a member in by phone and password, or by a code passed in the URL, and records the outcome
 * in shared login state. Both requests end in onProtocoRequestFinish. On code 0 it saves the
 * Set-Cookie values and owner data in LoginManager, writes token and idCard preferences, clears
 * any stored password, and fires the success notice. On any other code it records the message,
 * fires the failure notice, and blanks the stored token, idCard, password and owner token. The UI
 * is told in all cases.
 */
package com.cn.zalrevo.ui.model;

import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.cn.zalrevo.ui.model.entity.LoginBean;

import java.util.ArrayList;
import java.util.HashMap;

import mvc.volley.com.volleymvclib.com.android.volley.HttpHeaderItem;
import mvc.volley.com.volleymvclib.com.android.volley.toolbox.HttpHeaderUtils;
import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.protocol.IProtocolListener;
import mvc.volley.com.volleymvclib.com.common.protocol.ProtocolManager;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;
import mvc.volley.com.volleymvclib.com.common.utils.PrefrencesUtils;

/*
 * 登录的model类
 * 负责数据的加载、组装和保持
 */
public class LoginModel extends BaseModel implements IProtocolListener {

    /**
     * The last LoginBean reply, whether it succeeded or failed. It stays null until a reply of
     * that type arrives.
     */
    private LoginBean mLoginBean;

    public LoginBean getLoginBean() {
        return mLoginBean;
    }

    public void setLoginBean(LoginBean mLoginBean) {
        this.mLoginBean = mLoginBean;
    }

    // 密码登录
    public int sendRequest(String phone, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userPhone", phone);
        params.put("passWord", password);
        // Form-style POST with phone and password as string fields, sent with whatever token
        // LoginManager holds at that moment.
        return ProtocolManager.getInstance().sendPostRequest(CgiUrlPrefix.LOGIN, params,
                LoginManager.getInstance().getToken(), LoginBean.class, this);
    }

    // 微信登录
    public int sendWXRequest(String code) {
        HashMap<String, String> params = new HashMap<String, String>();

        // The code is appended to the URL unencoded. Nothing goes in the parameter map.
        return ProtocolManager.getInstance().sendGetRequest(CgiUrlPrefix.WX_LOGIN + code, params,
                LoginManager.getInstance().getToken(), LoginBean.class, this);

    }

    @Override
    public void onProtocoRequestFinish(int sequenceNumber, int errorCode,
                                       ArrayList<HttpHeaderItem> responseHeaders, BaseResponseData response) {
        // Replies of any other type, and null ones, skip both branches. Only sendMessageToUI runs
        // for them.
        if (response != null && response instanceof LoginBean) {
            if (response.getCode() == 0) {
                mLoginBean = (LoginBean) response;
                String cookie = "";
                // All Set-Cookie header values are joined with ";". If none come back, the cookie
                // already held by LoginManager is kept.
                cookie = HttpHeaderUtils.getAllValue(responseHeaders, "Set-Cookie", ";");

                if (cookie != null) {
                    LoginManager.getInstance().setCookie(cookie);
                }
                LoginBean.LoginData loginData = mLoginBean.getData();
                // A code-0 reply without data skips the owner update, and the token saved below
                // becomes "".
                if (loginData != null) {
                    LoginManager.getInstance().updateOwnerInfo(loginData);
                }
                // idCard is read from the base model's user info map rather than from the reply.
                String userName = (String) getUserInfo().get("idCard");
                String token = loginData == null ? "" : loginData.getToken();

                PrefrencesUtils.setValueToPrefrences("token", token);
                PrefrencesUtils.setValueToPrefrences("idCard", userName);
                // The password is not kept: the token signs the member in, and one kept before is
                // cleared.
                PrefrencesUtils.setValueToPrefrences("password", "");

                // Fired only after the token and idCard are saved, so listeners that read
                // preferences see the new values.
                LoginManager.getInstance().notifyLoginSuccess();
            } else {// 登录错误
                mLoginBean = (LoginBean) response;

                // The message is stored before the failure notice, so listeners can read it.
                LoginManager.getInstance().setRetMsg(response.getMessage().toString());
                LoginManager.getInstance().notifyLoginFailed();

                PrefrencesUtils.setValueToPrefrences("token", "");
                PrefrencesUtils.setValueToPrefrences("idCard", "");
                PrefrencesUtils.setValueToPrefrences("password", "");
                // Besides the preferences, the in-memory owner token is blanked, so later requests
                // go out with an empty token.
                LoginManager.getInstance().getOwnerInfo().setToken("");
            }
        }

        // Reached on every path, including a non-LoginBean reply, with the transport error code.
        sendMessageToUI(this, errorCode, null, false, true, false);
    }

}

package com.cn.zalrevo.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cn.zalrevo.MainApp;
import com.cn.zalrevo.ui.model.LoginModel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.utils.CommonToast;

/**
 * WeChat login. loginWeixin asks WeChat for an auth code; WeChat answers by opening this activity
 * (the SDK's fixed <package>.wxapi.WXEntryActivity), which trades the code with the server for a
 * login (LoginModel then posts "notify_wx_login").
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, BaseModel.IModelListener {
    private LoginModel loginModel;

    public static void loginWeixin(Context context, IWXAPI api) {
        // Without WeChat installed no request is sent; the user only sees a toast.
        if (!api.isWXAppInstalled()) {
            CommonToast.showToastShort("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo lets the server use the code to fetch the user's WeChat profile.
        req.scope = "snsapi_userinfo";
        // WeChat returns this state unchanged in the response.
        req.state = "wechat_login";
        api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false when the intent did not come from WeChat; the activity closes rather than stay
        // blank.
        if (!MainApp.sApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the latest answer.
        setIntent(intent);
        MainApp.sApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not served here.
        finish();
    }

    /**
     * Only an accepted auth answer carries a code; a refused or cancelled one logs nobody in.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The model reports back to this activity, and onLoadFinish closes it whatever the
            // result.
            loginModel = new LoginModel();
            loginModel.register(this);
            loginModel.sendWXRequest(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    @Override
    public void onLoadFinish(BaseModel model, int code, String message, boolean processData, boolean isRefresh, boolean hasNextPage) {
        // LoginModel has already posted "notify_wx_login" (LoginManager.notifyLoginSuccess).
        finish();
    }
}

package com.cn.zalrevo;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mvc.volley.com.volleymvclib.com.common.appconfig.AppConst;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

/**
 * The app: the library's application (request queue, open activities) plus the WeChat API and the
 * ad SDK.
 */
public class MainApp extends MainApplication {
    public static int flag;
    public static IWXAPI sApi;

    /**
     * Static access to the context kept by MainApplication.
     */
    public static Context getAppContext() {
        return getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The WeChat API is created and registered with the app id after super.onCreate, so the
        // library's setup is done before WeChat or the ad SDK start.
        sApi = WXAPIFactory.createWXAPI(this, AppConst.WEIXIN_APP_ID, true);
        sApi.registerApp(AppConst.WEIXIN_APP_ID);
        TTAdManagerHolder.init(this);
    }
}

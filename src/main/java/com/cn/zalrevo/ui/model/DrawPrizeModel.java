/*
 * Loads four prize-related lists: winning numbers, participation records, win records and the
 * winning-number index. Each is a parameterless authenticated GET, and all four report to one
 * handler. That handler writes whichever code-0 reply arrives into the single productBean and then
 * notifies the UI. It ignores sequenceNumber, so callers that start several requests at once
 * cannot tell from productBean which list it holds.
 */
package com.cn.zalrevo.ui.model;

import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;

import mvc.volley.com.volleymvclib.com.android.volley.HttpHeaderItem;
import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.protocol.IProtocolListener;
import mvc.volley.com.volleymvclib.com.common.protocol.ProtocolManager;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;

/*
中奖相关数据
 */
public class DrawPrizeModel extends BaseModel implements IProtocolListener {
    /**
     * Shared by all four requests. The most recent code-0 reply wins, and a failed one leaves the
     * previous value.
     */
    public ProductBean productBean = new ProductBean();

    //获取中奖号码列表
    public int sendRequest() {
        HashMap<String, String> params = new HashMap<String, String>();

        // Every request here sends an empty parameter map and the current token. The URL constant
        // alone picks the list.
        return ProtocolManager.getInstance().sendGetRequest(CgiUrlPrefix.URL_GETWINNUMLIST, params, LoginManager.getInstance().getToken(), ProductBean.class, this);
    }

    //获取 参与记录
    public int sendRequestapplyRecord() {
        HashMap<String, String> params = new HashMap<String, String>();

        return ProtocolManager.getInstance().sendGetRequest(CgiUrlPrefix.URL_applyRecord, params, LoginManager.getInstance().getToken(), ProductBean.class, this);
    }

    //获取 中奖列表
    public int sendRequestwinRecord() {
        HashMap<String, String> params = new HashMap<String, String>();

        return ProtocolManager.getInstance().sendGetRequest(CgiUrlPrefix.URL_winRecord, params, LoginManager.getInstance().getToken(), ProductBean.class, this);
    }

    //获取中奖号指数列表
    public int sendRequestGetWinnumIndexList() {
        HashMap<String, String> params = new HashMap<String, String>();

        return ProtocolManager.getInstance().sendGetRequest(CgiUrlPrefix.URL_getWinnumIndexList, params, LoginManager.getInstance().getToken(), ProductBean.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int sequenceNumber, int errorCode, ArrayList<HttpHeaderItem> responseHeaders, BaseResponseData response) {
        if (response != null) {
            if (response.getCode() == 0) {
                productBean = (ProductBean) response;
            }
        }
        // Called after success and failure alike, so the UI sees errorCode even when productBean
        // was kept from an earlier reply.
        sendMessageToUI(this, errorCode, null, false, true, false);
    }

}

/*
 * Fetches products like a given one by sending its id and a cid as query values in an
 * authenticated GET. A code-0 reply is stored, and the UI is notified afterwards in every case.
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
相同商品
 */
public class ProductTheModel extends BaseModel implements IProtocolListener {
    /**
     * Starts empty. Only a code-0 reply replaces it.
     */
    public ProductBean productBean = new ProductBean();

    public int sendRequestList(String productId, String cid) {
        HashMap<String, String> params = new HashMap<String, String>();
        // For id "12" and cid "3" the URL is the constant followed by "ID=12&cid=3". The values
        // are inserted unencoded and the parameter map stays empty.
        return ProtocolManager.getInstance().sendGetRequest(CgiUrlPrefix.URL_getProductTheSameList + "ID=" + productId + "&cid=" + cid, params, LoginManager.getInstance().getToken(), ProductBean.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int sequenceNumber, int errorCode, ArrayList<HttpHeaderItem> responseHeaders, BaseResponseData response) {
        if (response != null) {
            if (response.getCode() == 0) {
                productBean = (ProductBean) response;
            }
        }
        // Called after both success and failure, with the error code from the transport.
        sendMessageToUI(this, errorCode, null, false, true, false);
    }

}

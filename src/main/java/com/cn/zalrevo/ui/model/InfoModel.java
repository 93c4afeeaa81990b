/*
 * Fetches the signed-in member's profile with the current token. On a code-0 reply it keeps the
 * parsed bean and pushes its data into LoginManager's owner info, so other screens see the update.
 * The UI is then notified either way.
 */
package com.cn.zalrevo.ui.model;

import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.cn.zalrevo.ui.model.entity.LoginBean;

import java.util.ArrayList;
import java.util.HashMap;

import mvc.volley.com.volleymvclib.com.android.volley.HttpHeaderItem;
import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.protocol.IProtocolListener;
import mvc.volley.com.volleymvclib.com.common.protocol.ProtocolManager;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;

/*
获取用户信息
 */
public class InfoModel extends BaseModel implements IProtocolListener {
    /**
     * Starts empty. Only a code-0 reply replaces it.
     */
    public LoginBean loginBean = new LoginBean();


    public int sendGetInfo() {
        HashMap<String, String> params = new HashMap<String, String>();

        // A parameterless GET. The reply is parsed as a LoginBean, the same type the login calls
        // use.
        return ProtocolManager.getInstance().sendGetRequest(CgiUrlPrefix.URL_infoMember, params, LoginManager.getInstance().getToken(), LoginBean.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int sequenceNumber, int errorCode, ArrayList<HttpHeaderItem> responseHeaders, BaseResponseData response) {
        if (response != null) {
            if (response.getCode() == 0) {
                loginBean = (LoginBean) response;
                // Refreshes the shared owner record before the UI is told, so a UI reading
                // LoginManager in its callback sees the new data.
                LoginManager.getInstance().updateOwnerInfo(loginBean.getData());
            }
        }
        // Sent after failures too. Owner info is untouched in that case.
        sendMessageToUI(this, errorCode, null, false, true, false);
    }

}

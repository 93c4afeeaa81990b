/*
 * Pages through the comment list, optionally the hot ones, on top of a base model that drives
 * refresh and next-page loading. sendRequest builds a GET URL from the list constant, the hot flag
 * and pageIndex. The base class calls the refresh and next-page hooks, then hands each reply to
 * the check, page-context, has-next and list hooks. getHasNextPageFromResponse also stores the
 * reply in productBean, and the next-page request reads the page number from it.
 */
package com.cn.zalrevo.ui.model;

import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;

import mvc.volley.com.volleymvclib.com.common.model.base.BasePreGetNextPageModel;
import mvc.volley.com.volleymvclib.com.common.protocol.ProtocolManager;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;

/*
评论列表（分页）
 */
public class DryingSheetModel extends BasePreGetNextPageModel<ProductBean.ProductDatas> {
    public ProductBean productBean = new ProductBean();
    /**
     * The 1-based page put into the next URL. It is reset to 1 on refresh.
     */
    public int pageIndex = 1;
    /**
     * Kept so that refresh and next-page requests repeat the same hot or normal filter as the
     * first call.
     */
    public boolean isHot;

    public int sendRequest(boolean isHot) {
        this.isHot = isHot;
        HashMap<String, String> params = new HashMap<String, String>();
        String url = CgiUrlPrefix.URL_GETCOMMENTLIST;
        if (this.isHot) {
            url +="&hot=true";
        }
        // With isHot true and pageIndex 1, the URL ends "&hot=true&page=1". Without hot it ends
        // "&page=1".
        url += "&page="+pageIndex;
        return ProtocolManager.getInstance().sendGetRequest(url, params, LoginManager.getInstance().getToken(), ProductBean.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        // Refresh always restarts at page 1, whatever page was last loaded.
        pageIndex = 1;
        return sendRequest(isHot);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        // The page after the last one served, so a page whose request failed is asked for again.
        pageIndex = productBean.getData().getPage() + 1;
        return sendRequest(isHot);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData response) {
        // The reply's own code is returned as the success result.
        return response.getCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData response) {
        ProductBean data = (ProductBean) response;

        if (data != null) {
            // The context is the next page number as text. A reply for page 2 gives "3".
            return ""+ (data.getData().getPage() + 1);

        } else {
            return null;
        }
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData response) {
        ProductBean data = (ProductBean) response;
        productBean = data;
        // Reply page 2 with total 45: 45 > 2*20 = 40, so there is another page. Page 3: 45 > 60 is
        // false, so paging stops.
        if (data != null) {
            // 每页 20 条
            return data.getData().getTotal() > productBean.getData().getPage() * 20;
        }

        return false;
    }

    @Override
    protected ArrayList<ProductBean.ProductDatas> getResponseResultList(BaseResponseData response, boolean dataIsEmpty) {
        ProductBean data = (ProductBean) response;
        // Returns the reply's list as the page's items. dataIsEmpty is not consulted.
        return data.getData().getList();
    }

}

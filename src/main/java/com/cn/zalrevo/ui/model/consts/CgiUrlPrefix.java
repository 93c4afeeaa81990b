package com.cn.zalrevo.ui.model.consts;

/**
 * Url列表
 */

public class CgiUrlPrefix {

    private final static String TAG = "CgiUrlPrefix";

    /**
     *  服务器地址
     */
    public static final String getUrl() {
        // Every URL constant below is built from this base, so changing the host here changes all
        // of them. A method rather than a field is used, so the constants can call it whatever
        // their order of declaration. The system property "zalrevo.api", when set, replaces it.
        return System.getProperty("zalrevo.api", "https://api.shop.example/api/");
    }

    /**
     * The login code is appended directly after "code=", so callers must add it to the end of this
     * string.
     */
    public static final String WX_LOGIN =getUrl()+"app/member/loginMember?code=";

    public static final String LOGIN =getUrl()+"login/codeLogin";

    public static final String IMG_UPLOAD =getUrl()+"/";

    public static final String URL_PRODUCT =getUrl()+"app/prod/getProductList?cid=";

    public static final String URL_PRODUCT_TYPE =getUrl()+"app/category/getCategoryList";

    public static final String URL_AVDERT_LIST = getUrl()+"app/advert/getAdvertList";
    //我中奖的列表
    public static final String URL_GETWINNUMLIST =getUrl()+"app/winnum/getWinnumList";

    public static final String URL_FINDPRODUCT =getUrl()+"app/prod/findProduct?ID=";

    /**
     * Page size is fixed at 20; other query parameters are appended after this string.
     */
    public static final String URL_GETCOMMENTLIST =getUrl()+"app/comment/getCommentList?&pageSize=20";

    /**
     * This one holds only the path, without the getUrl() base.
     */
    public static final String getAppConfigList = "app/config/getAppConfigList";

    //免费触发
    public static final String URL_createTicket =getUrl()+"app/ticket/createTicket";

    //免费触发的列表
    public static final String URL_getTicketList =getUrl()+"app/ticket/getTicketList?ProductId=";
    //用户信息
    public static final String URL_infoMember = getUrl()+"app/member/infoMember";

    //创建意见反馈
    public static final String URL_createFeekback = getUrl()+ "app/feekback/createFeekback";

    //申请记录
    public static final String URL_applyRecord = getUrl()+ "app/member/applyRecord";

    //中奖记录
    public static final String URL_winRecord = getUrl()+ "app/member/winRecord";

    //中奖单号列表
    public static final String URL_getWinnumIndexList = getUrl()+ "app/winnum/getWinnumIndexList";

    //同类拍买
    public static final String URL_getProductTheSameList = getUrl()+ "app/prod/getProductTheSameList?";

}

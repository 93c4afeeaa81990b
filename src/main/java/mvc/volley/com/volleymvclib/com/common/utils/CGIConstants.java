/*
 * Holds server endpoint addresses, each built by prefixing a path with getBaseURL() once when the
 * class is initialized; entries ending in "?" expect a query string appended, and
 * DEFUALT_USER_INFO is a format with two %s slots for access token and openid.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

/**
 * 后台接口
 */
public class CGIConstants {

    /**
     * 当前BaseURL
     *
     */
    public static String getBaseURL() {
        return "http://";
    }

    public static final String TEST_URL = getBaseURL() + "/client/test/interface";

    //QQ登录
    public static final String QQ_USER_LOGIN = getBaseURL() + "/client/login/qqlogin?";
    public static final String QQ_USER_LOGINOUT = getBaseURL() + "/client/login/qqlogout?";

    //微信登录
    public static final String WX_USER_LOGIN = getBaseURL() + "/client/login/wxlogin?";
    public static final String WX_USER_LOGOUT = getBaseURL() + "/client/login/wxlogout?";

    //微信获取用户信息
    public static final String DEFUALT_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";

}

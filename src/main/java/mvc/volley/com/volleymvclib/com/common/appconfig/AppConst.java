package mvc.volley.com.volleymvclib.com.common.appconfig;

/**
 * 常量
 */
public class AppConst {

    /** 平台号 */
    public static final String platform = "21";

    /** 微信的access_id */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    /** 微信的access_secret */
    public static final String WEIXIN_APP_Secret = "YOUR_WEIXIN_APP_SECRET";
}

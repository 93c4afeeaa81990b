/*
 * Shared keys and settings: SharedPreferences file names and entry keys, intent extra names, and
 * compiled regular expressions. SP_APP names the file that AppSPUtils.getAppSharedPreferences
 * opens for all its Context-based reads and writes, so changing it leaves values saved under the
 * old name out of reach.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import androidx.core.util.PatternsCompat;

import java.util.regex.Pattern;

/**
 * 常量
 */
public class Constants {
    /**
     * Charset name in the form accepted by String.getBytes and similar APIs, which match charset
     * names case-insensitively.
     */
    public static final String UTF8 = "utf-8";

    //正则表达式
    public static final Pattern LINK_PATTERN = PatternsCompat.AUTOLINK_WEB_URL;
    /**
     * Public and not final, so any code can assign it at run time.
     */
    public static String LOG_PATH = "";
    //存储路径
    public static final String SP_START = "start_sp";
    public static final String SP_CONFIG = "sp_config";
    public static final String CONFIG_PHONE_MEM = "config_phone_mem";

    /**
     * 通用默认SharedPreferences
     */
    public static final String SP_APP = "com.farm";
    public static final String ACCOUNT_SP = "account_sp";
    public static final String ACCOUNT_KEY = "account_json";
    public static final String CONFIG_IMEI = "config_imei";

    public static final String SP_PUSH = "push_sp";
    public static final String SP_PULL = "pull_list_update_time";
    public static final String SP_MSG = "msg_sp";
    public static final String MSG_NEW_NUM = "fifteen_new_msg";

    /**
     * spalsh页面跳转
     */
    public static final String SPLASH_KEY = "splash_config";
    /**
     * Keys under which splash screen settings are stored; each name is a separate entry.
     */
    public static final String SPLASH_ISDOWNLOAD = "splash_isDownload";
    public static final String SPLASH_ENDTIME = "splash_endtime";
    public static final String SPLASH_IMG = "splash_img";
    public static final String SPLASH_IFSHADING = "splash_ifShading";
    public static final String SPLASH_CONTENTTYPE = "splash_contenttype";
    public static final String SPLASH_TRANSPARENCY = "splash_transparency";
    public static final String SPLASH_TYPE = "splash_type";
    public static final String SPLASH_TYPE_URL = "splash_type_url";
    public static final String SPLASH_TIME = "splash_time";


    //当天日期
    public static final String CURRENTTIMEDAYS = "currentTimeDays";
    public static final String CURRENTTIMEDAYS_ISSIGN = "currentTimeDays_isSign";


    //播放器的存储路径
    public static final String SP_PLAYER = "player_sp";
    /**
     * splash
     */
    public static final String SP_SPLASH = "splash_sp";

    /**
     * 快捷菜单
     */
    public static final String SP_SHORT_CUT = "sp_short_cut";


    /**
     * 购物车选中项
     */
    public static final String SP_SELECT_CART_ITEM = "select_cart_item_sp";
    /**
     * app版本更新
     */
    public static final String SP_UPDATE_VERSION_CODE = "sp_update_version_code";
    public static final String SP_APP_VERSION = "sp_app_version";

    /************ Intent Param *******************/
    public static final String INTENT_SHOW_PRODUCT_ID = "gid";
    /**
     * Intent extra keys: sender and receiver must use the same constant, since a different string
     * reads back as missing.
     */
    public static final String INTENT_CATEGORY_ID = "cid";
    public static final String INTENT_BUY_PRODUCT_ID = "buy_id";

    public static final String INTENT_ORDER_ID = "order_id";
    public static final String INTENT_ORDER_GOODS_ID = "order_goods_id";
    public static final String INTENT_EVALUATE_ID = "evaluate_id";

    public static final String INTENT_COMMENT_TOTAL = "comment_total";
    public static final String INTENT_SEVER_HASH_STR = "hash_str";


    /**
     * 文章详情页名称定义
     */
    public static final String ARTICLE_HTMLHASH = "article_htmlhash";

    /*************** 通知click 消息定义*******************/
    public static final String DOWN_FINISH = "article_down_finish";



    //打开文章的id
    public static final String ARTICLE_ID = "article_id";


    public static final String DOUBANFILMCOLLECTIONLISTURL = "doubanFilmCollectionListUrl";
    public static final String DOUBANUSERINFOURL = "doubanUserInfoUrl";

    //手机号正则表达式
    public static String MOBILE_REGEX = "1[3,4,5,6,7,8,9][0-9]{9}";
    /**
     * Compiled once from MOBILE_REGEX when the class loads, so reassigning that non-final field
     * later does not change this pattern. It describes eleven characters: a 1, one character from
     * the bracket class, then nine digits, so "13812345678" passes matcher().matches(), while
     * find() would also hit inside a longer run of digits.
     */
    public static final Pattern MOBILE_PATTERN = Pattern.compile(MOBILE_REGEX,
            Pattern.CASE_INSENSITIVE);

    /**
     * 读取缓冲区大小
     */
    public static final int READ_BUFFER = 1024;

}

/*
 * Defines the int message codes as public static constants, each a distinct hex value between
 * 0x000 and 0x01A, with the code value carrying the meaning and the name only labelling it.
 */
package mvc.volley.com.volleymvclib.com.common;

/**
 * 消息通知
 */
public class MsgConstant {
    /**
     * 无通知
     */
    public static final int NONES = 0x000;
    /**
     * 网络异常
     */
    public static final int NETWORK_ANOMALY = 0x001;

    /**
     * 选择国家
     */
    public static final int SELECTOR_COUNTRY = 0x002;

    /**
     * 底部栏目的切换
     */
    public static final int CHAT_BOM = 0x003;

    /**
     * 地图消息成功
     */
    public static final int MAP_SUCCESS = 0x004;
    /**
     * 消息跳转
     */
    public static final int CONNECT_LOGIN = 0x005;

    /**
     * 修改头像成功
     */
    public static final int CHANGE_ICON = 0x006;
    /**
     * 登录成功
     */
    public static final int LOGIN_SUCCESS = 0x007;
    /**
     * 注册成功完成好友推荐
     */
    public static final int CONTACT_FRIEND = 0x008;
    /**
     * 手机号已注册
     */
    public static final int CONNECT_LOGIN_VALIDATION = 0x009;

    /**
     * 手机号的验证码错误
     */
    public static final int CONNECT_LOGIN_PASSWORD = 0x00A;

    /**
     * LOGIN_NICKNAME takes 0x00D, so 0x00B and 0x00C are not assigned to any constant in this
     * class.
     */
    public static final int LOGIN_NICKNAME = 0x00D;
    /**
     * 设置信息失败
     */
    public static final int SETTING_INFORMATION_FAILER = 0x00E;

    /**
     * 用户名已存在
     */
    public static final int SETTING_NICKNAME_FAILER = 0x00F;

    /**
     * 用户名已存在
     */
    public static final int SETTING_USERNAME_FAILER = 0x010;

    /**
     * 邮箱已存在
     */
    public static final int SETTING_EMAIL_FAILER = 0x011;

    /**
     * 性别改变失败
     */
    public static final int SETTING_GENDER_FAILER = 0x012;

    /**
     * From here the constants have no doc comment and go on in steps of one, 0x013 through 0x01A.
     */
    public static final int GET_TOKEN = 0x013;

    public static final int LOGIN_SUCCESS_HOME = 0x014;

    public static final int CONNECT_EXCEPTION = 0x015;

    public static final int LOGIN_EXCEPTION = 0x016;

    public static final int REGISTER_LOGIN_READ = 0x017;

    public static final int VALIDATION_LOGIN_READ = 0x018;


    public static final int CHAT_MORE = 0x019;

    /**
     * 0x01A, decimal 26, is the highest code defined here.
     */
    public static final int CONNECT_IP_LIMIT = 0x01A;
}

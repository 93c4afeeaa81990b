package mvc.volley.com.volleymvclib.com.common.update.download;

/**
 * 默认的配置
 *
 */
public class HttpConstants {

    /**默认超时时间*/
    public static final int CONNECTION_TIME_OUT = 15 * 1000;
    /**默认读取时间*/
    public static final int READ_TIME_OUT = 15 * 1000;
    /**默认编码*/
    public static final String ENCODING = "utf-8";
    /**默认尝试次数*/
    public static final int RETRY_TIMES = 3;
}

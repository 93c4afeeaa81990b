/*
 * Holds the process-wide HTTP settings: three tiers of connect and read timeouts, and the
 * User-Agent string. Each timeout tier is kept in a shared static array. The two setters overwrite
 * array slots in place, and only for values inside their allowed range, so the named constants
 * keep their defaults. The User-Agent is read once at class load from AppConfig, with a built-in
 * default.
 */
package mvc.volley.com.volleymvclib.com.common.http;

import android.os.Build;

import mvc.volley.com.volleymvclib.com.common.appconfig.AppConfig;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.view.MobileUtil;

/**
 * Http连接超时及读取超时.
 */
public class HttpHelper {

    public final static int firstConnTimeOut = 3 * 1000;
    public final static int firstReadTimeOut = 6 * 1000;

    public final static int secondConnTimeOut = 3 * 1000;
    public final static int secondReadTimeOut = 6 * 1000;

    public final static int thirdConnTimeOut = 6 * 1000;
    public final static int thirdReadTimeOut = 9 * 1000;

    /**
     * Slots 0 to 2 start as copies of the first, second and third constants; the setters change
     * only the array.
     */
    public final static int[] connectTimeOut = new int[]{
            firstConnTimeOut, secondConnTimeOut, thirdConnTimeOut};

    public final static int[] readTimeOut = new int[]{
            firstReadTimeOut, secondReadTimeOut, thirdReadTimeOut};

    /**
     * This must be declared above userAgent, because static fields initialise in order; otherwise
     * the default passed below would still be null.
     */
    private static String defaultUserAgent = "utophia/" + MobileUtil.getVersionName()
            + "  Dalvik (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ")";

    public static String userAgent = AppConfig.getConfig(MainApplication.getContext(),
            "httpUserAgent", defaultUserAgent);

    /**
     * Each value is accepted only if it lies strictly between 1000 and 50000 ms; anything else
     * leaves that slot unchanged. For example, (500, 4000, 60000) changes only slot 1, to 4000.
     */
    public static void setConnectTimeOut(int fisrtTimeOut, int secondTimeOut, int thirdTimeOut) {
        if (fisrtTimeOut > 1000 && fisrtTimeOut < 50 * 1000) {
            connectTimeOut[0] = fisrtTimeOut;
        }
        if (secondTimeOut > 1000 && secondTimeOut < 50 * 1000) {
            connectTimeOut[1] = secondTimeOut;
        }
        if (thirdTimeOut > 1000 && thirdTimeOut < 50 * 1000) {
            connectTimeOut[2] = thirdTimeOut;
        }
    }

    /**
     * Unlike the connect setter, zero is accepted here, so the accepted range is 0 to 49999 ms.
     * For example, (0, -1, 8000) sets slot 0 to 0 and slot 2 to 8000, and leaves slot 1 as it was.
     */
    public static void setReadTimeOut(int firstTimeOut, int secondTimeOut, int thirdTimeOut) {
        if (firstTimeOut >= 0 && firstTimeOut < 50 * 1000) {
            readTimeOut[0] = firstTimeOut;
        }

        if (secondTimeOut >= 0 && secondTimeOut < 50 * 1000) {
            readTimeOut[1] = secondTimeOut;
        }

        if (thirdTimeOut >= 0 && thirdTimeOut < 50 * 1000) {
            readTimeOut[2] = thirdTimeOut;
        }
    }
}

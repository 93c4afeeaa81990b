/*
 * Resolves a configuration value by key, int or string. It looks first in an in-memory map. If the
 * key is not there, it reads SharedPreferences through AppSPUtils, but only when the key equals
 * one of the string values declared in SharedPreferencesKey. Otherwise the caller's default is
 * returned. That set of allowed keys is built by reflection while the class initializes, through
 * the init field, so it exists before any getConfig call. getConfigTips takes a string resource as
 * the default text, lets a configured value replace it, and can then pass the result through
 * String.format.
 */
package mvc.volley.com.volleymvclib.com.common.appconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.utils.AppSPUtils;
import mvc.volley.com.volleymvclib.com.common.utils.SLog;
import mvc.volley.com.volleymvclib.com.common.view.MobileUtil;

/**
 * 参数配置工具类
 */
public class AppConfig {
    private static final String TAG = "AppConfig";
    /**
     * Int values checked before SharedPreferences. While this is null, every int lookup goes
     * straight to the preference fallback.
     */
    private static HashMap<String, Integer> hashMapInt;

    /**
     * String counterpart of hashMapInt, consulted by the String overload of getConfig.
     */
    private static HashMap<String, String> hashMapString;

    private static Object lock = new Object();

    /**
     * Evaluating this initializer at class load fills sharedPrefrenceKeySet and always yields
     * true. sharedPrefrenceKeySet is declared further down without an initializer, so it is not
     * reset after this runs; giving it one would wipe the set built here, because static fields
     * initialize in textual order.
     */
    private static boolean init = traverseSharedPreferencesKey();

    /**
     * 根据配置的key获取配置值，如果配置为空，返回系统默认配置
     *
     * @param key          配置的key
     * @param defaultValue 默认值
     * @return 配置值
     */
    public static int getConfig(Context context, String key, int defaultValue) {
        // A null or empty key skips every lookup and returns defaultValue unchanged.
        int ret = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            Integer value = null;
            boolean getValueFromJson = false;
            if (hashMapInt != null) {
                value = hashMapInt.get(key);
                // A map entry wins even when the key is also a SharedPreferences key, so
                // SharedPreferences is not read at all.
                if (value != null) {
                    getValueFromJson = true;
                    ret = value;
                }
            }
            if (!getValueFromJson) {
                // Only keys registered from SharedPreferencesKey fall back to SharedPreferences.
                // For example, "share_success" is not among them, so without a map entry it
                // returns defaultValue.
                if (isSharedPreferenceKey(key)) {
                    // A null context skips the preference read and keeps the default.
                    if (context != null) {
                        ret = AppSPUtils.getValueFromPrefrences(context, key, ret);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Same order as the int overload: map, then registered SharedPreferences key, then default.
     * Unlike the int version, this one has no null check on context before handing it to
     * AppSPUtils.
     */
    public static String getConfig(Context context, String key, String defaultValue) {
        String ret = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            String value = null;
            boolean getValueFromJson = false;
            if (hashMapString != null) {
                value = hashMapString.get(key);
                Log.d("a", "------objectJson hashMapInt.get(key)=" + value + ",isSharedPreferenceKey(key)=" + isSharedPreferenceKey(key));
                if (value != null) {
                    getValueFromJson = true;
                    ret = value;
                }
            }
            if (!getValueFromJson) {

                {
                    if (isSharedPreferenceKey(key)) {

                        ret = AppSPUtils.getValueFromPrefrences(context, key, ret);
                    }
                }
            }
        }
        Log.d("a", "------objectJsonret =" + ret);
        return ret;
    }

    /**
     * 获取配置的文案内容
     *
     * @param key        配置的key
     * @param defResouce 默认值
     * @return 文案内容
     */
    public static String getConfigTips(Context context, String key, int defResouce) {
        // If the resource lookup throws, the default becomes "" and the error is logged, so a
        // configured value for key can still replace it.
        String defaultTips;
        try {
            defaultTips = MainApplication.getInstance().getResources().getString(defResouce);
        } catch (Exception e) {
            defaultTips = "";
            SLog.e(TAG, e);
        }
        return getConfig(context, key, defaultTips);
    }

    public static String getConfigTips(String key, int defResouce, Object... args) {
        // Uses the application context, so callers need none.
        String defaultTips = getConfigTips(MainApplication.getContext(), key, defResouce);
        // A null result skips formatting and is returned as is.
        if (defaultTips != null) {
            try {
                // Formatting applies to whichever text won, configured or resource. For example,
                // "%d new" with args 3 gives "3 new".
                defaultTips = String.format(defaultTips, args);
            } catch (IllegalFormatException e) {
                // On a bad format string or mismatched args, debug mode rethrows; otherwise the
                // unformatted text is returned.
                if (MobileUtil.getDebugMode()) {
                    throw e;
                }
            }
        }
        return defaultTips;
    }


    /**
     * Holds the string values, not the field names, of SharedPreferencesKey's fields, as filled by
     * traverseSharedPreferencesKey.
     */
    private static HashSet<String> sharedPrefrenceKeySet;

    private static boolean traverseSharedPreferencesKey() {
        SharedPreferencesKey sharedPreferencesKey = new SharedPreferencesKey();
        Class sharedPreferencesKeyClass = SharedPreferencesKey.class;
        // getDeclaredFields lists only fields declared in SharedPreferencesKey itself, which here
        // are all public static String constants.
        Field[] fields = sharedPreferencesKeyClass.getDeclaredFields();

        if (sharedPrefrenceKeySet == null) {
            sharedPrefrenceKeySet = new HashSet<>();
        }
        // Clearing first makes a repeat call rebuild the set rather than add to it.
        sharedPrefrenceKeySet.clear();
        for (Field field : fields) {
            try {
                // For a static field the instance argument is ignored. A field that is not a
                // String, or that cannot be read, is caught and logged, and the loop goes on with
                // the remaining fields.
                String fieldValue = (String) field.get(sharedPreferencesKey);
                if (!TextUtils.isEmpty(fieldValue)) {
                    sharedPrefrenceKeySet.add(fieldValue);
                }
            } catch (Throwable e) {
                SLog.e(TAG, e);
            }
        }

        return true;
    }

    private static boolean isSharedPreferenceKey(String key) {
        // Returns false while the set is null.
        return sharedPrefrenceKeySet != null ? sharedPrefrenceKeySet.contains(key) : false;
    }

    /**
     * 配置展示在界面中的key
     */
    public static class Key {
        /*********************  UI展示部分 ********************/
        public static final String weixin_public_follow_tip = "weixin_public_follow_tip";
        /**
         * None of these values appear in SharedPreferencesKey, so getConfig resolves them only
         * from the in-memory maps or the default.
         */
        public static final String share_success = "share_success";
        public static final String share_fail = "share_fail";
        public static final String share_no_permissions = "share_no_permissions";
        public static final String share_tencent_weibo = "share_tencent_weibo";
        public static final String share_qq_qzone = "share_qq_qzone";
        /*********************  UI展示部分 END********************/

    }

    public static class TipsKeys {
    }

    /**
     * 存放在SharedPreference中的key
     */
    public static class SharedPreferencesKey {
        // 错误恢复相关 - begin
        public static final String fixNoHttpResponseException = "fixNoHttpResponseException";     // 是否修复NoHttpResponseException开关
        /**
         * Any String field added to this class becomes a key that getConfig may read from
         * SharedPreferences; no other registration is needed.
         */
        public static final String mtaReportDefaultSample = "mtaReportDefaultSample";             // mta上报默认采样比
        public static final String mtaReportSampleState = "mtaReportSampleState";                  // mta采样状态开关
        // 错误恢复相关 - end

        // webp图片的支持 - bengin
        public static final String use_webp_in_wifi = "use_webp_in_wifi";                         // 是否开启webp格式图片
        public static final String domains_use_webp = "domains_use_webp";                         // 不支持webp的域名列表
        /**
         * The lookup matches the value "webp_format_parameter", not the field name
         * webpFormatParameter.
         */
        public static final String webpFormatParameter = "webp_format_parameter";                 // webp格式也是一个参数
        // webp图片的支持 - end

        // http
        public static final String httpUserAgent = "httpUserAgent";                               // 服务器api的userAgent
        public static final String notification_general_num =
                "notification_general_num";  // HOME MENU NOTIFITION GENERAL STATUS 未读消息数

        public static final String time_out_mobile_connect =
                "time_out_mobile_connect";  //  http  mobile_connect_time_out
        public static final String time_out_mobile_read =
                "time_out_mobile_read";  //  http  mobile_read_time_out
        public static final String time_out_wifi_connect = "time_out_wifi_connect";  //  http  wifi_connect_time_out
        public static final String time_out_wifi_read = "time_out_wifi_read"; // http wifi_read_time_out
    }
}

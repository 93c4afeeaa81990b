/*
 * Stores app settings and small flags in a private SharedPreferences file named by SHARED_CONFIG,
 * opened again through the MainApplication context on every call. The typed setters write with
 * commit(), which writes synchronously and whose result is ignored, and the getters return the
 * supplied default when a key is absent. isTodayFirstUse builds on the String getter and setter to
 * keep one date per feature name, while cleanData empties whichever preferences file it is given.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

/**
 * SharedPrefrence包装类
 */
public class PrefrencesUtils {
    public static final String FIRST_START = "first_start";
    public static final String LAST_CRASH_TIME = "last_crash_time";

    public static final String SETTINGS_NIGHT_MODE = "settings_night_mode";
    public static final String SETTINGS_PULL = "settings_push";
    public static final String SETTING_SIZE = "setting_size";

    /**
     * Not final: reassigning it sends every later read and write to another file, because the file
     * is looked up again on each call.
     */
    public static String SHARED_CONFIG = "_prefrences";

    private static SharedPreferences getSharePrefrences() {
        return MainApplication.getContext().getSharedPreferences(SHARED_CONFIG,
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSharePrefrences(String name) {
        return MainApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setFirstStart(boolean firstStart) {
        getSharePrefrences().edit().putBoolean(FIRST_START, firstStart).commit();
    }

    public static boolean getFirstStart() {
        // Defaults to true, so a fresh install reports a first start until setFirstStart(false)
        // has been stored.
        return getSharePrefrences().getBoolean(FIRST_START, true);
    }

    /**
     * The Long is unboxed for putLong, so a null argument throws NullPointerException.
     */
    public static void setLastCrashTime(Long time) {
        getSharePrefrences().edit().putLong(LAST_CRASH_TIME, time).commit();
    }

    public static long getLastCrashTime() {
        // Zero means no crash time has been stored yet.
        return getSharePrefrences().getLong(LAST_CRASH_TIME, 0);
    }

    /**
     * The overload is picked by the static type of defaultValue; reading a key with a different
     * type than it was written with makes SharedPreferences throw ClassCastException.
     */
    public static long getValueFromPrefrences(String key, long defaultValue) {
        return getSharePrefrences().getLong(key, defaultValue);
    }

    public static float getFloatFromPrefrences(String key, float defaultValue) {
        return getSharePrefrences().getFloat(key, defaultValue);
    }

    public static void setValueToPrefrences(String key, long value) {
        getSharePrefrences().edit().putLong(key, value).commit();
    }

    public static void setFloatToPrefrences(String key, float value) {
        getSharePrefrences().edit().putFloat(key, value).commit();
    }

    public static int getValueFromPrefrences(String key, int defaultValue) {
        return getSharePrefrences().getInt(key, defaultValue);
    }

    public static void setValueToPrefrences(String key, int value) {
        getSharePrefrences().edit().putInt(key, value).commit();
    }

    public static String getValueFromPrefrences(String key, String defaultValue) {
        return getSharePrefrences().getString(key, defaultValue);
    }

    public static void setValueToPrefrences(String key, String value) {
        getSharePrefrences().edit().putString(key, value).commit();
    }

    public static boolean getValueFromPrefrences(String key, boolean defaultValue) {
        return getSharePrefrences().getBoolean(key, defaultValue);
    }

    public static void setValueToPrefrences(String key, boolean value) {
        getSharePrefrences().edit().putBoolean(key, value).commit();
    }

    /**
     * 判断某个功能点是否是第一天使用
     *
     * @param functionName 功能点的名字
     * @return 是否是第一天使用
     */
    public static boolean isTodayFirstUse(String functionName) {
        // A null or empty name returns true and stores nothing.
        boolean isFirstUseToday = true;
        if (!TextUtils.isEmpty(functionName)) {
            //获取今天日期
            String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // The default is an empty string, which never matches a formatted date, so the first
            // call on a given day returns true and any later call that day returns false, because
            // today's date is written back on every call.
            isFirstUseToday = !nowDate.equals(getValueFromPrefrences(functionName, ""));
            //将现在日期保存起来
            setValueToPrefrences(functionName, nowDate);
        }
        return isFirstUseToday;
    }

    public static void cleanData(String name) {
        // Clears the file with the given name, not SHARED_CONFIG, so emptying the default store
        // requires passing SHARED_CONFIG in.
        getSharePrefrences(name).edit().clear().commit();
    }

}

/*
 * Keeps update data in a private SharedPreferences file that the static initializer opens once
 * from the application context. It stores one update config as its toString text and reads it back
 * through UpdateConfig.valueOf. It also stores long timestamps under a fixed prefix followed by a
 * caller-given key. Writes use commit, which saves synchronously on the calling thread, and the
 * getters return null or 0 when nothing was stored.
 */
package mvc.volley.com.volleymvclib.com.common.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;

public class UpdatePreference {
    private static final String TAG = "UpdateManger_UpdatePreference";

    static private SharedPreferences mSharedPreferences;
    private static String SF_NAME_UPDATE = "app_update";
    private static String KEY_UPDATE_INFO = "key_update_info";
    private static String KEY_WIFI_BACK_DOWNLOAD_START_TIME = "key_wifi_back_download_start_time_";

    static {
        mSharedPreferences = MainApplication.getContext().getSharedPreferences(SF_NAME_UPDATE, Context.MODE_PRIVATE);
    }

    /**
     * Does nothing for a null config or an empty string form, so any previously saved config stays
     * in place.
     */
    public static void saveUpdateConfig(UpdateConfig updateConfig) {
        if(mSharedPreferences == null || updateConfig == null) {
            return;
        }

        String updateConfigStr = updateConfig.toString();
        Log.d(TAG, "saveUpdateConfig updateConfigStr = " + updateConfigStr);
        if(!TextUtils.isEmpty(updateConfigStr)) {
            Editor editor = mSharedPreferences.edit();
            if(editor != null) {
                editor.putString(KEY_UPDATE_INFO, updateConfigStr);
            }
            editor.commit();
        }
    }

    /**
     * Null when nothing is stored or the stored text is empty; otherwise whatever valueOf returns
     * for that text.
     */
    public static UpdateConfig getUpdateConfig() {
        UpdateConfig updateConfig = null;
        if(mSharedPreferences != null) {
            String updateConfigStr = mSharedPreferences.getString(KEY_UPDATE_INFO, null);
            if(!TextUtils.isEmpty(updateConfigStr)) {
                updateConfig = UpdateConfig.valueOf(updateConfigStr);
            }
        }
        return updateConfig;
    }

    public static void removeUpdateConfig() {
        Editor editor = mSharedPreferences.edit();
        if(editor != null) {
            editor.remove(KEY_UPDATE_INFO);
        }
        editor.commit();
    }

    /**
     * Keyed per md5: md5 abc is stored under the prefix followed by abc, so each download keeps
     * its own start time; an empty md5 is ignored.
     */
    public static void saveWifiBackDownloadStartTime(String md5, long startTime) {
        if(mSharedPreferences == null || TextUtils.isEmpty(md5)) {
            return;
        }

        Editor editor = mSharedPreferences.edit();
        if(editor != null) {
            editor.putLong(KEY_WIFI_BACK_DOWNLOAD_START_TIME + md5, startTime);
        }
        editor.commit();
    }

    /**
     * Returns 0 when no time was saved for this md5.
     */
    public static long getWifiBackDownloadStartTime(String md5) {
        long startTime = 0;
        if(mSharedPreferences != null) {
            startTime = mSharedPreferences.getLong(KEY_WIFI_BACK_DOWNLOAD_START_TIME + md5, 0);
        }
        return startTime;
    }

    /**
     * Uses the same prefix as the wifi download start time, so a key equal to an md5 reads and
     * writes that same entry.
     */
    public static void saveRemindUserTimeStamp(String key, long currTime){
        if (mSharedPreferences == null || TextUtils.isEmpty(key)) {
            return;
        }
        Editor editor = mSharedPreferences.edit();
        if (editor != null) {
            editor.putLong(KEY_WIFI_BACK_DOWNLOAD_START_TIME + key, currTime);
        }
        editor.commit();
    }

    public static long getRemindUserStamp(String key){
        long startTime = 0;
        if(mSharedPreferences != null) {
            startTime = mSharedPreferences.getLong(KEY_WIFI_BACK_DOWNLOAD_START_TIME + key, 0);
        }
        return startTime;
    }


}

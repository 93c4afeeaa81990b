/*
 * Logs errors under one fixed tag; String.valueOf turns a null message into the text null.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import android.util.Log;

public class LogeUtil {
    private static final String TAG = "LogeUtil";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

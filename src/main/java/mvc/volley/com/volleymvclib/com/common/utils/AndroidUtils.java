/*
 * Reports whether the device runs API level 11 (Honeycomb) or later.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import android.os.Build;

public class AndroidUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}

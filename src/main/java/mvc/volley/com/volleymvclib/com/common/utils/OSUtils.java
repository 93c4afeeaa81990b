package mvc.volley.com.volleymvclib.com.common.utils;

import android.os.Build;

public class OSUtils {
    /**
     * MIUI runs on Xiaomi devices; it brings its own text selection menu.
     */
    public static boolean isMiui() {
        // Checks only the manufacturer, not the ROM, and ignores case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

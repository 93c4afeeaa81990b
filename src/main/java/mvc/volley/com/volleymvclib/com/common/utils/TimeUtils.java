package mvc.volley.com.volleymvclib.com.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The current time formatted with pattern, e.g. "yyyyMMdd".
     */
    public static String getTime(String pattern) {
        // A new formatter on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}

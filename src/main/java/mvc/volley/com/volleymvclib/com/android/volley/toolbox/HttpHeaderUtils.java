package mvc.volley.com.volleymvclib.com.android.volley.toolbox;

import java.util.ArrayList;

import mvc.volley.com.volleymvclib.com.android.volley.HttpHeaderItem;

public class HttpHeaderUtils {

    /**
     * Joins the values of every header called name (case ignored) with separator; null when there is none.
     */
    public static String getAllValue(ArrayList<HttpHeaderItem> headers, String name, String separator) {
        // No header list gives null, the same as no match.
        if (headers == null) {
            return null;
        }
        StringBuilder sb = null;
        for (HttpHeaderItem item : headers) {
            if (item.name != null && item.name.equalsIgnoreCase(name)) {
                if (sb == null) {
                    // Values keep list order: "a=1" and "b=2" with "; " give "a=1; b=2".
                    sb = new StringBuilder(item.value);
                } else {
                    sb.append(separator).append(item.value);
                }
            }
        }
        return sb == null ? null : sb.toString();
    }
}

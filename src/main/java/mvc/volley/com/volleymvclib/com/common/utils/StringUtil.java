package mvc.volley.com.volleymvclib.com.common.utils;

import android.text.TextUtils;

public class StringUtil {

    /**
     * url with its host (the part between "://" and the next ':', '/', '?' or '#') replaced by
     * host; an empty url or host leaves url as it is.
     */
    public static String replaceHostInUrl(String url, String host) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) {
            return url;
        }
        return url.replaceFirst("^([A-Za-z][A-Za-z0-9+.-]*://)[^/:?#]*", "$1" + host);
    }
}

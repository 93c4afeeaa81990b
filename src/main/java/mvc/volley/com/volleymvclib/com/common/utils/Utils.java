/*
 * Null-or-empty checks for strings and maps, plus building Glide URL models that carry request
 * headers.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import android.util.ArrayMap;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Map;

public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * A Glide model for url that sends the given headers with the image request.
     */
    public static GlideUrl newGlideUrl(String url, ArrayMap<String, String> headers) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // headers must not be null; each entry becomes one header on the image request for url.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        return new GlideUrl(url, builder.build());
    }
}

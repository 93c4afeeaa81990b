/*
 * Builds a Glide disk cache key from a normalized form of the URL, while the image is still
 * fetched from the URL given to the constructor. getCacheKey replaces the URL's host with one
 * chosen by the running app's package name and turns storeType=CLOUDDISK into storeType=MESSAGE.
 * It then appends "@SIGN=" and the avatar signature when one is given. The result is that one
 * image reached through different hosts or store types maps to one cache entry, while a changed
 * avatar signature maps to a new one.
 */
package mvc.volley.com.volleymvclib.com.common.imageUtil;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import mvc.volley.com.volleymvclib.com.common.utils.StringUtil;
import mvc.volley.com.volleymvclib.com.common.view.MobileUtil;

/**
 * 重写缓存键：统一文件域名并追加头像签名
 */
public class CacheKeyGlideUrl extends GlideUrl {
    private String mUrl;
    /**
     * Separator placed between the normalized URL and the avatar signature in the cache key.
     */
    private String sign = "@SIGN=";

    public final static String TAG = "CacheKeyGlideUrl";

    private String mAvatarSign = "";

    public static final String PACKAGE_NAME_MANGO = "com.xinhooa.mango";

    public static final String PACKAGE_NAME_XINHOO = "com.xinhoo.cod";

    public static final String PACKAGE_NAME_FLYGRAM = "com.xinhooa.flygram";

    public static final String FIX_HOST_XINHOO = "files-c.example";

    public static final String FIX_HOST_MANGO = "files-b.example";

    public static final String FIX_HOST_FLYGRAM = "files-a.example";

    public CacheKeyGlideUrl(String url, Headers headers, String avatarSign) {
        super(url, headers);
        // The URL passed to super is what Glide downloads; mUrl is kept only to build the
        // rewritten cache key.
        mUrl = url;
        mAvatarSign = avatarSign;
    }

    @Override
    public String getCacheKey() {
        super.getCacheKey();
        // The host is replaced first and storeType second, so a CLOUDDISK URL on any host ends
        // with the fixed host and storeType=MESSAGE.
        String url = replaceCloudIMGUrl(StringUtil.replaceHostInUrl(mUrl, getFixHost()));
        if (!TextUtils.isEmpty(mAvatarSign)) {
            url += sign + mAvatarSign;//追加头像签名，使缓存键随签名变化
        }

        return url;
    }

    private String replaceCloudIMGUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if(url.contains("storeType=CLOUDDISK")){
            return url.replace("storeType=CLOUDDISK", "storeType=MESSAGE");
        }
        return url;
    }

    /**
     * Returns null when the package name matches none of the three known packages.
     */
    private String getFixHost() {
        String packageName = MobileUtil.getPackageName();
        if (PACKAGE_NAME_XINHOO.equals(packageName)) {
            return FIX_HOST_XINHOO;
        } else if (PACKAGE_NAME_MANGO.equals(packageName)) {
            return FIX_HOST_MANGO;
        } else if (PACKAGE_NAME_FLYGRAM.equals(packageName)) {
            return FIX_HOST_FLYGRAM;
        }
        return null;
    }


}

package mvc.volley.com.volleymvclib.com.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

public class StorageUtil {

    /**
     * The app's cache folder on external storage when it is mounted, else the internal one;
     * null if neither is available.
     */
    public static String getCacheRootDir() {
        Context context = MainApplication.getContext();
        // getExternalCacheDir can still return null while storage is mounted; that case falls back
        // to the internal folder below.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir == null ? null : dir.getAbsolutePath();
    }
}

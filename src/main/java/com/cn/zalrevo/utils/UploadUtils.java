package com.cn.zalrevo.utils;

import com.cn.zalrevo.MainApp;

import java.io.File;

/**
 * Where images being uploaded are prepared and kept.
 */
public class UploadUtils {

    /**
     * The app's own folder on external storage (no permission needed), created if missing.
     */
    public static File getRootFolder() {
        // The app's own external folder is deleted when the app is uninstalled. mkdirs() does
        // nothing when it already exists.
        File root = MainApp.getAppContext().getExternalFilesDir(null);
        root.mkdirs();
        return root;
    }
}

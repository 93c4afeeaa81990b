/*
 * Helpers for the update download. They choose the apk's path in internal storage, build a
 * DownloadRecord for it, check a finished file against its MD5 and test for a Wi-Fi connection.
 * getApkDownloadPath also writes the path into the UpdateConfig, so that same config object
 * carries the path afterwards.
 */
package mvc.volley.com.volleymvclib.com.common.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.update.entity.DownloadRecord;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;

public class UpdateUtils {

    /**
     * 文件存在且md5(不分大小写)一致
     */
    public static boolean isFileValid(String path, String md5) {
        // An empty path or md5, or a path that is not a regular file, fails before any reading.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5) || !new File(path).isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading in 4 KB chunks hashes large files without loading them whole.
            byte[] b = new byte[4096];
            int length;
            while ((length = in.read(b)) != -1) {
                digest.update(b, 0, length);
            }
            // Signum 1 makes the digest a positive number, and %032x pads leading zeros, so the
            // result is always 32 lowercase hex digits even when the first digest byte is below
            // 0x10.
            return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * apk保存在 files/update/ 下, 文件名取md5, 并记入config的filePath(安装时用)
     */
    public static String getApkDownloadPath(UpdateConfig config) {
        File dir = new File(MainApplication.getContext().getFilesDir(), "update");
        // Returns null when the folder is missing and cannot be created; the config is then left
        // unchanged.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Naming by MD5 gives each version its own file, while the same MD5 always maps to the
        // same path.
        String path = new File(dir, "update_" + config.getMd5() + ".apk").getAbsolutePath();
        config.setFilePath(path);
        return path;
    }

    /**
     * Fills only url, path and md5; the id, sizes, state and tag keep their defaults.
     */
    public static DownloadRecord createDownloadRecord(String url, String path, String md5) {
        DownloadRecord record = new DownloadRecord();
        record.setDownloadUrl(url);
        record.setFilePath(path);
        record.setMd5(md5);
        return record;
    }

    public static boolean isWifiActive() {
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no connectivity service, no active network, no connection or a
        // network type other than Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

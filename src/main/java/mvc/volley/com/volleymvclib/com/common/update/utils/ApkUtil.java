/*
 * Hands a downloaded apk to the system installer. The file path is turned into a content URI
 * through FileProvider, which throws IllegalArgumentException unless the manifest declares a
 * provider with that authority covering the file's folder.
 */
package mvc.volley.com.volleymvclib.com.common.update.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkUtil {

    /**
     * 调起系统安装器; the apk is shared through the FileProvider "<package>.fileprovider".
     */
    public static void installApk(Context context, String apkPath) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

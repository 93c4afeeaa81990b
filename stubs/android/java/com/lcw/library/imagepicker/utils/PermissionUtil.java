// Stand-in for com.lcw.library.imagepicker.utils.PermissionUtil (ImagePicker library, not on
// Maven Central): permission check/request wrappers and the texts of the "permission refused" dialog.
package com.lcw.library.imagepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public static String PermissionTip1 = "应用需要以下权限才能正常使用：\n";
    public static String PermissionTip2 = "\n请在 设置-应用-权限 中开启";
    public static String PermissionDialogPositiveButton = "去设置";
    public static String PermissionDialogNegativeButton = "退出";

    public static boolean checkPermissionWrapper(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionsWrapper(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}

/*
 * Launch entry point that reads an optional id and type from its starting intent, hands off to
 * SplashActivity and then closes itself. onCreate fills the id, type and isFromExternJump fields
 * before calling jumpActivity, which reads them to decide which extras to forward. The
 * storage-permission path pairs requestPermission with onRequestPermissionsResult through request
 * code 100. A full grant leads to the same jumpActivity hand-off, while any denial raises a dialog
 * that either opens this app's system settings page or closes the activity.
 */
package com.cn.zalrevo.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.cn.zalrevo.MainApp;
import com.cn.zalrevo.R;
import com.lcw.library.imagepicker.utils.PermissionUtil;

public class MainActivity extends CommonActivity {
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String FROM_OPEN_ACTIVITY = "from_open_activity";
    private static final int NOT_NOTICE = 2;
    private boolean isFromExternJump = false;
    private String id;
    private int type = 0;
    private AlertDialog mDialog;
    private AlertDialog alertDialog;
    /**
     * Must match the case 100 in onRequestPermissionsResult; changing only one leaves the
     * permission result unhandled.
     */
    private int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainApp.flag = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When the launch intent carries the brought-to-front flag, the activity closes at once
        // without opening the splash screen again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if (getIntent() != null) {
            Intent intent = getIntent();
            id = intent.getStringExtra(ID);
            if (intent.getStringExtra(TYPE) != null) {
                // The type arrives as a string, so "2" becomes 2; a missing extra keeps 0, and a
                // non-numeric string makes parseInt throw NumberFormatException.
                type = Integer.parseInt(intent.getStringExtra(TYPE));
            }
            // Only the presence of an id marks an external jump. A type with no id is read but not
            // forwarded, since jumpActivity passes TYPE and ID only when this flag is set.
            if (id != null) {
                isFromExternJump = true;
            }
        }
        jumpActivity();
    }

    private void requestPermission() {
        Log.e("msg", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT + "    Build.VERSION_CODES.M23");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both storage permissions must already be held to skip the request; if one is
            // missing, both are requested again.
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                jumpActivity();
            } else {
                String[] array = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPerssion(array, REQUEST_CODE);
            }
        } else {
            jumpActivity();
        }
    }

    private void jumpActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        // The boolean is always attached, so SplashActivity gets an explicit false for an ordinary
        // launch.
        intent.putExtra(FROM_OPEN_ACTIVITY, isFromExternJump);
        if (isFromExternJump) {
            // Forwarded as an int, unlike the string form it arrived in.
            intent.putExtra(TYPE, type);
            intent.putExtra(ID, id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Called right after startActivity so the fade/hold animation applies to this transition;
        // finish then removes this activity so Back does not return to it.
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    public boolean checkPermission(String permission) {
        return PermissionUtil.checkPermissionWrapper(this, permission);
    }

    public void requestPerssion(String[] permission, int requestCode) {
        PermissionUtil.requestPermissionsWrapper(this, permission, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                boolean hasPermissionGranted = true;
                // A single denied result fails the whole request; an empty result array leaves the
                // flag true and proceeds to the splash screen.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        hasPermissionGranted = false;
                        break;
                    }
                }
                if (hasPermissionGranted) {
                    jumpActivity();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(PermissionUtil.PermissionTip1 + "--文件存储\n--电话\n" + PermissionUtil.PermissionTip2);
                    // Non-cancelable, so the user must pick one of the two buttons, and both of
                    // them end this activity.
                    builder.setCancelable(false);
                    builder.setPositiveButton(PermissionUtil.PermissionDialogPositiveButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 跳转到应用details界面
                                    Intent i = new Intent();
                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.addCategory(Intent.CATEGORY_DEFAULT);
                                    i.setData(Uri.parse("package:" + getPackageName()));
                                    // The settings screen opens as a new task kept out of history
                                    // and recents, after which this activity finishes without
                                    // reaching the splash screen.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(i);
                                    MainActivity.this.finish();
                                }
                            });
                    builder.setNegativeButton(PermissionUtil.PermissionDialogNegativeButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity.this.finish();
                                }
                            });
                    builder.show();
                }
                break;
        }
    }
}

// Stand-in for the Acp library's own permission activity (com.mylhyl.acp, not on Maven Central):
// shows the rationale when the system asks for one, requests the permissions, then reports to the
// pending AcpListener; on refusal it offers the denied message with "close" and "settings".
package com.mylhyl.acp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class AcpActivity extends Activity {
    private String[] mPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra("permissions");
        if (savedInstanceState != null) {
            return;
        }
        boolean rationale = false;
        for (String p : mPermissions) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, p);
        }
        AcpOptions o = Acp.sOptions;
        if (rationale && o != null && o.rationalMessage != null) {
            new AlertDialog.Builder(this).setMessage(o.rationalMessage).setCancelable(false)
                    .setPositiveButton(o.rationalBtn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AcpActivity.this, mPermissions, 1);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, mPermissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = Acp.missing(this, mPermissions);
        AcpListener listener = Acp.sListener;
        AcpOptions o = Acp.sOptions;
        Acp.sListener = null;
        Acp.sOptions = null;
        if (listener != null) {
            if (denied.isEmpty()) {
                listener.onGranted();
            } else {
                listener.onDenied(denied);
            }
        }
        if (denied.isEmpty() || o == null || o.deniedMessage == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this).setMessage(o.deniedMessage).setCancelable(false)
                .setNegativeButton(o.deniedCloseBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(o.deniedSettingBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName())));
                        finish();
                    }
                }).show();
    }
}

// Stand-in for com.mylhyl.acp.Acp (Acp runtime-permission library, not on Maven Central):
// reports onGranted at once when every permission is held, else asks for the missing ones
// through AcpActivity, which reports onGranted or onDenied(refused permissions).
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private static Acp sInstance;
    private final Context mContext;
    static AcpOptions sOptions;
    static AcpListener sListener;

    private Acp(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized Acp getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Acp(context);
        }
        return sInstance;
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = missing(mContext, options.permissions);
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        sOptions = options;
        sListener = listener;
        mContext.startActivity(new Intent(mContext, AcpActivity.class)
                .putExtra("permissions", missing.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }
}

package com.cn.zalrevo;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the ad SDK's manager; init is called once from the application.
 */
public class TTAdManagerHolder {
    private static TTAdManager sManager;

    /**
     * Only the first call creates the manager; later calls keep it. get returns null until init
     * has run.
     */
    public static void init(Context context) {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
    }

    public static TTAdManager get() {
        return sManager;
    }
}

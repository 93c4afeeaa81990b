// Stand-in for com.bytedance.sdk.openadsdk.TTAdManager (Pangle ad SDK, not on Maven Central; an ad
// service, not rebuilt): makes the loader of ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}

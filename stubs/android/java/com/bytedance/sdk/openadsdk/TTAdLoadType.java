// Stand-in for com.bytedance.sdk.openadsdk.TTAdLoadType (Pangle ad SDK, not on Maven Central).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}

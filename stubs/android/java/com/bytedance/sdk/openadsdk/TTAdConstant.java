// Stand-in for com.bytedance.sdk.openadsdk.TTAdConstant (Pangle ad SDK, not on Maven Central).
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}

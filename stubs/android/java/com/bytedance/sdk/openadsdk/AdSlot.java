// Stand-in for com.bytedance.sdk.openadsdk.AdSlot (Pangle ad SDK, not on Maven Central; an ad service,
// not rebuilt): the request for one ad, as built by the app.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    TTAdLoadType loadType;
    float expressWidth, expressHeight;

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setCodeId(String codeId) { s.codeId = codeId; return this; }

        public Builder setAdLoadType(TTAdLoadType type) { s.loadType = type; return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) { s.expressWidth = width; s.expressHeight = height; return this; }

        public AdSlot build() { return s; }
    }
}

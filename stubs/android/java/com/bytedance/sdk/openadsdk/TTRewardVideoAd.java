// Stand-in for com.bytedance.sdk.openadsdk.TTRewardVideoAd (Pangle ad SDK, not on Maven Central; an
// ad service, not rebuilt): showing the ad plays nothing; on the main thread it reports the ad
// shown, the video complete, the reward verified and the ad closed, as a fully watched ad does;
// while closedEarly is set, the ad shown, skipped and closed, with no reward verified.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    /** Set by a test: ads shown from then on are closed before their end. */
    public static boolean closedEarly;

    private RewardAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String customScene) {
        final RewardAdInteractionListener l = mListener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onAdShow();
            if (closedEarly) {
                l.onSkippedVideo();
            } else {
                l.onVideoComplete();
                l.onRewardVerify(true, 1, customScene, 0, "");
            }
            l.onAdClose();
        });
    }
}

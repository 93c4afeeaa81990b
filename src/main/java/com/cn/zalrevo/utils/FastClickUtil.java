package com.cn.zalrevo.utils;

/**
 * Guards an action against repeated taps.
 */
public class FastClickUtil {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so one tap anywhere in the app blocks every guarded action for a second.
     */
    private static long lastClickTime;

    /**
     * True when the previous accepted tap was less than a second ago; only accepted taps restart
     * the second.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}

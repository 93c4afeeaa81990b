/*
 * Shows short toasts through MainApplication's context, so no activity is needed. Calls must come
 * after MainApplication.onCreate and from a thread with a Looper.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import android.widget.Toast;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

/**
 * Short toasts on the application context.
 */
public class CommonToast {

    public static void showToastShort(String msg) {
        Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(int resId) {
        Toast.makeText(MainApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Chooses button labels for the update prompt from an UpdateConfig. The confirm label is the same
 * either way, while the cancel label is an exit-app text for forced updates and a later text
 * otherwise.
 */
package mvc.volley.com.volleymvclib.com.common.update.dialog;

import android.content.Context;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;

public class UpdateDialogUtil {
    private static final String TAG = "UpdateManger:" + UpdateDialogUtil.class.getSimpleName();
    private static Context context = MainApplication.getContext();

    /**
     * Returns null for a null or invalid config, so callers must handle a missing label.
     */
    public static String getSureText(UpdateConfig config) {
        if (config != null && config.isValid()) {
            if (config.isForceUpdate()) {
                return "立即升级";
            } else {
                return "立即升级";
            }
        }
        return null;
    }

    /**
     * Also returns null for a null or invalid config.
     */
    public static String getCancelText(UpdateConfig config) {
        if (config != null && config.isValid()) {
            if (config.isForceUpdate()) {
                return "退出APP";
            } else {
                return "下次再说";
            }
        }
        return null;
    }
}

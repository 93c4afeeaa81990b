/*
 * Installs a downloaded apk through ApkUtil. handleMsg accepts only a valid config with a
 * non-empty file path and installs at once. Later manual or automatic checks repeat the install,
 * and pushed configs are only logged. For a forced update the process ends right after the install
 * is launched.
 */
package mvc.volley.com.volleymvclib.com.common.update.state;

import android.text.TextUtils;
import android.util.Log;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.update.UpdateManger;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;
import mvc.volley.com.volleymvclib.com.common.update.utils.ApkUtil;

public class InstallState extends State {

    private static final String TAG = "UpdateManger_InstallState";

    private UpdateConfig mUpdateConfig;

    public InstallState(UpdateManger updateManger) {
        super(updateManger);
        Log.d(TAG, "InstallState enter");
    }

    @Override
    public void manuCheck() {
        Log.d(TAG, "manuCheck");
        install();
    }

    @Override
    public void autoCheck() {
        Log.d(TAG, "autoCheck");
        install();
    }

    @Override
    public void pushMsgArrive(UpdateConfig updateConfig) {
        Log.d(TAG, "pushMsgArrive updateConfig = " + updateConfig);
    }

    @Override
    public void handleMsg(UpdateConfig updateConfig, Object arg) {
        Log.d(TAG, "InstallState enter");
        // A config without a file path is ignored and leaves mUpdateConfig null, so later checks
        // do nothing.
        if (updateConfig != null && updateConfig.isValid()) {
            if (!TextUtils.isEmpty(updateConfig.getFilePath())) {
                this.mUpdateConfig = updateConfig;
                install();
            }
        }
    }

    private void install() {
        if (null != mUpdateConfig) {
            //开始安装
            ApkUtil.installApk(MainApplication.getContext(), mUpdateConfig.getFilePath());
            //如果是强制更新
            if (mUpdateConfig.isForceUpdate()) {
                // Ends the process directly with System.exit rather than through State.exitApp.
                System.exit(0);//退出应用程序
            }
        }
    }


    @Override
    public UpdateConfig getUpdateConfig() {
        // Always null, even while a config to install is held.
        return null;
    }
}

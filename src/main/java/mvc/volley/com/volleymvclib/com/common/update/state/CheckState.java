/*
 * Works out whether a newer version exists and what to do with it for one check round. autoCheck,
 * manuCheck and handleMsg first record whether the check is manual. They then reuse the cached
 * mUpdateConfig or fetch one from updateManger.checkUrl through check(). handleUpdateConfig then
 * either posts EVENT_NEW_UPDATE to the UI or hands off to BackDownloadState. The user's answer to
 * that event calls updateManger.idle, moves to FrontDownloadState or InstallState, or exits the
 * app for a forced update. Each hand-off creates the next state, makes it current with setState
 * and only then calls its handleMsg with mUpdateConfig.
 */
package mvc.volley.com.volleymvclib.com.common.update.state;

import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import mvc.volley.com.volleymvclib.com.common.http.HttpUtils;
import mvc.volley.com.volleymvclib.com.common.update.IUserChoiceListener;
import mvc.volley.com.volleymvclib.com.common.update.UpdateManger;
import mvc.volley.com.volleymvclib.com.common.update.UpdatePreference;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateEvent;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateRst;
import mvc.volley.com.volleymvclib.com.common.utils.Utils;

public class CheckState extends State {

    private static final String TAG = "UpdateManger_CheckState";

    /**
     * Set by every entry point before handling. When true, handleUpdateConfig always reminds the
     * user instead of possibly starting a background download.
     */
    private boolean isManuCheck = false; // 是否是手动检测

    /**
     * Set by pushMsgArrive only when the pushed config is newer, and by handleUpdateConfig. The
     * next autoCheck or manuCheck reuses it without a network request, and the user-choice
     * callbacks read it.
     */
    private UpdateConfig mUpdateConfig; // 升级配置


    public CheckState(UpdateManger updateManger) {
        super(updateManger);
    }

    @Override
    public void autoCheck() {
        isManuCheck = false;
        // A cached config skips the request entirely, so a config cached earlier by pushMsgArrive
        // is acted on directly.
        if (mUpdateConfig == null) {
            Log.v(TAG, "autoCheck()");
            check();
        } else {
            handleUpdateConfig(mUpdateConfig);
        }
    }

    @Override
    public void pushMsgArrive(UpdateConfig updateConfig) {
        // Only caches the config; nothing is shown or downloaded until the next autoCheck or
        // manuCheck.
        if (updateConfig != null && updateConfig.isValid()
                && updateConfig.isNewerThan(this.mUpdateConfig)) {
            this.mUpdateConfig = updateConfig;
        }
    }

    @Override
    public void manuCheck() {
        isManuCheck = true;
        if (mUpdateConfig == null) {
            Log.v(TAG, "manuCheck()");
            check();
        } else {
            handleUpdateConfig(mUpdateConfig);
        }
    }

    /**
     * IdleState calls this right after setState, passing false for an automatic check and true for
     * a manual one. An arg that is not a Boolean leaves isManuCheck as it was, and a non-null
     * config bypasses the network request.
     */
    @Override
    public void handleMsg(UpdateConfig updateConfig, Object arg) {
        //如果传入了检测方式
        if (arg != null && arg instanceof Boolean) {
            //记录是否是手动检测
            isManuCheck = (Boolean) arg;
        }
        if (updateConfig == null) {
            Log.v(TAG, "handleMsg()");
            check();
        } else {
            handleUpdateConfig(updateConfig);
        }
    }

    /**
     * A valid config is persisted before it is handled. A null or invalid result calls
     * updateManger.idle(null) first and only then posts EVENT_NO_NEW_UPDATE.
     */
    private void check() {
        //请求服务器,获取最新的版本信息
        UpdateConfig newUpdateConfig = getFromNet();
        //是否有新版本
        if (newUpdateConfig != null && newUpdateConfig.isValid()) {
            //保存新版本信息到本地
            UpdatePreference.saveUpdateConfig(newUpdateConfig);
            handleUpdateConfig(newUpdateConfig);
        } else {
            //没有版本
            updateManger.idle(null);
            noUpdate();
            Log.v(TAG, "check()");
            Log.v(TAG, "updateConfig" + newUpdateConfig);
        }
    }

    private void noUpdate() {
        Log.v(TAG, "noUpdate()");
        //在UI线程通知没有更新
        UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.EVENT_NO_NEW_UPDATE, null);
        // A null choice listener, since this event asks the user nothing.
        updateManger.notifyListenerInUiThread(updateEvent, null);
    }


    /**
     * 根据配置决定进入后台下载状态或提示用户更新
     */
    private void handleUpdateConfig(UpdateConfig updateConfig) {
        //保存当前的版本信息
        this.mUpdateConfig = updateConfig;
        //手动检测或不需要后台下载
        if (isManuCheck || !updateConfig.isWifiBackDownload()) {
            //提示用户更新
            remindUserUpdate(updateConfig);
        } else {
            //是否需要进入后台下载状态(后台下载时间是否过了 or 是否已经下载完)
            if (updateConfig.isWifiBackDownloadTimeOut() || updateConfig.isDownloadComplete()) {
                //提示用户更新
                remindUserUpdate(updateConfig);
            } else {
                //进入后台下载状态
                goBackDownloadState();
            }
        }
    }


    private UpdateConfig getFromLocal() {
        return UpdatePreference.getUpdateConfig();
    }

    /**
     * Returns a config only when the response is non-empty, parses into UpdateRst, has retCode 0
     * and carries a non-null UpdateConfig. An empty body, a parse exception or any other retCode
     * gives null, which check() treats as no update.
     */
    private UpdateConfig getFromNet() {
        try {
            URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String response = "";
        // 请求服务器
        response = HttpUtils.syncFetchDataByGet(updateManger.checkUrl);

        UpdateRst updateRsp = null;
        if (!Utils.isEmpty(response)) {
            try {
                // fastjson maps the response onto UpdateRst; any exception is caught and leaves
                // updateRsp null.
                updateRsp = JSON.parseObject(response, UpdateRst.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        UpdateConfig config = null;
        //如果请求成功
        if (updateRsp != null && updateRsp.retCode == 0) {
            if (updateRsp.UpdateConfig != null) {
                config = updateRsp.UpdateConfig;
            }
        }
        return config;
    }

    private static class UpdateData {
        public String version;
        public String name;
        public String url;
        public long size;
        public String md5;
        public int upgrade_type;
        public long release_time;
        public String description;
        public int wifi_background_update;
        public long wifi_background_expired_time;
        public long tips_interval_time;
    }

    /**
     * 提醒用户更新
     */
    private void remindUserUpdate(final UpdateConfig updateConfig) {
        //创建一个更新事件，通知UI
        UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.EVENT_NEW_UPDATE, updateConfig);
        //回调
        updateManger.notifyListenerInUiThread(updateEvent, new IUserChoiceListener() {
            // Both callbacks read the field mUpdateConfig, which handleUpdateConfig set to this
            // same config before posting the event.
            @Override
            public void sure() {
                onUserSure();
            }

            // Declining a forced update exits through State.exitApp. Declining an optional one
            // passes the config to updateManger.idle instead.
            @Override
            public void cancel() {
                //判断是否强制更新
                if (mUpdateConfig.isForceUpdate()) {
                    //退出应用程序
                    exitApp();
                } else {
                    //不强制更新,切换到Idle
                    updateManger.idle(mUpdateConfig);
                }
            }
        });
    }

    /**
     * 用户点击确定
     */
    private void onUserSure() {
        // An already downloaded apk goes straight to InstallState; otherwise the download runs in
        // the foreground with progress shown. Without a config the manager goes idle.
        if (mUpdateConfig != null) {
            if (mUpdateConfig.isDownloadComplete()) {
                goInstallState();
            } else {
                goFrontDownloadState();
            }
        } else {
            updateManger.idle(null);
        }
    }

    /**
     * All three hand-off helpers keep one order: build the state, make it current with setState,
     * then give it mUpdateConfig. The new state is therefore already current while it handles the
     * config.
     */
    private void goBackDownloadState() {

        State state = new BackDownloadState(updateManger);
        updateManger.setState(state);
        state.handleMsg(mUpdateConfig, null);
    }

    private void goFrontDownloadState() {
        State state = new FrontDownloadState(updateManger);
        updateManger.setState(state);
        state.handleMsg(mUpdateConfig, null);
    }

    private void goInstallState() {
        State state = new InstallState(updateManger);
        updateManger.setState(state);
        state.handleMsg(mUpdateConfig, null);
    }

    /**
     * Null until a check, a push or handleMsg has supplied a config.
     */
    @Override
    public UpdateConfig getUpdateConfig() {
        return mUpdateConfig;
    }
}

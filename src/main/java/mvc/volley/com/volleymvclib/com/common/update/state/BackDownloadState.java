/*
 * Update state that fetches an APK in the background, running the download only while wifi is
 * active and otherwise waiting on a connectivity broadcast receiver. Push messages and handleMsg
 * both feed startUpdate, which adopts the first valid config or swaps in a newer one. Checks
 * prompt the user through the manager's UI-thread notification. When the user agrees, the config
 * goes to InstallState if the file is complete, or to FrontDownloadState together with any running
 * task. A download error, an empty download path, or a finished download with no prompt open
 * releases everything and sends the manager to idle.
 */
package mvc.volley.com.volleymvclib.com.common.update.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.update.IUserChoiceListener;
import mvc.volley.com.volleymvclib.com.common.update.UpdateManger;
import mvc.volley.com.volleymvclib.com.common.update.UpdatePreference;
import mvc.volley.com.volleymvclib.com.common.update.download.DownloadTask;
import mvc.volley.com.volleymvclib.com.common.update.entity.DownloadRecord;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateEvent;
import mvc.volley.com.volleymvclib.com.common.update.utils.UpdateUtils;

public class BackDownloadState extends State {
    private static final String TAG = "UpdateManger_BackgroundDownloadState";
    /**
     * Set while the new-update prompt is open; onFinish reads it, so a download that finishes
     * meanwhile keeps its config for the user's answer instead of being released.
     */
    private boolean isRemindingUserUpdate = false;
    /**
     * Null means nothing is adopted yet or the state was released; startUpdate and the checks
     * treat that as no update.
     */
    private UpdateConfig mUpdateConfig;
    private DownloadTask mDownloadTask;
    private NetworkChangeReceiver networkReceiver;

    public BackDownloadState(UpdateManger manger) {
        super(manger);
        Log.d(TAG, "enter BackDownloadState");
    }

    @Override
    public void pushMsgArrive(UpdateConfig config) {
        startUpdate(config);
    }

    @Override
    public void autoCheck() {
        Log.d(TAG, "autoCheck");
        // Both checks answer from the config already held, not from a new request: a valid held
        // config prompts, and otherwise the no-update event is sent.
        if (mUpdateConfig != null && mUpdateConfig.isValid()) {
            remindUserUpdate();
        } else {
            remindUserNoUpdate();
        }
    }

    @Override
    public void manuCheck() {
        Log.d(TAG, "manuCheck");
        if (mUpdateConfig != null && mUpdateConfig.isValid()) {
            remindUserUpdate();
        } else {
            remindUserNoUpdate();
        }
    }

    @Override
    public void handleMsg(UpdateConfig config, Object arg) {
        startUpdate(config);
    }

    private void startUpdate(UpdateConfig updateConfig) {
        Log.d(TAG, "startPushUpdate, start...");
        // An invalid config is ignored while a download is held; with nothing held the state gives
        // up and returns to idle.
        if (updateConfig == null || !updateConfig.isValid()) {
            if (mUpdateConfig == null) {
                updateManger.idle(null);
            }
            return;
        }

        if (mUpdateConfig == null) {
            Log.d(TAG, "startPushUpdate, new apk download request, url = " + updateConfig.getDownloadUrl());
            // Unlike the replacement path below, this first config is neither saved nor given an
            // expiry.
            mUpdateConfig = updateConfig;
            startDownload();
        } else {
            // The running download is replaced only by a config newer than the current one.
            if (updateConfig.isNewerThan(mUpdateConfig)) {
                Log.d(TAG, "startPushUpdate, downloading state and newer update arrive, curVer =" + mUpdateConfig.getVersion() + ", newVer = " + updateConfig.getVersion());
                stopDownload();
                // Example: with "1.2" held, an incoming "1.10" replaces it, while "1.2.0" is not
                // newer and is ignored. An expiry of zero or less is filled with the current time
                // before the config is saved through UpdatePreference.
                if (updateConfig.getBackDownloadExpiredTime() <= 0) {
                    updateConfig.setBackDownloadExpiredTime(System.currentTimeMillis());
                }

                UpdatePreference.saveUpdateConfig(updateConfig);
                mUpdateConfig = updateConfig;
                startDownload();
            }
        }
    }

    private void remindUserUpdate() {
        Log.d(TAG, "remindUserUpdate, start");
        isRemindingUserUpdate = true;
        final UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.EVENT_NEW_UPDATE, mUpdateConfig);
        // A non-forced cancel only clears the flag; the download keeps going, and if it already
        // finished while the prompt was open, the completed config stays held for the next check.
        updateManger.notifyListenerInUiThread(updateEvent, new IUserChoiceListener() {
            @Override
            public void sure() {
                Log.d(TAG, "remindUserUpdate, sure");
                BackDownloadState.this.onUserSure();
            }

            @Override
            public void cancel() {
                Log.d(TAG, "remindUserUpdate, sure");
                isRemindingUserUpdate = false;
                // Cancelling a forced update exits the app instead of just closing the prompt. The
                // prompt's config is read: a failed download may have released this state since.
                if (updateEvent.updateConfig.isForceUpdate()) {
                    exitApp();
                }
            }
        });
    }

    private void onUserSure() {
        isRemindingUserUpdate = false;
        // The wifi receiver belongs to this state; the next state must not be stopped or
        // restarted by it.
        unregisterNetworkChangeReceiver();
        if (mUpdateConfig != null) {
            // This needs both the onFinish flag and a valid file, so a flagged file that fails
            // UpdateUtils.isFileValid goes to the front download instead of installing.
            if (mUpdateConfig.isDownloadComplete()) {
                InstallState installState = new InstallState(updateManger);
                updateManger.setState(installState);
                installState.handleMsg(mUpdateConfig, null);
            } else {
                FrontDownloadState frontDownloadState = new FrontDownloadState(updateManger);
                updateManger.setState(frontDownloadState);
                // The task's listener is cleared before handing it over, so this state no longer
                // reacts to its progress, finish or error. Only a running task is handed over; one
                // that is not (off wifi it never started) is left, and the front state starts anew.
                if (mDownloadTask != null) {
                    mDownloadTask.setDownloadTaskListener(null);
                }

                frontDownloadState.handleMsg(mUpdateConfig, mDownloadTask != null && mDownloadTask.isDownloading() ? mDownloadTask : null);
            }
        } else {
            // With no config held, for example after an error released it, agreeing just returns
            // the manager to idle.
            updateManger.idle(null);
        }
    }

    private void remindUserNoUpdate() {
        Log.d(TAG, "remindUserNoUpdate, start");
        UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.EVENT_NO_NEW_UPDATE);
        updateManger.notifyListenerInUiThread(updateEvent, null);
    }

    private void startDownload() {
        Log.d(TAG, "startDownload, start");

        // The wifi receiver also calls this, after release may have cleared the config, so the
        // config is checked again here.
        if (mUpdateConfig == null || !mUpdateConfig.isValid()) {
            return;
        }

        // An empty path abandons the whole update through release.
        String downloadFilePath = UpdateUtils.getApkDownloadPath(mUpdateConfig);
        if (TextUtils.isEmpty(downloadFilePath)) {
            Log.d(TAG, "startDownload, filePath is null");
            release();
            return;
        }

        DownloadRecord downloadRecord = UpdateUtils.createDownloadRecord(mUpdateConfig.getDownloadUrl(), downloadFilePath, mUpdateConfig.getMd5());
        // The earlier task is stopped first, so at most one task runs; each connectivity broadcast
        // while wifi is up therefore replaces the task with a new one.
        if (mDownloadTask != null) {
            mDownloadTask.stop();
            mDownloadTask = null;
        }

        mDownloadTask = new DownloadTask(downloadRecord, downloadTaskListener);
        // Off wifi the task is only created, not started, and the receiver starts a download when
        // wifi comes up; the receiver is registered once and stays until release or the user
        // agrees.
        if (UpdateUtils.isWifiActive()) {
            mDownloadTask.start();
        } else {
            registerNetworkChangeReceiver();
        }
    }

    private void stopDownload() {
        Log.d(TAG, "stopDownload, start");
        if (mDownloadTask != null) {
            mDownloadTask.stop();
            mDownloadTask = null;
        }
    }

    /**
     * Drops the config, task and receiver, then tells the manager to go idle.
     */
    private void release() {
        Log.d(TAG, "release, start");
        if (mUpdateConfig != null) {
            mUpdateConfig = null;
        }

        if (mDownloadTask != null) {
            mDownloadTask.stop();
            mDownloadTask = null;
        }

        if (networkReceiver != null) {
            unregisterNetworkChangeReceiver();
        }

        updateManger.idle(mUpdateConfig);
    }

    /**
     * Shared by every task this state creates; onUserSure detaches it before handing a task to the
     * front state.
     */
    private DownloadTask.IDownloadTaskListener downloadTaskListener = new DownloadTask.IDownloadTaskListener() {
        @Override
        public void onProgress(DownloadRecord downloadRecord) {

        }

        @Override
        public void onFinish(DownloadRecord downloadRecord) {
            Log.d(TAG, "downloadTaskListener, onFinish");
            // The complete flag is saved through UpdatePreference before any release, so the
            // finished download is recorded beyond this state.
            mUpdateConfig.setDownloadComplete(true);
            UpdatePreference.saveUpdateConfig(mUpdateConfig);
            if (!isRemindingUserUpdate) {
                release();
            }
        }

        @Override
        public void onError(DownloadRecord downloadRecord, int errorCode) {
            // Any error code ends the background attempt; this state does not retry.
            release();
        }
    };

    private void registerNetworkChangeReceiver() {
        if (networkReceiver == null) {
            Context context = MainApplication.getContext();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.setPriority(1000);
            networkReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    private void unregisterNetworkChangeReceiver() {
        if (networkReceiver != null) {
            MainApplication.getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wifi coming up starts the download again; any other connectivity change stops the
            // task and drops it, so the next wifi event builds a fresh one.
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(TAG, "onReceive, CONNECTIVITY_ACTION");
                if (UpdateUtils.isWifiActive()) {
                    startDownload();
                } else {
                    stopDownload();
                }
            }
        }
    }

    @Override
    public UpdateConfig getUpdateConfig() {
        return mUpdateConfig;
    }


}

/*
 * Runs a foreground apk download while the user watches its progress. handleMsg either takes over
 * a DownloadTask passed as arg, rebinding its listener, or starts a new task from the config.
 * pushMsgArrive restarts the download when a newer valid config arrives. The shared
 * downloadTaskListener turns byte counts into percentages. On finish it marks the config complete,
 * saves it and moves to InstallState; on error it offers a retry or a return to idle.
 * isUserCancelShowProgress silences progress and finish events once the user dismisses them, but
 * not error events. manuCheck clears it again.
 */
package mvc.volley.com.volleymvclib.com.common.update.state;

import android.util.Log;

import mvc.volley.com.volleymvclib.com.common.update.IUserChoiceListener;
import mvc.volley.com.volleymvclib.com.common.update.UpdateManger;
import mvc.volley.com.volleymvclib.com.common.update.UpdatePreference;
import mvc.volley.com.volleymvclib.com.common.update.download.DownloadTask;
import mvc.volley.com.volleymvclib.com.common.update.entity.DownloadRecord;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateEvent;
import mvc.volley.com.volleymvclib.com.common.update.utils.UpdateUtils;

public class FrontDownloadState extends State {

    private static final String TAG = "UpdateManger_FrontDownloadState";

    /**
     * Null until handleMsg or pushMsgArrive supplies a config. Progress and completion are written
     * into this object as the download runs.
     */
    private UpdateConfig mUpdateConfig;
    /**
     * Replaced each time startDownload runs, and set to null by stopDownload and quit.
     */
    private DownloadTask mDownloadTask;
    /**
     * Set only by progressUserChoice.cancel and cleared only by manuCheck.
     */
    private boolean isUserCancelShowProgress = false;

    public FrontDownloadState(UpdateManger updateManger) {
        super(updateManger);
        Log.d(TAG, "enter FrontDownloadState");
    }

    @Override
    public void autoCheck() {
        // Automatic checks are ignored while this state is current.
        Log.d(TAG, "autoCheck");
    }

    @Override
    public void manuCheck() {
        Log.d(TAG, "manuCheck");
        // A manual check re-enables the progress UI and posts the current percentage. With no
        // config there is nothing to show, so the state quits.
        isUserCancelShowProgress = false;
        if (mUpdateConfig != null) {
            remindUserDownloadProgress(mUpdateConfig.getProgress());
        } else {
            quit();
        }
    }

    @Override
    public void pushMsgArrive(UpdateConfig updateConfig) {
        Log.d(TAG, "pushMsgArrive, updateConfig ＝ " + updateConfig);
        if (updateConfig == null || !updateConfig.isValid()) {
            return;
        }
        // While downloading, a newer pushed config stops the running task and restarts the
        // download with the new config.
        if (this.mUpdateConfig != null) {
            Log.d(TAG, "pushMsgArrive, downloading state and newer update arrive, curVer ="
                    + mUpdateConfig.getVersion() + ", newVer = " + updateConfig.getVersion());
            // A pushed version that isNewerThan does not accept is ignored and the running
            // download continues.
            if (updateConfig.isNewerThan(this.mUpdateConfig)) {
                stopDownload();
                this.mUpdateConfig = updateConfig;
                UpdatePreference.saveUpdateConfig(updateConfig);
                startDownload();
            }
        } else {
            // With nothing downloading, any valid push starts a download without a version
            // comparison.
            Log.d(TAG, "pushMsgArrive, new apk download request, url = " + updateConfig.getDownloadUrl());
            this.mUpdateConfig = updateConfig;
            startDownload();
        }

    }

    @Override
    public void handleMsg(UpdateConfig updateConfig, Object arg) {
        Log.d(TAG, "handleMsg, updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()) {
            // only handle a config that is newer than the current one
            if (mUpdateConfig == null || updateConfig.isNewerThan(mUpdateConfig)) {
                // A DownloadTask arg is adopted as it is: only its listener is replaced and the
                // task is not restarted.
                if (arg != null && arg instanceof DownloadTask) {
                    continueDownload(updateConfig, (DownloadTask) arg);
                } else {
                    newDownload(updateConfig);
                }
            }
        } else {
            // A null or invalid config only sends the manager idle when this state has nothing to
            // download; an ongoing download carries on.
            if (this.mUpdateConfig == null) {
                updateManger.idle(null);
            }
        }
    }

    private void continueDownload(UpdateConfig updateConfig, DownloadTask downloadTask) {
        Log.d(TAG, "continueDownload, updateConfig = " + updateConfig.toString());

        this.mUpdateConfig = updateConfig;
        this.mDownloadTask = downloadTask;
        this.mDownloadTask.setDownloadTaskListener(downloadTaskListener);
    }

    private void newDownload(UpdateConfig updateConfig) {
        Log.d(TAG, "newDownload, updateConfig = " + updateConfig.toString());

        this.mUpdateConfig = updateConfig;
        startDownload();
    }

    /**
     * Builds a DownloadRecord from the apk path, URL and md5 with the expected size. It then stops
     * any previous task, posts 0% and starts a new task bound to downloadTaskListener.
     */
    private void startDownload() {
        Log.d(TAG, "startDownload");
        if (mUpdateConfig == null || !mUpdateConfig.isValid()) {
            return;
        }
        String downloadPath = UpdateUtils.getApkDownloadPath(mUpdateConfig);
        DownloadRecord record = UpdateUtils.createDownloadRecord(mUpdateConfig.getDownloadUrl(),
                downloadPath, mUpdateConfig.getMd5());
        // The config's size becomes the denominator that onProgress divides by.
        record.setTotalSize(mUpdateConfig.getSize());
        if (this.mDownloadTask != null) {
            this.mDownloadTask.stop();
        }
        // Posted before the task starts, so none of its progress or error events can precede it.
        remindUserDownloadProgress(0);
        this.mDownloadTask = new DownloadTask(record, downloadTaskListener);
        this.mDownloadTask.start();
    }

    private void stopDownload() {
        Log.d(TAG, "stopDownload");
        if (this.mDownloadTask != null) {
            this.mDownloadTask.stop();
            this.mDownloadTask = null;
        }
    }

    private DownloadTask.IDownloadTaskListener downloadTaskListener = new DownloadTask.IDownloadTaskListener() {

        @Override
        public void onProgress(DownloadRecord record) {
            // Multiplies before dividing, in long arithmetic, so integer division does not round
            // small fractions to 0. For example, 3,500,000 of 7,000,000 bytes gives 350,000,000 /
            // 7,000,000 = 50.
            int progress = (int) (record.getCompleteSize() * 100L / record.getTotalSize());
            mUpdateConfig.setProgress(progress);
            remindUserDownloadProgress(progress);
        }

        @Override
        public void onFinish(DownloadRecord record) {
            // Completion is flagged and saved before the switch, so the persisted config records
            // that the apk is already downloaded.
            mUpdateConfig.setDownloadComplete(true);
            UpdatePreference.saveUpdateConfig(mUpdateConfig);

            remindUserDownloadFinish();

            // Uses the same create, setState, handleMsg order as CheckState. InstallState installs
            // at once when the config has a file path.
            State state = new InstallState(updateManger);
            updateManger.setState(state);
            state.handleMsg(mUpdateConfig, null);
        }

        @Override
        public void onError(DownloadRecord record, int errorCode) {
            // Every errorCode leads to the same prompt.
            remindUserDownloadError();
        }
    };

    private void remindUserDownloadProgress(int progress) {
        Log.d(TAG, "remindUserDownloadProgress");
        // The event carries mUpdateConfig rather than the progress argument, so listeners read the
        // percentage from the config.
        if (!isUserCancelShowProgress) {
            UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.EVENT_DOWNLOAD_PROGRESS,
                    mUpdateConfig);
            updateManger.notifyListenerInUiThread(updateEvent, progressUserChoice);
        }
    }

    private void remindUserDownloadFinish() {
        Log.d(TAG, "remindUserDownloadFinish");
        if (!isUserCancelShowProgress) {
            UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.EVENT_DOWNLOAD_COMPLET,
                    mUpdateConfig);
            updateManger.notifyListenerInUiThread(updateEvent, progressUserChoice);
        }
    }

    /**
     * Shared by the progress and finish events. cancel only hides further UI; the download keeps
     * running.
     */
    private IUserChoiceListener progressUserChoice = new IUserChoiceListener() {

        @Override
        public void sure() {
        }

        @Override
        public void cancel() {
            Log.d(TAG, "progressUserChoice cancel");
            isUserCancelShowProgress = true;
        }
    };

    private void remindUserDownloadError() {
        Log.d(TAG, "remindUserDownloadError");
        // Error prompts ignore isUserCancelShowProgress, so a failure is reported even after the
        // progress UI was dismissed.
        UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.EVENT_DOWNLOAD_FAILED, mUpdateConfig);
        updateManger.notifyListenerInUiThread(updateEvent, new IUserChoiceListener() {

            @Override
            public void sure() {
                Log.d(TAG, "remindUserDownloadError sure");
                // A retry starts a fresh task with the same config; startDownload stops the failed
                // task first.
                newDownload(mUpdateConfig);
            }

            @Override
            public void cancel() {
                Log.d(TAG, "remindUserDownloadError cancel");
                // Progress is reset to 0 before the config is handed to idle.
                mUpdateConfig.setProgress(0);
                updateManger.idle(mUpdateConfig);
            }
        });
    }


    @Override
    public UpdateConfig getUpdateConfig() {
        return mUpdateConfig;
    }

    /**
     * Hands the config to updateManger.idle, then stops and drops any running task.
     */
    private void quit() {
        updateManger.idle(mUpdateConfig);
        if (mDownloadTask != null) {
            mDownloadTask.stop();
            mDownloadTask = null;
        }
    }
}

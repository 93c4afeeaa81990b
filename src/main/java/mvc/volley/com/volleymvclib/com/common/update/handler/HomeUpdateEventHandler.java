/*
 * Turns update events into dialogs on one Activity. A new update shows a choice dialog, progress
 * events create a progress dialog or refresh the one already showing, completion closes it, and
 * failure closes it and offers a retry in a choice dialog. At most one selection dialog and one
 * progress dialog are held, and a visible selection dialog is dismissed before a new one replaces
 * it. No dialog is shown when the config is missing or invalid or the Activity is null or
 * finishing. The user's answer goes straight to the IUserChoiceListener that arrived with the
 * event.
 */
package mvc.volley.com.volleymvclib.com.common.update.handler;

import android.app.Activity;
import android.util.Log;

import mvc.volley.com.volleymvclib.com.common.update.IUserChoiceListener;
import mvc.volley.com.volleymvclib.com.common.update.UpdateManger;
import mvc.volley.com.volleymvclib.com.common.update.dialog.UpdateDialogUtil;
import mvc.volley.com.volleymvclib.com.common.update.dialog.UpdateProgressDialog;
import mvc.volley.com.volleymvclib.com.common.update.dialog.UpdateSelectionDialog;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateEvent;

public class HomeUpdateEventHandler implements UpdateManger.IUpdateEventListener {

    private static final String TAG = "UpdateManger_HomeUpdateEventListener";

    private UpdateSelectionDialog mSelectionDialog;
    private UpdateProgressDialog mProgressDialog;
    private Activity homeActivity;

    public HomeUpdateEventHandler(Activity homeActivity) {
        this.homeActivity = homeActivity;
        this.mSelectionDialog = null;
        this.mProgressDialog = null;
    }

    @Override
    public boolean onEvent(UpdateEvent updateEvent, IUserChoiceListener listener) {
        Log.d(TAG, "onEvent updateEvent:" + updateEvent.eventId);

        // Download events always report handled, whatever the dialogs did; a new update reports
        // whether a dialog was really shown, and any other id, such as EVENT_CHECK_FAILED or
        // EVENT_NO_NEW_UPDATE, returns false.
        boolean handled = false;
        switch (updateEvent.eventId) {
            case UpdateEvent.EVENT_NEW_UPDATE: {
                handled = showUpdateSelectDialog(updateEvent.updateConfig, listener);
                Log.d("update", "showUpdateSelectDialog:");
                break;
            }

            case UpdateEvent.EVENT_DOWNLOAD_COMPLET: {
                handled = true;
                hideProgressDialog();
                break;
            }

            case UpdateEvent.EVENT_DOWNLOAD_PROGRESS: {
                handled = true;
                showUpdateProgressDialog(updateEvent.updateConfig, updateEvent.updateConfig.getProgress(), listener);
                break;
            }

            case UpdateEvent.EVENT_DOWNLOAD_FAILED: {
                handled = true;
                hideProgressDialog();
                showReDownloadDialog(updateEvent.updateConfig, listener);
                break;
            }

        }

        return handled;
    }

    private boolean showUpdateSelectDialog(UpdateConfig updateConfig, IUserChoiceListener listener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig == null || !updateConfig.isValid() || homeActivity == null || homeActivity.isFinishing()) {
            return false;
        }

        // A second new-update event replaces the visible prompt instead of stacking a second
        // dialog.
        if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
            mSelectionDialog.dismiss();
            mSelectionDialog = null;
        }

        UpdateSelectionDialog dialog;
        String sureText = UpdateDialogUtil.getSureText(updateConfig);
        String cancelText = UpdateDialogUtil.getCancelText(updateConfig);

        // The first setCancelable flag is always false and the other two follow closeable, so a
        // forced update's prompt gets false for all three.
        boolean closeable = !updateConfig.isForceUpdate();
        dialog = new UpdateSelectionDialog(homeActivity, updateConfig.getTitle(), updateConfig.getContent(), sureText, cancelText, listener);
        mSelectionDialog = dialog;
        dialog.setCancelable(false, closeable, closeable);
        dialog.show();

        return true;
    }

    private void showUpdateProgressDialog(UpdateConfig updateConfig, int progress, IUserChoiceListener listener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig == null || !updateConfig.isValid() || homeActivity == null || homeActivity.isFinishing()) {
            return;
        }

        // Once a progress dialog is showing, later events only move its progress; the title,
        // content and closeability stay as they were when it was created.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setProgress(updateConfig.getProgress());
            return;
        }

        UpdateProgressDialog dialog;
        boolean closeable = !updateConfig.isForceUpdate();
        // No button text is passed, and the dialog starts at the progress onEvent read from the
        // config.
        dialog = new UpdateProgressDialog(homeActivity, updateConfig.getTitle(), updateConfig.getContent(), null, progress, listener);
        mProgressDialog = dialog;
        dialog.setCancelable(false, closeable, closeable);
        dialog.show();

    }

    private boolean showReDownloadDialog(UpdateConfig updateConfig, IUserChoiceListener listener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig == null || !updateConfig.isValid() || homeActivity == null || homeActivity.isFinishing()) {
            return false;
        }

        // The retry prompt shares the selection dialog slot, so it replaces an update prompt that
        // is still showing; onEvent ignores this method's result.
        if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
            mSelectionDialog.dismiss();
            mSelectionDialog = null;
        }

        UpdateSelectionDialog dialog;
        String sureText = UpdateDialogUtil.getSureText(updateConfig);
        String cancelText = UpdateDialogUtil.getCancelText(updateConfig);

        boolean closeable = !updateConfig.isForceUpdate();
        // Only the message differs from the new-update prompt; the button texts come from the same
        // UpdateDialogUtil calls.
        dialog = new UpdateSelectionDialog(homeActivity, updateConfig.getTitle(), "下载失败，请问是否重试？", sureText, cancelText, listener);
        mSelectionDialog = dialog;
        dialog.setCancelable(false, closeable, closeable);
        dialog.show();

        return true;
    }

    private void hideProgressDialog() {
        // While the Activity is finishing, nothing is dismissed and the dialog reference is kept.
        if (homeActivity == null || homeActivity.isFinishing()) {
            return;
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}

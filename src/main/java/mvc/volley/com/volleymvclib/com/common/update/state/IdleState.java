/*
 * Waits between update rounds. A check request, automatic or manual, creates a CheckState and
 * makes it current. It then passes along the stored config with a Boolean that tells CheckState
 * which kind of check this is. A valid pushed config that the saved one does not supersede is
 * saved. It also starts a BackDownloadState when it asks for a Wi-Fi background download.
 */
package mvc.volley.com.volleymvclib.com.common.update.state;

import android.util.Log;

import mvc.volley.com.volleymvclib.com.common.update.UpdateManger;
import mvc.volley.com.volleymvclib.com.common.update.UpdatePreference;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;

public class IdleState extends State {

    private UpdateConfig mUpdateConfig;

    public IdleState(UpdateManger updateManger) {
        super(updateManger);
    }

    @Override
    public void autoCheck() {
        State state = new CheckState(updateManger);
        updateManger.setState(state);
        state.handleMsg(mUpdateConfig, false);

        Log.v("UpdateManger_IdleState", "autoCheck()");
        Log.v("UpdateManger_IdleState", "autoCheck()" + state);
        Log.v("UpdateManger_IdleState", "autoCheck()" + state);
    }

    @Override
    public void pushMsgArrive(UpdateConfig updateConfig) {
        if (updateConfig == null || !updateConfig.isValid()) {
            return;
        }
        //本地保存的版本不比推送的版本新时,保存推送的版本信息
        UpdateConfig oldConfig = UpdatePreference.getUpdateConfig();
        // With no valid saved config the push always wins. Only a saved config for which
        // isNewerThan returns true against the push blocks it.
        if (oldConfig == null || !oldConfig.isValid() || !oldConfig.isNewerThan(updateConfig)) {
            UpdatePreference.saveUpdateConfig(updateConfig);
            if (updateConfig.isWifiBackDownload()) {
                State state = new BackDownloadState(updateManger);
                updateManger.setState(state);
                state.handleMsg(updateConfig, null);
            }
        }
    }

    @Override
    public void manuCheck() {
        State state = new CheckState(updateManger);
        updateManger.setState(state);
        state.handleMsg(mUpdateConfig, true);
    }

    @Override
    public void handleMsg(UpdateConfig updateConfig, Object arg) {
        // Kept so that the next check hands it to CheckState, which then skips the network
        // request.
        this.mUpdateConfig = updateConfig;
    }

    @Override
    public UpdateConfig getUpdateConfig() {
        // Returns null whatever handleMsg stored.
        return null;
    }
}

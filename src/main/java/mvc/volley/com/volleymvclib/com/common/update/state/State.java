/*
 * Base class for the update manager's states. Each subclass reacts to automatic and manual checks,
 * pushed configs and hand-over messages, and reports the config it holds. The shared updateManger
 * reference lets a state make a successor current.
 */
package mvc.volley.com.volleymvclib.com.common.update.state;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.update.UpdateManger;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;

public abstract class State {

    protected UpdateManger updateManger;

    public State(UpdateManger updateManger) {
        this.updateManger = updateManger;
    }

    public abstract void autoCheck();

    public abstract void manuCheck();

    public abstract void pushMsgArrive(UpdateConfig updateConfig);

    /**
     * Called on a state right after it is made current. Subclasses read arg as a Boolean check
     * mode or as a DownloadTask to take over.
     */
    public abstract void handleMsg(UpdateConfig updateConfig, Object arg);

    public abstract UpdateConfig getUpdateConfig();

    protected void exitApp() {
        MainApplication.getInstance().exitApp();
    }

}

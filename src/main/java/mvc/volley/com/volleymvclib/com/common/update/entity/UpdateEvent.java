/*
 * Carries one update notification: an event id from the constants below, the config it concerns
 * and an optional extra param, with the shorter constructors leaving the missing parts null.
 */
package mvc.volley.com.volleymvclib.com.common.update.entity;

public class UpdateEvent {
    public static final int EVENT_CHECK_FAILED = 100;
    public static final int EVENT_NEW_UPDATE = 101;
    public static final int EVENT_NO_NEW_UPDATE = 102;
    /**
     * HomeUpdateEventHandler reads the progress for this event from updateConfig.getProgress(),
     * not from param.
     */
    public static final int EVENT_DOWNLOAD_PROGRESS = 103;
    public static final int EVENT_DOWNLOAD_FAILED = 104;
    public static final int EVENT_DOWNLOAD_COMPLET = 105;

    public int eventId;

    public UpdateConfig updateConfig;
    public Object param;

    public UpdateEvent(int eventId, UpdateConfig config, Object param) {
        this.eventId = eventId;
        this.updateConfig = config;
        this.param = param;
    }

    public UpdateEvent(int eventId, UpdateConfig config) {
        this.eventId = eventId;
        this.updateConfig = config;
        this.param = null;
    }

    public UpdateEvent(int eventId) {
        this.eventId = eventId;
        this.updateConfig = null;
        this.param = null;
    }
}

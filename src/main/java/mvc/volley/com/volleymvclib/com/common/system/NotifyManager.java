/*
 * Process-wide listener registry. Registration changes and the snapshot taken by notify happen
 * under the instance lock. Delivery then runs outside that lock, so a listener may register or
 * unregister while being called without changing who receives the current event.
 */
package mvc.volley.com.volleymvclib.com.common.system;

import java.util.ArrayList;

/**
 * App-wide events by name: notify calls every registered listener on the caller's thread.
 */
public class NotifyManager {

    public interface OnNotifyListener {
        void onNotify(Object data, String event);
    }

    private static NotifyManager sInstance;
    private final ArrayList<OnNotifyListener> mListeners = new ArrayList<OnNotifyListener>();

    public static synchronized NotifyManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotifyManager();
        }
        return sInstance;
    }

    public synchronized void registerListener(OnNotifyListener listener) {
        // Null and duplicate registrations are ignored, so each listener is called at most once
        // per notify.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unRegisterListener(OnNotifyListener listener) {
        mListeners.remove(listener);
    }

    public void notify(Object data, String event) {
        ArrayList<OnNotifyListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<OnNotifyListener>(mListeners);
        }
        // Listeners run in registration order. An exception from one stops delivery to the rest
        // and reaches the caller of notify.
        for (OnNotifyListener listener : listeners) {
            listener.onNotify(data, event);
        }
    }
}

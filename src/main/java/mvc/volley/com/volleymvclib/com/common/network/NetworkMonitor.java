/*
 * A process-wide singleton that passes network events on to registered listeners. Each notify
 * method calls the matching callback on every listener, one after another, on the caller's thread.
 * Because the list is copy-on-write, a listener can add or remove listeners during a callback
 * without an exception. A running loop sees the list as it was when the loop started.
 */
package mvc.volley.com.volleymvclib.com.common.network;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners when the network connects, disconnects or changes kind. Fed by
 * NetworkMonitorReceiver, which the app registers for ConnectivityManager.CONNECTIVITY_ACTION.
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onConnected(APN apn);

        void onDisconnected(APN apn);

        void onChanged(APN oldApn, APN newApn);
    }

    private static final NetworkMonitor sInstance = new NetworkMonitor();
    /**
     * addIfAbsent keeps each listener in the list at most once, so a single removeListener call
     * unregisters it.
     */
    private final CopyOnWriteArrayList<NetworkListener> mListeners = new CopyOnWriteArrayList<NetworkListener>();

    public static NetworkMonitor getInstance() {
        return sInstance;
    }

    public void addListener(NetworkListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removeListener(NetworkListener listener) {
        mListeners.remove(listener);
    }

    public void notifyConnected(APN apn) {
        for (NetworkListener l : mListeners) {
            l.onConnected(apn);
        }
    }

    public void notifyDisconnected(APN apn) {
        for (NetworkListener l : mListeners) {
            l.onDisconnected(apn);
        }
    }

    public void notifyChanged(APN oldApn, APN newApn) {
        for (NetworkListener l : mListeners) {
            l.onChanged(oldApn, newApn);
        }
    }
}

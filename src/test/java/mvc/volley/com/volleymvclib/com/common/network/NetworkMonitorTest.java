/*
 * Drives NetworkMonitorReceiver through Robolectric's shadow ConnectivityManager. Each step sets
 * the active network, broadcasts CONNECTIVITY_ACTION, and runs the main looper so the receiver has
 * handled it before the next step. The test expects a repeat of the current network to report
 * nothing, a loss to report down, a network after none to report up, and a switch to report
 * old>new.
 */
package mvc.volley.com.volleymvclib.com.common.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A registered NetworkMonitorReceiver turns connectivity broadcasts into connect / disconnect / change notices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class NetworkMonitorTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> notices = new ArrayList<>();

    /**
     * A negative type means no network: it broadcasts a DISCONNECTED wifi info and clears the
     * active network. Any other type is CONNECTED and is both active and sent in the extra.
     */
    private void network(int type) {
        NetworkInfo info = type < 0 ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null : info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Runs the queued broadcast on the main looper so the receiver has finished before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsChanges() {
        // Sets wifi and refreshes NetworkUtil before the receiver exists, so wifi is the baseline
        // and the first wifi broadcast below changes nothing.
        network(ConnectivityManager.TYPE_WIFI);
        NetworkUtil.refreshNetwork();
        app.registerReceiver(new NetworkMonitorReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        NetworkMonitor.NetworkListener listener = new NetworkMonitor.NetworkListener() {
            public void onConnected(APN apn) { notices.add("up " + apn); }
            public void onDisconnected(APN apn) { notices.add("down " + apn); }
            public void onChanged(APN oldApn, APN newApn) { notices.add(oldApn + ">" + newApn); }
        };
        NetworkMonitor.getInstance().addListener(listener);
        try {
            network(ConnectivityManager.TYPE_WIFI);
            network(-1);
            network(ConnectivityManager.TYPE_MOBILE);
            network(ConnectivityManager.TYPE_WIFI);
        } finally {
            // NetworkMonitor is a singleton that outlives the test, so the listener is removed
            // even when a step throws.
            NetworkMonitor.getInstance().removeListener(listener);
        }
        // WIFI again adds nothing, -1 gives "down WIFI", MOBILE gives "up MOBILE", and WIFI gives
        // "MOBILE>WIFI".
        assertEquals(Arrays.asList("down WIFI", "up MOBILE", "MOBILE>WIFI"), notices);
    }
}

/*
 * Checks that NotifyManager's singleton delivers notify(data, event) only to listeners still
 * registered when it is called. b is removed before the call, so only a records "a notify_home_qkk
 * 3". a is removed at the end because the singleton outlives the test.
 */
package mvc.volley.com.volleymvclib.com.common.system;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NotifyManagerTest {
    @Test
    public void anEventReachesRegisteredListenersOnly() {
        List<String> got = new ArrayList<>();
        NotifyManager.OnNotifyListener a = (data, event) -> got.add("a " + event + " " + data);
        NotifyManager.OnNotifyListener b = (data, event) -> got.add("b " + event + " " + data);
        NotifyManager.getInstance().registerListener(a);
        NotifyManager.getInstance().registerListener(b);
        NotifyManager.getInstance().unRegisterListener(b);
        NotifyManager.getInstance().notify(3, "notify_home_qkk");
        assertEquals("[a notify_home_qkk 3]", got.toString());
        NotifyManager.getInstance().unRegisterListener(a);
    }
}

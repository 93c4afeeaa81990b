/*
 * Exercises PullToRefreshSimpleListView by dispatching synthetic touch sequences and by calling
 * its refresh methods directly. shownList attaches the list to an activity and idles the main
 * looper, so the list is laid out before any listener is set. drag turns a series of heights into
 * one down, several moves and an up, spaced 20 ms apart. The tests check that a long enough pull
 * or pullDownToRefresh fires onHeaderRefresh, and that completing a refresh scrolls back to zero.
 * They also check that header and footer modes add and remove their views.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PullToRefreshSimpleListViewTest {
    /** A shown list of the given rows whose header refreshes are counted in refreshes[0]. */
    static PullToRefreshSimpleListView shownList(Activity activity, int[] refreshes, String... rows) {
        PullToRefreshSimpleListView list = new PullToRefreshSimpleListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        // Layout must run before any drag, so the header has a measured height to compare the pull
        // against.
        shadowOf(Looper.getMainLooper()).idle();
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onHeaderRefresh() { refreshes[0]++; }
            public void onFooterRefresh() { }
            public void onRefresh() { }
        });
        return list;
    }

    /** A finger put down at the first height, moved through the others and lifted at the last. */
    static void drag(PullToRefreshSimpleListView list, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Every event shares the down time t and advances 20 ms. x stays at 100, so only the
            // vertical motion varies.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        // The up comes one step after the last move and at the same height, so it adds no distance
        // of its own.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 20, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    @Test
    public void pullingDownOrPullDownToRefreshCallsTheHeaderRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] refreshes = new int[1];
        PullToRefreshSimpleListView list = shownList(activity, refreshes, "a", "b", "c");

        // The finger travels 490 px down, from 10 to 500, which is enough for the header refresh
        // to fire exactly once.
        drag(list, 10, 40, 200, 500);

        assertEquals(1, refreshes[0]);
        assertTrue(list.isHeaderRefreshing());
        list.onHeaderRefreshComplete(true, 3);
        // Idling two seconds of main-looper time lets the posted reset steps finish before the
        // refreshing flag and scrollY are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(list.isHeaderRefreshing());
        assertEquals(0, list.getScrollY());

        // No touch is needed here: the call reaches the same header refresh and takes the count to
        // 2.
        list.pullDownToRefresh();
        assertEquals(2, refreshes[0]);
        assertTrue(list.isHeaderRefreshing());
    }

    @Test
    public void anotherListWithoutAHeaderLeavesThisListsPullDistance() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] refreshes = new int[1];
        PullToRefreshSimpleListView list = shownList(activity, refreshes, "a");
        // Constructing a second list and disabling its header must not change the first list's
        // threshold, so the short drag below still falls short.
        new PullToRefreshSimpleListView(activity).disablePullDownRefresh();

        // A pull shorter than the header does not refresh.
        drag(list, 10, 40, 70);
        assertEquals(0, refreshes[0]);
    }

    @Test
    public void switchingModesRemovesTheOldHeaderAndFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshSimpleListView list = new PullToRefreshSimpleListView(activity);
        list.setFooterMode(PullToRefreshBase.MODE_PULL_UP_TO_REFRESH);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a"}));
        ListView lv = list.getRefreshableView();
        // With footer mode set to pull-up, the inner ListView carries one footer view, and
        // disabling the mode removes it again.
        assertEquals(1, lv.getFooterViewsCount());
        list.setFooterMode(PullToRefreshBase.MODE_DISABLE);
        assertEquals(0, lv.getFooterViewsCount());

        list.setHeaderMode(PullToRefreshBase.MODE_DISABLE);
        // The child count with the header disabled is the baseline for the two mode switches
        // below.
        int children = list.getChildCount();
        list.setHeaderMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
        // Pull-down-to-refresh adds one child, the header. Switching to MODE_PULL_DOWN takes it
        // back out, so changing modes does not stack headers.
        assertEquals(children + 1, list.getChildCount());
        list.setHeaderMode(PullToRefreshBase.MODE_PULL_DOWN);
        assertEquals(children, list.getChildCount());
    }

    @Test
    public void aLogoHeaderTakesTheLastPageState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test passes when resetOver completes on a freshly built header without throwing.
        new LoadingLayout(activity, PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH).resetOver();
    }
}

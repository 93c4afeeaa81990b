/*
 * Drives a CommonTipsView laid over a page through its states: loading at construction, then
 * empty, then error, then hidden. At each step it checks which child views are visible, the texts
 * shown, and whether a tap reaches the click listener. getStatus reports a status constant that
 * follows each change. Connectivity is forced off through the shadow ConnectivityManager, so the
 * error subtitle takes its offline form.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tips overlay over a page: loading, then empty or error, with retry taps only when not loading. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CommonTipsViewTest {

    @Test
    public void showsLoadingEmptyAndError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        // Constructing the view with the page as its parent starts it in the loading state, with
        // the spinner visible and the title hidden.
        CommonTipsView tips = new CommonTipsView(activity, page);
        AtomicInteger retries = new AtomicInteger();
        tips.setOnClickListener(v -> retries.incrementAndGet());
        TextView title = tips.findViewById(R.id.title_text), sub = tips.findViewById(R.id.title_text2);

        assertEquals(CommonTipsView.VIEW_LOAD, tips.getStatus());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.view_4_loading).getVisibility());
        assertEquals(View.GONE, title.getVisibility());
        // A tap while loading must not reach the listener, so the retry count stays at 0.
        tips.performClick();
        assertEquals(0, retries.get());

        tips.showEmpty();
        assertEquals(CommonTipsView.VIEW_WARN, tips.getStatus());
        assertEquals("暂无数据", title.getText().toString());
        assertEquals("点击重试", sub.getText().toString());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.view_4_loading).getVisibility());

        // With no active network, the error view appends the offline notice to the given message,
        // joined by two spaces, as asserted below.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The code 500 does not appear in the subtitle; only the message and the network notice
        // do.
        tips.showErrorView("timeout", 500);
        assertEquals(CommonTipsView.VIEW_ERROR, tips.getStatus());
        assertEquals("页面加载失败", title.getText().toString());
        assertEquals("timeout  网络不可用，请检查网络", sub.getText().toString());
        // In the error state a tap does reach the listener, once.
        tips.performClick();
        assertEquals(1, retries.get());

        // Passing false hides the whole overlay rather than switching it to another state.
        tips.showLoadingView(false);
        assertEquals(View.GONE, tips.getVisibility());
    }
}

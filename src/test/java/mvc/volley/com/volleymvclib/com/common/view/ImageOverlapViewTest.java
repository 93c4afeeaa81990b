/*
 * Feeds ten identical avatar URLs to an ImageOverlapView and checks that it keeps eight children.
 * They are spaced by 15dp left margins, with the first child furthest right and the last at the
 * left edge. Glide is torn down after each test so its singleton does not carry over into the
 * next.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import java.util.Collections;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.utils.ScreenUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A row of overlapping avatars: at most eight, the last one at the left edge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImageOverlapViewTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void tenAvatarsShowEightFromTheLeftEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageOverlapView view = new ImageOverlapView(activity);
        view.setData(Collections.nCopies(10, "a.png"));
        assertEquals(8, view.getChildCount());
        // Child 0 sits 7 steps of 15dp in, 105dp converted through ScreenUtils.dip2px. The margins
        // count down as the index rises, to 0 at child 7.
        assertEquals(ScreenUtils.dip2px(activity, 7 * 15), ((FrameLayout.LayoutParams) view.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals(0, ((FrameLayout.LayoutParams) view.getChildAt(7).getLayoutParams()).leftMargin);
    }
}

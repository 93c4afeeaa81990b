/*
 * Runs three independent checks on small custom views created on one Robolectric activity. A
 * ScrollDisabledListView is fed a down and an up on different rows. A SpaceColTextview is built
 * from an attribute set carrying android:text. A PreImageView has its bitmap set and then cleared.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Small views: a list that an enclosing scroll view scrolls, spaced text, a screen-fitted image. */
@RunWith(RobolectricTestRunner.class)
public class SmallViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aPressReleasedOverAnotherRowEndsWithoutALongPress() {
        ScrollDisabledListView list = new ScrollDisabledListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c", "d"}));
        activity.setContentView(list);
        // Idling lays out the rows, so getChildAt(2) has a real top to aim the release at.
        shadowOf(Looper.getMainLooper()).idle();
        int[] longPresses = new int[1];
        list.setOnItemLongClickListener((parent, view, position, id) -> { longPresses[0]++; return true; });

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // The up lands 10 px inside row 2, 50 ms after a down on row 0, so the press ends over
        // another row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, list.getChildAt(2).getTop() + 10, 0));
        // Two seconds of main-looper time runs past the long-press timeout, so any pending long
        // press would have fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, longPresses[0]);
    }

    @Test
    public void spacedTextFromAndroidTextKeepsItsText() {
        SpaceColTextview text = new SpaceColTextview(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "abc").build());
        assertEquals("abc", String.valueOf(text.getText()));
    }

    @Test
    public void aFittedImageIsClearedWithNull() {
        PreImageView image = new PreImageView(activity);
        image.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Passing null clears the picture but leaves a BitmapDrawable whose bitmap is null,
        // instead of removing the drawable.
        image.setImageBitmap(null);
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}

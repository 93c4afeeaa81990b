/*
 * Opens each of the three list dialogs on a live activity and checks what they show and what they
 * hand back. TopDialog and BottomListDialog report a tap as item plus position to a two-argument
 * callback, then dismiss. BottomDialog reports its centred item when its confirm view is clicked.
 * Each dialog shows itself on construction, so the test picks it up through
 * ShadowDialog.getLatestDialog rather than holding the instance.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import mvc.volley.com.volleymvclib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The list dialogs show the caller's items and hand back the one picked. */
@RunWith(RobolectricTestRunner.class)
public class ListDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ArrayList<String> items = new ArrayList<>(Arrays.asList("day", "week", "month"));
    /**
     * Collects whatever the callbacks report, in order, so one list comparison checks both the
     * item and its position.
     */
    private final ArrayList<Object> picked = new ArrayList<>();

    /**
     * Builds a row straight from the adapter with no recycled view, so the text and colour checks
     * do not depend on the list having laid out.
     */
    private static TextView row(ListView lv, int position) {
        return (TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_item);
    }

    @Test
    public void topAndBottomListDialogsReportTheTappedItem() {
        // The second argument, 1, matches the row drawn in the highlight colour: row 1 takes the
        // highlight colour and row 0 the normal one, as asserted below.
        new TopDialog(activity, 1, "Range", "Back", "", items, (item, pos) -> picked.addAll(Arrays.asList(item, pos)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lv = dialog.findViewById(R.id.lv_top_dialog);
        assertEquals("Range", ((TextView) dialog.findViewById(R.id.tv_top_dialog_title)).getText().toString());
        assertEquals("week", row(lv, 1).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.recommend_title_true), row(lv, 1).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.login_tv), row(lv, 0).getCurrentTextColor());
        // A tap at position 2 makes the dialog report "month" and 2, then close itself.
        lv.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("month", 2), picked);
        assertFalse(dialog.isShowing());

        picked.clear();
        new BottomListDialog(activity, -1, items, (item, pos) -> picked.addAll(Arrays.asList(item, pos)));
        Dialog bottom = ShadowDialog.getLatestDialog();
        ((ListView) bottom.findViewById(R.id.lv_bottom_list_dialog)).performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("day", 0), picked);
        assertFalse(bottom.isShowing());
    }

    @Test
    public void bottomPickerConfirmsTheCentredItem() {
        new BottomDialog(activity, items, picked::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idles the main looper so work posted while showing completes before the confirm click.
        // With nothing scrolled, the centred item is the first one, "day".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_bottom_dialog_y).performClick();
        assertEquals(Arrays.asList("day"), picked);
        assertFalse(dialog.isShowing());
    }
}

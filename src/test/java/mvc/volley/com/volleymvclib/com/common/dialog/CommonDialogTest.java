/*
 * Builds a CommonDialog through its Builder inside a Robolectric activity, shows it, and checks
 * three things in turn: it reports showing, the view it returns as its root is the view with id
 * pull_to_refresh_area found in its window, and its window width is the screen fraction passed to
 * setWidth. Dismissing it then clears the showing state.
 */
package mvc.volley.com.volleymvclib.com.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CommonDialogTest {
    @Test
    public void showsItsLayoutAtTheGivenWidthAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setResId(R.layout.pull_to_refresh_header)
                .setTouchOutside(true)
                .setShape(CommonDialog.CIRCLE)
                .setAnimResId(CommonDialog.DIALOG_OnLine_IN_OUT)
                .setGravity(Gravity.CENTER)
                .setClear(false)
                .setWidth(0.8f)
                .build();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertSame(dialog.getRootView(), dialog.findViewById(R.id.pull_to_refresh_area));
        // The expected width is cut down by the int cast, so a 320-pixel-wide display times 0.8
        // gives 256.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f), dialog.getWindow().getAttributes().width);
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}

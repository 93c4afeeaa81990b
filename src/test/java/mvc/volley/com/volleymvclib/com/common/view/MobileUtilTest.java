/*
 * Checks MobileUtil's static device queries against values Robolectric controls. These are the
 * manufacturer and model set through ShadowBuild, the debuggable flag of the test app, the version
 * code from the manifest, and the screen size under a landscape qualifier.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MobileUtilTest {
    @Test
    public void aXiaomiMi2sIsKnownByItsModel() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("MI 2S");
        // Both manufacturer and model are set, so the match can rest on either of them.
        assertEquals(MobileUtil.PHONE_TYPE_XIAOMI_MI2S, MobileUtil.getPhoneManuAndType());
    }

    @Test
    public void anAppBuiltWithoutDebuggableIsNotInDebugMode() {
        assertFalse(MobileUtil.getDebugMode());
    }

    @Test
    public void versionCodeOneReadsAsDottedDigits() {
        // the manifest's versionCode is 1
        assertEquals("0.0.1", MobileUtil.getStringVersionCode());
    }

    @Test
    @Config(qualifiers = "land")
    public void aLandscapeScreenIsWiderThanHigh() {
        // the display is turned 90 degrees, 470x320
        assertEquals(470, MobileUtil.getScreenWidthIntPx());
        // Width and height follow the current orientation rather than staying fixed to the
        // portrait values.
        assertEquals(320, MobileUtil.getScreenHeightIntPx());
    }
}

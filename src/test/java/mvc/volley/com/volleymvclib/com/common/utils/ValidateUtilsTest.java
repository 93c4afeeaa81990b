/*
 * Runs the form validators under Robolectric against valid and invalid inputs, using the shadow
 * toast record to check two things: success is silent, and each failure posts its own message. The
 * validators take a context so they can show the toast themselves. The test relies on ShadowToast
 * keeping its record across calls within one test, so each refusal is read back as the latest
 * toast.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Form checks accept good input and refuse bad input with a toast saying why. */
@RunWith(RobolectricTestRunner.class)
public class ValidateUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void acceptsAndRefuses() {
        assertTrue(ValidateUtils.validatePhone(ctx, "13812345678"));
        assertTrue(ValidateUtils.validatePwd(ctx, "123456"));
        assertTrue(ValidateUtils.validateNickName(ctx, "kim"));
        // Zero toasts after three passing checks shows that a valid value raises no message at
        // all.
        assertEquals(0, ShadowToast.shownToastCount());

        // This number differs from the accepted one only in its second digit, so the refusal rests
        // on the prefix, not the length.
        assertFalse(ValidateUtils.validatePhone(ctx, "12812345678"));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // An empty value gets a different message than a malformed one, so emptiness is checked
        // before the format.
        assertFalse(ValidateUtils.validatePhone(ctx, ""));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Five characters is one short of the accepted six-character value, which fixes the lower
        // bound at six.
        assertFalse(ValidateUtils.validatePwd(ctx, "12345"));
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
        assertFalse(ValidateUtils.validateNickName(ctx, ""));
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
    }
}

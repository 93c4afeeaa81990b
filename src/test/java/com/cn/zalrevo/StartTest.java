/*
 * Drives the real launch chain under Robolectric against the local ShopServer. MainActivity must
 * finish after starting SplashActivity, SplashActivity starts HomeActivity, and the home screen
 * must render the shop's product and category texts. Both tests share that walk in startToHome and
 * differ only in login state, which decides whether HomeActivity goes on to start LoginActivity.
 */
package com.cn.zalrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.cn.zalrevo.ui.activity.HomeActivity;
import com.cn.zalrevo.ui.activity.LoginActivity;
import com.cn.zalrevo.ui.activity.MainActivity;
import com.cn.zalrevo.ui.activity.SplashActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start as a user starts it: MainActivity → SplashActivity → HomeActivity with the shop's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() throws Exception {
        // Runs once per class, so the API base property is set before any activity builds its
        // URLs.
        AppTests.server();
    }

    private static Activity startToHome() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity has already finished by the time setup returns, leaving the splash intent
        // as its only trace.
        assertTrue(main.isFinishing());
        Activity splash = AppTests.open(shadowOf(main).getNextStartedActivity());
        assertEquals(SplashActivity.class, splash.getClass());
        Activity home = AppTests.open(shadowOf(splash).getNextStartedActivity());
        assertEquals(HomeActivity.class, home.getClass());
        // The product row arrives over the network, so this polls the main looper. The category
        // check that follows does not wait, so it relies on the categories being shown once the
        // product row is.
        Waits.until(() -> AppStart.shown(home.getWindow().getDecorView()).contains("[智能手机] [¥3999]"));
        assertTrue(AppStart.shown(home.getWindow().getDecorView()).contains("[数码] [家电] [美妆]"));
        return home;
    }

    @Test
    public void signedOutStartShowsHomeThenTheLoginScreen() throws Exception {
        Activity home = startToHome();
        // Signed out, the next intent HomeActivity starts is the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInStartStaysOnHome() throws Exception {
        // Signing in before the launch lets HomeActivity see a logged-in member, so it starts
        // nothing, which assertNull checks.
        AppTests.signIn("start-member");
        Activity home = startToHome();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

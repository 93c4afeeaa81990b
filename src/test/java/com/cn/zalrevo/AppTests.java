package com.cn.zalrevo;

import android.app.Activity;
import android.content.Intent;
import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.stub.ShopServer;
import com.cn.zalrevo.ui.model.LoginModel;
import org.robolectric.Robolectric;

/** The stand-in server for the app's tests, and a member signed in the way LoginModel signs one in. */
public final class AppTests {
    /**
     * Not instantiable: the class only holds static helpers.
     */
    private AppTests() {
    }

    /** Starts the stand-in (once) and points the app at it; call before the app's URLs are loaded. */
    public static String server() throws Exception {
        String base = ShopServer.start();
        // Every later request of the app goes to this base, and HomeGoodsTest reads the same
        // property back to query the server directly.
        System.setProperty("zalrevo.api", base);
        return base;
    }

    /** Signs in with a WeChat code: "demo" is the member who won the latest draw, a new code a new member. */
    public static void signIn(String code) {
        new LoginModel().sendWXRequest(code);
        // The login answer arrives on another thread, so this returns only once LoginManager
        // reports it, or fails after the wait's 15 seconds.
        Waits.until(() -> LoginManager.getInstance().isLogin());
    }

    /** Creates, starts and resumes the activity a screen asked for. */
    public static Activity open(Intent intent) {
        try {
            // The intent must name its component; an implicit intent has none and fails here with
            // a NullPointerException.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A started screen whose class cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }
}

/*
 * Walks the app's activities one after another under Robolectric. The server address goes into a
 * system property. Each activity is then built from the Intent its predecessor started, and the
 * main looper is advanced so posted work can finish. Finally the visible texts are printed and the
 * decor view is rendered to a PNG. The walk ends when an activity starts no further activity.
 */
package com.cn.zalrevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cn.zalrevo.stub.ShopServer;
import com.cn.zalrevo.ui.activity.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server, points the app at it, launches
 * MainActivity under Robolectric, follows the activities it starts, prints what each shows and
 * writes a PNG of each screen under target/. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Set before the first activity is built, so anything reading zalrevo.api during setup
        // sees the address that ShopServer.start returns.
        System.setProperty("zalrevo.api", ShopServer.start());
        Intent next = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // n numbers the screens for the PNG names, starting at 1.
        for (int n = 1; next != null; n++) {
            // getComponent is null for an implicit Intent, so only explicit Intents can be
            // followed here.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, postCreate, resume and visible
            // before it is returned.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // 100 rounds of 40 ms of looper time plus 10 ms of real sleep, about 4 seconds of
            // simulated time, give posted tasks and results from background threads time to reach
            // the main thread.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
                Thread.sleep(10);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + ":" + shown(root));
            // A view that has not been laid out has size 0; the max turns that into a 1x1 image,
            // because createBitmap rejects a zero size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The first screen, for example, goes to target/start-1-MainActivity.png; the target
            // folder must already exist, or FileOutputStream throws.
            File png = new File("target/start-" + n + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + png);
            // Takes one recorded Intent per screen, and null ends the loop. Any further Intents
            // started by the same activity stay queued for later rounds.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /** The texts a user sees on the screen, each in brackets. */
    static String shown(View root) {
        StringBuilder shown = new StringBuilder();
        collect(root, shown);
        return shown.toString();
    }

    private static void collect(View view, StringBuilder shown) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields count too, since they extend TextView; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, which sets the order of the printed
            // texts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}

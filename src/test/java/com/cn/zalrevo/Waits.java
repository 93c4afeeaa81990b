/*
 * Polls a condition while draining the paused main looper in short steps, so callbacks posted from
 * network threads get run; it fails after 15 seconds.
 */
package com.cn.zalrevo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: answers from the network arrive on other threads. */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // Advances the looper clock by 20 ms and runs the tasks due in that window, then
            // sleeps 10 ms so background threads can post.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last tasks posted; until(() -> true) uses only this
        // drain.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

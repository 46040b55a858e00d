package com.dalvano.test;

import android.os.Looper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the paused main looper until a condition holds, for work that comes back from other threads.
 */
public final class Await {

    /**
     * How long until() keeps polling before it fails the test.
     */
    private static final long TIMEOUT_MILLIS = 15000;

    public interface Condition {
        boolean met() throws Exception;
    }

    public static void until(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            // The main looper is paused, so posted work only runs when idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Gives other threads time between polls.
            Thread.sleep(20);
        }
    }

    /** Lets work on other threads settle, then runs what it posted to the main looper. */
    public static void settle() throws InterruptedException {
        // A fixed wait: work taking longer than 300 ms is not covered; use until() for that.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

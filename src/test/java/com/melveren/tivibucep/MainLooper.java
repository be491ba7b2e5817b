/*
 * Lets a test wait for asynchronous app work. Each poll idles the main looper so that posted
 * callbacks run, then asks the condition, then sleeps, until the condition answers or the deadline
 * passes.
 */
package com.melveren.tivibucep;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Drives the main looper, where background work reports back, while the tests wait. */
public final class MainLooper {

    private MainLooper() {
    }

    /**
     * Idles the main looper until the condition gives a value that is neither null nor false, and
     * returns that value; fails when it hasn't within the given seconds.
     */
    public static <T> T until(int seconds, Callable<T> condition) throws Exception {
        // Multiplying by the long 1000L keeps a large seconds value from overflowing int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Any non-null value other than Boolean.FALSE ends the wait, so a condition can return
            // either true or an object such as an Intent.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The deadline is checked after the condition, so the condition always gets one more
            // try once the time is up.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background threads time to post their results before the next idle.
            Thread.sleep(20);
        }
    }
}

/*
 * Polls the condition up to 200 times, each time sleeping 50 ms and then running every due
 * main-looper task, for about ten seconds at most. It then asserts the condition, so a timeout
 * fails the test.
 */
package com.dorrivio.distancefinder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds, for work that ends on other threads. */
class Wait {
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}

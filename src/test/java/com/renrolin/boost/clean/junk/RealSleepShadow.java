/*
 * Replaces SystemClock.sleep for any test that names this shadow in its config, choosing the
 * behaviour by the calling thread.
 */
package com.renrolin.boost.clean.junk;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test shadow: Robolectric's SystemClock.sleep only moves the clock on, so the scan's polling
 * threads would run hours of clock ahead in a moment and fire the screen's 15 s limit. Off the
 * main thread this one sleeps for real and leaves the clock alone.
 */
@Implements(SystemClock.class)
public class RealSleepShadow extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        // On the main thread the paused-clock sleep is kept, so main-looper timing still follows
        // the fake clock.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared, so the sleeping thread can
            // still see it.
            Thread.currentThread().interrupt();
        }
    }
}

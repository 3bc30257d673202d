/*
 * Robolectric tests of how the start screen routes a launch. Each test builds ToucStartActivity
 * from a launcher intent, optionally with "from" and "to" extras, and drives it through
 * nextScreen, which advances the main looper and closes any interstitial it meets. Each test then
 * checks which screen is opened and which extras reach it. The first test also checks what
 * application start-up wrote before any screen existed. Services and activities are read from
 * Robolectric's start queues, so the order of the reads matters.
 */
package com.renrolin.boost.clean.main;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.act.InterstitialActivity;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.boost.ToucBoostActivity;
import com.renrolin.boost.clean.common.ToucCleanSupportService;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.desktp.ToucNotifyBackgroundService;
import com.renrolin.boost.clean.lock.unlock.ToucUnLockFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This is the intent a home-screen launcher sends; tests add "from" and "to" extras to it to
     * pick a target.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Runs the start screen's handler, closing the start ad if it shows, until it opens a screen. */
    private static Intent nextScreen(Activity start, int steps) {
        // Each step moves the main looper's clock on by 200 ms, so 50 steps give the start screen
        // up to 10 s of simulated time.
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(start).getNextStartedActivity();
            // An interstitial is not the target. It is built, its close button is clicked and it
            // is torn down, and the loop keeps looking for the next started activity.
            if (next != null && InterstitialActivity.class.getName().equals(next.getComponent().getClassName())) {
                ActivityController<InterstitialActivity> ad = Robolectric.buildActivity(InterstitialActivity.class, next).setup();
                ad.get().findViewById(R.id.close).performClick();
                ad.pause().stop().destroy();
            } else if (next != null) {
                return next;
            }
        }
        // Null means only ads, or nothing, were started within the given steps;
        // waitsWhileTheScreenIsLocked relies on this.
        return null;
    }

    @Test
    public void launcherWithoutExtrasOpensTheMainScreen() {
        // ToucApplication.onCreate has run in the app's own process
        assertTrue(ToucApplication.isMainProcess);
        // These checks read what start-up stored before the test: a positive install time, today's
        // day from PrefUtil under splash_int_show_day, and the notification service as the oldest
        // queued service start.
        assertTrue(AdPreferences.getInstallTime(app) > 0);
        assertEquals(PrefUtil.getCurrentDay(), PrefUtil.getValue(app, "config", "splash_int_show_day", String.class, ""));
        // getNextStartedService takes the oldest queued start. It must be read before the start
        // screen is built, because that screen's own ToucCleanSupportService start is checked
        // next.
        assertEquals(ToucNotifyBackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        Activity start = Robolectric.buildActivity(ToucStartActivity.class, launcher()).setup().get();
        assertEquals(ToucCleanSupportService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent next = nextScreen(start, 50);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The start screen finishes itself once it has handed off to MainActivity.
        assertTrue(start.isFinishing());
        // Building MainActivity with the forwarded intent shows that the target can start from it
        // without throwing.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void toolbarBoostOpensTheBoostScreen() {
        Intent launch = launcher().putExtra("from", "toolbar").putExtra("to", ToucBoostActivity.class.getSimpleName());
        Activity start = Robolectric.buildActivity(ToucStartActivity.class, launch).setup().get();
        // The unlock time is already set when setup returns, before the looper has run a single
        // step.
        assertTrue(AdPreferences.getUnlockTime(app) > 0);
        Intent next = nextScreen(start, 50);
        assertEquals(ToucBoostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("toolbar", next.getStringExtra("from"));
        // The target gets the original "from" value plus isFromStart=true, so it can tell it was
        // reached through the start screen.
        assertTrue(next.getBooleanExtra("isFromStart", false));
        Robolectric.buildActivity(ToucBoostActivity.class, next).setup();
    }

    @Test
    public void aRecreatedStartScreenKeepsItsTarget() {
        Intent launch = launcher().putExtra("from", "toolbar").putExtra("to", ToucBoostActivity.class.getSimpleName());
        ActivityController<ToucStartActivity> start = Robolectric.buildActivity(ToucStartActivity.class, launch).setup();
        // e.g. a configuration change before the start screen has moved on
        start.recreate();
        // After recreate the target still comes from the launch intent's "to" extra, so the
        // toolbar route survives the new instance.
        Intent next = nextScreen(start.get(), 50);
        assertEquals(ToucBoostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("toolbar", next.getStringExtra("from"));
    }

    @Test
    public void desktopUnlockFinishGetsTheSizeAndAdPosition() {
        // "to" is matched by simple class name; the unlock finish screen also gets "size" copied
        // unchanged and an AD_POSITION of 9.
        Intent launch = launcher().putExtra("from", "desktop").putExtra("to", ToucUnLockFinishActivity.class.getSimpleName())
                .putExtra("size", "120MB");
        Activity start = Robolectric.buildActivity(ToucStartActivity.class, launch).setup().get();
        Intent next = nextScreen(start, 50);
        assertEquals(ToucUnLockFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("120MB", next.getStringExtra("size"));
        assertEquals(9, next.getIntExtra("AD_POSITION", 0));
    }

    @Test
    public void waitsWhileTheScreenIsLocked() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        Activity start = Robolectric.buildActivity(ToucStartActivity.class, launcher()).setup().get();
        // With the keyguard locked, 25 steps (5 s simulated) open nothing. Once it is unlocked,
        // the same instance goes on to MainActivity, so it waits rather than giving up.
        assertNull(nextScreen(start, 25));
        shadowOf(keyguard).setKeyguardLocked(false);
        assertEquals(MainActivity.class.getName(), nextScreen(start, 50).getComponent().getClassName());
    }
}

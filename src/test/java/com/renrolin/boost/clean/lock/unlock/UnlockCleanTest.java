/*
 * Tests the clean that runs when the user unlocks the phone. ToucCleanSupportService reacts to the
 * user-present broadcast by starting ToucUnLockCleanActivity. That activity kills running apps
 * and, after a delay, passes the freed size through ToucStartActivity to ToucUnLockFinishActivity.
 * RunningAppsShadow supplies fake processes and records which packages were killed; that record is
 * static, so it is reset before each test.
 */
package com.renrolin.boost.clean.lock.unlock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.StartApp;
import com.renrolin.boost.clean.common.ToucCleanSupportService;
import com.renrolin.boost.clean.common.util.RunningAppsShadow;
import com.renrolin.boost.clean.main.ToucStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningAppsShadow.class)
public class UnlockCleanTest {

    private Application app;
    private ServiceController<ToucCleanSupportService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RunningAppsShadow.reset();
        AdPreferences.setLocalUnlockState(app, true);
        // Only onCreate runs on the service, and that is enough for it to react to the
        // user-present broadcast.
        service = Robolectric.buildService(ToucCleanSupportService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Intent userPresent() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Four seconds of looper clock let any delayed launch happen. The first recorded activity
        // start is returned, or null if there was none.
        idle(4);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void userPresentPastIntervalOpensUnlockClean() {
        AdPreferences.setUnlockTime(app, System.currentTimeMillis() - 5000);
        assertNull("within 10 s of the last run", userPresent());

        // A run 5 s ago opens nothing, while one 11 s ago opens the clean screen.
        AdPreferences.setUnlockTime(app, System.currentTimeMillis() - 11000);
        Intent next = userPresent();
        assertEquals(ToucUnLockCleanActivity.class.getName(), next.getComponent().getClassName());
        // The activity is started from a service context, so it must carry the new-task flag.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void unlockCleanKillsAppsAndOpensFinishWithSize() {
        RunningAppsShadow.run(app, "com.example.game", "Game", 4321, 2048, 0, false);
        ActivityController<ToucUnLockCleanActivity> clean = Robolectric.buildActivity(ToucUnLockCleanActivity.class,
                new Intent(app, ToucUnLockCleanActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        // The apps are killed during setup itself, before any clock time passes.
        assertTrue(RunningAppsShadow.killed.contains("com.example.game"));

        idle(3);
        Intent start = shadowOf(clean.get()).getNextStartedActivity();
        assertEquals(ToucStartActivity.class.getName(), start.getComponent().getClassName());
        String size = start.getStringExtra("size");
        // The size extra is the killed process's 2048 KB, that is 2,097,152 bytes, formatted the
        // way Android formats file sizes.
        assertEquals(Formatter.formatFileSize(app, 2048 * 1024L), size);
        assertTrue(clean.get().isFinishing());

        Activity router = Robolectric.buildActivity(ToucStartActivity.class, start).setup().get();
        // StartApp.nextScreen routes this intent to the unlock finish screen, which shows the size
        // string unchanged.
        Intent next = StartApp.nextScreen(router);
        assertEquals(ToucUnLockFinishActivity.class.getName(), next.getComponent().getClassName());
        Activity finish = Robolectric.buildActivity(ToucUnLockFinishActivity.class, next).setup().get();
        assertEquals(size, ((TextView) finish.findViewById(R.id.scan_junk_size)).getText().toString());
    }

    @Test
    public void backDuringScanOpensNothing() {
        // frames only as the clock moves, so the scan is still running when back is pressed
        ShadowChoreographer.setPaused(true);
        ActivityController<ToucUnLockCleanActivity> clean = Robolectric.buildActivity(ToucUnLockCleanActivity.class,
                new Intent(app, ToucUnLockCleanActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        clean.get().onBackPressed();
        // After back, the screen is torn down as the framework would do it. Idling 3 s, the delay
        // after which the start screen opened in the previous test, then shows that nothing was
        // launched.
        clean.pause().stop().destroy();

        idle(3);
        assertNull(shadowOf(clean.get()).getNextStartedActivity());
    }

    @Test
    public void unlockSwitchOffOrRecentRunKeepsCleanClosed() {
        AdPreferences.setLocalUnlockState(app, false);
        assertNull(userPresent());

        RunningAppsShadow.run(app, "com.example.game", "Game", 4321, 2048, 0, false);
        AdPreferences.setUnlockTime(app, System.currentTimeMillis() - 5000);
        // The switch is still off and the last run was 5 s ago, so opening the clean screen
        // directly finishes it at once and kills nothing. The test covers both conditions
        // together.
        ToucUnLockCleanActivity clean = Robolectric.buildActivity(ToucUnLockCleanActivity.class).setup().get();
        assertTrue(clean.isFinishing());
        assertTrue(RunningAppsShadow.killed.isEmpty());
    }
}

/*
 * Follows the home-screen shortcut. ToucShortCutActivity kills the eligible running apps, then
 * passes the formatted freed size through ToucStartActivity to ToucQuickFinishActivity, which
 * shows it.
 */
package com.renrolin.boost.clean.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.TextView;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.StartApp;
import com.renrolin.boost.clean.common.ToucQuickFinishActivity;
import com.renrolin.boost.clean.common.util.RunningAppsShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningAppsShadow.class)
public class ShortCutTest {

    @Test
    public void shortcutFreesMemoryAndReportsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears RunningAppsShadow's static process list and killed record left over from earlier
        // tests.
        RunningAppsShadow.reset();
        RunningAppsShadow.run(app, "com.example.maps", "Maps", 101, 50 * 1024, 0, false);
        RunningAppsShadow.run(app, "com.example.chat", "Chat", 102, 20 * 1024, 0, false);
        // The system-flagged process and the app's own process are listed but are never killed.
        RunningAppsShadow.run(app, "com.vendor.radio", "Radio", 104, 40 * 1024, ApplicationInfo.FLAG_SYSTEM, false);
        RunningAppsShadow.run(app, app.getPackageName(), "Cleaner", 105, 30 * 1024, 0, false);

        // the home-screen shortcut's intent (PrefUtil.createShortcut)
        Intent shortcut = new Intent(app, ToucShortCutActivity.class).setAction(Intent.ACTION_MAIN);
        Activity activity = Robolectric.buildActivity(ToucShortCutActivity.class, shortcut).setup().get();
        // killed keeps the order of the run() calls, so Maps comes before Chat.
        assertEquals(Arrays.asList("com.example.maps", "com.example.chat"), RunningAppsShadow.killed);

        // the circle turns for a second, then the start screen takes over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToucStartActivity.class.getName(), start.getComponent().getClassName());
        // Freed memory is 50 × 1024 + 20 × 1024 = 71,680 KB = 73,400,320 bytes, shown as 73.40 MB
        // in 1000-based units. The spared processes add nothing.
        assertEquals("73.40 MB", start.getStringExtra("size"));

        Activity startActivity = Robolectric.buildActivity(ToucStartActivity.class, start).setup().get();
        // nextScreen maps the start screen's intent to the quick finish screen, which shows the
        // same size string.
        Intent next = StartApp.nextScreen(startActivity);
        assertEquals(ToucQuickFinishActivity.class.getName(), next.getComponent().getClassName());
        Activity finish = Robolectric.buildActivity(ToucQuickFinishActivity.class, next).setup().get();
        assertEquals("73.40 MB", ((TextView) finish.findViewById(R.id.scan_junk_size)).getText().toString());
    }
}

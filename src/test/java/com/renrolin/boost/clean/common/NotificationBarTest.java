/*
 * Robolectric tests of the ongoing toolbar notification that the support service posts. Each test
 * starts the service the way the start screen does, sends a battery broadcast to drive an update,
 * and reads the posted notification back by id. The tests cover one trigger each: the user
 * setting, the remote config, EventBus flag events, a click on the toolbar button, or a recreated
 * service. setUp clears the notifier singleton by reflection so no state carries between tests.
 * Every test must start the service before reading the bar.
 */
package com.renrolin.boost.clean.common;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.events.FlagHolder;
import com.renrolin.boost.clean.junk.ToucJunkCleanActivity;
import com.renrolin.boost.clean.main.ToucApplication;
import com.renrolin.boost.clean.main.ToucStartActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationBarTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notifier is a process-wide singleton tied to the first service; each test has its own
        Field f = BatteryNotifier.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The null target works because the field is static. Clearing it keeps a test from reusing
        // a notifier made in an earlier test.
        f.set(null, null);
    }

    /** The support service as ToucStartActivity starts it, then a battery broadcast. */
    private ServiceController<ToucCleanSupportService> startSupportService() {
        // Clearing first makes getNextStartedService return the start made by this activity's
        // create, not one left over from application startup.
        shadowOf(app).clearStartedServices();
        // Only create runs. The assertion below requires the activity to start the support service
        // during onCreate.
        Robolectric.buildActivity(ToucStartActivity.class).create();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ToucCleanSupportService.class.getName(), intent.getComponent().getClassName());
        ServiceController<ToucCleanSupportService> service =
                Robolectric.buildService(ToucCleanSupportService.class, intent).create().startCommand(0, 1);
        // 315 is the raw temperature extra, which barOnPostsToolbarWithBatteryReading expects to
        // find unchanged in ToucApplication.rawBatteryTemperature.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Advancing the main looper two seconds lets delayed work from the receiver and the
        // service run before the test reads the notification.
        idle(2000);
        return service;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Notification bar() {
        // Reads the notification posted under id 10002. Null means the bar is not showing.
        return shadowOf(nm).getNotification(10002);
    }

    @Test
    public void barOnPostsToolbarWithBatteryReading() {
        AdPreferences.setUserNotifybarState(app, true);
        startSupportService();
        Notification n = bar();
        assertNotNull(n);
        assertEquals(R.layout.notification_bar, n.contentView.getLayoutId());
        // The whole flags value is compared, so the bar must be ongoing and carry no other flag,
        // such as auto-cancel.
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags);
        assertEquals(315, ToucApplication.rawBatteryTemperature);
    }

    @Test
    public void toolbarButtonOpensStartActivityOnItsScreen() {
        AdPreferences.setUserNotifybarState(app, true);
        startSupportService();
        // Inflating the RemoteViews into a real view tree lets the click handler set on the button
        // actually fire.
        View bar = bar().contentView.apply(app, new FrameLayout(app));
        bar.findViewById(R.id.liner_rubbish_clean).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ToucStartActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("toolbar", open.getStringExtra("from"));
        assertEquals(ToucJunkCleanActivity.class.getSimpleName(), open.getStringExtra("to"));
    }

    @Test
    public void flagEventsTurnBarOffAndOn() throws Exception {
        AdPreferences.setUserNotifybarState(app, true);
        startSupportService();
        FlagHolder off = new FlagHolder();
        EventBus.getDefault().post(off);
        // Polls up to 50 times at 20 ms, about one second in all, because the off event is handled
        // away from the test thread. The loop exits as soon as the bar is cancelled.
        for (int i = 0; i < 50 && bar() != null; i++) {
            Thread.sleep(20);
        }
        assertNull(bar());
        FlagHolder on = new FlagHolder();
        on.setEnabled(true);
        EventBus.getDefault().post(on);
        // Unlike the off loop, each turn also advances the main looper, so queued main-thread work
        // gets the chance to post the bar again.
        for (int i = 0; i < 50 && bar() == null; i++) {
            Thread.sleep(20);
            idle(600);
        }
        assertNotNull(bar());
    }

    @Test
    public void barFollowsTheNotifybarConfig() {
        // remote type 2 defers to the user's choice, off by default
        startSupportService();
        assertNull(bar());
        // remote type 1 shows it whatever the user chose
        AdPreferences.setRemoteNotifybarState(app, "1,0,24,1,1");
        // A fresh battery broadcast is what makes the check run again after the config change.
        // idle(600) then lets the resulting update finish.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle(600);
        assertNotNull(bar());
    }

    @Test
    public void aRecreatedServiceStillUpdatesTheBar() {
        // The first instance is destroyed before the second is built without an intent, so the bar
        // below must come from the new service.
        startSupportService().destroy();
        // started again, e.g. by the next start screen
        Robolectric.buildService(ToucCleanSupportService.class).create().startCommand(0, 1);
        AdPreferences.setRemoteNotifybarState(app, "1,0,24,1,1");
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle(600);
        assertNotNull(bar());
    }
}

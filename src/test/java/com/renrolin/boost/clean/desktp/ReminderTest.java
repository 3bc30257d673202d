/*
 * Robolectric tests of the daily cleaning reminder. Application start queues
 * ToucNotifyBackgroundService, which sets an RTC_WAKEUP alarm aimed at ToAlarmReceiver. Firing
 * that alarm's PendingIntent posts the reminder and starts the service again to arm the next
 * alarm. runStartedService consumes one queued service start and returns the alarm it set, so each
 * alarm cycle needs one call, in order. fire sends the PendingIntent and drains the main looper so
 * the receiver has run before the checks.
 */
package com.renrolin.boost.clean.desktp;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.lock.unlock.ToucUnLockCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private Application app;
    private AlarmManager am;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the service ToucApplication started and returns the alarm it set. */
    private ShadowAlarmManager.ScheduledAlarm runStartedService() {
        // Pops the oldest queued start. The assertion fails if that start is any other service, so
        // tests must consume starts in the order they happened.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ToucNotifyBackgroundService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ToucNotifyBackgroundService.class, started).create().startCommand(0, 1);
        // getNextScheduledAlarm removes the alarm it returns, so a later call sees only alarms set
        // after this one. It returns null when the service set none.
        return shadowOf(am).getNextScheduledAlarm();
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // idle runs the tasks already due on the main looper, which is where the broadcast reaches
        // the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appSetsDailyAlarmForTheReceiver() {
        long now = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = runStartedService();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // now is taken before the service runs, so the alarm must be at least a full day ahead; an
        // alarm for later the same day fails.
        assertTrue(alarm.getTriggerAtMs() >= now + AlarmManager.INTERVAL_DAY);
        Intent target = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ToAlarmReceiver.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void alarmPostsReminderThatOpensTheApp() throws Exception {
        AdPreferences.setUserNotifybarState(app, true);
        fire(runStartedService());
        Notification n = shadowOf(nm).getNotification(12250);
        String title = n.extras.getString(Notification.EXTRA_TITLE);
        // The title is one of three, and the test does not fix which. Its index selects the
        // summary that must go with it; for example, title2 must come with notifyclean_summary2.
        int i = Arrays.asList(app.getString(R.string.notify_clean_title1), app.getString(R.string.notify_clean_title2),
                app.getString(R.string.notify_clean_title3)).indexOf(title);
        int[] summaries = {R.string.notifyclean_summary1, R.string.notifyclean_summary2, R.string.notifyclean_summary3};
        // The title is the failure message, so a failure shows the unexpected text.
        assertTrue(title, i >= 0);
        assertEquals(app.getString(summaries[i]), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ToucUnLockCleanActivity.class.getName(), open.getComponent().getClassName());
        // the receiver starts the service again for the next alarm
        assertEquals(ToucNotifyBackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anotherStartKeepsTheDueAlarmAndItsReceiptArmsTheNext() throws Exception {
        ShadowAlarmManager.ScheduledAlarm due = runStartedService();
        // the process starts again, as for a package broadcast: the alarm due tomorrow stays as set
        app.onCreate();
        // The restart still starts the service, as runStartedService asserts, but no new alarm is
        // returned.
        assertNull("no alarm set over the pending one", runStartedService());
        // now is read after the restart, so the next alarm must be a day beyond the firing, not
        // just beyond the first start.
        long now = System.currentTimeMillis();
        fire(due);
        // This consumes the start that the receiver made, and its alarm is the next one.
        ShadowAlarmManager.ScheduledAlarm next = runStartedService();
        assertTrue(next.getTriggerAtMs() >= now + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void reminderFollowsTheNotifybarConfig() throws Exception {
        // the user's choice, off by default: no reminder, but the next alarm is still set
        fire(runStartedService());
        // The alarm still fires without posting, and the next runStartedService call finds the
        // service start it queued.
        assertNull(shadowOf(nm).getNotification(12250));
        // remote type 0 overrides the user
        AdPreferences.setUserNotifybarState(app, true);
        AdPreferences.setRemoteNotifybarState(app, "0,0,24,1,1");
        // Each fire uses the start queued by the previous firing, so the three cycles must run in
        // this order.
        fire(runStartedService());
        assertNull(shadowOf(nm).getNotification(12250));
        // remote type 1 shows it whatever the user chose
        AdPreferences.setUserNotifybarState(app, false);
        AdPreferences.setRemoteNotifybarState(app, "1,0,24,1,1");
        fire(runStartedService());
        assertTrue(shadowOf(nm).getNotification(12250) != null);
    }
}

/*
 * Keeps at most one daily reminder alarm pending. Each start looks up the one-shot broadcast
 * intent for ToAlarmReceiver. Only if none exists does it schedule one a day ahead, and then the
 * service stops.
 */
package com.renrolin.boost.clean.desktp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Sets the alarm that ToAlarmReceiver answers with the clean reminder. The receiver starts this
 * service again, which sets the next alarm; a start while the alarm is pending keeps it.
 */
public class ToucNotifyBackgroundService extends Service {

    private static final long REMIND_INTERVAL = AlarmManager.INTERVAL_DAY;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent remind = new Intent(this, ToAlarmReceiver.class);
        // One-shot: the intent lasts until its alarm fires, so none found means no alarm is pending.
        int oneShot = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        // The lookup uses the same component, request code 0 and flags as the intent set below, so
        // it matches that intent; FLAG_NO_CREATE only looks and never creates.
        if (PendingIntent.getBroadcast(this, 0, remind, oneShot | PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, remind, oneShot);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP counts wall-clock time and wakes the device; set() lets the system defer
            // delivery on newer API levels.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMIND_INTERVAL, alarmIntent);
        }
        // stopSelf(startId) stops only if no later start has arrived. The service is not sticky
        // because the pending alarm, not the running service, holds the schedule.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

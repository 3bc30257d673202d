package com.renrolin.boost.clean.desktp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Sets the alarm that ToAlarmReceiver answers with the clean reminder. The receiver starts this
 * service again, which sets the next alarm; each start replaces the pending one.
 */
public class ToucNotifyBackgroundService extends Service {

    private static final long REMIND_INTERVAL = AlarmManager.INTERVAL_DAY;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, ToAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMIND_INTERVAL, alarmIntent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

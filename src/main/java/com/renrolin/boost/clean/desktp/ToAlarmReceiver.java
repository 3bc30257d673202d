/*
 * Reacts to an alarm broadcast by possibly posting a clean-up reminder notification and then
 * starting ToucNotifyBackgroundService. onReceive hands straight to showCleanNotification, which
 * reads AdConfigHelper.isNotifybarConfigEnabled. When that is true, it builds a PendingIntent that
 * opens ToucUnLockCleanActivity and uses pickNotificationStyle to choose one of three title and
 * summary pairs. All three variants use notification id 12250, so a newer reminder replaces one
 * still showing instead of stacking beside it.
 */
package com.renrolin.boost.clean.desktp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.lock.unlock.ToucUnLockCleanActivity;
import com.renrolin.boost.clean.main.AdConfigHelper;

import java.util.Random;

/**
 * 闹钟触发时显示清理提醒通知
 */
public class ToAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        showCleanNotification(context, intent);
    }

    /**
     * The notification appears only when AdConfigHelper.isNotifybarConfigEnabled is true. The service
     * start at the end runs in either case.
     */
    private void showCleanNotification(Context context, Intent intent) {
        boolean isOpenCleanNotifyAb = AdConfigHelper.isNotifybarConfigEnabled(context);
        if (isOpenCleanNotifyAb) {
            Intent cleanIntent = new Intent(context, ToucUnLockCleanActivity.class);
            // A receiver's context has no activity task of its own, so starting an activity from
            // it needs FLAG_ACTIVITY_NEW_TASK.
            cleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 4 with FLAG_UPDATE_CURRENT makes repeated alarms reuse one
            // PendingIntent slot and refresh its intent instead of creating another.
            PendingIntent cleanPendingIntent = PendingIntent.getActivity(context, 4, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // style is 0, 1 or 2; 0 matches neither test below and falls through to the final
            // branch, which shows the third text pair.
            int style = pickNotificationStyle();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (style == 1) {
                // The three builder chains differ only in their string resources. Each is
                // auto-cancelled so a tap removes it, plays the default notification sound, and
                // vibrates with a 500 ms delay followed by 200 ms of vibration.
                nm.notify(12250,
                        new NotificationCompat.Builder(context)
                                .setTicker(context.getString(R.string.notify_clean_title1))
                                .setSmallIcon(context.getApplicationInfo().icon)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                                .setContentTitle(context.getString(R.string.notify_clean_title1))
                                .setContentText(context.getString(R.string.notifyclean_summary1))
                                .setAutoCancel(true)
                                .setOngoing(false)
                                .setSound(getNotificationSoundUri())
                                .setVibrate(new long[]{500L, 200L})
                                .setContentIntent(cleanPendingIntent).build());
            } else if (style == 2) {
                nm.notify(12250,
                        new NotificationCompat.Builder(context)
                                .setTicker(context.getString(R.string.notify_clean_title2))
                                .setSmallIcon(context.getApplicationInfo().icon)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                                .setContentTitle(context.getString(R.string.notify_clean_title2))
                                .setContentText(context.getString(R.string.notifyclean_summary2))
                                .setAutoCancel(true)
                                .setOngoing(false)
                                .setSound(getNotificationSoundUri())
                                .setVibrate(new long[]{500L, 200L})
                                .setContentIntent(cleanPendingIntent).build());
            } else {
                nm.notify(12250,
                        new NotificationCompat.Builder(context)
                                .setTicker(context.getString(R.string.notify_clean_title3))
                                .setSmallIcon(context.getApplicationInfo().icon)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                                .setContentTitle(context.getString(R.string.notify_clean_title3))
                                .setContentText(context.getString(R.string.notifyclean_summary3))
                                .setAutoCancel(true)
                                .setOngoing(false)
                                .setSound(getNotificationSoundUri())
                                .setVibrate(new long[]{500L, 200L})
                                .setContentIntent(cleanPendingIntent).build());
            }
        }
        context.startService(new Intent(context, ToucNotifyBackgroundService.class));
    }

    public static Uri getNotificationSoundUri() {
        // Resolves the user's current default notification sound rather than a sound bundled with
        // the app.
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    // 随机一种风格
    public static int pickNotificationStyle() {
        Random random = new Random();
        // nextInt(10) gives 0 to 9, and modulo 3 maps 0,3,6,9 to 0, 1,4,7 to 1 and 2,5,8 to 2.
        // Style 0, the third text pair, therefore comes up 4 times in 10 and the other two 3 times
        // in 10 each.
        return random.nextInt(10) % 3;
    }
}

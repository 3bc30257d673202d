/*
 * Keeps one shared notifier per service lifetime that listens for battery broadcasts and three
 * custom actions, and posts an ongoing notification with four shortcut buttons. Each handled
 * broadcast updates cached battery fields and queues message 1 on the handler 500 ms later. The
 * handler checks the notify-bar config and then builds and posts the notification on API 15 and
 * up. release removes queued messages, cancels the notification, unregisters the receiver and
 * clears the singleton, so the next getInstance call builds a fresh notifier bound to whatever
 * service it is given.
 */
package com.renrolin.boost.clean.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.boost.ToucBoostActivity;
import com.renrolin.boost.clean.junk.ToucJunkCleanActivity;
import com.renrolin.boost.clean.main.AdConfigHelper;
import com.renrolin.boost.clean.main.MainActivity;
import com.renrolin.boost.clean.main.ToucApplication;
import com.renrolin.boost.clean.main.ToucStartActivity;
import com.renrolin.boost.clean.softwaremanager.ToucAppManagerActivity;

public class BatteryNotifier {

  private static BatteryNotifier instance = null;

  private ToucCleanSupportService service;
  private ToucApplication app;

  private int countdown = 15;
  /**
   * temperature holds the scaled-down reading after the receiver's loop, and batteryLevel holds a
   * percentage of the reported scale.
   */
  private int temperature, batteryLevel;
  private double voltage = 3.9;
  private boolean charging = false, pluggedIn = false;
  /**
   * Held at 0 and passed to setWhen on every build, so each repost carries the same timestamp.
   */
  private long notificationWhen = 0;

  private final BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

  /**
   * Created with the default constructor, so it runs on the looper of the thread that builds the
   * notifier; the service builds it in onCreate.
   */
  private Handler handler = new NotifyHandler(this);

  private BatteryNotifier(ToucCleanSupportService service) {
    this.service = service;
    this.app = (ToucApplication) service.getApplication();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
    filter.addAction("com.notifications.intent.action.ButtonClick");
    filter.addAction("stop_trickle_action");
    filter.addAction("update_countdown_action");
    // The receiver is registered only on Honeycomb and up; on older devices no broadcast updates
    // arrive, and release's unregister call throws, which is caught.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.service.registerReceiver(batteryReceiver, filter);
      if (AdConfigHelper.isNotifybarConfigEnabled(this.service)) {
        // Initial post, sent only when the notify-bar config is enabled at construction time.
        handler.sendEmptyMessageDelayed(1, 500);
      }
    }
  }

  /**
   * Not synchronized. The argument is ignored while an instance lives; after release the next call
   * builds a new one for the given service.
   */
  public static BatteryNotifier getInstance(ToucCleanSupportService service) {
    if (instance != null) {
      return instance;
    } else {
      instance = new BatteryNotifier(service);
      return instance;
    }
  }

  private void showNotification() {

    // build the notification
    NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
    builder.setOngoing(true);
    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    builder.setWhen(notificationWhen);

    // Create the content, including behavior of button clicks
    RemoteViews content = new RemoteViews(service.getPackageName(), R.layout.notification_bar);

    content.setImageViewResource(R.id.imageView, R.drawable.logo);
    content.setTextViewText(R.id.optimize_text,
            service.getResources().getString(R.string.main_text_rubbish_clean_button));

    // Every button opens ToucStartActivity in a cleared new task, with from set to toolbar and to
    // set to the simple name of the screen to reach.
    Intent baseIntent = new Intent(service, ToucStartActivity.class);
    baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    baseIntent.putExtra("from", "toolbar");
    baseIntent.putExtra("to", MainActivity.class.getSimpleName());
    content.setOnClickPendingIntent(R.id.liner_main,
            PendingIntent.getActivity(service, 1, baseIntent, PendingIntent.FLAG_UPDATE_CURRENT));

    baseIntent = new Intent(service, ToucStartActivity.class);
    baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    baseIntent.putExtra("from", "toolbar");
    baseIntent.putExtra("to", ToucBoostActivity.class.getSimpleName());
    content.setOnClickPendingIntent(R.id.liner_memory_speed,
            PendingIntent.getActivity(service, 2, baseIntent, PendingIntent.FLAG_UPDATE_CURRENT));

    baseIntent = new Intent(service, ToucStartActivity.class);
    baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    baseIntent.putExtra("from", "toolbar");
    baseIntent.putExtra("to", ToucAppManagerActivity.class.getSimpleName());
    content.setOnClickPendingIntent(R.id.liner_app_manage,
            PendingIntent.getActivity(service, 3, baseIntent, PendingIntent.FLAG_UPDATE_CURRENT));

    baseIntent = new Intent(service, ToucStartActivity.class);
    baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    baseIntent.putExtra("from", "toolbar");
    baseIntent.putExtra("to", ToucJunkCleanActivity.class.getSimpleName());
    content.setOnClickPendingIntent(R.id.liner_rubbish_clean,
            PendingIntent.getActivity(service, 5, baseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    builder.setContent(content);

    builder.setSmallIcon(R.drawable.logo);

    Notification notification = builder.build();
    // This assignment replaces every flag the builder set with ONGOING_EVENT alone.
    notification.flags = Notification.FLAG_ONGOING_EVENT;
    NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    // The id 10002 must match the one in cancelNotification, which removes this same notification.
    nm.notify(10002, notification);
  }

  public void cancelNotification() {

    NotificationManager nm = (NotificationManager)
            service.getSystemService(Context.NOTIFICATION_SERVICE);
    nm.cancel(10002);
  }

  public void setNotificationEnabled(boolean enabled) {
    // Disabling cancels at once; enabling only queues message 1, and the handler still checks the
    // config before posting.
    if (!enabled) {
      cancelNotification();
    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
      handler.sendEmptyMessageDelayed(1, 500);
    }
  }

  /**
   * Integer division written back into the field, e.g. 352 / 10 gives 35.
   */
  private static int reduceTemperature(BatteryNotifier notifier, int divisor) {
    notifier.temperature = notifier.temperature / divisor;
    return notifier.temperature;
  }

  public void showNotificationIfSupported() {

    // Only API 15 and up post the notification; any failure while building or posting is printed
    // and dropped.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      try {
        showNotification();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void release() {
    // A refresh still queued would post the notification again.
    handler.removeCallbacksAndMessages(null);
    cancelNotification();
    try {
      // Unregistering a receiver that was never registered throws, so the exception is swallowed.
      service.unregisterReceiver(batteryReceiver);
    } catch (Exception e) {
      // ignore
    }
    // Clearing the singleton lets a recreated service get a notifier tied to itself.
    instance = null;
  }

  class BatteryReceiver extends BroadcastReceiver {

    final BatteryNotifier owner;

    BatteryReceiver(BatteryNotifier owner) {
      this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      switch (action) {
        case Intent.ACTION_BATTERY_CHANGED:
          // Temperature arrives in tenths of a degree Celsius; the raw value is also published on
          // ToucApplication before scaling.
          owner.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
          ToucApplication.rawBatteryTemperature = owner.temperature;
          if (owner.temperature > 0) {
            // Divides by 10 until the value is 100 or less: 352 becomes 35, and 1234 becomes 123
            // and then 12.
            while (owner.temperature > 100) {
              reduceTemperature(owner, 10);
            }
          }
          // Scales the level to a percentage, e.g. level 45 on scale 50 gives 90.
          owner.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100)
                  * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
          int rawVolts = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
          // Guesses the unit from magnitude: under 10 is taken as volts (4 gives 4.0), 10 to 999
          // as hundredths (420 gives 4.2), and 1000 and above as millivolts (4200 gives 4.2).
          if (rawVolts < 1000) {
            if (rawVolts < 10) {
              owner.voltage = rawVolts / 1d;
            } else {
              owner.voltage = rawVolts / 100d;
            }
          } else {
            owner.voltage = rawVolts / 1000d;
          }

          int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
          switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
              owner.charging = true;
              break;
            // A full battery counts as charging.
            case BatteryManager.BATTERY_STATUS_FULL:
              owner.charging = true;
              break;
            default:
              owner.charging = false;
              break;
          }

          // pluggedIn is true only for AC; it is updated only while charging, so otherwise it
          // keeps its last value.
          if (owner.charging) {
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_STATUS_UNKNOWN);
            switch (chargePlug) {
              case BatteryManager.BATTERY_PLUGGED_AC:
                owner.pluggedIn = true;
                break;
              case BatteryManager.BATTERY_PLUGGED_USB:
                owner.pluggedIn = false;
                break;
              case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                owner.pluggedIn = false;
                break;
              default:
                owner.pluggedIn = false;
                break;
            }
          }
          // Every battery broadcast queues a refresh of the notification 500 ms later.
          owner.handler.sendEmptyMessageDelayed(1, 500);
          break;
        case "stop_trickle_action":
          owner.countdown = 15;
          owner.handler.sendEmptyMessageDelayed(1, 500);
          break;
        case "update_countdown_action":
          // The countdown comes from the intent's extra and defaults to 0 when the extra is
          // absent.
          owner.countdown = intent.getIntExtra("countdown_extra", 0);
          owner.handler.sendEmptyMessageDelayed(1, 500);
          break;
        case "com.notifications.intent.action.ButtonClick":
          break;
        default:
          break;
      }
    }
  }

  class NotifyHandler extends Handler {

    final BatteryNotifier owner;

    NotifyHandler(BatteryNotifier owner) {
      this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          // The config is read through the application context at post time, so turning it off
          // stops posts that were already queued.
          if (AdConfigHelper.isNotifybarConfigEnabled(ToucApplication.appContext)) {
            owner.showNotificationIfSupported();
          }
          break;
        default:
          // do nothing
          break;
      }
    }
  }
}

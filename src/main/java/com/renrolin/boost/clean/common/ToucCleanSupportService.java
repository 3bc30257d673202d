/*
 * Background service that, on creation, logs an analytics event with country and launch source,
 * may start the ad cache service, takes the lock-screen monitor and battery notifier singletons,
 * and registers with EventBus. FlagHolder events turn the notification on or off, and each start
 * command reposts it after one second when the notify-bar config is enabled. onDestroy releases
 * the monitor and the notifier and then unregisters from EventBus, so a later create starts from
 * fresh singletons.
 */
package com.renrolin.boost.clean.common;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.common.events.FlagHolder;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.common.util.StringUtils;
import com.renrolin.boost.clean.lock.LockScreenMonitor;
import com.renrolin.boost.clean.main.AdConfigHelper;
import com.renrolin.boost.clean.main.ToucApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToucCleanSupportService extends Service {

  private static final String TAG = ToucCleanSupportService.class.getSimpleName();

  private LockScreenMonitor lockManager;
  private BatteryNotifier notifier;
  private LocationInfoBean locationInfo;
  private long intervalMillis;  // 请求广告间隔

  /**
   * 提升service优先级
   */
  private void startForegroundCompat() {
    try {
      // Foreground start is tried only below API 18 with a null notification; any exception is
      // ignored.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        startForeground(9527518, null);
      }
    } catch (Exception ignore) {
    }
  }

  public void setNotificationEnabled(boolean enabled) {
    notifier.setNotificationEnabled(enabled);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {

    super.onCreate();

    locationInfo = new LocationInfoBean(this);
    HashMap<String, String> map = new HashMap<>();
    map.put("country", locationInfo.getCountry());
    map.put("flag", ToucApplication.launchSource + "");

    MobclickAgent.onEvent(this, "create_support_service_count", map);

    // The ad cache service is started only when the remote cache state equals 1.
    if (AdPreferences.getRemoteCacheState(this) == 1) {
      startService(new Intent(this, AdCacheService.class));
    }

    lockManager = LockScreenMonitor.getInstance(this);
    // The notifier released in onDestroy is dropped, so a recreated service gets a new one tied
    // to itself.
    notifier = BatteryNotifier.getInstance(this);

    String savedDay = (String) PrefUtil.getValue(this,
            "config", "splash_int_show_day", String.class, "");
    String currentDay = PrefUtil.getCurrentDay();
    int dayCount = (int) PrefUtil.getValue(this,
            "config", "splash_int_show_count", Integer.class, 0);

    boolean isNew = (boolean) PrefUtil.getValue(this,
            "config", "is_new_user", Boolean.class, true);
    // 请求间隔判断
    intervalMillis = 10 * 1000;
    // The remote interval is in seconds and replaces the 10 s default only when positive, e.g. 30
    // gives 30000 ms.
    long remoteTime = AdPreferences.getAdReqInterval(this, 5);
    if (remoteTime > 0) {
      intervalMillis = remoteTime * 1000;
    }
    long lastLoadedTime = (long) PrefUtil.getValue(this,
            "config", "service_int_loaded_time", Long.class, 0);
    long currentTime = System.currentTimeMillis();
    long intervalTime = currentTime - lastLoadedTime;

    if (intervalTime >= intervalMillis
            && (dayCount < 3 || StringUtils.isEmpty(savedDay) || !savedDay.equals(currentDay))
            && !isNew) {
    }

    startForegroundCompat();
    // The check avoids EventBus's error on registering the same subscriber twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    MobclickAgent.b(this);
  }

  @Override
  public void onDestroy() {
    // Removes the foreground state and its notification before releasing the helpers.
    stopForeground(true);
    if (lockManager != null) {
      lockManager.release();
    }

    if (notifier != null) {
      notifier.release();
    }

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    super.onDestroy();
  }

  /**
   * Runs on an EventBus background thread; posting the handler message from there is allowed, and
   * the notification itself is built on the notifier's looper.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onEventAsync(FlagHolder flagHolder) {
    try {
      notifier.setNotificationEnabled(flagHolder.isEnabled());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    if (AdConfigHelper.isNotifybarConfigEnabled(this)) {
      // Turning the notification off and then on cancels the current one and queues a fresh post,
      // which the notifier sends 500 ms later.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          setNotificationEnabled(false);
          setNotificationEnabled(true);
        }
      }, 1000);
    }
    // The system does not recreate the service after killing it unless a new start intent arrives.
    return START_NOT_STICKY;
  }
}

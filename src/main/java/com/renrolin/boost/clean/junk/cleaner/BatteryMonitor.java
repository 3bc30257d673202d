/*
 * Keeps one process-wide monitor that follows battery broadcasts and publishes a temperature
 * adjusted by recent history. The constructor registers BatteryReceiver for ACTION_BATTERY_CHANGED
 * on the service, then starts a thread that applies one initial reading through
 * InitialTemperatureTask. Both paths call updateTemperature on
 * ToucCleanLocalService.batteryMonitor, which is not necessarily this instance, and
 * applyTemperature leaves its result in ToucApplication.batteryTemperature and the static
 * counters. The receiver then posts that result on EventBus as a LevelHolder.
 */
package com.renrolin.boost.clean.junk.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.events.LevelHolder;
import com.renrolin.boost.clean.common.util.BatteryUtil;
import com.renrolin.boost.clean.main.ToucApplication;

import org.greenrobot.eventbus.EventBus;

public final class BatteryMonitor {
    private static BatteryMonitor instance = null;
    private ToucCleanLocalService service;
    private boolean charging = false;
    private long lastTimestamp;
    /**
     * lastTemp and lastTempChange are static, so they outlive release and carry over into the next
     * monitor; zero means no reading yet.
     */
    private static int lastTemp;
    private static int lastTempChange;
    private long lastUpdateTime;
    /**
     * 15 * 60 * 1000 = 900000 ms. A source-0 reading is copied into lastTemp only when more than
     * this has passed since the last update.
     */
    private final int thresholdMs = 15 * 60 * 1000;
    private final BroadcastReceiver receiver = new BatteryReceiver(this);
    private BatteryMonitor(ToucCleanLocalService service) {
        this.service = service;
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        this.service.registerReceiver(this.receiver, localIntentFilter);
        // The initial reading runs off the calling thread and reads
        // ToucCleanLocalService.batteryMonitor, so if that field is still null when the thread
        // runs, no initial reading is applied.
        Thread localThread = new Thread(new InitialTemperatureTask());
        localThread.start();
    }
    /**
     * There is no locking; once an instance exists, later calls return it and ignore their service
     * argument.
     */
    public static BatteryMonitor getInstance(ToucCleanLocalService paramContext) {
        if (instance != null) {
            return instance;
        }

        instance = new BatteryMonitor(paramContext);
        return instance;
    }
    /**
     * Unregisters the receiver of the destroyed service, so the next service gets a new monitor.
     */
    public void release() {
        this.service.unregisterReceiver(this.receiver);
        instance = null;
    }
    private void updateTemperature(int temperature, int source) {
        applyTemperature(temperature, source, 0);
    }
    /**
     * By source: 0, 1 and 2 update lastTemp, 3 updates only lastTempChange, and anything else
     * is ignored. Zero means unset for both counters.
     */
    private void applyTemperature(int temperature, int source, int offset) {
        // source 3 only updates the change counter
        updateLevel: {
            switch (source) {
                case 0:
                    // Example: a first call with lastUpdateTime 0 and a reading of 36 stores 36 in
                    // lastTemp. A reading of 39 within 15 minutes leaves lastTemp at 36, and the
                    // common tail below sets batteryTemperature back to 36.
                    if (System.currentTimeMillis() - this.lastUpdateTime > thresholdMs) {
                        lastTemp = temperature;
                        ToucApplication.batteryTemperature = temperature;
                    }else if (temperature > lastTemp) {
                        // Math.random() * 10 % 3 lies in [0, 3), so after + 1 and the int cast the
                        // value subtracted is 1, 2 or 3.
                        ToucApplication.batteryTemperature = (lastTemp - (int)(Math.random() * 10.0D % 3.0D + 1.0D));
                    }else{
                        ToucApplication.batteryTemperature = temperature;
                    }
                    break;
                case 1:
                case 2:
                    lastTemp = temperature;
                    break;
                case 3:
                    break updateLevel;
                default:
                    return;
            }

            // Sources 0 to 2 end here, and batteryTemperature becomes lastTemp less offset. Sources 1
            // and 2 store each new reading first: with lastTemp 35 and a reading of 38,
            // batteryTemperature becomes 38.
            if (lastTemp != 0) {
                lastTemp -= offset;
            }else{
                lastTemp = temperature - offset;
            }
            ToucApplication.batteryTemperature = lastTemp;
            this.lastUpdateTime = System.currentTimeMillis();
        }
        // With a non-zero offset each call lowers the stored change counter again; only while it
        // is zero is it seeded from the reading.
        if (lastTempChange != 0) {
            lastTempChange -= offset;
        }else{
            lastTempChange = temperature - offset;
        }
        this.lastTimestamp = System.currentTimeMillis();
    }
    final class BatteryReceiver extends BroadcastReceiver {
        BatteryReceiver(BatteryMonitor batterymonitor) {
        }
        @Override
        public final void onReceive(Context paramContext, Intent paramIntent) {
            if (!Intent.ACTION_BATTERY_CHANGED.equals(paramIntent.getAction())) {
                return;
            }

            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and a missing extra gives 0.
            int temperature = paramIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // scale the reported value down to whole degrees
            if (temperature > 0) {
                // Divides by ten until the value is at most 100: 375 becomes 37, and 1000 stops at
                // 100.
                for (; temperature > 100; temperature = temperature / 10) {}
            }

            // A zero reading (missing extra), or one equal to ToucApplication.rawBatteryTemperature, posts
            // nothing.
            if ((temperature != 0) && (ToucApplication.rawBatteryTemperature != temperature)) {
                // The LevelHolder carries the raw whole-degree reading, and as its level the value
                // applyTemperature has just stored.
                if (ToucCleanLocalService.batteryMonitor != null) {
                    ToucCleanLocalService.batteryMonitor.updateTemperature(temperature, 1);
                    LevelHolder localLevelHolder = new LevelHolder(temperature);
                    localLevelHolder.setLevel(ToucApplication.batteryTemperature);
                    EventBus.getDefault().post(localLevelHolder);
                }

            }
            // Unplugged or wireless clears charging, and a missing extra counts as charging.
            switch (paramIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1)) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                case BatteryManager.BATTERY_PLUGGED_USB:
                    charging = true;
                    return;
            }

            charging = false;
        }
    }

    final class InitialTemperatureTask implements Runnable {
        InitialTemperatureTask() {
        }

        @Override
        public final void run() {
            // Skips the reading when the service holds no monitor.
            if (ToucCleanLocalService.batteryMonitor == null) {
                return;
            }

            // The BatteryUtil value goes in as source 0, so it takes the time-gated path in
            // applyTemperature.
            ToucCleanLocalService.batteryMonitor.updateTemperature(BatteryUtil.getTemperature(service.getApplicationContext()), 0);
        }
    }
}

/*
 * Reads the battery temperature once from the last battery broadcast, without keeping a receiver
 * around.
 */
package com.renrolin.boost.clean.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtil {

    /**
     * Battery temperature in whole degrees Celsius from the sticky BATTERY_CHANGED broadcast; 0
     * when there is none.
     */
    public static int getTemperature(Context context) {
        // A null receiver returns the sticky intent without registering anything, so there is
        // nothing to unregister later.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return 0;
        }
        // The extra is in tenths of a degree: 357 becomes 35, since integer division drops the
        // fraction.
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }
}

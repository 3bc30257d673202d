/*
 * Keeps one refresh timestamp in a private SharedPreferences file and tells whether more than
 * REFRESH_PERIOD has passed since it was set. Both methods are static synchronized and write with
 * commit, so the read and reset in checkAndResetExpiry cannot interleave with recordRefreshTime.
 */
package com.renrolin.boost.ads.internal.render;

import android.content.Context;
import android.content.SharedPreferences;

public class AdRefreshTimer {
    public static final String REFRESH_TIME_KEY = "fb_1002_hp_tm";
    public static final String REFRESH_PREF_NAME = "fb_graes23mn";
    /**
     * 30 minutes
     */
    public static final long REFRESH_PERIOD = 30 * 60 * 1000;

    public synchronized static void recordRefreshTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(REFRESH_PREF_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong(REFRESH_TIME_KEY, System.currentTimeMillis()).commit();
    }

    public synchronized static boolean checkAndResetExpiry(Context context) {
        boolean result = false;
        SharedPreferences preferences = context.getSharedPreferences(REFRESH_PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as -1, so the first check passes; a passing check stores 0, so every
        // later check also passes until recordRefreshTime stores a new time.
        long lastRefreshTime = preferences.getLong(REFRESH_TIME_KEY, -1);

        if (System.currentTimeMillis() - lastRefreshTime > REFRESH_PERIOD) {
            result = true;
            preferences.edit().putLong(REFRESH_TIME_KEY, 0).commit();
        }

        return result;
    }
}

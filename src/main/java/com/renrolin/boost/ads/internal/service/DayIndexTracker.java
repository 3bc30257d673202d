/*
 * Singleton that keeps the application context and reports the current hour of day by passing the
 * current time to PrefUtil.toHourOfDay.
 */
package com.renrolin.boost.ads.internal.service;

import android.content.Context;

import com.renrolin.boost.clean.common.util.PrefUtil;

public class DayIndexTracker {
    private Context appContext;
    private static DayIndexTracker instance = null;
    private int cachedDay = 0;

    private DayIndexTracker(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used. Taking getApplicationContext avoids holding on to
     * an activity.
     */
    public static synchronized DayIndexTracker getInstance(Context context) {
        if (instance == null) {
            instance = new DayIndexTracker(context);
        }
        return instance;
    }

    public int currentHour() {
        return PrefUtil.toHourOfDay(System.currentTimeMillis());
    }
}

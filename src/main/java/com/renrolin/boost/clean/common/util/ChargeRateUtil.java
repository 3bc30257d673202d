/*
 * Gives fixed minutes-per-percent constants for charge and drain estimates; nothing is measured on
 * the device.
 */
package com.renrolin.boost.clean.common.util;

import android.content.Context;

/**
 * Minutes one percent of battery takes, for the lock screen's time estimate.
 */
public class ChargeRateUtil {

    private static final int AC_MINUTES_PER_PERCENT = 1;
    private static final int USB_MINUTES_PER_PERCENT = 3;
    private static final int DRAIN_MINUTES_PER_PERCENT = 6;

    /**
     * AC is taken as three times as fast as USB: 50 percent left to charge takes 50 minutes on AC
     * and 150 on USB.
     */
    public static int getChargeRate(boolean ac) {
        return ac ? AC_MINUTES_PER_PERCENT : USB_MINUTES_PER_PERCENT;
    }

    /**
     * Discharge is always the same constant, so 40 percent left lasts 240 minutes.
     */
    public static int getDrainRate(Context context) {
        return DRAIN_MINUTES_PER_PERCENT;
    }
}

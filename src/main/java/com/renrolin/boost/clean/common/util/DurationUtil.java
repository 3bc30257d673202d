/*
 * Splits a count of minutes into whole hours and the minutes left over.
 */
package com.renrolin.boost.clean.common.util;

public class DurationUtil {

    /**
     * 85 minutes gives {1, 25}.
     */
    public static long[] toHoursMinutes(long minutes) {
        return new long[]{minutes / 60, minutes % 60};
    }
}

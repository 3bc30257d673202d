/*
 * Holds one feature's remote schedule as five ints and round-trips it through a comma-separated
 * string. toConfigString writes type, startHour, endHour, dailyCap and weeklyCap in that order,
 * and the String constructor reads the same order back.
 */
package com.renrolin.boost.ads.internal.bean;

import com.renrolin.boost.clean.common.util.StringUtils;

public class FrequencyConfig {
    public int type = 0;
    public int startHour = 0;
    public int endHour = 24;
    public int dailyCap = 1;
    public int weeklyCap = 1;

    public FrequencyConfig() {
    }

    public FrequencyConfig(String cfg) {
        if (!StringUtils.isEmpty(cfg)) {
            String[] parts = cfg.split(",");
            // Any count other than exactly five parts keeps all defaults. A non-numeric part stops
            // parsing there, so earlier fields keep their parsed values: "1,8,x,2,3" gives type 1,
            // startHour 8, and the defaults for the rest.
            if (parts != null && parts.length == 5) {
                try {
                    type = Integer.valueOf(parts[0]);
                    startHour = Integer.valueOf(parts[1]);
                    endHour = Integer.valueOf(parts[2]);
                    dailyCap = Integer.valueOf(parts[3]);
                    weeklyCap = Integer.valueOf(parts[4]);
                } catch (Exception e) {
                }
            }
        }
    }

    public String toConfigString() {
        return type + "," + startHour + "," + endHour + "," + dailyCap + "," + weeklyCap;
    }

    /**
     * Lets one instance be reused for several configs without carrying values over from the
     * previous one.
     */
    public void reset() {
        type = 0;
        startHour = 0;
        endHour = 24;
        dailyCap = 1;
        weeklyCap = 1;
    }
}

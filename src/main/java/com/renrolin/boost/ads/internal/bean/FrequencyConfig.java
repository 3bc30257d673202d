package com.renrolin.boost.ads.internal.bean;

import com.renrolin.boost.clean.common.util.StringUtils;

public class FrequencyConfig {
    public int minCount = 0;
    public int maxCount = 0;
    public int intervalHours = 24;
    public int dailyCap = 1;
    public int weeklyCap = 1;

    public FrequencyConfig() {
    }

    public FrequencyConfig(String cfg) {
        if (!StringUtils.isEmpty(cfg)) {
            String[] parts = cfg.split(",");
            if (parts != null && parts.length == 5) {
                try {
                    minCount = Integer.valueOf(parts[0]);
                    maxCount = Integer.valueOf(parts[1]);
                    intervalHours = Integer.valueOf(parts[2]);
                    dailyCap = Integer.valueOf(parts[3]);
                    weeklyCap = Integer.valueOf(parts[4]);
                } catch (Exception e) {
                }
            }
        }
    }

    public String toConfigString() {
        return minCount + "," + maxCount + "," + intervalHours + "," + dailyCap + "," + weeklyCap;
    }

    public void reset() {
        minCount = 0;
        maxCount = 0;
        intervalHours = 24;
        dailyCap = 1;
        weeklyCap = 1;
    }
}

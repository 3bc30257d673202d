package com.renrolin.boost.clean.main;

import android.content.Context;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.bean.FrequencyConfig;

/**
 * Reads remote ad settings. Each type is FrequencyConfig.type parsed from a remote preference
 * string.
 */
public class AdConfigHelper {

    /**
     * Type 0 means off and type 1 means on. Any other value, such as 2, defers to the user's lock
     * state. The second, fourth and fifth checks follow the same rule with their own user state.
     */
    public static boolean isFirstConfigEnabled(Context context) {
        int config = getFirstConfigType(context);
        switch (config) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return AdPreferences.isUserLockState(context);
        }
    }

    public static int getFirstConfigType(Context context) {
        String ad1 = AdPreferences.getRemoteLockState(context);
        FrequencyConfig config1 = new FrequencyConfig(ad1);
        return config1.type;
    }

    public static boolean isSecondConfigEnabled(Context context) {
        int config = getSecondConfigType(context);
        switch (config) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return AdPreferences.isUserShortcutState(context);
        }
    }

    public static int getSecondConfigType(Context context) {
        String ad2 = AdPreferences.getRemoteShortcutState(context);
        FrequencyConfig config2 = new FrequencyConfig(ad2);
        return config2.type;
    }

    /**
     * There is no enabled check for the third type. BaseFinishActivity reads this raw value and
     * pairs it with the local unlock state.
     */
    public static int getThirdConfigType(Context context) {
        String ad3 = AdPreferences.getRemoteUnlockState(context);
        FrequencyConfig config3 = new FrequencyConfig(ad3);
        return config3.type;
    }

    public static boolean isFourthConfigEnabled(Context context) {
        int config = getFourthConfigType(context);
        switch (config) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return AdPreferences.isUserNotifybarState(context);
        }
    }

    public static int getFourthConfigType(Context context) {
        String ad4 = AdPreferences.getRemoteNotifybarState(context);
        FrequencyConfig config4 = new FrequencyConfig(ad4);
        return config4.type;
    }

    public static boolean isFifthConfigEnabled(Context context) {
        int config = getFifthConfigType(context);
        switch (config) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return AdPreferences.isUserApkcleanState(context);
        }
    }

    public static int getFifthConfigType(Context context) {
        String ad5 = AdPreferences.getRemoteApkcleanState(context);
        FrequencyConfig config5 = new FrequencyConfig(ad5);
        return config5.type;
    }

    /**
     * Any nonzero type enables it, including 2. Unlike the other checks, no user state is
     * consulted.
     */
    public static boolean isSixthConfigEnabled(Context context) {
        String ad6 = AdPreferences.getRemoteInterstitialState(context);
        FrequencyConfig config6 = new FrequencyConfig(ad6);
        return !(config6.type == 0);
    }
}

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
     * state. The shortcut, notifybar and apkclean checks follow the same rule with their own user
     * state.
     */
    public static boolean isLockConfigEnabled(Context context) {
        switch (getLockConfigType(context)) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return AdPreferences.isUserLockState(context);
        }
    }

    public static int getLockConfigType(Context context) {
        FrequencyConfig config = new FrequencyConfig(AdPreferences.getRemoteLockState(context));
        return config.type;
    }

    public static boolean isShortcutConfigEnabled(Context context) {
        switch (getShortcutConfigType(context)) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return AdPreferences.isUserShortcutState(context);
        }
    }

    public static int getShortcutConfigType(Context context) {
        FrequencyConfig config = new FrequencyConfig(AdPreferences.getRemoteShortcutState(context));
        return config.type;
    }

    /**
     * There is no enabled check for the unlock type. BaseFinishActivity reads this raw value and
     * pairs it with the local unlock state.
     */
    public static int getUnlockConfigType(Context context) {
        FrequencyConfig config = new FrequencyConfig(AdPreferences.getRemoteUnlockState(context));
        return config.type;
    }

    public static boolean isNotifybarConfigEnabled(Context context) {
        switch (getNotifybarConfigType(context)) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return AdPreferences.isUserNotifybarState(context);
        }
    }

    public static int getNotifybarConfigType(Context context) {
        FrequencyConfig config = new FrequencyConfig(AdPreferences.getRemoteNotifybarState(context));
        return config.type;
    }

    public static boolean isApkcleanConfigEnabled(Context context) {
        switch (getApkcleanConfigType(context)) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return AdPreferences.isUserApkcleanState(context);
        }
    }

    public static int getApkcleanConfigType(Context context) {
        FrequencyConfig config = new FrequencyConfig(AdPreferences.getRemoteApkcleanState(context));
        return config.type;
    }

    /**
     * Any nonzero type enables it, including 2. Unlike the other checks, no user state is
     * consulted.
     */
    public static boolean isInterstitialConfigEnabled(Context context) {
        FrequencyConfig config = new FrequencyConfig(AdPreferences.getRemoteInterstitialState(context));
        return !(config.type == 0);
    }
}

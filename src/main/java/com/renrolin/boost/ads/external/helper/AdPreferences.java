/*
 * Stores ad-related settings in one private SharedPreferences file, opened through the application
 * context on every call. The remote config path calls the setters to save its values, and readers
 * such as initAdConfig read them back later. Each setter writes with apply, so the disk write is
 * asynchronous, but a read made right after already sees the new in-memory value. Getters return
 * fixed defaults for keys that were never written: 0 for intervals, times and cache state, 1 for
 * click zone, false for the user switches, and DEFAULT_REMOTE_STATE for most feature states. The
 * show-count methods take their context from ToucApplication instead of a parameter.
 */
package com.renrolin.boost.ads.external.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.main.ToucApplication;

/**
 * Ad settings: the states the remote config sends, the user's opt-ins, per-position intervals and
 * show counts.
 */
public class AdPreferences {
    /**
     * Every key below lives in this one file, so renaming it would leave all previously stored
     * values behind.
     */
    private static final String PREF_NAME = "ad_preferences";
    // type 2: the feature follows the user's own switch until the remote config says otherwise
    private static final String DEFAULT_REMOTE_STATE = "2,0,24,1,1";

    private static SharedPreferences prefs(Context context) {
        // Because this goes through getApplicationContext, any Context the caller passes,
        // including an Activity, reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // Each put helper opens its own editor for one key, so writing several keys in a row makes
        // several separate apply calls rather than one batched edit.
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Applies a newly received config: starts the ad cache service when caching is switched on.
     */
    public static void initAdConfig(Context context) {
        // Only a stored cache state of exactly 1 starts AdCacheService. The default 0, or any
        // other value, does nothing, and this method never stops a service that is already
        // running.
        if (getRemoteCacheState(context) == 1) {
            context.startService(new Intent(context, AdCacheService.class));
        }
    }

    // show counts, by kind (2 full-screen, 3 inline), sent with the next config request
    public static int getShowCount(int kind) {
        // The key is "show_count_" followed by the kind, so kind 2 reads "show_count_2". A count
        // that was never written reads as 0.
        return prefs(ToucApplication.getAppContext()).getInt("show_count_" + kind, 0);
    }

    /**
     * Being synchronized keeps this read-add-write step from interleaving with another increment
     * or a reset; for example, a stored 4 becomes 5. getShowCount alone is not synchronized.
     */
    public static synchronized void incrementShowCount(int kind) {
        putInt(ToucApplication.getAppContext(), "show_count_" + kind, getShowCount(kind) + 1);
    }

    public static synchronized void resetShowCounts() {
        // This removes exactly the keys for kinds 2 and 3. A count stored under any other kind is
        // left untouched.
        prefs(ToucApplication.getAppContext()).edit().remove("show_count_2").remove("show_count_3").apply();
    }

    // per-position values from the remote config
    public static long getAdReqInterval(Context context, int position) {
        // The key is "req_interval_" followed by the position number, so position 7 uses
        // "req_interval_7". It reads 0 until the config sets it.
        return prefs(context).getLong("req_interval_" + position, 0);
    }

    public static void setAdReqInterval(Context context, int position, long seconds) {
        putLong(context, "req_interval_" + position, seconds);
    }

    public static long getAdCacheInterval(Context context, int position) {
        // Same per-position key scheme under "cache_interval_"; it reads 0 when unset.
        return prefs(context).getLong("cache_interval_" + position, 0);
    }

    public static void setAdCacheInterval(Context context, int position, long seconds) {
        putLong(context, "cache_interval_" + position, seconds);
    }

    public static int getAdClickZone(Context context, int position) {
        // This defaults to 1, not 0, when the config never set a zone for this position.
        return prefs(context).getInt("click_zone_" + position, 1);
    }

    public static void setAdClickZone(Context context, int position, int zone) {
        putInt(context, "click_zone_" + position, zone);
    }

    // times
    public static long getInitServerTime(Context context) {
        // The stored times all read 0 until their setter has run, so 0 means never recorded.
        return prefs(context).getLong("init_server_time", 0);
    }

    public static void setInitServerTime(Context context, long time) {
        putLong(context, "init_server_time", time);
    }

    public static long getInstallTime(Context context) {
        return prefs(context).getLong("install_time", 0);
    }

    public static void setInstallTime(Context context, long time) {
        putLong(context, "install_time", time);
    }

    public static long getUnlockTime(Context context) {
        return prefs(context).getLong("unlock_time", 0);
    }

    public static void setUnlockTime(Context context, long time) {
        putLong(context, "unlock_time", time);
    }

    public static void setRemote1002Time(Context context, long time) {
        putLong(context, "remote_1002_time", time);
    }

    // remote feature states (FrequencyConfig strings)
    public static String getRemoteLockState(Context context) {
        // Because this falls back to DEFAULT_REMOTE_STATE, callers get that shared default string
        // before any config arrives, never null.
        return prefs(context).getString("remote_lock", DEFAULT_REMOTE_STATE);
    }

    public static void setRemoteLockState(Context context, String value) {
        putString(context, "remote_lock", value);
    }

    public static String getRemoteUnlockState(Context context) {
        return prefs(context).getString("remote_unlock", DEFAULT_REMOTE_STATE);
    }

    public static void setRemoteUnlockState(Context context, String value) {
        putString(context, "remote_unlock", value);
    }

    public static String getRemoteShortcutState(Context context) {
        return prefs(context).getString("remote_shortcut", DEFAULT_REMOTE_STATE);
    }

    public static void setRemoteShortcutState(Context context, String value) {
        putString(context, "remote_shortcut", value);
    }

    public static String getRemoteNotifybarState(Context context) {
        return prefs(context).getString("remote_notifybar", DEFAULT_REMOTE_STATE);
    }

    public static void setRemoteNotifybarState(Context context, String value) {
        putString(context, "remote_notifybar", value);
    }

    public static String getRemoteApkcleanState(Context context) {
        return prefs(context).getString("remote_apkclean", DEFAULT_REMOTE_STATE);
    }

    public static void setRemoteApkcleanState(Context context, String value) {
        putString(context, "remote_apkclean", value);
    }

    public static String getRemoteInterstitialState(Context context) {
        // Unlike the other feature states, this falls back to an empty string when unset.
        return prefs(context).getString("remote_interstitial", "");
    }

    public static void setRemoteInterstitialState(Context context, String value) {
        putString(context, "remote_interstitial", value);
    }

    public static void setRemoteGprateState(Context context, String value) {
        putString(context, "remote_gprate", value);
    }

    public static void setRemoteFloatState(Context context, String value) {
        putString(context, "remote_float", value);
    }

    public static int getRemoteCacheState(Context context) {
        // The value is stored as an int, and initAdConfig treats only 1 as caching switched on.
        return prefs(context).getInt("remote_cache", 0);
    }

    public static void setRemoteCacheState(Context context, int value) {
        putInt(context, "remote_cache", value);
    }

    public static boolean isRemoteOutShow(Context context) {
        // This is true only when the stored int is exactly 1; an unset key reads as 0 and gives
        // false.
        return prefs(context).getInt("remote_out_show", 0) == 1;
    }

    public static void setRemoteOutShowState(Context context, int value) {
        putInt(context, "remote_out_show", value);
    }

    public static void setRemoteSnmCount(Context context, int value) {
        putInt(context, "remote_snm", value);
    }

    public static void setRemoteIsobfState(Context context, int value) {
        putInt(context, "remote_isobf", value);
    }

    public static void setRemoteApnoState(Context context, String value) {
        putString(context, "remote_apno", value);
    }

    public static void setRemoteAognState(Context context, String value) {
        putString(context, "remote_aogn", value);
    }

    public static void setRemoteApvnState(Context context, String value) {
        putString(context, "remote_apvn", value);
    }

    public static void setRemoteApvcState(Context context, int value) {
        putInt(context, "remote_apvc", value);
    }

    public static void setRemoteApalState(Context context, String value) {
        putString(context, "remote_apal", value);
    }

    public static void setRemoteApidState(Context context, String value) {
        putString(context, "remote_apid", value);
    }

    // the user's own switches
    public static boolean isUserLockState(Context context) {
        // Every user switch reads false until its setter has stored true.
        return prefs(context).getBoolean("user_lock", false);
    }

    public static void setUserLockState(Context context, boolean state) {
        putBoolean(context, "user_lock", state);
    }

    public static boolean isLocalUnlockState(Context context) {
        // The getter and setter pair both use the key "user_unlock", alongside the other user
        // switch keys.
        return prefs(context).getBoolean("user_unlock", false);
    }

    public static void setLocalUnlockState(Context context, boolean state) {
        putBoolean(context, "user_unlock", state);
    }

    public static boolean isUserShortcutState(Context context) {
        return prefs(context).getBoolean("user_shortcut", false);
    }

    public static void setUserShortcutState(Context context, boolean state) {
        putBoolean(context, "user_shortcut", state);
    }

    public static boolean isUserNotifybarState(Context context) {
        return prefs(context).getBoolean("user_notifybar", false);
    }

    public static void setUserNotifybarState(Context context, boolean state) {
        putBoolean(context, "user_notifybar", state);
    }

    public static boolean isUserApkcleanState(Context context) {
        return prefs(context).getBoolean("user_apkclean", false);
    }

    public static void setUserApkcleanState(Context context, boolean state) {
        putBoolean(context, "user_apkclean", state);
    }

    public static boolean isUserFloatState(Context context) {
        // This reads false whenever "user_float" has not been stored.
        return prefs(context).getBoolean("user_float", false);
    }

    // lock screen states
    public static void applyLockState(Context context, boolean state) {
        // This writes the "lock_state" key, which is separate from the "lock_act" key below.
        putBoolean(context, "lock_state", state);
    }

    public static boolean isLockActState(Context context) {
        // This reads false until setLockActState stores true.
        return prefs(context).getBoolean("lock_act", false);
    }

    public static void setLockActState(Context context, boolean state) {
        putBoolean(context, "lock_act", state);
    }
}

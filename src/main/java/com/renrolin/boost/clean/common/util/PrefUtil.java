/*
 * Gives typed access to SharedPreferences files: on read a Class token picks the getter, on write
 * the value's runtime class picks the setter. Around that sit lookups of this app's package info
 * through ToucApplication's context, the current process name, a daily reset of the
 * splash-interstitial counter, the launcher shortcut and some screen and network facts. A key must
 * be read from the same file and with the same type it was written with, or the read falls back to
 * the default or fails on a cast. Writes go through apply, so they are visible at once and reach
 * disk later.
 */
package com.renrolin.boost.clean.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.main.ToucApplication;
import com.renrolin.boost.clean.main.ToucShortCutActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Preference helpers keyed by (file, key, type, default), app info and small device helpers.
 */
public class PrefUtil {

    /**
     * File for flags and counters such as the shortcut flag and the splash counter.
     */
    private static final String CONFIG = "config";
    /**
     * File that maps package names to saved labels.
     */
    private static final String APP_INFO = "app_info";

    /**
     * The token picks the getter: Integer.class with def 5 calls getInt(key, 5), and any token not
     * matched, String.class included, falls through to getString. Numeric defaults pass through
     * Number, so a Long default still works for an Integer key. A key stored with another type
     * makes the platform getter throw ClassCastException.
     */
    public static Object getValue(Context context, String file, String key, Class<?> type, Object def) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (type == Boolean.class) {
            // A null default throws NullPointerException here when it is unboxed.
            return sp.getBoolean(key, (Boolean) def);
        } else if (type == Integer.class) {
            return sp.getInt(key, ((Number) def).intValue());
        } else if (type == Long.class) {
            return sp.getLong(key, ((Number) def).longValue());
        } else if (type == Float.class) {
            return sp.getFloat(key, ((Number) def).floatValue());
        }
        return sp.getString(key, (String) def);
    }

    /**
     * Any value not matched is cast to String, so a Double throws ClassCastException, while null
     * stores a null string, which SharedPreferences treats as removing the key.
     */
    public static void putValue(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        // The new value is readable in memory at once; the file is written later and write errors
        // are not reported.
        editor.apply();
    }

    /**
     * Passes straight to getValue, as putPref and put pass to putValue, so every name shares one
     * path.
     */
    public static Object getPref(Context context, String file, String key, Class<?> type, Object def) {
        return getValue(context, file, key, type, def);
    }

    public static void putPref(Context context, String file, String key, Object value) {
        putValue(context, file, key, value);
    }

    public static void put(Context context, String file, String key, Object value) {
        putValue(context, file, key, value);
    }

    /**
     * The app's own preferences file, the one ToucApplication.getPreferences opens.
     */
    private static SharedPreferences appPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".preferences", Context.MODE_PRIVATE);
    }

    /**
     * Stored as a decimal string under the key JunkCleaner reads.
     */
    public static void setLastCleanTime(Context context, long time) {
        // Because it is a string, reading it with getLong would throw; getLastJunkTime parses it
        // back.
        appPrefs(context).edit().putString("last_junkclean_date", String.valueOf(time)).apply();
    }

    public static long getLastJunkTime(Context context) {
        // The default "0" gives 0 when no clean has been recorded; a stored value that is not a
        // number makes parseLong throw NumberFormatException.
        return Long.parseLong(appPrefs(context).getString("last_junkclean_date", "0"));
    }

    public static void setBoostClickTime(Context context, long time) {
        // Unlike the clean time this is stored as a long, so it must be read with getLong.
        appPrefs(context).edit().putLong("boost_click_time", time).apply();
    }

    private static Context app() {
        return ToucApplication.getAppContext();
    }

    public static String getAppPackageName() {
        return app().getPackageName();
    }

    /**
     * Looks up the running app's own package, which is not expected to be missing; if it is, the
     * checked exception is rethrown unchecked.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getAppVersionName() {
        return getPackageInfo().versionName;
    }

    public static String getVersionName() {
        return getAppVersionName();
    }

    /**
     * The Umeng channel from the manifest meta-data; empty when none is set.
     */
    public static String getChannelId() {
        try {
            Bundle meta = app().getPackageManager()
                    .getApplicationInfo(getAppPackageName(), PackageManager.GET_META_DATA).metaData;
            // Uses get rather than getString because a numeric manifest value is kept as a number
            // in the bundle; toString turns it back into text.
            Object channel = meta == null ? null : meta.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The default process, named after the package, is the one that requests ads.
     */
    public static String getMainProcessName() {
        return getAppPackageName();
    }

    /**
     * Finds this process by its pid in the running list; an empty string means it was not found.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * Starts each day's splash-interstitial count from zero.
     */
    public static void initAdProcess(Context context) {
        // Compares today's yyyyMMdd string with the stored day, and only on the first call of a
        // new day rewrites the day and the count, so further calls that day do nothing.
        String day = getCurrentDay();
        if (!day.equals(getValue(context, CONFIG, "splash_int_show_day", String.class, ""))) {
            putValue(context, CONFIG, "splash_int_show_day", day);
            // The Integer 0 goes through putInt, so the count must be read with Integer.class.
            putValue(context, CONFIG, "splash_int_show_count", 0);
        }
    }

    public static String getCurrentDay() {
        // Uses the device's time zone, so the day changes at local midnight; Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Hour of the day, 0 to 23, that the remote show windows are given in.
     */
    public static int toHourOfDay(long time) {
        // Uses the default time zone, so the same instant gives different hours on devices in
        // different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Only checks for a connected network; no ad setting is read.
     */
    public static boolean isAdEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLockEnabled(Context context) {
        // The lock screen counts as on until turned off; the cast needs the Boolean.class read to
        // give back a Boolean.
        return (boolean) getValue(context, "ad_preferences", "lock_state", Boolean.class, true);
    }

    public static boolean isAutoCleanEnabled(Context context) {
        // Also on by default, kept in the config file.
        return (boolean) getValue(context, CONFIG, "auto_clean_enabled", Boolean.class, true);
    }

    /**
     * Keeps the label so it can still be shown after the app is uninstalled.
     */
    public static void saveAppInfo(Context context, String packageName, String label) {
        // The package name itself is the key in the app_info file.
        putValue(context, APP_INFO, packageName, label);
    }

    public static String loadAppLabel(Context context, String packageName) {
        // Gives null when no label was saved for the package.
        return (String) getValue(context, APP_INFO, packageName, String.class, null);
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Uninstalled or unknown packages give an empty label; a label kept by saveAppInfo is
            // read with loadAppLabel.
            return "";
        }
    }

    /**
     * The app never stops itself.
     */
    public static boolean isExcluded(String packageName) {
        // Exact comparison; a null argument gives false.
        return getAppPackageName().equals(packageName);
    }

    private static Intent shortcutIntent(Context context, String action) {
        // The shortcut starts ToucShortCutActivity as a main entry.
        Intent launch = new Intent(context, ToucShortCutActivity.class);
        launch.setAction(Intent.ACTION_MAIN);
        Intent intent = new Intent(action);
        // Carries the intent to start, the label, and "duplicate" false so a launcher that reads
        // it does not add a second icon.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.memory_speed));
        intent.putExtra("duplicate", false);
        return intent;
    }

    public static void createShortcut(Context context) {
        // Only launchers that listen for this broadcast add the icon; the flag below is set
        // whether or not one did.
        Intent intent = shortcutIntent(context, "com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.quickicon));
        context.sendBroadcast(intent);
        // applyShortcutConfig reads this flag, so the broadcast is not sent again.
        putValue(context, CONFIG, "shortcut_created", true);
    }

    public static void removeShortcut(Context context) {
        // Built with the same name and target as the install broadcast, so the launcher can match
        // the icon it should remove.
        context.sendBroadcast(shortcutIntent(context, "com.android.launcher.action.UNINSTALL_SHORTCUT"));
        putValue(context, CONFIG, "shortcut_created", false);
    }

    /**
     * The home-screen shortcut is created once.
     */
    public static void applyShortcutConfig(Context context) {
        // removeShortcut clears the flag, so a later call here creates the shortcut again.
        if (!(boolean) getValue(context, CONFIG, "shortcut_created", Boolean.class, false)) {
            createShortcut(context);
        }
    }

    public static Uri getMarketUri(String packageName) {
        // A market: scheme link to the store's details page for the given package.
        return Uri.parse("market://details?id=" + packageName);
    }

    /**
     * The page WebActivity shows for "private_policy".
     */
    public static Uri getPrivacyUri(Context context) {
        return Uri.parse("https://docs.example/privacy-policy.html");
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width first, then height, in pixels for the current orientation.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int[] getScreenSizePixels(Context context) {
        return getScreenSize(context);
    }
}

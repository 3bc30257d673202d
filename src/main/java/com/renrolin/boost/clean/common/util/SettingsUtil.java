/*
 * Reads and writes the boost counter and its on/off switch in the settings file.
 */
package com.renrolin.boost.clean.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The boost counter kept in the settings preferences.
 */
public class SettingsUtil {
    private static final String FILE = "settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isBoostCountEnabled(Context context) {
        // On by default until a false value is stored.
        return prefs(context).getBoolean("boost_count_enabled", true);
    }

    public static int getBoostCount(Context context) {
        // 0 until the first write.
        return prefs(context).getInt("boost_count", 0);
    }

    public static void setBoostCount(Context context, int count) {
        // The new count can be read at once; it is written to disk later.
        prefs(context).edit().putInt("boost_count", count).apply();
    }
}

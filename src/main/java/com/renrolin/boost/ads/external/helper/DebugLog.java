/*
 * Thin wrappers around android.util.Log, plus a variant that writes each distinct tag and message
 * pair at most once per process, remembered in the logged set.
 */
package com.renrolin.boost.ads.external.helper;

import android.util.Log;

import java.util.HashSet;

public class DebugLog {
    private static final HashSet<String> logged = new HashSet<>();

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Logs a message the first time this tag and text are seen.
     */
    public static void logWarningOnce(String tag, String msg) {
        synchronized (logged) {
            // Set.add returns false for a key already seen, so checking and inserting happen in
            // one step under the lock. The set only grows.
            if (!logged.add(tag + ":" + msg)) {
                return;
            }
        }
        Log.w(tag, msg);
    }
}

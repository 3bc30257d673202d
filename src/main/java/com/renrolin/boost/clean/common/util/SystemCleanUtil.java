/*
 * Calls a hidden PackageManager method through reflection and ignores any failure.
 */
package com.renrolin.boost.clean.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Asks the system to free every app's cache (PackageManager.freeStorageAndNotify, up to API 22).
 */
public final class SystemCleanUtil {

    public static void cleanCache(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Looked up by name on the runtime class; if it is missing or not allowed, the
            // exception is swallowed below and the call does nothing.
            Method method = pm.getClass().getMethod("freeStorageAndNotify", long.class,
                    Class.forName("android.content.pm.IPackageDataObserver"));
            // Long.MAX_VALUE is the amount of space asked for; the null observer means no callback
            // when it finishes.
            method.invoke(pm, Long.MAX_VALUE, null);
        } catch (Exception e) {
        }
    }
}

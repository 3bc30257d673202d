/*
 * Reads system-wide and per-process memory from ActivityManager. Total memory always uses the
 * application context; the other calls use the caller's context.
 */
package com.renrolin.boost.clean.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.renrolin.boost.clean.main.ToucApplication;

/**
 * Memory figures in bytes from ActivityManager.
 */
public class MemoryUtil {

    public static long getTotalMemory() {
        return getMemoryInfo(ToucApplication.getAppContext()).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    /**
     * The proportional set size of the process.
     */
    public static long getProcessMemory(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for a single pid and reads the one entry back.
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        // getTotalPss is in kilobytes, and the long multiplier keeps large values from overflowing
        // int: 150000 kB becomes 153600000 bytes.
        return infos[0].getTotalPss() * 1024L;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // A new object each call, filled in place by getMemoryInfo, so callers never share one.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}

/*
 * Runs the one-tap memory clean: it walks the running processes, skips protected, whitelisted and
 * own ones, adds up their memory and asks the system to kill each. getCleanSize leads straight to
 * computeSize, and formatSize turns the byte total into display text.
 */
package com.renrolin.boost.clean.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.Formatter;

import com.renrolin.boost.clean.boost.bean.ProcessManager;

import java.util.List;
import java.util.Set;

/**
 * The one-tap memory clean of the shortcut and unlock screens.
 */
public class IntentUtil {

    public static long getCleanSize(Activity activity) {
        return computeSize(activity);
    }

    /**
     * Kills the running apps that are neither ours, protected nor whitelisted and returns the
     * memory they held.
     */
    public static long computeSize(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = activity.getPackageManager();
        // Adds the junk whitelist and this app to the returned protected set, so one lookup per
        // process covers all three.
        Set<String> skipped = ProcessManager.getProtectedPackages(activity);
        skipped.addAll(ProcessManager.getJunkWhitelist(activity));
        skipped.add(activity.getPackageName());
        long size = 0;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            // No process list means nothing to clean and a result of 0.
            return 0;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (skipped.contains(info.processName)) {
                continue;
            }
            try {
                // Only processes whose name is an installed package go on; a name with a suffix
                // such as pkg:service, or a process without a package, fails this lookup and is
                // skipped.
                pm.getApplicationInfo(info.processName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            // Memory is read before the kill, so the total is what these processes held at that
            // moment, in bytes.
            size += MemoryUtil.getProcessMemory(activity, info.pid);
            am.killBackgroundProcesses(info.processName);
        }
        return size;
    }

    public static String formatSize(long size, Context context) {
        return Formatter.formatFileSize(context, size);
    }
}

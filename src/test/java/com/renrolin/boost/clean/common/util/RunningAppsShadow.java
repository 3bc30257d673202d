/*
 * Fakes running apps for tests. run installs a package and registers a process or a service
 * together with its memory size. The shadowed ActivityManager answers getProcessMemoryInfo from
 * those sizes and logs every killBackgroundProcesses call. All state is static, so it outlives any
 * one ActivityManager and must be cleared with reset between tests. The process and service lists
 * are handed to Robolectric's own ShadowActivityManager setters, which serve the running-process
 * and running-service queries.
 */
package com.renrolin.boost.clean.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test shadow: Robolectric has no process memory (getProcessMemoryInfo) and keeps only the last
 * killBackgroundProcesses package; this one answers from the apps a test sets running and
 * records every package killed.
 */
@Implements(ActivityManager.class)
public class RunningAppsShadow extends ShadowActivityManager {
    /**
     * Memory per pid, in kB. A later run with the same pid overwrites the earlier size.
     */
    private static final Map<Integer, Integer> pssKb = new HashMap<>();
    private static final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    private static final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
    /**
     * Kept in call order with duplicates, one entry per kill. Appends lock on the list itself
     * because kills may come from a worker thread.
     */
    public static final List<String> killed = new ArrayList<>();

    public static void reset() {
        pssKb.clear();
        processes.clear();
        services.clear();
        killed.clear();
    }

    /** Installs the app (unless packageName is null) and runs it as process or service pid. */
    public static void run(Context context, String processName, String label, int pid, int kb, int appFlags, boolean asService) {
        // The package is the process name up to the first colon, so "com.app:remote" maps to
        // com.app. A name without a colon is used whole.
        String packageName = processName.split(":")[0];
        // A null label skips installing, which leaves a process whose package the package manager
        // does not know.
        if (label != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            info.applicationInfo.flags = appFlags;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        pssKb.put(pid, kb);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (asService) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.pid = pid;
            service.process = processName;
            service.service = new ComponentName(packageName, packageName + ".SyncService");
            services.add(service);
            // The whole accumulated list is set each time, so processes from earlier run calls
            // stay visible alongside the new one.
            shadowOf(am).setServices(services);
        } else {
            processes.add(new ActivityManager.RunningAppProcessInfo(processName, pid, new String[]{packageName}));
            shadowOf(am).setProcesses(processes);
        }
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = pssKb.get(pids[i]);
            // Only otherPss is set; the other fields keep their defaults. An unknown pid reports
            // 0. For example, after run(..., 4242, 2, ...), pids {4242, 7} give 2 and 0.
            infos[i].otherPss = kb == null ? 0 : kb;
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String packageName) {
        synchronized (killed) {
            killed.add(packageName);
        }
        // super still runs, so Robolectric's own record of the last killed package stays current
        // as well.
        super.killBackgroundProcesses(packageName);
    }
}

/*
 * Records which process is running in ToucApplication's static fields, so later code can branch on
 * whether it runs in the main process.
 */
package com.renrolin.boost.clean.common.util;

import android.app.Application;

import com.renrolin.boost.clean.main.ToucApplication;

/**
 * Sets the per-process fields of ToucApplication after onCreate has reset them.
 */
public class AppInitUtil {

    public static void init(Application application) {
        ToucApplication.launchContext = application;
        ToucApplication.processName = PrefUtil.getProcessName(application);
        // Reads the name stored just above; when no running process matches this pid, the name is
        // empty and the flag ends up false.
        ToucApplication.isMainProcess = ToucApplication.processName.equalsIgnoreCase(PrefUtil.getMainProcessName());
    }
}

/*
 * Gives the scans views of the user's whitelists, fetched from WhitelistManager on every call,
 * plus the storage roots to walk and the package now in front. Only the context is held and
 * nothing is cached, so whitelist edits show up at the next call. Both foreground lookups swallow
 * every exception and fall back to an empty string, which callers must treat as unknown.
 */
package com.renrolin.boost.clean.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.renrolin.boost.clean.junk.cleaner.WhitelistManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's whitelists as the scans read them (paths kept out of the junk scan, packages kept out
 * of the boost), the storage roots, and the packages in front.
 */
public final class AppWhitelist {
    private final Context context;

    public AppWhitelist(Context context) {
        this.context = context;
    }

    /**
     * Whitelisted paths: the single paths and the package paths of the junk whitelist.
     */
    public List<String> getEntries() {
        WhitelistManager manager = WhitelistManager.getInstance(context);
        // A new list is built, so adding the special entries below never alters the collection the
        // manager returned.
        List<String> list = new ArrayList<String>(manager.getPatchWhitelist());
        list.addAll(manager.getSpecialWhitelist());
        return list;
    }

    /**
     * Storage roots: the primary external storage and the roots of the other external volumes.
     */
    public List<String> getPaths() {
        List<String> list = new ArrayList<String>();
        // Primary storage goes first; the loop below skips any volume root already listed, so it
        // appears only once.
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            list.add(primary.getAbsolutePath());
        }
        // With a null type this gives one app-specific folder per volume, and an entry can be null
        // for a volume that is not available, hence the check below.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                // Cuts off the app-specific part, so /storage/sdcard1/Android/data/pkg/files
                // becomes /storage/sdcard1; an index of 0 or -1 leaves the path whole.
                int index = path.indexOf("/Android/data/");
                if (index > 0) {
                    path = path.substring(0, index);
                }
                if (!list.contains(path)) {
                    list.add(path);
                }
            }
        }
        return list;
    }

    /**
     * Package of the most recent task, or "" when none is known.
     */
    public String getRecentPackage() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for only the topmost task.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Package of the foreground process, or "" when none is known.
     */
    public String getTopPackage() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // The first foreground process in the list wins, and when several packages
                    // share that process the first one listed is taken.
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && info.pkgList != null && info.pkgList.length > 0) {
                        return info.pkgList[0];
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Consults the manager's ignored set, a different set from the one isWhitelisted checks.
     */
    public boolean isIgnored(String packageName) {
        return WhitelistManager.getInstance(context).getIgnoredSet().contains(packageName);
    }

    public boolean isWhitelisted(String packageName) {
        return WhitelistManager.getInstance(context).getAllWhitelisted().contains(packageName);
    }
}

/*
 * Scans on one background thread in a fixed order. First come residual folders under Android/data
 * and Android/obb. Next, a walk of each storage root files matching paths into APK, temp and log
 * lists. Then the APK list is checked, app caches come from appCacheInfo, and temp and log files
 * each get one item. Every find is posted on the default EventBus as a LabelHolder for progress
 * and a JunkItemHolder for the result. cancel() only sets a volatile flag that the loops poll, so
 * a cancelled scan stops early but still posts its closing events.
 */
package com.renrolin.boost.clean.junk.cleaner;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.events.IntHolder;
import com.renrolin.boost.clean.common.events.JunkItemHolder;
import com.renrolin.boost.clean.common.events.LabelHolder;
import com.renrolin.boost.clean.common.events.MarkerFinal;
import com.renrolin.boost.clean.junk.model.JunkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One junk scan on its own thread. It posts each find as a JunkItemHolder and each finished
 * category as an IntHolder: 3 residual folders, 4 obsolete APKs, 2 caches with temp and log files,
 * 5 ad files (no rule finds any). Whitelisted and ignored paths and packages are skipped. After a
 * cancel the categories not yet finished are still reported, so the screen can end.
 */
public final class JunkScanner implements Runnable {
    /**
     * walk lists a folder's children only up to depth 8, counting the root as depth 0; folders
     * below that are not entered.
     */
    private static final int MAX_DEPTH = 8;
    private final ToucCleanLocalService service;
    /**
     * Copied into a fresh list, so a null whitelist simply means no entries.
     */
    private final List<String> whitelist = new ArrayList<String>();
    private final List<String> storagePaths;
    private final Collection<String> ignored;
    private final Map<String, String> installedPackages;
    private final Map<String, List<String>> appCacheInfo;
    private final Map<String, Integer> folderRules;
    private final Map<String, Integer> fileRules;
    /**
     * Set by cancel() from another thread and polled by the scan loops; volatile so the scan
     * thread sees the change.
     */
    private volatile boolean cancelled = false;
    /**
     * Filled by walk through addPath and read after the walk, all on the scan thread.
     */
    private final List<String> apkPaths = new ArrayList<String>();
    private final List<String> tempPaths = new ArrayList<String>();
    private final List<String> logPaths = new ArrayList<String>();

    public JunkScanner(ToucCleanLocalService service, List whitelist, List<String> storagePaths, Collection ignored,
                       Map<String, String> installedPackages, Map<String, List<String>> appCacheInfo,
                       Map<String, Integer> folderRules, Map<String, Integer> fileRules) {
        this.service = service;
        if (whitelist != null) {
            this.whitelist.addAll(whitelist);
        }
        this.storagePaths = storagePaths;
        this.ignored = ignored;
        this.installedPackages = installedPackages;
        this.appCacheInfo = appCacheInfo;
        this.folderRules = folderRules;
        this.fileRules = fileRules;
    }

    public void start() {
        // Runs run() on a new thread; every event is posted from that thread.
        new Thread(this).start();
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        scanResidual();
        // IntHolder codes differ from item categories: residual items carry category 4 but finish
        // with code 3.
        post(new IntHolder(3));
        for (String root : storagePaths) {
            walk(new File(root), 0);
        }
        PackageManager pm = service.getPackageManager();
        // Only APKs found by the walk are checked here; a cancel during the walk leaves this list
        // partial.
        for (String path : apkPaths) {
            if (cancelled) {
                break;
            }
            File file = new File(path);
            PackageInfo apk = pm.getPackageArchiveInfo(path, 0);
            // A readable APK is kept only when its package is installed at the same or a newer
            // version. An APK that cannot be parsed is kept with no package name.
            if (apk != null && !isInstalled(pm, apk)) {
                continue;
            }
            // Name and key are the full path; the label is the file name.
            JunkItem item = new JunkItem(1, null, file.length(), path, 2, false, file.getName(), path, apk == null ? null : apk.packageName, null);
            item.category = 6;
            item.path = path;
            item.apkPaths = new ArrayList<String>();
            item.apkPaths.add(path);
            post(new JunkItemHolder(item));
        }
        post(new IntHolder(4));
        scanAppCaches();
        postFileGroup(tempPaths, 5, service.getString(R.string.temp_files));
        postFileGroup(logPaths, 7, service.getString(R.string.log_files));
        post(new IntHolder(2));
        post(new IntHolder(5));
        post(new MarkerFinal());
    }

    /**
     * Folders under Android/data and Android/obb named after a package that is not installed.
     */
    private void scanResidual() {
        for (String root : storagePaths) {
            for (String sub : new String[]{"/Android/data", "/Android/obb"}) {
                // listFiles gives null for a missing or unreadable folder, which is then skipped.
                File[] dirs = new File(root + sub).listFiles();
                if (dirs == null) {
                    continue;
                }
                for (File dir : dirs) {
                    if (cancelled) {
                        return;
                    }
                    String packageName = dir.getName();
                    String path = dir.getAbsolutePath();
                    // The folder name is taken as a package name; plain files, installed packages
                    // and excluded entries are skipped.
                    if (!dir.isDirectory() || installedPackages.containsKey(packageName) || isExcluded(path, packageName)) {
                        continue;
                    }
                    post(new LabelHolder(path));
                    // The size covers the whole folder tree, summed by sizeOf.
                    JunkItem item = new JunkItem(5, null, sizeOf(dir), null, 2, false, packageName, packageName, path, null);
                    item.category = 4;
                    item.path = path;
                    item.residualPaths = new ArrayList<String>();
                    item.residualPaths.add(path);
                    post(new JunkItemHolder(item));
                }
            }
        }
    }

    private void scanAppCaches() {
        for (Map.Entry<String, List<String>> entry : appCacheInfo.entrySet()) {
            if (cancelled) {
                return;
            }
            String packageName = entry.getKey();
            // An ignored package is skipped before any of its folders is sized.
            if (isExcluded(null, packageName)) {
                continue;
            }
            List<String> paths = new ArrayList<String>();
            long size = 0;
            for (String path : entry.getValue()) {
                File dir = new File(path);
                long dirSize = sizeOf(dir);
                // Empty, missing or excluded folders are dropped, so only folders that were
                // counted reach cachePaths.
                if (dirSize > 0 && !isExcluded(path, packageName)) {
                    paths.add(path);
                    size += dirSize;
                }
            }
            // Nothing is left to clean, so this package gets no item.
            if (size == 0) {
                continue;
            }
            // installedPackages maps a package to its label; a missing or empty label falls back
            // to the package name.
            String label = installedPackages.get(packageName);
            if (label == null || label.length() == 0) {
                label = packageName;
            }
            post(new LabelHolder(label));
            JunkItem item = new JunkItem(2, null, size, packageName, 2, false, label, packageName, packageName, null);
            item.category = 2;
            item.cachePaths = paths;
            // paths and cachePaths share one list.
            item.paths = paths;
            post(new JunkItemHolder(item));
        }
    }

    /**
     * A readable APK is obsolete when its package is installed at the same or a newer version.
     */
    private static boolean isInstalled(PackageManager pm, PackageInfo apk) {
        try {
            // For example, with the package installed at version 12, an APK at version 10 or 12
            // counts as installed and is reported, while one at 13 is skipped.
            return pm.getPackageInfo(apk.packageName, 0).versionCode >= apk.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed at all makes the APK skipped as well.
            return false;
        }
    }

    private void postFileGroup(List<String> paths, int category, String label) {
        // No item is made for an empty list or after a cancel.
        if (cancelled || paths.isEmpty()) {
            return;
        }
        long size = 0;
        for (String path : paths) {
            size += sizeOf(new File(path));
        }
        // The label doubles as name and key, so one item stands for the whole group of files.
        JunkItem item = new JunkItem(2, null, size, label, 2, false, label, label, null, null);
        item.category = category;
        item.paths = paths;
        if (category == 5) {
            item.tempPaths = paths;
        } else {
            item.logPaths = paths;
        }
        post(new JunkItemHolder(item));
    }

    /**
     * Walks the storage outside Android/, sorting files by the folder and file rules.
     */
    private void walk(File dir, int depth) {
        if (cancelled || depth > MAX_DEPTH) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (cancelled) {
                return;
            }
            String path = file.getAbsolutePath();
            // Excluded paths are skipped whole, so an excluded folder is never entered.
            if (isExcluded(path, null)) {
                continue;
            }
            // Lower-cased with Locale.US, so rule keys must be lower case and matching does not
            // depend on the device locale.
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                // Android/ at a root is left out; scanResidual covers its data and obb folders.
                if (depth == 0 && name.equals("android")) {
                    continue;
                }
                Integer category = folderRules.get(name);
                // A matching folder is filed whole and not entered.
                if (category != null) {
                    addPath(category, path);
                } else {
                    walk(file, depth + 1);
                }
            } else {
                int dot = name.lastIndexOf('.');
                // The key keeps the dot: for "Setup.APK" it is ".apk". A name with no dot matches
                // nothing, and ".nomedia" is looked up as itself.
                Integer category = dot < 0 ? null : fileRules.get(name.substring(dot));
                if (category != null) {
                    addPath(category, path);
                }
            }
        }
    }

    /**
     * Every match posts a progress label, but only categories 6, 5 and 7 are kept in a list.
     */
    private void addPath(int category, String path) {
        post(new LabelHolder(path));
        if (category == 6) {
            apkPaths.add(path);
        } else if (category == 5) {
            tempPaths.add(path);
        } else if (category == 7) {
            logPaths.add(path);
        }
    }

    /**
     * A path is excluded when it is, or lies under, a whitelisted or ignored entry; a package when
     * the ignored set names it.
     */
    private boolean isExcluded(String path, String packageName) {
        if (packageName != null && ignored != null && ignored.contains(packageName)) {
            return true;
        }
        if (path == null) {
            return false;
        }
        for (String entry : whitelist) {
            // The trailing slash keeps "/sdcard/a" from excluding "/sdcard/ab" while still
            // covering "/sdcard/a/b".
            if (entry != null && (path.equals(entry) || path.startsWith(entry + "/"))) {
                return true;
            }
        }
        if (ignored != null) {
            // Ignored entries count as package names above and as paths here.
            for (String entry : ignored) {
                if (entry != null && (path.equals(entry) || path.startsWith(entry + "/"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long sizeOf(File file) {
        // A plain file gives its length and a folder sums its tree; a missing path gives 0 because
        // listFiles returns null.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void post(Object event) {
        // Posted from the scan thread; each subscriber's thread mode decides where it runs.
        EventBus.getDefault().post(event);
    }
}

/*
 * onCreate starts the cleaner, the process and whitelist managers, the battery monitor and the
 * scan bootstrap, and listens for package installs and removals. The scan data fills in two steps.
 * loadStorage sets the storage roots, and loadPackages then builds each package's cache folders
 * under those roots, so calling them in that order matters. isStorageLoaded and isPackagesLoaded
 * report each step. The name map is concurrent; the cache map is swapped whole.
 */
package com.renrolin.boost.clean.common;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.renrolin.boost.clean.boost.bean.ProcessManager;
import com.renrolin.boost.clean.common.util.AppWhitelist;
import com.renrolin.boost.clean.junk.cleaner.BatteryMonitor;
import com.renrolin.boost.clean.junk.cleaner.JunkCleaner;
import com.renrolin.boost.clean.junk.cleaner.ScanBootstrap;
import com.renrolin.boost.clean.junk.cleaner.WhitelistManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local service behind junk clean and boost. It starts the cleaner, the process manager, the
 * whitelist manager and the battery monitor, and holds what a scan needs: storage roots, installed
 * packages with their names, and each package's cache folders.
 */
public class ToucCleanLocalService extends Service {
    /**
     * Static so other code can reach the monitor; it is set in onCreate and released in onDestroy.
     */
    public static BatteryMonitor batteryMonitor;
    /**
     * Concurrent because loadPackages and the package receiver may write names while others read
     * them.
     */
    public Map<String, String> appNameMap = new ConcurrentHashMap<String, String>();
    public boolean isMonitoring = false;
    /**
     * volatile, so a flag set on one thread is seen on other threads without locking.
     */
    private volatile boolean packagesLoaded = false;
    private volatile boolean storageLoaded = false;
    private Map<String, List<String>> appCacheInfo = new HashMap<String, List<String>>();
    private final PathProvider pathProvider = new PathProvider();
    private PackageChangeReceiver packageReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        batteryMonitor = BatteryMonitor.getInstance(this);
        JunkCleaner.getInstance(this);
        ProcessManager.getInstance(this).register();
        WhitelistManager.getInstance(this).register();
        packageReceiver = new PackageChangeReceiver();
        // The receiver gets a direct reference to this service so that it can update the name map.
        packageReceiver.localService = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        ScanBootstrap.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        isMonitoring = false;
        unregisterReceiver(packageReceiver);
        batteryMonitor.release();
        super.onDestroy();
    }

    /**
     * Reads the installed packages, their names and cache folders; from then on
     * PackageChangeReceiver keeps the names current.
     */
    public void loadPackages() {
        PackageManager pm = getPackageManager();
        Map<String, List<String>> caches = new HashMap<String, List<String>>();
        // Flag 0 lists all installed applications without extra metadata.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // A label that fails to load is stored as an empty string, so every package still gets
            // a name entry.
            String label = "";
            try {
                label = info.loadLabel(pm).toString();
            } catch (Exception e) {
            }
            appNameMap.put(info.packageName, label);
            List<String> dirs = new ArrayList<String>();
            // If loadStorage has not run, this list is empty and only the data-dir cache remains.
            // For example, root /storage/emulated/0 and package a.b give
            // /storage/emulated/0/Android/data/a.b/cache.
            for (String root : pathProvider.getStoragePaths()) {
                dirs.add(root + "/Android/data/" + info.packageName + "/cache");
            }
            if (info.dataDir != null) {
                dirs.add(info.dataDir + File.separator + "cache");
            }
            caches.put(info.packageName, dirs);
        }
        // The map is built aside and replaced in one assignment, rather than filled in place.
        appCacheInfo = caches;
        isMonitoring = true;
        // Set last, after the cache map and isMonitoring.
        packagesLoaded = true;
    }

    public void loadStorage() {
        // Replaces the root list; a loadPackages call after this builds cache folders under these
        // roots.
        pathProvider.storagePaths = new AppWhitelist(this).getPaths();
        storageLoaded = true;
    }

    public boolean isPackagesLoaded() {
        return packagesLoaded;
    }

    public boolean isStorageLoaded() {
        return storageLoaded;
    }

    public Map<String, String> getInstalledPackages() {
        return appNameMap;
    }

    /**
     * Package name to the folders that hold its cache.
     */
    public Map<String, List<String>> getAppCacheInfo() {
        return appCacheInfo;
    }

    /**
     * Packages the user took back off the ignore list: the memory scan lists them even when they
     * are protected.
     */
    public Set<String> getKeepList() {
        // Returns a copy, so callers can change it without touching the manager's set.
        return new HashSet<String>(WhitelistManager.getInstance(this).getRestoredSet());
    }

    public PathProvider getPathProvider() {
        return pathProvider;
    }

    /**
     * Where the junk scan looks and what it counts as junk. Folder rules map a folder name to the
     * category of everything in it, file rules map a file extension to a category (5 temp, 6 apk,
     * 7 log).
     */
    public static final class PathProvider {
        /**
         * Empty until loadStorage runs.
         */
        private List<String> storagePaths = new ArrayList<String>();
        private final Map<String, Integer> folderRules = new HashMap<String, Integer>();
        private final Map<String, Integer> fileRules = new HashMap<String, Integer>();

        /**
         * Folder names and file extensions live in separate maps, so ".log" is a rule in both. For
         * example, a folder named logs and a file a.log both map to 7.
         */
        PathProvider() {
            folderRules.put("temp", 5);
            folderRules.put(".temp", 5);
            folderRules.put("tmp", 5);
            folderRules.put(".tmp", 5);
            folderRules.put("log", 7);
            folderRules.put("logs", 7);
            folderRules.put(".log", 7);
            fileRules.put(".tmp", 5);
            fileRules.put(".temp", 5);
            fileRules.put(".apk", 6);
            fileRules.put(".log", 7);
        }

        public List<String> getStoragePaths() {
            return storagePaths;
        }

        /**
         * These are the live maps, so a change made by a caller shows in every later call.
         */
        public Map<String, Integer> getFolderRules() {
            return folderRules;
        }

        public Map<String, Integer> getFileRules() {
            return fileRules;
        }
    }
}

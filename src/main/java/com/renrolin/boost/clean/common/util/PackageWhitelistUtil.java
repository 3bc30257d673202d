/*
 * Builds the package sets that boost and junk clean skip. Every getter returns a fresh HashSet, so
 * callers may add to it without touching the array or other callers' sets. getProtectedPackages is
 * the widest set, and its system part scans every installed app on each call.
 */
package com.renrolin.boost.clean.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.renrolin.boost.clean.main.ToucApplication;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Packages that boost and junk clean leave alone: a fixed list of core packages, plus the system
 * packages installed on the device.
 */
public final class PackageWhitelistUtil {
    /**
     * Exact package names only; there is no prefix matching, so a launcher with another package
     * name is not covered.
     */
    private static final String[] DEFAULT_PACKAGES = {
            "android",
            "system",
            "com.android.systemui",
            "com.android.phone",
            "com.android.settings",
            "com.android.launcher",
            "com.android.launcher3",
            "com.android.inputmethod.latin",
            "com.android.providers.media",
            "com.android.providers.downloads",
            "com.android.providers.settings",
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.android.vending"
    };

    public static Set<String> getDefaultWhitelist() {
        return new HashSet<String>(Arrays.asList(DEFAULT_PACKAGES));
    }

    /**
     * The fixed list plus this app.
     */
    public static Set<String> getDefaultWhitelist(Context context) {
        Set<String> set = getDefaultWhitelist();
        set.add(context.getPackageName());
        return set;
    }

    /**
     * The fixed list alone, without this app's package.
     */
    public static Set<String> getSafePackages() {
        return getDefaultWhitelist();
    }

    public static Set<String> getSystemPackages() {
        // Uses the application context; when that is null the private overload gives an empty set.
        return getSystemPackages(ToucApplication.getAppContext());
    }

    /**
     * The fixed list and the system packages: processes of these are marked whitelisted.
     */
    public static Set<String> getProtectedPackages(Context context) {
        Set<String> set = getDefaultWhitelist(context);
        set.addAll(getSystemPackages(context));
        return set;
    }

    private static Set<String> getSystemPackages(Context context) {
        Set<String> set = new HashSet<String>();
        // Without a context there is no package manager, so an empty set comes back instead of an
        // exception.
        if (context == null) {
            return set;
        }
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : apps) {
            // FLAG_SYSTEM marks apps on the system image; an updated system app keeps it, an app
            // the user installed does not have it.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                set.add(info.packageName);
            }
        }
        return set;
    }
}

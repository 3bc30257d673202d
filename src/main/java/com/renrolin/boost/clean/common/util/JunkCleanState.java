/*
 * Holds junk-clean state for the whole process: a static flag screens set and read, and a fresh
 * set naming this app's package.
 */
package com.renrolin.boost.clean.common.util;

import com.renrolin.boost.clean.main.ToucApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Junk clean state shared across screens: whether a scan result is cached, and the packages the
 * clean must never stop (the app itself).
 */
public final class JunkCleanState {
    /**
     * A plain static field, not saved anywhere, so it is false again in a new process.
     */
    public static boolean resultCached = false;

    public static Set<String> getPackages() {
        Set<String> set = new HashSet<String>();
        // Gives an empty set when the application context is not available yet.
        if (ToucApplication.getAppContext() != null) {
            set.add(ToucApplication.getAppContext().getPackageName());
        }
        return set;
    }
}

/*
 * A single lock object, reached through getInstance, guards the service's loading, so a scan that
 * synchronizes on getLock waits until both loads are done.
 */
package com.renrolin.boost.clean.common.util;

import com.renrolin.boost.clean.common.ToucCleanLocalService;

/**
 * Loads the local service's data (storage roots, installed packages) under the lock that a junk
 * scan also takes, so a scan never starts on half-loaded data.
 */
public final class ScanEngine {
    private static ScanEngine instance = null;
    private final Object lock = new Object();

    /**
     * Each new instance becomes the one getInstance returns.
     */
    public ScanEngine() {
        instance = this;
    }

    public static synchronized ScanEngine getInstance() {
        if (instance == null) {
            instance = new ScanEngine();
        }
        return instance;
    }

    public Object getLock() {
        return lock;
    }

    public void load(ToucCleanLocalService service) {
        synchronized (lock) {
            // Storage before packages, both inside the lock, so a waiting scan sees both loaded or
            // neither.
            service.loadStorage();
            service.loadPackages();
        }
    }
}

/*
 * Starts loading the ScanEngine on a background thread as soon as the singleton is created, and
 * reports through isReady when loading has finished. ready and the application's foreground flag
 * stay false until engine.load returns normally, then both become true.
 */
package com.renrolin.boost.clean.junk.cleaner;

import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.util.ScanEngine;
import com.renrolin.boost.clean.main.ToucApplication;

public final class ScanBootstrap {
    private static ScanBootstrap instance = null;
    /**
     * Volatile so the value written by the loading thread is seen by callers of isReady.
     */
    private volatile boolean ready = true;
    private ToucCleanLocalService service = null;
    private ToucApplication app = null;
    private ScanEngine engine;
    private ScanBootstrap(ToucCleanLocalService paramContext) {
        this.service = paramContext;
        this.app = ((ToucApplication)paramContext.getApplication());
        this.ready = false;
        this.app.setInForeground(false);
        engine = new ScanEngine();
        Thread localThread = new Thread(new ScanRunnable());
        localThread.start();
    }

    public static ScanBootstrap getInstance(ToucCleanLocalService paramContext) {
        if (ScanBootstrap.instance != null)
            return ScanBootstrap.instance;
        ScanBootstrap.instance = new ScanBootstrap(paramContext);
        return ScanBootstrap.instance;
    }
    private void runScan() {
        try {
            this.ready = false;
            // If load throws an Exception it is swallowed and ready stays false, so isReady never
            // turns true for this instance.
            engine.load(this.service);
            this.ready = true;
            this.app.setInForeground(true);
            return;
        }catch (Exception localException) {

        }
    }
    /**
     * Returns the engine even while it is still loading; isReady tells callers when it has loaded.
     */
    public final ScanEngine getEngine() {
        return this.engine;
    }
    public final boolean isReady() {
        return this.ready;
    }
    final class ScanRunnable implements Runnable {
        private ScanRunnable() {
        }
        @Override
        public final void run() {
            ScanBootstrap.this.runScan();
        }
    }
}

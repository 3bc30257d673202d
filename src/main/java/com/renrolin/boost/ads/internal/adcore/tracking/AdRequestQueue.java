/*
 * Runs one ad load per config at a time and fans each result out to every position listening for
 * that config. pendingRequests marks configs with a load in flight, coolDownUntil blocks a config
 * for the loader's timeout after it finishes, and listeners holds one listener per position for
 * each config. The shared callback handles every loader's result. It removes the config's
 * listeners before notifying them, so each registration hears one result.
 */
package com.renrolin.boost.ads.internal.adcore.tracking;

import android.content.Context;
import android.util.SparseArray;

import com.renrolin.boost.ads.external.helper.AdStatistics;
import com.renrolin.boost.ads.external.helper.DebugLog;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;

import java.util.HashMap;

public class AdRequestQueue {
    private HashMap<AdConfig, AdLoader> pendingRequests = new HashMap<>();
    private HashMap<AdConfig, Long> coolDownUntil = new HashMap<>();
    private HashMap<AdConfig, SparseArray<AdLoadListener>> listeners = new HashMap<>();
    private Context context;

    public AdRequestQueue(Context context) {
        this.context = context;
    }

    /**
     * During cooldown no load is made. Listeners are told the load started, which in the manager
     * moves the walk on to the next config. An elapsed cooldown entry is dropped, and the load
     * goes ahead.
     */
    void enqueue(AdLoader loader) {
        if (coolDownUntil.containsKey(loader.getConfig())) {
            long endTime = coolDownUntil.get(loader.getConfig());
            if (System.currentTimeMillis() < endTime) {
                DebugLog.logWarning("UmReport", " prepare "+ AdStatistics.getPositionName(loader.getPosition())+" not cool");
                callback.onLoadStarted(loader);
                return;
            } else {
                coolDownUntil.remove(loader.getConfig());
            }
        }

        // Marked pending before load starts, so isPending is true until the callback clears it.
        pendingRequests.put(loader.getConfig(), loader);

        loader.load(context, callback);
        DebugLog.logWarningOnce("UmReport",  loader.getClass().getSimpleName()+" , adid[" + loader.getConfig().toString() + "], contains it: " + pendingRequests.containsKey(loader.getConfig()));
    }

    AdLoadListener callback = new AdLoadListener() {
        @Override
        public void onLoadStarted(AdLoader loader) {
            // A start ends the pending mark, and the config's listeners are removed as they are
            // told.
            pendingRequests.remove(loader.getConfig());

            SparseArray<AdLoadListener> listeners = getListeners(loader);

            AdRequestQueue.this.listeners.remove(loader.getConfig());
            for (int i=0; i<listeners.size(); i++) {
                AdLoadListener l = listeners.valueAt(i);
                l.onLoadStarted(loader);
            }
        }

        @Override
        public void onLoadSucceeded(AdLoader loader, AdProvider ad) {
            coolDown(loader);
            // The ad gets the loader's position before it is cached or reported, so statistics and
            // callbacks use that position.
            ad.setPosition(loader.getPosition());
            AdCacheManager.cacheLoadedAd(loader.getPosition(),ad);
            SparseArray<AdLoadListener> listeners = getListeners(loader);

            AdRequestQueue.this.listeners.remove(loader.getConfig());
            for (int i=0; i<listeners.size(); i++) {
                AdLoadListener l = listeners.valueAt(i);
                l.onLoadSucceeded(loader, ad);
            }
        }

        @Override
        public void onLoadFailed(AdLoader loader, AdProvider ad, String error) {
            coolDown(loader);
            ad.setPosition(loader.getPosition());
            AdCacheManager.reportLoadError(loader.getPosition(),ad,error);
            SparseArray<AdLoadListener> listeners = getListeners(loader);

            AdRequestQueue.this.listeners.remove(loader.getConfig());
            for (int i=0; i<listeners.size(); i++) {
                AdLoadListener l = listeners.valueAt(i);
                l.onLoadFailed(loader, ad, error);
            }
        }

        // Creates and stores an empty array when none exists. The callers then remove it at once,
        // so a result with no listeners leaves nothing behind.
        SparseArray<AdLoadListener> getListeners(AdLoader loader) {
            SparseArray<AdLoadListener> listeners = AdRequestQueue.this.listeners.get(loader.getConfig());
            if (listeners == null) {
                listeners = new SparseArray<>();
                AdRequestQueue.this.listeners.put(loader.getConfig(), listeners);
            }
            return listeners;
        }

        private void coolDown(AdLoader loader) {
            pendingRequests.remove(loader.getConfig());
            // The loader's timeout is reused as the cooldown length, and 0 means no cooldown. For
            // example, a timeout of 30000 ending at time 1000 blocks the config until 31000.
            long coolDownTime = loader.getTimeout();
            if (coolDownTime == 0) {
                return;
            }
            long endTime = System.currentTimeMillis() + coolDownTime;
            coolDownUntil.put(loader.getConfig(), endTime);
        }
    };

    void addListener(AdConfig config, int position, AdLoadListener listener) {
        SparseArray<AdLoadListener> listeners = this.listeners.get(config);
        if (listeners == null) {
            listeners = new SparseArray<>();
            this.listeners.put(config, listeners);
        }
        // One listener per position: registering again for the same position and config replaces
        // the earlier listener.
        listeners.put(position, listener);
    }

    /**
     * check if a request is on going
     */
    public boolean isPending(AdConfig config) {
        return pendingRequests.containsKey(config);
    }
}

/*
 * Keeps one AdCacheManager for the process, created lazily from the application context, and wraps
 * it for screens. prefetch loads a position, showAdInto and showAd display what is cached, and
 * releaseCache drops the callbacks set for a position. While started, the service walks positions
 * 1 to 12 and gives each one a self-rescheduling prefetch chain on its handler.
 */
package com.renrolin.boost.ads.internal.service2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.ViewGroup;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.clean.main.ToucApplication;

/**
 * The screens use the static methods, which work whether or not the service runs. While started,
 * the service prefetches every position that has a remote cache interval, again after each interval.
 */
public class AdCacheService extends Service {
    private static final int MAX_POSITION = 12;
    private static AdCacheManager cacheManager;
    private Handler handler = new Handler();

    /**
     * Synchronized so that two threads asking at the same time still get a single manager.
     */
    public static synchronized AdCacheManager getCacheManager() {
        if (cacheManager == null) {
            cacheManager = new AdCacheManager(ToucApplication.getAppContext());
        }
        return cacheManager;
    }

    public static void prefetch(int position) {
        getCacheManager().prepareAds(position);
    }

    /**
     * Removes all four kinds of callback for the position. The ad callback holds the container, so
     * a screen should call this when it goes away.
     */
    public static void releaseCache(int position) {
        AdCacheManager manager = getCacheManager();
        manager.removeAdCallback(position);
        manager.removeExpireCallback(position);
        manager.removeRefreshCallback(position);
        manager.removeClearCallback(position);
    }

    /**
     * Shows the cached ad in the container now, unless the container already shows that ad, and
     * each ad loaded later for the position until releaseCache. The container's tag holds the ad
     * last shown in it.
     */
    public static void showAdInto(final int position, final ViewGroup container) {
        AdCacheManager manager = getCacheManager();
        // The callback is set before the cache is read. An ad that arrives in between is shown and
        // tagged by the callback, and the tag check below then keeps it from showing twice.
        manager.setAdCallback(position, new AdCacheManager.AdCallback() {
            @Override
            public void onAdLoaded(AdProvider ad) {
                container.setTag(ad);
                ad.showInGroup(position, container);
            }
        });
        AdProvider ad = manager.getAd(position);
        if (ad != null && ad != container.getTag()) {
            container.setTag(ad);
            ad.showInGroup(position, container);
        }
    }

    /**
     * Shows the cached full-screen ad; callback runs once it closes. False when none is cached.
     */
    public static boolean showAd(int position, Context context, AdCacheManager.ExpireCallback callback) {
        AdCacheManager manager = getCacheManager();
        AdProvider ad = manager.getAd(position);
        if (ad == null) {
            return false;
        }
        // Set before show, so the callback is in place whatever show does next.
        manager.setExpireCallback(position, callback);
        ad.show(position, context);
        return true;
    }

    /**
     * The interval is in seconds. A value of 0 or less means the service never prefetches the
     * position. With 600, the position is fetched now and then every 600000 ms.
     */
    private void scheduleCache(final int position) {
        long interval = AdPreferences.getAdCacheInterval(this, position);
        if (interval <= 0) {
            return;
        }
        prefetch(position);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The interval is read again on each round, so a new value applies from the next
                // run, and a value of 0 or less ends the chain.
                scheduleCache(position);
            }
        }, interval * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clears the earlier chains first, so a repeated start does not run two chains for the
        // same position.
        handler.removeCallbacksAndMessages(null);
        for (int position = 1; position <= MAX_POSITION; position++) {
            scheduleCache(position);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this, posted runnables would keep prefetching after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

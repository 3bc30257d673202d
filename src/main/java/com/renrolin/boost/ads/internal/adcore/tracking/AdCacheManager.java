/*
 * Loads and hands out ads for numbered positions. prepareAds reads a position's config pool off
 * the main thread, then on the main thread walks it with loadNext, one config at a time. Each load
 * start or failure reported by the request queue advances to the next entry. The walk stops once
 * the cache holds an unused ad for the pool, the pool is exhausted, or a config has network 0.
 * Loaded ads go into one static AdCache. getAd picks from that cache, and the static show, click
 * and dismiss hooks update it and fire per-position callbacks.
 */
package com.renrolin.boost.ads.internal.adcore.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.external.helper.AdStatistics;
import com.renrolin.boost.ads.external.helper.DebugLog;
import com.renrolin.boost.ads.internal.adcore.AdFactory;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.loader.AdConfigLoader;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdCacheManager {
    /**
     * Static, so every manager instance and the static hooks share one cache and one set of
     * expire, refresh and clear callbacks. Ad callbacks and the request queue belong to each
     * instance.
     */
    private static AdCache cache = new AdCache();

    private static SparseArray<ExpireCallback> expireCallbacks = new SparseArray<>();
    private static SparseArray<RefreshCallback> refreshCallbacks = new SparseArray<>();
    private static SparseArray<ClearCallback> clearCallbacks = new SparseArray<>();
    private SparseArray<AdCallback> adCallbacks = new SparseArray<>();

    private AdRequestQueue requestQueue;
    private Context context;

    public AdCacheManager(Context context) {
        this.context = context;
        this.requestQueue = new AdRequestQueue(context);
    }

    public static void cacheLoadedAd(int position, AdProvider ad) {
        AdStatistics.reportTotalLoaded(ad);

        // Stamped with the time it was loaded before it is cached, because the add call trims
        // right away.
        ad.setLoadedAt(System.currentTimeMillis());
        cache.add(ad);

        AdStatistics.reportLoad(position, ad.getConfig().getNetwork(), ad.getConfig().getFormat());
    }

    public static void reportLoadError(int position, AdProvider ad,String error) {
        AdStatistics.reportTotalError(ad, error);
        AdStatistics.reportError(position, ad.getConfig().getNetwork(), ad.getConfig().getFormat(),error);
    }

    /**
     * The index is shared by all calls for one prepareAds run and only moves forward. For a pool
     * [A, B, C], the first call takes A at index 0. If A fails, or no loader can be made for it,
     * the next call takes B at index 1.
     */
    private void loadNext(final int position, final ArrayList<AdConfig> pool, AtomicInteger index, AdLoadListener loadCallback) {
        if (pool.size() <= index.get()) {
            AdStatistics.reportPositionEvent("all_request_error", AdStatistics.getPositionName(position));
            return;
        }

        // Checked before each step, so a successful load for any config in the pool ends the chain
        // on the next step.
        boolean hasUnused = cache.hasUnusedAd(pool);
        if (hasUnused) {
            DebugLog.logWarning("UmReport", " prepare " + AdStatistics.getPositionName(position) + " adpool have unused one");
            return;
        }

        AdConfig config = pool.get(index.getAndIncrement());

        // A network of 0 ends the chain without trying the entries after it.
        if (config.getNetwork() == 0) {
            return;
        }

        // A request for the same config is already in flight, so this position just listens for
        // its result and no second loader is made.
        if (requestQueue.isPending(config)) {
            requestQueue.addListener(config, position, loadCallback);
            DebugLog.logWarning("UmReport", " prepare " + AdStatistics.getPositionName(position) + " requestpool have the same one");
            return;
        }

        // With no loader or no valid id, an analytics event is sent and the walk moves straight on
        // to the next entry by recursion.
        AdLoader loader = AdFactory.createAd(config);
        if (loader == null) {
            HashMap<String, String> map = new HashMap<>();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
                map.put("vName_adSource",info.versionName+"_"+ AdStatistics.getAdTypeName(config.getNetwork()));
            } catch (Exception e) {
            }

            MobclickAgent.onEvent(context,"NoSuchRequestError",map);
            loadNext(position, pool, index, loadCallback);
            return;
        }

        if (!loader.hasValidId()) {
            HashMap<String,String> map = new HashMap<>();
            map.put("ad_msg",position+"__"+config.toString());
            MobclickAgent.onEvent(context,"null_ad_id_count",map);
            loadNext(position, pool, index, loadCallback);
            return;
        }

        // The request queue reads it back as the ad's position.
        loader.setPosition(position);

        // The listener is registered before enqueue, so it is in place when the queue reports a
        // start or a result.
        requestQueue.addListener(config, position, loadCallback);
        requestQueue.enqueue(loader);
    }

    public static void onAdClicked(AdProvider ad) {
        AdStatistics.reportTotalClick(ad);
        AdStatistics.reportClick(ad.getPosition(), ad.getConfig().getNetwork(), ad.getConfig().getFormat());

        // A clicked ad is removed so getAd will not return it again. The position's refresh
        // callback can then ask for a new one.
        cache.remove(ad);

        RefreshCallback callback = refreshCallbacks.get(ad.getPosition());
        if (callback != null) {
            callback.onRefresh();
        }
    }

    public static void onAdShown(AdProvider ad) {
        AdStatistics.reportTotalDisplay(ad);
        AdStatistics.reportShow(ad.getPosition(), ad.getConfig().getNetwork(), ad.getConfig().getFormat(), ad.getOrder());

        // The order becomes the show time, a nonzero value, so trim no longer spares this ad when
        // cutting lists back to three.
        ad.setOrder(System.currentTimeMillis());

        ClearCallback callback = clearCallbacks.get(ad.getPosition());
        if (callback != null) {
            callback.onClear();
        }

        // After showing, networks 2, 8 and 12 are removed from the cache, as is anything of
        // format 4. Other ads stay in the cache and can be returned again.
        if (ad.getConfig().getNetwork() == 2
                || ad.getConfig().getNetwork() == 8
                || ad.getConfig().getNetwork() == 12) {
            cache.remove(ad);

            // Networks 2, 8 and 12 add to show count 2, and networks 3 and 9 add to show count 3.
            AdPreferences.incrementShowCount(2);
        } else if (ad.getConfig().getNetwork() == 3 || ad.getConfig().getNetwork() == 9) {
            AdPreferences.incrementShowCount(3);
        }

        if (ad.getConfig().getFormat() == 4) {
            cache.remove(ad);
        }
    }

    public static void onAdDismissed(AdProvider ad) {
        AdStatistics.reportDismiss(ad.getPosition(), ad.getConfig().getNetwork(), ad.getConfig().getFormat());

        ExpireCallback expireCallback = expireCallbacks.get(ad.getPosition());
        if (expireCallback != null) {
            expireCallback.onExpire();
        }
    }

    /**
     * prepare an ad for position; request and cache it if necessary, so later you can getAd it
     * @param position the ad position
     */
    public void prepareAds(final int position) {
        // Returns when ads are disabled, with nothing trimmed or requested.
        if (!PrefUtil.isAdEnabled(context)) {
            return;
        }

        cache.trim();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DebugLog.logWarningOnce("UmReport", " prepare " + AdStatistics.getPositionName(position));

                // Entries are read on the worker thread. loadNext is then posted to the main
                // looper, so the chain and the request queue's maps are only touched there.
                final ArrayList<AdConfig> pool = AdConfigLoader.loadEntries(position);
                if (pool == null || pool.size() <= 0)
                    return;
                final AtomicInteger index = new AtomicInteger(0);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadNext(position, pool, index, new AdLoadListener() {
                            @Override
                            public void onLoadStarted(AdLoader loader) {
                                // A start, including a skip for cooldown, moves the walk on to the
                                // next entry, so later entries can be requested while this one is
                                // loading.
                                loadNext(position, pool, index, this);
                            }

                            @Override
                            public void onLoadSucceeded(AdLoader loader, AdProvider ad) {
                                // Looked up when the load finishes, so whichever callback is set
                                // for the position at that moment receives the ad.
                                AdCallback adCallback = adCallbacks.get(position);
                                if (adCallback != null) {
                                    adCallback.onAdLoaded(ad);
                                }
                            }

                            @Override
                            public void onLoadFailed(AdLoader loader, AdProvider ad, String error) {
                                loadNext(position, pool, index, this);
                            }
                        });
                    }
                });
            }
        });
        thread.start();

    }

    public void setRefreshCallback(int position, RefreshCallback callback) {
        refreshCallbacks.put(position, callback);
    }

    public void setExpireCallback(int position, ExpireCallback callback) {
        expireCallbacks.put(position, callback);
    }

    public void setAdCallback(int position, AdCallback callback) {
        adCallbacks.put(position, callback);
    }

    /**
     * get an ad for position
     * @param position the ad position
     * @return null if none available
     */
    public AdProvider getAd(int position) {
        // Cached lists from every config in the position's pool are merged and sorted by
        // orderComparator, and the first is returned. The ad stays in the cache until a show or
        // click hook removes it.
        ArrayList<AdConfig> pool = AdConfigLoader.loadEntries(position);
        if (pool == null) {
            return null;
        }

        ArrayList<AdProvider> availables = new ArrayList<>();

        for (AdConfig entry : pool) {
            ArrayList<AdProvider> cached = cache.getAds(entry);
            if (cached != null) {
                availables.addAll(cached);
            }
        }
        if (availables.size() == 0) {
            return null;
        }
        Collections.sort(availables, AdProvider.orderComparator);

        return availables.get(0);
    }

    public void removeAdCallback(int position) {
        adCallbacks.remove(position);
    }

    public void removeExpireCallback(int position) {
        expireCallbacks.remove(position);
    }

    public void removeClearCallback(int position) {
        clearCallbacks.remove(position);
    }

    public void removeRefreshCallback(int position) {
        refreshCallbacks.remove(position);
    }

    public interface AdCallback {
        void onAdLoaded(AdProvider ad);
    }

    public interface ExpireCallback {
        void onExpire();
    }

    public interface RefreshCallback {
        void onRefresh();
    }

    public interface ClearCallback {
        void onClear();
    }
}

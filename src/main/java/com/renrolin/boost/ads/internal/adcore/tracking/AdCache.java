/*
 * Keeps loaded ads in one list per config. Both add and getAds run trim first, so lists are read
 * only after expired ads are dropped and each list is cut back to three. hasUnusedAd reads these
 * lists to tell the loader whether a pool already holds an ad with no order.
 */
package com.renrolin.boost.ads.internal.adcore.tracking;

import com.renrolin.boost.ads.external.helper.DebugLog;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AdCache {
    private static final String TAG = AdCache.class.getSimpleName();
    /**
     * Keyed by each ad's own config, so add and remove reach the same list.
     */
    HashMap<AdConfig, ArrayList<AdProvider>> adsByPool = new HashMap<>();

    /**
     * Expired ads are gathered first and removed in one call, so the list is not changed while it
     * is being indexed.
     */
    private void removeExpired(ArrayList<AdProvider> cache) {
        ArrayList<AdProvider> losers = new ArrayList<>();
        for (int i=0; i<cache.size(); i++) {
            AdProvider ad = cache.get(i);
            if (ad.isExpired()) {
                losers.add(ad);
            }
        }
        cache.removeAll(losers);
    }

    /**
     * Null when no ad was ever added for this config.
     */
    ArrayList<AdProvider> getAds(AdConfig pool) {
        trim();
        return adsByPool.get(pool);
    }

    public void remove(AdProvider ad) {
        AdConfig pool = ad.getConfig();
        ArrayList<AdProvider> cache = adsByPool.get(pool);
        if (cache != null) {
            cache.remove(ad);
        }
    }

    /**
     * False for an empty pool or one with nothing cached. The labelled break leaves both loops at
     * the first ad whose hasNoOrder() holds.
     */
    boolean hasUnusedAd(ArrayList<AdConfig> pool) {
        boolean oneAvailable = false;

        oneLoop: //loop to check availablity
        for (AdConfig entry : pool) {
            ArrayList<AdProvider> cache = getAds(entry);
            if (cache == null) {
                continue;
            }
            for (AdProvider ad : cache) {
                if (entry.equals(ad.getConfig())) {
                    if (ad.hasNoOrder()) {
                        oneAvailable = true;
                        break oneLoop;
                    }
                }
            }
        }
        return oneAvailable;
    }

    public void add(AdProvider ad) {
        AdConfig pool = ad.getConfig();
        ArrayList<AdProvider> cache = adsByPool.get(pool);
        if (cache == null) {
            cache = new ArrayList<>();
            adsByPool.put(pool, cache);
        }
        cache.add(ad);
        trim();
    }

    public void trim() {
        int removedCount = 0;
        for (ArrayList<AdProvider> cache : adsByPool.values()) {
            if (cache == null) {
                continue;
            }

            removeExpired(cache);

            // cut each pool down to three ads, sparing those whose order is still 0
            if (cache.size() > 3) {
                // After sorting, ads of order 0 are stepped over and any other ad is removed at
                // index i without advancing. For example, orders [0, 0, 5, 7, 9] lose 5 and 7 and
                // end as [0, 0, 9]. If four or more ads have order 0, i runs off the end and the
                // list stays longer than three.
                Collections.sort(cache, AdProvider.orderComparator);
                int i = 0;
                while (cache.size() > 3 && i<cache.size()) {
                    if (cache.get(i).getOrder() == 0) {
                        i++;
                        continue;
                    } else {
                        cache.remove(i);
                        removedCount++;
                    }
                }
            }
        }

        if (removedCount > 0) {
            DebugLog.logError(TAG, "remove "+removedCount);
        }
    }
}

/*
 * Loads one AdMob banner of MEDIUM_RECTANGLE size for the config's ad unit and hands the result to
 * an AdLoadListener through an AdMobBannerProvider. The provider is created before the request, so
 * the same object is passed on both success and failure. Opening the ad is counted as a click in
 * AdCacheManager.
 */
package com.renrolin.boost.ads.internal.adcore.adtypes;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.providers.AdMobBannerProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;

public class AdMobBannerLoader extends AdLoader {

    public AdMobBannerLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final AdMobBannerProvider provider = new AdMobBannerProvider(config);
        final AdView adView = new AdView(context);
        adView.setAdUnitId(config.getAdUnitId());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Storing the view before onLoadSucceeded means the listener receives a provider
                // that already holds it; reversing these two calls would hand over a provider
                // without this view.
                provider.setAdObject(adView);
                listener.onLoadSucceeded(AdMobBannerLoader.this, provider);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The int code becomes a string, so code 3 gives "admob_error_3".
                listener.onLoadFailed(AdMobBannerLoader.this, provider, "admob_error_" + errorCode);
            }

            @Override
            public void onAdOpened() {
                AdCacheManager.onAdClicked(provider);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}

/*
 * Loads one Facebook interstitial and reports it through a FacebookInterstitialProvider, then
 * keeps routing its display, click and dismiss callbacks to AdCacheManager. On success the
 * InterstitialAd is stored in the provider before onLoadSucceeded. On error, the same provider and
 * the SDK's message go to onLoadFailed. The display and dismiss callbacks arrive only after the ad
 * is shown, so AdCacheManager's show and dismiss events depend on the caller showing it.
 */
package com.renrolin.boost.ads.internal.adcore.adtypes;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.providers.FacebookInterstitialProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;

public class FacebookInterstitialLoader extends AdLoader {

    public FacebookInterstitialLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final FacebookInterstitialProvider provider = new FacebookInterstitialProvider(config);
        final InterstitialAd interstitialAd = new InterstitialAd(context, config.getAdUnitId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onLoadFailed(FacebookInterstitialLoader.this, provider, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is stored before notifying, so the provider the listener receives already
                // holds the loaded interstitial.
                provider.setAdObject(interstitialAd);
                listener.onLoadSucceeded(FacebookInterstitialLoader.this, provider);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdCacheManager.onAdClicked(provider);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Display is reported as a show, and the later dismissal as a dismiss, so one
                // shown interstitial produces both events in that order.
                AdCacheManager.onAdShown(provider);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdCacheManager.onAdDismissed(provider);
            }
        });
        interstitialAd.loadAd();
    }
}

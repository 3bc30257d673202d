/*
 * Loads one AdMob interstitial for the config's ad unit and reports it to the AdLoadListener
 * wrapped in an AdMobInterstitialProvider. On success the InterstitialAd is stored in the provider
 * before notifying. On failure the same provider goes out with an "admob_error_" code string.
 * After loading, the listener keeps forwarding to AdCacheManager, so those events arrive only when
 * the caller shows the ad.
 */
package com.renrolin.boost.ads.internal.adcore.adtypes;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.providers.AdMobInterstitialProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;

public class AdMobInterstitialLoader extends AdLoader {

    public AdMobInterstitialLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final AdMobInterstitialProvider provider = new AdMobInterstitialProvider(config);
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(config.getAdUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                provider.setAdObject(interstitialAd);
                listener.onLoadSucceeded(AdMobInterstitialLoader.this, provider);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onLoadFailed(AdMobInterstitialLoader.this, provider, "admob_error_" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Unlike the banner and native express loaders, onAdOpened is reported here as a
                // show rather than a click.
                AdCacheManager.onAdShown(provider);
            }

            @Override
            public void onAdClosed() {
                AdCacheManager.onAdDismissed(provider);
            }
        });
        // The result arrives asynchronously through the listener above; load itself returns before
        // either callback.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}

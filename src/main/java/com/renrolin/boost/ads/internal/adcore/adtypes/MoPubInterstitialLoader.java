/*
 * Loads one MoPub interstitial for the config's ad unit and reports it through a
 * MoPubInterstitialProvider. The SDK passes the interstitial back in onInterstitialLoaded, and
 * that instance is stored in the provider before onLoadSucceeded. Failures pass the error code's
 * toString text. Shown, clicked and dismissed callbacks all go to AdCacheManager, so this loader
 * reports the full lifecycle.
 */
package com.renrolin.boost.ads.internal.adcore.adtypes;

import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.providers.MoPubInterstitialProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;

public class MoPubInterstitialLoader extends AdLoader {

    public MoPubInterstitialLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final MoPubInterstitialProvider provider = new MoPubInterstitialProvider(config);
        // The object the provider stores is the one the SDK hands to onInterstitialLoaded, not
        // this local variable directly.
        MoPubInterstitial interstitial = new MoPubInterstitial(context, config.getAdUnitId());
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                provider.setAdObject(interstitial);
                listener.onLoadSucceeded(MoPubInterstitialLoader.this, provider);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // The error code is sent as its toString text rather than as a number.
                listener.onLoadFailed(MoPubInterstitialLoader.this, provider, errorCode.toString());
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                // Shown and dismissed bracket a display, with any click reported between them.
                AdCacheManager.onAdShown(provider);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                AdCacheManager.onAdClicked(provider);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                AdCacheManager.onAdDismissed(provider);
            }
        });
        interstitial.load();
    }
}

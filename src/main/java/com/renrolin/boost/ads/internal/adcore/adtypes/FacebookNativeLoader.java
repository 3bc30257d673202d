/*
 * Loads one Facebook native ad for the config's ad unit and hands it to the AdLoadListener inside
 * a ChoiceProvider. The listener stores the ad before onLoadSucceeded, passes the SDK error
 * message on failure, and forwards clicks to AdCacheManager.
 */
package com.renrolin.boost.ads.internal.adcore.adtypes;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.providers.ChoiceProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;

public class FacebookNativeLoader extends AdLoader {

    public FacebookNativeLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final ChoiceProvider provider = new ChoiceProvider(config);
        // No view is created here, only the NativeAd object, which is what ChoiceProvider
        // receives.
        final NativeAd nativeAd = new NativeAd(context, config.getAdUnitId());
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onLoadFailed(FacebookNativeLoader.this, provider, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                provider.setAdObject(nativeAd);
                listener.onLoadSucceeded(FacebookNativeLoader.this, provider);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdCacheManager.onAdClicked(provider);
            }
        });
        nativeAd.loadAd();
    }
}

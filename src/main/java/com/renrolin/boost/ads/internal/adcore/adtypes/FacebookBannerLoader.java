/*
 * Loads one Facebook Audience Network banner, sized RECTANGLE_HEIGHT_250, for the config's ad unit
 * and reports it through a FacebookBannerProvider. The unit id and size go into the AdView
 * constructor. The listener is attached before loadAd, so every callback from the request reaches
 * it.
 */
package com.renrolin.boost.ads.internal.adcore.adtypes;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.providers.FacebookBannerProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;

public class FacebookBannerLoader extends AdLoader {

    public FacebookBannerLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final FacebookBannerProvider provider = new FacebookBannerProvider(config);
        final AdView adView = new AdView(context, config.getAdUnitId(), AdSize.RECTANGLE_HEIGHT_250);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The SDK's error message text is passed as-is, whereas the AdMob loaders build a
                // string from a numeric code.
                listener.onLoadFailed(FacebookBannerLoader.this, provider, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                provider.setAdObject(adView);
                listener.onLoadSucceeded(FacebookBannerLoader.this, provider);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Only clicks are forwarded to AdCacheManager; this banner has no show or dismiss
                // callback.
                AdCacheManager.onAdClicked(provider);
            }
        });
        adView.loadAd();
    }
}

/*
 * Loads one AdMob native express ad of MEDIUM_RECTANGLE size and passes it to the AdLoadListener
 * inside a DirectProvider. It follows the same path as the banner loader. The provider exists
 * before the request and receives the NativeExpressAdView on success, before onLoadSucceeded. On
 * failure it goes unchanged to onLoadFailed with an error string.
 */
package com.renrolin.boost.ads.internal.adcore.adtypes;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.providers.DirectProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;

public class AdMobNativeExpressLoader extends AdLoader {

    public AdMobNativeExpressLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final DirectProvider provider = new DirectProvider(config);
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdUnitId(config.getAdUnitId());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                provider.setAdObject(adView);
                listener.onLoadSucceeded(AdMobNativeExpressLoader.this, provider);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Every code is handled alike; code 0, for example, becomes "admob_error_0".
                listener.onLoadFailed(AdMobNativeExpressLoader.this, provider, "admob_error_" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Opening the ad counts as a click for this format; no show or dismiss event is
                // sent from this loader.
                AdCacheManager.onAdClicked(provider);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}

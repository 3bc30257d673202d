/*
 * Requests one MoPub native ad, wraps the returned NativeAd in a SplashProvider and reports it to
 * the AdLoadListener, or passes the NativeErrorCode's text on failure. StaticNativeAdRenderer is
 * registered before makeRequest, the same order the Kuklu loader uses. No click or impression
 * callbacks are forwarded to AdCacheManager.
 */
package com.renrolin.boost.ads.internal.adcore.adtypes;

import android.content.Context;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.providers.SplashProvider;
import com.renrolin.boost.ads.internal.render.StaticNativeAdRenderer;

public class MoPubNativeLoader extends AdLoader {

    public MoPubNativeLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final SplashProvider provider = new SplashProvider(config);
        MoPubNative moPubNative = new MoPubNative(context, config.getAdUnitId(), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // The ad is stored before onLoadSucceeded, so the listener receives a provider
                // that already holds it.
                provider.setAdObject(nativeAd);
                listener.onLoadSucceeded(MoPubNativeLoader.this, provider);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                listener.onLoadFailed(MoPubNativeLoader.this, provider, errorCode.toString());
            }
        });
        moPubNative.registerAdRenderer(new StaticNativeAdRenderer());
        moPubNative.makeRequest();
    }
}

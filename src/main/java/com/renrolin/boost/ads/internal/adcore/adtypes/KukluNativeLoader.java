/*
 * Requests one Kuklu native ad for the config's ad unit. The KukluNativeAd is stored in a
 * WrapperProvider before the AdLoadListener is notified; on failure the SDK's error string is
 * passed on. No click, show or dismiss events go to AdCacheManager from this loader.
 */
package com.renrolin.boost.ads.internal.adcore.adtypes;

import android.content.Context;

import com.kuklu.nativeads.KukluNative;
import com.kuklu.nativeads.KukluNativeAd;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoadListener;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;
import com.renrolin.boost.ads.internal.adcore.providers.WrapperProvider;
import com.renrolin.boost.ads.internal.render.KukluViewRenderer;

/**
 * Loads a Kuklu native ad for either format 3 (drawn as native) or 4 (drawn as an interstitial);
 * WrapperProvider picks the view from the format.
 */
public class KukluNativeLoader extends AdLoader {

    public KukluNativeLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final WrapperProvider provider = new WrapperProvider(config);
        KukluNative kukluNative = new KukluNative(context, config.getAdUnitId(), new KukluNative.Listener() {
            @Override
            public void onNativeLoad(KukluNativeAd nativeAd) {
                provider.setAdObject(nativeAd);
                listener.onLoadSucceeded(KukluNativeLoader.this, provider);
            }

            @Override
            public void onNativeFail(String error) {
                // The SDK's error string is passed through unchanged.
                listener.onLoadFailed(KukluNativeLoader.this, provider, error);
            }
        });
        // The renderer is registered before makeRequest, so it is already in place when the
        // request starts.
        kukluNative.registerAdRenderer(new KukluViewRenderer());
        kukluNative.makeRequest();
    }
}

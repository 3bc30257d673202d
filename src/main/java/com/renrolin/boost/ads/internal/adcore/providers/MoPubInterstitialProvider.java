/*
 * Shows a MoPub interstitial: bindAd casts the stored ad object to MoPubInterstitial and calls
 * show(), returning no view. Unlike the Facebook interstitial provider, it keeps the base
 * isExpired, so it never expires.
 */
package com.renrolin.boost.ads.internal.adcore.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;

public class MoPubInterstitialProvider extends AdProvider {
    public MoPubInterstitialProvider(AdConfig config) {
        super(config);
    }

    @Override
    protected AdRenderer createRenderer(Context context) {
        return new AdRenderer(this, context) {
            @Override
            public View createView(ViewGroup container) {
                return null;
            }

            @Override
            public View bindAd(Object adObject) {
                ((MoPubInterstitial) adObject).show();
                // The cast requires the loader to have stored a MoPubInterstitial as the ad
                // object.
                return null;
            }
        };
    }
}

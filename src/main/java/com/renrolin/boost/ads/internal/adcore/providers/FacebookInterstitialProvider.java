/*
 * Shows a Facebook Audience Network interstitial by calling show() on the loaded InterstitialAd
 * from bindAd; no view is created or returned.
 */
package com.renrolin.boost.ads.internal.adcore.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;

public class FacebookInterstitialProvider extends AdProvider {
    public FacebookInterstitialProvider(AdConfig config) {
        super(config);
    }

    @Override
    public AdRenderer createRenderer(final Context context) {
        return new AdRenderer(this, context) {
            @Override
            public View createView(ViewGroup container) {
                return null;
            }

            @Override
            public View bindAd(Object adObject) {
                InterstitialAd interstitialAd = (InterstitialAd) adObject;
                interstitialAd.show();
                // The null result makes showInGroup add nothing to its container.
                return null;
            }
        };
    }

    @Override
    public boolean isExpired() {
        // Expires 3,600,000 ms after loadedAt; a loadedAt of 0 never expires.
        return loadedAt != 0 && System.currentTimeMillis() - loadedAt > 1000 * 60 * 60;
    }
}

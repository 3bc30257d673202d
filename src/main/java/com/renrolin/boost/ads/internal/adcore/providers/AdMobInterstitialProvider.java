/*
 * Shows a Google Mobile Ads interstitial full screen: the renderer creates no view, and bindAd
 * calls show() on the loaded InterstitialAd.
 */
package com.renrolin.boost.ads.internal.adcore.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;

public class AdMobInterstitialProvider extends AdProvider {
    public AdMobInterstitialProvider(AdConfig config) {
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
                // Returns null because the interstitial draws itself; showInGroup then adds
                // nothing to its container.
                return null;
            }
        };
    }
}

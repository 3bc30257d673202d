package com.renrolin.boost.ads.internal.adcore.providers;

import android.content.Context;

import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;
import com.renrolin.boost.ads.internal.adcore.views.InterstitialAdView;
import com.renrolin.boost.ads.internal.adcore.views.NativeAdView;

public class WrapperProvider extends AdProvider {

    public WrapperProvider(AdConfig config) {
        super(config);
    }

    @Override
    public AdRenderer createRenderer(Context context) {
        // Format 4 is the interstitial format in AdFactory, so it gets InterstitialAdView. Every
        // other format is drawn as native.
        if (config.getFormat() == 4) {
            return new InterstitialAdView(this, context);
        } else {
            return new NativeAdView(this, context);
        }
    }
}

/*
 * Provider that renders every ad through MoPubNativeRenderer, whatever the position or format, and
 * never reports itself expired since it keeps the base isExpired.
 */
package com.renrolin.boost.ads.internal.adcore.providers;

import android.content.Context;

import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;
import com.renrolin.boost.ads.internal.adcore.views.MoPubNativeRenderer;

public class SplashProvider extends AdProvider {
    public SplashProvider(AdConfig config) {
        super(config);
    }

    @Override
    protected AdRenderer createRenderer(Context context) {

        return new MoPubNativeRenderer(this, context);
    }
}

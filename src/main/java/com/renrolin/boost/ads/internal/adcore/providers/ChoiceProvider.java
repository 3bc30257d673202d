/*
 * Facebook native provider whose renderer depends on the stored position, and whose ad expires one
 * hour after loading.
 */
package com.renrolin.boost.ads.internal.adcore.providers;

import android.content.Context;

import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;
import com.renrolin.boost.ads.internal.adcore.views.FacebookInterstitialRenderer;
import com.renrolin.boost.ads.internal.adcore.views.FacebookMainChargeRenderer;
import com.renrolin.boost.ads.internal.adcore.views.FacebookNativeRenderer;

public class ChoiceProvider extends AdProvider {
    public ChoiceProvider(AdConfig config) {
        super(config);
    }

    @Override
    public AdRenderer createRenderer(final Context context) {
        // Position 10 gets FacebookInterstitialRenderer, position 1 FacebookMainChargeRenderer,
        // any other value FacebookNativeRenderer; prepareRenderer sets the position just before
        // this runs.
        return position == 10 ? new FacebookInterstitialRenderer(this, context) : position == 1 ? new FacebookMainChargeRenderer(this, context) : new FacebookNativeRenderer(this, context);
    }

    @Override
    public boolean isExpired() {
        // 1000 * 60 * 60 is 3,600,000 ms; a loadedAt of 0 means the time was never set, so such an
        // ad never expires.
        return loadedAt != 0 && System.currentTimeMillis() - loadedAt > 1000 * 60 * 60;
    }
}

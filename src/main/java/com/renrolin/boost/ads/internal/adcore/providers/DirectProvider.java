/*
 * Provider that always renders through GoogleExpressRenderer, whatever the position or format, and
 * keeps the base rule that it never expires.
 */
package com.renrolin.boost.ads.internal.adcore.providers;

import android.content.Context;

import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;
import com.renrolin.boost.ads.internal.adcore.views.GoogleExpressRenderer;

public class DirectProvider extends AdProvider {
    public DirectProvider(AdConfig config) {
        super(config);
    }

    @Override
    public AdRenderer createRenderer(final Context context) {
        return new GoogleExpressRenderer(this, context);
    }
}

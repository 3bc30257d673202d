package com.renrolin.boost.ads.internal.adcore.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The field named config holds the owning AdProvider, not an AdConfig. Callers run createView
 * before bindAd.
 */
public abstract class AdRenderer {
    protected Context context;
    public AdProvider config;

    public AdRenderer(AdProvider config, Context context) {
        this.config = config;
        this.context = context;
    }

    public abstract View createView(ViewGroup container);

    public abstract View bindAd(Object adObject);
}

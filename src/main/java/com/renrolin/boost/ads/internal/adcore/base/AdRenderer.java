/*
 * Turns a provider's network ad object into a view: holds the provider and the context used for
 * inflation, and leaves view creation and binding to subclasses.
 */
package com.renrolin.boost.ads.internal.adcore.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Callers run createView before bindAd.
 */
public abstract class AdRenderer {
    protected Context context;
    public AdProvider provider;

    public AdRenderer(AdProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    public abstract View createView(ViewGroup container);

    public abstract View bindAd(Object adObject);
}

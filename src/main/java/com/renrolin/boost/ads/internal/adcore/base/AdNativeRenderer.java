/*
 * Adds an abstract getView to AdRenderer for native-ad renderers, keeping the provider and context
 * constructor.
 */
package com.renrolin.boost.ads.internal.adcore.base;

import android.content.Context;
import android.view.View;

public abstract class AdNativeRenderer extends AdRenderer {

    public AdNativeRenderer(AdProvider provider, Context context) {
        super(provider, context);
    }

    public abstract View getView();
}

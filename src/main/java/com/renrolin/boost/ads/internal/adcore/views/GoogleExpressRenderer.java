/*
 * Shows a Google native express ad view inside the generic ad frame. createView inflates the frame
 * and keeps its ad container; bindAd, which needs createView first, moves the given ad view into
 * that container and calls AdCacheManager.onAdShown on every call.
 */
package com.renrolin.boost.ads.internal.adcore.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.clean.R;

public class GoogleExpressRenderer extends AdRenderer {
    View rootView;
    FrameLayout adContainer;

    public GoogleExpressRenderer(AdProvider ad, Context context) {
        super(ad, context);

    }

    @Override
    public View createView(ViewGroup container) {
        rootView = LayoutInflater.from(this.context).inflate(R.layout.ad_layout, container, false);
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
        return rootView;
    }

    @Override
    public View bindAd(Object nativeAd) {
        NativeExpressAdView ad = (NativeExpressAdView) nativeAd;
        // A view can have only one parent, so the ad is detached first; the parent is taken to be
        // a FrameLayout and all of its children are cleared.
        ViewParent parent = ad.getParent();
        if (parent != null) {
            ((FrameLayout) parent).removeAllViews();
        }
        // Clears any earlier ad so the container holds exactly this one.
        adContainer.removeAllViews();
        adContainer.addView(ad);
        AdCacheManager.onAdShown(provider);
        return rootView;
    }
}

/*
 * Shows a Google Mobile Ads banner by placing the loaded AdView inside the ad_container frame of
 * an inflated ad_layout. The renderer keeps the inflated root and that frame as fields, so bindAd
 * relies on createView having run first on the same renderer.
 */
package com.renrolin.boost.ads.internal.adcore.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.clean.R;

public class AdMobBannerProvider extends AdProvider {
    public AdMobBannerProvider(AdConfig config) {
        super(config);
    }

    @Override
    protected AdRenderer createRenderer(final Context context) {
        return new AdRenderer(this, context) {
            View containerView;
            FrameLayout adContainer;

            @Override
            public View createView(ViewGroup container) {
                containerView = LayoutInflater.from(context).inflate(R.layout.ad_layout, container, false);
                adContainer = (FrameLayout) containerView.findViewById(R.id.ad_container);
                return containerView;
            }

            @Override
            public View bindAd(Object adObject) {
                AdView adView = (AdView) adObject;
                ViewParent parent = adView.getParent();
                // An AdView already shown elsewhere is detached first, since a view with a parent
                // cannot be added to another; the cast assumes that parent is a FrameLayout.
                if (parent != null) {
                    ((FrameLayout) parent).removeAllViews();
                }
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // Each bind is reported to AdCacheManager as a showing.
                AdCacheManager.onAdShown(provider);
                return containerView;
            }
        };
    }
}

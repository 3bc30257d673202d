/*
 * Shows a Facebook Audience Network banner by moving the loaded AdView into the ad_container frame
 * of an inflated ad_layout, and treats the ad as expired one hour after loadedAt. createView must
 * run before bindAd on the same renderer, since bindAd writes into the frame that createView
 * stored.
 */
package com.renrolin.boost.ads.internal.adcore.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.clean.R;

public class FacebookBannerProvider extends AdProvider {

    public FacebookBannerProvider(AdConfig config) {
        super(config);
    }

    @Override
    protected AdRenderer createRenderer(final Context context) {
        return new AdRenderer(this, context) {
            View containerView;
            FrameLayout adContainer;

            @Override
            public View createView(ViewGroup container) {
                // Inflated with attachToRoot false so the caller decides where the view goes.
                // container is null when called through show.
                containerView = LayoutInflater.from(context).inflate(R.layout.ad_layout, container, false);
                adContainer = (FrameLayout) containerView.findViewById(R.id.ad_container);
                return containerView;
            }

            @Override
            public View bindAd(Object adObject) {
                AdView adView = (AdView) adObject;
                ViewParent parent = adView.getParent();
                // Detaches the AdView from its previous container before re-adding it; the parent
                // is assumed to be a FrameLayout.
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

    @Override
    public boolean isExpired() {
        // Example: a loadedAt 61 minutes ago gives 3,660,000 > 3,600,000, so the ad is expired; 0
        // means the time was never recorded.
        return loadedAt != 0 && System.currentTimeMillis() - loadedAt > 1000 * 60 * 60;
    }
}

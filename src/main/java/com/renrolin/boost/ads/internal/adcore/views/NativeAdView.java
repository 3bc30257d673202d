/*
 * createView inflates ad_layout and keeps its ad_container. bindAd renders the Kuklu ad through
 * renderKukluAd, replaces whatever the container held, records the shown event at once and returns
 * the root. renderKukluAd has package access so that InterstitialAdView reuses it. It routes
 * clicks to the cache, points a KukluViewRenderer at the kuklu_native_ads ids, and then creates,
 * prepares and renders the ad view in that order.
 */
package com.renrolin.boost.ads.internal.adcore.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kuklu.nativeads.KukluNativeAd;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.ads.internal.render.KukluViewRenderer;
import com.renrolin.boost.ads.internal.render.ViewBinder;
import com.renrolin.boost.clean.R;

/**
 * Draws a Kuklu native ad inside ad_layout's ad_container, the same way MoPubNativeRenderer draws a
 * MoPub one.
 */
public class NativeAdView extends AdRenderer {
    private View rootView;
    private FrameLayout adContainer;

    public NativeAdView(AdProvider ad, Context context) {
        super(ad, context);
    }

    @Override
    public View createView(ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, container, false);
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
        return rootView;
    }

    @Override
    public View bindAd(Object adObject) {
        // Requires createView to have run. The container is cleared only after rendering, so
        // binding a second ad swaps the old ad out instead of stacking the two.
        View view = renderKukluAd(context, (KukluNativeAd) adObject, adContainer, provider);
        adContainer.removeAllViews();
        adContainer.addView(view);
        // The shown event is recorded as soon as the ad is bound, whether or not the root is
        // attached yet.
        AdCacheManager.onAdShown(provider);
        return rootView;
    }

    /**
     * Renders the ad into a new view of the kuklu_native_ads layout; a click on it removes the ad
     * from the cache.
     */
    static View renderKukluAd(Context context, KukluNativeAd ad, ViewGroup parent, final AdProvider provider) {
        // The provider is captured for each call, so clicks are charged to the provider passed in
        // here.
        ad.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdCacheManager.onAdClicked(provider);
            }
        });
        // Only a KukluViewRenderer gets this view binder; any other renderer is left as it is.
        if (ad.getRenderer() instanceof KukluViewRenderer) {
            ((KukluViewRenderer) ad.getRenderer()).setViewBinder(new ViewBinder.Builder(R.layout.kuklu_native_ads)
                    .withTitleId(R.id.tv_ad_title)
                    .withTextId(R.id.tv_ad_desc)
                    .withMainImageId(R.id.iv_big_image)
                    .withIconId(R.id.iv_little_image)
                    .withCtaId(R.id.btn_ad_download)
                    .build());
        }
        // This method does not add the view to parent; both bindAd callers add it to their cleared
        // container themselves.
        View view = ad.createAdView(context, parent);
        ad.prepare(view);
        ad.renderAdView(view);
        return view;
    }
}

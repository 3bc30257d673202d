/*
 * Builds the full-screen layout for a Kuklu native ad and hands this renderer to
 * InterstitialActivity before that layout exists. createView registers the renderer as pending,
 * launches the activity, and then inflates the layout and keeps its ad_container. bindAd renders
 * the ad into that container. getView is the only place the shown event is recorded, so the
 * impression counts only once the view is asked for.
 */
package com.renrolin.boost.ads.internal.adcore.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kuklu.nativeads.KukluNativeAd;
import com.renrolin.boost.ads.internal.act.InterstitialActivity;
import com.renrolin.boost.ads.internal.adcore.base.AdNativeRenderer;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.clean.R;

/**
 * Shows a Kuklu native ad full screen in InterstitialActivity, as FacebookInterstitialRenderer does
 * for Facebook. The display is reported when the activity takes the view; closing the activity
 * dismisses the ad.
 */
public class InterstitialAdView extends AdNativeRenderer {
    private View rootView;
    private FrameLayout adContainer;

    public InterstitialAdView(AdProvider ad, Context context) {
        super(ad, context);
    }

    @Override
    public View getView() {
        AdCacheManager.onAdShown(provider);
        return rootView;
    }

    @Override
    public View createView(ViewGroup container) {
        // An Activity context replaces the stored one, and the launch and inflation below then use
        // it. A null container, or one with any other context, leaves the constructor's context in
        // place.
        if (container != null && container.getContext() instanceof Activity)
            this.context = container.getContext();

        // The renderer is made pending before the launch, so the activity can find it when it
        // starts.
        InterstitialActivity.setPendingAd(this);
        InterstitialActivity.launch(this.context);

        rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_match_interstitial, container, false);
        // The inflated root's own params are replaced, so the view fills any FrameLayout parent.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
        return rootView;
    }

    @Override
    public View bindAd(Object adObject) {
        // Requires createView first, or adContainer is null. Unlike NativeAdView.bindAd, no shown
        // event is recorded here, because getView does that.
        View view = NativeAdView.renderKukluAd(context, (KukluNativeAd) adObject, adContainer, provider);
        adContainer.removeAllViews();
        adContainer.addView(view);
        // The ad shows in InterstitialActivity, so nothing is handed back for the caller to add.
        return null;
    }
}

/*
 * Renders a MoPub native ad into the generic ad frame. createView inflates the frame and keeps its
 * ad container; bindAd then forwards clicks to AdCacheManager, gives a StaticNativeAdRenderer the
 * view binder, lets the ad create, prepare and render its own view, swaps that view into the
 * container and reports the show. getViewBinder builds the binder on first use and reuses it.
 */
package com.renrolin.boost.ads.internal.adcore.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;
import com.renrolin.boost.ads.internal.render.StaticNativeAdRenderer;
import com.renrolin.boost.ads.internal.render.ViewBinder;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.clean.R;

public class MoPubNativeRenderer extends AdRenderer {
    private View rootView;
    private FrameLayout adContainer;
    private ViewBinder viewBinder;

    public MoPubNativeRenderer(AdProvider ad, Context context) {
        super(ad, context);
    }


    @Override
    public View createView(ViewGroup container) {
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.ad_layout, container, false);
        this.adContainer = (FrameLayout) this.rootView.findViewById(R.id.ad_container);
        return this.rootView;
    }

    @Override
    public View bindAd(Object nativeAd) {
        NativeAd ad = (NativeAd) nativeAd;
        // onImpression does nothing; the show is counted only by the onAdShown call at the end of
        // bindAd, while clicks reach AdCacheManager through onClick.
        ad.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {
                AdCacheManager.onAdClicked(provider);
            }
        });
        MoPubAdRenderer moPubAdRenderer = ad.getMoPubAdRenderer();
        // StaticNativeAdRenderer.createAdView inflates viewBinder.layoutId, so the binder is set
        // before createAdView; other renderer types keep their own binding.
        if (moPubAdRenderer instanceof StaticNativeAdRenderer) {
            ((StaticNativeAdRenderer) moPubAdRenderer).setViewBinder(this.getViewBinder());
        }
        View view = ad.createAdView(this.context, adContainer);
        // prepare runs on the new view before renderAdView fills it.
        ad.prepare(view);
        ad.renderAdView(view);

        // The freshly rendered view replaces any earlier child, so the container shows one ad at a
        // time.
        adContainer.removeAllViews();
        adContainer.addView(view);

        AdCacheManager.onAdShown(provider);
        return rootView;
    }

    /**
     * The first call builds the binder for the kuklu_native_ads layout and stores it in
     * viewBinder; every later call returns that same instance.
     */
    public ViewBinder getViewBinder() {
        ViewBinder binder;
        if (viewBinder != null) {
            binder = viewBinder;
        } else {
            binder = new ViewBinder.Builder(R.layout.kuklu_native_ads)
                    .withTitleId(R.id.tv_ad_title)
                    .withTextId(R.id.tv_ad_desc)
                    .withMainImageId(R.id.iv_big_image)
                    .withIconId(R.id.iv_little_image)
                    .withCtaId(R.id.btn_ad_download)
                    .build();
            viewBinder = binder;
        }

        return binder;
    }

}

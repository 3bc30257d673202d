/*
 * Renders a Facebook native ad inside an interstitial screen, with three calls that depend on each
 * other. createView must come first: it hands this renderer to InterstitialActivity through
 * setPendingAd and launch, inflates the interstitial frame with the Facebook ad layout nested in
 * its ad container, and caches the child views in the fields. bindAd fills those views from a
 * NativeAd and registers clicks by the configured click zone, and getView reports the display and
 * notifies AdCacheManager. All three return the same rootView.
 */
package com.renrolin.boost.ads.internal.adcore.views;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.external.helper.AdStatistics;
import com.renrolin.boost.ads.internal.act.InterstitialActivity;
import com.renrolin.boost.ads.internal.adcore.base.AdNativeRenderer;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.ads.internal.loader.AdUtils;
import com.renrolin.boost.clean.R;

import java.util.ArrayList;

/**
 * Unlike the other Facebook renderers, createView also launches InterstitialActivity. The display
 * report and onAdShown happen in getView, not in bindAd.
 */
public class FacebookInterstitialRenderer extends AdNativeRenderer {

    /**
     * View references filled by createView; bindAd dereferences them, so it throws if createView
     * has not run. adChoicesView stays null until the first bind adds it.
     */
    View rootView;
    FrameLayout adContainer;
    ImageView iconView;
    TextView titleView;
    private TextView subtitleView;
    MediaView mediaView;
    Button ctaButton;
    FrameLayout coverContainer;
    AdChoicesView adChoicesView;


    public FacebookInterstitialRenderer(AdProvider ad, Context context) {
        super(ad, context);
    }


    /**
     * Every call reports a display and calls onAdShown. Nothing here limits that to one call.
     */
    @Override
    public View getView() {
        // report the ad display
        AdStatistics.reportDuplicate("fb_total_display_count", !provider.hasNoOrder());

        // Runs before the return, so the display is counted even when rootView is still null
        // because createView never ran.
        AdCacheManager.onAdShown(provider);

        return rootView;
    }

    @Override
    public View createView(ViewGroup container) {
        // Only an Activity context replaces the stored one; a null container or a non-Activity
        // context keeps the constructor's context for the launch and the inflation below.
        if (container != null && container.getContext() instanceof Activity)
            this.context = container.getContext();

        // The pending ad is set before launch is called, but the view fields are only filled after
        // launch returns, later in this same call.
        InterstitialActivity.setPendingAd(this);
        InterstitialActivity.launch(this.context);

        // With attachToRoot false the container gets no child here, and the LinearLayout params
        // set next replace whatever params inflate derived from container.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_match_interstitial, container, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
        // With attachToRoot true, inflate returns its root argument, so the field holds the
        // ad_container frame of rootView, not the root of the Facebook layout; the local
        // adContainer shadows the field.
        this.adContainer = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.facebook_intersitial_ads, adContainer, true);
        iconView = (ImageView) this.adContainer.findViewById(R.id.nativeAdIcon);
        titleView = (TextView) this.adContainer.findViewById(R.id.nativeAdTitle);
        subtitleView = (TextView) this.adContainer.findViewById(R.id.nativeAdSubTitle);
        mediaView = (MediaView) this.adContainer.findViewById(R.id.nativeAdMedia);
        ctaButton = (Button) this.adContainer.findViewById(R.id.nativeAdCallToAction);
        coverContainer = (FrameLayout) this.adContainer.findViewById(R.id.layout_fb_image);
        return rootView;
    }

    @Override
    public View bindAd(Object nativeAd) {
        final NativeAd ad = (NativeAd) nativeAd;
        // The CTA tag marks a bound view: the first call stores the ad in it, and any later call
        // skips all binding and click registration and just returns rootView.
        if (ctaButton.getTag() == null) {
            ctaButton.setTag(ad);
            ctaButton.setText(ad.getAdCallToAction());
            ctaButton.setVisibility(View.VISIBLE);
            titleView.setText(ad.getAdTitle());
            subtitleView.setText(ad.getAdSubtitle());
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // The media view takes the full screen width and a third of the height; on a 1080x1920
            // screen that is 1080x640, whatever the cover image size.
            int mediaW = displayMetrics.widthPixels;
            int mediaH = displayMetrics.heightPixels / 3;
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(mediaW, mediaH));
            mediaView.setNativeAd(ad);
            // A 24dp square AdChoices icon is pinned to the bottom start corner of adContainer,
            // created and added at most once per renderer.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(context, ad, true);
                FrameLayout.LayoutParams adChoicesParams = new FrameLayout.LayoutParams(AdUtils.dpToPx(context, 24), AdUtils.dpToPx(context, 24));
                adChoicesParams.gravity = Gravity.BOTTOM | Gravity.START;
                adContainer.addView(adChoicesView, adChoicesParams);
            }


            // click zone: 1 whole ad, 2 button and media, 3 button only
            int clickZone = AdPreferences.getAdClickZone(context, provider.getPosition());
            // Any zone other than 2 or 3, including 1, makes all of adContainer clickable; zones 2
            // and 3 pass outerViews as the clickable subset.
            ArrayList<View> outerViews = new ArrayList<View>();
            if (clickZone == 1) {
                ad.registerViewForInteraction(this.adContainer);
            } else if (clickZone == 2) {
                outerViews.add(this.ctaButton);
                outerViews.add(this.mediaView);
                ad.registerViewForInteraction(this.adContainer, outerViews);
            } else if (clickZone == 3) {
                outerViews.add(this.ctaButton);
                ad.registerViewForInteraction(this.adContainer, outerViews);
            } else {
                ad.registerViewForInteraction(this.adContainer);
            }


        }
        return rootView;
    }
}

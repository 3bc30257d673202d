/*
 * Renders a Facebook native ad inside the generic ad frame. createView inflates that frame, nests
 * the Facebook layout in its ad container and caches the child views; bindAd, which needs
 * createView first, fills those views from a NativeAd once, sizes the media view from the cover
 * image and the screen, registers clicks by the configured click zone, then reports the display
 * and calls AdCacheManager.onAdShown. Both methods return the same rootView, so repeated binds
 * hand back the view already filled.
 */
package com.renrolin.boost.ads.internal.adcore.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.external.helper.AdStatistics;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.base.AdRenderer;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.ads.internal.loader.AdUtils;
import com.renrolin.boost.clean.R;

import java.util.ArrayList;

public class FacebookMainChargeRenderer extends AdRenderer {

    /**
     * Filled by createView and read by bindAd; adContainer is the nested ad frame that takes the
     * click registration and the AdChoices icon.
     */
    View rootView;
    FrameLayout adContainer;
    ImageView iconView;
    TextView titleView;
    TextView bodyView;
    MediaView mediaView;
    Button ctaButton;
    FrameLayout coverContainer;
    AdChoicesView adChoicesView;

    public FacebookMainChargeRenderer(AdProvider ad, Context context) {
        super(ad, context);
    }


    @Override
    public View createView(ViewGroup container) {
        // container is dereferenced before any check, so it must not be null; the null test only
        // guards the context it returns.
        Context context = container.getContext();
        if (context != null && context instanceof Activity) {
            this.context = context;
        }
        rootView = LayoutInflater.from(this.context).inflate(R.layout.ad_layout, container, false);
        FrameLayout adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
        // With attachToRoot true, inflate returns the ad_container frame it attached to, so the
        // field is that frame, not the Facebook layout's own root.
        this.adContainer = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.facebook_native_ads_main_charge, adContainer, true);
        iconView = (ImageView) this.adContainer.findViewById(R.id.nativeAdIcon);
        titleView = (TextView) this.adContainer.findViewById(R.id.nativeAdTitle);
        bodyView = (TextView) this.adContainer.findViewById(R.id.nativeAdBody);
        mediaView = (MediaView) this.adContainer.findViewById(R.id.nativeAdMedia);
        ctaButton = (Button) this.adContainer.findViewById(R.id.nativeAdCallToAction);
        coverContainer = (FrameLayout) this.adContainer.findViewById(R.id.layout_fb_image);
        return rootView;
    }

    @Override
    public View bindAd(Object nativeAd) {
        final NativeAd ad = (NativeAd) nativeAd;
        // The CTA tag marks an already bound view. Once it is set, binding, click registration,
        // reporting and onAdShown are all skipped.
        if (ctaButton.getTag() == null) {
            ctaButton.setTag(ad);
            ctaButton.setText(ad.getAdCallToAction());
            ctaButton.setVisibility(View.VISIBLE);
            titleView.setText(ad.getAdTitle());
            bodyView.setText(ad.getAdBody());
            // A null or empty body hides bodyView with GONE, so the layout closes the gap instead
            // of keeping blank space.
            if (TextUtils.isEmpty(ad.getAdBody()))
                bodyView.setVisibility(View.GONE);
            else
                bodyView.setVisibility(View.VISIBLE);
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);
            NativeAd.Image adCoverImage = ad.getAdCoverImage();
            // The cover image size only sets the aspect ratio; width is the divisor in the scale
            // below.
            int width = adCoverImage.getWidth();
            int height = adCoverImage.getHeight();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // Media width is the screen width less 16dp. Example: on a 1080x1920 screen, if dpToPx
            // gives 48px, mediaW is 1032; a 1200x628 cover scales by 0.86 to a height of 540,
            // under the 640 cap.
            int mediaW = displayMetrics.widthPixels - AdUtils.dpToPx(context, 16);
            double scaleFactor = (double) mediaW / width;
            int mediaH = (int) (scaleFactor * height);
            // The cap is a third of the screen height by integer division; a 1000x1000 cover on
            // the screen above would scale to 1032 and is cut to 640.
            if (mediaH > (displayMetrics.heightPixels / 3))
                mediaH = displayMetrics.heightPixels / 3;
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(mediaW, mediaH));
            mediaView.setNativeAd(ad);
            // A 24dp AdChoices icon goes at the end edge of adContainer, created and added at most
            // once per renderer.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(context, ad, true);
                FrameLayout.LayoutParams adChoicesParams = new FrameLayout.LayoutParams(AdUtils.dpToPx(context, 24), AdUtils.dpToPx(context, 24));
                adChoicesParams.gravity = Gravity.END;
                adContainer.addView(adChoicesView, adChoicesParams);
            }


            // click zone: 1 whole ad, 2 button and media, 3 button only
            int clickZone = AdPreferences.getAdClickZone(context, provider.getPosition());
            // Values other than 2 or 3, including 1, register the whole adContainer; zones 2 and 3
            // limit clicks to the views in outerViews.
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


            // report the ad display
            AdStatistics.reportDuplicate("fb_total_display_count", !provider.hasNoOrder());


            // Being inside the tag check, the display report and onAdShown run once per bound
            // view, unlike the interstitial renderer, which reports on each getView.
            AdCacheManager.onAdShown(provider);
        }

        return rootView;
    }
}

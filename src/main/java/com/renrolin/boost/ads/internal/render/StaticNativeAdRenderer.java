/*
 * Implements MoPub's renderer contract for static native ads through a ViewBinder. createAdView
 * inflates the binder's layout, renderAdView casts the ad and fills the cached views with its
 * title, text, call to action, images and privacy icon, and supports accepts only StaticNativeAd.
 * setViewBinder must run before createAdView or any render call, since both read viewBinder.
 * Holders are cached per view in a WeakHashMap, so rendering again into the same view skips the id
 * lookups.
 */
package com.renrolin.boost.ads.internal.render;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.Preconditions;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.NativeRendererHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.WeakHashMap;

public class StaticNativeAdRenderer implements MoPubAdRenderer {
    @NonNull
    private ViewBinder viewBinder;
    /**
     * Weak keys let holders go away with their views; a holder stays tied to the binder that was
     * set when it was first built, even if setViewBinder changes it later.
     */
    @NonNull
    private WeakHashMap<View, AdViewHolder> holderCache = new WeakHashMap<>();

    private void setHolderVisibility(final AdViewHolder holder, final int visibility) {
        if (holder.container != null) {
            holder.container.setVisibility(visibility);
        }
    }

    /**
     * Each asset goes to the matching holder view; those fields are null where the layout lacks
     * the id, and on the empty holder all of them are.
     */
    private void bindHolder(final AdViewHolder holder, final StaticNativeAd staticNativeAd) {
        NativeRendererHelper.addTextView(holder.titleView, staticNativeAd.getTitle());
        NativeRendererHelper.addTextView(holder.textView, staticNativeAd.getText());
        NativeRendererHelper.addTextView(holder.ctaView, staticNativeAd.getCallToAction());
        NativeImageHelper.loadImageView(staticNativeAd.getMainImageUrl(), holder.mainImageView);
        NativeImageHelper.loadImageView(staticNativeAd.getIconImageUrl(), holder.iconView);
        NativeRendererHelper.addPrivacyInformationIcon(holder.privacyIconView,
                staticNativeAd.getPrivacyInformationIconImageUrl(),
                staticNativeAd.getPrivacyInformationIconClickThroughUrl());
    }

    public void renderStaticAd(@NonNull final View view, final StaticNativeAd staticNativeAd) {
        // Looked up by view identity, so only the same inflated view reuses its holder; a miss
        // builds and caches one from the current binder.
        AdViewHolder holder = holderCache.get(view);
        if (holder == null) {
            holder = AdViewHolder.fromView(view, viewBinder);
            holderCache.put(view, holder);
        }
        bindHolder(holder, staticNativeAd);
        // Runs after the standard assets, with the binder's extras ids and the ad's extras, on the
        // holder container.
        NativeRendererHelper.updateExtras(holder.container, viewBinder.extras, staticNativeAd.getExtras());
        // Visibility is set last, after all assets are bound; a null container from the empty
        // holder leaves it unchanged.
        setHolderVisibility(holder, View.VISIBLE);
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @NonNull
    @Override
    public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(@NonNull View view, @NonNull BaseNativeAd staticNativeAd) {
        // The cast throws for any other BaseNativeAd type; supports is the check that guards this
        // call.
        renderStaticAd(view, (StaticNativeAd) staticNativeAd);
    }

    @Override
    public boolean supports(@NonNull BaseNativeAd baseNativeAd) {
        // A null ad fails here before the type test, rather than quietly returning false.
        Preconditions.checkNotNull(baseNativeAd);
        return baseNativeAd instanceof StaticNativeAd;
    }
}

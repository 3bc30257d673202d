/*
 * Binds ads to views through a ViewBinder and a weak per-view cache of AdViewHolder objects, the
 * same pattern as StaticNativeAdRenderer. setViewBinder must be called before either method that
 * reads viewBinder: one inflates viewBinder.layoutId without attaching it to parent, the other
 * looks up or builds the holder, passes its views and the ad's values on through bindKukluAd,
 * applies the binder extras and then makes the container visible.
 */
package com.renrolin.boost.ads.internal.render;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kuklu.common.g;
import com.kuklu.nativeads.d;
import com.kuklu.nativeads.k;
import com.kuklu.nativeads.o;
import com.kuklu.nativeads.p;
import com.kuklu.nativeads.t;

import java.util.WeakHashMap;

public class KukluViewRenderer implements k<t> {
    @NonNull
    final WeakHashMap<View, AdViewHolder> holderCache;
    @NonNull
    private ViewBinder viewBinder;

    public KukluViewRenderer() {
        this.holderCache = new WeakHashMap<View, AdViewHolder>();
    }

    private void setHolderVisibility(final AdViewHolder holder, final int visibility) {
        if (holder.container != null) {
            holder.container.setVisibility(visibility);
        }
    }

    private void bindKukluAd(final AdViewHolder holder, final t kukluAd) {
        p.a(holder.titleView, kukluAd.j());
        p.a(holder.textView, kukluAd.k());
        p.a(holder.ctaView, kukluAd.n());
        o.a(kukluAd.l(), holder.mainImageView);
        o.a(kukluAd.m(), holder.iconView);
        p.a(holder.privacyIconView,kukluAd.p(),kukluAd.o());
    }

    @NonNull
    @Override
    public View a(@NonNull Context context, @Nullable ViewGroup parent) {
        return LayoutInflater.from(context).inflate(this.viewBinder.layoutId, parent, false);
    }

    @Override
    public void a(@NonNull View view, @NonNull t kukluAd) {
        // A cache miss builds the holder from the current viewBinder and may store the shared
        // empty holder when a lookup has the wrong view type.
        AdViewHolder holder = holderCache.get(view);
        if (holder == null) {
            holder = AdViewHolder.fromView(view, this.viewBinder);
            holderCache.put(view, holder);
        }
        bindKukluAd(holder, kukluAd);
        p.a(holder.container, this.viewBinder.extras, kukluAd.q());
        // For the empty holder container is null, so visibility is left unchanged.
        setHolderVisibility(holder, View.VISIBLE);
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public boolean a(@NonNull d baseNativeAd) {
        g.a(baseNativeAd);
        return baseNativeAd instanceof t;
    }
}

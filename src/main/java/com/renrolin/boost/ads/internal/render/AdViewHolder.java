/*
 * Holds the views of one inflated ad layout, looked up once through a ViewBinder's ids, so
 * renderers can fill ad assets without repeated findViewById calls. fromView returns a new holder
 * per view, or the shared EMPTY_HOLDER when any lookup finds a view of the wrong type.
 */
package com.renrolin.boost.ads.internal.render;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AdViewHolder {

    View container;
    TextView titleView;
    TextView textView;
    TextView ctaView;
    ImageView mainImageView;
    ImageView iconView;
    ImageView privacyIconView;

    /**
     * An empty AdViewHolder used in the event of an exception when trying to assign fields from the ViewBinder.
     */
    static final AdViewHolder EMPTY_HOLDER = new AdViewHolder();

    /**
     * Private constructor; instances come from fromView or EMPTY_HOLDER.
     */
    private AdViewHolder() {
    }

    @NonNull
    static AdViewHolder fromView(final View view, final ViewBinder viewBinder) {
        final AdViewHolder holder = new AdViewHolder();
        holder.container = view;
        // An id absent from the layout just leaves that field null; only a type mismatch lands in
        // the catch, which returns the shared holder whose fields, container included, are all
        // null.
        try {
            holder.titleView = (TextView) view.findViewById(viewBinder.titleId);
            holder.textView = (TextView) view.findViewById(viewBinder.textId);
            holder.ctaView = (TextView) view.findViewById(viewBinder.ctaId);
            holder.mainImageView = (ImageView) view.findViewById(viewBinder.mainImageId);
            holder.iconView = (ImageView) view.findViewById(viewBinder.iconId);
            holder.privacyIconView = (ImageView) view.findViewById(viewBinder.privacyIconId);

            return holder;
        } catch (ClassCastException exception) {
            return EMPTY_HOLDER;
        }
    }
}

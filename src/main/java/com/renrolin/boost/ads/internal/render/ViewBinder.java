package com.renrolin.boost.ads.internal.render;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Used by {@link StaticNativeAdRenderer} and {@link KukluViewRenderer} to bind view IDs to a
 * native ad's assets.
 */
public class ViewBinder {
    /**
     * Resource IDs copied from the Builder. Any ID the Builder was not given stays 0.
     */
    final int layoutId;
    final int titleId;
    final int textId;
    final int ctaId;
    final int mainImageId;
    final int iconId;
    final int privacyIconId;
    @Nullable
    final Map<String, Integer> extras;

    /**
     * extras is the builder's own map instance, not a copy.
     */
    private ViewBinder(@NonNull Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.ctaId = builder.ctaId;
        this.mainImageId = builder.mainImageId;
        this.iconId = builder.iconId;
        this.privacyIconId = builder.privacyIconId;
        this.extras = builder.extras;
    }

    /**
     * Only layoutId is required. Every with* call returns this same builder for chaining, and the
     * Builder has no setter for privacyIconId.
     */
    public static final class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int ctaId;
        private int mainImageId;
        private int iconId;
        private int privacyIconId;
        @Nullable
        private Map<String, Integer> extras;

        /**
         * @param layoutId The root layout ID that holds all
         *                 of the following fields.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
            this.extras = new HashMap<String, Integer>();
        }

        /**
         * @param titleId The ID of the TextView that will display the ad title.
         */
        @NonNull
        public final Builder withTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * @param textId The ID of the TextView that will display the ad text.
         */
        @NonNull
        public final Builder withTextId(int textId) {
            this.textId = textId;
            return this;
        }

        /**
         * @param ctaId The ID of the TextView that will display a call-to-action string.
         */
        @NonNull
        public final Builder withCtaId(int ctaId) {
            this.ctaId = ctaId;
            return this;
        }

        /**
         * @param mainImageId The ID of the ImageView that will display the main image.
         */
        @NonNull
        public final Builder withMainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        /**
         * @param iconId The ID of the ImageView that will display the icon.
         */
        @NonNull
        public final Builder withIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }


        /**
         * Constructs a {@code ViewBinder} using the supplied values and default values for all
         * empty fields.
         *
         * @return The ViewBinder constructed.
         */
        @NonNull
        public final ViewBinder build() {
            // No validation: IDs that were never set go into the ViewBinder as 0.
            return new ViewBinder(this);
        }
    }
}

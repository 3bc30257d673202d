// Stand-in for MoPub's renderer helpers: texts and extras go into the bound views; the privacy
// icon shows only when the ad has one.
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

public class NativeRendererHelper {

    public static void addTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Here only the visibility changes; MoPub also loads the icon image and makes a tap open the
     * click-through URL.
     */
    public static void addPrivacyInformationIcon(ImageView privacyIconView, String imageUrl, String clickThroughUrl) {
        if (privacyIconView != null) {
            privacyIconView.setVisibility(imageUrl == null ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static void updateExtras(View container, Map<String, Integer> viewIds, Map<String, Object> extras) {
        if (container == null || viewIds == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : viewIds.entrySet()) {
            View view = container.findViewById(entry.getValue());
            Object value = extras.get(entry.getKey());
            if (view instanceof TextView && value instanceof String) {
                ((TextView) view).setText((String) value);
            }
        }
    }
}

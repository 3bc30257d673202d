// Stand-in for the Kuklu SDK's renderer helpers (one-letter names as the app calls them): texts and
// extras go into the bound views; the privacy icon shows only when the ad has one.
package com.kuklu.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

public class p {

    public static void a(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void a(ImageView privacyIconView, String imageUrl, String clickThroughUrl) {
        if (privacyIconView != null) {
            privacyIconView.setVisibility(imageUrl == null ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static void a(View container, Map<String, Integer> viewIds, Map<String, Object> extras) {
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

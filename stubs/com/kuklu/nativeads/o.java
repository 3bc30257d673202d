// Stand-in for the Kuklu SDK's image loading (one-letter name as the app calls it): no images are
// fetched; a view with no image URL is cleared.
package com.kuklu.nativeads;

import android.widget.ImageView;

public class o {
    public static void a(String url, ImageView imageView) {
        if (imageView != null && url == null) {
            imageView.setImageDrawable(null);
        }
    }
}

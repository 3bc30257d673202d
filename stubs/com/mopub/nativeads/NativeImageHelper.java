// Stand-in for MoPub's image loading: no images are fetched; a view with no image URL is cleared.
package com.mopub.nativeads;

import android.widget.ImageView;

public class NativeImageHelper {
    /**
     * Never loads the image from the URL.
     */
    public static void loadImageView(String url, ImageView imageView) {
        if (imageView != null && url == null) {
            imageView.setImageDrawable(null);
        }
    }
}

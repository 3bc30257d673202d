// Stand-in for MoPub's native ad renderer type.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MoPubAdRenderer {
    View createAdView(Context context, ViewGroup parent);

    /**
     * Not generic here; MoPub's renderer interface takes its ad type as a type parameter.
     */
    void renderAdView(View view, BaseNativeAd ad);

    boolean supports(BaseNativeAd ad);
}

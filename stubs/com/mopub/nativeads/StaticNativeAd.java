// Stand-in for MoPub's static native ad: plain texts set by MoPubNative; no images or privacy icon.
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public class StaticNativeAd extends BaseNativeAd {
    String title;
    String text;
    String callToAction;
    private final Map<String, Object> extras = new HashMap<>();

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * All image and privacy URLs are null here, so no image is ever loaded.
     */
    public String getMainImageUrl() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return null;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}

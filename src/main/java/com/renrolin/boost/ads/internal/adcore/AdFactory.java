package com.renrolin.boost.ads.internal.adcore;

import com.renrolin.boost.ads.internal.adcore.adtypes.AdMobBannerLoader;
import com.renrolin.boost.ads.internal.adcore.adtypes.AdMobInterstitialLoader;
import com.renrolin.boost.ads.internal.adcore.adtypes.AdMobNativeExpressLoader;
import com.renrolin.boost.ads.internal.adcore.adtypes.FacebookBannerLoader;
import com.renrolin.boost.ads.internal.adcore.adtypes.FacebookInterstitialLoader;
import com.renrolin.boost.ads.internal.adcore.adtypes.FacebookNativeLoader;
import com.renrolin.boost.ads.internal.adcore.adtypes.KukluNativeLoader;
import com.renrolin.boost.ads.internal.adcore.adtypes.MoPubInterstitialLoader;
import com.renrolin.boost.ads.internal.adcore.adtypes.MoPubNativeLoader;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.adcore.base.AdLoader;

public class AdFactory {

    /**
     * Chooses a loader by format first, then by network within that format. Returns null for any
     * format other than 1, 3 and 4 (2 always yields null) and for unlisted networks, so callers
     * must check the result.
     */
    public static AdLoader createAd(AdConfig adConfig) {
        switch (adConfig.getFormat()) {
            case 1:
                return createFormat1Ad(adConfig);
            case 2:
                return createFormat2Ad(adConfig);
            case 3:
                return createFormat3Ad(adConfig);
            case 4:
                return createFormat4Ad(adConfig);
            default:
                return null;
        }
    }

    /**
     * Format 3 maps to native loaders. Network 1 goes to KukluNativeLoader here as well as under
     * format 4.
     */
    private static AdLoader createFormat3Ad(AdConfig adConfig) {
        switch (adConfig.getNetwork()) {
            case 1:
                return new KukluNativeLoader(adConfig);
            case 2:
            case 8:
            case 12:
                return new FacebookNativeLoader(adConfig);
            case 3:
            case 9:
                return new AdMobNativeExpressLoader(adConfig);
            case 14:
                return new MoPubNativeLoader(adConfig);
            default:
                return null;
        }
    }

    /**
     * Format 4 maps to interstitial loaders, matching WrapperProvider, which renders format 4 as
     * an interstitial. Network 1 still gets the native Kuklu loader.
     */
    private static AdLoader createFormat4Ad(AdConfig adConfig) {
        switch (adConfig.getNetwork()) {
            case 1:
                return new KukluNativeLoader(adConfig);
            case 2:
            case 8:
            case 12:
                return new FacebookInterstitialLoader(adConfig);
            case 3:
            case 9:
            case 11:
                return new AdMobInterstitialLoader(adConfig);
            case 14:
                return new MoPubInterstitialLoader(adConfig);
            default:
                return null;
        }
    }

    private static AdLoader createFormat2Ad(AdConfig adConfig) {
        return null;
    }

    /**
     * Format 1 maps to banner loaders. Network 13 is accepted only here; network 11 also appears
     * under format 4.
     */
    private static AdLoader createFormat1Ad(AdConfig adConfig) {
        switch (adConfig.getNetwork()) {
            case 2:
            case 8:
            case 12:
                return new FacebookBannerLoader(adConfig);
            case 3:
            case 9:
            case 11:
            case 13:
                return new AdMobBannerLoader(adConfig);
            default:
                return null;
        }
    }
}

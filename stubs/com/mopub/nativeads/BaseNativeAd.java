// Stand-in for MoPub's base native ad.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}

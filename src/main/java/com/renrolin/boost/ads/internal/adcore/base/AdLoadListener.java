/*
 * Callbacks an AdLoader reports to when a load starts, succeeds with a provider, or fails.
 */
package com.renrolin.boost.ads.internal.adcore.base;

public interface AdLoadListener {

    void onLoadStarted(AdLoader loader);

    void onLoadSucceeded(AdLoader loader, AdProvider ad);

    void onLoadFailed(AdLoader loader, AdProvider ad, String msg);
}

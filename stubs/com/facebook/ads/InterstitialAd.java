// Stand-in for Facebook Audience Network's interstitial: a load answers on the main looper; show()
// reports the ad displayed and then, on the next turn of the main looper, dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Here the ad is marked dismissed on the next turn of the main looper without any screen
        // being shown, while Audience Network calls onInterstitialDismissed only when the user
        // closes the ad.
        adListener.onInterstitialDisplayed(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}

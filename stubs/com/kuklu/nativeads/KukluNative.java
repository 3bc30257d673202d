// Stand-in for the Kuklu SDK's native ad request: a request answers on the main looper with a
// static ad whose texts name the ad unit, rendered by the first registered renderer that supports it.
package com.kuklu.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KukluNative {
    private final String adUnitId;
    private final Listener listener;
    private final List<k<t>> renderers = new ArrayList<>();

    public interface Listener {
        void onNativeLoad(KukluNativeAd nativeAd);

        void onNativeFail(String error);
    }

    public KukluNative(Context context, String adUnitId, Listener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(k<t> renderer) {
        renderers.add(renderer);
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                t ad = new t();
                ad.title = "Ad " + adUnitId;
                ad.text = "Ad unit " + adUnitId;
                ad.callToAction = "Open";
                for (k<t> renderer : renderers) {
                    if (renderer.a(ad)) {
                        listener.onNativeLoad(new KukluNativeAd(renderer, ad));
                        return;
                    }
                }
                listener.onNativeFail("no renderer");
            }
        });
    }
}

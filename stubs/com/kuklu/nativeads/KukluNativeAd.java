// Stand-in for the Kuklu SDK's native ad: renders through its renderer; a click on the prepared
// view is reported to the click listener.
package com.kuklu.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class KukluNativeAd {
    private final k<t> renderer;
    private final t ad;
    private View.OnClickListener clickListener;

    KukluNativeAd(k<t> renderer, t ad) {
        this.renderer = renderer;
        this.ad = ad;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public k<t> getRenderer() {
        return renderer;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.a(context, parent);
    }

    public void prepare(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void renderAdView(View view) {
        renderer.a(view, ad);
    }
}

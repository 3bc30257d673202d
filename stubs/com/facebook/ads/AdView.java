// Stand-in for Facebook Audience Network's banner: a plain view whose text names the placement.
// A load answers on the main looper; a click on the view is reported to the listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final TextView textView;
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        textView = new TextView(context);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A load never fails here: every load reports onAdLoaded on the next main-looper pass and
     * never calls onError, whereas the library fetches an ad over the network and may report an
     * error.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                textView.setText("Ad " + placementId);
                // The 250 dp height becomes pixels through the display density, for example 500 px
                // at density 2.
                int height = (int) (adSize.getHeight() * getResources().getDisplayMetrics().density);
                textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }
}

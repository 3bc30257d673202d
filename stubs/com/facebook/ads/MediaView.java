// Stand-in for Facebook Audience Network's media view: shows the ad's title over a plain background.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Here only the ad title is shown on a grey background, while Audience Network renders the
     * ad's cover image or video.
     */
    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        setBackgroundColor(Color.LTGRAY);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(nativeAd.getAdTitle());
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}

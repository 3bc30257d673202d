// Stand-in for Facebook Audience Network's native ad: a load answers on the main looper with texts
// that name the placement; a click on a registered view is reported to the listener. No images are
// fetched.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Every load succeeds here without any network fetch, so onError is never called, while
     * Audience Network may report a failure to the listener.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    /**
     * Here the title, subtitle and body are built from the placement id, while Audience Network
     * returns the texts of the ad it loaded.
     */
    public String getAdTitle() {
        return "Ad " + placementId;
    }

    public String getAdSubtitle() {
        return placementId;
    }

    public String getAdBody() {
        return "Ad unit " + placementId;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image(128, 128);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    /**
     * The body is empty here, so the image view is left unchanged; Audience Network downloads the
     * image and sets it on the view.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, allViews(view, new ArrayList<View>()));
    }

    private static List<View> allViews(View view, List<View> views) {
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            allViews(((ViewGroup) view).getChildAt(i), views);
        }
        return views;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListener.onAdClicked(NativeAd.this);
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(clickListener);
        }
    }

    public static class Image {
        private final int width;
        private final int height;

        public Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}

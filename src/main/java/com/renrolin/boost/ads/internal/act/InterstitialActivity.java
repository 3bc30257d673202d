/*
 * Shows one native ad full-screen. A caller first hands the ad over through setPendingAd and then
 * calls launch, and onCreate moves that ad's view into the layout's container. The static
 * pendingAd is the only link between the two calls, so setPendingAd must run before the activity
 * is created, or onCreate finishes at once. The close button ends the activity, and onDestroy
 * reports the dismissal for the ad's provider and clears the static, so the next launch needs a
 * fresh ad.
 */
package com.renrolin.boost.ads.internal.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.renrolin.boost.ads.internal.adcore.base.AdNativeRenderer;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.clean.R;

public class InterstitialActivity extends Activity implements View.OnClickListener {
    private FrameLayout adContainer;
    /**
     * Static so that it outlives the caller's setPendingAd and reaches the new activity instance.
     * A second setPendingAd before onCreate replaces the first ad.
     */
    private static AdNativeRenderer pendingAd = null;

    public static void launch(Context context) {
        Intent intent = new Intent(context, InterstitialActivity.class);
        // NEW_TASK lets a non-activity context such as a service start this activity. CLEAR_TOP
        // clears any activities above an existing instance in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void setPendingAd(AdNativeRenderer ad) {
        pendingAd = ad;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (pendingAd == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_interstitial);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        findViewById(R.id.close).setOnClickListener(this);
        View adView = pendingAd.getView();
        if (adView == null) {
            finish();
            return;
        }
        // A view can have only one parent, and addView throws if the ad view is still attached to
        // an earlier container, so it is detached first.
        ViewParent parent = adView.getParent();
        if (parent != null && (parent instanceof ViewGroup)) {
            ((ViewGroup) parent).removeView(adView);
        }
        adContainer.addView(adView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs when onCreate finished early because the ad's view was null. In that case
        // the provider still gets its dismissal and the static is cleared.
        if (pendingAd != null) {
            AdCacheManager.onAdDismissed(pendingAd.provider);
            pendingAd = null;
        }
    }
}

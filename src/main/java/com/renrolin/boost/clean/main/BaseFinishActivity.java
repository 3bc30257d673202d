/*
 * Shows the shared finish screen after a clean or boost task and decides when to show the ad at
 * position 11. onCreate prefetches ads, builds the view from intent extras, and then either slides
 * the recommendation panel in at once or first tries ad 11. Subclasses supply the title and an ad
 * position. That position decides which shortcut is hidden, which ad is drawn into the container
 * on each resume, and which cache is released on destroy. Leaving toward MainActivity by back or
 * by a return control ends with requestFinishAd, after finish() has already been called.
 */
package com.renrolin.boost.clean.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.external.helper.AdStatistics;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.boost.ToucBoostActivity;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.junk.ToucJunkCleanActivity;
import com.renrolin.boost.clean.lock.overlay.OverlayPermissionManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseFinishActivity extends TrackedActivity implements View.OnClickListener {

    private String titleText;
    private TextView junkSizeText;
    private TextView junkDescriptionText;

    private TextView returnHomeText;
    private ImageView returnIcon;
    private RelativeLayout junkCleanLayout;
    private RelativeLayout boostLayout;
    private LinearLayout completeTipsLayout;
    private LinearLayout recommendLayout;
    private LinearLayout cleanSizeLayout;
    private FrameLayout adContainer;

    /**
     * Defaults to true, but onCreate overwrites it from the "isFromStart" extra before initView or
     * requestFinishAd can read it.
     */
    private boolean isFromStart = true;

    /**
     * Rounds half up by adding 0.5 before truncating; for example 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28 pixels.
     */
    private int px(float dp, float density) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * True only when the lock remote config is enabled and the overlay permission is not held.
     */
    private boolean needsOverlayPermission(Context context) {
        // Both the remote lock check and the permission check use the application context.
        return AdConfigHelper.isLockConfigEnabled(getApplicationContext()) && !OverlayPermissionManager.getInstance().hasPermission(getApplicationContext());
    }

    private void showRecommend() {
        // The panel starts one screen height minus 10 dp below its resting place and slides to 0
        // over 1.5 s; for example a 1920-pixel screen at density 3 starts it at 1920 - 30 = 1890.
        DisplayMetrics dm = new DisplayMetrics();
        BaseFinishActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int translate = px(10, density);
        int y = dm.heightPixels - translate;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(recommendLayout, "translationY", y, 0);
        objectAnimator.setDuration(1500);
        objectAnimator.start();

        // initView left the panel GONE, so without this line the animation would run on an
        // invisible view.
        recommendLayout.setVisibility(View.VISIBLE);
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText(getTitleResId());
        junkSizeText = (TextView) findViewById(R.id.scan_junk_size);
        junkDescriptionText = (TextView) findViewById(R.id.scan_junk_size_description);
        findViewById(R.id.junk_clean_finish_layout).setOnClickListener(this);
        findViewById(R.id.phone_boost_layout).setOnClickListener(this);
        returnHomeText = (TextView) findViewById(R.id.return_home_page);
        returnIcon = (ImageView) findViewById(R.id.imgReturn);
        returnHomeText.setOnClickListener(this);
        returnIcon.setOnClickListener(this);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        junkCleanLayout = (RelativeLayout) findViewById(R.id.junk_clean_finish_layout);
        boostLayout = (RelativeLayout) findViewById(R.id.phone_boost_layout);
        completeTipsLayout = (LinearLayout) findViewById(R.id.ll_complete_tips);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);
        recommendLayout.setVisibility(View.GONE);
        cleanSizeLayout = (LinearLayout) findViewById(R.id.ll_clean_size);

        // Position 4 hides the junk-clean shortcut and position 3 hides the boost shortcut; any
        // other position keeps both.
        if (getAdPosition() == 4) {
            junkCleanLayout.setVisibility(View.GONE);
        } else if (getAdPosition() == 3) {
            boostLayout.setVisibility(View.GONE);
        }

        // When the extra is true, a fixed tip replaces both size views; otherwise the "size"
        // string extra is shown exactly as passed.
        boolean isJustCleaned = getIntent().getBooleanExtra("isJustCleaned", false);
        if (isJustCleaned) {
            junkDescriptionText.setText(R.string.justcleaned_tip);
            junkSizeText.setVisibility(View.GONE);
            cleanSizeLayout.setVisibility(View.GONE);
        } else {
            junkDescriptionText.setVisibility(View.GONE);
            junkSizeText.setText(getIntent().getStringExtra("size"));
        }
    }

    /**
     * shows the finish ad when leaving, if the remote config allows it
     */
    private void requestFinishAd() {
        // A nonzero interstitial config always shows the ad at position 11. Otherwise the ad needs four
        // things: the screen was opened from the start screen, each of the five config types is
        // not 2 or its matching user state holds, and needsOverlayPermission is false.
        if (AdConfigHelper.isInterstitialConfigEnabled(getApplicationContext())) {
            // The expire callback drops the stale cache entry for position 11 and prefetches a
            // fresh one.
            AdCacheService.showAd(11, getApplicationContext(), new AdCacheManager.ExpireCallback() {
                @Override
                public void onExpire() {
                    AdCacheService.releaseCache(11);
                    AdCacheService.prefetch(11);
                }
            });
        } else if (isFromStart
                && (AdConfigHelper.getLockConfigType(getApplicationContext()) != 2 || AdPreferences.isUserLockState(getApplicationContext()))
                && (AdConfigHelper.getUnlockConfigType(getApplicationContext()) != 2 || AdPreferences.isLocalUnlockState(getApplicationContext()))
                && (AdConfigHelper.getShortcutConfigType(getApplicationContext()) != 2 || AdPreferences.isUserShortcutState(getApplicationContext()))
                && (AdConfigHelper.getNotifybarConfigType(getApplicationContext()) != 2 || AdPreferences.isUserNotifybarState(getApplicationContext()))
                && (AdConfigHelper.getApkcleanConfigType(getApplicationContext()) != 2 || AdPreferences.isUserApkcleanState(getApplicationContext()))
                && !needsOverlayPermission(getApplicationContext())) {
            // Each bracketed condition passes when its remote type is not 2 or its user or local
            // state is true. For example, lock type 2 with the user lock state false blocks the ad
            // even when every other check passes.
            AdCacheService.showAd(11, getApplicationContext(), new AdCacheManager.ExpireCallback() {
                @Override
                public void onExpire() {
                    AdCacheService.releaseCache(11);
                    AdCacheService.prefetch(11);
                }
            });
        }
    }

    /**
     * MainActivity is started and this activity is finished before the ad request, and the ad is
     * shown through the application context rather than this activity.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        requestFinishAd();
    }

    /**
     * Only the two return controls request the finish ad; the junk-clean and boost shortcuts
     * finish without it.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_home_page:
            case R.id.imgReturn:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                requestFinishAd();
                break;
            case R.id.junk_clean_finish_layout:
                Intent junkCleanIntent = new Intent(this, ToucJunkCleanActivity.class);
                startActivity(junkCleanIntent);
                finish();

                break;
            case R.id.phone_boost_layout:
                Intent toucBoostIntent = new Intent(this, ToucBoostActivity.class);
                startActivity(toucBoostIntent);
                finish();
                break;
        }
    }

    /**
     * Used for both the title view and titleText.
     */
    public abstract int getTitleResId();

    /**
     * Read in initView, onCreate, onResume and onDestroy, so all these reads must return the same
     * value for the hidden shortcut, the prefetch, the drawn ad and the released cache to match.
     */
    public abstract int getAdPosition();

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Position 11 is prefetched first because it may be shown at the end of onCreate or on
        // exit; the subclass position is prefetched only after initView.
        AdCacheService.prefetch(11);
        setContentView(R.layout.activity_finish);

        titleText = getString(getTitleResId());
        // A missing extra counts as false and replaces the field's true default.
        isFromStart = getIntent().getBooleanExtra("isFromStart", false);
        initView();
        AdCacheService.prefetch(getAdPosition());

        // When opened from the start screen, the panel shows at once. Otherwise ad 11 is tried: if
        // showAd returns false the panel shows now, and if it returns true the panel appears only
        // when onExpire runs, which also refreshes cache 11.
        if (isFromStart) {
            showRecommend();
        } else if (!AdCacheService.showAd(11, getApplicationContext(), new AdCacheManager.ExpireCallback() {
            @Override
            public void onExpire() {
                showRecommend();
                AdCacheService.releaseCache(11);
                AdCacheService.prefetch(11);
            }
        })) {
            showRecommend();
        }
        // Logs the entry with the country and the readable name of the subclass ad position.
        LocationInfoBean locationInfo = new LocationInfoBean(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country", locationInfo.getCountry());
        map.put("position", AdStatistics.getPositionName(getAdPosition()));
        MobclickAgent.onEvent(this, "entry_finish_activity_count", map);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the subclass position is released here; cache 11 is left alone.
        AdCacheService.releaseCache(getAdPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the container is redrawn each time the
        // screen returns to the front.
        AdCacheService.showAdInto(getAdPosition(), adContainer);
    }

}

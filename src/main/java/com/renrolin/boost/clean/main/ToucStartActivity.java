/*
 * Splash screen that starts background services, prefetches ad position 10 and then routes to a
 * target screen chosen by the "from" and "to" intent extras. onCreate reads the extras and calls
 * startServicesAndAds, which stamps startTime and posts a message to the handler. The handler
 * polls every 200 ms while the screen is locked. Once the screen is unlocked it waits one second
 * and tries ad 10, navigating when the ad expires, or at once if none is shown. After 60 s of
 * polling it navigates without the ad. navigateAfterStart logs an analytics event on most routes,
 * starts the target and finishes this activity.
 */
package com.renrolin.boost.clean.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.boost.ToucBoostActivity;
import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.ToucCleanSupportService;
import com.renrolin.boost.clean.common.ToucQuickFinishActivity;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.junk.ToucJunkCleanActivity;
import com.renrolin.boost.clean.lock.LockSecurityUtil;
import com.renrolin.boost.clean.lock.unlock.ToucUnLockFinishActivity;
import com.renrolin.boost.clean.outer.ToucAppCleanFinishActivity;
import com.renrolin.boost.clean.softwaremanager.ToucAppManagerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ToucStartActivity extends TrackedActivity {

    private static final String TAG = ToucStartActivity.class.getSimpleName();
    /**
     * Set in onCreate and replaced in onNewIntent, so navigation uses the latest intent.
     */
    private String from;
    private String to;
    private int _retryCount = 0;
    /**
     * Makes sure the new-user flag is written once per instance, on the first pause.
     */
    private boolean isFirstLaunched = true;
    /**
     * Stays zero until startServicesAndAds runs; while it is zero the handler skips its timeout
     * check.
     */
    private long startTime;
    /**
     * Assigned in onCreate before any call to navigateAfterStart, because most routes read its
     * country.
     */
    private LocationInfoBean locationInfo;

    private LinearLayout ll_policy_confirm;

    /**
     * The handler ignores the message code, so codes 200 and 1 behave the same; it is built during
     * construction on the main thread and uses that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long now = System.currentTimeMillis();
            // Timeout check: a start at t and a message at t + 60001 ms gives 60001 > 60000, so
            // the queue is cleared and navigation runs. At exactly 60000 ms polling continues.
            if (startTime != 0 && now - startTime > 60000) {
                handler.removeCallbacksAndMessages(null);
                navigateAfterStart();
            } else if (LockSecurityUtil.isScreenLocked(getApplicationContext())) {
                // While the screen stays locked, the handler re-posts itself every 200 ms.
                handler.sendEmptyMessageDelayed(1, 200);
            } else {
                // Clears pending messages so that only the one delayed ad attempt below remains.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips both the ad and navigation if the activity was finished during the
                        // one-second wait.
                        if (!isFinishing()) {
                            // If showAd returns true, navigation waits for onExpire; if it returns
                            // false, navigation happens at once.
                            if (AdCacheService.showAd(10, getApplicationContext(), new AdCacheManager.ExpireCallback() {
                                @Override
                                public void onExpire() {
                                    navigateAfterStart();
                                }
                            })) {

                            } else {
                                navigateAfterStart();
                            }
                        }
                    }
                }, 1000);
            }
        }
    };


    /**
     * "toolbar", "lock" and "desktop" each match "to" against simple class names, and an unmatched
     * "to" starts MainActivity with no event. An empty "from" also starts MainActivity with no
     * event. Any other "from", including null (since "".equals(null) is false), logs the app-icon
     * event.
     */
    private void navigateAfterStart() {
        if ("toolbar".equals(from)) {
            if (MainActivity.class.getSimpleName().equals(to)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_main_count", map);

                Intent main = new Intent(this, MainActivity.class);
                // This route clears the task so MainActivity becomes its root, while the other
                // toolbar routes use single-top.
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                main.putExtra("from", "toolbar");
                startActivity(main);
                finish();
            } else if (ToucBoostActivity.class.getSimpleName().equals(to)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_memory_count", map);

                Intent toucBoost = new Intent(this, ToucBoostActivity.class);
                toucBoost.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                toucBoost.putExtra("from", "toolbar");
                toucBoost.putExtra("isFromStart", true);
                startActivity(toucBoost);
                finish();
            } else if (ToucJunkCleanActivity.class.getSimpleName().equals(to)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_rubbish_count", map);

                Intent intent = new Intent(this, ToucJunkCleanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "toolbar");
                intent.putExtra("isFromStart", true);
                startActivity(intent);
                finish();
            } else if (ToucAppManagerActivity.class.getSimpleName().equals(to)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_appmanager_count", map);

                Intent intent = new Intent(this, ToucAppManagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                finish();
            } else if (MainActivity.class.getSimpleName().equals(to)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_auto_count", map);

                Intent main = new Intent(this, MainActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                main.putExtra("from", "toolbar");
                startActivity(main);
                finish();
            } else {
                Intent main = new Intent(this, MainActivity.class);
                startActivity(main);
                finish();
            }
        } else if ("lock".equals(from)) {
            if (ToucBoostActivity.class.getSimpleName().equals(to)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_key_memory_count", map);

                Intent toucBoost = new Intent(this, ToucBoostActivity.class);
                toucBoost.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                toucBoost.putExtra("from", "lock");
                toucBoost.putExtra("isFromStart", true);
                startActivity(toucBoost);
                finish();
            } else if (ToucJunkCleanActivity.class.getSimpleName().equals(to)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_key_rubbish_count", map);

                Intent intent = new Intent(this, ToucJunkCleanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                intent.putExtra("isFromStart", true);
                startActivity(intent);
                finish();
            } else if (ToucAppManagerActivity.class.getSimpleName().equals(to)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_key_appmanager_count", map);

                Intent intent = new Intent(this, ToucAppManagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();
            } else if (MainActivity.class.getSimpleName().equals(to)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_key_auto_count", map);

                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();
            } else {
                Intent main = new Intent(this, MainActivity.class);
                startActivity(main);
                finish();
            }
        } else if ("desktop".equals(from)) {
            // Desktop routes log no event; they forward the "size" extra where needed and pass
            // AD_POSITION 9 or 8 to the two finish screens.
            if (ToucUnLockFinishActivity.class.getSimpleName().equals(to)) {
                Intent toucUnLockFinish = new Intent(this, ToucUnLockFinishActivity.class);
                toucUnLockFinish.putExtra("from", "deskop");
                toucUnLockFinish.putExtra("isFromStart", true);
                toucUnLockFinish.putExtra("size", this.getIntent().getStringExtra("size"));
                toucUnLockFinish.putExtra("AD_POSITION", 9);

                startActivity(toucUnLockFinish);
                finish();
            } else if (ToucAppCleanFinishActivity.class.getSimpleName().equals(to)) {
                Intent appCleanFinish = new Intent(this, ToucAppCleanFinishActivity.class);
                appCleanFinish.putExtra("from", "deskop");
                appCleanFinish.putExtra("isFromStart", true);
                appCleanFinish.putExtra("AD_POSITION", 8);

                startActivity(appCleanFinish);
                finish();
            } else if (ToucQuickFinishActivity.class.getSimpleName().equals(to)) {
                Intent quickFinish = new Intent(this, ToucQuickFinishActivity.class);
                quickFinish.putExtra("from", "deskop");
                quickFinish.putExtra("size", this.getIntent().getStringExtra("size"));
                quickFinish.putExtra("isFromStart", true);

                startActivity(quickFinish);
                finish();
            } else {
                Intent main = new Intent(this, MainActivity.class);
                startActivity(main);
                finish();
            }
        } else if ("".equals(from)) {
            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
            finish();
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("country", locationInfo.getCountry());
            MobclickAgent.onEvent(this, "entry_startup_activity_appicon_count", map);

            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
            finish();
        }
    }

    /**
     * start all background services and load ad cache
     */
    private void startServicesAndAds() {
        // Both services are started before the ad prefetch and before the handler is kicked off.
        Intent supportService = new Intent(this, ToucCleanSupportService.class);
        // The launch source is set before the support service starts.
        ToucApplication.launchSource = 1;
        startService(supportService);
        Intent localService = new Intent(this, ToucCleanLocalService.class);
        startService(localService);

        // Prefetching here gives ad 10 at least the one-second wait after unlock to load before
        // the handler tries to show it.
        AdCacheService.prefetch(10);
        // The shortcut config is applied only under the AdConfigHelper rule: type 1, or any type
        // other than 0 and 1 when the user shortcut state holds.
        if (AdConfigHelper.isShortcutConfigEnabled(this)) {
            PrefUtil.applyShortcutConfig(this);
        }

        // Set before the first message, so the 60 s timeout counts from here.
        startTime = System.currentTimeMillis();

        // Sent without delay, so the first lock check runs on the next loop pass.
        handler.sendEmptyMessage(200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_launcher);
        locationInfo = new LocationInfoBean(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(this, "entry_startup_activity_count", map);

        // Starts from the toolbar record the current time as the unlock time; onNewIntent does the
        // same.
        if ("toolbar".equals(this.getIntent().getStringExtra("from"))) {
            AdPreferences.setUnlockTime(getApplicationContext(), System.currentTimeMillis());
        }

        from = this.getIntent().getStringExtra("from");
        to = this.getIntent().getStringExtra("to");

        // When state is restored with the saved marker, navigation runs at once, but onCreate
        // continues and still calls startServicesAndAds.
        if (savedInstanceState != null) {
            String marker = savedInstanceState.getString("k78jb3u76en");
            if (!TextUtils.isEmpty(marker) && marker.equals("jgiu3bgfrtdfg")) {
                navigateAfterStart();
            }
        }

        // The policy confirmation row is always hidden on this screen.
        ll_policy_confirm = (LinearLayout) findViewById(R.id.ll_private_policy_confirm);
        ll_policy_confirm.setVisibility(View.GONE);

        startServicesAndAds();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is cleared and set to null so no queued ad attempt or timeout runs after
        // destroy; cache 10 is then released.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        AdCacheService.releaseCache(10);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; only from and to are
        // refreshed, and no navigation is started here.
        setIntent(intent);
        from = this.getIntent().getStringExtra("from");
        to = this.getIntent().getStringExtra("to");

        if ("toolbar".equals(from)) {
            AdPreferences.setUnlockTime(getApplicationContext(), System.currentTimeMillis());
        }
    }

    public void onPause() {
        super.onPause();
        // On the first pause, false is stored under "is_new_user" in the "config" preferences.
        if (this.isFirstLaunched) {
            PrefUtil.putValue(this, "config", "is_new_user", Boolean.valueOf(false));
            this.isFirstLaunched = false;
        }

    }

    public void onResume() {
        super.onResume();
        // Sends a screen-view hit under this class's simple name on every resume.
        Tracker tracker = ToucApplication.instance.getTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .build());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate checks for this marker pair to detect a recreated instance and navigate at
        // once.
        outState.putString("k78jb3u76en", "jgiu3bgfrtdfg");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}

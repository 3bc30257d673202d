/*
 * Hosts the home screen: it routes the feature tiles and the settings entry to their activities,
 * prefetches an ad slot and redraws it in a timed loop, spins the header animation, and shows a
 * tips dialog and possibly an overlay permission request. onCreate binds the views that the later
 * lifecycle methods touch. onResume starts the ad loop and the animation, and onPause stops both,
 * so they run only between those two calls. The dialog's apply button turns on a setting picked by
 * pendingAction, and onDestroy releases the ad cache and closes the dialogs.
 */
package com.renrolin.boost.clean.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.bean.FrequencyConfig;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.boost.ToucBoostActivity;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.common.events.FlagHolder;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.junk.ToucJunkCleanActivity;
import com.renrolin.boost.clean.lock.overlay.OverlayPermissionManager;
import com.renrolin.boost.clean.main.myview.MainTipsDialog;
import com.renrolin.boost.clean.setting.ToucSettingActivity;
import com.renrolin.boost.clean.softwaremanager.ToucAppManagerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends TrackedActivity implements View.OnClickListener{

    private FrameLayout adContainer;
    private ScrollView scrollView;
    private MainAnimationView mainAnimationView;
    private MainTipsDialog tipsDialog;
    private Dialog dialog;

    private TextView settingEntry;

    /**
     * Picks the preference the dialog's apply button enables: 1 lock screen, 2 shortcut, 3 local
     * unlock, 4 notification bar, 5 apk clean. 0 or any other value only dismisses the dialog.
     */
    private int pendingAction = 0;

    /**
     * 开始刷新广告的定时任务
     */
    private Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Draws ad slot 1 into the container and reposts itself every 1000 ms. One post from
            // onResume therefore keeps the loop going until onPause removes the callback or the
            // activity starts finishing.
            AdCacheService.showAdInto(1, adContainer);
            if (!isFinishing()) {
                adContainer.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Must run after setContentView. Every clickable view reports to this activity's onClick.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        settingEntry = (TextView)findViewById(R.id.setting_entry);
        settingEntry.setOnClickListener(this);
        adContainer = (FrameLayout) findViewById(R.id.advertisement);
        mainAnimationView = (MainAnimationView)findViewById(R.id.main_ani_view);
        mainAnimationView.setOnClickListener(this);
        findViewById(R.id.fl_junk_clean_upper).setOnClickListener(this);
        findViewById(R.id.fl_phone_boost).setOnClickListener(this);
        findViewById(R.id.fl_app_manager).setOnClickListener(this);
    }

    private void initAds(){
        // Slot 1 is the slot that adRefreshTask draws and onDestroy releases.
        AdCacheService.prefetch(1);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The animation view and the junk tile open the same junk clean
        // screen.
        switch (v.getId()){
            case R.id.setting_entry:
                Intent intent = new Intent(MainActivity.this,ToucSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.main_ani_view:
            case R.id.fl_junk_clean_upper:
                Intent junk = new Intent(MainActivity.this,ToucJunkCleanActivity.class);
                startActivity(junk);
                break;
            case R.id.fl_phone_boost:
                Intent boost = new Intent(MainActivity.this,ToucBoostActivity.class);
                startActivity(boost);
                break;
            case R.id.fl_app_manager:
                // Starts loading slot 12 before the app manager screen opens.
                AdCacheService.prefetch(12);
                Intent appManager = new Intent(MainActivity.this,ToucAppManagerActivity.class);
                startActivity(appManager);
                break;
            case R.id.bt_cancle:
                dialog.cancel();
                break;
            case R.id.bt_apply:
                // Each branch stores the user's consent in AdPreferences. Branch 1 also asks for
                // overlay permission if it is not granted yet, and branch 4 posts an enabled
                // FlagHolder on the default EventBus so subscribers can react at once.
                if (pendingAction == 1) {
                    AdPreferences.setUserLockState(getApplicationContext(), true);
                    // 用户同意开启锁屏功能
                    OverlayPermissionManager.getInstance().requestIfNotGranted(this);
                } else if (pendingAction == 2) {
                    PrefUtil.createShortcut(this);
                    AdPreferences.setUserShortcutState(getApplicationContext(), true);
                } else if (pendingAction == 3) {
                    AdPreferences.setLocalUnlockState(getApplicationContext(), true);
                } else if (pendingAction == 4) {
                    FlagHolder holder = new FlagHolder();
                    holder.setEnabled(true);
                    EventBus.getDefault().post(holder);
                    AdPreferences.setUserNotifybarState(this, true);
                }else if (pendingAction == 5){
                    AdPreferences.setUserApkcleanState(getApplicationContext(), true);
                }
                // Runs for any pendingAction value, including values with no branch.
                dialog.dismiss();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initAds();

        // Stores the first launch time once and keeps any non-zero value. ToucApplication.onCreate
        // makes the same check earlier in the process.
        if (AdPreferences.getInstallTime(this) == 0) {
            AdPreferences.setInstallTime(this, System.currentTimeMillis());
        }
        LocationInfoBean bean = new LocationInfoBean(this);
        Map<String, String> params = new HashMap<>();
        params.put("country", bean.getCountry());
        // Counts each creation of this screen as an analytics event, tagged with the country from
        // LocationInfoBean.
        MobclickAgent.onEvent(this, "entry_main_activity_count", params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放缓存广告
        AdCacheService.releaseCache(1);
        // 应用主界面消失的时候关闭悬浮窗
        OverlayPermissionManager.getInstance().dismissDialog();
        // tipsDialog is only created in onResume, so it can still be null here.
        if(tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mainAnimationView != null) {
            // Stops both rings; onResume starts them again from the beginning.
            mainAnimationView.clearAnimation();
        }
        if (adContainer != null && adRefreshTask != null) {
            // Removing the pending callback ends the refresh loop, and onResume posts it again, so
            // each resume starts a single loop.
            adContainer.removeCallbacks(adRefreshTask);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adContainer != null && adRefreshTask != null) {
            adContainer.post(adRefreshTask);
        }

        if (mainAnimationView != null) {
            mainAnimationView.startAnimations();
        }

        if (scrollView != null) {
            // Returns the page to the top every time the screen comes back.
            scrollView.setScrollY(0);
        }

        // The tips dialog is built once and reused. showTips runs on each resume unless the dialog
        // is already showing.
        if (!this.isFinishing()) {
                if(tipsDialog == null) {
                    tipsDialog = new MainTipsDialog(this, R.style.dialog);
                    tipsDialog.showTips();
                } else if(!tipsDialog.isShowing()){
                   tipsDialog.showTips();
            }
        }

        // 弹出悬浮请求窗，判断是否显示悬浮提示框
        FrequencyConfig config = new FrequencyConfig(AdPreferences.getRemoteLockState(this));
        // Negative type values fall into the last branch, the same as values of 2 or more.
        if (config.type == 0) {
            // 为0时不显示
        } else if (config.type == 1) {
            // 为1时一直显示
            OverlayPermissionManager.getInstance().requestIfNotGranted(this);
        } else {
            // 其他情况只在用户已开启锁屏时显示
            if (AdPreferences.isUserLockState(this)) {
                // Example: with a remote type of 3, the request runs only if the user has turned
                // lock on; with type 1 it runs every time, and with type 0 it never runs.
                OverlayPermissionManager.getInstance().requestIfNotGranted(this);
            }
        }
    }
}
